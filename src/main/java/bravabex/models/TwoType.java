/*
 * Page layout with top-left, top-right and bottom widget slots, addressed by the
 * VignetteBuilderImpl constants TOP_LEFT, TOP_RIGHT and BOTTOM. add, remove and getWidget each map
 * one constant to one slot. Any other constant, such as BOTTOM_LEFT, is ignored by add and gives
 * null from the other two. getWidgets lists the filled slots with top-left before top-right, then
 * bottom. The copy constructor builds each slot through Widget.initialiseWidget.
 */
package bravabex.models;

import com.google.gson.annotations.Expose;

import bravabex.models.widgets.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * This represents the top-left, top-right and bottom areas of a page.
 */
public class TwoType extends PageType {

	@Expose private Widget topRight;
	@Expose private Widget topLeft;
	@Expose private Widget bottom;

	public TwoType() {}
	
	public TwoType(TwoType type) {
		this.topRight = Widget.initialiseWidget(type.topRight);
		this.topLeft = Widget.initialiseWidget(type.topLeft);
		this.bottom = Widget.initialiseWidget(type.bottom);
	}
	
	@Override
	public void add(int position, Widget w) {
		if (position == VignetteBuilderImpl.TOP_RIGHT) {
			topRight = w;
		} else if (position == VignetteBuilderImpl.TOP_LEFT) {
			topLeft = w;
		} else if (position == VignetteBuilderImpl.BOTTOM) {
			bottom = w;
		}
	}

	@Override
	public List<Widget> getWidgets() {
		ArrayList<Widget> ret = new ArrayList<Widget>();
		if (topLeft != null) 
			ret.add(topLeft);
		if (topRight != null)
			ret.add(topRight);
		if (bottom != null)
			ret.add(bottom);
		return ret;
	}

	/**
	 * Returns the old widget and leaves the slot null, so a later getWidget on it gives null.
	 */
	@Override
	public Widget remove(int position) {
		Widget ret = null;
		if (position == VignetteBuilderImpl.TOP_RIGHT) {
			ret = topRight;
			topRight = null;
		} else if (position == VignetteBuilderImpl.TOP_LEFT) {
			ret = topLeft;
			topLeft = null;
		} else if (position == VignetteBuilderImpl.BOTTOM) {
			ret = bottom;
			bottom = null;
		}
		return ret;
	}

	@Override
	public Widget getWidget(int position) {
		Widget ret = null;
		if (position == VignetteBuilderImpl.TOP_RIGHT) {
			ret = topRight;
		} else if (position == VignetteBuilderImpl.TOP_LEFT) {
			ret = topLeft;
		} else if (position == VignetteBuilderImpl.BOTTOM) {
			ret = bottom;
		}
		return ret;
	}

	@Override
	public String toString() {
		return "Two Type";
	}

}
