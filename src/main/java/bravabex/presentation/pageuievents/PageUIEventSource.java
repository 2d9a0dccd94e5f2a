/*
 * Holds a list of listeners and broadcasts PageUIEvents to them. Most fireEvent overloads build a
 * new event from their arguments with this object as its source; the EventObject overload instead
 * copies the given event and keeps its original source. Each overload then calls handlePageUIEvent
 * on every registered listener in registration order. All public methods lock this instance, so
 * another thread cannot change the list during a broadcast.
 */
package bravabex.presentation.pageuievents;

import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.presentation.canvas.Brancher;
import bravabex.presentation.views.VignetteViewPage;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

public class PageUIEventSource {

    public PageUIEventSource () {
        listeners =  new ArrayList<PageUIEventListener>();
    }

    public synchronized void addPageUIEventListener(PageUIEventListener l){
        // Duplicates are not checked: a listener added twice is called twice per event, and one
        // remove drops only its first entry.
        listeners.add(l);
    }

    public synchronized void removePageUIEventListener(PageUIEventListener l){
        listeners.remove(l);
    }

    public synchronized void fireEvent(EventObject newEvent){
        // The copy means listeners never receive the caller's own object; a non-PageUIEvent
        // argument fails in the copy constructor before any listener runs.
        PageUIEvent event=new PageUIEvent(newEvent);
        Iterator<PageUIEventListener> i=listeners.iterator();
        while(i.hasNext()){
            // A listener that adds or removes a listener from inside this callback re-enters the
            // lock on the same thread and changes the ArrayList mid-iteration, so the next
            // hasNext/next call throws ConcurrentModificationException.
            i.next().handlePageUIEvent(event);
        }
    }

    public synchronized void fireEvent(PageType pageType,String id, boolean isHead){
        PageUIEvent event=new PageUIEvent(this, pageType,id,isHead);
		Iterator<PageUIEventListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().handlePageUIEvent(event);
		}
    }

    public synchronized void fireEvent(int action, String idOne, String idTwo){
        PageUIEvent event=new PageUIEvent(this, action, idOne, idTwo);
		Iterator<PageUIEventListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().handlePageUIEvent(event);
		}
    }
    
    public synchronized void fireEvent(int action, String id){
        PageUIEvent event=new PageUIEvent(this, action, id);
        Iterator<PageUIEventListener> i=listeners.iterator();
        while(i.hasNext()){
            i.next().handlePageUIEvent(event);
        }
    }
    
    public synchronized void fireEvent(int action, String id,int branchType){
        PageUIEvent event=new PageUIEvent(this, action, id,branchType);
        Iterator<PageUIEventListener> i=listeners.iterator();
        while(i.hasNext()){
            i.next().handlePageUIEvent(event);
        }
    }
     
    public synchronized void fireEvent(int aEventType){
        PageUIEvent event=new PageUIEvent(this, aEventType);
		Iterator<PageUIEventListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().handlePageUIEvent(event);
		}
    }
    
    public synchronized void fireEvent(int action, Page page){
        PageUIEvent event=new PageUIEvent(this, action, page);
		Iterator<PageUIEventListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().handlePageUIEvent(event);
		}
    }

    public synchronized void fireEvent(int action, Brancher branch){
        PageUIEvent event=new PageUIEvent(this, action, branch);
        Iterator<PageUIEventListener> i=listeners.iterator();
        while(i.hasNext()){
            i.next().handlePageUIEvent(event);
        }
    }
    
    public synchronized void fireEvent(int action, String[] pageIDs){
    	PageUIEvent event=new PageUIEvent(this, action, pageIDs);
    	Iterator<PageUIEventListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().handlePageUIEvent(event);
		}
    }

    public synchronized void fireEvent(int action, VignetteViewPage page){
    	PageUIEvent event=new PageUIEvent(this, action, page);
    	Iterator<PageUIEventListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().handlePageUIEvent(event);
		}
    }
    
    /**
     * Assigned only in the constructor, so it is never null once the object is built.
     */
    private List<PageUIEventListener> listeners;
}
