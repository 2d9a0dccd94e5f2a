/*
 * Keeps a list of undo button listeners. On fireEvent it builds one UndoButtonEvent and passes
 * that same object to each listener, in the order the listeners were added.
 */
package bravabex.bll.undo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UndoEventSource {

	private List<UndoButtonListener> listeners = new ArrayList<UndoButtonListener>();
    
    /**
     * All three methods lock this source, so another thread adding or removing a listener waits
     * until a running fireEvent has finished.
     */
    public synchronized void addUndoButtonEventListener(UndoButtonListener listener)  {
        listeners.add(listener);
    }
    public synchronized void removeUndoButtonEventListener(UndoButtonListener listener)   {
        listeners.remove(listener);
    }
    
    public synchronized void fireEvent(int undosRedos, String eventType) {
    	//set up the event
        UndoButtonEvent event =  new UndoButtonEvent(this, undosRedos, eventType);
        
        //fire all the listeners
        Iterator<UndoButtonListener> i = listeners.iterator();
        // A listener added twice is called twice, and one remove call takes out only one of its
        // entries.
        while(i.hasNext())  {
          i.next().handleUndoButtonEvent(event);
        }
    }
}
