package bravabex.models.widgets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.ExportsTo;
import bravabex.models.widgets.helpers.ObjectTrackerLocation;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@WidgetTemplate(values = "drag-and-drop")
public class DragAndDrop extends Widget implements ExportsTo, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Matches any character other than an ASCII letter, an ASCII digit or a dot.
     */
    private static final String SAFE_NAME_PATTERN = "[^A-Za-z0-9\\.]";

    @Expose
    private int num_objects;

    @Expose
    private List<String> input_options;

    /**
     * Absolute source paths that createWidget reads; serialize = false keeps them out of the JSON
     * output.
     */
    @Expose(serialize = false)
    protected List<String> files;
    @Expose
    protected List<String> images;
    @Expose
    protected String tracks;
    @Expose
    protected List<ObjectTrackerLocation> trackLocations = new ArrayList<ObjectTrackerLocation>();

    @SerializedName("exports_to")
    @Expose
    protected String exports_to;

    @Expose
    protected String instructions;

    @Expose
    @SerializedName("instructions_location")
    protected String instructionLocation;
    
    @Expose
    protected String hint;

    public DragAndDrop(int position) {
        super(position);
    }

    /**
     * Lists are shared, not copied. input_options and trackLocations are not carried over.
     */
    public DragAndDrop(DragAndDrop d) {
        super(d.position, d.id);
        this.images = d.images;
        this.files = d.files;
        this.tracks = d.tracks;
        this.exports_to = d.exports_to;
        this.instructions = d.instructions;
        this.instructionLocation = d.instructionLocation;
        this.hint = d.hint;
        this.num_objects = d.num_objects;
        this.placeHolder = d.placeHolder;
        this.initialized = d.initialized;
    }

    public DragAndDrop(int position, String id) {
        // Uses the same id form as the analysis widgets: P<id>_W<position>_Analysis.
        super(position, "P" + id + "_W" + position + "_Analysis");
    }

    @Override
    public void loadWidget(JsonObject data, FileSystemStructure.FileType vft, String root) {
        // Both resource_url and images must be present, because a missing key makes get return
        // null and the chained call then fails.
        String resourceUrl = data.get("resource_url").getAsString();
        JsonArray imageNames = data.get("images").getAsJsonArray();
        File imageDir = new File(root
                                    + File.separator
                                    + vft.getDirectory()
                                    + File.separator
                                    + resourceUrl);
        List<String> files = new ArrayList<String>();
        List<String> images = new ArrayList<String>();
        for (int i = 0; i < imageNames.size(); i++) {
            String imageName = imageNames.get(i).getAsString();
            File f = new File(imageDir, imageName);
            // Entries that do not exist or fail the isInside check against root are dropped
            // without notice, so the stored lists can be shorter than the JSON list.
            if (f.exists() && isInside(new File(root), f)) {
                files.add(f.getAbsolutePath());
                images.add(f.getAbsolutePath());
            }
        }
        this.setFiles(files);
        // setImages also replaces files with a LinkedList copy of the same paths, so it overrides
        // the setFiles call just before it. images then holds only the bare file names.
        this.setImages(images);
        if (!this.getFiles().isEmpty()) {
            setInitialized(true);
        }
    }

    public void setImages(List<String> paths) {
        // files and images are rebuilt from one list in the same order, so index i in one matches
        // index i in the other, which createWidget depends on.
        this.files = new LinkedList<String>(paths);
        List<String> images = new LinkedList<String>();
        for (String f : paths) {
            images.add(new File(f).getName());
        }
        this.images = images;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public List<String> getFiles() {
        return this.files;
    }

    private List<String> getImages() {
        return this.images;
    }
    
    @Override
    public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
            throws IOException, VignetteExistsException, UninitializedWidgetException
    {
        int index = 0;
        for(String path : this.getFiles()) {
            structure.copyFile(
                FileSystemStructure.FileType.AnalysisRes.getDirectory() + File.separator + this.getId(),
                this.getImages().get(index),
                new File(path),
                true
            );
            index++;
        }
        JsonObject obj = data.getAsJsonObject();
        // data must be a JSON object; it is modified in place and returned.
        obj.addProperty("resource_url", "resources/Analysis/" + this.getId());
        return obj;
    }

    @Override
    public String getTemplateName() {
        return "drag-and-drop";
    }
    
    /**
     * An ArrayList argument selects this overload at compile time; it does the same work as the
     * List version.
     */
    public void setImages(ArrayList<String> paths) {
        this.files = new LinkedList<String>(paths);
        List<String> images = new LinkedList<String>();
        for (String f : paths) {
            images.add(new File(f).getName());
        }
        this.images = images;
    }
    
    public void safeNameImages() {
        List<String> safeImages = new ArrayList<String>();
        for (String image : this.images) {
            // For example, "my photo-1.png" becomes "my_photo_1.png". Distinct names can map to
            // the same result.
            String safeName = image.replaceAll(SAFE_NAME_PATTERN, "_");
            safeImages.add(safeName);
        }
        this.images = safeImages;
    }
    
    public String getInstructions() {
        return this.instructions;
    }
    
    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }
    
    public String getInstructionLocation() {
        return this.instructionLocation;
    }
    
    public void setInstructionLocation(String instructionLocation) {
        this.instructionLocation = instructionLocation;
    }
    
    @Override
    public String getExportsTo() {
        return this.exports_to;
    }

    @Override
    public void setExportsTo(String exports_to) {
        this.exports_to = exports_to;
    }
    
    public String getHint() {
        return this.hint;
    }
    
    public void setHint(String hint) {
        this.hint = hint;
    }
    
    public int getNumObjects() {
        // An unset count reads as zero; it is replaced by 1 and stored, so with num_objects at 0
        // this call and all later ones return 1.
        if (this.num_objects == 0) {
            this.num_objects = 1;
        }
        return this.num_objects;
    }
    
    public void setNumObjects(int num_objects) {
        this.num_objects = num_objects;
    }
    
}
