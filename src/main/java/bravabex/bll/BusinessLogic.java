package bravabex.bll;

import bravabex.bll.undo.UndoEventSource;
import bravabex.bll.undo.UndoManager;
import bravabex.bll.undo.ViewTabUndoManager;
import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.VignetteHeadPageNotSpecifiedException;
import bravabex.filesystem.VignetteLocationNotSpecifiedException;
import bravabex.filesystem.VignetteParserException;
import bravabex.models.AlreadyConnectedCreditsException;
import bravabex.models.CannotConnectToSelfException;
import bravabex.models.CannotLoopVignetteException;
import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.models.Vignette;
import bravabex.models.widgets.DropDownBranch;
import bravabex.models.widgets.EnhancedText;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.SliderBranch;
import bravabex.models.widgets.Widget;
import bravabex.presentation.DialogHelper;
import bravabex.presentation.canvas.Brancher;
import bravabex.presentation.customcomponents.FileUtils;
import bravabex.presentation.pageuievents.PageUIEvent;
import bravabex.presentation.widgetuievents.WidgetUIEventCancel;
import bravabex.presentation.widgetuievents.WidgetUIEventDelete;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventPut;
import bravabex.presentation.widgetuievents.WidgetUIEventReplace;
import bravabex.preview.VignetteServerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Stack;
import java.util.Vector;

/**
 * 
 * This class presents the access to the program functionality container from The GUI layer.
 * This class provides different methods like create a new vignette, save,undo, redo, preview
 * vignette etc.
 */
public class BusinessLogic extends Observable
{

	private VignetteActionHandler handler;

	/**
	 * This variable is having the value of current page in the vignette .
	 */
	private String currentPageString;
	/**
	 * This variable is having the value of current widget in the vignette .
	 */
	private String currentWidgetString;
	/**
	 * Undo manager for the view (tab) states.
	 */

	
	private UndoManager<Integer> viewUndoManager;
	/**
	 * Stack shared with the undo managers.
	 */
	private Stack<Integer> whoSavedState;
	/**
	 * Stack shared with the undo managers.
	 */
	private Stack<Integer> lastPersonToUndo;
	
	/**
	 * UndoEventSource object responsible for firing undo/redo events.
	 */
	private UndoEventSource undoRedoEventSource;
	/**
	 * This variable will be helpful to know the current number of undo states.
	 */
	private int currentNumUndoStates;
	
	
	   /**
	    * This Container will hold recently opened files.
	    */
	private ArrayDeque<File> recentFiles = new ArrayDeque<File>();
        private int numRecentFiles;
	
	   private boolean imported;
	   private CSSEditor cssEditor;

	
	/**
	 * Creates the business logic with its action handler and undo managers.
	 */
	public BusinessLogic() {
		cssEditor = new CSSEditor();
		
		// Both stacks must exist before the handler and the view undo manager are built, because
		// the same two instances are passed to each so the vignette and view undo histories stay
		// coordinated.
		whoSavedState = new Stack<Integer>();
		lastPersonToUndo = new Stack<Integer>();
		undoRedoEventSource = new UndoEventSource();
		handler = new VignetteActionHandlerImpl(whoSavedState, lastPersonToUndo,undoRedoEventSource);

		     // Gets the same stacks as the handler; giving it separate ones would split the undo
		     // history between the two managers.
		     viewUndoManager = new ViewTabUndoManager(whoSavedState, lastPersonToUndo);
		     //Holds the number of undo states
		     currentNumUndoStates = 0;
	}
	
	/**
	 * 
	 * @return the Undoevent Source.
	 */
	public UndoEventSource getUndoEventSource(){
		return undoRedoEventSource;
	}
	
	/**
	 * Returns the live stack shared with both undo managers rather than a copy, so anything pushed
	 * or popped through it changes how undo and redo behave.
	 */
	public Stack<Integer> getWhoSavedState() {
		return this.whoSavedState;
	}
	
