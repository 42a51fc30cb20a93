/*
 * Runs one of four suspending blocks, chosen by kind, each as a resumable state machine over
 * label. invoke casts its first argument, and create builds a fresh instance with the same
 * captures. That argument goes in l, or in m for kind 2, and the new instance starts with
 * invokeSuspend(Unit). Before each suspending call a block saves what it needs in l and m and sets
 * label. A resume re-enters invokeSuspend, which rebuilds the locals from those fields and the
 * result and goes on. Kinds 0 and 3 read pointer events, kind 1 repeats a block with Final-pass
 * waits, and kind 2 hands a producer's values to a collector.
 */
package J

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.Ref
import x.V0
import x.W0

/**
 * One class backs four suspend blocks, chosen by kind (0 to 3). label is the resume point, l and m hold
 * values that must survive a suspension, and captured holds what the block captured.
 */
class Z_2 : x3.h_2, (Any?, Any?) -> Any? {
    /**
     * Zero means not yet started. Each kind accepts only the labels its own suspensions set (kind
     * 0: 1, 2; kind 1: 1, 2, 3; kind 2: 1; kind 3: 1, 2), and any other value throws
     * IllegalStateException.
     */
    @JvmField var label: Int = 0
    @JvmField var l: Any? = null
    @JvmField val kind: Int
    /**
     * Kind 1 keeps its context here and kind 3 its pass for the whole run, never replacing them;
     * kinds 0 and 2 use it as suspension storage, for the first down and for the collector.
     */
    @JvmField var m: Any? = null
    /**
     * Kind 0 holds the c0_2 observer, kind 1 the block, kind 2 the producer lambda and kind 3 the
     * result reference; the value never changes after construction.
     */
    @JvmField val captured: Any?

    constructor(pass: M0.o_2, resultRef: Ref.ObjectRef<Any?>, completion: Continuation<*>?) : super(completion) {
        // Kind 3 reads the pass from m at every step 0 and never writes m, so the same pass is
        // used for each round of waiting.
        kind = 3
        m = pass
        captured = resultRef
    }

    /**
     * Used for kinds 0 and 2; l and m start as null and create fills in the receiver or collector
     * before the first invokeSuspend.
     */
    constructor(captured: Any?, completion: Continuation<*>?, kind: Int) : super(completion) {
        this.kind = kind
        this.captured = captured
    }

