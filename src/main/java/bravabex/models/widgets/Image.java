package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.FileSystemStructure.FileType;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * This class defines the static structure of an image widget
 */
@WidgetTemplate(values = "image")
public class Image extends Widget implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The local path is not serialized. createWidget puts the exported location into the JSON
	 * "url" instead.
	 */
	@Expose(serialize = false)
	private String path;
	
	@Expose
	private boolean image_scroll;
	@Expose
	private double image_scale;
	
	
	/**
	 * Constructs a blank image object.
	 */
	public Image() {
		
	}
	
	/**
	 * Constructs a new image object from an Image
	 * @param i	Image to copy
	 */
	public Image(Image i) {
	  super(i.position, i.id);
	  this.path = i.path;
	  this.initialized = i.initialized;
	  this.placeHolder = i.placeHolder;
	  this.image_scroll = i.image_scroll;
	  this.image_scale = i.image_scale;
	}

	
	/**
	 * Overloaded constructor that defines an image with the given picURL.
	 * @param filePath	A String that contains the image URL
	 * @param position	position of the widget
	 * @param id	Id of the widget
	 */
	public Image(String filePath, int position, String id) {
		// The ID adds an "_image" suffix. For example, id "3" at position 2 gives "P3_W2_image".
		super(position, "P" + id + "_" + "W" + position + "_image");
		setImageURL(filePath);
		image_scroll = false;
		image_scale = 1;
		// Only a non-null path marks the image initialized.
		if (filePath != null) {
			this.initialized = true;
		}
	}
	
	public Image(int position) {
		super(position);
	}
	
	/**
	 * Returns the URL of the image
	 * @return A String that represents this Image's URL
	 */
	public String getImageURL() {
		return this.path;
	}
	
	/**
	 * Sets the URL of the image
	 * @param picURL A String that contains the image URL
	 */
	public void setImageURL(String picURL) {
		System.out.println("Setting url: " + picURL);
		this.path = picURL;
	}
	
	public boolean isImageScroll() {
		return image_scroll;
	}

	public void setImageScroll(boolean image_scroll) {
		this.image_scroll = image_scroll;
	}

	public double getImageScale() {
		return image_scale;
	}

	public void setImageScale(double image_scale) {
		this.image_scale = image_scale;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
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
		return "image";
	}

	@Override
	public void loadWidget(JsonObject data, FileType vft, String root) {
		File tempFile = new File(data.get("url").getAsString());
		String url = tempFile.getPath();
		if (System.getProperty("path.separator").equals("\\\\")) {
			url = url.replaceAll("/", "\\");
		} else {
			url = url.replaceAll("\\\\", "/");
		}
		File baseDir = new File(root + File.separator + vft.getDirectory());
		// The JSON "url" is resolved relative to root/<type directory>.
		String fullPath = root + File.separator + vft.getDirectory() + File.separator + url;
		// A path that resolves outside the type directory is not applied, so any earlier URL is
		// kept.
		if (isInside(baseDir, new File(fullPath))) {
			this.setImageURL(fullPath);
		}
		// The widget is initialized whenever some URL is present, even one set before this load.
		if (this.getImageURL() != null) {
	    this.setInitialized(true);
	  }
	}

	@Override
	public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
			throws IOException, VignetteExistsException, UninitializedWidgetException {
		// Requires an image URL, because new File(null) throws NullPointerException.
		File source = new File(this.getImageURL());	
		structure.copyFile(FileType.Image, source.getName().replace(" ", "_"), source, true);
		JsonObject obj = data.getAsJsonObject();
		// Uses the same underscore name as the copy so the JSON matches the stored file. For
		// example, "my pic.png" becomes resources/Image/my_pic.png, with the platform separator.
		obj.addProperty("url", "resources" + File.separator + "Image" + File.separator  + source.getName().replace(" ", "_"));
		return obj;
	}


}
