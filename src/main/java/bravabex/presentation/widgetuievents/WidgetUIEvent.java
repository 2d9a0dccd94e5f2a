/*
 * Base event that carries a widget, the page it belongs to and its position. One constructor takes
 * an existing widget, one builds a new model from a type name through WidgetModelFactory, and one
 * sets no widget, so getWidget returns null. Each subclass calls one of these constructors to mark
 * which kind of request it is.
 */
package bravabex.presentation.widgetuievents;

import bravabex.bll.WidgetModelFactory;
import bravabex.models.widgets.Widget;

import java.util.EventObject;

public abstract class WidgetUIEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private Widget widget;
	private String parentPage;
	private int position;

	public WidgetUIEvent(Object source, Widget widget, String parentPage, int position) {
		super(source);
		this.setWidget(widget);
		this.setParentPage(parentPage);
		this.setPosition(position);
	}

	public WidgetUIEvent(Object source, String widgetType, String parentPage, int position) {
		super(source);

		this.setParentPage(parentPage);
		this.setPosition(position);
		// The position is passed to the factory as well as stored on the event.
		this.setWidget(WidgetModelFactory.createWidgetModel(widgetType, position));
	}

	public WidgetUIEvent(Object source, String parentPage, int position) {
		super(source);
		this.setParentPage(parentPage);
		this.setPosition(position);
	}

	public Widget getWidget() {
		return widget;
	}

	public void setWidget(Widget widget) {
		this.widget = widget;
	}

	public String getParentPage() {
		return parentPage;
	}

	public void setParentPage(String parentPage) {
		this.parentPage = parentPage;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
