/*
 * Turns a widget type name into a new widget model placed at the given position. Built-in names
 * are matched against the type constants on VignetteActionHandlerImpl. Any other name is searched
 * among the add-on widgets in the application state and instantiated through that add-on's class
 * loader. Null, unknown names and failed add-on loads all end in a null result.
 */
package bravabex.bll;

import bravabex.Application;
import bravabex.ApplicationState;
import bravabex.exceptions.ErrorHandler;
import bravabex.models.widgets.Answer;
import bravabex.models.widgets.BarGraph;
import bravabex.models.widgets.Certificate;
import bravabex.models.widgets.DataTable;
import bravabex.models.widgets.DisplacementAnalysis;
import bravabex.models.widgets.DragAndDrop;
import bravabex.models.widgets.DropDownBranch;
import bravabex.models.widgets.EnhancedText;
import bravabex.models.widgets.FramePlayer;
import bravabex.models.widgets.Graph;
import bravabex.models.widgets.Image;
import bravabex.models.widgets.Login;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.SliderBranch;
import bravabex.models.widgets.Table;
import bravabex.models.widgets.Text;
import bravabex.models.widgets.TextBranch;
import bravabex.models.widgets.Video;
import bravabex.models.widgets.Vimeo;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.XYAnalysis;
import bravabex.models.widgets.Youtube;

import java.net.URLClassLoader;

/**
 * This is a factory class that creates the model type for a given widget type name. 
 */
public class WidgetModelFactory {
	

	/**
	 * This method creates the widget model for the input widget type name.
	 * @param widgetType The widget type name as a string.
	 * @param position The position of the widget on its page.
	 * @return the widget model corresponding to the input widget type, or null if none matches.
	 */
	public static Widget createWidgetModel(String widgetType, int position) {
		// A null type skips all matching and returns null at the end.
		if(widgetType != null){
			// Matching is exact and case-sensitive via equals; for example "youtube" reaches the
			// last built-in branch and yields new Youtube(position), while "YouTube" falls through
			// to the add-on search.
			if (widgetType.equals(VignetteActionHandlerImpl.IMAGE_WIDGET_TYPE)) {
				return new Image(position);
			} else if (widgetType.equals(VignetteActionHandlerImpl.QUESTION_WIDGET_TYPE)) {
				return new Question(position);
			} else if (widgetType.equals(VignetteActionHandlerImpl.SLIDER_BRANCH_WIDGET_TYPE)) {
				return new SliderBranch(position);
			} else if (widgetType.equals(VignetteActionHandlerImpl.TEXT_WIDGET_TYPE)) {
				return new Text(position);
			} else if (widgetType.equals(VignetteActionHandlerImpl.VIDEO_WIDGET_TYPE)) {
				return new Video(position);
			} else if (widgetType.equals(VignetteActionHandlerImpl.TABLE_WIDGET_TYPE)) {
				return new Table(position);
			} else if(widgetType.equals(VignetteActionHandlerImpl.GRAPH_WIDGET_TYPE)) {
				return new Graph(position);
			} else if(widgetType.equals(VignetteActionHandlerImpl.ANALYSIS_WIDGET_TYPE)) {
				return new XYAnalysis(position);
			} else if (widgetType.equals(VignetteActionHandlerImpl.ANSWER_WIDGET_TYPE)) {
				return new Answer(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.FRAME_PLAYER_WIDGE_TYPE)){
				return new FramePlayer(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.LOGIN_WIDGET_TYPE)){
				return new Login(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.CERTIFICATE_WIDGET_TYPE)){
				return new Certificate(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.DISPLACEMENT_ANALYSIS_WIDGET_TYPE)){
				return new DisplacementAnalysis(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.BARGRAPH_WIDGET_TYPE)){
				return new BarGraph(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.TABLEDATA_WIDGET_TYPE)){
				return new DataTable(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.ENHANCEDTEXT_WIDGET_TYPE)){
				return new EnhancedText(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.DROPDOWN_BRANCH_WIDGET_TYPE)){
				return new DropDownBranch(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.VIMEO_WIDGET_TYPE)){
				return new Vimeo(position);
			}else if(widgetType.equals(VignetteActionHandlerImpl.TEXT_BRANCH_TYPE)){
				return new TextBranch(position);
			} else if (widgetType.equals(VignetteActionHandlerImpl.DRAG_AND_DROP_TYPE)) {
				return new DragAndDrop(position);
			} else if (widgetType.equals(VignetteActionHandlerImpl.YOUTUBE_WIDGET_TYPE)) {
				return new Youtube(position);
			}else{
				
				// The application's shared state supplies the add-on names and the loader
				// registered for each of them.
				ApplicationState state = Application.getInstance().applicationState;
				for(String name : state.getAddOnWidgetNames()) {
					if(name.equals(widgetType)) {
						URLClassLoader loader = state.getWidgetLoader().get(name);
						try {
							// An add-on's type name is itself the class name, so the same string
							// both matches the type and names the class to load.
							Class<?> model = loader.loadClass(name);
							
							// getConstructor(Integer.class) needs a public constructor taking the
							// boxed Integer type; a constructor taking a primitive int does not
							// match, and position is autoboxed when passed.
							return (Widget) model.getConstructor(Integer.class).newInstance(position);
						} catch (Exception e) {
							// Any failure, such as a missing class, a missing constructor or a
							// failed cast, is reported and the loop goes on to later names.
							ErrorHandler.handleSystemError(Application.getInstance().getGui().getFrame(), e);
						}
					}
				}
				
				// Reached when no add-on name matches or every matching one failed.
				return null;
			}
		}
		return null;

	}
	
}
