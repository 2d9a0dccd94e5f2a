package bravabex.bll.memento;

import java.io.Serializable;

/**
 * Creates an array based fixed size stack of mementos.
 */
public class MementoStack<T extends Serializable> {
	/**
	 * Every behaviour comes from FixedSizeStack, including dropping the oldest memento once size
	 * entries are stored.
	 */
	private FixedSizeStack<T> mementos;
	
	public MementoStack(int size) {
		mementos = new FixedSizeStack<T>(size);
	}
	
	/**
	 * Pushes a memento onto the memento stack with a specified size of the stack
	 * @param memento - memento object <T extends Serializable>
	 */
	public void pushMemento(Memento<T> memento) {
		mementos.push(memento);
	}
	
	/**
	 * Pops a memento from the memento stack
	 * @return  <T extends Serializable>
	 */
	public Memento<T> popMemento() {
		// Returns null when the stack is empty.
		return mementos.pop();
	}
	
	/**
	 * Returns the top of stack memento without popping it off.
	 */
	public Memento<T> peekMemento(){
		// Returns null on an empty stack rather than throwing.
		return mementos.peek();
	}
	/**
	 * Returns the number of elements in the stack.
	 * @return number of elements in stack
	 */
	public int getNumberOfElements() {
		return mementos.numberOfElements();
	}
	
	/**
	 * Prints out the fixedSizeStack.
	 */
	public void print() {
		mementos.printStack();
	}
}
