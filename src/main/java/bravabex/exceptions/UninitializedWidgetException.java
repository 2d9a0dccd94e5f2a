/*
 * Checked exception whose message is the widgetPosition string given to the constructor.
 */
package bravabex.exceptions;

public class UninitializedWidgetException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public UninitializedWidgetException(String widgetPosition) {
		super(widgetPosition);
	}
}
