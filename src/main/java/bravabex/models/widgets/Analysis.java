/*
 * Model for an x-y-analysis widget: it holds frame images, a tracking mode with its tracked
 * locations, and display options, and Gson writes or reads its @Expose fields. The Gson overload
 * of loadWidget reads a JSON description. It resolves the frame files under the root folder and
 * fills files (full paths) and frames (bare names) so that the two lists line up by index. For
 * circle tracking modes it also parses track_locations, and it gathers every optional display key
 * into one DisplaySettings. createWidget then copies files[i] into the widget's resource folder
 * under the name frames[i] and records resource_url in the output JSON. The transfer methods hand
 * over the widget itself for drag and drop.
 */
package bravabex.models.widgets;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.FileSystemStructure.FileType;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.DisplaySettings;
import bravabex.models.widgets.helpers.ExportsTo;
import bravabex.models.widgets.helpers.ObjectTrackerLocation;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Ties the class to the x-y-analysis template; getTemplateName returns the same literal.
 */
@WidgetTemplate(values = "x-y-analysis")
public class Analysis extends Widget implements ExportsTo,Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Bare frame file names, kept at the same index as their source path in files; createWidget
	 * uses them as the copied files' names.
	 */
	@Expose
	protected List<String> frames;
	
	/**
	 * Full source paths of the frames; Gson reads this field but does not write it.
	 */
	@Expose(serialize=false)
	protected List<String> files;
	
	/**
	 * Tracking mode, compared as a string against XYAnalysis.Tracks values to decide how
	 * track_locations is parsed and whether getTrack_locations copies.
	 */
	@Expose
	protected String tracks;
	
	@SerializedName("display_settings")
	@Expose(serialize=false)
	protected DisplaySettings displaySettings;
	
	@SerializedName("step_time")
	@Expose
	protected double step_time;
	
	@SerializedName("error_message")
	@Expose
	private String errorString = null;
	
	@SerializedName("exports_to")
	@Expose
	protected String exports_to;
	
	@Expose
	protected String instructions;
	
	@Expose
	protected String hint;
	
	@Expose
	@SerializedName("instructions_location")
	protected String instructionLocation;
	
	/**
	 * This and the other colour strings set through a Color argument hold the rgba(...) text built
	 * by colorToRGBA.
	 */
	@Expose
	protected String color;
	
	@Expose
	@SerializedName("click_color")
	protected String clickColor;
	
	@Expose
	@SerializedName("error_color")
	protected String errorColor;
	
	@Expose
	@SerializedName("point_size")
	protected double pointSize;
	
	@Expose
	@SerializedName("line_width")
	protected double lineWidth;
	
	@Expose
	@SerializedName("horiz_line_length")
	protected int horizLineLength;
	
	@Expose
	@SerializedName("scale_data")
	protected boolean isScaled;

	@Expose
	@SerializedName("scale_unit")
	protected String scale_unit;
	
	@Expose
	@SerializedName("change_origin")
	private boolean changeOrigin;
	
	@Expose
	@SerializedName("hide_time")
	private boolean hideTime;
	
	@Expose
	@SerializedName("scrub_bar_location")
	private String scrubBarLocation;
	
	@Expose
	@SerializedName("time_text_color")
	private String timeTextColor;
	
	@Expose
	@SerializedName("time_bg_color")
	private String timeBgColor;
		
	@Expose
	@SerializedName("arrow_options")
	private DisplaySettings.ArrowOptions arrowOptions;
	
	/**
	 * Starts empty rather than null, so callers can iterate it before any load.
	 */
	@SerializedName("track_locations")
	@Expose
	protected List<ObjectTrackerLocation> trackLocations = new ArrayList<ObjectTrackerLocation>();
	
	/**
	 * Zero means unset; getNumObjects turns it into 1.
	 */
	@Expose
	private int num_objects;

	/**
	 * Matches every character that is not an ASCII letter, digit or dot.
	 */
	private static final String SAFE_NAME_PATTERN = "[^A-Za-z0-9\\.]";

	public Analysis(int position, String id) {
		// Builds the id from both values, e.g. id "3" at position 2 gives "P3_W2_Analysis".
		super(position, "P" + id + "_W" + position + "_Analysis");
	}

	public Analysis(int position) {
		super(position);
	}
	
	public Analysis(Analysis a) {
		// The lists, DisplaySettings and ArrowOptions are assigned by reference, so the copy and
		// the source share those objects.
		super(a.position, a.id);
		this.frames = a.frames;
		this.files = a.files;
		this.tracks = a.tracks;
		this.step_time = a.step_time;
		this.exports_to = a.exports_to;
		this.placeHolder = a.placeHolder;
		this.initialized = a.initialized;
		this.pointSize   = a.pointSize;
		this.displaySettings = a.displaySettings;
		this.color = a.color;
		this.clickColor = a.clickColor;
		this.errorColor = a.errorColor;
		this.horizLineLength = a.horizLineLength;
		this.isScaled = a.isScaled;
		this.scale_unit = a.scale_unit;
		this.hideTime = a.hideTime;
		this.timeTextColor = a.timeTextColor;
		this.timeBgColor = a.timeBgColor;
		this.num_objects = a.num_objects;
		this.trackLocations = a.trackLocations;
		this.lineWidth = a.lineWidth;
		this.arrowOptions = a.arrowOptions;
		this.instructions = a.instructions;
	}
	
	/**
	 * Rewrites only frames, leaving files unchanged, so names and paths still pair by index; e.g.
	 * "frame 01-a.png" becomes "frame_01_a.png". frames must be non-null.
	 */
	public void safeNameFrames(){
		List<String> safeFrames = new ArrayList<String>();
		for( String frame:frames ){
			String safeName = frame.replaceAll(SAFE_NAME_PATTERN, "_");
			safeFrames.add(safeName);
		}
		frames = safeFrames;
		
	}
	
	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getHorizLineLength(){
		return horizLineLength;
	}
	
	public void setHorizLineLength(int horizLineLength){
		this.horizLineLength = horizLineLength;
	}

	public double getPointSize() {
		return pointSize;
	}

	public void setPointSize(double pointSize) {
		this.pointSize = pointSize;
	}
	
	public String getColor() {
		return color;
	}

	public void setColor( Color color) {
		this.color = colorToRGBA(color);
	}

	public String getClickColor() {
		return clickColor;
	}

	public void setClickColor(Color clickColor) {
		this.clickColor = colorToRGBA(clickColor);
	}
	
	public String getErrorColor() {
		return errorColor;
	}

	public void setErrorColor(Color errorColor) {
		this.errorColor = colorToRGBA(errorColor);
	}

	public DisplaySettings getDisplaySettings() {
		return displaySettings;
	}

	public void setDisplaySettings(DisplaySettings displaySettings) {
		this.displaySettings = displaySettings;
	}

	/**
	 * File names of the frames in the file system structure.
	 */
	public List<String> getFrames() {
		return frames;
	}

	/**
	 * Takes the frame file paths; keeps them as files and stores their
	 * file names as frames.
	 * 
	 * @param paths
	 */
	public void setFrames(List<String> paths) {
		// The paths are copied into a new list, so later changes to the caller's list do not reach
		// files.
		files = new LinkedList<String>(paths);
		List<String> frames = new LinkedList<String>();
		for(String f : paths){
			// Keeps only the last path part, e.g. "/tmp/run/f1.png" gives "f1.png", at the same
			// index as its path in files.
			frames.add(new File(f).getName());
		}
		this.frames = frames;		
	}

	/**
	 * Paths of the frame files, unsafe names.
	 */
	public  List<String> getFiles(){
		return this.files;
	}

	/**
	 * Paths of the frame files, unsafe names.
	 */
	public void setFiles( List<String> files ){
		this.files = files;
	}
	
	
	public String getInstructionLocation() {
		return instructionLocation;
	}

	public void setInstructionLocation(String instructionLocation) {
		this.instructionLocation = instructionLocation;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getTracks() {
		return tracks;
	}

	public void setTracks(String tracks) {
		this.tracks = tracks;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public double getStep_time() {
		return step_time;
	}

	public void setStep_time( double step_time) {
		this.step_time = step_time;
	}

	@Override
	public String getExportsTo() {
		return exports_to;
	}

	public void setExports_to(String exports_to) {
		this.exports_to = exports_to;
	
	}
	@Override
	public void setExportsTo(String exportsTo) {
		// Writes the same field as setExports_to; either setter can be used.
		exports_to = exportsTo;
	}

	public boolean isScaled() {
		return isScaled;
	}

	public void setScaled(boolean isScaled) {
		this.isScaled = isScaled;
	}

	public String getScaleUnit() {
		return scale_unit;
	}

	public void setScaleUnit(String scale_unit) {
		this.scale_unit = scale_unit;
	}


	public boolean isChangeOrigin() {
		return changeOrigin;
	}

	public void setChangeOrigin(boolean changeOrigin) {
		this.changeOrigin = changeOrigin;
	}

	public boolean isHideTime() {
		return hideTime;
	}

	public void setHideTime(boolean hideTime) {
		this.hideTime = hideTime;
	}

	public String getScrubBarLocation() {
		return scrubBarLocation;
	}

	public void setScrubBarLocation(String scrubBarLocation) {
		this.scrubBarLocation = scrubBarLocation;
	}

	public String getTimeTextColor() {
		return timeTextColor;
	}

	public void setTimeTextColor(Color timeTextColor) {
		this.timeTextColor = colorToRGBA(timeTextColor);
	}

	public String getTimeBgColor() {
		return timeBgColor;
	}

	public void setTimeBgColor(Color timeBgColor) {
		this.timeBgColor = colorToRGBA(timeBgColor);
	}

	public DisplaySettings.ArrowOptions getArrowOptions() {
		return arrowOptions;
	}

	public void setArrowOptions(DisplaySettings.ArrowOptions arrowOptions) {
		this.arrowOptions = arrowOptions;
	}

	// When saving circle tracks, returns a copy of the track locations; otherwise the list itself
	public List<ObjectTrackerLocation> getTrack_locations( boolean save ) {
		// Here tracks must be non-null, because equals is called on it.
		if(save && tracks.equals(XYAnalysis.Tracks.CIRCLE.toString()))
		{
			// Shallow copy: the list is new but holds the same location objects, so changing the
			// list leaves trackLocations alone while changes to an element show in both.
			List<ObjectTrackerLocation> list = new LinkedList<ObjectTrackerLocation>();
			for(ObjectTrackerLocation loc :trackLocations){
				{
					list.add(loc);
				}
			}
			return list;
		}
		return trackLocations;
	}

	public void setTrack_locations(List<ObjectTrackerLocation> trackedLocations) {
		this.trackLocations = trackedLocations;
	}
	
	public int getNumObjects() {
		// a bit of a hack since our analysis doesn't necessarily have num objects 
		if(num_objects==0){
			// Stores the default, so later reads and serialization see 1 instead of 0.
			num_objects=1;
		}
		return num_objects;
	}

	public void setNumObjects(int num_objects) {
		this.num_objects = num_objects;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// Returns this widget whatever flavor is asked for.
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[]{ new DataFlavor(Widget.class,"Widget")};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Only the Widget flavor built here matches; any other flavor is reported as unsupported.
		return new DataFlavor(Widget.class,"Widget").equals(flavor);
	}

	/**
	 * Returns null for a null colour, which clears the field. Otherwise alpha is scaled to 0..1
	 * and printed with default precision. E.g. Color(255,0,0,128) gives 128/255 and "rgba(255, 0,
	 * 0, 0.501961)", while an opaque colour prints alpha as 1.000000.
	 */
	private String colorToRGBA(Color c){
		if(c==null) return null;
		
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		float alpha = c.getAlpha() / 255f;
		String rgbaColor = String.format("rgba(%d, %d, %d, %2f)", r,g,b, alpha);
		return rgbaColor;
	}

	@Override
	public String getTemplateName() {
		return "x-y-analysis";
	}
	
	/**
	 * resource_url, frames and tracks are required: JsonObject.get returns null for a missing key,
	 * and the call on that null then fails. All other keys are optional.
	 */
	public void loadWidget(JsonObject data,FileType vft, String root, Gson gson){
				
		// get all the media inside of that directory
		String resourceUrl = data.get("resource_url").getAsString();

		JsonArray frameNames = data.get("frames").getAsJsonArray();
		// Frames are looked up in root / the file type's folder / resource_url.
		File frameDir = new File(root + File.separator + vft.getDirectory()+File.separator+resourceUrl);

		List<String> files = new ArrayList<String>();
		List<String> frames = new ArrayList<String>();
		
		for( int i = 0; i < frameNames.size(); i++){ 
			String frameName = frameNames.get(i).getAsString();
			File f = new File(frameDir,frameName);
			// A listed name is dropped unless its file exists and isInside accepts it against
			// root, so frames can end up shorter than the JSON list.
			if(f.exists() && isInside(new File(root), f))
			{
				files.add(f.getAbsolutePath());
				frames.add(f.getAbsolutePath());
			}
		}
		
		this.setFiles(files);
		// setFrames replaces files with its own copy of these absolute paths and cuts frames down
		// to file names, so the two lists stay aligned.
		this.setFrames(frames);
		if(!this.getFiles().isEmpty()){
			// Only marked initialized when at least one frame file was found; with none, the
			// existing flag is left as it is.
			this.setInitialized(true);
		}

		String tracks = data.get("tracks").getAsString();
		// Tracking modes other than the three checked here leave trackLocations as it was.
		if(XYAnalysis.Tracks.CIRCLE.equalsString(tracks))
		{
			// Gson parses the array into location objects, which are then gathered into a fresh
			// ArrayList.
			Type collectionType = new TypeToken<Collection<ObjectTrackerLocation>>(){}.getType();
			List<ObjectTrackerLocation> loc = gson.fromJson(data.get("track_locations"), collectionType);
			List<ObjectTrackerLocation> list = new ArrayList<ObjectTrackerLocation>();
			for(ObjectTrackerLocation obj : loc)
			{
				ObjectTrackerLocation tmpLoc = new ObjectTrackerLocation(); 
				tmpLoc = obj;
				list.add(tmpLoc);
			}
			this.setTrack_locations(list);
		}
		else if(XYAnalysis.Tracks.MULTI_CIRCLE.equalsString(tracks) || XYAnalysis.Tracks.MULTI_CIRCLE_SEQ.equalsString(tracks))
		{
			Type collectionType = new TypeToken<Collection<ObjectTrackerLocation>>(){}.getType();
			List<ObjectTrackerLocation> loc = gson.fromJson(data.get("track_locations"), collectionType);
			List<ObjectTrackerLocation> list = new ArrayList<ObjectTrackerLocation>();
			for(ObjectTrackerLocation obj : loc)
			{
				ObjectTrackerLocation tmpLoc = new ObjectTrackerLocation(this.getNumObjects()); 
				tmpLoc = obj;
				list.add(tmpLoc);
			}
			this.setTrack_locations(list);
		}
		
		// Each display key that is present is read as a string. Numbers then go through
		// parseDouble or parseInt, so a non-numeric value throws NumberFormatException. The values
		// go into this DisplaySettings, not into the flat colour and size fields.
		DisplaySettings settings = new DisplaySettings();
		if(data.has("color")){
			settings.setColor(data.get("color").getAsString());
		}
		if(data.has("click_color")){
			settings.setClickColor(data.get("click_color").getAsString());
		}
		if(data.has("error_color")){
			settings.setErrorColor(data.get("error_color").getAsString());
		}
		if(data.has("point_size")){
			settings.setPointSize(Double.parseDouble(data.get("point_size").getAsString()));
		}
		if(data.has("line_width")){
			settings.setLineWidth(Double.parseDouble(data.get("line_width").getAsString()));
		}
		if(data.has("horiz_line_length")){
			settings.setHorizLineLength(Integer.parseInt(data.get("horiz_line_length").getAsString()));
		}
		if(data.has("scale_data")){
			settings.setScaled(Boolean.parseBoolean(data.get("scale_data").getAsString()));
		}
		if(data.has("scale_unit")){
			settings.setScaleUnit(data.get("scale_unit").getAsString());
		}
		if(data.has("change_origin")){
			settings.setChangeOrigin(Boolean.parseBoolean(data.get("change_origin").getAsString()));
		}		
		if(data.has("hide_time")){
			settings.setHideTime(Boolean.parseBoolean(data.get("hide_time").getAsString()));
		}
		if(data.has("scrub_bar_location")){
			settings.setScrubBarLocation(data.get("scrub_bar_location").getAsString());
		}
		if(data.has("time_text_color")){
			settings.setTimeTextColor(data.get("time_text_color").getAsString());
		}
		if(data.has("time_bg_color")){
			settings.setTimeBgColor(data.get("time_bg_color").getAsString());
		}
		if(data.has("arrow_options")){
			// The value is lowercased before valueOf, so it must match a lowercase constant name;
			// an unknown name throws IllegalArgumentException.
			settings.setArrowOptions(DisplaySettings.ArrowOptions.valueOf(data.get("arrow_options").getAsString().toLowerCase()));
		}
		
		this.setDisplaySettings(settings);

	}

	@Override
	public JsonObject createWidget(JsonElement data, FileSystemStructure structure) throws IOException,
			VignetteExistsException, UninitializedWidgetException {
		
		int index=0;
		// Relies on files and frames having the same length and order: the file at each path is
		// copied into the AnalysisRes folder for this id, under the frame name at the same index.
		for(String path : this.getFiles())
		{
			structure.copyFile(FileType.AnalysisRes.getDirectory()  + File.separator + this.getId(), this.getFrames().get(index) , new File(path), true);
			index++;
		}
		// data must be a JSON object, or getAsJsonObject throws; the object is changed in place
		// and returned.
		JsonObject obj = data.getAsJsonObject();
		// The URL points at the folder the loop above filled, e.g.
		// "resources/Analysis/P3_W2_Analysis".
		obj.addProperty("resource_url", "resources/Analysis/" + this.getId());

		return obj;
	}

	/**
	 * Leaves the widget unchanged; loading is done by the overload that also takes a Gson.
	 */
	@Override
	public void loadWidget(JsonObject data, FileType vft, String root) {
		
	}
}
