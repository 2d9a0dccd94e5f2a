/*
 * Model for a bar-graph widget that holds an imports flag, an imports_from map and a series map as
 * loose key-value data, which Gson writes. Display settings are only read from JSON. loadWidget
 * marks the widget initialized and copies up to five optional colour keys into a
 * DisplaySettingsBarGraph. createWidget returns null.
 */
package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.FileSystemStructure.FileType;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.DisplaySettingsBarGraph;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

@WidgetTemplate(values = "bar-graph")
public class BarGraph extends Widget implements Serializable{ 

	private static final long serialVersionUID = 1L;

	
	@SerializedName("display_settings")
	@Expose(serialize=false)
	protected DisplaySettingsBarGraph displaySettings;
	
	@Expose
	private boolean imports;
	
	@SerializedName("imports_from")
	@Expose
	private HashMap<String,Object> imports_from;
	
	@Expose
	private HashMap<String,Object> series;
	
	/**
	 * Leaves both maps null and skips the position-taking superclass constructor.
	 */
	public BarGraph(){
		
	}
	
	public BarGraph(BarGraph t){
		// Maps are shared by reference with the source, so editing one widget's series changes the
		// other's.
		super(t.position,t.id);
		this.imports_from=t.imports_from;
		this.series = t.series;
		this.imports=t.imports;
		this.placeHolder = t.placeHolder;
		this.initialized = t.initialized;
	}
	
	public BarGraph(int position) {
		super(position);
		// Starts with empty maps and imports set to true.
		imports_from = new HashMap<String,Object>();
		series = new HashMap<String,Object>();
		imports = true;
		initialized = true;
	}

	public BarGraph(HashMap<String,Object> imports_from,boolean imports, HashMap<String,Object> series) {
		// The given maps are kept by reference.
		this.imports_from = imports_from;
		initialized = true;
		this.imports = imports;
		this.series = series;
		initialized = true;
	}

	public HashMap<String,Object> getImportsFrom() {
		return this.imports_from;
	}

	public void setImportsFrom(HashMap<String,Object> imports_from) {
		this.imports_from = imports_from;
	}
	
	public HashMap<String,Object> getSeries() {
		return series;
	}
	
	public void setSeries(HashMap<String,Object> series) {
		this.series = series;
	}

	public boolean getImports() {
		return imports;
	}
	
	public void setImports(boolean imp){
		imports = imp;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		
		return new DataFlavor[]{ new DataFlavor(Widget.class,"Widget")};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return new DataFlavor(Widget.class,"Widget").equals(flavor );
	}

	@Override
	public String getTemplateName() {
		return "bar-graph";
	}
	
	public void setDisplaySettings( DisplaySettingsBarGraph displaySettings )
	{
		this.displaySettings = displaySettings;
	}
	
	@Override
	public void loadWidget(JsonObject data, FileType vft, String root) {
		
		this.setInitialized(true);
		
		// Each colour key that is present is copied as a string; missing keys leave the new
		// settings object's own values.
		DisplaySettingsBarGraph settings = new DisplaySettingsBarGraph();
		if(data.has("color")){
			settings.setColor(data.get("color").getAsString());
		}
		if(data.has("click_color")){
			settings.setClickColor(data.get("click_color").getAsString());
		}
		if(data.has("error_color")){
			settings.setErrorColor(data.get("error_color").getAsString());
		}	
		if(data.has("time_text_color")){
			settings.setTimeTextColor(data.get("time_text_color").getAsString());
		}
		if(data.has("time_bg_color")){
			settings.setTimeBgColor(data.get("time_bg_color").getAsString());
		}
		this.setDisplaySettings(settings);

	}

	@Override
	public JsonObject createWidget(JsonElement data,FileSystemStructure structure) throws IOException,
			VignetteExistsException, UninitializedWidgetException {
		return null;
	}
}
