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

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * FramePlayer class defines and, to an extent, manages the
 * static structure of a FramePlayer within an vignette.
 *
 */
@WidgetTemplate(values = "frame-player")
public class FramePlayer extends Widget implements Serializable {
	
	/**
	 * The JSON stores the step time in milliseconds. step_time_s holds the same value in seconds
	 * for editing and is not serialized.
	 */
	@SerializedName("step_time")
	@Expose
	private int step_time_ms;
	
	@Expose(serialize = false)
	private double step_time_s;
	
	@Expose
	private ArrayList<String> frames;
	
	@Expose(serialize = false)
	private HashMap<String, String> fNFPMap;
	
	/**
	 * Constructs a blank FramePlayer object
	 */
	public FramePlayer() {
	  
	}
	
	/**
	 * Shallow copy: the frames list and the file map are shared with the source.
	 */
	public FramePlayer(FramePlayer fp) {
	  super(fp.position, fp.id);
	  this.step_time_s = fp.step_time_s;
	  this.frames = fp.frames;
    this.fNFPMap = fp.fNFPMap;
    this.step_time_ms = fp.step_time_ms;
    this.initialized = fp.initialized;
    this.placeHolder = fp.placeHolder;
	}
	
	/**
	 * Constructs a FramePlayer object with the given position value within the vignette
	 * @param position Position of widget in the vignette
	 */
	public FramePlayer(int position) {
		super(position);
	}
	
	/**
   * Returns the string identifier for the underlying HTML template for this class
   * @return A String of this class' underlying template
   */
	@Override
	public String getTemplateName() {
		return new String("frame-player");
	}
	
  public double getStep_time() {
    return step_time_s;
  }

  public void setStep_time(double step_time) {
    this.step_time_s = step_time;
    // Milliseconds are derived by truncation. For example, 0.25 s gives 250 and 0.0015 s gives 1.
    this.setStepTimeMs((int) (this.step_time_s * 1000));
  }
	
	/**
	 * Gets the time between frame transitions in milliseconds
	 * @return Time in ms
	 */
	public int getStepTimeMs() {
	  return step_time_ms;
	}
	
	/**
	 * Sets the time between frame transitions in milliseconds
	 * @param ms Time in ms
	 */
	public void setStepTimeMs(int ms) {
	  this.step_time_ms = ms;
	}

	public ArrayList<String> getFrames() {
		return frames;
	}

	public void setFrames(ArrayList<String> frames) {
		this.frames = frames;
	}
	
  public void setFNFPMap(HashMap<String, String> fNFPMap) {
    this.fNFPMap = fNFPMap;
    // A non-null map marks the widget initialized. A null map clears the map but leaves the flag
    // as it was.
    if (fNFPMap != null) {
      this.initialized = true;
    }
  }
  
  public HashMap<String, String> getFNFPMAP() {
    return fNFPMap;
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

  @Override
  public void loadWidget(JsonObject data, FileType vft, String root) {
    String resourceUrl = data.get("resource_url").getAsString();
    File baseDir = new File(root + File.separator + vft.getDirectory());
    File frameDir = new File(root + File.separator + vft.getDirectory() + File.separator + resourceUrl);
    HashMap<String, String> frameMap = new HashMap<String, String>();
    // A frame folder that resolves outside the type directory is ignored. The widget is still
    // marked initialized, but with an empty map.
    if (isInside(baseDir, frameDir)) {
      File[] files = frameDir.listFiles();
      for (File f : files != null ? files : new File[0]) {
        frameMap.put(f.getAbsolutePath(), f.getName());
      }
    }
    this.setFNFPMap(frameMap);
    // Seconds are recomputed from the loaded milliseconds. For example, 1500 gives 1.5. Dividing
    // by 1000.0 avoids integer division.
    this.step_time_s = this.getStepTimeMs() / 1000.0;
  }

  @Override
  public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
      throws IOException, VignetteExistsException, UninitializedWidgetException {
    HashMap<String, String> fNFPMap = this.getFNFPMAP();
    // Keys are the source absolute paths and values are the file names. Each frame is copied under
    // the FrameImage directory in a folder named after this widget's id.
    for (Map.Entry<String, String> entry : fNFPMap.entrySet()) {
      structure.copyFile(FileType.FrameImage.getDirectory() + File.separator + this.getId(), entry.getValue(), new File(entry.getKey()), true);
    }
    JsonObject obj = data.getAsJsonObject();
    // The exported resource_url points at the copied folder. It always uses "/" regardless of
    // platform.
    obj.addProperty("resource_url", "resources/ImageFolder/" + this.getId());
    return obj;
  }
}
