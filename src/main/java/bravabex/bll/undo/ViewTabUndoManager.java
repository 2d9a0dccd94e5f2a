/*
 * Undo manager for the selected view tab's Integer index, which takes its snapshots from
 * ViewTabMementoFactory.
 */
package bravabex.bll.undo;

import bravabex.bll.memento.ViewTabMementoFactory;

import java.util.Stack;

/**
 * Manages the memento factory for ViewTab
 *
 */
public class ViewTabUndoManager extends UndoManager<Integer> {
	
	/**
	 * Value for the undoManagerID argument that the base class pushes onto the shared stacks.
	 */
	public static final int UNDO_MANAGER_ID = 23;
	
	public ViewTabUndoManager(Stack<Integer> newWhoSavedState, Stack<Integer> newLastPersonToUndo) {
		super(newWhoSavedState, newLastPersonToUndo);
		mementoFactory = new ViewTabMementoFactory();
	}
}