	/**
	 * Returns the live stack shared with both undo managers; callers must not treat it as a
	 * snapshot.
	 */
	public Stack<Integer> getLastPersonToUndo() {
		return this.lastPersonToUndo;
	}

	/**
	 * This method takes an arguments of the type EventObject and makes an call to a method addPage 
	 * associated with the event object to add a page to the vignette.
	 * @param pageUIEvent is of type EventObject.
	 */

	public void newPage(EventObject pageUIEvent)
	{
		// Any event that is not a PageUIEvent fails with a ClassCastException.
		handler.addPage(((PageUIEvent)pageUIEvent).getPage());
	}
	
	/**
	 * This method takes an arguments of the type EventObject and updates an existing  page .
	**/
	public void updatePage(EventObject event){
		handler.updatePage(((PageUIEvent)event).getPage(), ((PageUIEvent)event).getEventType());
	}
	
	public void saveVignetteState()
	{
		handler.saveVignetteState();
	}
	/**
	 * This method creates a new vignette.
	 */
	public void newVignette()
	{
		handler.newVignette();
		currentNumUndoStates = 0;
		cssEditor = null;
		// Observable only notifies after setChanged, so it must come before each notifyObservers
		// call.
		setChanged();
                //Returns the vignette which is currently being used
		notifyObservers(handler.getVignette());
		//new vignette is not saved 
		handler.getVignette().setIsSaved(false);
	}
	
	/**
	 * This method collects the titles of the pages in the vignette.
	 * @return it returns all the pages in the vignette except the active page.
	 */
	public List<String> getPageIDs()
	{
		List<String> pageIDs= new ArrayList<String>();
		Iterator iterator = handler.getVignette().getPages().iterator();
		
		while (iterator.hasNext()) 
		{
			// adds the title of all the pages to the page array.
			Page page= (Page) iterator.next();
			pageIDs.add(page.getTitle());
		}
		// List.remove removes only the first title equal to the current page's title, so with
		// duplicate titles one copy stays. A current page must already be set.
		pageIDs.remove(getCurrentPage().getTitle());
		return pageIDs;
	}
	
	/**
	 * This method adds a widget to the vignette, each widget is associated with a page.
	 * @param widgetEvent is of type WidgetUIEventPut. 
	 */
	
	public void newWidget(WidgetUIEventPut widgetEvent, int tabSelectedIndex)
	{
		// calls a method that adds widget to a vignette
		handler.addWidget(widgetEvent.getWidget(), widgetEvent.getParentPage(), widgetEvent.getPosition());
		// Remembered so that getCurrentWidget can later find this widget on the current page.
		currentWidgetString= widgetEvent.getWidget().getId();
		   if(widgetEvent.getSwitchView())
		   {
			   saveViewState(tabSelectedIndex);
		   }
	}
	
	/**
	 * This method displays a page.
	 * @param firstEvent is of type EventObject that provides the current page.
	 */
	public void displayPage(EventObject firstEvent)
	{
		// A cancel event carries only the parent page id, so the title is looked up through the
		// vignette; every other event must be a PageUIEvent.
		if(firstEvent instanceof WidgetUIEventCancel) {
			currentPageString= handler.getVignette().getPage(((WidgetUIEventCancel)firstEvent).getParentPage()).getTitle();
		}
		else{
		// calling PageUIEvent's method which has the page information
			currentPageString = ((PageUIEvent)firstEvent).getPageID();
		}
		setChanged();
		// returns the current page at the active tab 
		notifyObservers(getCurrentPage());

	}
	
	/**
	 * This method returns the current page to the method using handler object.
	 * @return the current page.
	 */
	public Page getCurrentPage() 
	{
           // looks up the page by the current page title
		   return handler.getPage(currentPageString);
	}
	
