/*
 * Holds a timeout and three string-to-string maps, all exposed to Gson, each map stored and
 * returned as the same instance that callers pass in.
 */
package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;

public class Popup implements Serializable{

	private static final long serialVersionUID = 2L;

  	@Expose private int timeout;
	
  	/**
  	 * Each map stays null until its setter is called, and changes a caller makes to a returned map
  	 * show up here.
  	 */
  	@Expose private HashMap<String, String> need_help;
  	@Expose private HashMap<String, String> stepped_away;
  	@Expose private HashMap<String, String> working;

  	public HashMap<String,String> getNeedHelp() {
  		return need_help;
  	}
  	public void setNeedHelp(HashMap<String,String> needHelp) {
  		this.need_help = needHelp;
  	}
  	public HashMap<String,String> getSteppedAway() {
  		return stepped_away;
  	}
  	public void setSteppedAway(HashMap<String,String> steppedAway) {
  		this.stepped_away = steppedAway;
  	}
  	public HashMap<String,String> getWorking() {
  		return working;
  	}
  	public void setWorking(HashMap<String,String> working) {
  		this.working = working;
  	}
  	
  	public void setTimout(int timeout){
  	  	this.timeout = timeout;
  	}
  	
  	public int getTimeout(){
  		return this.timeout;
  	}

  
}
