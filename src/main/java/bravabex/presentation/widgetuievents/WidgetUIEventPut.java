/*
 * Event that asks listeners to put a widget at a page position. It also carries a switchView flag,
 * which is false unless set; createWidget in the event source sets it from its own argument.
 */
package bravabex.presentation.widgetuievents;

import bravabex.models.widgets.Widget;

public class WidgetUIEventPut extends WidgetUIEvent {

	private static final long serialVersionUID = 1L;
	private boolean switchView = false;

	public WidgetUIEventPut(Object source, Widget widget, String parentPage, int position) {
		super(source, widget, parentPage, position);
	}

	public boolean getSwitchView() {
		return switchView;
	}

	public void setSwitchView(boolean switchView) {
		this.switchView = switchView;
	}

}
