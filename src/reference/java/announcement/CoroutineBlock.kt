/*
 * Runs one of several coroutine bodies, chosen by kind, behind a single two-argument
 * SuspendLambda. A constructor captures what a body needs in primary, secondary and sometimes
 * state. create copies those captures into a fresh instance and, for kinds that read a receiver,
 * writes the receiver into state. invoke casts its two arguments, calls create and starts the copy
 * through invokeSuspend. Each body is a state machine on label: it stores the next label before
 * every suspending call, returns COROUTINE_SUSPENDED when that call suspends, and on resume
 * continues after it. Kinds 13 to 15 fetch remote text with a shared-preferences fallback and hand
 * the result to a CallbackBlock, and kind 20 nests a kind 19 instance.
 */
package announcement

import A0.v_2
import G.f_2
import G.i_2
import J.p0_2
import M0.w_2
import O3.A_2
import O3.J_2
import O3.L_2
import O3.c0_2
import O3.z_2
import P.j_2
import Q3.q_2
import R3.t_2
import S0.j0_2
import T0.V
import U.K_2
import app.ui.animation.T1_2
import app.ui.animation.t2_2
import android.content.Context
import androidx.compose.runtime.MutableState
import b0.G_2
import b0.p_2
import callback.CallbackBlock
import com.spark.gartalia.ui.screens.ChangelogCallback
import com.spark.gartalia.ui.screens.UpdateConfigCallback
import d0.P0_2
import androidx.compose.runtime.State
import d0.a0_2
import d0.q0_2
import d0.x0_2
import app.trie.k_2
import kotlin.jvm.internal.x_2
import org.json.JSONObject
import q.H_2
import r0.n_2
import app.backup.Announcement
import remote.fetchText
import remote.getUpdateChannel
import remote.parseUpdateConfig
import t.d0_2
import t.l0_2
import v.e0_2
import x.I_2
import x.J0_2
import x.L0_2
import x.M_2
import x.O_2
import x.l_2
import x.n0_2
import x.s0_2
import x.u_2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Several suspend-lambda bodies merged into one class; [kind] selects the body that runs.
 */
class CoroutineBlock : SuspendLambda, (Any?, Any?) -> Any? {
    /**
     * Resume point of the running body. 0 means the body has not started, and each suspending call
     * first stores the value the body resumes at. invokeSuspend throws IllegalStateException for
     * any value its kind does not use.
     */
    @JvmField
    var label: Int = 0

    /**
     * Selects the body in create, invoke and invokeSuspend. It is fixed at construction and create
     * keeps it, so a copy always runs the same branch as the instance it came from.
     */
    @JvmField
    val kind: Int

    /**
     * First captured value. Kind 3 also reuses it to park its channel iterator across a suspension
     * and reads it back on resume.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second captured value, set only by a constructor. The bodies read it but never assign it.
     */
    @JvmField
    val secondary: Any?

    @JvmField
    var state: Any? = null

    /**
     * Builds the default-branch body, which awaits the deferred and then runs the block. The block
     * is stored as SuspendLambda and cast back to (Any?, Any?) -> Any? when invoked.
     */
    constructor(deferred: c0_2, block: (Any?, Any?) -> Any?, completion: Continuation<*>?) : super(2, completion) {
        // Kind 26 matches no numbered branch, so every when sends it to the else body.
        kind = 26
        primary = deferred
        secondary = block as SuspendLambda
    }

    /**
     * Kind 3 needs only the channel. The body itself fills primary and state the first time it
     * suspends.
     */
    constructor(channel: Q3.e_2, completion: Continuation<*>?) : super(2, completion) {
        kind = 3
        secondary = channel
    }

