/*
 * Connects one view's editor text state to the platform input method. Start, stop, show and hide
 * requests are queued as commands, and a flush task is scheduled on a frame executor to handle
 * them later. State changes go straight to the input method manager as a selection update, an
 * extracted-text update or a full input restart. Layout parameters live on the connection under
 * its lock, and every state change clears them. Weakly held input sessions are given each new
 * value.
 */
package text.input

import android.graphics.Rect
import android.view.Choreographer
import android.view.View
import android.view.inputmethod.ExtractedText
import app.liveupdate.FrameExecutor
import app.lyric.CallbackFunction
import app.lyric.LyricListener
import collection.CommandQueue
import extract.ExtractedTextBuilder
import geometry.Bounds
import ime.ImeHolder
import monitor.MonitorListener
import service.TextInputService
import tasks.FlushTask
import text.ResultScope
import text.TextConstants
import ui.DispatchLambda
import util.AppIo
import java.lang.ref.WeakReference

class TextInputSession(
    val view: View,
    textInputService: TextInputService
) : PlatformTextInput {

    val inputMethodBridge = ImeHolder(view)
    val executor = FrameExecutor(2, Choreographer.getInstance())
    var onEditCommand: (Any?) -> Any? = InputDefaults.editCommand
    var onImeAction: (Any?) -> Any? = InputDefaults.imeAction
    var value: ElementNode = ElementNode("", TextConstants.EMPTY, 4)
    var imeOptions = ImeOptions.DEFAULT
    /**
     * Held weakly so this list does not keep sessions alive, and cleared references are skipped
     * wherever the list is iterated.
     */
    val sessions = mutableListOf<WeakReference<InputSession>>()
    var cursorRect: Rect? = null
    var attached: Boolean = false

    val lazyHandler = lazy(LazyThreadSafetyMode.NONE, DispatchLambda(12, this))

    val connection = InputConnection(textInputService, inputMethodBridge)

    val commandQueue = CommandQueue(arrayOfNulls<InputCommand>(16))

    /**
     * Non-null once a flush task has been handed to the executor, and enqueueCommand checks it so
     * it does not schedule a second task.
     */
    var pendingFlush: FlushTask? = null

    override fun updateParams(
        editorNode: ElementNode,
        offsetMapping: OffsetMapping,
        textLayout: ResultScope,
        textLayoutPosition: CallbackFunction,
        innerBounds: Bounds,
        bounds: Bounds
    ) {
        synchronized(connection.lock) {
            connection.value = editorNode
            connection.offsetMapping = offsetMapping
            connection.resultScope = textLayout
            connection.callback = textLayoutPosition
            connection.bounds = innerBounds
            connection.bounds2 = bounds
            // All six parameters are written under the connection lock, and the connection flushes
            // at once only when it is ready or active.
            if (connection.ready || connection.active) connection.flush()
        }
    }

    override fun onStartInput() {
        enqueueCommand(InputCommand.StartInput)
    }

    override fun onStateChanged(oldValue: ElementNode?, newValue: ElementNode) {
        // Both flags compare with the stored value before it is replaced below, so they describe
        // only what this call changes.
        val selectionChanged = !TextConstants.sameSelection(value.selection, newValue.selection)
        val compositionChanged = value.composition != newValue.composition
        value = newValue
        sessions.forEach { it.get()?.value = newValue }
        // Layout parameters given for the earlier state are dropped here, so updateParams has to
        // supply them again after each state change.
        synchronized(connection.lock) {
            connection.value = null
            connection.offsetMapping = null
            connection.resultScope = null
            connection.callback = InputDefaults.callback
            connection.bounds = null
            connection.bounds2 = null
        }
        // When the old and new states are equal, the input method only gets a selection update,
        // and only if selection or composition differs from the stored value, with -1 for a
        // missing composition. For a selection from 2 to 5 and no composition, the call is
        // updateSelection(view, 2, 5, -1, -1).
        if (oldValue == newValue) {
            if (selectionChanged || compositionChanged) {
                val start = TextConstants.selectionStart(newValue.selection)
                val end = TextConstants.selectionEnd(newValue.selection)
                val start2 = newValue.composition?.let { TextConstants.selectionStart(it.packed) } ?: -1
                val end2 = newValue.composition?.let { TextConstants.selectionEnd(it.packed) } ?: -1
                this.inputMethodBridge.inputMethodManager.value.updateSelection(
                    this.inputMethodBridge.view,
                    start,
                    end,
                    start2,
                    end2
                )
                return
            }
            return
        }
        // A new text, or a new composition over the same selection, needs a fresh input connection
        if (oldValue != null && (oldValue.text.text != newValue.text.text || TextConstants.sameSelection(
                oldValue.selection,
                newValue.selection
            ) && oldValue.composition != newValue.composition)
        ) {
            // Returns right after the restart, so the per-session updates below are skipped.
            this.inputMethodBridge.inputMethodManager.value.restartInput(this.inputMethodBridge.view)
            return
        }
        // In any other case, each live monitoring session gets extracted text if it is extracting,
        // followed by a selection update that uses -1 for a missing composition.
        sessions.forEach {
            val inputSession = it.get()
            if (inputSession != null) {
                val editorNode2 = value
                if (inputSession.monitoring) {
                    inputSession.value = editorNode2
                    if (inputSession.extracting) {
                        val extractToken = inputSession.extractToken
                        val extractedText: ExtractedText =
                            ExtractedTextBuilder.build(editorNode2)
                        this.inputMethodBridge.inputMethodManager.value.updateExtractedText(
                            this.inputMethodBridge.view,
                            extractToken,
                            extractedText
                        )
                    }
                    val composition = editorNode2.composition
                    val selection = editorNode2.selection
                    val composeStart =
                        if (composition != null) TextConstants.selectionStart(composition.packed) else -1
                    val composeEnd =
                        if (composition != null) TextConstants.selectionEnd(composition.packed) else -1
                    this.inputMethodBridge.inputMethodManager.value.updateSelection(
                        this.inputMethodBridge.view,
                        TextConstants.selectionStart(selection),
                        TextConstants.selectionEnd(selection),
                        composeStart,
                        composeEnd
                    )
                }
            }
        }
    }

    override fun startInputWithState(
        value: ElementNode,
        imeOptions: ImeOptions,
        onEditCommand: MonitorListener,
        onImeAction: LyricListener
    ) {
        // The state and callbacks are stored right away, and only the StartInput command is left
        // for the executor.
        this.attached = true
        this.value = value
        this.imeOptions = imeOptions
        this.onEditCommand = onEditCommand
        this.onImeAction = onImeAction
        this.enqueueCommand(InputCommand.StartInput)
    }

    override fun showKeyboard() {
        this.enqueueCommand(InputCommand.ShowKeyboard)
    }

    override fun hideKeyboard() {
        this.enqueueCommand(InputCommand.HideKeyboard)
    }

    override fun stopInput() {
        this.attached = false
        // The callbacks become the noEditCommand and noImeAction defaults and the cursor rectangle
        // is cleared right away, while StopInput itself waits in the queue.
        this.onEditCommand = InputDefaults.noEditCommand
        this.onImeAction = InputDefaults.noImeAction
        this.cursorRect = null
        this.enqueueCommand(InputCommand.StopInput)
    }

    override fun updateCursorRect(bounds: Bounds) {
        // Each edge is converted with AppIo.toPx into an Android Rect.
        this.cursorRect = Rect(
            AppIo.toPx(bounds.left),
            AppIo.toPx(bounds.top),
            AppIo.toPx(bounds.right),
            AppIo.toPx(bounds.bottom)
        )
        // With no sessions registered, the view asks for a copy of the rectangle to be brought on
        // screen, and otherwise only cursorRect is stored.
        if (this.sessions.isEmpty()) {
            this.cursorRect?.let { Rect(it) }
                ?.let { this.view.requestRectangleOnScreen(it) }
        }
    }

    /**
     * Commands always go into the queue, but a new flush task is scheduled only while pendingFlush
     * is null, so back-to-back calls share the one pending task.
     */
    fun enqueueCommand(command: InputCommand) {
        this.commandQueue.add(command)
        if (this.pendingFlush == null) {
            val flushTask = FlushTask(17, this)
            this.executor.execute(flushTask)
            this.pendingFlush = flushTask
        }
    }
}
