/*
 * Packs many small callbacks into one callable. Kind picks a branch, and first, second and third
 * supply that branch's arguments, which the branch casts to the types it expects. Branches build
 * item providers and item content from state, compute relocated bounds, launch panel, overlay or
 * context coroutines, forward to screen helpers, turn an animator value into a bounded pixel
 * offset, assemble source records, adjust a packed counter and resume pending viewport requests.
 * The secondary constructor fixes kind 13, the branch that temporarily swaps a composition
 * driver's change list and slot group.
 */
package app.monitor

import activity.ResultLauncher
import android.content.Context
import animation.Curves
import animation.FloatAnimator
import changes.ChangeList
import changes.GroupTracker
import com.spark.gartalia.MainActivity
import com.spark.gartalia.sdk.host.SdkWhitelistManager
import com.spark.gartalia.ui.screens.applySettingsChange
import com.spark.gartalia.ui.screens.openSettingsTarget
import com.spark.gartalia.ui.screens.openUpdateLink
import com.spark.gartalia.ui.screens.refreshSettings
import com.spark.gartalia.ui.screens.requestFeatureAccess
import com.spark.gartalia.ui.screens.toggleWhitelistEntry
import errors.Checks
import flow.StateCell
import foundation.RangeState
import foundation.SettingsHolder
import geometry.Bounds
import gestures.ScrollArea
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import lazy.ContextJob
import lazy.ItemContent
import listops.ListOps
import lists.ListUtils
import material.BottomPanelState
import material.ExpandJob
import material.OverlayState
import material.PanelPosition
import measure.BoundsProvider
import navigation.ScreenHost
import node.NodeCoordinates
import ranges.IndexRange
import records.RecordSet
import records.SourceRecord
import relocation.RelocationNode
import runtime.CompositionDriver
import runtime.ContentState
import runtime.MutableValue
import runtime.ScopeContext
import runtime.StateSlot
import scroll.PendingRequest
import scroll.ScrollConfig
import scroll.ScrollTarget
import scroll.ViewportDefaults
import scroll.ViewportNode
import sheet.HideJob
import slots.SlotBuffer
import slots.SlotGroup
import slots.SlotMarker
import sync.Gate
import sync.PackedCounter
import trace.SourceInfo
import unit.PackedConstraints
import unit.PackedSize
import unit.PixelDensity

