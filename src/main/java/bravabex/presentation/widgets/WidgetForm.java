package bravabex.presentation.widgets;

import bravabex.models.widgets.Widget;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An interface to ensure that each widget form can perform a minimum
 * amount of 'Form' functions.
 * 
 */
public interface WidgetForm {

	/**
	 * Builds the form from the widget in the display event; the source receives later changes.
	 */
	public JPanel getFormPanel(WidgetUIEventDisplay event, WidgetUIEventSource source);

	public JComponent getWidgetPreview(Dimension panelDimension);

	/**
	 * saveWidget()
	 * 
	 * Performs save operations for the widget
	 * 
	 * @return Returns true if the operation was completed successfully, false if
	 *         an error occurred, or if the widget is invalid for any other
	 *         reason.
	 */
	public boolean saveWidget();

	public void cancelChanges();

	/**
	 * Fills the form from the given widget and returns whether that was possible.
	 */
	public boolean restoreState(Widget widget_m);

}
