/*
 * Page layout with a top slot and two bottom slots, addressed by the literal positions 1, 2 and 3
 * rather than VignetteBuilderImpl constants. add ignores any other number, and remove and
 * getWidget return null for it. getWidgets returns the filled slots in the order top, bottom-left,
 * bottom-right. The copy constructor rebuilds each slot through Widget.initialiseWidget.
 */
package bravabex.models;

import com.google.gson.annotations.Expose;

import bravabex.models.widgets.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * This represents the top, bottomLeft, and bottomRight areas of a page.
 * ‘bottomLeft’ and ‘bottomRight’ control the split-screen .
 */
public class TwoFlipType extends PageType {

	@Expose private Widget top;
	@Expose private Widget bottomLeft;
	@Expose private Widget bottomRight;

	public TwoFlipType() {}
	
	public TwoFlipType(TwoFlipType type) {
		this.top = Widget.initialiseWidget(type.top);
		this.bottomLeft = Widget.initialiseWidget(type.bottomLeft);
		this.bottomRight = Widget.initialiseWidget(type.bottomRight);
	}
	
	/**
	 * Callers must pass 1, 2 or 3 here, not the builder's named position constants used by the
	 * other layouts.
	 */
	@Override
	public void add(int position, Widget w) {
		// pos 1 = top 
		// pos 2 = bottom left
		// pos 3 = bottom right
		if (position == 1) {
			top = w;
		} else if (position == 2) {
			bottomLeft = w;
		} else if (position == 3) {
			bottomRight = w;
		}
	}

	@Override
	public List<Widget> getWidgets() {
		ArrayList<Widget> ret = new ArrayList<Widget>();
		if (top != null) 
			ret.add(top);
		if (bottomLeft != null)
			ret.add(bottomLeft);
		if (bottomRight != null)
			ret.add(bottomRight);
		return ret;
	}

	/**
	 * Returns the widget that held the slot and empties it; it is null if the slot was empty.
	 */
	@Override
	public Widget remove(int position) {
		Widget ret = null;
		if (position == 1) {
			ret = top;
			top = null;
		} else if (position == 2) {
			ret = bottomLeft;
			bottomLeft = null;
		} else if (position == 3) {
			ret = bottomRight;
			bottomRight = null;
		}
		return ret;
	}

	@Override
	public Widget getWidget(int position) {
		Widget ret = null;
		if (position == 1) {
			ret = top;
		} else if (position == 2) {
			ret = bottomLeft;
		} else if (position == 3) {
			ret = bottomRight;
		}
		return ret;
	}

	@Override
	public String toString() {
		return "Two Flip Type";
	}

}
