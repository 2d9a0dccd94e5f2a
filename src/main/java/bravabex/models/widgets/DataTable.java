/*
 * Describes a data table: a title, a list of Column objects, a row count kept as a string, and
 * import and export link names. All of its state is in the exposed fields, so loadWidget only
 * flags the widget initialized, and createWidget writes no files and returns null. It can also act
 * as a transfer object for drag and drop. It offers one flavor, whose representation class is
 * Widget, and hands itself over as the data.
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
import bravabex.models.widgets.helpers.Column;
import bravabex.models.widgets.helpers.ExportsTo;
import bravabex.models.widgets.helpers.ImportsFrom;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

@WidgetTemplate(values = "data-table")
public class DataTable extends Widget implements ImportsFrom, ExportsTo, Serializable {
    private static final long serialVersionUID = 1L;
    
    @SerializedName("imports_from")
    @Expose
    private String imports_from;
    @SerializedName("exports_to")
    @Expose
    private String exports_to;
    @Expose
    private String title;
    @Expose
    private ArrayList<Column> columns;
    @Expose
    private String rows;

    /**
     * Leaves every field null, including columns, so columns must be set before getColumn is
     * called.
     */
    public DataTable() {
    }

    /**
     * Fields are copied by reference, so the copy and the original share one columns list, and
     * changing one table's columns changes the other's.
     */
    public DataTable(DataTable t) {
        super(t.position, t.id);
        this.imports_from = t.imports_from;
        this.exports_to = t.exports_to;
        this.title = t.title;
        this.columns = t.columns;
        this.rows = t.rows;
        this.initialized = t.initialized;
        this.placeHolder = t.placeHolder;
    }
    
    /**
     * Starts with empty link names, no columns and a row count of "0". The widget is already
     * marked initialized, so it needs no load step.
     */
    public DataTable(int position) {
        super(position);
        this.imports_from = "";
        this.exports_to = "";
        this.title = "";
        this.columns = new ArrayList<Column>();
        this.rows = "0";
        this.initialized = true;
    }

    /**
     * Uses the given column list as is, without copying it, and marks the table initialized.
     */
    public DataTable(String title, ArrayList<Column> columnNames, String numRows, String imports_from, String exports_to, int position) {
        super(position);
        this.title = title;
        this.columns = columnNames;
        this.exports_to = exports_to;
        this.rows = numRows;
        this.imports_from = imports_from;
        this.initialized = true; 
    }
    
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public ArrayList<Column> getColumns() {
        return this.columns;
    }

    public void setColumns(ArrayList<Column> columns) {
        this.columns = columns;
    }
    
    public String getNumRows() {
        return this.rows;
    }

    // Returns the column at the index, appending a new column if it does not exist yet
    public Column getColumn(int i) {
        Column c;

        // Any index outside the list, including a negative one, appends exactly one new column at
        // the end instead of padding up to the index. For example, with two columns, getColumn(5)
        // adds one column at index 2 and returns it.
        try {
            c = this.columns.get(i);
        } catch(IndexOutOfBoundsException e) {
            c = new Column();
            this.columns.add(c);
        }

        return c;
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
    public String getExportsTo() {
        return this.exports_to;
    }

    @Override
    public void setExportsTo(String exportsTo) {
        this.exports_to = exportsTo;
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // Ignores the requested flavor and returns this table itself, not a copy.
        return this;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {new DataFlavor(Widget.class, "Widget") };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // DataFlavor equality is decided by MIME type and representation class, so the "Widget"
        // label does not affect the match.
        return new DataFlavor(Widget.class, "Widget").equals(flavor);
    }

    @Override
    public String getTemplateName() {
        return "data-table";
    }
 
    @Override
    public void loadWidget(JsonObject data, FileSystemStructure.FileType vft, String root) {
        // Nothing is read from data or the filesystem, because every field already came in through
        // the JSON.
        setInitialized(true);
    }
    
    @Override
    public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
            throws IOException, VignetteExistsException, UninitializedWidgetException {
        return null;
    }
}
