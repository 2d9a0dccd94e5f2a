package bravabex;

import bravabex.bll.BusinessLogic;
import bravabex.presentation.Window;

/**
 * Central place where the business logic and the window bound to it are created.
 */
public class ApplicationBuilder {
	/**
	 * Builder for the business logic
	 * @return a new business logic object
	 */
	public static BusinessLogic buildBusinessLogic(){
		return new BusinessLogic();
	}
	
	/**
	 * Builds the main application window
	 * 
	 * @return the main window for the given business logic
	 */
	public static Window buildApplicationWindow(BusinessLogic businessLogic){
		return new Window(businessLogic);
	}
}
