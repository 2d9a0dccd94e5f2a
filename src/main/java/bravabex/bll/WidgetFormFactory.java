/*
 * Maps each widget model class to the form class that edits it, and builds a fresh form for a
 * given widget. populate fills one static map with the built-in pairs and then with add-on pairs
 * loaded through each add-on's class loader. creatWidgetForm looks up the widget's runtime class
 * there and instantiates the form, reporting failures and returning null. Since the map starts
 * empty, populate has to run before any form is requested, or every lookup fails.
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
import bravabex.presentation.widgets.AnalysisForm;
import bravabex.presentation.widgets.AnswerForm;
import bravabex.presentation.widgets.BarGraphForm;
import bravabex.presentation.widgets.CertificateForm;
import bravabex.presentation.widgets.DataTableForm;
import bravabex.presentation.widgets.DisplacementAnalysisForm;
import bravabex.presentation.widgets.DragAndDropForm;
import bravabex.presentation.widgets.DropDownBranchForm;
import bravabex.presentation.widgets.EnhancedTextForm;
import bravabex.presentation.widgets.FramePlayerForm;
import bravabex.presentation.widgets.ImageForm;
import bravabex.presentation.widgets.LoginForm;
import bravabex.presentation.widgets.QuestionForm;
import bravabex.presentation.widgets.SliderBranchForm;
import bravabex.presentation.widgets.TableForm;
import bravabex.presentation.widgets.TextBranchForm;
import bravabex.presentation.widgets.TextForm;
import bravabex.presentation.widgets.VideoForm;
import bravabex.presentation.widgets.VimeoForm;
import bravabex.presentation.widgets.WidgetForm;
import bravabex.presentation.widgets.XYGraphForm;
import bravabex.presentation.widgets.YoutubeForm;

import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a factory class that creates the correct form for a given widget type. 
 */
public class WidgetFormFactory {

	/**
	 * Shared by all callers and keyed by exact model class; a later put for the same key replaces
	 * the earlier form, and calling populate again re-puts every pair rather than clearing the
	 * map.
	 */
	private static Map<Class<?>, Class<?>> widgetMap =
			new HashMap<Class<?>, Class<?>>();
	
	public static void populate(ApplicationState appState) {
		widgetMap.put(XYAnalysis.class, AnalysisForm.class);
		widgetMap.put(DisplacementAnalysis.class, DisplacementAnalysisForm.class);
		widgetMap.put(Answer.class, AnswerForm.class);
		widgetMap.put(FramePlayer.class, FramePlayerForm.class);
		widgetMap.put(Image.class, ImageForm.class);
		widgetMap.put(Question.class, QuestionForm.class);
		widgetMap.put(SliderBranch.class, SliderBranchForm.class);
		widgetMap.put(Table.class, TableForm.class);
		widgetMap.put(Text.class, TextForm.class);
		widgetMap.put(Video.class, VideoForm.class);
		widgetMap.put(Graph.class, XYGraphForm.class);
		widgetMap.put(Login.class, LoginForm.class);
		widgetMap.put(Certificate.class, CertificateForm.class);
		widgetMap.put(DataTable.class, DataTableForm.class);
		widgetMap.put(BarGraph.class, BarGraphForm.class);
		widgetMap.put(EnhancedText.class, EnhancedTextForm.class);
		widgetMap.put(DropDownBranch.class, DropDownBranchForm.class);
		widgetMap.put(Vimeo.class, VimeoForm.class);
		widgetMap.put(TextBranch.class, TextBranchForm.class);
		widgetMap.put(DragAndDrop.class, DragAndDropForm.class);
		widgetMap.put(Youtube.class, YoutubeForm.class);
		
		// Each add-on name is a class name loaded from that add-on's own loader, and its form
		// class name is looked up under the same key.
		for(String addOn: appState.getAddOnWidgetNames()) {
			URLClassLoader loader = appState.getWidgetLoader().get(addOn);
			String formName = appState.getAddonWidgetFormNames().get(addOn);
			Class<?> model = null;
			Class<?> form = null;
			try {
				model = loader.loadClass(addOn);
				form = loader.loadClass(formName);
			} catch (ClassNotFoundException e) {
				// A missing class is reported without a parent window and the add-on is skipped;
				// if the model fails to load, the form load is never tried.
				ErrorHandler.handleSystemError(null, e);
			}
			
			if(model != null && form != null) {
				// Registers the pair only when the model is a Widget and the form is a WidgetForm,
				// which keeps the cast in createWidgetForm valid for add-on forms.
				if(Widget.class.isAssignableFrom(model) && WidgetForm.class.isAssignableFrom(form)) {
					widgetMap.put(model, form);
				}
			}
			
		}
	}
	
	/**
	 * Retrieves the correct form from the Map and creates it. 
	 * 
	 * @param widget The input widget class file
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private static WidgetForm createWidgetForm(Class<? extends Widget> widget)
			throws InstantiationException, IllegalAccessException {
		// Lookup is by exact class, so a subclass of a mapped widget has no entry. An unmapped
		// class gives null and is thrown as an InstantiationException, which creatWidgetForm
		// reports. The form class needs an accessible no-argument constructor.
		Class<?> form = widgetMap.get(widget);
		if (form == null) {
			throw new InstantiationException("No form mapped for " + widget.getName());
		}
		// Class.newInstance runs the no-argument constructor, so each call gives a new form
		// instance.
		return (WidgetForm) form.newInstance();
	}
	
	/**
	 * This method retrieves the correct form class for the input widget 
	 * @param widget
	 * @return the widget form
	 */
	public static WidgetForm creatWidgetForm(Widget widget) {
		try {
			// Uses the runtime class, so a Text widget looks up TextForm even when it is passed as
			// a Widget.
			return createWidgetForm(widget.getClass());
		} catch (InstantiationException e) {
			ErrorHandler.handleSystemError(Application.getInstance().getGui().getFrame(), e);
		} catch (IllegalAccessException e) {
			ErrorHandler.handleSystemError(Application.getInstance().getGui().getFrame(), e);
		}
		// Both failure kinds are reported against the main frame, after which callers get null and
		// must handle it.
		return null;
	}
}
