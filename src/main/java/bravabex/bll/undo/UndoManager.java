package bravabex.bll.undo;

import bravabex.bll.memento.MementoFactory;
import bravabex.bll.memento.MementoStack;

import java.io.Serializable;
import java.util.Stack;

/**
 * Creates a class to manage a Memento (or mementos) of objects.
 */
public abstract class UndoManager<T extends Serializable>  {
	
	/**
	 * Stays null until a subclass constructor assigns it. Every undo, redo or save uses it.
	 */
	protected MementoFactory<T> mementoFactory;
	
	private MementoStack<T> undoStack;
	private MementoStack<T> redoStack;
	/**
	 * Both id stacks come from outside, so several managers can share them and record which
	 * manager, by UNDO_MANAGER_ID, saved or undid last.
	 */
	private Stack<Integer> whoSavedState;
	private Stack<Integer> lastPersonToUndo;
	
	/**
	 * Both stacks keep at most 10 states; pushing an eleventh drops the oldest.
	 */
	private final int DEFAULT_STACK_SIZE = 10;
	
	/** 
	 * Sets the number of elements on the undo and redo stacks to DEFAULT_STACK_SIZE elements.
	 */
	protected UndoManager(Stack<Integer> newWhoSavedState, Stack<Integer> newLastPersonToUndo) {
		whoSavedState = newWhoSavedState;
		lastPersonToUndo = newLastPersonToUndo;
		undoStack = new MementoStack<T>(DEFAULT_STACK_SIZE);
		redoStack = new MementoStack<T>(DEFAULT_STACK_SIZE);
	}
	
	/**
	 * If possible, undo the last action saved and
	 * returns the saved view object.
	 * 
     * @param currentState - the current view object
	 * @return the top most view object in the stack
	 */
	public T undo(T currentState, int undoManagerID) {
		T newState = currentState;
		
		// With nothing to undo, currentState is returned as is and nothing is pushed or recorded.
		if (undoStack.getNumberOfElements() > 0) {
			newState = undoStack.popMemento().getState();
			// The saved state is popped before currentState goes onto the redo stack, so the
			// returned state is never the one just pushed.
			redoStack.pushMemento(mementoFactory.createMemento(currentState));
			
			lastPersonToUndo.push(undoManagerID);
		}
		return newState;
	}
	
	/**
	 * If possible, redo the last action saved and
	 * returns the saved view object.
	 * @param currentState - the current view object
	 * @return the top most view object in the stack
	 */
	public T redo(T currentState, int undoManagerID) {
		T newState = currentState;
		
		if (redoStack.getNumberOfElements() > 0) {
			newState = redoStack.popMemento().getState();
			
			// The state being left goes back onto the undo stack as saveState does, but the rest
			// of the redo stack is kept.
			whoSavedState.push(undoManagerID);
			undoStack.pushMemento(mementoFactory.createMemento(currentState));
		}
		return newState;
	}
	
	/**
	 * Saves the given state of the view before a new edit, which ends what could be redone
	 * @param newState - the state to save
	 */
	public void saveState(T newState, int undoManagerID) {
		whoSavedState.push(undoManagerID);
		undoStack.pushMemento(mementoFactory.createMemento(newState));
		redoStack = new MementoStack<T>(DEFAULT_STACK_SIZE);
	}
	
	/** 
	 * Returns the number of undo saved states or how many times
	 * the program can undo
	 * @return number of saved states on the undo stack
	 */
	public int getNumberOfUndoSavedStates() {
		// The count is capped at 10 by the stack size.
		return undoStack.getNumberOfElements();
	}
	
	/** 
	 * Return the number of redo saved states or how many times
	 * the program can redo
	 * @return number of saved states on the redo stack
	 */
	public int getNumberOfRedoSavedStates() {
		return redoStack.getNumberOfElements();
	}
}
