package bravabex.filesystem.metadata;

import com.google.gson.annotations.Expose;

/**
 * One entry of a page file's "elements": the widget's file, its type and its slot ("#slot-N").
 */
public class WidgetMetadata {

	@Expose private String data;
	@Expose private String type;
	@Expose private String slot;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSlot() {
		return slot;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}
}
