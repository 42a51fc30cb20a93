/*
 * Packs many small lambdas into one Function1 whose selector picks the branch run on each invoke.
 * Each branch casts the input to the type it expects, so a mismatched input fails with a cast
 * exception. Several branches only accept a value and return Unit or true. Others build sizes,
 * spacings and text offsets, convert between packed long data and points, or list activities that
 * process plain text.
 */
package ui.layout

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.backup.ObservableModel
import app.draw.DrawProperties
import app.draw.DrawUtils
import app.draw.PropertyReceiver
import app.gesture.Orientation
import app.graphics.ColorValue
import app.lyric.OrientedSpacing
import app.lyric.TextHelper
import app.monitor.DispatchingAction
import app.monitor.IntSize
import app.monitor.MonitorController
import app.monitor2.ScaledValue
import app.gartalia.dispatch.ControllerScope
import app.pointer.Point
import app.result.ResultScope
import app.selection.TextFieldState
import app.selection.Unspecified
import app.state.Stateful
import app.ui.animation.AnchorScope
import com.spark.gartalia.MainActivity
import text.input.ElementNode
import text.input.ModifierSpecNode
import text.input.Offset
import ui.node.ModifierBuilder
import ui.node.NodeScope

class SelectorMapper(val selector: Int) :
    Function1<Any?, Any?> {

    // This form always selects branch 3.
    constructor(index: Int, controller: MonitorController?) : this(3)

    override fun invoke(input: Any?): Any? {
        when (selector) {
            0 -> {
                val holder = input as AnimationHolder
                return holder.animatedValue
            }

            1 -> {
                val holder = input as AnimationHolder
                return holder.animator
            }

            2 -> {
                val list = input as List<*>
                // Reads the first two list items as numbers for the two IntSize arguments; a list
                // shorter than two throws.
                return IntSize(
                    (list[0] as Number).toInt(),
                    (list[1] as Number).toInt()
                )
            }

            3 -> {
                // Branches 3, 5, 6, 17, 18 and else only cast the input, where null passes, and
                // return Unit; 19 and 26 do the same but return true.
                val scope = input as ControllerScope?
                return Unit
            }

            4 -> {
                val list = input as List<*>
                // The same list is also handed to a DispatchingAction of kind 1.
                return ScaledValue(list[0] as Int, list[1] as Float, DispatchingAction(1, list))
            }

            5 -> {
                val marker = input as ResultScope?
                return Unit
            }

            6 -> {
                val node = input as ElementNode?
                return Unit
            }

            7 -> {
                val holder = input as TextFieldState
                val text = holder.layoutInput.text
                val cursor = holder.selection.toInt()
                val position: Int
                // Looks for the boundary before the cursor; a cursor of 0 or less has none and
                // yields null.
                if (cursor > 0) {
                    val finder = TextHelper.boundaryFinder()
                    if (finder == null) {
                        // Without a boundary finder, the position steps back one code point, so a
                        // cursor after a surrogate pair moves back two chars.
                        position = Character.offsetByCodePoints(text, cursor, -1)
                    } else {
                        val found = finder.previousBoundary(text, cursor - 1)
                        // A negative boundary from the finder falls back to the same code-point
                        // step.
                        position = if (found < 0) Character.offsetByCodePoints(text, cursor, -1) else found
                    }
                } else {
                    position = -1
                }
                if (position != -1) {
                    val distance = holder.selection.toInt() - position
                    // The backward distance goes in the first slot: cursor 5 and boundary 3 give
                    // Offset(2, 0).
                    return Offset(distance, 0)
                }
                return null
            }

            8 -> {
                val holder = input as TextFieldState
                val text = holder.layoutInput.text
                val position = TextHelper.findBoundary(holder.selection.toInt(), text)
                // In the forward case the distance goes in the second slot: cursor 3 and boundary
                // 7 give Offset(0, 4), and -1 means no boundary, giving null.
                if (position != -1) {
                    val offset = holder.selection.toInt()
                    return Offset(0, position - offset)
                }
                return null
            }

            9 -> {
                val holder = input as TextFieldState
                val position = holder.findBoundary()
                // Branches 9 to 12 follow the same pattern. A null position yields null, backward
                // distances go in the first slot and forward ones in the second.
                if (position != null) {
                    val cursor = holder.selection.toInt()
                    return Offset(cursor - position, 0)
                }
                return null
            }

            10 -> {
                val holder = input as TextFieldState
                val position = holder.emit()
                if (position != null) {
                    val cursor = holder.selection.toInt()
                    return Offset(0, position - cursor)
                }
                return null
            }

            11 -> {
                val holder = input as TextFieldState
                val position = holder.controllerModule()
                if (position != null) {
                    return Offset(
                        holder.selection.toInt() - position, 0
                    )
                }
                return null
            }

            12 -> {
                val holder = input as TextFieldState
                val position = holder.createController()
                if (position != null) {
                    return Offset(
                        0, position - holder.selection.toInt()
                    )
                }
                return null
            }

            13 -> {
                // A true list[1] picks vertical and false picks horizontal; list[0] is the spacing
                // amount.
                val list = input as List<*>
                val orientation =
                    if (list[1] as Boolean) {
                        Orientation.Vertical
                    } else {
                        Orientation.Horizontal
                    }
                return OrientedSpacing(orientation, list[0] as Float)
            }

            14 -> {
                val context = input as Context
                // Asks the package manager for activities that handle ACTION_PROCESS_TEXT on plain
                // text, with no query flags.
                val resolved = context.packageManager.queryIntentActivities(
                    Intent().setAction(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), 0
                )
                // Own activities always qualify; others must be exported and permitted.
                return resolved.filter { item ->
                    context.packageName == item.activityInfo.packageName || (item.activityInfo.exported && (item.activityInfo.permission == null || context.checkSelfPermission(
                        item.activityInfo.permission
                    ) == PackageManager.PERMISSION_GRANTED))
                }
            }

            15 -> {
                // Returns a Boolean that is true only for a null input.
                return (input == null)
            }

            16 -> {
                // Returns the input when it is an ObservableModel; otherwise returns null.
                val property = input as Stateful?
                return property as? ObservableModel
            }

            17 -> {
                val list = input as List<*>?
                return Unit
            }

            18 -> {
                val node = input as ModifierSpecNode?
                return Unit
            }

            19 -> {
                val scope = input as NodeScope?
                return true
            }

            20 -> {
                val color = input as ColorValue
                // The mask drops both sign bits before comparing with the unspecified pattern.
                // Otherwise the high 32 bits become x and the low 32 bits become y.
                val bits = color.data
                // Both halves hold NaN when the value is unspecified.
                return when {
                    (bits and 0x7fffffff7fffffffL) != 0x7fc000007fc00000L -> Point(
                        java.lang.Float.intBitsToFloat((bits shr 32).toInt()),
                        java.lang.Float.intBitsToFloat((color.data and 0xffffffffL).toInt())
                    )
                    else -> Unspecified.point
                }
            }

            21 -> {
                val point = input as Point
                // This is the inverse of branch 20: x's raw bits go in the high half and y's in
                // the low half. Masking y keeps its sign extension from spilling into the high
                // half.
                val high = java.lang.Float.floatToRawIntBits(point.x).toLong()
                return ColorValue(
                    (java.lang.Float.floatToRawIntBits(point.y).toLong() and 0xffffffffL) or (high shl 32)
                )
            }

            22 -> {
                val item = input as String
                return MainActivity.noOpStringAction(item)
            }

            23 -> {
                val builder = input as ModifierBuilder
                builder.commit()
                return Unit
            }

            24 -> {
                val scope = input as PropertyReceiver
                // Branches 24 and 25 differ only in the 0 or 1 passed to invertColors.
                DrawUtils.invertColors(scope, 0)
                return Unit
            }

            25 -> {
                val channel = input as PropertyReceiver
                DrawUtils.invertColors(channel, 1)
                return Unit
            }

            26 -> {
                val marker = input as AnchorScope?
                return true
            }

            27 -> {
                val configuration = input as PropertyReceiver
                DrawUtils.setAlphaFactor(configuration)
                return Unit
            }

            28 -> {
                val delegate = input as PropertyReceiver
                delegate.applyInvertColors(DrawProperties.key, Unit)
                return Unit
            }

            else -> {
                // Any selector not listed, including negatives, casts the input (null passes) and
                // returns Unit.
                val element = input as PropertyReceiver?
                return Unit
            }
        }
    }
}