	/**
	 * This method returns the current widget to the method using handler object.
	 * @return the current widget.
	 */
	   public Widget getCurrentWidget() 
	   {
	      Page page = getCurrentPage(); 
	      Widget w = null;

	      // Returns null when no widget id has been set or no widget matches. A widget whose id is
	      // null is returned as soon as it is reached.
	      if (this.currentWidgetString != null) {
		 Iterator iter = page.getWidgets().iterator();
		 Widget widget;
	         while (iter.hasNext()) {
		    widget = (Widget)iter.next();
		    if (widget.getId() == null) 
			return w = widget;
		    else if (widget.getId().equals(currentWidgetString)) 
			return w = widget;
		 }
	      }
	      return w;
	   }

	   /**
	    * This method notifies the observers to display the widget at the given position.
	    * @param type is of widget type.
	    */
	public void displayWidget(WidgetUIEventDisplay type) {
          //getVignette() method of handler returns the vignette which is currently being asserted,
          //the current page.getPageType() method returns the type of the page in the vignette.
		PageType widgets = handler.getVignette().getPage(type.getParentPage()).getPageType();
      // Returns the widget at the specified position
		Widget test = widgets.getWidget(type.getPosition());
      // construct a WidgetUIEventDisplay object from this widget
		WidgetUIEventDisplay we = new WidgetUIEventDisplay(type,
		test, type.getParentPage(), type.getPosition());
		// Observers receive a new display event carrying the widget found at that position, not
		// the incoming event.
		setChanged();
		notifyObservers(we);
	
		}
	   
	   /**
	    * This method adds a vignette change listener.
	    * @param listener is of VignetteChangedListener type.
	    */
	   public void addVignetteChangeListener(VignetteChangedListener listener) {
		   /*VignetteChangedListener listens to changes to this particular Vignette-- or rather, 
		    * contained Pages added to removed -- and notifies its listeners. */

		   handler.addVignetteChangedListener(listener);
	   }

	   /**
	    * 	This method saves the vignette.
	    * @throws VignetteLocationNotSpecifiedException
	    * @throws VignetteExistsException
	    * @throws IOException
	    * @throws VignetteHeadPageNotSpecifiedException
	    * @throws UninitializedWidgetException
	    */
	public void saveVignette() throws VignetteLocationNotSpecifiedException, VignetteExistsException, IOException, VignetteHeadPageNotSpecifiedException, UninitializedWidgetException {
		// save vignette method call
		handler.saveVignette();
		// CSS files are written only when an editor is set (setCSSEditor accepts null) and the
		// vignette has a directory.
		if(cssEditor != null && getVignetteDirectory() != null){
			cssEditor.saveCSSFiles(getVignetteDirectory());
		}
		    // Records the undo count at this save so isVignetteChanged can compare against it. The
		    // cast requires the handler to be a VignetteActionHandlerImpl, which the constructor
		    // always creates.
		    currentNumUndoStates = ((VignetteActionHandlerImpl)handler).getNumberOfUndoSavedStates();
		   

	}

	/**
	 * This method returns the directory path of the current vignette. 
	 * @return directory path where the vignette is currently saved.
	 */
	public String getVignetteDirectory(){
		return handler.getVignetteDirectory();
	}
	
	/**
	 * This method previews the vignette in the directory specified.
	 * @param directory is the directory of the vignette.
	 * @param host is the host of the preview server.
	 * @param port is the port of the preview server.
	 * @throws VignetteServerException
	 */
	public void previewVignette(String directory, String host, int port) throws VignetteServerException 
	{
		handler.previewVignette(directory, host, port);
	}
	
	/**
	 * 
	 * This method gives the vignette a title.
	 * @param title is used to assign a title to vignette.
	 */
	public void setVignetteTitle(String title){
		handler.getVignette().setTitle(title);
		setChanged();
		notifyObservers(handler.getVignette());
	}
	
	/**
	 * 
	 * @return if the current vignette is an existing vignette.
	 */
	public boolean isExistingVignette(){
		return handler.getVignette().isSaved();
	}
	
	/**
	 * Marks whether the current vignette is an existing (saved) vignette.
	 * @param isSaved true if the vignette is saved.
	 */
	public void setIsExistingVignette(boolean isSaved){
		handler.getVignette().setIsSaved(isSaved);
	}
	
