package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * range holds [begin, end]. snapLocations is read and written in JSON under the name
 * snap_locations.
 */
public class Slider {

	@Expose private String label;
	@Expose private String units;
	@Expose private int[] range;
	@SerializedName("snap_locations")
	@Expose private int[] snapLocations;
	
	public Slider(){
		// Starts as {0, 0} so the begin and end accessors work before setRange is called.
		range = new int[2];
	}
	
	/**
	 * @param range the range to set
	 */
	public void setRange(int[] range) {
		// The array is kept as given. One with fewer than two entries makes getRangeEnd throw, and
		// null makes all four range accessors throw. Begin is not checked against end.
		this.range = range;
	}
	
	/**
	 * @param rangeBegin the range beginning to set
	 */
	public void setRangeBegin(int rangeBegin) {
		this.range[0] = rangeBegin;
	}
	
	/**
	 * @return the range beginning
	 */
	public int getRangeBegin() {
		return this.range[0];
	}
	
	/**
	 * @param rangeEnd the range end to set
	 */
	public void setRangeEnd(int rangeEnd) {
		this.range[1] = rangeEnd;
	}
	
	/**
	 * @return the range end
	 */
	public int getRangeEnd() {
		return this.range[1];
	}
	
	/**
	 * @param snapLocations the snapLocations to set
	 */
	public void setSnapLocations(int[] snapLocations) {
		this.snapLocations = snapLocations;
	}

	/**
	 * @return the snapLocations
	 */
	public int[] getSnapLocations() {
		return snapLocations;
	}

	/**
	 * @param units the units to set
	 */
	public void setUnits(String units) {
		this.units = units;
	}

	/**
	 * @return the units
	 */
	public String getUnits() {
		return units;
	}
	
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
}
