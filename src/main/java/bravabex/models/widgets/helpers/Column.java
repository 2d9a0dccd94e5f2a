/*
 * Plain data holder for one column description, filled and written by Gson through its annotated
 * fields; each getter and setter passes the value straight through with no check or copy.
 */
package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Column {

    @Expose
    private String title;

    @Expose
    private String type;

    /**
     * The JSON key is data, while the Java field and its accessors use the names custom_data and
     * CustomData.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<String> custom_data;

    @Expose
    private String imports_from;

    @Expose
    private String imports_column;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this column; it
     * stays null until set or read from JSON.
     */
    public ArrayList<String> getCustomData() {
        return custom_data;
    }

    public void setCustomData(ArrayList<String> data) {
        this.custom_data = data;
    }

    public String getImports_column() {
        return imports_column;
    }

    public void setImports_column(String imports_column) {
        this.imports_column = imports_column;
    }

    public String getImports_from() {
        return imports_from;
    }

    public void setImports_from(String imports_from) {
        this.imports_from = imports_from;
    }
}
