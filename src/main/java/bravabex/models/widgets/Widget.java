package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import bravabex.Application;
import bravabex.exceptions.ErrorHandler;
import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.presentation.widgets.WidgetForm;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;

/**
 * Base of all widgets. Every widget is transferable under a single "Widget" flavor, so any widget
 * can be dragged with the same handling.
 */
public abstract class Widget implements Serializable, Transferable {

	private static final long serialVersionUID = 1L;

	@Expose
	protected String id = null;

	/**
	 * Position, placeholder and initialized state can be read from JSON but are not written back
	 * out.
	 */
	@Expose(serialize = false)
	protected int position;
	
	@Expose(serialize = false)
	protected boolean placeHolder;

	@Expose(serialize = false)
	protected boolean initialized = false;

	/**
	 * Every constructor starts the widget as a placeholder, and subclasses clear the flag once
	 * they have content.
	 */
	public Widget() {
		placeHolder =true;
	}

	public Widget (int position){
		placeHolder =true;
		this.position = position;
	}

	public Widget (int position, String id){
		placeHolder =true;
		this.position = position;
		this.id = id;
	}

	/**
	 * The form argument is ignored.
	 */
	public Widget (int position, String id, WidgetForm form){
		this(position, id);
	}

	/**
	 * Loads the widget from a save.
	 * @param data The JsonObject to load the data from.
	 * @param fileType The file type that this widget is being loaded from.
	 * @param root The absolute path of the save.
	 */
	public abstract void loadWidget(JsonObject data, FileSystemStructure.FileType fileType, String root);


	/**
	 * Writes the widget's data into the save, copying any resources it needs.
	 * @param data The serialized widget data.
	 * @param structure The file system structure of the save.
	 * @return The JSON object to store for this widget.
	 */
	public abstract JsonObject createWidget(JsonElement data, FileSystemStructure structure) throws IOException, VignetteExistsException, UninitializedWidgetException;



	public boolean isInitialized() {
		return initialized;
	}

	// Compares canonical paths, so ".." segments and links are resolved first. The trailing
	// separator on the prefix stops "/a/bc" from counting as inside "/a/b". An IOException counts
	// as outside.
	protected static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies w through a public constructor that takes its own class. Null input gives null. A
	 * subclass without such a constructor reports an error through the application frame and
	 * returns null.
	 */
	public static Widget initialiseWidget(Widget w){
		if(w == null){
			return null;
		}
		Widget newWidget = null;
		try{
			// copy through the subclass's copy constructor
			Constructor< ? extends Widget> cons = w.getClass().getConstructor(w.getClass());
			newWidget = cons.newInstance(w);
		} catch (Exception e){
			ErrorHandler.handleSystemError(Application.getInstance().getGui().getFrame(), e);
		}

		return newWidget;
	}

	public void setInitialized(boolean flag){
		initialized = flag;
	}
	
	public String getId(){
		return id;
	}

	public void setId(String projectName) {
		this.id = projectName;
	}
	
	public abstract String getTemplateName();

	public void setWidgetPoistion(int position){
		this.position = position;
	}

	public int getWidgetPosition(){
		return this.position;
	}

	public void setPlaceHolder(boolean placeHolder){
		this.placeHolder = placeHolder;
	}

	public boolean getPlaceHolder(){
		return placeHolder;
	}
	
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Both sides build the flavor the same way, so they compare equal by MIME type.
		return new DataFlavor[]{new DataFlavor(Widget.class, "Widget")};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return new DataFlavor(Widget.class, "Widget").equals(flavor);
	}
}
