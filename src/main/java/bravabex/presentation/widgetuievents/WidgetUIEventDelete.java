/*
 * Event that asks listeners to delete the widget at a page position; it carries no widget.
 */
package bravabex.presentation.widgetuievents;

public class WidgetUIEventDelete extends WidgetUIEvent {

	private static final long serialVersionUID = 1L;

	public WidgetUIEventDelete(Object source, String parentPage, int position) {
		super(source, parentPage, position);
	}
}
