/*
 * Models a login widget: a list of login fields, an export target, a question prompt, a
 * custom-formatting flag and intro HTML kept outside the JSON. createWidget hands the intro to the
 * file system structure as a Text file named after the widget id. loadWidget reads a file of that
 * name from resources/Text under the save directory. The clipboard methods let a Login be
 * transferred as a Widget data flavor.
 */
package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.exceptions.ErrorHandler;
import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.LoginField;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Scanner;

@WidgetTemplate(values = { "login" })
public class Login extends Widget implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	private ArrayList<LoginField> fields;
	// Gson reads this field but never writes it, so the intro reaches disk only through the HTML
	// file.
	@Expose(serialize = false)
	private String loginIntro;
	@Expose
	private boolean custom_formatting = false;
	
	@SerializedName("exports_to")
	@Expose
	private String exportsTo;

	@SerializedName("question_prompt")
	@Expose
	private String questionPrompt;
	
	public Login() {}

	// Copy constructor; the fields list is assigned, not copied, so the copy and the source share
	// one ArrayList and edits through either show in both.
	public Login(Login l) {
		super(l.position, l.id);
		this.fields = l.fields;
		this.loginIntro = l.loginIntro;
		this.exportsTo = l.exportsTo;
		this.initialized = l.initialized;
		this.placeHolder = l.placeHolder;
		this.custom_formatting = l.custom_formatting;
		this.questionPrompt = l.questionPrompt;
	}

	public Login(int position, String id) {
		// Builds the id from the page id and position, e.g. id "3" at position 2 gives "P3_W2";
		// the same id names the intro HTML file.
		super(position, "P" + id + "_W" + position);
	}

	public Login(int position) {
		super(position);
	}

	public void setExportsTo(String exportsTo) {
		this.exportsTo = exportsTo;
	}

	public String getExportsTo() {
		return this.exportsTo;
	}
	
	public void setFields(ArrayList<LoginField> fields) {
		this.fields = fields;
	}

	public ArrayList<LoginField> getFields() {
		return this.fields;
	}

	public void setLoginIntro(String loginIntro) {
		this.loginIntro = loginIntro;
	}

	public String getLoginIntro() {
		return this.loginIntro;
	}
	
	public void setCustomFormatting(boolean isCustom) {
		this.custom_formatting = isCustom;
	}
	
	public boolean getCustomFormatting() {
		return this.custom_formatting;
	}

	public String getQuestionPrompt() {
        return questionPrompt;
    }

    public void setQuestionPrompt(String questionPrompt) {
        this.questionPrompt = questionPrompt;
    }

	@Override
	public String getTemplateName() {
		return "login";
	}

	// The following methods are needed by the clipboard
	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// Returns this widget itself for any flavor passed in, so the clipboard holds a reference
		// rather than a copy.
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { new DataFlavor(Widget.class, "Widget") };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return new DataFlavor(Widget.class, "Widget").equals(flavor);
	}

	@Override
	public void loadWidget(JsonObject wid, FileSystemStructure.FileType vft, String map_save_dir){
		// Load the intro text from the widget's HTML file
		String url = map_save_dir + File.separator + vft.getDirectory() + File.separator + "resources" + File.separator + "Text" + File.separator + this.getId() + ".html";
		File f = new File(url);
		String html;
		try {
			// The \\Z delimiter makes next() return the whole file as one token. An empty file
			// reads as empty text.
			Scanner scanner = new Scanner( f ).useDelimiter("\\Z");
			html = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			this.setLoginIntro(html);
			if (html != null || !this.getFields().isEmpty()) {
				this.setInitialized(true);
			}
		    
		} 
		catch (FileNotFoundException e){
			// A missing file is reported to the user with a null first argument; the intro and
			// initialized state stay as they were.
			ErrorHandler.handleUserError(null, "File not found: " + e.getMessage());
		}
	}
	
	@Override
	public JsonObject createWidget(JsonElement wid_data, FileSystemStructure wid_creator) throws IOException,
	VignetteExistsException, UninitializedWidgetException {
		// Writes the intro under the Text file type as <id>.html, passing true as the last flag;
		// null is returned because the file is the only output.
		wid_creator.putFile(FileSystemStructure.FileType.Text, this.getId()+".html", this.getLoginIntro(), true);
		return null;
	}
}