    /**
     * Used by kinds whose captures fill all three slots (0, 5, 12, 17, 18, 20 and 25). For these,
     * state holds a captured value and not a receiver.
     */
    constructor(state: Any?, primary: Any?, secondary: Any?, completion: Continuation<*>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.state = state
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Used by kinds that keep a receiver: create calls it and then writes the receiver into state.
     * Kinds 1 and 9 also use it, but they ignore their receiver and keep a pending exception in
     * state instead. Kind 20 calls it directly to build a kind 19 instance with no completion.
     */
    constructor(primary: Any?, secondary: Any?, completion: Continuation<*>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Copies the captures into a new instance bound to completion. Each branch casts them back to
     * the type its body reads, so a wrong capture fails here with ClassCastException. Kinds 0, 1,
     * 3, 5, 9, 12, 17, 18, 20 and 25 drop value. Every other kind stores it in state, including 13
     * to 15, whose bodies only clear it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            0 -> CoroutineBlock(state as i_2, primary as j0_2, secondary as M0.d_2, completion, 0)
            1 -> CoroutineBlock(primary as j_2, secondary as Q.f_2, completion, 1)
            2 -> {
                val block = CoroutineBlock(primary as R3.f_2, secondary as S3.f_2, completion, 2)
                block.state = value
                block
            }
            // Kind 3 keeps its only capture in secondary, so the channel constructor rebuilds it
            // and nothing else is copied.
            3 -> CoroutineBlock(secondary as Q3.e_2, completion)
            4 -> {
                val block = CoroutineBlock(primary as State, secondary as t.c_2, completion, 4)
                block.state = value
                block
            }
            // The captured value is passed on without a cast because the kind 5 body only forwards
            // it to the block.
            5 -> CoroutineBlock(state as (Any?, Any?) -> Any?, primary, secondary as CoroutineScope, completion, 5)
            6 -> {
                val block = CoroutineBlock(primary as () -> Any?, secondary as (Any?, Any?) -> Any?, completion, 6)
                block.state = value
                block
            }
            7 -> {
                val block = CoroutineBlock(primary as (Any?, Any?, Any?) -> Any?, secondary as p_2, completion, 7)
                block.state = value
                block
            }
            8 -> {
                val block = CoroutineBlock(primary as (Any?, Any?, Any?, Any?) -> Any?, secondary as p_2, completion, 8)
                block.state = value
                block
            }
            9 -> CoroutineBlock(primary as t_2, secondary as t2_2, completion, 9)
            10 -> {
                val block = CoroutineBlock(primary as x0_2, secondary as V, completion, 10)
                block.state = value
                block
            }
            11 -> {
                val block = CoroutineBlock(primary as v3.h_2, secondary as R3.e_2, completion, 11)
                block.state = value
                block
            }
            12 -> CoroutineBlock(state as a0_2, primary as f3.h_2, secondary as (Any?) -> Any?, completion, 12)
            13 -> {
                val block = CoroutineBlock(primary as Context, secondary as (Any?) -> Any?, completion, 13)
                block.state = value
                block
            }
            14 -> {
                val block = CoroutineBlock(primary as Context, secondary as ChangelogCallback, completion, 14)
                block.state = value
                block
            }
            15 -> {
                val block = CoroutineBlock(primary as Context, secondary as UpdateConfigCallback, completion, 15)
                block.state = value
                block
            }
            16 -> {
                val block = CoroutineBlock(primary as l0_2, secondary as MutableState<*>, completion, 16)
                block.state = value
                block
            }
            17 -> CoroutineBlock(state as z.i_2, primary as z.j_2, secondary as L_2?, completion, 17)
            18 -> CoroutineBlock(state as z.i_2, primary as z.h_2, secondary as L_2?, completion, 18)
            19 -> {
                val block = CoroutineBlock(primary as l_2, secondary as (Any?, Any?) -> Any?, completion, 19)
                block.state = value
                block
            }
            20 -> CoroutineBlock(state as l_2, primary as v.b0_2, secondary as (Any?, Any?) -> Any?, completion, 20)
            21 -> {
                val block = CoroutineBlock(primary as I_2, secondary as O_2, completion, 21)
                block.state = value
                block
            }
            22 -> {
                val block = CoroutineBlock(primary as O_2, secondary as u_2, completion, 22)
                block.state = value
                block
            }
            23 -> {
                val block = CoroutineBlock(primary as I_2, secondary as L0_2, completion, 23)
                block.state = value
                block
            }
            24 -> {
                val block = CoroutineBlock(primary as L0_2, secondary as (Any?, Any?) -> Any?, completion, 24)
                block.state = value
                block
            }
            25 -> CoroutineBlock(state as p0_2, primary as x.r0_2, secondary as w_2, completion, 25)
            else -> {
                // Any unmatched kind is rebuilt through the deferred constructor, which sets kind
                // to 26. The block is cast to the function type only so that constructor accepts
                // it.
                val block = CoroutineBlock(primary as c0_2, (secondary as SuspendLambda) as (Any?, Any?) -> Any?, completion)
                block.state = value
                block
            }
        }
    }

