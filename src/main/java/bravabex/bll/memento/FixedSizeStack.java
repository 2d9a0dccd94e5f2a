package bravabex.bll.memento;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * FixedSizeStack is an array based stack that has a fixed number of elements that can be stored.
 * All the elements can be <T extends Serializable>.
 * 
 * 
 */
public class FixedSizeStack<T extends Serializable> {
	/**
	 * Slot 0 is the top of the stack. When the stack is full, the entry in the last slot is the
	 * oldest one and is dropped by the next push.
	 */
	private Memento<T> stack[];
	private int numElements;
	private final int STACK_SIZE;
	
	
	/**
	 * Creates a stack that has a fixed size.
	 * All elements on the stack are <T extends Serializable>.
	 * @param fixedSize - the max size of the stack
	 */
	@SuppressWarnings("unchecked")
	public FixedSizeStack(int fixedSize) {
		// Java cannot create a generic array directly, so a raw Memento array is made through
		// reflection and cast unchecked.
		stack = (Memento<T>[])Array.newInstance(Memento.class, fixedSize);
		STACK_SIZE = fixedSize;
		numElements = 0;
	}
	
	/**
	 * Shifts all the elements to the right and sets the
	 * top of the <stack></stack> to the specified <newObject></newObject>.
	 * The last element is lost.
	 * @param newObject - object to be added to the <stack</stack>
	 */
	public void push(Memento<T> newObject) {
		//Shift all the elements to the right, leaving the last one behind.
		for (int i = STACK_SIZE-1;i > 0;i--) {
			// The loop walks from the end down so that each slot is copied before it is
			// overwritten. For example, a full stack of size 3 holding [a, b, c] becomes [d, a, b]
			// after push(d).
			stack[i] = stack[i-1];
		}
		
		//Set the first element in the stack to the new object
		stack[0] = newObject;
		
		// The count stops at STACK_SIZE, so pushing onto a full stack leaves numberOfElements
		// unchanged while the oldest entry is lost.
		incrementNumElements();
	}
	
	/**
	 * Returns the top element of the stack and deletes it from the stack.
	 * <null></null> is returned if there are no elements on the stack.
	 * @return the top element of the stack
	 */
	public Memento<T> pop() {
		Memento<T> result = null;
		
		// An empty stack returns null and shifts nothing.
		if (numElements != 0) {
			//Set the return object to the first element in the stack
			result = stack[0];
			
			//Move all the elements in the stack to the left
			for (int i = 0; i < STACK_SIZE-1; i++) {
				// Shifts every slot left by one, and the last slot is then cleared. After popping
				// every entry, slot 0 holds null again.
				stack[i] = stack[i+1];
			}
			
			//Set the last position to null
			stack[STACK_SIZE-1] = null;
			
			//Decrement the number of elements in the stack
			decrementNumElements();
			
			return result;
		}
		return result;
	}
	
	/**
	 * Increments the number of elements in the stack, stopping at the max 
	 * size of the stack
	 */
	private void incrementNumElements() {
		if (numElements < STACK_SIZE) {
			numElements++;
		}
	}
	
	/**
	 * Decrements the number of elements in the stack, stopping at zero elements
	 */
	private void decrementNumElements() {
		if (numElements > 0) {
			numElements--;
		}
	}
	
	/**
	 * Returns the size of the stack.
	 * @return the size of the stack
	 */
	public int size() {
		// This is the capacity, not the number of stored entries; numberOfElements gives the
		// count.
		return STACK_SIZE;
	}
	
	/**
	 * Prints out the stack.
	 */
	public void printStack() {
		// Prints every slot from the top down on one bracketed line, with empty slots shown as
		// null.
		for (int i = 0; i < STACK_SIZE; i++) {
			if (i == 0) {
				if (stack[i] != null) {
					System.out.print("[" + stack[i].getState() + ", ");
				}
				else {
					System.out.print("[" + stack[i] + ", ");
				}
			}
			else if (i == STACK_SIZE-1) {
				if (stack[i] != null) {
					System.out.println(stack[i].getState() + "]");
				}
				else {
					System.out.println(stack[i] + "]");
				}
			}
			else {
				if (stack[i] != null) {
					System.out.print(stack[i].getState() + ", ");
				}
				else {
					System.out.print(stack[i] + ", ");
				}
			}
		}
	}
	
	/**
	 * Returns the number of elements on the stack
	 * @return the number of elements on the stack
	 */
	public int numberOfElements() {
		return numElements;
	}
	
	public Memento<T> peek(){
		// The count is not checked here, so an empty stack yields whatever slot 0 holds, which is
		// null when nothing was pushed.
		return stack[0];
	}
}
