/*
 * Static helper whose isUndoable returns true for any action passed in, null included.
 */
package com.priledor.style.picscollage;

/**
 * util for UndoableAction
 */
public abstract class UndoableActions {
    public static boolean isUndoable(final UndoableAction action) {
        return true;
    }
}
