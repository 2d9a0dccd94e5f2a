/*
 * Models a video widget with one MP4 source, a list of subtitle sources, and autoplay, mute and
 * loop flags. loadWidget resolves saved file names into absolute paths under the save root and
 * accepts only paths that stay inside it. It marks the widget initialized once an MP4 is found.
 * createWidget goes the other way: it copies the subtitle and MP4 files into the save's video
 * folder and points resource_url at it. setMp4 keeps the exposed sources list in step with the
 * single MP4 field.
 */
package bravabex.models.widgets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.SubSource;
import bravabex.models.widgets.helpers.VideoSource;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@WidgetTemplate(values = "video")
public class Video extends Widget {

	@Expose
	private boolean autoplay;

	@Expose
	private boolean muted;

	@Expose
	private boolean loop;

	@Expose
	private List<VideoSource> sources = new ArrayList<VideoSource>();

	@Expose
	private List<SubSource> subs = new ArrayList<SubSource>();
	
	/**
	 * Not exposed to JSON; the MP4 is written through the sources list, which updateSources
	 * rebuilds from this field.
	 */
	private VideoSource mp4 = null;

	/**
	 * Leaves all three flags false and both lists empty, unlike Video(int), which turns autoplay
	 * on.
	 */
	public Video(){

	}
	
	public Video(Video v){
		super(v.position, v.id);
		this.autoplay = v.autoplay;
		this.muted = v.muted;
		this.loop = v.loop;
		// The copy shares the source and subtitle lists with the original instead of copying them.
		this.sources = v.sources;
		this.subs = v.subs;
		this.initialized = v.initialized;
		this.placeHolder = v.placeHolder;
		// With exactly two sources the first is taken as the MP4; any other count keeps the
		// original's MP4 field.
		if(sources.size() == 2){
			mp4 = sources.get(0);
		} else {
			mp4 = v.mp4;
		}
	}
	
	public Video(int position) {
		super(position);
		autoplay = true;
		muted = false;
		loop = false;

		sources = new ArrayList<VideoSource>();
		subs = new ArrayList<SubSource>();
	}

	public Video(int position, boolean autoplay, boolean muted, boolean loop) {
		super(position);
		this.autoplay = autoplay;
		this.muted = muted;
		this.loop = loop;

		sources = new ArrayList<VideoSource>();
		subs = new ArrayList<SubSource>();
	}

	public void setMp4(VideoSource mp4) {
		this.mp4 = mp4;
		updateSources();
	}
	
	public VideoSource getMp4(){
		return mp4;
	}
	
	private void updateSources(){
		// Replaces the list rather than clearing it, so a list handed out earlier is left as it
		// was. The new list holds the MP4 alone, or nothing when it is null.
		this.sources = new ArrayList<VideoSource>();
		if(this.mp4 != null){
			sources.add(this.mp4);
		}
	}
	
	/**
	 * Adds a subtitle source, replacing any equal one already present.
	 *
	 * @param ss The subtitle source being added.
	 */
	public void addSubSource(SubSource ss) {
		// Iterates over a copy so removing from subs inside the loop cannot throw
		// ConcurrentModificationException; equal entries are dropped before the new one is
		// appended at the end.
		for (SubSource s : new ArrayList<SubSource>(subs)) {
			if (s.equals(ss)) {
				subs.remove(s);
			}
		}

		subs.add(ss);
	}

	public List<SubSource> getSubSource() {
		return subs;
	}

	public void setSubSource(List<SubSource> list) {
		subs = list;
	}

	public boolean isAutoplay() {
		return autoplay;
	}

	public void setAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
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

	@Override
	public String getTemplateName() {
		return "video";
	}
	
	@Override
	public void loadWidget(JsonObject data, FileSystemStructure.FileType fileType, String root) {
		// resource_url is required: a missing key makes get return null and getAsString throw.
		String resourceUrl = data.get("resource_url").getAsString();
		if(data.has("sources")){
			JsonArray sources = data.get("sources").getAsJsonArray();
			for( int j = 0; j < sources.size(); j++){
				JsonObject source = sources.get(j).getAsJsonObject();
				String name = source.get("source").getAsString();
				// For example, root "/save", directory "dir", resource_url "clip" and name "a.mp4"
				// give "/save/dir/clip/a.mp4".
				String absolutePath = root + File.separator + fileType.getDirectory() + File.separator +
						resourceUrl + File.separator + name;
				String type = source.get("type").getAsString();
				// Only MP4 entries whose canonical path lies under the root are taken; since
				// setMp4 rebuilds the sources list, a later MP4 entry replaces an earlier one.
				if(type.equals("video/mp4") && isInside(new File(root), new File(absolutePath))){
					setMp4(new VideoSource(absolutePath, name, type));
				}	
			}
		}
		
		if(data.has("subs")){
			JsonArray subs = data.get("subs").getAsJsonArray();
			for( int j = 0; j < subs.size(); j++){
				JsonObject source = subs.get(j).getAsJsonObject();
				String name = source.get("source").getAsString();
				String absolutePath = root + File.separator + fileType.getDirectory() + File.separator +
						resourceUrl + File.separator + name;
				// Updates the subtitle already held at the same index, so subs must have at least
				// as many entries as the JSON array or get throws IndexOutOfBoundsException. A
				// path outside the root leaves that entry unchanged.
				if(isInside(new File(root), new File(absolutePath)))
					this.getSubSource().get(j).setSourceFilePath(absolutePath);	
			}
		}
		
		// Without an accepted MP4 the widget stays uninitialized, even when subtitles were
		// resolved.
		if(this.getMp4() != null){
			setInitialized(true);
		}

	}

	@Override
	public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
			throws IOException, VignetteExistsException, UninitializedWidgetException {
		JsonObject obj = data.getAsJsonObject();

		// Each subtitle file is copied under its own file name; a null first entry skips the whole
		// loop.
		if(!this.getSubSource().isEmpty() && this.getSubSource().get(0) != null){
			for(int i = 0; i < this.getSubSource().size(); i++){
				File subSource = new File(this.getSubSource().get(i).getSourceFilePath());		
				structure.copyFile(FileSystemStructure.FileType.Video, subSource.getName(), 
						subSource, true);
			}
		}
		// Requires an MP4 to be set; a null MP4 throws NullPointerException here, after the
		// subtitles are already copied.
		File videoSource = new File(this.getMp4().getSourceFilePath());
		structure.copyFile(FileSystemStructure.FileType.Video, videoSource.getName(), 
				videoSource, true);
		// Points the written JSON at the resources folder the files were just copied into.
		obj.addProperty("resource_url", "resources/Video");

		return obj;
	}

}
