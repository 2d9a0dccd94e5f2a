/*
 * Models a table widget holding a title, column names, equation strings and an imports_from value
 * reached through the ImportsFrom interface. All of its state lives in the exposed fields:
 * loadWidget only marks the widget initialized, and createWidget writes nothing and returns null.
 */
package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.ImportsFrom;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@WidgetTemplate(values = { "table" })
public class Table extends Widget implements ImportsFrom,  Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("imports_from")
	@Expose
	private String imports_from;
	

	@Expose
	private String title;
	@Expose
	private List<String> columns; 
	@Expose
	private List<String> equations;
	
	// Leaves every field of this class null.
	public Table() {}

	// The copy shares the columns and equations lists with t rather than copying them.
	public Table(Table t) {
		super(t.position, t.id);
		this.imports_from = t.imports_from;
		this.title = t.title;
		this.columns = t.columns;
		this.equations = t.equations;
		this.initialized = t.initialized;
		this.placeHolder = t.placeHolder;
	}
	
	// A fresh table starts with empty strings and empty LinkedLists, so the getters return
	// non-null values.
	public Table(int position) {
		super(position);
		this.imports_from = "";
		this.title = "";
		this.columns = new LinkedList<String>();
		this.equations = new LinkedList<String>();
		this.initialized = true;
	}

	public Table(String title, List<String> columnNames, List<String> equations, String imports_from, int position) {
		super(position);
		this.title = title;
		// The given lists are stored as they are, so the caller's later changes show up in this
		// table.
		this.columns = columnNames;
		this.equations = equations;
		this.imports_from = imports_from;
		this.initialized = true;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getColumns() {
		return this.columns;
	}
	
	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
	
	public List<String> getEquations() {
		return this.equations;
	}
	
	public void setEquations(List<String> equations) {
		this.equations = equations;
	}

	@Override
	public String getImportsFrom() {
		return this.imports_from;
	}
	
	@Override
	public void setImportsFrom(String importsFrom) {
		this.imports_from = importsFrom;
	}
	
	@Override
	public Object getTransferData(DataFlavor arg0)
			throws UnsupportedFlavorException, IOException {
		// Returns this table for any flavor, so the clipboard holds a reference rather than a
		// copy.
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
	public String getTemplateName() {
		return "table";
	}

	@Override
	public void loadWidget(JsonObject wid, FileSystemStructure.FileType vft, String map_save_dir){
			// Reads no files; it only marks the widget initialized.
			this.setInitialized(true);
	}
	
	@Override
	public JsonObject createWidget(JsonElement wid_data, FileSystemStructure wid_creator) throws IOException,
	VignetteExistsException, UninitializedWidgetException {
		// Returns null with no file output.
		return null;
	}
}
