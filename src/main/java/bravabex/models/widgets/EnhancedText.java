package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.exceptions.ErrorHandler;
import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.FileSystemStructure.FileType;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.EnhancedField;
import bravabex.models.widgets.helpers.ExportsTo;
import bravabex.models.widgets.helpers.ImportsFrom;
import bravabex.models.widgets.helpers.Popup;
import bravabex.models.widgets.helpers.VimeoObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

/**
 * EnhancedText is a class which defines the static structure of an 
 * EnhancedText object, including text, formatting information, questions,
 * and video embedding. 
 */
@WidgetTemplate(values = {"enhanced-text", "show-enhanced-text"})
public class EnhancedText extends Widget implements ImportsFrom, ExportsTo, Serializable, Branchable{
	private static final long serialVersionUID = 1L;
	@SerializedName("exports_to")
	@Expose
	private String exportsTo;
	@SerializedName("imports_from")
	@Expose
	private String importsFrom;
	@Expose
	private boolean custom_formatting;
	// Content is not written to the JSON. createWidget writes it to its own .html file, and
	// loadWidget reads it back from there.
	@Expose(serialize=false)
	private String content = "";
	@Expose
	private boolean prevent_back;
	@SerializedName("question_prompt")
	@Expose
	private String questionPrompt;	
	@Expose
	private ArrayList<String> images;
	@Expose
	private ArrayList<VimeoObject> vimeos;
	@Expose(serialize = false)
	private HashMap<String, String> fNFPMap;
	@Expose
	private ArrayList<EnhancedField> fields = new ArrayList<EnhancedField>();
	@Expose
	private Popup popup;

	// imgDir is set only when loading an imported vignette. image_paths is not serialized and is
	// rebuilt from imgDir and images when it is null.
	@Expose(serialize=false)
	private String imgDir;
	
	@Expose(serialize = false)
	private ArrayList<String> image_paths;
	
	/**
	 * A copy constructor used to perform a shallow copy
	 * of an EnhancedText object
	 * @param et	EnhancedText object to copy
	 */
	public EnhancedText(EnhancedText et) {
		// Shallow copy: fields, images, image_paths, vimeos and popup are shared references, so
		// changing them through either object affects both.
		super(et.position, et.id);
		this.fields = et.fields;
		this.exportsTo = et.exportsTo;
		this.initialized = et.initialized;
		this.placeHolder = et.placeHolder;
		this.content = et.content;
		this.exportsTo = et.exportsTo;
		this.importsFrom = et.importsFrom;
		this.custom_formatting = et.custom_formatting;
		this.prevent_back = et.prevent_back;
		this.questionPrompt = et.questionPrompt;
		this.images = et.images;
		this.image_paths = et.image_paths;
		this.imgDir = et.imgDir;
		this.vimeos = et.vimeos;
		this.popup = et.popup;
	}
	
	/**
	 * Constructs an EnhancedText widget whose ID is built from
	 * the given id and the position.
	 * @param position	Position of the widget
	 * @param id		ID used to build the widget's ID
	 */
	public EnhancedText(int position, String id) {
		// The ID combines the given id and the position. For example, id "3" at position 2 gives
		// "P3_W2".
		super(position, "P" + id + "_" + "W" + position);
	}
	
	/**
	 * Constructs EnhancedText widget at specified position
	 * @param position Position of widget
	 */
	public EnhancedText(int position) {
		super(position);
	}
	

	/**
	 * Sets the id or label of this widget's target. I.e. this
	 * widget will write to the variable with name exportsTo.
	 * @param exportsTo	Widget variable that this widget writes to
	 */
	@Override
	public void setExportsTo(String exportsTo) {
		this.exportsTo = exportsTo;
	}
	
	/**
	 * Gets the id or label of the variable that this widget writes to
	 * @return exportsTo	String name of variable that widget writes to
	 */
	@Override
	public String getExportsTo() {
		return this.exportsTo;
	}
	
	/**
	 * Import from the variable labeled importsFrom
	 * @param importsFrom String label of widget variable
	 */
	@Override
	public void setImportsFrom(String importsFrom) {
		this.importsFrom = importsFrom;
	}
	
