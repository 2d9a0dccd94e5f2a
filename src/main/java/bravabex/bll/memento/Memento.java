package bravabex.bll.memento;

import java.io.Serializable;

/**
 * The Memento interface provides a standard way to store the state of an object.
 * This way, we can store objects for using on an undo stack as well as an redo stack. 
 *  <T extends Serializable> is used so that we can store any object's state.
 * 
 */
public interface Memento <T extends Serializable>{

	/**
	 * The getState method should return  <T extends Serializable> so that it can be input/output.
	 * @return <T extends Serializable>
	 */
	T getState(); 
}