	/**
	 * 
	 * This method sets the name of the vignette.
	 * @param name is the name of the vignette.
	 */
	public void setVignetteName(String name){
		handler.getVignette().setName(name);
	}
	
	/**
	 * 
	 * This method sets the company name of the vignette.
	 * @param companyName is the name of the company.
	 */
	public void setVignetteCompanyName(String companyName){
		handler.getVignette().setCompanyName(companyName);
	}
	
	/**
	 * 
	 * @return company name.
	 */
	public String getVignetteCompanyName(){
		return handler.getVignette().getCompanyName();
	}
	
	/**
	 * Sets the percentage the vignette must have completed in order to complete a vignette. 
	 * @param threshold value for the vignette to complete fully. 
	 */
	public void setVignetteThreshold(int threshold){
        handler.getVignette().setThreshold(threshold);
        setChanged();
        notifyObservers(handler.getVignette());
	}
	
	/**
	 * 
	 * @return the threshold value
	 */
	public int getVignetteThreshold(){
		return handler.getVignette().getThreshold();
	}
	
	/**
	 *  
	 * @param showCurrentPage value for the vignette to display current page.
	 */
	public void setShowCurrentPage(boolean showCurrentPage){
		handler.getVignette().setShowCurrentPage(showCurrentPage);
		setChanged();
		notifyObservers(handler.getVignette());
	}
	
	/**
	 * 
	 * @return current page gets displayed.
	 */
	public boolean getShowCurrentPage(){
		return handler.getVignette().getShowCurrentPage();
	}
	
	/**
	 * 
	 * @param showTotalPages value that display total pages.
	 */
	public void setShowTotalPages(boolean showTotalPages){
		handler.getVignette().setShowTotalPage(showTotalPages);
		setChanged();
		notifyObservers(handler.getVignette());
	}
	
	/**
	 * 
	 * @return total Pages displays 
	 */
	public boolean getShowTotalPages() {
		return handler.getVignette().getShowTotalPages();
	}
	
	/**
	 * This method stops the current vignette from being previewed.
	 * @throws VignetteServerException
	 */
	   public void stopVignettePreview() throws VignetteServerException {
		   // stopVignettePreview method call on handler object. 
		   	handler.stopVignettePreview();
	   }

	/**
	 * This method sets the vignette to save in a specified path.
	 * @param location 
	 * @param overwrite
	 * @throws VignetteExistsException
	 * @throws IOException
	 * @throws VignetteHeadPageNotSpecifiedException
	 * @throws UninitializedWidgetException
	 */
	public void saveVignetteAs(String location, boolean overwrite) throws VignetteExistsException, IOException, VignetteHeadPageNotSpecifiedException, UninitializedWidgetException {
		
		handler.saveVignetteAs(location, overwrite);
		if(cssEditor != null && getVignetteDirectory() != null){
			cssEditor.saveCSSFiles(getVignetteDirectory());
		}
		currentNumUndoStates = ((VignetteActionHandlerImpl)handler).getNumberOfUndoSavedStates();

	}
	
    public void setCSSEditor(CSSEditor editor){
    	cssEditor = editor;
    }
    
    public CSSEditor getCSSEditor(){
    	return cssEditor;
    }
	
    /**
     * This method opens a vignette at the location mentioned.
     * @param location 
     * @param importing is used to check whether the vignette opened while importing
     * @throws IOException
     * @throws VignetteParserException
     */
    
	public void openVignette(String location,boolean importing) throws 
			                           IOException,  VignetteParserException {
		
		// Set before opening, so the flag stays set even if openVignette throws.
		setImported(importing);
		handler.openVignette(location,importing);
		currentNumUndoStates = 0;
		cssEditor = null;
		// an opened vignette counts as saved
		handler.getVignette().setIsSaved(true);
		setChanged();
		// returns vignette which is opened in a particular tab.
		notifyObservers(handler.getVignette());
        
	}
	
