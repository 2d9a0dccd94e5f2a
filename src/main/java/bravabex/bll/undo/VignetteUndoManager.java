/*
 * Undo manager for VignetteBuilder state. It sets VignetteMementoFactory right after the base
 * constructor, because undo, redo and saveState all call that factory.
 */
package bravabex.bll.undo;

import bravabex.bll.memento.VignetteMementoFactory;
import bravabex.models.VignetteBuilder;

import java.util.Stack;

/**
 * Manages the memento factory for VignetteBuilder
 *
 */
public class VignetteUndoManager extends UndoManager<VignetteBuilder> {
	 
	/**
	 * Value for the undoManagerID argument that the base class pushes onto the shared stacks.
	 */
	public static final int UNDO_MANAGER_ID = 44;
	
	public VignetteUndoManager(Stack<Integer> newWhoSavedState, Stack<Integer> newLastPersonToUndo) {
		super(newWhoSavedState, newLastPersonToUndo);
		mementoFactory = new VignetteMementoFactory();
	}
}
