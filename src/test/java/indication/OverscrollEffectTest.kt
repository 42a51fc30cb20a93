package indication

import org.junit.After
import app.battery.resetBatteryObjects
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import app.ui.components.ToolbarScaffold
import com.spark.gartalia.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import overscroll.overscrollDistance
import theme.NoticeFlowTheme

@RunWith(RobolectricTestRunner::class)
class OverscrollEffectTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** MainActivity starts the process-wide battery sampler: it stops with the test, before the app is torn down. */
    @After
    fun stopSampler() = resetBatteryObjects()

    @Test
    fun themedPageStretchesPastItsEndAndSpringsBack() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { NoticeFlowTheme(darkTheme = false) { ToolbarScaffold("页", {}) { Text("内容", Modifier.testTag("content").height(2000.dp)) } } } }
            compose.waitForIdle()
            val top = { compose.onNodeWithTag("content").fetchSemanticsNode().positionInRoot.y }
            val rest = top()
            compose.onNodeWithTag("content").performTouchInput { down(center); repeat(10) { moveBy(Offset(0f, 40f)) } }
            val stretched = top()
            assertTrue(stretched > rest + 20f)
            // Let go while still moving: the fling carries the stretch further before it springs back.
            compose.mainClock.autoAdvance = false
            compose.onNodeWithTag("content").performTouchInput { up() }
            compose.mainClock.advanceTimeBy(32)
            assertTrue(top() > stretched)
            compose.mainClock.autoAdvance = true
            compose.waitForIdle()
            assertEquals(rest, top(), 1f)
        }
    }

    @Test
    fun stretchFollowsTheCurveAndAPullBackUndoesItBeforeScrolling() {
        val effect = OverscrollEffect().apply { maxOffsetY = 300f }
        effect.applyToScroll(Offset(0f, 150f), NestedScrollSource.UserInput) { Offset.Zero }
        assertEquals(87.5f, effect.offsetY, 0.01f)
        // An interrupted spring rebuilds the drag from the offset it reached.
        assertEquals(150f, effect.offsetY.overscrollDistance(300f), 0.01f)
        var scrolled = Offset.Zero
        val consumed = effect.applyToScroll(Offset(0f, -200f), NestedScrollSource.UserInput) { scrolled = it; it }
        assertEquals(-50f, scrolled.y)
        assertEquals(0f, effect.offsetY)
        assertEquals(-200f, consumed.y)
    }
}
