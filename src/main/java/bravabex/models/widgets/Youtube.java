/*
 * Models an embedded YouTube widget holding a URL and an autoplay flag. loadWidget marks it
 * initialized without reading the data, and createWidget returns the serialized object unchanged
 * because there are no files to copy.
 */
package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

@WidgetTemplate(values = "youtube")

public class Youtube extends Widget implements Serializable {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private String url;
	
	/**
	 * Starts true for the no-argument and position constructors; the copy constructor carries over
	 * the source's value.
	 */
	@Expose
	private boolean autoplay = true;

	public Youtube(){
		
	}
	
	/**
	 * Carries over position, id, URL, autoplay and both status flags from the given widget.
	 */
	public Youtube(Youtube y){
		super(y.position, y.id);
		this.url = y.url;
		this.setAutoplay(y.isAutoplay());
		this.initialized = y.initialized;
		this.placeHolder = y.placeHolder;
	}
	
	
	/**
	 * Leaves the URL null; the widget starts as an uninitialized placeholder.
	 */
	public Youtube(int position) {
		super(position);
	}

	public String getYoutubeURL() {
		return url;
	}

	public void setYoutubeURL(String url) {
		this.url = url;
	}

	public boolean isAutoplay() {
		return autoplay;
	}

	public void setAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}


	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Offers one flavor for the Widget class, and isDataFlavorSupported accepts only a flavor
		// equal to it.
		return new DataFlavor[]{new DataFlavor(Widget.class, "Widget")};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return new DataFlavor(Widget.class, "Widget").equals(flavor);
	}

	@Override
	public String getTemplateName() {
		return "youtube";
	}
	

	@Override
	public void loadWidget(JsonObject data, FileSystemStructure.FileType fileType, String root) {
		// Marked initialized on load whatever the data holds, including a missing URL.
		setInitialized(true);
	}

	@Override
	public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
			throws IOException, VignetteExistsException, UninitializedWidgetException {

		// getAsJsonObject throws IllegalStateException when the data is not a JSON object.
		JsonObject obj = data.getAsJsonObject();

		return obj;
	}


}
