/*
 * Event that asks listeners to show a widget at a page position, built either from an existing
 * widget or from a type name that the base class turns into a new model.
 */
package bravabex.presentation.widgetuievents;

import bravabex.models.widgets.Widget;

public class WidgetUIEventDisplay extends WidgetUIEvent {

	private static final long serialVersionUID = 1L;

	public WidgetUIEventDisplay(Object source, String widgetType, String parentPage, int position) {
		super(source, widgetType, parentPage, position);
	}

	public WidgetUIEventDisplay(Object source, Widget w, String parentPage, int position) {
		super(source, w, parentPage, position);
	}
}
