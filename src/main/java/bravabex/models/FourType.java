/*
 * Page layout with four corner widget slots, each addressed by a VignetteBuilderImpl position
 * constant. add, remove and getWidget each map one constant to one slot. Any other position is
 * ignored by add, and remove and getWidget return null for it. getWidgets returns only the filled
 * slots, in the order top-left, top-right, bottom-left, bottom-right, which is not the order the
 * fields are declared in.
 */
package bravabex.models;

import com.google.gson.annotations.Expose;

import bravabex.models.widgets.Widget;

import java.util.ArrayList;
import java.util.List;

public class FourType extends PageType {
	
	@Expose private Widget topRight;
	@Expose private Widget topLeft;
	@Expose private Widget bottomRight;
	@Expose private Widget bottomLeft; 
	
	public FourType() {}
	
	/**
	 * Each slot is rebuilt through Widget.initialiseWidget, so the copy does not store the
	 * source's widget references directly.
	 */
	public FourType(FourType type) {
		this.topRight = Widget.initialiseWidget(type.topRight);
		this.topLeft = Widget.initialiseWidget(type.topLeft);
		this.bottomRight = Widget.initialiseWidget(type.bottomRight);
		this.bottomLeft = Widget.initialiseWidget(type.bottomLeft);
	}
	
	@Override
	public void add(int position, Widget w) {
		if (position == VignetteBuilderImpl.TOP_RIGHT) {
			topRight = w;
		} else if (position == VignetteBuilderImpl.TOP_LEFT) {
			topLeft = w;
		} else if (position == VignetteBuilderImpl.BOTTOM_RIGHT) {
			bottomRight = w;
		} else if (position == VignetteBuilderImpl.BOTTOM_LEFT) {
			bottomLeft = w;
		}
		
	}

	@Override
	public List<Widget> getWidgets() {
		ArrayList<Widget> ret = new ArrayList<Widget>();
		if (topLeft != null)
			ret.add(topLeft);
		if (topRight != null)
			ret.add(topRight);
		if (bottomLeft != null)
			ret.add(bottomLeft);
		if (bottomRight != null)
			ret.add(bottomRight);
		return ret;
	}

	@Override
	public Widget remove(int position) {
		Widget ret = null;
		if (position == VignetteBuilderImpl.TOP_RIGHT) {
			ret = topRight;
			topRight = null;
		} else if (position == VignetteBuilderImpl.TOP_LEFT) {
			ret = topLeft;
			topLeft = null;
		} else if (position == VignetteBuilderImpl.BOTTOM_RIGHT) {
			ret = bottomRight;
			bottomRight = null;
		} else if (position == VignetteBuilderImpl.BOTTOM_LEFT) {
			ret = bottomLeft;
			bottomLeft = null;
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
		} else if (position == VignetteBuilderImpl.BOTTOM_RIGHT) {
			ret = bottomRight;
		} else if (position == VignetteBuilderImpl.BOTTOM_LEFT) {
			ret = bottomLeft;
		}
		return ret;
	}

	@Override
	public String toString() {
		return "Four Type";
	}

}
