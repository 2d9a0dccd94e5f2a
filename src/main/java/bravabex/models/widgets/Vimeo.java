/*
 * Models an embedded Vimeo widget that holds only a URL and an autoplay flag, which Gson writes as
 * they are. Loading marks it initialized without reading the data, and saving returns the
 * serialized object unchanged, so no files are copied.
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

@WidgetTemplate(values = "vimeo")

public class Vimeo extends Widget implements Serializable {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private String url;
	
	/**
	 * Autoplay starts on for every constructor except the copy, which takes the source's value.
	 */
	@Expose
	private boolean autoplay = true;

	public Vimeo(){
		
	}
	
	/**
	 * Copies position, id, URL, autoplay and the initialized and placeholder flags, so the copy
	 * matches the source field for field.
	 */
	public Vimeo(Vimeo v){
		super(v.position, v.id);
		this.url = v.url;
		this.setAutoplay(v.isAutoplay());
		this.initialized = v.initialized;
		this.placeHolder = v.placeHolder;
	}
	
		
	public Vimeo(int position) {
		super(position);
	}

	public String getVimeoURL() {
		return url;
	}

	public void setVimeoURL(String picURL) {
		this.url = picURL;
	}

	public boolean isAutoplay() {
		return autoplay;
	}

	public void setAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// The widget itself is the transfer payload, so a drop receives this object and not a
		// copy.
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[]{new DataFlavor(Widget.class, "Widget")};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return new DataFlavor(Widget.class, "Widget").equals(flavor);
	}

	@Override
	public String getTemplateName() {
		return "vimeo";
	}
	
	@Override
	public void loadWidget(JsonObject data, FileSystemStructure.FileType fileType, String root) {
		// Any loaded Vimeo widget counts as initialized, even one whose URL is null.
		setInitialized(true);
	}

	@Override
	public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
			throws IOException, VignetteExistsException, UninitializedWidgetException {

		// The data must be a JSON object or getAsJsonObject throws IllegalStateException.
		JsonObject obj = data.getAsJsonObject();

		return obj;
	}



}
