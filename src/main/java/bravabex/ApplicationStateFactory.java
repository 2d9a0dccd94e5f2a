package bravabex;

import bravabex.presentation.customcomponents.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class ApplicationStateFactory {
	
	/**
	 * Loads the application state from the jar files in the plugins folders
	 * 
	 * @return the loaded application state
	 * @throws IOException 
	 */
	public static ApplicationState loadApplicationState() throws IOException{
		
		//create the application state
		ApplicationState appState = new ApplicationState();
		
		//load jars from the local plugins folder
		ApplicationStateFactory.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		// Plugins are read from the plugins folder inside the Vignette Studio folder.
		File addOnsFolder = new File(FileUtils.getVignetteStudioFolder() + File.separator + "plugins");
		
		
		//checks to see if it is not null that way when
		//it trys to load from add-ons it does not give a null
		//pointer exception
		File[] addOns = addOnsFolder.listFiles();
		// listFiles returns null when the folder is missing or unreadable, giving an empty state.
		if(addOns == null){
			return appState;
		}
		
		//just gets all of the plugin folder files
		for(File f : addOns){
			// Matching is case-sensitive, so a ".JAR" file is ignored.
			if(f.getName().endsWith(".jar")){
				
				//create a jar/class loaders
				JarFile jar = new JarFile(f);
				URL addOnPath = f.toURI().toURL();
				// The application's loader is the parent, so plugin classes can see application
				// classes.
				URLClassLoader widgetLoader = URLClassLoader.newInstance(
				        new URL[] { addOnPath },
				        ApplicationState.class.getClassLoader()
				);
				
				Manifest man = jar.getManifest();
				//skip jars that carry no manifest
				if(man == null){
					// Both are closed so a skipped jar keeps no file handle open.
					jar.close();
					widgetLoader.close();
					continue;
				}
				Attributes attr = man.getMainAttributes();
				// Missing attributes are null; a null name is still stored and used as a key.
				String widgetName = attr.getValue("Widget-Name");
				String widgetFormName = attr.getValue("Widget-Form");
				String widgetIcon = attr.getValue("Widget-Icon");
				
				appState.addOnWidgetJars.add(jar);
				appState.addOnWidgetNames.add(widgetName);
				appState.iconPath.put(widgetName, widgetIcon);
				
				// A duplicate name overwrites the earlier jar's map entries, while both stay in
				// the lists.
				appState.widgetLoader.put(widgetName, widgetLoader);
				appState.addOnWidgetFormNames.put(widgetName, widgetFormName);
			}
		}
		
		return appState;
	}
	
}
