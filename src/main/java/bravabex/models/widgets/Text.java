/*
 * Models a block of HTML text shown as a widget. createWidget hands the content to the file system
 * structure as a Text file named <id>.html, and loadWidget reads a file of that name from
 * resources/Text back into content. The id therefore has to be the same when saving and loading.
 */
package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import bravabex.exceptions.ErrorHandler;
import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Scanner;

@WidgetTemplate(values = { "text-html", "text", "text-full" })
public class Text extends Widget implements Serializable {

	/**
	 * To satisfy our serializable need.
	 */
	private static final long serialVersionUID = 1L;

	@Expose(serialize= false) // We don't serialize an actual "text" because we output the HTML file that is stored in ./resources/Text/{ID}.html
	private String content = 	"<div style=\"padding: 30px; font-size:medium; font-weight: bold\">\n" + 
										"Delete this sentence and replace it with your text.\n" +
									"</div>";
	
	public Text() {}

	public Text(Text t) {
        super(t.position, t.id);
        this.content = t.content;
        this.initialized = t.initialized;
        this.placeHolder = t.placeHolder;
    }
	
	public Text(String textContent, int position, String id) {
		// The id is built as "P" + id + "_W" + position, e.g. "P3_W2"; this constructor does not
		// set initialized.
		super(position, "P" + id + "_W" + position);
		this.content = textContent;
	}

	public Text(int position) {
		super(position);
	}

	public String getContent() {
		return this.content;
	}
	
	public void setContent(String textContent) {
		this.content = textContent;
	}

	@Override
	public String getTemplateName() {
		// Always returns "text-html", whichever of the three names in the WidgetTemplate
		// annotation applied.
		return "text-html";
	}

	@Override
	public Object getTransferData(DataFlavor arg0)
			throws UnsupportedFlavorException, IOException {
		// Returns this widget for any requested flavor, so the clipboard holds a reference.
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { new DataFlavor(Widget.class, "Widget") };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor arg0) {
		return new DataFlavor(Widget.class, "Widget").equals(arg0);
	}

	@Override
	public void loadWidget(JsonObject wid, FileSystemStructure.FileType vft, String map_save_dir){
		// Load the content from the widget's HTML file
		String url = map_save_dir + File.separator + vft.getDirectory() + File.separator + "resources" + File.separator + "Text" + File.separator + this.getId() + ".html";
		File f = new File(url);
		String html;
		try {
			// Reads the whole file as one token. An empty file reads as empty text.
			Scanner scanner = new Scanner( f ).useDelimiter("\\Z");
			html = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			this.setContent(html);
			if (html != null) {
				this.setInitialized(true);
			}
		} 
		catch (FileNotFoundException e){
			// A missing file is reported to the user with a null first argument, leaving content
			// at its default or earlier text and initialized unchanged.
			ErrorHandler.handleUserError(null, "File not found: " + e.getMessage());
		}
	}
	
	@Override
	public JsonObject createWidget(JsonElement wid_data, FileSystemStructure wid_creator) throws IOException,
	VignetteExistsException, UninitializedWidgetException {
		// Writes the content as <id>.html under the Text file type; null is returned because the
		// file is the only output.
		wid_creator.putFile(FileSystemStructure.FileType.Text, this.getId()+".html", this.getContent(), true);
		return null;
	}

}