    /**
     * The block is stored both as captured and, through create, copied into each new instance,
     * while m keeps the context that step 1 checks before each run.
     */
    constructor(context: CoroutineContext, block: (Any?, Any?) -> Any?, completion: Continuation<*>?) : super(completion) {
        kind = 1
        m = context
        captured = block as x3.h_2
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda: Z_2
        when (kind) {
            0 -> {
                lambda = Z_2(captured as c0_2, completion, 0)
                lambda.l = value
            }
            1 -> {
                lambda = Z_2(m as CoroutineContext, (captured as x3.h_2) as (Any?, Any?) -> Any?, completion)
                lambda.l = value
            }
            2 -> {
                lambda = Z_2(captured as () -> Any?, completion, 2)
                // Kind 2 keeps the collector in m because l carries the last emitted value across
                // a suspension.
                lambda.m = value
            }
            else -> {
                lambda = Z_2(m as M0.o_2, captured as Ref.ObjectRef<Any?>, completion)
                lambda.l = value
            }
        }
        return lambda as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            // Each branch casts the first argument to the receiver type its kind expects, so a
            // wrong type throws ClassCastException before any block code runs.
            0 -> return (create(p1 as M0.K_2, p2 as Continuation<*>) as Z_2).invokeSuspend(Unit)
            1 -> return (create(p1 as M0.K_2, p2 as Continuation<*>) as Z_2).invokeSuspend(Unit)
            2 -> return (create(p1 as L3.h_2, p2 as Continuation<*>) as Z_2).invokeSuspend(Unit)
            else -> return (create(p1 as M0.K_2, p2 as Continuation<*>) as Z_2).invokeSuspend(Unit)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            0 -> {
                // Reports the first down to the observer, then waits until that pointer is released.
                val observer = captured as c0_2
                val down: M0.w_2
                val scope: M0.K_2
                var event: Any? = null
                var awaitingRelease: Boolean
                if (label == 0 || label == 1) {
                    val firstDown: Any?
                    if (label == 0) {
                        j0.k_2.j0(result)
                        scope = l as M0.K_2
                        // scope and label are stored before suspending, so a resume with label = 1 reads
                        // the first down from result.
                        l = scope
                        label = 1
                        firstDown = V0.b(scope, this, 2)
                        if (firstDown === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        scope = l as M0.K_2
                        j0.k_2.j0(result)
                        firstDown = result
                    }
                    down = firstDown as M0.w_2
                    // observer.d() runs once per run, right after the first down is known, and
                    // observer.c() runs at most once, when the release is seen; neither runs
                    // again.
                    observer.d()
                    awaitingRelease = false
                } else if (label == 2) {
                    down = m as M0.w_2
                    scope = l as M0.K_2
                    j0.k_2.j0(result)
                    event = result
                    awaitingRelease = true
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // On the first pass awaitingRelease is false, so the release check is skipped and
                // the loop only waits for an event; every later pass checks the event it got.
                while (true) {
                    if (awaitingRelease) {
                        val changes = (event as M0.n_2).a
                        val size = (changes as Collection<*>).size
                        var stillPressed = false
                        for (index in 0 until size) {
                            val change = (changes as List<*>)[index] as M0.w_2
                            // A change keeps the wait going only when M0.v_2.e holds for its a and
                            // the first down's a, and its d flag is set. Example: an event listing
                            // only other pointers, or this pointer with d false, calls
                            // observer.c() and returns.
                            if (M0.v_2.e(change.a, down.a) && change.d) {
                                stillPressed = true
                                break
                            }
                        }
                        if (!stillPressed) {
                            observer.c()
                            return Unit
                        }
                    }
                    // down goes into m so the label = 2 resume can compare the next event against it.
                    l = scope
                    m = down
                    label = 2
                    // Each wait uses the Main pass; a resume goes through the label 2 branch,
                    // which sets awaitingRelease so the new event is checked at the top of the
                    // loop.
                    event = scope.b(M0.o_2.Main, this)
                    if (event === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    awaitingRelease = true
                }
            }
            1 -> {
                // Runs the gesture block while the context is active and waits for all pointers
                // to be up between gestures; a cancellation is rethrown once the context is inactive.
                val context = m as CoroutineContext
                val scope: M0.K_2
                var cancellation: CancellationException? = null
                var step: Int
                // label maps back to a step. After the block (1) comes the Final wait (2), and after
                // that wait the block runs again (1). A CancellationException carried by the
                // resume result is stored and goes to step 0.
                when (label) {
                    0 -> {
                        j0.k_2.j0(result)
                        scope = l as M0.K_2
                        step = 1
                    }
                    1 -> {
                        scope = l as M0.K_2
                        step = try {
                            j0.k_2.j0(result)
                            2
                        } catch (e: CancellationException) {
                            cancellation = e
                            0
                        }
                    }
                    2 -> {
                        scope = l as M0.K_2
                        step = try {
                            j0.k_2.j0(result)
                            1
                        } catch (e: CancellationException) {
                            cancellation = e
                            0
                        }
                    }
                    3 -> {
                        scope = l as M0.K_2
                        j0.k_2.j0(result)
                        step = 1
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                while (true) {
                    when (step) {
                        0 -> {
                            // Step 0 is only reached from a catch, so cancellation is set whenever
                            // it is rethrown here; while O3.A_2.p(context) is still true, the
                            // block instead waits and runs again.
                            if (!O3.A_2.p(context)) {
                                throw cancellation!!
                            }
                            l = scope
                            label = 3
                            // Label 3 marks a wait that followed a cancellation; unlike label 2,
                            // its resume branch catches no CancellationException, so one thrown
                            // there leaves the block.
                            if (W0.c(scope, M0.o_2.Final, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            step = 1
                        }
                        1 -> {
                            // Checked before every run of the block; when O3.A_2.p(context) is
                            // false the block ends normally with Unit, unlike step 0, which
                            // rethrows.
                            if (!O3.A_2.p(context)) {
                                return Unit
                            }
                            step = try {
                                val block = captured as x3.h_2
                                l = scope
                                label = 1
                                // A CancellationException thrown at once by the block is caught
                                // below, and one on resume is caught in the label 1 branch; both
                                // go to step 0. Example: a block that finishes, then a Final wait
                                // that finishes, gives steps 1, 2, 1.
                                if ((block as (Any?, Any?) -> Any?).invoke(scope, this) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                                2
                            } catch (e: CancellationException) {
                                cancellation = e
                                0
                            }
                        }
                        else -> {
                            step = try {
                                l = scope
                                label = 2
                                // This Final wait is the pause between two runs of the block; if
                                // it suspends, the label 2 branch maps its resume back to step 1.
                                if (W0.c(scope, M0.o_2.Final, this) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                                1
                            } catch (e: CancellationException) {
                                cancellation = e
                                0
                            }
                        }
                    }
                }
            }
            2 -> {
                // Emits the producer's values until it returns null.
                val collector: L3.h_2
                var emitted: Any? = null
                var afterEmit: Boolean
                when (label) {
                    0 -> {
                        j0.k_2.j0(result)
                        collector = m as L3.h_2
                        afterEmit = false
                    }
                    1 -> {
                        emitted = l
                        collector = m as L3.h_2
                        j0.k_2.j0(result)
                        afterEmit = true
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                while (true) {
                    if (afterEmit) {
                        // A non-null emitted means the last value was handed on, so the loop goes
                        // back to the producer; null means the producer ran out and the block
                        // returns.
                        if (emitted != null) {
                            afterEmit = false
                            continue
                        }
                        return Unit
                    }
                    // The producer is called once per pass, and a null result ends the block
                    // without an emit. Example: a producer giving A, then B, then null emits A and
                    // B and returns Unit.
                    val next = (captured as () -> Any?).invoke()
                    if (next == null) {
                        emitted = null
                        afterEmit = true
                        continue
                    }
                    // The collector goes into m and the value into l so that a resume at label 1
                    // can restore both and treat the value as emitted.
                    m = collector
                    l = next
                    label = 1
                    // Suspends only when the emit does; otherwise the loop pulls the next value
                    // at once.
                    if (collector.b(next, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    emitted = next
                    afterEmit = true
                }
            }
            else -> {
                // Awaits events until the gesture ends and stores its outcome in the captured reference.
                val resultRef = captured as Ref.ObjectRef<Any?>
                val scope: M0.K_2
                var mainEvent: Any? = null
                var finalEvent: Any? = null
                var step: Int
                when (label) {
                    0 -> {
                        j0.k_2.j0(result)
                        scope = l as M0.K_2
                        step = 0
                    }
                    1 -> {
                        scope = l as M0.K_2
                        j0.k_2.j0(result)
                        mainEvent = result
                        step = 1
                    }
                    2 -> {
                        scope = l as M0.K_2
                        j0.k_2.j0(result)
                        finalEvent = result
                        step = 2
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                while (true) {
                    when (step) {
                        0 -> {
                            // Each round waits in the pass held in m; if step 1 reaches no
                            // outcome, step 2 checks a Final-pass event and then comes back here.
                            val pass = m as M0.o_2
                            l = scope
                            label = 1
                            mainEvent = scope.b(pass, this)
                            if (mainEvent === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            step = 1
                        }
                        1 -> {
                            val event = mainEvent as M0.n_2
                            val changes = event.a
                            val size = (changes as Collection<*>).size
                            var anyStillDown = false
                            for (index in 0 until size) {
                                // anyStillDown is set by the first change for which M0.v_2.c is
                                // false; if every change passes M0.v_2.c, the first change is
                                // wrapped in x.b0_2 as the outcome.
                                if (!M0.v_2.c((changes as List<*>)[index] as M0.w_2)) {
                                    anyStillDown = true
                                    break
                                }
                            }
                            if (!anyStillDown) {
                                resultRef.element = x.b0_2((changes as List<*>)[0] as M0.w_2)
                                return Unit
                            }
                            // An event whose c equals 2 ends the block with x.c0_2.a; this is
                            // tested only after the case where no change is still down.
                            if (event.c == 2) {
                                resultRef.element = x.c0_2.a
                                return Unit
                            }
                            val size1 = (changes as Collection<*>).size
                            for (index in 0 until size1) {
                                val change = (changes as List<*>)[index] as M0.w_2
                                // Any change whose b() is true, or which M0.v_2.f accepts with
                                // scope.n.F and scope.d(), ends the block with x.a0_2.a before any
                                // Final wait.
                                if (change.b() || M0.v_2.f(change, scope.n.F, scope.d())) {
                                    resultRef.element = x.a0_2.a
                                    return Unit
                                }
                            }
                            l = scope
                            label = 2
                            finalEvent = scope.b(M0.o_2.Final, this)
                            if (finalEvent === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            step = 2
                        }
                        else -> {
                            val changes = (finalEvent as M0.n_2).a
                            val size = (changes as Collection<*>).size
                            for (index in 0 until size) {
                                // A change in the Final-pass event with b() true also ends with
                                // x.a0_2.a. Otherwise the loop waits again in the original pass,
                                // and resultRef stays unchanged until one of these checks matches.
                                if (((changes as List<*>)[index] as M0.w_2).b()) {
                                    resultRef.element = x.a0_2.a
                                    return Unit
                                }
                            }
                            step = 0
                        }
                    }
                }
            }
        }
    }
}
