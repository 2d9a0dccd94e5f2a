package bravabex.models.widgets.helpers;

/**
 * A class to handle the display settings for a graph
 */

public class GraphSettings{

	private String color;
	private boolean trendLine;
	private boolean draggable;
	private boolean velocityGraph;
	private boolean smooth;
	private boolean showLine;
	private boolean showMarkers;
	private String markerStyle;
	private double lineWidth;
	private int markerSize;
	
	

	/**
	 * Creates settings with the default values
	 */
	public GraphSettings(){
		// Fields not assigned here keep Java defaults: trendLine, draggable, velocityGraph and
		// smooth are false, and markerStyle is null.
		showMarkers = true;
		showLine = true;
		color = "#000000";
		// Marker size and line width both start at 1.
		markerSize = 1;
		lineWidth = 1;
	}
	
	/**
	 * A full constructor for the GraphSettings class.
	 * 
	 * @param trendline		Should there be a trendline?
	 * @param dragable		Can the user drag this line?
	 * @param velocityGraph		Does this graph have a derivative graph?
	 * @param smooth		Is this graph smooth interpolated?
	 * @param showLine		Should the lines between plots show?
	 * @param showMarkers	Should a marker at the ends of the plots show?
	 * @param markerStyle	The style of marker displayed
	 * @param color			The color of the plot's line
	 * @param lineWidth		The width of the line.
	 * @param markerSize	The size of the marker
	 */
	public GraphSettings(boolean trendline, boolean dragable, boolean velocityGraph, boolean smooth, boolean showLine, boolean showMarkers, 
			String markerStyle, String color, double lineWidth, int markerSize) {
		// markerStyle comes before color in the parameter list. Both are Strings, so swapping the
		// two arguments still compiles and silently mixes them up.
		this.trendLine = trendline;
		this.draggable = dragable;
		this.velocityGraph = velocityGraph;
		this.smooth = smooth;
		this.showLine = showLine;
		this.showMarkers = showMarkers;
		this.markerStyle = markerStyle;
		this.color = color;
		this.lineWidth = lineWidth;
		this.markerSize = markerSize;
	}

	/**
	 * Gets the "color" property which is a String
	 */
	public String getColor() {
		return color;
	}

	/**
	 * Sets the "color" property which is a String
	 */
	public void setColor(String color) {
		// The value is stored as given, with no format check, so any string, including null, is
		// kept.
		this.color = color;
	}

	/**
	 * Gets the "trendline" property which is a boolean
	 */
	public boolean isTrendLine() {
		return trendLine;
	}

	/**
	 * Sets the "trendline" property which is a boolean
	 */
	public void setTrendLine(boolean trendLine) {
		this.trendLine = trendLine;
	}

	/**
	 * Gets the "draggable" property which is a boolean
	 */
	public boolean isDraggable() {
		return draggable;
	}

	/**
	 * Sets the "draggable" property which is a boolean
	 */
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/**
	 * Gets the "velocity graph" property which is a boolean
	 */
	public boolean isVelocityGraph() {
		return velocityGraph;
	}

	/**
	 * Sets the "velocity graph" property which is a boolean
	 */
	public void setVelocityGraph(boolean velocityGraph) {
		this.velocityGraph = velocityGraph;
	}

	/**
	 * Gets the "smooth" property which is a boolean
	 */
	public boolean isSmooth() {
		return smooth;
	}

	/**
	 * Sets the "smooth" property which is a boolean
	 */
	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	/**
	 * Gets the "show line" property which is a boolean
	 */
	public boolean isShowLine() {
		return showLine;
	}

	/**
	 * Sets the "show line" property which is a boolean
	 */
	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	/**
	 * Gets the "show markers" property which is a boolean
	 */
	public boolean isShowMarkers() {
		return showMarkers;
	}

	/**
	 * Sets the "show markers" property which is a boolean
	 */
	public void setShowMarkers(boolean showMarkers) {
		this.showMarkers = showMarkers;
	}

	/**
	 * Gets the "marker style" property which is a String
	 */
	public String getMarkerStyle() {
		return markerStyle;
	}

	/**
	 * Sets the "marker style" property which is a String
	 */
	public void setMarkerStyle(String markerStyle) {
		this.markerStyle = markerStyle;
	}

	/**
	 * Gets the "line width" property which is a double
	 */
	public double getLineWidth() {
		return lineWidth;
	}

	/**
	 * Sets the "line width" property which is a double
	 */
	public void setLineWidth(double lineWidth) {
		// Width and marker size are not range checked, so zero or negative values are stored
		// unchanged.
		this.lineWidth = lineWidth;
	}

	/**
	 * Gets the "marker size" property which is a int
	 */
	public int getMarkerSize() {
		return markerSize;
	}

	/**
	 * Sets the "marker size" property which is a int
	 */
	public void setMarkerSize(int markerSize) {
		this.markerSize = markerSize;
	}
	
	
	

}