@Suppress("UNCHECKED_CAST")
class SwitchLambda(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : () -> Any? {

    /**
     * Passes the driver, change list and slot group as first, second and third with kind 13.
     */
    constructor(driver: CompositionDriver, changes: ChangeList, slots: SlotGroup, scope: ScopeContext) :
        this(driver, changes, slots, 13)

    /**
     * Each branch casts its arguments unchecked, so an argument set that does not match the kind
     * throws ClassCastException at the first bad cast.
     */
    override fun invoke(): Any? = when (kind) {
        // Combines the import result held in contentState with the index range from the holder's
        // position state into a SettingsHolder, then builds a fresh provider from them on every
        // call.
        0 -> {
            val contentState = first as ContentState
            val stateHolder = second as StateHolder
            val itemFactory = third as ItemFactory
            val value = contentState.value as ImportResult
            val settingsHolder = SettingsHolder((stateHolder.position.rangeState as RangeState).value as IndexRange, value)
            ItemProviderImpl(stateHolder, value, itemFactory, settingsHolder)
        }
        // The third argument is called on each invoke to get the item count, and Number.toInt
        // truncates it, so a count of 3.7 becomes 3.
        1 -> {
            val contentState = first as MutableValue
            val callbackState = second as MutableValue
            val count = third as () -> Any?
            ItemContent(
                contentState.value as Function<*>,
                callbackState.value as (Any?) -> Any?,
                (count.invoke() as Number).toInt()
            )
        }
        2 -> {
            val node = first as RelocationNode
            // A null from boundsInParent skips the viewport check and makes the branch return
            // null.
            val bounds = RelocationNode.boundsInParent(node, second as NodeCoordinates, third as BoundsProvider)
            val relocated: Bounds?
            if (bounds != null) {
                val scrollNode = node.scrollNode
                // A viewport still equal to the zero size means the parents have not been placed
                // yet.
                if (PackedSize.sameSize(scrollNode.viewportSize, ViewportDefaults.ZERO_SIZE)) {
                    Checks.fail("Expected BringIntoViewRequester to not be used before parents are placed.")
                }
                // flipping both packed sign bits negates the offset
                relocated = bounds.offsetBy(
                    scrollNode.relocationOffset(bounds, scrollNode.containerSize(), 0L) xor 0x8000000080000000UL.toLong()
                )
            } else {
                relocated = null
            }
            relocated
        }
        3 -> MainActivity.handleHostRequest(first as ScreenHost, second as MutableValue, third as MutableValue)
        4 -> MainActivity.openHostScreen(first as MainActivity, second as ScreenHost, third as MutableValue)
        5 -> {
            val panelState = first as BottomPanelState
            val scope = second as CoroutineScope
            val target = third as BottomPanelState
            // Launches ExpandJob only when the anchors accept the Expanded position, but returns
            // true either way.
            if (panelState.anchors.acceptsValue.invoke(PanelPosition.Expanded) as Boolean) {
                scope.launch(block = ExpandJob(target, null, 6) as suspend CoroutineScope.() -> Unit)
            }
            true
        }
        6 -> {
            val overlay = first as OverlayState
            val scope = second as CoroutineScope
            val shown = third as MutableValue
            // Sets shown to false right after launching HideJob, without waiting for the hide to
            // finish.
            if (overlay.isVisible()) {
                scope.launch(block = HideJob(overlay, null, 2) as suspend CoroutineScope.() -> Unit)
                shown.value = false
            }
            Unit
        }
        // Kinds 7 to 12 pass their three arguments straight to screen-level helpers and return
        // whatever those helpers return.
        7 -> requestFeatureAccess(first as MutableValue, second as Context, third as ResultLauncher)
        8 -> toggleWhitelistEntry(first as SdkWhitelistManager, second as String, third as MutableValue)
        9 -> openSettingsTarget(first as Context, second as ScreenHost, third as StateSlot)
        10 -> refreshSettings(first as Context, second as MutableValue, third as MutableValue)
        11 -> applySettingsChange(first as (Any?) -> Any?, second as (Any?) -> Any?, third as MutableValue)
        12 -> openUpdateLink(first as Context, second as String, third as String)
        13 -> {
            val driver = first as CompositionDriver
            val changes = second as ChangeList
            val slots = third as SlotGroup
            val sink = driver.changeSink
            val previousChanges = sink.changes
            // Each swap sits in its own try, so its finally restores the saved value even when an
            // inner step throws, and the restores run innermost first: enabled, then slot state,
            // then changes.
            try {
                sink.changes = changes
                val previousSlots = driver.slotGroup
                val previousIndexes = driver.groupIndexes
                val previousValues = driver.pendingValues
                // Group indexes and pending values are cleared for the swapped slot group and get
                // their saved values back in the middle finally.
                driver.groupIndexes = null
                driver.pendingValues = null
                try {
                    driver.slotGroup = slots
                    val previousEnabled = sink.enabled
                    try {
                        sink.enabled = false
                        // the body always fails here; the saved state is restored on the way out
                        throw NullPointerException()
                    } finally {
                        sink.enabled = previousEnabled
                    }
                } finally {
                    driver.slotGroup = previousSlots
                    driver.groupIndexes = previousIndexes
                    driver.pendingValues = previousValues
                }
            } finally {
                sink.changes = previousChanges
            }
        }
        14 -> {
            val animator = first as FloatAnimator
            val area = second as ScrollArea
            val density = third as PixelDensity
            // Divides the animator value by the constraint height, so a value of 50 over a height
            // of 200 gives 0.25. A zero height gives ±Infinity, which the clamps turn into ±1,
            // while 0/0 gives NaN, which passes both clamps unchanged.
            var fraction = (animator.currentValue() as Number).toFloat() / PackedConstraints.heightOf(area.constraints)
            if (fraction < -1.0f) {
                fraction = -1.0f
            }
            if (fraction > 1.0f) {
                fraction = 1.0f
            }
            // Caps the magnitude at 4 dp in pixels and restores the sign afterwards, so a fraction
            // of -0.25 gives -(curve(0.25) × limit), and a fraction of 0 gives 0.
            val limit = density.toPixels(4.0f)
            val signedLimit = Math.signum(fraction) * limit
            Curves.standard.transform(Math.abs(fraction)) * signedLimit
        }
        15 -> {
            val marker = first as SlotMarker?
            val buffer = second as SlotBuffer
            val tracker = third as GroupTracker
            // Moves the buffer by the distance from the current group to the marker's index, so a
            // marker at 12 with the current group at 5 advances by 7.
            if (marker != null) {
                buffer.advanceBy(buffer.indexOf(marker) - buffer.currentGroup)
            }
            val current = buffer.currentGroup
            var group: Int? = null
            val records = SourceInfo.collect(buffer, null, current, null)
            // The group of the last collected record selects which tracked records follow. With no
            // records, the group stays null.
            val last = ListOps.lastOrNull(records) as SourceRecord?
            if (last != null) {
                group = last.group
            }
            var tail = tracker.recordsFor(group)
            // Replaces the first tracked record with a copy that keeps its index and location but
            // is stamped with the selected group, leaving the rest unchanged.
            if (group != null && !tail.isEmpty()) {
                val head = ListOps.first(tail) as SourceRecord
                val rest = ListOps.dropFirst(1, tail)
                val index = head.index
                val location = head.location
                tail = ListOps.concat(ListUtils.listOfOne(SourceRecord(index, location, group)), rest)
            }
            // The result joins the collected records with the adjusted tail and pairs them with a
            // snapshot of the tracker.
            RecordSet(ListOps.concat(records, tail), tracker.snapshot())
        }
        16 -> {
            val scope = first as CoroutineScope
            val action = second as () -> Any?
            val context = third as Context
            // Returns Unit without waiting for the ContextJob coroutine to run.
            scope.launch(block = ContextJob(action, context, null, 28) as suspend CoroutineScope.() -> Unit)
            Unit
        }
        17 -> {
            val gate = first as Gate
            val cell = second as StateCell
            val expected = third as Ref.IntRef
            // The gate is entered before the counter is touched.
            gate.enter()
            val counter: AtomicInteger = cell.counter as PackedCounter
            val target = expected.element
            var current: Int
            // decrement only while bits 27..30 hold the expected value
            do {
                // Retries until compareAndSet succeeds. When the bits differ from the target, it
                // writes the same value back, which still ends the loop. With target 2, a value of
                // (2 shl 27) + 5 becomes (2 shl 27) + 4, and a target of 1 leaves it unchanged.
                current = counter.get()
            } while (!counter.compareAndSet(current, if ((current ushr 27 and 0xf) == target) current - 1 else current))
            Unit
        }
        else -> {
            val node = first as ViewportNode
            val target = second as ScrollTarget
            val config = third as ScrollConfig
            val queue = node.requestQueue
            // resume every pending request whose bounds are already visible
            while (true) {
                // Reads the queue again on each pass because every resume removes the last
                // element.
                val pending = queue.pending
                var size = pending.size
                if (size == 0) {
                    break
                }
                if (size == 0) {
                    throw NoSuchElementException("MutableVector is empty.")
                }
                size--
                val bounds = (pending.content[size] as PendingRequest).bounds.invoke() as Bounds?
                if (if (bounds == null) false else !ViewportNode.isInView(node, bounds, 0L, 0L, 3)) {
                    break
                }
                val remaining = queue.pending
                (remaining.removeAt(remaining.size - 1) as PendingRequest).continuation.resume(Unit)
            }
            // Focus tracking switches off once the focused bounds are fully in view, and stays on
            // while they are null or off screen.
            if (node.trackingFocus) {
                val bounds = node.focusedBounds.invoke() as Bounds?
                if (bounds != null && ViewportNode.isInView(node, bounds, 0L, 0L, 3)) {
                    node.trackingFocus = false
                }
            }
            // Recomputes the target offset after the queue and focus updates, so it reflects the
            // requests still pending.
            target.offset = ViewportNode.targetOffset(node, config, 0L)
            Unit
        }
    }
}