	/**
	 *	This method connects the pages in the vignette.
	 * @param pageUIEvent is used to computed connections between pages.
	 * @throws AlreadyConnectedCreditsException
	 * @throws CannotConnectToSelfException
	 * @throws CannotLoopVignetteException
	 */
	public void connectPages(EventObject pageUIEvent) throws AlreadyConnectedCreditsException, CannotConnectToSelfException, CannotLoopVignetteException {
		PageUIEvent event= (PageUIEvent) pageUIEvent;
		handler.connectPages(event.getPageIDOne(),event.getPageIDTwo());
		setChanged();
		notifyObservers(handler.getVignette());
	}
	
	
	public void connectCredits(EventObject pageUIEvent) throws AlreadyConnectedCreditsException
	{
		PageUIEvent event= (PageUIEvent) pageUIEvent;
		handler.connectCredits(event.getPageIDOne(),event.getPageIDTwo());
		setChanged();
		notifyObservers(handler.getVignette());		
	}

	
	/**
	 * This method disconnect connected pages. 
	 * @param pageUIEvent specifies the event of disconnecting pages.
	 */
	public void disConnectPages(EventObject pageUIEvent) 
	{
		PageUIEvent event= (PageUIEvent) pageUIEvent;
		handler.disconnectPages(event.getPageIDOne(),event.getPageIDTwo());
	}

	/**
	 * Deletes a widget from a specified page, by parent Page, and position.
	 * @param widgetUIEvent is a type of event that specifies the deletion of the widget. 
	 */

	
	public void deleteWidget(EventObject widgetUIEvent) 
	{
		WidgetUIEventDelete widgetEvent=(WidgetUIEventDelete) widgetUIEvent;
		handler.deleteWidget(widgetEvent.getParentPage(), widgetEvent.getPosition());
		Page page= handler.getVignette().getPage(widgetEvent.getParentPage());
		setChanged();
		notifyObservers(page);

	}
	
	/**
	 * 
	 * This method deletes a page present in the vignette.
	 * @param pageUIEvent is type of event associated with deleting a page.
	 */
	
	public void removePage(EventObject pageUIEvent) 
	{
		PageUIEvent event= (PageUIEvent) pageUIEvent;
		handler.removePage(event.getPageID());

	}
	
	/**
	 * This method returns the vignette.
	 * @return the vignette from handler object.
	 */
	public Vignette getVignette()
	{
		//calls a getVignette() method through handler object.
		return handler.getVignette();
	}

