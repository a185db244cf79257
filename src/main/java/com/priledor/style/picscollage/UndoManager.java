package com.priledor.style.picscollage;

import java.util.LinkedList;
import java.util.Stack;

/**
 * Keeps undo and redo stacks of {@link UndoableAction}s and notifies listeners when the
 * undo or redo availability changes.
 *
 * @see UndoableAction
 */
public class UndoManager {

	/**
	 * Used as a stack through push and pop at the head. The newest action is at index 0 and the
	 * oldest at size - 1, so removeLast drops the oldest.
	 */
	private LinkedList<UndoableAction> undoStack;
	private Stack<UndoableAction> redoStack;
	private StateListener stateListener;
	private int limit;
	private ActionListener actionListener;

	public UndoManager() {
		this.undoStack = new LinkedList<UndoableAction>();
		this.redoStack = new Stack<UndoableAction>();
		// The size can never equal -1, so the default means no limit.
		this.limit = -1;
	}

	public UndoableAction currentAction() {
		return undoStack.peekFirst();
	}
	public void undo() {

		if (!undoStack.isEmpty()) {
			boolean oldCanUndo = this.canUndo();
			boolean oldCanRedo = this.canRedo();
			// The action moves to the redo stack before it is applied, so listeners already see it
			// as redoable.
			UndoableAction undoableAction = undoStack.pop();
			redoStack.push(undoableAction);

			if (actionListener != null) {
				actionListener.beforeAction();
			}

			// if it's undoable use the undo method


			if (undoableAction.isUndoable()) {
				undoableAction.execute();
			} else {


				// else replay the remaining actions, oldest first
				for (int i = undoStack.size() - 1; i >= 0; i--) {
					UndoableAction action = undoStack.get(i);
					action.revert();
				}
			}
			if (actionListener != null) {
				actionListener.afterAction();
			}


			if (stateListener != null) {
				// Listeners are told only when undo or redo availability flips, not on every undo.
				if (oldCanUndo != this.canUndo() || oldCanRedo != this.canRedo()) {
					stateListener.onStateChanged(this.canUndo(), this.canRedo());
				}
			}
		}
	}

	public void redo() {
		if (!redoStack.isEmpty()) {
			boolean oldCanUndo = this.canUndo();
			boolean oldCanRedo = this.canRedo();

			UndoableAction undoableAction = redoStack.pop();
			undoStack.push(undoableAction);
			// Redo calls revert, not execute, and does not notify the ActionListener.
			undoableAction.revert();

			if (stateListener != null) {
				if (oldCanUndo != this.canUndo() || oldCanRedo != this.canRedo()) {
					stateListener.onStateChanged(this.canUndo(), this.canRedo());
				}
			}
		}
	}

	public void addAction(UndoableAction undoableAction) {
		boolean oldCanUndo = this.canUndo();
		boolean oldCanRedo = this.canRedo();

		// With limit 3 and three actions stored, adding a fourth drops the oldest first.
		if (undoStack.size() == limit) {
			undoStack.removeLast();
		}

		undoStack.push(undoableAction);
		// A new action discards all redo history.
		redoStack.clear();

		if (stateListener != null) {
			if (oldCanUndo != this.canUndo() || oldCanRedo != this.canRedo()) {
				stateListener.onStateChanged(this.canUndo(), this.canRedo());
			}
		}
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	/**
	 * Does not trim actions already stored.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void clear() {
		boolean oldCanUndo = this.canUndo();
		boolean oldCanRedo = this.canRedo();
		undoStack.clear();
		redoStack.clear();

		if (stateListener != null) {
			if (oldCanUndo != this.canUndo() || oldCanRedo != this.canRedo()) {
				stateListener.onStateChanged(this.canUndo(), this.canRedo());
			}
		}
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public static interface ActionListener {
		/**
		 * Called on undo right before the action is applied.
		 */
		public void beforeAction();

		/**
		 * Called on undo right after the action is applied.
		 */
		public void afterAction();

	}

	public static interface StateListener {
		/**
		 * Notifies if the state of the UndoManager changes (i.e. if it can undo or redo)
		 * @param canUndo the new state of the undo stack
		 * @param canRedo the new state of the redo stack
		 */
		public void onStateChanged(boolean canUndo, boolean canRedo);
	}
}
