/*
 * Extends the analysis widget with the names of all objects and a display mode. Its copy
 * constructor also copies the inherited track locations, instructions and hint. Its createWidget
 * overload takes a Gson instance, writes track locations into the saved object, and adds default
 * display settings for the small-point display. Two enums give the display and track values, and
 * Tracks matches its constant names from strings ignoring case.
 */
package bravabex.models.widgets;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.DisplaySettings;

import java.io.IOException;

import org.apache.commons.lang3.text.WordUtils;

@WidgetTemplate(values = "x-y-analysis")
public class XYAnalysis extends Analysis {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the same property name that createWidget writes the track locations under.
	 */
	public static final String PROP_TRACK_LOCATION = "track_locations";

	@SerializedName("all_objects")
	@Expose
	private String[] allObjects;

	@Expose
	private String displays;

	public static enum Displays {
		POINT,
		HORIZONTAL,
		VERTICAL,
		SMALLPOINT,
	}

	public static enum Tracks {
		ANY,
		CIRCLE,
		MULTI_ANY,
		MULTI_CIRCLE,
		MULTI_ANY_SEQ,
		MULTI_CIRCLE_SEQ;

		@Override
		public String toString(){
			// Replaces underscores with spaces and lowercases the result, so MULTI_CIRCLE_SEQ
			// prints as "multi circle seq".
			return WordUtils.capitalizeFully(name().replace('_', ' '), ' ').toLowerCase();
		}

		/**
		 * A Tracks value matches only itself. A string matches when it equals the constant name
		 * ignoring case, so "multi_any" matches MULTI_ANY while its printed form "multi any" does
		 * not.
		 */
		public boolean equalsString(Object o){
			if(o instanceof Tracks){
				if((Tracks) o == this){
					return true;
				} else {
					return false;
				}
			} else if (o instanceof String){
				String s = (String)o;
				return s.equalsIgnoreCase(this.name());
			} else {
				return false;
			}
		}
	}

	public XYAnalysis(int position, String projectName) {
		// For project "Demo" at position 3 the id is "PDemo_W3_Analysis".
		super(position, "P" + projectName + "_W" + position + "_" + "Analysis");

	}

	public XYAnalysis(int position){
		super(position);
	}

	public XYAnalysis(XYAnalysis a){
		super(a);
		this.allObjects = a.allObjects;
		this.displays = a.displays;
		this.trackLocations = a.trackLocations;
		this.instructions = a.instructions;
		this.hint = a.hint;

	}

	public String getDisplays() {
		return displays;
	}

	public void setDisplays(String displays) {
		this.displays = displays;
	}

	public String[] getAllObjects() {
		return allObjects;
	}

	public void setAllObjects(String[] allObjects) {
		this.allObjects = allObjects;
	}

	public void loadWidget(JsonObject data, Gson gson) {


	}

	public JsonObject createWidget(JsonElement data, FileSystemStructure structure, Gson gson) throws IOException,
	VignetteExistsException, UninitializedWidgetException {
		JsonObject obj = data.getAsJsonObject();

		JsonElement track_loc = gson.toJsonTree(getTrack_locations(true));

		// Adds a default DisplaySettings only when none is set and displays holds exactly
		// "SMALLPOINT", the enum's own name. With no display settings, a null displays throws
		// NullPointerException.
		if(this.getDisplaySettings() == null && this.getDisplays().equals(Displays.SMALLPOINT.toString())){
			obj.add("display_settings", gson.toJsonTree(new DisplaySettings()));
		}

		// Overwrites any track_locations already in the serialized data with the tree built from
		// getTrack_locations(true).
		obj.add("track_locations", track_loc);


		return obj;
	}
}
