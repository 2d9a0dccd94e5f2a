/*
 * Holds one plotted line: style options, an index pair, raw coordinates and a pair of x and y
 * equation strings, all annotated for Gson and marked Serializable. Gson calls the no-argument
 * constructor when it creates instances, so any key missing from the JSON keeps the default set
 * there. Indices and Equations are inner classes, not static ones, so each instance is tied to an
 * enclosing EquationLine. An equation pair whose two parts are both empty is stored as null and
 * read back as a new empty Equations.
 */
package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EquationLine implements ImportsFrom, Serializable {

    /**
     * label, trendline, dragable and coordinates are public, so code can write them directly
     * without going through the setters.
     */
    @Expose
    public String label;

    @Expose
    public boolean trendline = false;

    @Expose
    public boolean dragable = false;

    @Expose
    private boolean smooth;

    @SerializedName("showLine")
    @Expose
    private boolean showLine;

    @Expose
    private String color;

    @SerializedName("lineWidth")
    @Expose
    private double lineWidth;

    @SerializedName("showMarkers")
    @Expose
    private boolean showMarkers;

    @SerializedName("markerStyle")
    @Expose
    private String markerStyle;

    @SerializedName("markerSize")
    @Expose
    private int markerSize;

    @SerializedName("indices")
    @Expose
    private Indices indices;

    /**
     * The inner lists have no element type, so Gson decides what the inner values become, and they
     * are stored as they arrive with nothing checking them.
     */
    @SerializedName("coordinates")
    @Expose
    public ArrayList<ArrayList> coordinates;

    @SerializedName("velocityGraph")
    @Expose
    private boolean velocityGraph;
    
    @SerializedName("imports_from") 
	@Expose 
	private String importsFrom;

    @Expose
    private Equations equations;

    /**
     * indices, coordinates and importsFrom are not set here and stay null until JSON or a setter
     * fills them.
     */
    public EquationLine() {
        label = "";
        smooth = true;
        showLine = true;
        lineWidth = 2.5;
        showMarkers = true;
        markerSize = 9;
        markerStyle = "filledCircle";
        velocityGraph = true;
        color = "#000000";
        equations = new Equations();
    }


    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public boolean isTrendline() {
        return trendline;
    }


    public void setTrendline(boolean trendline) {
        this.trendline = trendline;
    }


    public boolean isDragable() {
        return dragable;
    }


    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }


    public boolean isSmooth() {
        return smooth;
    }


    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }


    public boolean isShowLine() {
        return showLine;
    }


    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }


    public String getColor() {
        return color;
    }


    public void setColor(String color) {
        this.color = color;
    }


    public double getLineWidth() {
        return lineWidth;
    }


    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }


    public boolean isShowMarkers() {
        return showMarkers;
    }


    public void setShowMarkers(boolean showMarkers) {
        this.showMarkers = showMarkers;
    }


    public String getMarkerStyle() {
        return markerStyle;
    }


    public void setMarkerStyle(String markerStyle) {
        this.markerStyle = markerStyle;
    }


    public int getMarkerSize() {
        return markerSize;
    }


    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }


    public Indices getIndices() {
        return indices;
    }


    public void setIndices(Indices indices) {
        this.indices = indices;
    }


    public boolean isVelocityGraph() {
        return velocityGraph;
    }


    public void setVelocityGraph(boolean velocityGraph) {
        this.velocityGraph = velocityGraph;
    }

    // equations with both parts empty are stored as null
    public void setEquations(Equations equations) {
        // Passing null throws here, and so does a null x or y part when equals is called on it.
        // For example, new Equations("", "") clears the stored value, while ("2*t", "") is kept.
        if (equations.getxEquation().equals("") && equations.getyEquation().equals("")) {
            this.equations = null;
        } else {
            this.equations = equations;
        }
    }

    /**
     * This never returns null: a cleared value comes back as a new empty Equations on each call,
     * and edits to that object are not saved.
     */
    public Equations getEquations() {
        if (this.equations == null) {
            return new Equations();
        }
        return this.equations;
    }

    /**
     * Because this is an inner class, creating one needs an enclosing instance, as in line.new
     * Indices(1, 2); the no-argument form sets both values to 0.
     */
    public class Indices implements Serializable {
        @Expose
        public int x;

        @Expose
        public int y;

        public Indices() {
            x = 0;
            y = 0;
        }

        public Indices(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getXIndice() {
            return x;
        }

        public void setXIndice(int x) {
            this.x = x;
        }

        public int getYIndice() {
            return y;
        }

        public void setYIndice(int y) {
            this.y = y;
        }
    }

    /**
     * The x and y expression strings are kept exactly as given, and nothing in this class parses
     * or checks them.
     */
    public class Equations implements Serializable {
        @Expose
        public String x;

        @Expose
        public String y;

        public Equations() {
            x = "";
            y = "";
        }

        public Equations(String x, String y) {
            this.x = x;
            this.y = y;
        }

        public String getxEquation() {
            return x;
        }

        public void setxEquation(String x) {
            this.x = x;
        }

        public String getyEquation() {
            return y;
        }

        public void setyEquation(String y) {
            this.y = y;
        }
    }

    /**
     * The value is stored under the JSON key imports_from and is null until it is set.
     */
    @Override 
	public String getImportsFrom() { 
		return this.importsFrom; 
	} 

	@Override 
	public void setImportsFrom(String importsFrom) {
		this.importsFrom = importsFrom; 
	} 

    public void setCoordinates(ArrayList<ArrayList> coordinates) {
		this.coordinates = coordinates;
	}

    public ArrayList<ArrayList> getCoordinates() {
		return this.coordinates;
	}
}
