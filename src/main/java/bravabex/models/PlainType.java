package bravabex.models;

import com.google.gson.annotations.Expose;

import bravabex.models.widgets.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This represents a single area with only one widget on the page.
 * 
 *
 * @see {@link TwoType}
 * @see {@link TwoFlipType}
 * @see {@link FourType}
 * @see {@link Page}
 */
public class PlainType extends PageType {

	/**
	 * Single slot, reached only as VignetteBuilderImpl.TOP_LEFT. add ignores every other position,
	 * and getWidget and remove return null for them.
	 */
	@Expose private Widget main;
	
	public PlainType() {}
	
	public PlainType(PlainType type) {
		this.main = Widget.initialiseWidget(type.main);
	}

	
	@Override
	public void add(int position, Widget w) {
		if (position == VignetteBuilderImpl.TOP_LEFT) {
			this.main = w;
		}
	}

	@Override
	public Widget remove(int position) {
		Widget ret = null;
		if (position == VignetteBuilderImpl.TOP_LEFT) {
			ret = main;
			main = null;
		}
		return ret;
	}

	@Override
	public List<Widget> getWidgets() {
		if (main != null) {
			// Arrays.asList returns a fixed-size list, so callers must not add to it or remove
			// from it.
			return Arrays.asList(main);
		} else {
			return new ArrayList<Widget>();
		}
	}

	@Override
	public Widget getWidget(int position) {
		if (position == VignetteBuilderImpl.TOP_LEFT) {
			return main;
		}
		return null;
	}

	@Override
	public String toString() {
		return "Plain Type";
	}
	
	

}
