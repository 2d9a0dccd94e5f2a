package bravabex.models;

import bravabex.models.widgets.Widget;

import java.io.Serializable;
import java.util.List;

/**
 * The abstract superclass of all PageType classes, holding the widgets of a
 * {@link Page}.
 * 
 * Extend this class to add your own page types.
 * 
 * @see {@link Page}
 *
 */
public abstract class PageType implements Serializable {
	private static final long serialVersionUID = 1L;
		
	/**
	 * Adds the Widget w to the PageType, at position 
	 * @param position
	 * @param w
	 */
	public abstract void add(int position, Widget w);

	public abstract List<Widget> getWidgets();
	
	/**
	 * Each subclass defines its own position numbering. In the shown subclasses, an empty or
	 * unknown position returns null.
	 */
	public abstract Widget getWidget(int position);
	
	public abstract Widget remove(int position);
	
	/**
	 * Abstract so that every page type supplies its own display name.
	 */
	@Override 
	public abstract String toString();

}
