/*
 * Holds the settings of a tracked-object location, where x, y, hint and instructions each keep one
 * slot per object, and converts those slot containers to and from JSON. Both constructors and
 * createCoordArrays size all four containers together, so one index refers to the same object in
 * each. Single-value accessors use slot 0. Indexed setters grow their own container on a write
 * past the end, and indexed getters fall back to a default value. The Gson adapters accept either
 * a JSON array or a bare value, and write an array, or null for a missing container.
 */
package bravabex.models.widgets.helpers;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class ObjectTrackerLocation implements Serializable {

	/**
	 * With a Gson that honours Expose, this field and num_objects are read from JSON but never
	 * written back.
	 */
	@Expose(serialize = false)
	private String prettyName;
	@Expose(serialize = false)
	private int num_objects;
	@Expose private TrackerCoords x;
	@Expose private TrackerCoords y;
	/**
	 * Stays 0 when the input does not set it.
	 */
	@Expose private double r = 0;
	/**
	 * Starts at 0; getF unboxes it to an int.
	 */
	@Expose
	private Integer f = new Integer(0);
	@Expose private String name;
	@Expose private StringArrayContainer hint;
	@Expose private StringArrayContainer instructions;
	@Expose private String type;
	@Expose private String loc;
	@Expose private String help;
	@Expose private String export;
	@Expose private String click;
	@Expose private String on_value;
	
	/**
	 * Defaults to two objects, so each container starts with two empty slots.
	 */
	public ObjectTrackerLocation(){
		setNumObjects(2);
		createCoordArrays(getNumObjects());
	}
	
	public ObjectTrackerLocation(int num_objects){
		setNumObjects(num_objects);
		createCoordArrays(getNumObjects());
	}
	
	/**
	 * Resizes all four containers to size, creating any that are null, and keeps existing entries
	 * up to the new size, so growing from 2 to 3 keeps slots 0 and 1 and adds an empty slot 2.
	 */
	public void createCoordArrays(int size){
		setNumObjects(size);
		if(x == null){				x = new TrackerCoords();}
		if(y == null){				y = new TrackerCoords();}
		if(hint == null){			hint = new StringArrayContainer();}
		if(instructions == null){	instructions = new StringArrayContainer();}
		x.createCoordArrays(size);
		y.createCoordArrays(size);
		hint.createValueArray(size);
		instructions.createValueArray(size);
	}
	
	/**
	 * Reads slot 0; an empty array or an unset slot gives 0.
	 */
	public double getX() {
		return x.getCoord();
	}

	public void setX(double x) {
		this.x.setCoord(x);
	}

	public double getY() {
		return y.getCoord();
	}

	public void setY(double y) {
		this.y.setCoord(y);
	}
	
	/**
	 * An out-of-range or unset slot gives -1, and a negative index reads slot 0.
	 */
	public double getX(int index) {
		return x.getCoord(index);
	}

	/**
	 * A write past the end grows only x, to index + 1 slots, so y, hint and instructions keep
	 * their old length.
	 */
	public void setX(int index, double val) {
		this.x.setCoord(index,val);
	}

	public double getY(int index) {
		return y.getCoord(index);
	}

	public void setY(int index, double val) {
		this.y.setCoord(index,val);
	}
	
	public double getR() {
		return r;
	}

	public void setR(double r) {
		this.r = r;
	}

	public int getF() {
		return f;
	}

	public void setF(int f) {
		this.f = f;
	}

	public String getName() {
		return name;
	}

	/**
	 * An empty string is stored as null, so by Gson's default null handling the field is left out
	 * of the output.
	 */
	public void setName(String name) {
		if( name.equals("") ){
			this.name = null;
		}else{
			this.name = name;
		}
	}
	
	/**
	 * An index past the end gives an empty string, while an unset slot inside the range gives
	 * null.
	 */
	public String getHint(int index){
		return hint.getValue(index);
	}
	
	public void setHint(String val, int index){
		hint.setValue( val, index );
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		if( type.equals("") ){
			this.type = null;
		}else{
			this.type = type;
		}
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		if( loc.equals("") ){
			this.loc = null;
		}else{
			this.loc = loc;
		}
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		if( help.equals("") ){
			this.help = null;
		}else{
			this.help = help;
		}
	}

	public String getExport() {
		return export;
	}
	
	/**
	 * Unlike the other string setters, an empty export is kept as is.
	 */
	public void setExport(String export) {
		this.export = export;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		if( click.equals("") ){
			this.click = null;
		}else{
			this.click = click;
		}
	}

	public String getOn_value() {
		return on_value;
	}

	public void setOn_value(String on_value) {
		if( on_value.equals("") ){
			this.on_value = null;
		}else{
			this.on_value = on_value;
		}
	}
	
	public String getPrettyName() {
		return prettyName;
	}

	public void setPrettyName(String prettyName) {
		this.prettyName = prettyName;
	}

	public int getNumObjects() {
		return num_objects;
	}

	public void setNumObjects(int num_objects) {
		this.num_objects = num_objects;
	}
	
	public String getInstructions(int index){
		return instructions.getValue(index);
	}
	
	public void setInstructions(String val, int index){
		instructions.setValue( val,index );
	}
	
	@Override
	public String toString(){
		// Builds an "x,y" label from slot 0 the first time it is needed and caches it, e.g. x 1.5
		// and y 2.0 give "1.5,2.0", so later coordinate changes don't alter it.
		if( prettyName == null){
			prettyName = (x.getCoord() + "," + y.getCoord());
		}
		return prettyName;
	}

	/**
	 * Holds one string per tracked object; HintInstrAdapter reads and writes it as a JSON array.
	 */
	public static class StringArrayContainer implements Serializable{
		private String[] values;
		@Expose(serialize = false)
		private int num_objects;
		
		public StringArrayContainer(){
			createValueArray(2);
		}
		
		public StringArrayContainer( String value ){
			createValueArray(1);
			setValue(value,0);
		}
		
		/**
		 * Takes its size from the list, so a three-element list gives three slots.
		 */
		public StringArrayContainer( ArrayList<String> values ){
			setNumObjects(values.size());
			this.values = new String[values.size()];
			this.values = values.toArray(this.values);
		}
		
		public String getValue( int index ){
			// Any negative index reads slot 0.
			if( index < 0){
				index = 0;
			}
			try{
			return values[index];
			}catch(IndexOutOfBoundsException jsme){
				return "";
			}
		}
		
		public void setValue(String val, int index){
			// Only -1 maps to slot 0; a write past the end grows the array to index + 1 slots,
			// e.g. index 4 on a 2-slot array gives 5 slots, with slots 2 and 3 null.
			if( index == -1){
				index = 0;
			}
			try{
				values[index] = val;
			}catch(IndexOutOfBoundsException jsme){
				createValueArray(index+1);
				values[index] = val;
			}
		}
		
		public String[] getValues(){
			return values;
		}
		
		public void setNumObjects(int size){
			this.num_objects = size;
		}
		
		/**
		 * Copies the first min(old length, size) entries, so shrinking drops trailing entries and
		 * growing adds null slots.
		 */
		public void createValueArray(int size) {
			setNumObjects(size);
			String[] new_values = new String[size];
			if(values != null)
				System.arraycopy(values, 0, new_values, 0, Math.min(values.length, size));
			values = new_values;
			
		}
		
	}
	
	/**
	 * Keeps boxed Doubles so a slot can stay unset, which CoordAdapter writes as JSON null.
	 */
	public static class TrackerCoords implements Serializable {
		private Double[] coords;
		@Expose(serialize = false)
		private int num_objects;
		
		public TrackerCoords(){
			createCoordArrays(2);
		}
		
		/**
		 * Gives a one-slot container, used when JSON holds a bare number.
		 */
		public TrackerCoords( double coord ){
			createCoordArrays(1);
			setCoord( coord );
		}
		
		public TrackerCoords( ArrayList<Double> coords ){
			setNumObjects( coords.size() );
			this.coords = new Double[coords.size() ];
			this.coords = coords.toArray( this.coords );
		}
		
		public double getCoord(){
			if(coords.length > 0 && coords[0] != null){
				return coords[0];
			}
			return 0;
		}
		
		/**
		 * Writes slot 0 only, without the growth that the indexed setter performs.
		 */
		public void setCoord( double coord){
			coords[0] = coord;
		}
		
		public double getCoord(int index){
			if( index < 0){
				index = 0;
			}
			try{
				return coords[index];
			}catch(IndexOutOfBoundsException jsme){
				return -1;
			}catch(NullPointerException npe){
				return -1;
			}
		}
		
		public void setCoord(int index, double val){
			if( index == -1){
				index = 0;
			}
			try{
				coords[index] = val;
			}catch(IndexOutOfBoundsException jsme){
				createCoordArrays(index+1);
				coords[index] = val;
			}
		}
		
		public Double[] getCoords(){
			return coords;
		}
		
		public void setNumObjects(int size){
			this.num_objects = size;
		}
		
		public void createCoordArrays(int size){
			setNumObjects(size);
			Double[] new_coords = new Double[size];
			if(coords != null)
				System.arraycopy(coords, 0, new_coords, 0, Math.min(coords.length, size));
			coords = new_coords;
			
		}
	}
	
	/**
	 * Gson adapter that turns TrackerCoords into a JSON array of numbers and back.
	 */
	public static class CoordAdapter extends TypeAdapter<TrackerCoords>{
		/**
		 * An array of numbers gives one slot per number, and a bare number gives a single slot. A
		 * null inside an array gives an unset slot.
		 */
		public TrackerCoords read(JsonReader reader) throws IOException {
			// Values are collected first so the container is built with exactly as many slots as
			// the JSON array had.
			ArrayList<Double> doubles = new ArrayList<Double>();
			
			try{
			reader.beginArray();
			while(reader.hasNext()){
				if(reader.peek() == JsonToken.NULL){
					reader.nextNull();
					doubles.add(null);
				}else{
					doubles.add(reader.nextDouble());
				}
			}
			TrackerCoords coords = new TrackerCoords(doubles);
			reader.endArray();
			return coords;
			}catch(IllegalStateException jse){
				// not an array; try reading a single value instead
			}
			
			// Reached when the token does not open an array, e.g. a bare 3.5 becomes a one-slot
			// container holding 3.5.
			try{
				return new TrackerCoords(reader.nextDouble());
				}catch(IllegalStateException jse){
					// If no number can be read either, leftover null elements are consumed and the
					// open array is closed before a default two-slot container is returned.
					while(reader.hasNext()){
						reader.nextNull();
					}
					reader.endArray();
					return new TrackerCoords();
				}
		}

		/**
		 * Unset slots are written as JSON null and read back as unset slots.
		 */
		public void write(JsonWriter writer, TrackerCoords coords) throws IOException {
			if(coords != null){
				writer.beginArray();
				for(Double value : coords.getCoords()){
					writer.value(value);
				}
				writer.endArray();
			}else{
				writer.nullValue();
			}
			
		}
		
	}
	
	/**
	 * Gson adapter for StringArrayContainer that follows the same array-or-single-value rules as
	 * CoordAdapter.
	 */
	public static class HintInstrAdapter extends TypeAdapter<StringArrayContainer>{
		public StringArrayContainer read(JsonReader reader) throws IOException {
			ArrayList<String> strings = new ArrayList<String>();
			
			try{
			StringArrayContainer obj;
			reader.beginArray();
			while(reader.hasNext()){
				if(reader.peek() == JsonToken.NULL){
					reader.nextNull();
					strings.add(null);
				}else{
					strings.add(reader.nextString());
				}
			}
			obj = new StringArrayContainer(strings);
			reader.endArray();
			return obj;
			}catch(IllegalStateException jse){
				// not an array; try reading a single value instead
			}
			
			try{
				// A bare string becomes a one-slot container.
				return new StringArrayContainer(reader.nextString());
				}catch(IllegalStateException jse){
					while(reader.hasNext()){
						reader.nextNull();
					}
					reader.endArray();
					// Falls back to one empty-string slot, where CoordAdapter gives two unset
					// slots.
					return new StringArrayContainer("");
				}
		}

		/**
		 * Null slots are written as JSON null, and a null container is written as a single null.
		 */
		public void write(JsonWriter writer, StringArrayContainer obj) throws IOException {
			if(obj != null){
				writer.beginArray();
				for(String value : obj.getValues()){
					writer.value(value);
				}
				writer.endArray();
			}else{
				writer.nullValue();
			}
			
		}
		
	}
}
