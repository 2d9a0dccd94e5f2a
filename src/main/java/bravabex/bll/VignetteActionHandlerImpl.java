package bravabex.bll;

import bravabex.bll.undo.UndoEventSource;
import bravabex.bll.undo.UndoManager;
import bravabex.bll.undo.VignetteUndoManager;
import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.VignetteFileSystem;
import bravabex.filesystem.VignetteFileSystemImpl;
import bravabex.filesystem.VignetteHeadPageNotSpecifiedException;
import bravabex.filesystem.VignetteLocationNotSpecifiedException;
import bravabex.filesystem.VignetteParserException;
import bravabex.models.AlreadyConnectedCreditsException;
import bravabex.models.CannotConnectToSelfException;
import bravabex.models.CannotLoopVignetteException;
import bravabex.models.FourType;
import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.models.TwoFlipType;
import bravabex.models.TwoType;
import bravabex.models.Vignette;
import bravabex.models.VignetteBuilder;
import bravabex.models.VignetteBuilderImpl;
import bravabex.models.widgets.Widget;
import bravabex.preview.VignetteServer;
import bravabex.preview.VignetteServerException;
import bravabex.preview.grizzly.VignetteServerImpl;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Holds the current VignetteBuilder and passes editing, file and preview actions to it. Most edits
 * push the builder onto the undo manager before they change it, so an undo returns to the state
 * just before that edit. The undo manager is assigned only in newVignette and openVignette, so one
 * of them must run before undo, redo or any state-saving action.
 */
public class VignetteActionHandlerImpl implements VignetteActionHandler {

	private VignetteBuilder vBuilder;
	private List<VignetteChangedListener> listeners = new ArrayList<VignetteChangedListener>();
	private VignetteFileSystem fileSystem = new VignetteFileSystemImpl();
	private VignetteServer server = new VignetteServerImpl();
	private UndoManager<VignetteBuilder> vignetteUndoManager;
	/**
	 * Supplied by the caller and handed to every undo manager this class creates, so the same two
	 * stacks survive each newVignette reset.
	 */
	private Stack<Integer> whoSavedState;
	private Stack<Integer> lastPersonToUndo;

	public static final String QUESTION_WIDGET_TYPE = "question";
	public static final String TEXT_WIDGET_TYPE = "text";
	public static final String IMAGE_WIDGET_TYPE = "image";
	public static final String VIDEO_WIDGET_TYPE = "video";
	public static final String TABLE_WIDGET_TYPE = "table";
	public static final String GRAPH_WIDGET_TYPE = "graph";
	public static final String ANALYSIS_WIDGET_TYPE = "analysis";
	public static final String ANSWER_WIDGET_TYPE = "answer";
	public static final String FRAME_PLAYER_WIDGE_TYPE = "frame-player";
	public static final String SLIDER_BRANCH_WIDGET_TYPE = "slider-branch";
	public static final String LOGIN_WIDGET_TYPE = "login";
	public static final String CERTIFICATE_WIDGET_TYPE = "certificate";
	public static final String DISPLACEMENT_ANALYSIS_WIDGET_TYPE = "displacement-analysis";
	public static final String TABLEDATA_WIDGET_TYPE = "tabledata";
	public static final String ENHANCEDTEXT_WIDGET_TYPE = "enchanced-text";
	public static final String BARGRAPH_WIDGET_TYPE = "bar-graph";
	public static final String DROPDOWN_BRANCH_WIDGET_TYPE = "dropdown-branch";
	public static final String VIMEO_WIDGET_TYPE = "vimeo";
	public static final String TEXT_BRANCH_TYPE = "text-branch";
	public static final String DRAG_AND_DROP_TYPE = "drag-and-drop";
	public static final String YOUTUBE_WIDGET_TYPE = "youtube";
	private UndoEventSource undoRedoEventSource;
	
	public VignetteActionHandlerImpl(Stack<Integer> newWhoSavedState, Stack<Integer> newLastPersonToUndo, UndoEventSource aUndoRedoEventSource) {
		whoSavedState = newWhoSavedState;
		lastPersonToUndo = newLastPersonToUndo;
		undoRedoEventSource = aUndoRedoEventSource;
	}

	/**
	 * This method initiates the process of calling the undo method which sets
	 * the vignette back into the last state in the undo stack.
	 * 
	 * @return The number of undo saved states.
	 */
	@Override
	public int undo() {
		// The undo manager returns the builder to use from now on, and it replaces vBuilder.
		// Listeners are not notified here.
		vBuilder = vignetteUndoManager.undo(vBuilder, 44);
		return vignetteUndoManager.getNumberOfUndoSavedStates();
	}
	