    /**
     * first must have the receiver type the selected body expects: G_2 for 7, Pair for 8, q0_2
     * for 11 and 16, s0_2 for 19 and 24, T1_2 for 21, J0_2 for 23, and CoroutineScope otherwise. A mismatch
     * fails with ClassCastException before the body starts.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            // Each call builds a fresh copy through create, so this instance stays at label 0 and
            // can be invoked again. The copy starts its body with Unit as the result.
            0 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            1 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            2 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            3 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            4 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            5 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            6 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            7 -> (create(first as G_2, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            8 -> (create(first as Pair<*, *>, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            9 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            10 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            11 -> (create(first as q0_2, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            12 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            13 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            14 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            15 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            16 -> (create(first as q0_2, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            17 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            18 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            19 -> (create(first as s0_2, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            20 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            21 -> (create(first as T1_2, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            22 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            23 -> (create(first as J0_2, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            24 -> (create(first as s0_2, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            25 -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
            else -> (create(first as CoroutineScope, second as Continuation<*>) as CoroutineBlock).invokeSuspend(Unit)
        }
    }

    /**
     * Dispatches on kind to one body. Label 0 means first entry. A later label means the
     * continuation is being resumed with result after the suspending call that set that label, and
     * k_2.j0 is applied to the result before the body continues.
     */
    override fun invokeSuspend(result: Any?): Any? {
        return when (kind) {
            0 -> {
                var unit: Any = Unit
                // Kind 0 builds a bounds provider from the node in state and the two captures. It
                // then suspends until the request it queues is resumed, or returns at once when no
                // wait is needed.
                val node = state as i_2
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // Resumed after the wait: nothing remains, so the body returns Unit.
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    // Queued requests live in responder.B.a_3. responder.E decides whether q1 is
                    // called after a request is queued.
                    val responder = node.w
                    val boundsProvider = f_2(node, primary as j0_2, secondary as M0.d_2)
                    label = 1
                    val bounds = boundsProvider.invoke() as z0.c_2?
                    val outcome: Any?
                    if (bounds != null && !x.h_2.p1(responder, bounds, 0L, 0L, 3)) {
                        // Reached only when the bounds are non-null and x.h_2.p1 returns false for
                        // them. With null bounds or a true check, the body returns Unit without
                        // waiting.
                        val continuation = O3.l_2(1, k.a_2.E(this))
                        continuation.p()
                        // The request pairs the provider with the continuation, so later scans can
                        // read this request's current bounds again.
                        val request = x.f_2(boundsProvider, continuation)
                        val owner = responder.B
                        val requests = owner.a_3
                        // Bounds are read a second time after the request is built. If they are
                        // now null, the wait is resumed at once and nothing is queued.
                        val current = boundsProvider.invoke() as z0.c_2?
                        if (current == null) {
                            continuation.resumeWith(unit)
                        } else {
                            // A d0_2 kind 10 built from the owner and the request is passed to the
                            // continuation's s before the request is queued.
                            continuation.s(d0_2(10, owner, request))
                            // The scan walks existing requests from index range.j down to range.i
                            // and compares each one's current bounds with the new bounds. Entries
                            // whose bounds are now null are passed over.
                            val range = a.a_2.T(0, requests.k)
                            val first = range.i
                            var index = range.j
                            var inserted = false
                            if (first <= index) {
                                while (true) {
                                    val other = (requests.i[index] as x.f_2).a.invoke() as z0.c_2?
                                    if (other != null) {
                                        // With current as the new bounds and other as an existing
                                        // request's bounds, three outcomes are possible. A result
                                        // equal to current puts the new request directly after
                                        // that one and stops. A result different from other takes
                                        // the cancellation path. A result equal to other keeps
                                        // scanning downward.
                                        val intersection = current.e(other)
                                        if (intersection == current) {
                                            index++
                                            requests.a(index, request)
                                            inserted = true
                                            break
                                        }
                                        if (intersection != other) {
                                            val cancellation = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                            var last = requests.k - 1
                                            if (last <= index) {
                                                while (true) {
                                                    (requests.i[index] as x.f_2).b.r(cancellation)
                                                    if (last == index) {
                                                        break
                                                    }
                                                    last++
                                                }
                                            }
                                        }
                                    }
                                    // The loop ends once the request at range.i has been compared.
                                    if (index == first) {
                                        break
                                    }
                                    index--
                                }
                            }
                            // If no existing request took the new one after it, the new request
                            // goes to the front at position 0.
                            if (!inserted) {
                                requests.a(0, request)
                            }
                            // q1(0L) is called only when responder.E is false, after the request
                            // is already in the queue.
                            if (!responder.E) {
                                responder.q1(0L)
                            }
                        }
                        // o() gives COROUTINE_SUSPENDED while the wait is pending. Any other value
                        // is replaced by Unit, so the body never returns the continuation's own
                        // value.
                        var waited = continuation.o()
                        if (waited !== COROUTINE_SUSPENDED) {
                            waited = unit
                        }
                        outcome = waited
                    } else {
                        outcome = unit
                    }
                    if (outcome === suspended) {
                        unit = suspended
                    }
                }
                unit
            }
            1 -> {
                val unit: Any = Unit
                // Kind 1 works like try/finally: node.z, then the captured action, then node.A
                // after both success and failure, with the failure rethrown once node.A is done.
                // Labels mark what has finished: 1 is node.z, 2 is the action, 3 is node.A after
                // success, and 4 is node.A after failure.
                val node = primary as j_2
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                var error: Throwable? = null
                var done = false
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        if (currentLabel != 2) {
                            if (currentLabel != 3) {
                                if (currentLabel != 4) {
                                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                                }
                                // Label 4: node.A has finished after a failure, so the exception
                                // saved in state is rethrown.
                                val pending = state as Throwable
                                k_2.j0(result)
                                throw pending
                            }
                            // Label 3: node.A has finished after success, so only Unit remains.
                            k_2.j0(result)
                            return unit
                        }
                        // Label 2: the action resumed. A normal resume counts as success, and an
                        // exception becomes error.
                        try {
                            k_2.j0(result)
                            done = true
                        } catch (e: Throwable) {
                            error = e
                        }
                    } else {
                        try {
                            k_2.j0(result)
                        } catch (e: Throwable) {
                            error = e
                        }
                    }
                } else {
                    k_2.j0(result)
                    try {
                        // A null node.z goes straight to the action. An exception from node.z
                        // skips the action and takes the failure path.
                        val onStart = node.z
                        if (onStart != null) {
                            label = 1
                            if (onStart.invoke(this) === suspended) {
                                return suspended
                            }
                        }
                    } catch (e: Throwable) {
                        error = e
                    }
                }
                // The action runs only when node.z finished without error and the action has not
                // already completed at label 2.
                if (!done && error == null) {
                    try {
                        val action = secondary as Q.f_2
                        label = 2
                        if (action.a(node, this) === suspended) {
                            return suspended
                        }
                        done = true
                    } catch (e: Throwable) {
                        error = e
                    }
                }
                // Failure path. error is non-null here, because every way of leaving the action
                // without success sets it. The error goes into state before node.A may suspend, so
                // label 4 can rethrow it.
                if (!done) {
                    val onEnd = node.A
                    if (onEnd != null) {
                        state = error
                        label = 4
                        if (onEnd.invoke(this) === suspended) {
                            return suspended
                        }
                    }
                    throw error!!
                }
                // Success path: with no node.A the body ends at once. Otherwise label 3 records
                // that only Unit is left after node.A.
                val onEnd = node.A ?: return unit
                label = 3
                if (onEnd.invoke(this) !== suspended) {
                    return unit
                }
                suspended
            }
            2 -> {
                var unit: Any = Unit
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    // Kind 2 starts a producer coroutine that fills a channel from the flow, then
                    // passes that producer to R3.y_2.f together with the collector. The producer's
                    // context joins the receiver scope with the flow's own context.
                    val scope = state as CoroutineScope
                    val collector = primary as R3.f_2
                    val flow = secondary as S3.f_2
                    val flowContext = flow.i
                    val capacity = flow.j
                    // A capacity of -3 is passed on as -2. Any other value, for example 16,
                    // reaches a.a_2.a unchanged, together with the flow's overflow setting.
                    val bufferCapacity = if (capacity == -3) -2 else capacity
                    val overflow = flow.k
                    val start = z_2.ATOMIC
                    val producer = S3.e_2(flow, null, 0)
                    val channel = a.a_2.a(bufferCapacity, 4, overflow)
                    val producerContext = A_2.r(scope, flowContext)
                    val producerCoroutine = q_2(producerContext, channel)
                    // The producer is started with z_2.ATOMIC before collection begins, so it
                    // already exists when R3.y_2.f receives it.
                    producerCoroutine.d0(start, producerCoroutine, producer)
                    label = 1
                    val emitted = R3.y_2.f(collector, producerCoroutine, true, this)
                    // Suspension is reported only when R3.y_2.f suspended. Any other return
                    // becomes Unit.
                    if ((if (emitted !== suspended) unit else emitted) === suspended) {
                        unit = suspended
                    }
                }
                unit
            }
            3 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                val channel: Q3.t_2
                var failure: Throwable? = null
                lateinit var iterator: Q3.b_2
                var hasNextResult: Any? = null
                var polling: Boolean
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // Resumed after iterator.b: the iterator and channel were parked in primary
                    // and state before suspending, and result is the Boolean answer.
                    iterator = primary as Q3.b_2
                    channel = state as Q3.t_2
                    polling = false
                    try {
                        k_2.j0(result)
                        hasNextResult = result
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    k_2.j0(result)
                    val source = secondary as Q3.e_2
                    channel = source
                    // polling true means the next loop step must ask the iterator whether another
                    // element exists.
                    polling = true
                    try {
                        iterator = Q3.b_2(source)
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                if (failure == null) {
                    while (true) {
                        var exhausted = false
                        var applyPending = false
                        try {
                            // Both fields are written before the call, so that if b suspends the
                            // resumed branch can find the iterator and channel again.
                            if (polling) {
                                state = channel
                                primary = iterator
                                label = 1
                                hasNextResult = iterator.b(this)
                            } else if (!(hasNextResult as Boolean)) {
                                exhausted = true
                            } else {
                                // Each element is taken with c() and discarded; the body acts only
                                // on its arrival. It then sets T0.s0_2.b to false and, while
                                // holding the lock on n_2.c, checks that n_2.j.h is non-null and
                                // that its h() returns true.
                                iterator.c()
                                T0.s0_2.b.set(false)
                                applyPending = synchronized(n_2.c) {
                                    val pending: H_2? = n_2.j.h
                                    pending != null && pending.h()
                                }
                            }
                        } catch (e: Throwable) {
                            failure = e
                            break
                        }
                        if (polling) {
                            if (hasNextResult === suspended) {
                                return suspended
                            }
                            polling = false
                            continue
                        }
                        // Exhausted: the channel is finished with b(null) and the body returns
                        // normally.
                        if (exhausted) {
                            channel.b(null)
                            return Unit
                        }
                        // n_2.a() runs only when the locked check succeeded, and only after the
                        // lock is released. An exception from it leaves the loop through the
                        // failure path.
                        if (applyPending) {
                            try {
                                n_2.a()
                            } catch (e: Throwable) {
                                failure = e
                                break
                            }
                        }
                        // After one element the loop goes back to polling, so each pass is one
                        // hasNext followed by at most one element.
                        polling = true
                    }
                }
                // Reached only with a failure, because the loop exits normally only through
                // return. The exception is rethrown, and the finally block passes b a
                // CancellationException: the original if it already is one, otherwise a new one
                // whose cause is the original.
                val error = failure!!
                try {
                    throw error
                } finally {
                    var cancellation = error as? CancellationException
                    if (cancellation == null) {
                        cancellation = CancellationException("Channel was consumed, consumer had failed")
                        cancellation.initCause(error)
                    }
                    channel.b(cancellation)
                }
            }
            4 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    // Kind 4 turns the captured State into a flow through K_2 kind 1 and d0.q_2.B.
                    // It collects that flow with an R3.c_2 built from the second capture and the
                    // receiver scope.
                    val scope = state as CoroutineScope
                    val source = primary as State
                    val flow = d0.q_2.B(K_2(source, 1))
                    val collector = R3.c_2(3, secondary as t.c_2, scope)
                    label = 1
                    if (flow.e(collector, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            5 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    // Kind 5 runs the captured block with the captured value, then calls A_2.d on
                    // the captured scope with a new b0.f_2.
                    val block = state as (Any?, Any?) -> Any?
                    val value = primary
                    label = 1
                    if (block.invoke(value, this) === suspended) {
                        return suspended
                    }
                }
                // Reached both when the block returns directly and when it resumes at label 1, so
                // A_2.d follows the block once. If the block throws during its first run, this
                // line is not reached.
                A_2.d(secondary as CoroutineScope, b0.f_2())
                Unit
            }
            6 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val scope = state as CoroutineScope
                    // Each run creates its own x_2 and hands it to the R3.j_2 collector together
                    // with the receiver scope and the captured two-argument function.
                    val ref = x_2()
                    val flow = d0.q_2.B(primary as () -> Any?)
                    val collector = R3.j_2(ref, scope, secondary as (Any?, Any?) -> Any?, 2)
                    label = 1
                    if (flow.e(collector, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            7 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val scope = state as G_2
                    val block = primary as (Any?, Any?, Any?) -> Any?
                    val target = (secondary as p_2).n
                    label = 1
                    if (block.invoke(target, scope, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            8 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val pair = state as Pair<*, *>
                    val scope = pair.first as G_2
                    // Kind 8 receives a Pair. Its first element must be a G_2, and its second is
                    // passed untyped as the block's third argument.
                    val value = pair.second
                    val block = primary as (Any?, Any?, Any?, Any?) -> Any?
                    val target = (secondary as p_2).n
                    label = 1
                    if (block.invoke(target, scope, value, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            9 -> {
                // Kind 9 sets the flag through R3.I_2 and calls mutexOwner.c with
                // PreventUserInput. Afterwards, on success or failure, it runs R3.y_2.d on the
                // flag with a b0.t_2 reset, but only when mutexOwner.b() is true. Labels: 1 is
                // after c, 2 is after the reset on success, and 3 is after the reset on failure.
                val flagFlow = primary as t_2
                val mutexOwner = secondary as t2_2
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                var failure: Throwable? = null
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        if (currentLabel != 2) {
                            if (currentLabel != 3) {
                                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                            }
                            val pending = state as Throwable
                            k_2.j0(result)
                            throw pending
                        }
                        k_2.j0(result)
                        return Unit
                    }
                    try {
                        k_2.j0(result)
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    k_2.j0(result)
                    try {
                        // The captured t_2 must also be an R3.I_2. Otherwise the cast throws
                        // before the flag is set, and the body goes straight to the failure path.
                        val mutableFlag = flagFlow as R3.I_2
                        mutableFlag.j(null, true)
                        val priority = v.b0_2.PreventUserInput
                        label = 1
                        if (mutexOwner.c(priority, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // The failure is saved in state before the reset may suspend, so label 3 can
                // rethrow it. When b() is false, the failure is rethrown at once.
                if (failure != null) {
                    if (mutexOwner.b()) {
                        val reset = b0.t_2(mutexOwner, null)
                        state = failure
                        label = 3
                        if (R3.y_2.d(flagFlow, reset, this) === suspended) {
                            return suspended
                        }
                    }
                    throw failure
                }
                if (mutexOwner.b()) {
                    val reset = b0.t_2(mutexOwner, null)
                    label = 2
                    if (R3.y_2.d(flagFlow, reset, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            10 -> {
                var outcome: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                    outcome = Unit
                } else {
                    k_2.j0(result)
                    // Kind 10 calls the captured x0_2 with the receiver scope, the captured V and
                    // this continuation.
                    val scope = state as CoroutineScope
                    val block = primary as x0_2
                    val value = secondary as V
                    label = 1
                    block.invoke(scope, value, this)
                }
                outcome
            }
            11 -> {
                val flow = secondary as R3.e_2
                val targetContext = primary as v3.h_2
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1 && currentLabel != 2) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val scope = state as q0_2
                    // When the captured context equals v3.i_2.i, the flow is collected here with a
                    // P0_2 over the receiver. Any other context runs F.f_2 kind 18 through A_2.A
                    // in that context. The two paths set labels 1 and 2, but both resume the same
                    // way.
                    if (targetContext == v3.i_2.i) {
                        val collector = P0_2(scope, 0)
                        label = 1
                        if (flow.e(collector, this) === suspended) {
                            return suspended
                        }
                    } else {
                        val block = F.f_2(flow, scope, null, 18)
                        label = 2
                        if (A_2.A(targetContext, block, this) === suspended) {
                            return suspended
                        }
                    }
                }
                Unit
            }
            12 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val holder = state as a0_2
                    // Builds a flow from D.e_2 kind 25 over the holder and wraps it in v_2 kind
                    // 18. It then passes that flow to R3.y_2.d with an F.f_2 kind 20 block built
                    // from the two captures.
                    val flow = d0.q_2.B(D.e_2(25, holder))
                    val mapped = v_2(18, flow)
                    val block = F.f_2(primary as f3.h_2, secondary as (Any?) -> Any?, null, 20)
                    label = 1
                    if (R3.y_2.d(mapped, block, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            13 -> {
                val context = primary as Context
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    // Falls back to the last cached copy when the download fails.
                    val remoteJson = runCatching {
                        // Any exception thrown by fetchText is caught by runCatching and turns
                        // into null.
                        fetchText("https://updates.example/raw/announcements/index.json")
                    }.getOrNull()
                    // Remote text, even blank text, takes priority over the cache; the cache is
                    // read only when the fetch gave null. Preferences mode 0 is
                    // Context.MODE_PRIVATE.
                    val json = remoteJson
                        ?: context.getSharedPreferences("gartalia_announcement", 0)
                            .getString("cached_json", null)
                    // Only non-blank remote text replaces the cache. For example, an empty
                    // response leaves json empty, JSONObject then throws, the list ends up empty,
                    // and the old cache stays as it was.
                    if (remoteJson != null && !remoteJson.isBlank()) {
                        context.getSharedPreferences("gartalia_announcement", 0).edit()
                            .putString("cached_json", remoteJson).apply()
                    }
                    var announcements: List<Announcement> = emptyList()
                    if (json != null) {
                        // Any parse error empties the whole list instead of keeping the items read
                        // before it.
                        announcements = runCatching {
                            val items = JSONObject(json).optJSONArray("items")
                            if (items == null) {
                                emptyList()
                            } else {
                                buildList {
                                    for (index in 0 until items.length()) {
                                        // Entries that are not objects are skipped. Missing fields
                                        // default to empty text, except target, which defaults to
                                        // all, and type, which defaults to once. For example,
                                        // {"id":"a"} becomes id a with empty title, content and
                                        // date, target all, type once and no url.
                                        val item = items.optJSONObject(index) ?: continue
                                        val id = item.optString("id", "")
                                        val title = item.optString("title", "")
                                        val content = item.optString("content", "")
                                        val target = item.optString("target", "all")
                                        val type = item.optString("type", "once")
                                        val date = item.optString("date", "")
                                        val url = item.optString("url", "")
                                        // A blank url is stored as null, so an Announcement never
                                        // holds a blank url.
                                        add(Announcement(id, title, content, target, type, date, if (!url.isBlank()) url else null))
                                    }
                                }
                            }
                        }.getOrDefault(emptyList())
                    }
                    // Keeps the announcements meant for every channel or for this build's channel.
                    val visible = ArrayList<Announcement>()
                    // getUpdateChannel is called again for each announcement, not once per run.
                    for (announcement in announcements) {
                        val channel = getUpdateChannel(context)
                        // An announcement whose target names a channel is shown only when
                        // getUpdateChannel returns that same string. For example, target stable
                        // appears only on channel stable. Any target not listed is hidden.
                        val shown = when (announcement.target) {
                            "all" -> true
                            "pengpai" -> channel == "pengpai"
                            "stable" -> channel == "stable"
                            else -> false
                        }
                        if (shown) {
                            visible.add(announcement)
                        }
                    }
                    val defaultDispatcher = J_2.a
                    val mainDispatcher = T3.Unit
                    // The filtered list is handed to CallbackBlock kind 2 and run through A_2.A in
                    // the context T3.Unit. The callback is always called, even with an empty
                    // list.
                    val deliver = CallbackBlock(secondary as (Any?) -> Any?, visible, null, 2)
                    // Drops the receiver that create stored, before suspending. The resumed branch
                    // does not read state.
                    state = null
                    label = 1
                    // The label 1 branch only returns Unit, so this body finishes when the
                    // callback block completes in that context.
                    if (A_2.A(mainDispatcher, deliver, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            14 -> {
                val context = primary as Context
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    // The channel selects both the remote path and the cache key. For channel
                    // stable, the key is changelog_stable.
                    val channel = getUpdateChannel(context)
                    val remoteText = runCatching {
                        fetchText("https://updates.example/raw/changelog/" + channel + ".md")
                    }.getOrNull()
                    // changelog stays null when the fetch fails and no cached copy exists, and
                    // that null is still passed to CallbackBlock kind 3.
                    val changelog = remoteText
                        ?: context.getSharedPreferences("gartalia_announcement", 0)
                            .getString("changelog_" + channel, null)
                    // As in kind 13, only non-blank remote text is cached. A blank download is
                    // delivered but not stored.
                    if (remoteText != null && !remoteText.isBlank()) {
                        context.getSharedPreferences("gartalia_announcement", 0).edit()
                            .putString("changelog_" + channel, remoteText).apply()
                    }
                    val defaultDispatcher = J_2.a
                    val mainDispatcher = T3.Unit
                    val deliver = CallbackBlock(secondary as ChangelogCallback, changelog, null, 3)
                    state = null
                    label = 1
                    if (A_2.A(mainDispatcher, deliver, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            15 -> {
                val context = primary as Context
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val channel = getUpdateChannel(context)
                    val remoteJson = runCatching {
                        fetchText("https://updates.example/raw/config/" + channel + ".json")
                    }.getOrNull()
                    // The remote text is parsed first. The cached text is used only if the fetch
                    // failed or parseUpdateConfig returned null.
                    val remoteConfig = if (remoteJson != null) parseUpdateConfig(remoteJson) else null
                    val config = if (remoteConfig == null) {
                        val cached = context.getSharedPreferences("gartalia_announcement", 0)
                            .getString("update_config_" + channel, null)
                        if (cached != null) parseUpdateConfig(cached) else null
                    } else {
                        remoteConfig
                    }
                    // Caching here depends on a successful parse rather than on non-blank text, so
                    // text that parseUpdateConfig rejects never replaces a cached copy. The !!
                    // relies on remoteJson being non-null whenever remoteConfig is.
                    if (remoteConfig != null) {
                        context.getSharedPreferences("gartalia_announcement", 0).edit()
                            .putString("update_config_" + channel, remoteJson!!).apply()
                    }
                    val defaultDispatcher = J_2.a
                    val mainDispatcher = T3.Unit
                    // config is null when neither source parses, and CallbackBlock kind 4 still
                    // receives that null.
                    val deliver = CallbackBlock(secondary as UpdateConfigCallback, config, null, 4)
                    state = null
                    label = 1
                    if (A_2.A(mainDispatcher, deliver, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            16 -> {
                val source = primary as l0_2
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    // Kind 16 collects a flow made from F0.K_2 kind 13 over source. The R3.j_2
                    // collector holds the receiver, source and the captured MutableState.
                    val scope = state as q0_2
                    val flow = d0.q_2.B(F0.K_2(13, source))
                    val collector = R3.j_2(scope, source, secondary as MutableState<*>, 3)
                    label = 1
                    if (flow.e(collector, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            17 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    // Kind 17 passes the captured z.j_2 to node.a and afterwards disposes the
                    // optional handle. Kind 18 does the same with a z.h_2.
                    val node = state as z.i_2
                    val event = primary as z.j_2
                    label = 1
                    if (node.a(event, this) === suspended) {
                        return suspended
                    }
                }
                // Dispose runs after node.a returns or resumes, but not when node.a throws during
                // the first run. A null handle is skipped.
                val handle = secondary as L_2?
                handle?.dispose()
                Unit
            }
            18 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val node = state as z.i_2
                    val event = primary as z.h_2
                    label = 1
                    if (node.a(event, this) === suspended) {
                        return suspended
                    }
                }
                val handle = secondary as L_2?
                handle?.dispose()
                Unit
            }
            19 -> {
                // Kind 19 holds l_2.d true while the block runs. It sets the flag false afterwards
                // on both success and failure, and rethrows a failure only after that reset.
                val flag = (primary as l_2).d
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                var failure: Throwable? = null
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        k_2.j0(result)
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    k_2.j0(result)
                    val scope = state as s0_2
                    // Set before the try, so even a block that throws on its first call sees the
                    // flag reset below.
                    flag.setValue(true)
                    try {
                        val block = secondary as (Any?, Any?) -> Any?
                        label = 1
                        if (block.invoke(scope, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                if (failure != null) {
                    flag.setValue(false)
                    throw failure
                }
                flag.setValue(false)
                Unit
            }
            20 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val owner = state as l_2
                    val dragState = owner.c
                    val interactions = owner.b
                    val priority = primary as v.b0_2
                    // Wraps the block in a kind 19 instance with no completion. When it is invoked
                    // with an s0_2 receiver, create makes a copy that holds owner.d true for the
                    // block's duration.
                    val block = CoroutineBlock(owner, secondary as (Any?, Any?) -> Any?, null, 19)
                    label = 1
                    // A_2.e runs the e0_2 built from priority, owner.c, the wrapped block and
                    // owner.b. This body ends when that call returns or resumes.
                    if (A_2.e(e0_2(priority, dragState, block, interactions, null), this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            21 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val scope = state as T1_2
                    val block = primary as I_2
                    val node = secondary as O_2
                    // Kind 21 combines the T1_2 receiver and the node into d0_2 kind 11 and gives
                    // it to the I_2 block. Kind 23 does the same with d0_2 kind 12 for a J0_2
                    // receiver and an L0_2 node.
                    val action = d0_2(11, scope, node)
                    label = 1
                    if (block.invoke(action, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            22 -> {
                val node = primary as O_2
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val scope = state as CoroutineScope
                    val onStopped = node.V
                    val velocity = (secondary as u_2).a
                    // The factor is -1.0f when app.selection.W is true and 1.0f otherwise.
                    // p1.q_2.f combines it with the velocity read from u_2.a.
                    val adjusted = p1.q_2.f(if (app.selection.W) -1.0f else 1.0f, velocity)
                    val orientation = node.S
                    M_2.a
                    // Vertical orientation takes p1.q_2.c of the combined value, and any other
                    // orientation takes p1.q_2.b. That single value goes to node.V along with the
                    // receiver.
                    val amount = if (orientation == n0_2.Vertical) p1.q_2.c(adjusted) else p1.q_2.b(adjusted)
                    label = 1
                    if (onStopped.invoke(scope, amount, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            23 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val scope = state as J0_2
                    val block = primary as I_2
                    val node = secondary as L0_2
                    val action = d0_2(12, scope, node)
                    label = 1
                    if (block.invoke(action, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            24 -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val scope = state as s0_2
                    val node = primary as L0_2
                    // node.k must hold the receiver before the block runs on node.l. The
                    // assignment stays after the block finishes.
                    node.k = scope
                    val block = secondary as (Any?, Any?) -> Any?
                    val target = node.l
                    label = 1
                    if (block.invoke(target, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }
            25 -> {
                var unit: Any = Unit
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    val outer = state as p0_2
                    val source = primary as x.r0_2
                    val offset = (secondary as w_2).c
                    // label becomes 1 before the inner p0_2 is built with this as its completion.
                    // So when the inner body later resumes this one, it lands in the resumed
                    // branch and returns Unit.
                    label = 1
                    val inner = p0_2(outer.l, outer.m, outer.n, this)
                    inner.j = source
                    inner.k = offset
                    // The inner body is started directly through invokeSuspend. Its suspension is
                    // passed on unchanged, and any other return becomes Unit.
                    if (inner.invokeSuspend(unit) === suspended) {
                        unit = suspended
                    }
                }
                unit
            }
            else -> {
                val suspended: Any = COROUTINE_SUSPENDED
                val currentLabel = label
                val scope: CoroutineScope
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        if (currentLabel != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        // Label 2: the block has finished, so the body returns Unit.
                        k_2.j0(result)
                        return Unit
                    }
                    // Label 1: the deferred has completed. The scope is restored from state, and
                    // the awaited value is not used.
                    scope = state as CoroutineScope
                    k_2.j0(result)
                } else {
                    k_2.j0(result)
                    // Default body: waits on the deferred, then runs the block with the receiver
                    // scope. state keeps the scope across the wait.
                    scope = state as CoroutineScope
                    val deferred = primary as c0_2
                    state = scope
                    label = 1
                    if (deferred.c(this) === suspended) {
                        return suspended
                    }
                }
                val block = secondary as SuspendLambda
                // state is cleared before the block runs, because label 2 does not need the scope.
                state = null
                label = 2
                if ((block as (Any?, Any?) -> Any?).invoke(scope, this) === suspended) {
                    return suspended
                }
                Unit
            }
        }
    }
}