	/**
	 * Gets the id or label of the variable that this widget imports from
	 * @return importsFrom String name of variable that widget imports from
	 */
	@Override
	public String getImportsFrom() {
		return this.importsFrom;
	}
	
	/**
	 * Sets whether the given widget is in default mode or custom mode. 
	 * @param custom True for custom mode, false for default
	 */
	public void setCustom(boolean custom) {
		this.custom_formatting = custom;
	}
	
	/**
	 * Returns true or false depending on whether the widget is in custom
	 * or default mode.
	 * @return True if widget in custom mode, false if in default mode
	 */
	public boolean getCustom() {
		return this.custom_formatting;
	}
	
	/**
	 * Sets the text of this widget.
	 * @param content The text this widget displays
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Returns the text of this widget.
	 * @return A string representation of the text this widget displays
	 */
	public String getContent() {
		return this.content;
	}
	
	/**
	 * Sets the list of fields of this widget.
	 * @param fields	List of EnhancedField objects associated with this widget
	 */
	public void setFields(ArrayList<EnhancedField> fields) {
		this.fields = fields;
	}
	
	/**
	 * Returns the list of fields of this widget.
	 * @return fields	List of EnhancedField objects associated with this widget
	 */
	public ArrayList<EnhancedField> getFields() {
		return this.fields;
	}
	
	/**
	 * Returns flag which indicates if back button is
	 * disabled on the page containing this EnhancedText
	 * object
	 * @return	True if back button disabled
	 */
	public boolean getPreventBack() {
		return prevent_back;
	}
	
	/**
	 * Sets back button to no longer be active on a page
	 * containing this EnhancedText object
	 * @param prevent_back	True if back button disabled
	 */
	public void setPreventBack(boolean prevent_back) {
		this.prevent_back = prevent_back;
	}
	
	/**
	 * Returns the question prompt for this enhanced text
	 * @return The verbal prompt for this question
	 */
	public String getQuestionPrompt() {
		return questionPrompt;
	}
	
	/**
	 * Sets the question prompt for this enhanced text 
	 * @param questionPrompt The verbal prompt for this question
	 */
	public void setQuestionPrompt(String questionPrompt) {
		this.questionPrompt = questionPrompt;
	}
	
	/**
	 * Returns an Arraylist of Strings which
	 * store the filename of images for
	 * the IMAGE variable in the text
	 * @return image filenames
	 */
	public ArrayList<String> getImages() {
		return images;
	}
	
	/**
	 * Sets the images arraylist that hold image filenames
	 * for the IMAGE vaiable in the text
	 * @param images All images to write to files
	 */
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	
	/**
	 * Gets the picture URLs to use when building the vignette
	 * @return	List of URLs to the images
	 */
	public ArrayList<String> getImagePaths() {
		return image_paths;
	}
	
	/**
	 * Sets the picture URLs to use when building the vignette
	 * @param image_urls The URLs to use
	 */
	public void setImagePaths(ArrayList<String> image_urls) {
		this.image_paths = image_urls;
	}
	
	/**
	 * Returns the list of VimeoObjects for the VIMEO variable in the text
	 * @return vimeo objects
	 */
	public ArrayList<VimeoObject> getVimeos() {
		return vimeos;
	}
	
	/**
	 * Sets the list of VimeoObjects for the VIMEO vaiable in the text
	 * @param vimeos Vimeo objects to add to widget
	 */
	public void setVimeos(ArrayList<VimeoObject> vimeos) {
		this.vimeos = vimeos;
	}
	
	/**
	 * Sets the popup
	 * @param popup The popup with text and a vimeo video
	 */
	public void setPopup(Popup popup) {
		this.popup = popup;
	}
	
	/**
	 * Gets the popup
	 * @return popup The popup with text and a vimeo video
	 */
	public Popup getPopup() {
		return popup;
	}
	
