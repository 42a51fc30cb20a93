/*
 * Lets one Function0 object stand in for many small callbacks: the constructor captures an integer
 * selector and two untyped arguments, and invoke casts those arguments to the types its branch
 * expects and runs that branch. The branches share no state and need no call order; kind alone
 * picks the work, so each kind must be paired with arguments of the matching types or invoke fails
 * with a ClassCastException. Results differ by branch: some return Unit, some true, some the value
 * of the delegated call. Any kind outside 0 through 21 takes the final else branch.
 */
package app.gartalia.dispatch

import J.y0_2
import app.ui.animation.G0_2
import app.ui.animation.t2_2
import app.ui.animation.w1_2
import app.ui.animation.x1_2
import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import android.view.textclassifier.TextClassification
import androidx.compose.runtime.MutableState
import com.spark.gartalia.MainActivity
import d0.B0_2
import d0.u0_2
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import rikka.shizuku.Shizuku
import app.ui.components.AnchoredMenuItem
import app.ui.components.AppTab

/**
 * Runs one of several small actions, chosen by [kind], on the two captured arguments.
 */
class ActionDispatcher(
    val kind: Int,
    val firstArg: Any?,
    val secondArg: Any?,
) : Function0<Any?> {
    /**
     * Pins kind to 8 so invoke takes the coroutine-launch branch; the block is cast to
     * SuspendLambda here, so a non-suspend function fails at construction rather than at invoke.
     */
    constructor(scope: CoroutineScope, block: Function1<*, *>) : this(8, scope, block as SuspendLambda)

    /**
     * Evaluated again on every call, with no caching, so calling invoke twice repeats any side
     * effect such as a launch, a toast or a state write.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> E.a0_2(firstArg as q0.e_2, r3.t_2.i, secondArg as q0.d_2)
        1 -> {
            val sourceChecker = firstArg as d0.w_2<*>
            val host = secondArg as F.H_2
            val value = sourceChecker.value as F.t_2
            val d = E.d0_2(host.d.f.value as J3.d_2, value)
            F.u_2(host, value, d)
        }
        2 -> {
            val value = firstArg as i1.u_2
            val state = secondArg as MutableState<Any?>
            // The state is written only when the check on b fails or c differs, so an equal value
            // does not replace the current one.
            if (!d1.N_2.b(value.b, (state.value as i1.u_2).b) || value.c != (state.value as i1.u_2).c) {
                state.value = value
            }
            Unit
        }
        3 -> {
            val regex = firstArg as M3.g_2
            val input = secondArg as CharSequence
            // Matching starts at index 0 of the whole input.
            val matcher = regex.i.matcher(input)
            a.a_2.i(matcher, 0, input)
        }
        4 -> {
            val ref = firstArg as Ref.ObjectRef<Any?>
            val lambda = secondArg as Function0<*>
            // The lambda's result, including null, replaces whatever the ref held before.
            ref.element = lambda()
            Unit
        }
        5 -> {
            val measurer = firstArg as Q.e_2
            val cLambda = secondArg as Function0<*>
            k.a_2.O(measurer.A(cLambda() as Q0.u_2))
                .let { p1.j_2(it) }
        }
        6 -> {
            val handler = firstArg as M.d_2
            val event = secondArg as M.g_2
            handler.d.invoke(event)
            Unit
        }
        7 -> {
            val context = firstArg as Context
            val classification = secondArg as TextClassification
            // The request code comes from the classification text's hash, or 0 when there is no
            // text, so classifications with different text get separate PendingIntents, while
            // FLAG_UPDATE_CURRENT refreshes the extras of one that shares a code.
            val pendingIntent = PendingIntent.getActivity(
                context,
                classification.text?.hashCode() ?: 0,
                classification.intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            // From UPSIDE_DOWN_CAKE on, the intent is sent with an options bundle and a cancelled
            // intent is only logged; on older releases send() is called without options and
            // without a catch here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                try {
                    pendingIntent.send(A0.B_2.d(ActivityOptions.makeBasic()).toBundle())
                } catch (e: PendingIntent.CanceledException) {
                    Log.e(
                        "TextClassification",
                        "error sending pendingIntent: " + pendingIntent + " error: " + e,
                    )
                }
            } else {
                pendingIntent.send()
            }
            Unit
        }
        8 -> {
            val scope = firstArg as CoroutineScope
            val block = secondArg as SuspendLambda
            O3.A_2.q(scope, null, D.C_2(block as Function1<*, *>, null), 1)
            Unit
        }
        9 -> {
            val manager = firstArg as U.d0_2
            val offset = ((secondArg as MutableState<*>).value as p1.l_2).a
            val position = manager.i()
            // Packed (NaN, NaN) offset, kept when no position applies.
            var center = 9205357640488583168L
            // Each nested null check below leaves center at its initial value, so any missing
            // position, text, handle, state, layout or annotated text yields that same result.
            if (position != null) {
                val positionOffset = position.a
                val text = manager.m()
                if (text != null && text.j.length != 0) {
                    val handle = manager.q.value as J.J_2?
                    val mode = if (handle == null) -1 else U.f0_2.`$SwitchMap$J$J_2`[handle.ordinal]
                    if (mode != -1) {
                        // Modes 1 and 2 take the high 32 bits of n().b, mode 3 the low 32 bits,
                        // and any other mode throws; for example, with 5 packed high and 9 packed
                        // low, modes 1 and 2 read 5 and mode 3 reads 9.
                        val rawOffset = if (mode != 1 && mode != 2) {
                            if (mode != 3) {
                                throw O3.t_2()
                            }
                            manager.n().b and 0xffffffffL
                        } else {
                            manager.n().b shr 32
                        }
                        val seed = rawOffset.toInt()
                        val state = manager.d
                        if (state != null) {
                            val layout: y0_2? = state.d()
                            if (layout != null) {
                                val currentState = manager.d
                                if (currentState != null) {
                                    val annotated = currentState.a.a
                                    if (annotated != null) {
                                        val index = a.a_2.u(manager.b.b(seed), 0, annotated.j.length)
                                        val positionX = Float.fromBits((layout.d(positionOffset) shr 32).toInt())
                                        val result = layout.a
                                        val paragraph = result.b
                                        val line = paragraph.d(index)
                                        val lineStart = result.d(line)
                                        val lineEnd = result.e(line)
                                        // Taking min and max of lineStart and lineEnd keeps the
                                        // bounds ordered whichever of the two is larger.
                                        val x = a.a_2.t(positionX, Math.min(lineStart, lineEnd), Math.max(lineStart, lineEnd))
                                        // Unless the check of offset against 0L passes, a center
                                        // is produced only when positionX lies within half of
                                        // offset's high 32-bit integer of x; e.g. a high part of
                                        // 20 allows 10, so positionX 105 with x 100 passes.
                                        if (p1.l_2.a(offset, 0L) || !(Math.abs(positionX - x) > (offset shr 32).toInt() / 2)) {
                                            val top = paragraph.f(line)
                                            // y is halfway between the line's top and the value
                                            // paragraph.b gives for that line; top 40 and 60 give
                                            // 50.
                                            val y = (paragraph.b(line) - top) / 2 + top
                                            // x's float bits go in the high half and y's in the
                                            // low half, the same layout the width test reads from
                                            // offset.
                                            center = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            z0.b_2(center)
        }
        10 -> MainActivity.completeOnboarding(firstArg as SharedPreferences, secondArg as MutableState<Any?>)
        11 -> {
            val state = firstArg as w1_2
            val scope = secondArg as CoroutineScope
            // The launch happens only when the callback returns true for PartiallyExpanded, yet
            // the branch returns true either way.
            if (state.d.d.invoke(x1_2.PartiallyExpanded) as Boolean) {
                O3.A_2.q(scope, null, G0_2(state, null, 7), 3)
            }
            true
        }
        12 -> O3.A_2.q(
            firstArg as CoroutineScope,
            null,
            b0.s_2(secondArg as t2_2, null, 0),
            3,
        ).let { true }
        13 -> {
            (firstArg as d.g_2).c = secondArg as Function0<*>
            Unit
        }
        14 -> {
            val holder = firstArg as C0.b_2
            val callback = secondArg as u0_2
            // The callback runs only while the holder's counter reads 0; any other value skips it
            // silently.
            if ((holder.b as n0.a_2).get() == 0) {
                callback.invoke()
            }
            Unit
        }
        15 -> {
            val set = firstArg as q.H_2
            val visitor = secondArg as d0.p_2
            val elements = set.b
            val metadata = set.a
            // Each metadata Long packs eight one-byte slot markers, and the final word is excluded
            // from the scan, so a metadata array of size 3 gives lastIndex 1 and scans words 0 and
            // 1.
            val lastIndex = metadata.size - 2
            // Walks the packed metadata words and visits every occupied slot.
            if (lastIndex >= 0) {
                var index = 0
                while (true) {
                    var word = metadata[index]
                    // A word that fails this mask test is skipped without looking at its bytes.
                    if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                        // Before the last scanned word, index minus lastIndex is negative, its
                        // inverse is non-negative and the shift gives 0, so count is 8; at index
                        // equal to lastIndex the inverse is -1, the shift gives 1 and count is 7.
                        val count = 8 - ((index - lastIndex).inv() ushr 31)
                        for (slot in 0 until count) {
                            // A low byte below 128 marks the slot as visited; element index is the
                            // word index times 8 plus the slot.
                            if ((word and 0xffL) < 128L) {
                                visitor.z(elements[(index shl 3) + slot])
                            }
                            word = word shr 8
                        }
                        // Only the last scanned word has fewer than eight slots, so this ends the
                        // loop after it.
                        if (count != 8) {
                            break
                        }
                    }
                    if (index == lastIndex) {
                        break
                    }
                    index++
                }
            }
            Unit
        }
        16 -> {
            val action = firstArg as () -> Any?
            val context = secondArg as Context
            try {
                // The action runs only when the binder answers and permission is already granted;
                // requestPermission does not wait for the user's choice, so the action is not run
                // in this call after a grant.
                if (Shizuku.pingBinder()) {
                    if (Shizuku.checkSelfPermission() == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        k.a_2.toast(context, "Shizuku 已授权")
                        action()
                    } else {
                        Shizuku.requestPermission(1001)
                        k.a_2.toast(context, "请在弹窗中允许 Shizuku")
                    }
                } else {
                    k.a_2.toast(context, "Shizuku 未运行，请先启动")
                }
            } catch (_: Exception) {
                k.a_2.toast(context, "Shizuku 未运行或未安装")
            }
            Unit
        }
        17 -> {
            val onDismiss = firstArg as Function0<*>
            val item = secondArg as AnchoredMenuItem
            // The menu is dismissed before the item's click handler runs.
            onDismiss()
            item.onClick()
            Unit
        }
        18 -> {
            (firstArg as Function1<AppTab, *>).invoke(secondArg as AppTab)
            Unit
        }
        19 -> {
            var index: s0.i_2? = null
            val composer = (firstArg as s0.d_2).i
            val slots = composer.c
            val groupKey = secondArg
            val reader = slots.d()
            var group = 0
            // Finds the first group, or slot within a group, that holds the key.
            try {
                // Matching uses identity, either on the object itself or on what a B0_2 wrapper
                // returns from a(); a node match records a null slot, a slot match records the
                // slot index.
                search@ while (group < slots.j) {
                    if (reader.l(group)) {
                        val node = reader.n(group)
                        if (node === groupKey || (node as? B0_2)?.a() === groupKey) {
                            index = s0.i_2(group, null)
                            break
                        }
                    }
                    val groups = reader.b
                    val start = g0.j_2.b(groups, group)
                    val next = group + 1
                    // Group records are five ints wide and field 4 of the next group marks where
                    // this group's slots end; the last group ends at reader.e.
                    val slotCount = (if (next < reader.c) groups[next * 5 + 4] else reader.e) - start
                    for (slot in 0 until slotCount) {
                        val data = reader.h(group, slot)
                        if (data === groupKey || (data as? B0_2)?.a() === groupKey) {
                            index = s0.i_2(group, slot)
                            break@search
                        }
                    }
                    group = next
                }
            } finally {
                // The reader is closed even when a cast or lookup throws, and a second reader is
                // opened below for the path.
                reader.c()
            }
            val list = if (index != null) {
                val groupIndex = index.a
                val slotIndex = index.b
                val pathReader = slots.d()
                val entries = try {
                    k.a_2.V(pathReader, groupIndex, slotIndex)
                } finally {
                    pathReader.c()
                }
                r3.l_2.D0(entries, composer.F())
            } else {
                // When no group or slot holds the key, r3.s_2.i is passed in place of the path
                // list.
                r3.s_2.i
            }
            s0.a_2(list, composer.C)
        }
        20 -> {
            (firstArg as Q3.i_2).o(secondArg)
            Unit
        }
        21 -> {
            val holder = firstArg as v.l_2
            val builder = secondArg as S0.J_2
            // E is replaced on every call with the result computed from z, the builder's value and
            // its layout direction.
            holder.E = holder.z
                .a(builder.i.a(), builder.layoutDirection, builder)
            Unit
        }
        else -> {
            val ref = firstArg as Ref.ObjectRef<Any?>
            val node = secondArg as v.D_2
            // The ref's previous element is overwritten with the lookup on node.
            ref.element = S0.l_2.h(node, Q0.b0_2.a)
            Unit
        }
    }
}