	/**
	 * This method initiates the process of calling the redo method which sets
	 * Vignette back into the last state in the redo stack.
	 * 
	 * @return The number of redo saved states.
	 */
	@Override
	public int redo() {
		// As with undo, the returned builder replaces vBuilder and listeners are not notified.
		vBuilder = vignetteUndoManager.redo(vBuilder, 44);
		return vignetteUndoManager.getNumberOfRedoSavedStates();
	}
	
	public int getNumberOfUndoSavedStates() {
		return vignetteUndoManager.getNumberOfUndoSavedStates();
	}
	/**
	 * When a new vignette is created, the vignette builder is reset
	 * and the builder notifies listeners of the change.
	 */
	@Override
	public void newVignette() {
		vBuilder = new VignetteBuilderImpl();
		// Each new vignette gets a fresh undo manager, but it receives the shared stacks from the
		// constructor rather than new ones.
		vignetteUndoManager = new VignetteUndoManager(whoSavedState,lastPersonToUndo);
		fireVignetteChangeNotification();
	}

	/**
	 * Given that the page has been already built, it is added to the vignette
	 * and the state is saved prior to the addition.
	 * 
	 * @param page
	 *            The page to be added.
	 */
	@Override
	public void addPage(bravabex.models.Page page) {
		saveVignetteState();
		vBuilder.addPage(page);
	}
	
	@Override
	public void updatePage(bravabex.models.Page page, int updateAttribute) {
		// No state is saved first, so this change gets no undo entry.
		vBuilder.updatePage(page, updateAttribute);
	}

	/**
	 * Passes the parameters onto the vignette builder class which modifies the
	 * vignette accordingly.
	 * 
	 * @param pageType
	 *            The properties of the page to be added.
	 * @param uuid
	 *            the page id given to the new page.
	 * @param isHead
	 *            flag indicating whether the page is a headpage or not.
	 */
	@Override
	public void addPage(PageType pageType, String uuid, boolean isHead) {
		// Checked in this order. Any other PageType, and null, falls through to a plain page.
		if(pageType instanceof TwoType){
			vBuilder.addTypeTwoPage(uuid, isHead);
		} else if (pageType instanceof FourType) {
			vBuilder.addTypeFourPage(uuid, isHead);
		} else if (pageType instanceof TwoFlipType) {
			vBuilder.addTypeTwoFlipPage(uuid, isHead);
		} else{
			vBuilder.addPlainPage(uuid, isHead);
		}
	}

	/**
	 * Notifies all the listeners that the state of the vignette has changed.
	 */
	public void fireVignetteChangeNotification() {
		// The list is iterated directly. A listener that adds or removes listeners inside
		// onVignetteChanged makes this loop throw ConcurrentModificationException.
		for (VignetteChangedListener listener : listeners) {
			listener.onVignetteChanged(vBuilder);
		}
	}

	/**
	 * Adjusts vignette listeners by adding them to the listener list.
	 * 
	 * @param listener
	 *            The listener to be added.
	 */
	@Override
	public void addVignetteChangedListener(VignetteChangedListener listener) {
		// Duplicates are kept, so a listener added twice is notified twice.
		listeners.add(listener);
	}

	/**
	 * Modifies listeners by removing them from the listener list.
	 * 
	 * @param listener The vignette listener to remove.
	 */
	@Override
	public void removeVignetteChangedListener(VignetteChangedListener listener) {
		// Removes a single occurrence only.
		listeners.remove(listener);
	}

	/**
	 * Instructs the vignette to be saved to file.
	 * 
	 * @throws VignetteLocationNotSpecifiedException
	 *             If the location the vignette is to be saved in, is null.
	 * @throws VignetteExistsException
	 *             Occurs if a vignette is attempting to be saved as a vignette
	 *             that already exists.
	 * @throws IOException
	 *             Thrown if there are errors creating resources within the
	 *             vignette such as pages, the manifest etc.
	 * @throws VignetteHeadPageNotSpecifiedException
	 *             This exception is thrown if a user attempts to save a
	 *             vignette where no head page has been indicated.
	 * @throws UninitializedWidgetException 
	 */
	@Override
	public void saveVignette() throws VignetteLocationNotSpecifiedException,
			VignetteExistsException, IOException,
			VignetteHeadPageNotSpecifiedException, UninitializedWidgetException {
		fileSystem.saveVignette(vBuilder.getVignette());
	}