	/**
	 * Returns the String identifier for the underlying HTML template 
	 * for this class.
	 * @return A String representing the underlying template name
	 *  	("enhanced-text")
	 */
	@Override
	public String getTemplateName() {
		return "enhanced-text";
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

	public HashMap<String, String> getfNFPMap() {
		return fNFPMap;
	}

	public void setfNFPMap(HashMap<String, String> fNFPMap) {
		this.fNFPMap = fNFPMap;
	}

	// True only when the first branched field has two or more branch pages and none of them is
	// null. A single page, or no branched field at all, counts as not branched.
	public boolean isEnhancedBranched() {
		List answerPages = getBranchPages();
		
		if (answerPages == null || answerPages.isEmpty()
				|| answerPages.contains(null) || answerPages.size() == 1) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public List<String> getBranchPages() {
		// Only the first field flagged as branched supplies the pages. The flag is a Boolean that
		// may be null, so it is checked before unboxing.
		for (EnhancedField field : fields) {
			if (field.getIsBranched() != null && field.getIsBranched()) {
				return field.getBranchPages();
			}
		}
		
		// Returns a fresh empty list rather than null when no field is branched. Changing that
		// list does not affect any field.
		return new ArrayList<String>();
	}

	@Override
	public void setBranchPages(List<String> answerPages) {
		// A null argument clears the pages on every field, not only on branched ones.
		if (answerPages == null) {
			for (EnhancedField ef : fields) {
				ef.setBranchPages(new ArrayList<String>());
			}
			
			return;
		}
		
		// A non-null list goes only to the first branched field, as the same reference. If no
		// field is branched, nothing is stored.
		for (EnhancedField ef : fields) {
			if (ef.getIsBranched() != null && ef.getIsBranched()) {
				ef.setBranchPages(answerPages);
				break;
			}
		}
	}

	
	
	@Override
	public void loadWidget(JsonObject data, FileSystemStructure.FileType vft, String root) {
		// Reads root/<type directory>/resources/Text/<id>.html. The name matches the id + ".html"
		// that createWidget writes.
		String url = root + File.separator + vft.getDirectory() + File.separator + "resources" + File.separator
									+ "Text" + File.separator + this.getId() + ".html";
		File file = new File(url);
		try {
			// The \Z delimiter makes the whole file a single token. An empty file leaves the
			// content as "".
			Scanner ETextScanner = new Scanner(file).useDelimiter("\\Z");
			String content = "";
			if (ETextScanner.hasNext()) {
				content = ETextScanner.next();
			}
			ETextScanner.close();
			this.setContent(content);
			this.setInitialized(true);
		} catch (FileNotFoundException e) {
			// A missing file is reported, not thrown. The widget stays uninitialized and its
			// content is unchanged.
			ErrorHandler.handleUserError(null, "File not found: " + e.getMessage());
		}
		// The image directory sits directly under root, not under the type directory. It ends with
		// a separator so that imgDir + name forms a path.
		if (vft == FileType.ImportVignette) {
			imgDir = root + File.separator + "resources" + File.separator + "Image" + File.separator;
		}
	}

	@Override
	public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
			throws IOException, VignetteExistsException, UninitializedWidgetException {
		// A null label is always rejected. An empty label is rejected only when the field has a
		// non-empty question and its type is not "display".
		for (EnhancedField f : fields) {
			if (f.getLabel() == null || (f.getLabel().isEmpty() 
					&& (f.getQuestion() != null && !f.getQuestion().isEmpty() && !f.getType().equals("display")))) {
				 throw new UninitializedWidgetException("Enhanced text - One or more fields is missing a name/label");
			}
		}

		structure.putFile(FileType.Text, this.getId() + ".html", this.getContent(), true);
		// With no paths and no imgDir, the text is saved but no images are copied. Otherwise paths
		// are built from the image names, skipping null names and names that resolve outside
		// imgDir.
		if (this.getImagePaths() == null) {
			if (imgDir == null || this.getImages() == null) {
				return null;
			}
			ArrayList<String> newImagePaths = new ArrayList<String>();
			for (String img : this.getImages()) {
				if (img != null && isInside(new File(imgDir), new File(imgDir + img))) {
					newImagePaths.add(imgDir + img);
				}
			}
			this.setImagePaths(newImagePaths);
		}
		for (String imgPath : this.getImagePaths()) {
			// paths already under resources/Image/ are not copied
			if (imgPath != null && !imgPath.isEmpty() && !imgPath.startsWith("resources/Image/")) {
				File source = new File(imgPath);
				// Spaces in copied file names become underscores. For example, "my pic.png" is
				// stored as "my_pic.png".
				structure.copyFile(FileType.Image, source.getName().replace(" ", "_"), source, true);
			}
		}
		return null;
	}
}
