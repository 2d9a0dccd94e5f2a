package bravabex.bll.memento;

import java.io.Serializable;

/**
 * The mementoFactory interface is used to create mementos of any object <T extends Serializable>.
 * This way, we can store these mementos in the undo stack.
 * 
 */
public interface MementoFactory<T extends Serializable> {

	/**
	 * CreateMemento will take an object of <T extends Serializable> and return a memento of
	 * that object.
	 * @param object - object to get memento from
	 * @return memento of the specified object
	 */
	Memento<T> createMemento(T object);
}