	/**
	 * Instructs the vignette to be saved as a different vignette.
	 * 
	 * @param location
	 *            The new vignette location.
	 * @param overwrite
	 *            Whether or not to overwrite the vignette already in that
	 *            location.
	 * @throws VignetteExistsException
	 *             Occurs if a vignette is attempting to be saved as a vignette
	 *             that already exists.
	 * @throws IOException
	 *             Thrown if there are errors creating resources within the
	 *             vignette such as pages, the manifest etc.
	 * @throws VignetteHeadPageNotSpecifiedException
	 *             This exception is thrown if a user attempts to save a
	 *             vignette where no head page has been indicated.
	 * @throws UninitializedWidgetException 
	 */
	@Override
	public void saveVignetteAs(String location, boolean overwrite)
			throws VignetteExistsException, IOException,
			VignetteHeadPageNotSpecifiedException, UninitializedWidgetException {
		fileSystem.saveVignetteAs(vBuilder.getVignette(), location, overwrite);
	}

	/**
	 * Instructs the server to preview the given vignette.
	 * 
	 * @param directory
	 *            The directory to serve the vignette from.
	 * @param host
	 *            The IP address of the host machine.
	 * @param port
	 *            The port used to serve the vignette.
	 * @throws VignetteServerException
	 *             Occurs when there is a problem loading the vignette into the
	 *             server.
	 */
	@Override
	public void previewVignette(String directory, String host, int port)
			throws VignetteServerException {
		// The vignette is loaded before the server starts.
		server.loadVignette(directory, host, port);
		server.start();
	}

	/**
	 * Instructs the server to stop the preview of the vignette.
	 * 
	 * @throws VignetteServerException
	 *             Occurs when there is a server error when shutting.
	 */
	@Override
	public void stopVignettePreview() throws VignetteServerException {
		server.stop();
	}

	/**
	 * This method fetches the URL of the server.
	 */
	@Override
	public URL getPreviewURL() throws VignetteServerException {
		return server.getVignetteUrl();
	}

	/**
	 * This method calls the file system to return an instance of a vignette. It
	 * then proceeds to create a vignette builder for this vignette.
	 * 
	 * @param location Where the vignette will be opened from.
	 */
	@Override
	public void openVignette(String location, boolean importing) throws IOException, VignetteParserException {
		Vignette vignette = fileSystem.loadVignette(location, importing);
		// As in newVignette, the opened vignette gets a fresh undo manager.
		vBuilder = new VignetteBuilderImpl(vignette);
		vignetteUndoManager = new VignetteUndoManager(whoSavedState,lastPersonToUndo);

		fireVignetteChangeNotification();
	}

	/**
	 * This method obtains the directory from the file system i.e. the file
	 * system was the last to load or save the vignette.
	 * 
	 * @return The vignette directory.
	 */
	@Override
	public String getVignetteDirectory() {
		return fileSystem.getVignetteDirectory();
	}

	/**
	 * This method gets a particular page from a vignette.
	 * 
	 * @param pageid
	 *            The id of the page
	 * @return The page
	 */
	@Override
	public Page getPage(String pageid) {
		return vBuilder.getVignette().getPage(pageid);
	}

	/**
	 * This method delegates the task of connecting the pages to the vignette.
	 * 
	 * @param pageIDOne
	 *            page which is connected to page with pageIDTwo
	 * @param pageIDTwo
	 * @throws AlreadyConnectedCreditsException
	 *             if the page is already connected to the credits page
	 * @throws CannotConnectToSelfException
	 *             if page would be connected to itself
	 * @throws CannotLoopVignetteException
	 *             if this connection would effectively create a loop in the
	 *             Vignette
	 */
	@Override
	public void connectPages(String pageIDOne, String pageIDTwo)
			throws AlreadyConnectedCreditsException,
			CannotConnectToSelfException, CannotLoopVignetteException {
		// All checks run before any state is saved, so a rejected connection leaves the undo stack
		// unchanged. A page with a credits page may not gain next pages; connectCredits enforces
		// the reverse.
		if(vBuilder.getVignette().getPage(pageIDOne).getCreditsPage() != null){
			throw new AlreadyConnectedCreditsException();
		}
		if(pageIDOne.equals(pageIDTwo)){
			throw new CannotConnectToSelfException();
		}
		// Walks forward from pageIDTwo and follows only the first key of each page's next pages.
		// It fails if any page on that path already points to pageIDOne. Example: with A to B to
		// C, connecting C to A starts at A, moves to B, finds C among B's next pages and throws.
		String currentPage = pageIDTwo;
		while (currentPage != null) {
			if(vBuilder.getVignette().getPage(currentPage).getNextPages().containsKey(pageIDOne)){
				throw new CannotLoopVignetteException();
			}
			if (!vBuilder.getVignette().getPage(currentPage).getNextPages().isEmpty()) {
				currentPage = (String) vBuilder.getVignette().getPage(currentPage).getNextPages().keySet().toArray()[0];
			} else {
				currentPage = null;
			}
		}
		saveVignetteState();
		// The link is added on the first page only.
		vBuilder.getVignette().getPage(pageIDOne).addNextPage(pageIDTwo, vBuilder.getVignette().getPage(pageIDTwo));
	}