	/**
	 * This method is used to replace widget of a page in the vignette.
	 * @param widgetUIEvent is the type of event associated with replace a widget.
	 */
	public void replaceWidget(EventObject widgetUIEvent) 
	{
		WidgetUIEventReplace widgetEvent = (WidgetUIEventReplace) widgetUIEvent;
		handler.deleteWidget(widgetEvent.getParentPage(), widgetEvent.getPosition());

	}
	
	
	/**
	 * This method starts branching of a page into different pages.
	 * @param pageUIEvent specifies the event when a new branch is started. 
	 */
	public void startBranch(EventObject pageUIEvent) {
	  // Saves the current state of the vignette.
		handler.saveVignetteState();
		PageUIEvent event= (PageUIEvent) pageUIEvent;
		// returns the page with specified Page ID.
		Page page= handler.getPage(event.getPageID());
		// sets the type of branching of the page.
		page.setBranchType(event.getBranchType());
		setChanged();
		notifyObservers(page);
	
	}
	/**
	 * This method ends the branching of a page: it registers the page with the vignette
	 * and notifies the observers of the branch type and destination pages.
	 * @param pageUIEvent specifies the event when ending a branch.
	 */
	   public void endBranch(EventObject pageUIEvent) {

               // cast this EventObject back to its original type
               PageUIEvent event = (PageUIEvent)pageUIEvent; 

               // the page that was just branched
               Page page = event.getPage();

               // the branching widget's destination pages 
               String[] destinationPages = null;

               // type of the branching widget
               int branchType = 0; 

               // iterate through the page's widgets to find out the page's branching type and its destination pages
               Iterator iter = page.getWidgets().iterator();
               Widget widget;

               // Stops at the first branched Question or EnhancedText, or at any DropDownBranch. A
               // SliderBranch does not stop the search, so a later branched Question or
               // EnhancedText overrides its type. With no branching widget, branchType stays 0 and
               // destinationPages stays null.
               widgetSearch: while (iter.hasNext()) {

                  widget = (Widget)iter.next();
		  if (widget instanceof Question) {
		      if(((Question)widget).isQuestionBranched()){
		         branchType = Brancher.QUESTION_BRANCH;
                         // The array is sized to the branch list, so toArray fills it in place.
                         destinationPages = new String[((Question)widget).getBranchPages().size()];
                         destinationPages = ((Question)widget).getBranchPages().toArray(destinationPages);
		         break widgetSearch;
                      }
		  }

                  else if (widget instanceof DropDownBranch) {
		     branchType = Brancher.DROPDOWN_BRANCH;
                     destinationPages = new String[((DropDownBranch)widget).getBranchPages().size()];
                     destinationPages = ((DropDownBranch)widget).getBranchPages().toArray(destinationPages);
		     break widgetSearch;
		  }

                  else if (widget instanceof SliderBranch) { 
		     branchType = Brancher.SLIDER_BRANCH;  
		     // Only one empty slot is created here; no destination titles are copied.
		     destinationPages = new String[1];
		  }

		  if (widget instanceof EnhancedText) {
		      if(((EnhancedText)widget).isEnhancedBranched()){
		         branchType = Brancher.ENHANCED_BRANCH;
                         destinationPages = new String[((EnhancedText)widget).getBranchPages().size()];
                         destinationPages = ((EnhancedText)widget).getBranchPages().toArray(destinationPages);
		         break widgetSearch;
                      }
		  }
               }
	   
               // register page with Vignette object
	       handler.getVignette().addPage(page.getTitle(), page, page.isHead());

                  // Observers read this vector by position: page title first, then the destination
                  // array, then the branch type.
                  Vector pagesForBranching = new Vector();

                  pagesForBranching.add(page.getTitle()); 
                  pagesForBranching.add(destinationPages); 
                  pagesForBranching.add(new Integer(branchType)); 

		  setChanged();
		  notifyObservers(pagesForBranching);

	   }

	   public void unBranch(EventObject event) {
               // save the vignette state
	       handler.saveVignetteState();
               PageUIEvent pageUIEvent = (PageUIEvent)event;
               Brancher branch = pageUIEvent.getBranch();
               // delete the branchable widget
	       if(handler.getPage(branch.getSourcePageTitle())!=null)
	       {
	       Iterator iter = handler.getPage(branch.getSourcePageTitle()).getWidgets().iterator();
               Widget questionWidget;
	       
		  while (iter.hasNext()) {

		     questionWidget = (Widget)iter.next();
		     if (questionWidget instanceof Question && ((Question)questionWidget).isQuestionBranched()) {

                           handler.deleteWidget(branch.getSourcePageTitle(),
	                                   questionWidget.getWidgetPosition());
		           // Only the first branched Question is deleted, and iteration stops right after
		           // the page's widgets change.
		           break;
		     }
		  }
	       }
               setChanged();
	       notifyObservers(branch);
           }

	
    /**
     * 
     * This method calls undo operation using handler object.
     */
    
	   public void undo() {

		   // Observers are notified with no argument and must reread the state themselves; the
		   // button states are refreshed afterwards.
		   handler.undo();
		   setChanged();
		   notifyObservers();
		   undoRedoButtonEnable();
	
	}

	
	/**
	 * This method calls redo operation using handler object.
	 */
	
	   public void redo() {

		handler.redo();
		setChanged();
		notifyObservers();
		undoRedoButtonEnable();		
	}
	   
