package bravabex.presentation.pageuievents;

import java.util.EventObject;

/**
 *  how to use:
 *  1/ create a new Component implementing this interface.(name: xxxx)
 *  2/ register xxxx to the required source of events
 *  3/ implement the handlePageUIEvent method of xxxx and do whatever is needed.
 */

public interface PageUIEventListener {
    
    /**
     * Events sent by PageUIEventSource are always PageUIEvent instances.
     */
    public void handlePageUIEvent(EventObject o);
}
