/*
 * Event that carries how many undos or redos are left and which of the two it concerns.
 * UndoEventSource.fireEvent builds one and hands it to its listeners.
 */
package bravabex.bll.undo;

import java.util.EventObject;

public class UndoButtonEvent extends EventObject {

	private static final long serialVersionUID = -1675054796568115527L;
	
	/**
	 * Labels that can be passed as the event type and read back through getUndoRedoString.
	 */
	public static final String REDO = "Redo";
	public static final String UNDO = "Undo";

	private int undosRedosLeft;
	private String undoRedoString;
	 public UndoButtonEvent(Object source, int aUndosRedosLeft, String aUndoRedoString) {
		 super(source);
		 undosRedosLeft = aUndosRedosLeft;
		 undoRedoString = aUndoRedoString;
	 }
	 
	 public int getUndosRedosLeft(){
		 return undosRedosLeft;
	 }
	 
	 public String getUndoRedoString(){
		 return undoRedoString;
	 }
	 
}