	   /**
	    * 
	    * @return the viewUndoManager.
	    */
	   
	   
	   public UndoManager<Integer> getViewUndoManager(){
		   return viewUndoManager;
	   }
	   
	   /**
	    * 
	    * @param currentTabIndex details of the current tab in the project that are currently saved.
	    */
	   public void saveViewState(int currentTabIndex){
		   // The tab index is recorded as a view state, and the button states are refreshed so
		   // undo becomes available.
		   viewUndoManager.saveState(new Integer (currentTabIndex), 23);
		   undoRedoButtonEnable();
	   }
	
	   /**
	    * The undo and redo totals are the sums of the vignette and view managers' counts, and each
	    * total is fired to the listeners; a total of 0 means there is nothing to undo or redo.
	    */
	   public void undoRedoButtonEnable(){
		   
		   int n = ((VignetteActionHandlerImpl)handler).getVignetteUndoManager().getNumberOfUndoSavedStates();
		   n += viewUndoManager.getNumberOfUndoSavedStates();
		   undoRedoEventSource.fireEvent(n,"Undo");
		   n= ((VignetteActionHandlerImpl)handler).getVignetteUndoManager().getNumberOfRedoSavedStates();
		   n += viewUndoManager.getNumberOfRedoSavedStates();
		   undoRedoEventSource.fireEvent(n,"Redo");
	   
		   
	}
		
	
	   /**
	    * 
	    * @return the URL for the current vignette which are currently used
	    * for previewing the vignette.
	    * @throws VignetteServerException
	    */
	public URL getPreviewURL() throws VignetteServerException 
	   {
		return handler.getPreviewURL();
	   }

	/**
	 * Renames a Page.
	 * @param event the event triggering rename
	 */
	   public void updateTitle(EventObject event) 
	   {
	       // Cast this EventObject back to its original type
	       PageUIEvent pageUIEvent = (PageUIEvent)event;

	       handler.renamePage(pageUIEvent.getPageIDOne(), pageUIEvent.getPageIDTwo());

	       setChanged(); 
	       notifyObservers(handler.getVignette());
	   }
	   
	   /**
	    * This method sets the update head of a page.
	    * @param event gets triggered when head page is changed.
	    */
	   public void updateHead(EventObject event)
	   {
		   // Cast this EventObject back to its original type
		   PageUIEvent pageUIEvent=(PageUIEvent)event;
		   // A new Page carrying only the title and the head flag is passed to updatePage.
		   Page p= new Page();
		   p.setTitle(pageUIEvent.getVVPage().getPageID());
		   p.setHead(pageUIEvent.getVVPage().isHeadPage());
		   handler.updatePage(p, PageUIEvent.UPDATE_ISHEAD);
		   setChanged();
		   notifyObservers(handler.getVignette());
	   }
		   
	/**
	 * This function checks if vignette was changed.
	 * @return true if vignette is changed else false
	 */
	public boolean isVignetteChanged()
	{
		   //get new number of UndoStates
		   int undoStates = ((VignetteActionHandlerImpl)handler).getNumberOfUndoSavedStates();
		   
		   // The baseline is the count recorded by the last save, Save As, open or new vignette, so
		   // a vignette with no edits since then reports no change.
		   if(undoStates != currentNumUndoStates)
		   {
			  return true;
		   }
		   else
			  return false;
		
	}
	
	
	/**
	 * This function save the recently opened vignettes to recent file.
	 * @param files is the Arraydeque of recently opened files .
	 */
	public void saveRecentFiles(ArrayDeque<File> files){
		
		String filePath = FileUtils.getRecentFilesPath();
        FileWriter writer = null;		
		
		try {
			
			// Passing false truncates the file, so it always holds exactly the given list, one
			// absolute path per line.
			writer = new FileWriter(filePath, false);
			
			if(files != null){
			  for(File f : files){
				  writer.write(f.getAbsolutePath()+"\n");
			  }
			}
			
			// The trailing blank line is skipped by loadRecentFiles, which ignores blank lines.
			// When files is null, only this line is written.
			writer.write("\n");
			
		} catch (IOException e) {
			// Write failures are reported through a dialog and not rethrown, so callers cannot
			// tell whether the file was saved.
			DialogHelper.handleIOIssueWithVignetteStudioFolder();
			
		}
		finally{
			
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				DialogHelper.handleIOException(null, e);
		
			}
		}
		
