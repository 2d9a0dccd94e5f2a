package bravabex;

import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

/**
 * Holder filled by ApplicationStateFactory, which writes these package-private fields directly.
 */
public class ApplicationState {

	/**
	 * The map of all the URLClassLoaders that
	 * can be used from any running Widget. The String is
	 * the name of the Addon.
	 */
	Map<String, URLClassLoader> widgetLoader;
	
	/**
	 * A mapping of a path to an addon icon
	 * with an addon name.
	 */
	Map<String, String> iconPath;
	
	/**
	 * This is the list of all the jar files of the
	 * addon Widgets installed in the Vignette Studio
	 * plugins folder on load.
	 */
	List<JarFile> addOnWidgetJars;
	
	/**
	 * This is a list of a names of the addon Widgets installed within 
	 * the Vignette Studio plugins folder
	 * on load.
	 */
	List<String> addOnWidgetNames;
	
	/**
	 * A map of the actual form names provided in the Manifest of the
	 * Plugin.
	 */
	Map<String, String> addOnWidgetFormNames;
	
	/**
	 * Every collection starts empty, so a missing plugins folder yields an empty state rather than
	 * null fields.
	 */
	public ApplicationState(){
		widgetLoader = new HashMap<String, URLClassLoader>();
		iconPath = new HashMap<String, String>();
		addOnWidgetJars = new LinkedList<JarFile>();
		addOnWidgetNames = new LinkedList<String>();
		addOnWidgetFormNames = new HashMap<String, String>();
	}

	/**
	 * Getters return the live collections, so changes made by callers alter the shared state.
	 */
	public Map<String, URLClassLoader> getWidgetLoader() {
		return widgetLoader;
	}

	public List<JarFile> getAddOnWidgetJars() {
		return addOnWidgetJars;
	}

	public List<String> getAddOnWidgetNames() {
		return addOnWidgetNames;
	}

	public Map<String, String> getIconPath() {
		return iconPath;
	}

	public Map<String, String> getAddonWidgetFormNames() {
		return addOnWidgetFormNames;
	}
}
