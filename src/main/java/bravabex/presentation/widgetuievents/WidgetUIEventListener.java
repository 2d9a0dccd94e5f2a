/*
 * Receives each widget UI event the source fires, whatever its subclass.
 */
package bravabex.presentation.widgetuievents;

public interface WidgetUIEventListener {
	public void handleWidgetUIEvent(WidgetUIEvent event);

}