		// The in-memory list is replaced even when writing the file failed.
		recentFiles = (files != null) ? files : new ArrayDeque<File>();
		
	}
	
	/**
	 * This function loads the recent files from the file.
	 * @return arraydeque of recent files.
	 */
	public ArrayDeque<File> loadRecentFiles(){
		
		String filePath = FileUtils.getRecentFilesPath();
		File recentFile = new File(filePath);
		
		ArrayDeque<File> files = new ArrayDeque<File>();
		
		// A missing or unreadable file yields an empty list, whether or not creating it succeeds.
		if(!recentFile.canRead()){
			
			try {
				recentFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return files;
				}
		
			return files;
		}  
		
		
		try( BufferedReader br = new BufferedReader(new FileReader(recentFile))) {
		    String line;
		    while ((line = br.readLine()) != null) {
		        // Lines are trimmed and blank ones skipped, which matches the blank line that
		        // saveRecentFiles writes at the end.
		        if(!line.trim().isEmpty()){
		        	File f = new File(line.trim());
		        	files.add(f);
		        }
		    }
		} catch (IOException e) {
			DialogHelper.handleIOException(null, e);
		}
		
		recentFiles = files;
		return files;
		
	}
	
	/**
	 * This function helps to manage the size of recent files to be stored.
	 * Loses oldest opened file when the number of files goes out of the user's specified range
	 * @param num is the number of recent files to store.
	 */
	public void saveNumRecentFiles(int num){
		
		String filePath = FileUtils.getNumRecentFilesPath();
        FileWriter writer = null;		
        
		
		try {
			
			writer = new FileWriter(filePath, false);
			writer.write(num+"\n");
		
			// Updated only when the write succeeds, while the trimming below runs either way.
			numRecentFiles = num;
		} catch (IOException e) {
			DialogHelper.handleIOIssueWithVignetteStudioFolder();
			
		}
		finally{
			
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				DialogHelper.handleIOException(null, e);
			}
		}
		
		// The oldest files, at the head, go until the list fits the new limit.
		while(recentFiles.size() > num){
			recentFiles.poll();
		}
		
		// Rewrites the recent-files list so the file on disk matches the trimmed list.
		saveRecentFiles(recentFiles);
		
	}
	
	
	/**
	 * This function loads the recent number of files it will store.
	 * Sets default number of files if file is empty.
	 * @return the number of recent files to be opened.
	 */
	public int loadNumRecentFiles(){
		
		String filePath = FileUtils.getNumRecentFilesPath();
		File recentFile = new File(filePath);
		int num = 5; //default
		
		// An unreadable file is created empty and the default limit is used without reading it.
		if(!recentFile.canRead()){
			
			try {
				recentFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			numRecentFiles = num;
			return numRecentFiles;
			
		}  
		
		
		try( BufferedReader br = new BufferedReader(new FileReader(recentFile))) {
		    String line;
		    // On an empty file readLine returns null and trim throws, which the
		    // NullPointerException catch turns into the default of 5. Only the first line is read.
		    if((line = br.readLine().trim()) != null) {		  
		    	num = Integer.parseInt(line);
		    }
		    
		} catch (IOException e) {
			DialogHelper.handleIOException(null, e);
		} catch (NumberFormatException | NullPointerException e){ //empty file or line
			num = 5;
		}
		numRecentFiles = num;
		return numRecentFiles;
		
		
	}

	/**
	 * @return the imported
	 */
	public boolean isImported() {
		return imported;
	}

	/**
	 * @param imported the imported to set
	 */
	public void setImported(boolean imported) {
		this.imported = imported;
	}
	
	
	
}
