package com.priledor.style.picscollage;

/**
 * Undoable Action
 *
 */

public interface UndoableAction {

    /**
     * Whether undo can call {@link #execute()} on this action directly; otherwise undo calls
     * {@link #revert()} on the remaining actions.
     */
    boolean isUndoable();


    /**
     * Called on redo, and on undo for the remaining actions when the undone action is not undoable.
     */
    void revert();

    /**
     * Called on undo when {@link #isUndoable()} returns true.
     */
    void execute();
}
