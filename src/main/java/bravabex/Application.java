package bravabex;

import bravabex.bll.BusinessLogic;
import bravabex.bll.WidgetFormFactory;
import bravabex.exceptions.ErrorHandler;
import bravabex.presentation.Window;
import bravabex.presentation.customcomponents.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Stores all the configuration and state of Vignette Studio.
 * This class stores references to the BusinessLogic object
 * and also the main window.
 */
public class Application {

	/**
	 * Application version
	 */
	public static final String APP_VERSION = "1.12.02";
	
	/**
	 * Singleton instance
	 */
	private static Application instance;
	
	/**
	 * Business logic object.
	 */
	private BusinessLogic applicationLogic;
	
	/**
	 * Main window
	 */
	private Window gui;
	
	/**
	 * Holds all the state of this application that is being loaded.
	 */
	public ApplicationState applicationState;
	
	/**
	 * Private constructor due to Singleton design pattern
	 */
	private Application() {
		
		//try and redirect error out to a debug log
		File launchedFrom = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath());
		// Only when running from a packaged jar is stderr redirected to ErrorLogs.txt in the
		// studio folder; when run from a class directory it stays on the console.
		if(!launchedFrom.isDirectory()){
			try {
				// If the log file cannot be opened, stderr is left unchanged and startup goes on.
				PrintStream logginPrintStream = new PrintStream(FileUtils.getVignetteStudioFolder() + File.separator + "ErrorLogs.txt");
				System.setErr(logginPrintStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			System.out.println("Application: launching from eclipse, not setting error out");
		}
		
		//load the business logic
		applicationLogic = ApplicationBuilder.buildBusinessLogic();
		// The window is built from this logic and then registered as its observer, so the logic
		// must exist first.
		gui = ApplicationBuilder.buildApplicationWindow(applicationLogic);
		applicationLogic.addObserver(gui);
		
		//load the state
		try {
			// If plugins cannot be loaded, the error is reported and the process exits with status
			// 0, so a constructed Application always has a state.
			applicationState = ApplicationStateFactory.loadApplicationState();
		
			//re-create the right click menu for each Widget
			WidgetFormFactory.populate(applicationState);
		} catch (IOException e) {
			ErrorHandler.handleSystemError(null, e);
			System.exit(0);
		}
	}
	
	/**
	 * Retrieves the singleton instance of this class.
	 * If the instance is null, then it creates a new one
	 * and saves it.  Otherwise if the instance is not
	 * null it is just returned.
	 * 
	 * @return The singleton instance of this class.
	 */
	public static synchronized Application getInstance() {
		// Synchronized, so concurrent first calls still construct only one instance, with its
		// stderr redirect and plugin loading.
		if(instance == null) {
			instance = new Application();
		}
		return instance;
	}
	
	/**
	 * Launches the application. Displays the main gui.
	 * 
	 * @throws ClassNotFoundException 
	 */
	public void launch() throws ClassNotFoundException {
		// The window is only shown here, never by the constructor.
		gui.start();
	}
	
	/**
	 * Retrieves the application's business logic.
	 * 
	 * @return The business logic of this application.
	 */
	public BusinessLogic getApplicationLogic() {
		return applicationLogic;
	}
	
	/**
	 * Retrieves the main GUI of this application. 
	 * 
	 * @return The main GUI
	 */
	public Window getGui() {
		return gui;
	}
	
	/**
	 * Retrieve the application's state object
	 * @return The application state
	 */
	public ApplicationState getApplicationState(){
		return applicationState;
	}
}
