/*
 * Holds a graph widget's axis ranges, tick counts, axis labels and their visibility, legend
 * settings, an autoscale flag and a list of EquationLine plots, with the @Expose fields read and
 * written by Gson. The copy constructor brings over these settings and reuses the source's plot
 * list. If the source is initialized, it also clears needDefault when a placeholder plot is
 * already present. addDefault appends the two placeholder plots. setPlots and loadWidget mark the
 * widget initialized, while createWidget writes no files to the structure.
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
import bravabex.models.widgets.helpers.EquationLine;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Graph class that defines the graph that can be placed on a page.
 */
@WidgetTemplate(values = "x-y-graph")
public class Graph extends Widget implements Serializable {

  @Expose
	private double xmin = 0;
  /**
   * With xmin and xmax both starting at 0, a new graph has a zero-width x range until a setter
   * changes it; the same holds for the y range.
   */
  @Expose
	private double xmax = 0;
  @Expose
	private int xticks = 1;
  @Expose
	private String xlabel;
  @SerializedName("showXLabel")
  @Expose
	private boolean showXLabel = true;

  @Expose
	private double ymin = 0;
  @Expose
	private double ymax = 0;
  @Expose
	private int yticks = 1;
  @Expose
	private String ylabel;
  @SerializedName("showYLabel")
  @Expose
	private boolean showYLabel = true;

  @SerializedName("showLegend")
  @Expose
	private boolean showLegend = true;
  @SerializedName("legendLocation")
  @Expose
	private String legendLocation;
	
	/**
	 * Marked serialize=false, so Gson does not write this flag out; it starts true and only the
	 * copy constructor clears it.
	 */
	@Expose(serialize = false)
	private boolean needDefault = true;
	
	@SerializedName("autoscale")
	@Expose
	private boolean autoscaleAxes;

	/**
	 * Public and reused by the copy constructor, so every copy made from one graph holds the same
	 * list object, and a change through any of them shows in all.
	 */
	@Expose
	public ArrayList<EquationLine> plots;
	
	/**
	 * Constructs a blank Graph widget
	 */
	public Graph() {
	  
	}
	
	public Graph(Graph g) {
    super(g.position, g.id);
    this.xmin = g.xmin;
    this.xmax = g.xmax;
    this.xticks = g.xticks;
    this.xlabel = g.xlabel;
    this.showXLabel = g.showXLabel;

    this.ymin = g.ymin;
    this.ymax = g.ymax;
    this.yticks = g.yticks;
    this.ylabel = g.ylabel;
    this.showYLabel = g.showYLabel;
    
    this.showLegend = g.showLegend;
    this.legendLocation = g.legendLocation;
    
    this.initialized = g.initialized;
    this.placeHolder = g.placeHolder;
    
    // Uses the autoscale accessor pair instead of direct field access, but the effect is the same
    // plain copy of the flag.
    this.setAutoscaleAxes(g.isAutoscaleAxes());
    this.plots = g.plots;
    // The placeholder scan runs only for an initialized source; an uninitialized copy keeps
    // needDefault true and returns here.
    if (this.isInitialized()) {
	  	for (EquationLine p : plots) {
				// Matching is by exact label text, so a source holding a plot labelled "Default
				// Place Holder" yields a copy with needDefault false, while "default place holder"
				// would not match.
				if (p.label.equals("Default Velocity Place Holder") ||
						p.label.equals("Default Place Holder")) {
					needDefault = false;
				} 
			}
	  } else {
	  	return;
	  }  
	}
	
	/**
	 * Adds default placeholder plots to this graph
	 */
	private void addDefault() {
		  // Appends to the existing plots list, so plots must be non-null here; calling it twice
		  // adds four placeholder lines.
		  EquationLine defaultPlotVel = new EquationLine();
	  	defaultPlotVel.setLabel("Default Velocity Place Holder");
	  	// The velocity placeholder is added before the plain one, and both have
	  	// setShowLine(false).
	  	defaultPlotVel.setVelocityGraph(true);
	  	defaultPlotVel.setShowLine(false);
	  	plots.add(defaultPlotVel);
	  	EquationLine defaultPlot = new EquationLine();
	  	defaultPlot.setLabel("Default Place Holder");
	  	defaultPlot.setVelocityGraph(false);
	  	defaultPlot.setShowLine(false);
	  	plots.add(defaultPlot);
	}
	
	/**
	 * Constructs an empty graph at the specified position
	 * @param position Position of graph
	 */
	public Graph(int position) {
		super(position);
		// Only this constructor sets a legend location; a graph from the no-argument constructor
		// keeps legendLocation null.
		this.legendLocation = "nw";
	}
	
	public void setXMin(double xMin) {
		this.xmin = xMin;
	}
	
	public void setXMax(double xMax) {
		this.xmax = xMax;
	}
	
	public void setXTicks(int xTicks) {
		this.xticks = xTicks;
	}
	
	public void setXLabel(String xLabel) {
		this.xlabel = xLabel;
	}
	
	public void setXLabelVisible(boolean showXLabel) {
	  this.showXLabel = showXLabel;   
	}
	
	public void setYMin(double yMin) {
		this.ymin = yMin;
	}
	
	public void setYMax(double yMax) {
		this.ymax = yMax;
	}
	
	public void setYTicks(int yTicks) {
		this.yticks = yTicks;
	}
	
	public void setYLabel(String yLabel) {
		this.ylabel = yLabel;
	}
	
  public void setYLabelVisible(boolean showYLabel) {
    this.showYLabel = showYLabel;   
  }
	
	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}
	
	public void setLegendLocation(String legendLocation) {
	  this.legendLocation = legendLocation;
	}
	
	public String getLegendLocation() {
	  return this.legendLocation;
	}
	
	public void setPlots(ArrayList<EquationLine> plots) {
		this.plots = plots;
		// Passing null stores null but leaves the initialized flag as it was, so a widget already
		// initialized stays initialized.
		if (plots != null) {
		  this.initialized = true;
		}
	}
	
	public double getxMin() {
	  return xmin;
	}
	
	public double getxMax() {
	  return xmax;
	}
	
	public int getxTicks() {
	  return xticks;
	}
	
	public double getyMin() {
	  return ymin;
	}
	
	public double getyMax() {
	  return ymax;
	}
	
	public int getyTicks() {
	  return yticks;
	}

	public String getxLabel() {
	  return xlabel;
	}
	
	public String getyLabel() {
	  return ylabel;
	}
	
	public boolean isShowXLabel() {
	  return showXLabel;
	}
	
	public boolean isShowYLabel() {
	  return showYLabel;
	}
	
	public boolean isShowLegend() {
	  return showLegend;
	}
	
	public boolean isAutoscaleAxes() {
		return autoscaleAxes;
	}
	
	public void setAutoscaleAxes(boolean autoscaleAxes) {
		this.autoscaleAxes = autoscaleAxes;
	}
	
	public ArrayList<EquationLine> getPlots() {
		return plots;
	}
	
  /**
   * Returns the string identifier for the underlying HTML template for this class
   * @return A String of this class's underlying template name
   */
  @Override
  public String getTemplateName() {
    // Returns the same text as the class's WidgetTemplate value, "x-y-graph".
    return new String("x-y-graph");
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
    // Reads nothing from data, vft or root; the only effect is setting the widget to initialized.
    this.setInitialized(true);
  }

  @Override
  public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
      throws IOException, VignetteExistsException, UninitializedWidgetException {
    // Copies no files to the structure and ignores data, returning null in every case.
    return null;
  }
}
