/*
 * Models a branching widget built from a list of sliders, with an orientation, instruction text, a
 * branch count, a branching equation and the pages to branch to. It is marked initialized on
 * construction and again on load. loadWidget clears the placeholder flag only once both
 * instructions and at least one slider are present. createWidget writes no files and returns null,
 * so nothing beyond the exposed fields is produced here.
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
import bravabex.models.widgets.helpers.ExportsTo;
import bravabex.models.widgets.helpers.Slider;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@WidgetTemplate(values = { "slider-branch" })
public class SliderBranch extends Widget implements Serializable, ExportsTo, Branchable {
	/**
	 * For versioning purpose.
	 */
	private static final long serialVersionUID = 8393594350658335597L;
	
	public static final String FINISHING_PAGE="-1";
	
	public enum Orientations{horizontal,vertical}
	
	// Orientation is held as a plain string defaulting to "horizontal", not as an Orientations
	// value.
	@Expose
	private String orientation="horizontal", instructions="";
	@Expose
	private int branches;
	
	/*
	 * Equation to be used for branching
	 */
	@SerializedName("branch_equation")
	@Expose
	private String equation;
	
	@Expose
	private List<Slider> sliders;
	
	// Not written by Gson; it starts true and the copy constructor does not carry it over, so
	// every copy starts as new.
	@Expose(serialize=false)
	private boolean isNew = true;
	
	@Expose(serialize=false)
	private List<String> branchPages;
	
	@SerializedName("exports_to")
	@Expose
	private String exportsTo;
	
	public SliderBranch(int position){
		super(position);
		this.sliders = new ArrayList<Slider>();
		this.initialized = true;
	}
	
	public SliderBranch(int position, String id){
		// The id gets a "_slider" suffix, e.g. id "3" at position 1 gives "P3_W1_slider".
		super(position, "P" + id + "_W" + position + "_slider");
		this.sliders = new ArrayList<Slider>();
		this.initialized = true;
	}
	
	public SliderBranch(SliderBranch q) {
        super(q.position, q.id);
        // Sliders go into a new list holding the same Slider objects, while branchPages below is
        // shared with q.
        this.sliders = new ArrayList<Slider>(q.sliders);
        this.exportsTo = q.exportsTo;
        this.initialized = q.initialized;
        this.orientation = q.orientation;
        this.instructions = q.instructions;
        this.branchPages = q.branchPages;
        this.branches = q.branches;
        this.placeHolder = q.placeHolder;
        this.equation = q.equation;
    }
	
	public String getInstructions() {
		return instructions;
	}
	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}
	
	public void setBranches(int branches){
		this.branches = branches;
	}
	
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	
	public boolean isNew(){
		return this.isNew;
	}
	
	public void setIsNew(boolean aIsNew){
		this.isNew = aIsNew;
	}
	
	@Override
	public List<String> getBranchPages(){
		// May return null, since branchPages has no default until setBranchPages is called.
		return this.branchPages;
	}
	
	public void setBranchPages(List<String> pages){
		// pages must be non-null; the list is copied, so later edits to the argument do not reach
		// this widget.
		this.branchPages = new ArrayList<String>(pages);
	}
	
	public String getEquation() {
		return equation;
	}

	public void setEquation(String equation) {
		this.equation = equation;
	}

	@Override
	public String getExportsTo() {
		return this.exportsTo;
	}

	@Override
	public void setExportsTo(String exportsTo) {
		this.exportsTo = exportsTo;
	}

	public List<Slider> getSliders() {
		return this.sliders;
	}
	
	public void setSliders(ArrayList<Slider>sliders) {
		this.sliders = new ArrayList<Slider>(sliders);
	}

	@Override
	public Object getTransferData(DataFlavor arg0)
			throws UnsupportedFlavorException, IOException {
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
		return "slider-branch";
	}
	
	@Override
	public void loadWidget(JsonObject wid, FileSystemStructure.FileType vft, String map_save_dir){
			this.setInitialized(true);
			// Instructions must be non-null here; the empty default meets that.
			if(!this.getInstructions().isEmpty()) {
				if(this.getSliders().size() > 0) {
					this.setPlaceHolder(false);
				}
			}
	}
	
	@Override
	public JsonObject createWidget(JsonElement wid_data, FileSystemStructure wid_creator) throws IOException,
	VignetteExistsException, UninitializedWidgetException {
		return null;
	}

}
