/*
 * Callback that UndoEventSource.fireEvent calls with each UndoButtonEvent it builds.
 */
package bravabex.bll.undo;

import java.util.EventObject;

public interface UndoButtonListener {
	 public void handleUndoButtonEvent(EventObject e);
}
