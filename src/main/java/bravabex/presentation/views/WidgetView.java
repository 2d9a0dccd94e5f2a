/*
 * Wraps the form panel for one widget: the factory picks a WidgetForm for the displayed widget,
 * and that form builds the panel wired to the event source. The no-argument constructor leaves
 * panel null, so getPanel returns null in that case.
 */
package bravabex.presentation.views;

import bravabex.bll.WidgetFormFactory;
import bravabex.presentation.widgets.WidgetForm;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.util.List;

import javax.swing.JPanel;

public class WidgetView {
	JPanel panel;
	WidgetUIEventSource event;

	public WidgetView() {
	}

	public String toString() {
		return "WidgetView";
	}

	public WidgetView(WidgetUIEventSource event, WidgetUIEventDisplay display, List<String> pageIDs) {
		this.event = event;
		WidgetForm form;
		
		form = WidgetFormFactory.creatWidgetForm(display.getWidget());
		
		panel = form.getFormPanel(display, event);
	}

	public JPanel getPanel() {
		return panel;
	}

}