	/**
	 * This method delegates the task of connecting the pageID to the credits
	 * pageID to the vignette.
	 * 
	 * @param pageIdOne
	 *            the pageID which is connected to the credits pageID
	 * @param creditsPageId
	 *            the pageID of the credits page
	 */
	@Override
	public void connectCredits(String pageIdOne, String creditsPageId) throws AlreadyConnectedCreditsException{
		// Any next page blocks a credits link, so a page never holds both.
		if(!vBuilder.getVignette().getPage(pageIdOne).getNextPages().isEmpty()){
			throw new AlreadyConnectedCreditsException();
		}
		saveVignetteState();
		vBuilder.getVignette().getPage(pageIdOne).setCreditsPage(creditsPageId);
	}

	/**
	 * This method disconnects two pages from each other or the credits page by
	 * deleting the references to the corresponding pages.
	 * 
	 * @param pageIDOne
	 *            the ID of the first page that the user wishes to disconnect
	 * @param pageIDTwo
	 *            the ID of the second page that the user wishes to disconnect
	 */
	@Override
	public void disconnectPages(String pageIDOne, String pageIDTwo) {
		// The state is saved before the checks, so every call records an undo entry, even when no
		// link is found.
		saveVignetteState();

		Page firstPage = vBuilder.getVignette().getPage(pageIDOne);
		Page secondPage = vBuilder.getVignette().getPage(pageIDTwo);
		// A credits link joining the two pages is cleared, whichever page is given first.
		// Otherwise the link is removed in both directions.
		if (pageIDTwo.equals(firstPage.getCreditsPage())) {
			firstPage.setCreditsPage(null);
		} else if (pageIDOne.equals(secondPage.getCreditsPage())) {
			secondPage.setCreditsPage(null);
		} else {
			firstPage.removeNextPage(pageIDTwo);
			secondPage.removeNextPage(pageIDOne);
		}
	}

	/**
	 * This method removes a page from the vignette.
	 * 
	 * @param pageID
	 *            the ID of the page that the user wised to delete
	 */
	@Override
	public void removePage(String pageID) {
		saveVignetteState();
		vBuilder.getVignette().removePage(pageID);
	}

	/** 
	 * This method adds a pre-built widget to a particular page at a certain
	 * position.
	 * 
	 * @param w The widget to be added.
	 * @param pageID The page to add the widget to.
	 * @param position The position in the list of widgets on the page, to add
	 * the widget to.
	 */
	@Override
	public void addWidget(Widget w, String pageID, int position) {
		saveVignetteState();
		vBuilder.addWidgetToPage(w, pageID, position);
	}

	/**
	 * This method gets the vignette from the vignette builder.
	 * 
	 * @return The vignette.
	 */
	@Override
	public Vignette getVignette() {
		return vBuilder.getVignette();
	}

	/**
	 * Instructs the vignette builder to remove a particular widget from a page in
	 * the vignette.
	 * 
	 * @param pageID The page to remove the widget from.
	 * @param position The position in the list of widgets on the page,
	 * of the widget to be removed.
	 */
	@Override
	public void deleteWidget(String pageID, int position) {
		saveVignetteState();
		vBuilder.deleteWidgetFromPage(pageID, position);
	}

	/**
	 * Instructs the vignette builder to push it's current state onto the undo stack. 
	 */
	@Override
	public void saveVignetteState() {
		// The state is pushed before the event fires, so the event always follows the saved state.
		vignetteUndoManager.saveState(vBuilder, 44);
		undoRedoEventSource.fireEvent(1, "Undo");
	}

	/**
	 * This method gets the vignetteUndoManager.
	 */
	public UndoManager getVignetteUndoManager(){
		return vignetteUndoManager;
	}

	/**
	 * This method renames a page by taking in the old pageID and a new pageID.
	 * @param pageIDOne The old pageID.
	 * @param newPageID The new pageID (name).
	 */
	@Override
	public void renamePage(String pageIDOne, String newPageID) {
		// As with updatePage, no state is saved, so a rename gets no undo entry.
		vBuilder.renamePage(pageIDOne, newPageID);
	}

}
