package bravabex.presentation.canvas;

import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.models.Vignette;
import bravabex.models.widgets.DropDownBranch;
import bravabex.models.widgets.EnhancedText;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.SliderBranch;
import bravabex.models.widgets.TextBranch;
import bravabex.models.widgets.Widget;
import bravabex.presentation.dialogs.AbstractBranchSettingsDialog;
import bravabex.presentation.dialogs.AbstractPageDialog;
import bravabex.presentation.dialogs.DisconnectDialog;
import bravabex.presentation.dialogs.EditPageDialog;
import bravabex.presentation.dialogs.NewPageDialog;
import bravabex.presentation.dialogs.QuestionBranchSettingsDialog;
import bravabex.presentation.pagecon.PageConnector;
import bravabex.presentation.pagecon.PageConnectorContainer;
import bravabex.presentation.pageuievents.PageUIEvent;
import bravabex.presentation.pageuievents.PageUIEventListener;
import bravabex.presentation.pageuievents.PageUIEventSource;
import bravabex.presentation.views.PageTypeReceiver;
import bravabex.presentation.views.VignetteViewPage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * This class builds a map of interconnected pages
 * 
 * The Vignette Canvas is the place upon which all pages for a vignette are placed. 
 * The user can add and remove pages from the canvas, as well as connect pages and
 * control other aspects of pages
 *
 * Each page is presented on the vignette canvas as a vignetteViewPage. 
 * VignetteViewPage extends JButton. 
 *
 * */

public class VignetteCanvas extends PageConnectorContainer implements PageTypeReceiver, ActionListener, Dragging.OnDragListener {
	private static final long serialVersionUID = -3563898373332935282L;
	private Dragging dragger;
	/** The list of all pages */
	private Map<String,VignetteViewPage> pageList; 
	/** The list of all branch pages */
	private Set<Brancher> branches;
	private PageUIEventSource eventGen;
	private PagePopupMenu menu;
	private boolean connecting;
	/** The dialog for branch creation */
	private AbstractBranchSettingsDialog branchDialog;
	private JComponent one;
	private JComponent two;
	private boolean isFirstPageSet = false;
	private AbstractPageDialog newPageDialog;
	private boolean connectingCredits;


	/** Constructor for the vignette canvas. */
	public VignetteCanvas() {
		pageList = new HashMap<String, VignetteViewPage>();
		branches = new HashSet<Brancher>();
		dragger = new Dragging();
		dragger.setOnDragListener(this);
		eventGen = new PageUIEventSource();
		menu = new PagePopupMenu(this);
		newPageDialog = new NewPageDialog();
	    branchDialog = new QuestionBranchSettingsDialog(this);
	}
	
	/**
	 * Accessor for the page list
	 * @return A map containing all pages in the canvas 
	 */
	public Map<String, VignetteViewPage> getListofDislayedPages() {
		return pageList;
	}
	
	/**
	 * Accessor for the branch list
	 * @return A set containing all branch pages in the canvas
	 */
	public Set<Brancher> getListofBranches() {
		return branches;
	}

	/**
	 * Creates a page on the canvas 
	 * @param location the location to be placed
	 * @param pageType the type of page to be added
	 */
	@Override
	public void receivePageType(Point location, PageType pageType) {
		// loop if the user enters an invaild page name
		// set a flag if the page is the first page 
		boolean isNameUsed; 
		do {
			if(pageList.values().size() != 0) {
				Iterator<VignetteViewPage> it = pageList.values().iterator();
				while(it.hasNext()) {
					VignetteViewPage page = it.next();
					if(page.isHeadPage()) {
						isFirstPageSet = page.isHeadPage();
						break;
					}
				}	
			} else {
				isFirstPageSet = false;
			}
			newPageDialog.showPageDialog(this, isFirstPageSet);
			isNameUsed = false;
			// pageList is keyed by page ID, so a duplicate ID would overwrite the existing entry
			// in the map. The dialog is shown again instead.
			for (VignetteViewPage page : pageList.values()) {
				if(page.getPageID().equals(newPageDialog.getPageName())) {
					isNameUsed = true;
					JOptionPane.showMessageDialog(this, "All page ids must be unique!");
					break;
				}

			}
		} while(!newPageDialog.wasUserInputValid() && newPageDialog.didUserSelectOKButton() || isNameUsed);
		//Create a new page
		if(newPageDialog.didUserSelectOKButton()) {

			if(newPageDialog.isPageHeadCheckBoxSelected()) {
				isFirstPageSet = true;	
			} 
			// Offsets by half the fixed 80x80 size so the new page is centred on the drop point. A
			// drop at (200,100) gives bounds (160,60,80,80).
			Point presPageLocation = new Point(location.x - 40, location.y - 40); 
			//Create a new vignetteViewPage
			VignetteViewPage presPage = createVignetteViewPage(pageType, newPageDialog.getPageName(), newPageDialog.isPageHeadCheckBoxSelected(), presPageLocation);
			//model page that represents the vignetteViewPage
			// to be registered with the presenter
			Page modelPage = new Page(pageType);
			modelPage.setTitle(presPage.getPageID());
			modelPage.setHead(presPage.isHeadPage());
			modelPage.setPageLocation(presPage.getLocation());
			fireEvent(PageUIEvent.NEW, modelPage);
			add(presPage);
			validate();
			repaint();
		}		
	}
	
	/**
	 * Builds an 80x80 page, registers it for clicks and dragging, and records it in pageList under
	 * its ID. It does not add the page to the canvas; callers must call add() afterwards. Because
	 * the page is already in pageList by then, the size recomputed in add() includes it.
	 */
	private VignetteViewPage createVignetteViewPage(PageType pageType, String pageID, boolean isHead, Point location) {
		VignetteViewPage presPage = new VignetteViewPage(pageType, pageID, isHead);
		presPage.addMouseListener(new VignettViewPageListener());
		dragger.registerComponent(presPage);
		//Always set the size of the pages to the same height and width
		presPage.setBounds(location.x, location.y, 80, 80);
		pageList.put(presPage.getPageID(), presPage);
		return presPage;
	}

	/**
	 * @param g The graphics painter on this service
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
	
	@Override
	public Component add(Component c) {
		Component ret = super.add(c);
		recomputePreferredSize(false);
		return ret;
	}	

	/**
	 * This used to add PageUIEvent listener
	 * @param listener the listener 
	 */
	public synchronized void addPageUIEventListener(PageUIEventListener listener) {	
		eventGen.addPageUIEventListener(listener);
	}
	/**
	 * This used to remove PageUIEvent listener
	 * @param listener the listener 
	 */
	public synchronized void removePageUIEventListener(PageUIEventListener listener) {
		eventGen.removePageUIEventListener(listener);
	}
	
	/** 
	 * @param id1 the id of the page triggered the event
	 * @param id2 the id of the page that is involved with the event
	 * @param action the type of page UI event to be fired
	 */
	private synchronized void fireEvent (int action, String id1, String id2){
		eventGen.fireEvent(action, id1, id2);
	}

	@Override
	public void onDrag(Component c, MouseEvent e ) {
		recomputePreferredSize(true);
	}

	/**
	 * Sets the preferred size to the far edge of every page plus a 20px margin. A page at (100,50)
	 * sized 80x80 gives 200x150. During a drag (ondrag true) the size only grows, so the canvas
	 * never shrinks under the pointer. After an add or a mouse release it is set exactly, so it
	 * can shrink again.
	 */
	private void recomputePreferredSize(boolean ondrag)
	{
		int maxX = 0;
		int maxY = 0;
		Iterator<Map.Entry<String, VignetteViewPage>> i = pageList.entrySet().iterator();
		while(i.hasNext())
		{
			Map.Entry<String, VignetteViewPage> e = i.next();
			VignetteViewPage page = e.getValue();
			int x = page.getLocation().x + page.getSize().width +20; 
			if(x > maxX)
				maxX = x;
			int y = page.getLocation().y + page.getSize().height + 20;
			if(y > maxY)
				maxY = y;
		}
		if(!ondrag)
			setPreferredSize(new Dimension(maxX,maxY));
		else
		{
			Dimension prefSize = getPreferredSize();
			setPreferredSize(new Dimension(maxX > prefSize.width ? maxX : prefSize.width,
			                               maxY > prefSize.height ? maxY : prefSize.height));
		}
		this.revalidate();
		this.repaint();
	}

	/** 
	 * @param id the id of the page triggered the event
	 * @param action the type of page UI event to be fired
	 */
	private synchronized void fireEvent (int action, String id){
		eventGen.fireEvent(action, id);
	}

	/** 
	 * @param IDs two page titles
	 * @param action the type of page UI event to be fired
	 */	
	private synchronized void fireEvent (int action, String[] IDs) {
		eventGen.fireEvent(action, IDs);
	}

	/** 
	 * @param page the page triggered the event
	 * @param action the type of page UI event to be fired
	 */	
	private synchronized void fireEvent (int action, VignetteViewPage page) {
		eventGen.fireEvent(action, page);
	}

	/** 
	 * @param id the page triggered the event
	 * @param action the type of page UI event to be fired
	 * @param branchType the type branch this event involved
	 */	
	private synchronized void fireEvent (int action, String id, int branchType) {
		eventGen.fireEvent(action, id, branchType);
	}

	/** 
	 * @param page the modelPage triggered the event
	 * @param action the type of page UI event to be fired
	 */	
	private synchronized void fireEvent (int action, Page page) {
		eventGen.fireEvent(action, page);
	}

	/** 
	 * @param action the type of page UI event to be fired
	 * @param branch the branch involved with the event
	 */	
	private synchronized void fireEvent (int action, Brancher branch) {
		eventGen.fireEvent(action, branch);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// if open option is selected on the popup menu, call the open page method
		if(((JMenuItem) e.getSource()).getText().equals("Open")) {
			openPage((VignetteViewPage) menu.getClickedPage());
		} 
		// if edit option is selected on the popup menu, rename the page
		else if(((JMenuItem) e.getSource()).getText().equals("Edit")) {
			AbstractPageDialog dialog = new EditPageDialog((VignetteViewPage) menu.getClickedPage());
			// loop if the user enters an invaild page name
			boolean isNameUsed;
			do {
				dialog.showPageDialog(this, isFirstPageSet);
				isNameUsed = false;
				// The clicked page's own current ID does not count as a clash, so the name can be
				// kept unchanged.
				for (VignetteViewPage page : pageList.values()) {
					if(page.getPageID().equals(dialog.getPageName())) {
						if(!dialog.getPageName().equals(((VignetteViewPage) menu.getClickedPage()).getPageID())) {
							isNameUsed = true;
							JOptionPane.showMessageDialog(this, "All page ids must be unique!");
							break;
						}	
					}
				}
			} while(!dialog.wasUserInputValid() && dialog.didUserSelectOKButton() || isNameUsed);
			if(dialog.didUserSelectOKButton()) {
				if(dialog.getPageHeadSet()) {
					isFirstPageSet = true;	
				} 
				VignetteViewPage page = (VignetteViewPage) menu.getClickedPage();
				// Clears isFirstPageSet only when the edited page was the head page and the dialog
				// unsets it.
				if (dialog.getPageHeadSet() == true || page.isHeadPage() == false) {
				} else {
					isFirstPageSet = false;
				}
				
				String [] pageIDs = new String[2];
				pageIDs[0] = page.getPageID();
				pageIDs[1] = dialog.getPageName();
			
				page.setPageID(dialog.getPageName());
		
				// The rename event is fired only when the ID actually changed.
				if (!pageIDs[0].equals(pageIDs[1])) {
					fireEvent(PageUIEvent.UPDATE_TITLE, pageIDs);
				}
	            
			    boolean[] head = new boolean[2];
			    head[0] = page.isHeadPage();
			    head[1] = dialog.getPageHeadSet();
			    page.setIsHeadPage(dialog.getPageHeadSet());

				// The head-page event is fired only when the head flag actually changed.
				if (head[0] != head[1]) {
					fireEvent(PageUIEvent.UPDATE_ISHEAD,  page);
				} 
						
				validate();
				repaint();		
			}
		} 
		else if(((JMenuItem) e.getSource()).getText().equals("Connect")) {
			connecting = true;
			one = menu.getClickedPage();
		} 
		else if(((JMenuItem) e.getSource()).getText().equals("Connect Credits")) {
			connectingCredits = true;
			one = menu.getClickedPage();
		}
		else if(((JMenuItem) e.getSource()).getText().equals("Question Branch")) {
			// A question branch is offered only when the canvas holds more than two pages.
			if (pageList.size() > 2) {
				startBranchProcess((VignetteViewPage) menu.getClickedPage(), Brancher.QUESTION_BRANCH);
			} else {
				JOptionPane.showMessageDialog(this, "There are not enough pages to branch to.");
			}
		}
		else if(((JMenuItem) e.getSource()).getText().equals("Slider Branch")) {
			// A slider branch needs at least one page besides the clicked one.
			if (pageList.size() > 1) {
				startBranchProcess((VignetteViewPage) menu.getClickedPage(), Brancher.SLIDER_BRANCH);
			} else {
				JOptionPane.showMessageDialog(this, "You need at least one destination page");
			}
		} else if(((JMenuItem) e.getSource()).getText().equals("Disconnect")) {
			
			//check to see if page is connected at all in Canvas
			int connectionCount = 0;
			Vector<VignetteViewPage> connectedPages = new Vector<VignetteViewPage>();
			// Connections whose pages are Branchers are not listed. If the clicked page is the
			// first end and the other end is a Brancher, the cast throws and is swallowed. The
			// connection is still counted but no page is listed, so connectionCount can exceed
			// connectedPages.size(), which is why the single-connection case checks the size.
			Iterator<PageConnector> iter = connectors.iterator();
			while(iter.hasNext()){
				PageConnector connector = iter.next();
				for(int i = 0; i < connector.getConnectedPages().length; i++) {
					if(connector.getConnectedPages()[i] instanceof Brancher) {
					} else {
						VignetteViewPage page = (VignetteViewPage) connector.getConnectedPages()[i];   
						if(page.equals(menu.getClickedPage())) {
							//increment the count of total pages it is connected too
							connectionCount++;
							try{
								connectedPages.add((i == 0) ? (VignetteViewPage) connector.getConnectedPages()[1] : (VignetteViewPage) connector.getConnectedPages()[0]);
							} catch(java.lang.ClassCastException e1){
				
							}
						}
					}
				}		
			}
			
			// if page is not connected to anything
			int isDisconnectConfirmed = 10000;
			if(connectionCount == 0) 
			{
				JOptionPane.showMessageDialog(this, "There are no connections to disconnect");
				return;
			}
			// if only one connection, confirm its removal
			else if(connectionCount == 1)
			{
				String fromPage = menu.getClickedPage().toString();
				if(connectedPages.size() > 0) {
					String toPage = (connectedPages.get(0)).toString();
					String message = "Are you sure you want to disconnect Page " + StringUtils.abbreviate(fromPage, 75) +  " from Page " + StringUtils.abbreviate(toPage, 75) + "?";
					isDisconnectConfirmed = JOptionPane.showConfirmDialog(null, 
							message, "Confirm", JOptionPane.YES_NO_OPTION);
					disconnectPages(isDisconnectConfirmed, (VignetteViewPage) menu.getClickedPage(), connectedPages.get(0));
					return;
				} else {
					isDisconnectConfirmed = JOptionPane.showConfirmDialog(null, 
							"No pages available to disconnect from.","Confirm", JOptionPane.DEFAULT_OPTION);
					return;
				}
			}
			// show the disconnect dialog
			else
			{
				DisconnectDialog dialog = new DisconnectDialog(connectedPages);
				dialog.showNewPageDialog(this);
				
				isDisconnectConfirmed =  (dialog.didUserSelectOK()) ? JOptionPane.YES_OPTION : JOptionPane.CANCEL_OPTION;
				disconnectPages(isDisconnectConfirmed, (VignetteViewPage) menu.getClickedPage(), dialog.getPageToBeDisconnected());
				return;
			}
		}
		else if(((JMenuItem) e.getSource()).getText().equals("Delete")) {
			String pageName = ((VignetteViewPage) menu.getClickedPage()).getPageID().toString();
			String confirmationMessage = "Are you sure you want to delete " +  StringUtils.abbreviate(pageName, 150) + " page?";
			if (JOptionPane.showConfirmDialog(this, confirmationMessage) == JOptionPane.YES_OPTION) {
			   removePage((VignetteViewPage) menu.getClickedPage());
			}
		}
	}
	
	// Mouse Listener for Vignette Page
	class VignettViewPageListener implements MouseListener{
		
		@Override
		public void mouseClicked(MouseEvent e) {
			//Double click opens page in page editor
			if (e.getClickCount() == 2) {			
				// The first click of a double click arrives with a click count of 1, so it also
				// reaches onPagesConnected.
				openPage(e);
			} 
			// Right mouse click triggers a contextual menu
			else if(SwingUtilities.isRightMouseButton(e)) {
				// The popup is shown 60px right and 40px down, in the clicked page's coordinates.
				menu.triggerPopup(e.getComponent(), 60, 40);
			} else if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
				// for macbooks, ctrl-click triggers the contextual menu
				if(!((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK)) { 
					//One click on this object is used to connect pages
					onPagesConnected(e);
				} else {
					menu.triggerPopup(e.getComponent(), 60, 40);
				}
				
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// Draw black border around vignetteViewPage upon mouseover
			((VignetteViewPage) e.getSource()).setBorder(BorderFactory.createLineBorder(Color.black, 2));
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			// Remove the border when the mouse leaves the vignetteViewPage
			((VignetteViewPage) e.getSource()).setBorder(BorderFactory.createEmptyBorder()); 
		}

		@Override
		public void mousePressed(MouseEvent e) {}
		@Override
		public void mouseReleased(MouseEvent e) {
			// Reports the page's position after a drag so the model's location matches the screen.
			// The size is then recomputed exactly, so it may shrink.
			Point pageLocation = ((VignetteViewPage) e.getSource()).getLocation();
			String pageID = ((VignetteViewPage) e.getSource()).getPageID();
			PageType type = ((VignetteViewPage) e.getSource()).getPageType();
			Page modelPage = new Page(type);
			modelPage.setTitle(pageID);
			modelPage.setPageLocation(pageLocation);
			eventGen.fireEvent(PageUIEvent.UPDATE_LOCATION, modelPage);
			recomputePreferredSize(false);

		}
	}

	/**
	 * Completes a connection started from the popup menu. The source page is the one stored in
	 * 'one', and this click picks the target. The flag is cleared before firing, so each menu
	 * choice makes one connection. If both flags are set, a forward connection takes precedence
	 * over a credits connection.
	 */
	private void onPagesConnected(MouseEvent e) {
		if (connecting||connectingCredits) {
			two = (VignetteViewPage) e.getSource();
			if (connecting) {
				connecting = false;
				fireEvent(PageUIEvent.CONNECT, ((VignetteViewPage)one).getPageID(), ((VignetteViewPage)two).getPageID());
				}
			else if (connectingCredits)	{
				connectingCredits = false;
				fireEvent(PageUIEvent.CONNECT_CREDITS, ((VignetteViewPage)one).getPageID(), ((VignetteViewPage)two).getPageID());
			}
		}
	}	
	
	/**
	 * Initiates the connecting process
	 * @param page1 The vignetteViewPage making the connection
	 * @param page2 The vignetteViewPage to be connected to page1
	 * @param connectorType indicates if the connection is relevant to forward control flow or credit flow
	 */
	public void connectPages(String page1, String page2, int connectorType) {
		// pageList.get returns null for an ID that is not on the canvas, and that null is passed
		// to the connector as is.
		connectors.add(new PageConnector(pageList.get(page1), pageList.get(page2), connectorType));
		setConnectors(connectors);
		validate();
		repaint();
	}
	
	/** 
	 * Makes an event call to open the page for editing
	 * @param e The event
	 */
	private void openPage(MouseEvent e) {
			VignetteViewPage page = (VignetteViewPage) e.getSource();
			fireEvent(PageUIEvent.OPEN, page.getPageID());
	}
	
	/** 
	 * An overloaded version of openPage() to be used if the event was initiated with a button on the contextual menu
	 * @param page The vignetteViewPage
	 */
	private void openPage(VignetteViewPage page) {
		fireEvent(PageUIEvent.OPEN, page.getPageID());
	}
	
	/** 
	 * Fires an event call that the branching process is starting. 
	 * @param page The vignetteViewPage triggered
	 * @param branchType The type of branch being created
	 */
	private void startBranchProcess(VignetteViewPage page, int branchType) {
		fireEvent(PageUIEvent.START_BRANCH, page.getPageID(), branchType);
	}
	
	/**
	 * Fires an event that the unbranching process is starting
	 * @param branch The branch to be removed from canvas 
	 */
	private void startUnbranchingProcess(Brancher branch) {
		fireEvent(PageUIEvent.START_UNBRANCH, branch);
	}
	
	/** 
	 * Fire an event with the finished branch
	 * @param page The branched edit page
	 */
	public void endBranchProcess(Page page) {
		fireEvent(PageUIEvent.END_BRANCH, page);
	}
	
	/**
	 * Disconnects the two passed pages
	 * @param isDisconnectConfirmed JOptionPane's Confirmed or Cancelled property
	 * @param pageOne one of the pages to be disconnects
	 * @param pageTwo one of the pages to be disconnects
	 */
	private void disconnectPages(int isDisconnectConfirmed, VignetteViewPage pageOne, VignetteViewPage pageTwo) {
		if(isDisconnectConfirmed == JOptionPane.YES_OPTION)
		{
			Iterator<PageConnector> iter = connectors.iterator();
			while(iter.hasNext()){
				PageConnector connector = iter.next();
				if(Arrays.binarySearch(connector.getConnectedPages(), pageOne) >=0 && Arrays.binarySearch(connector.getConnectedPages(), pageTwo) >=0) {
					// The break right after removing from connectors stops iteration, so the
					// iterator is never advanced after the change.
					connectors.remove(connector);
					break;
				}
			}
			validate();
			repaint();
			fireEvent(PageUIEvent.DISCONNECT, pageOne.getPageID(), pageTwo.getPageID());
		}
	}
	
	/** 
	 * Fires an event call to remove the page
	 * @param page The vignetteViewPage to be removed
	 */
	private void removePage(VignetteViewPage page) {
		// Connections are removed first. If the user declines there, the page stays in pageList
		// and on the canvas, and no event is fired.
		if(removeConnectors(page)) {
			if(page.isHeadPage()) {
				isFirstPageSet = false;
			}
			pageList.remove(page.getPageID());
			remove(page);
			fireEvent(PageUIEvent.DELETE, page.getPageID());
			validate();
			repaint();
		}
	}
	
	/** 
	 * Removes page from UI
	 * @param page The vignetteViewPage to be removed
	 */
	private void removeUIPage(VignetteViewPage page) { 
		if(removeConnectorsUI(page)) {
			isFirstPageSet = false;
			remove(page);
			validate();
			repaint();
		}
	}
	
	/**
	 * Removes all connections associated with a particular JButton 
	 * @param page The JButton that is having its connections removed
	 * @return true to continue, return false to break
	 */
	private boolean removeConnectorsUI(JButton page) {
		// Unlike removeConnectors, this never asks the user and always returns true.
		boolean result = true;
		List<PageConnector> connectorsToBeRemoved = new ArrayList<PageConnector>();
		for (PageConnector connector : connectors) {
			if(Arrays.binarySearch(connector.getConnectedPages(), page) >=0) {
				connectorsToBeRemoved.add(connector);
			}
		}
		for (PageConnector connector : connectorsToBeRemoved) {
			connectors.remove(connector);
		}
		return result;
	}
	
	/**
	 * Asks for confirmation and then removes all connections associated with a particular JButton 
	 * @param page The JButton that is having it's connections removed
	 * @return true to continue, return false to break
	 */
	private boolean removeConnectors(JButton page) {
		// Asks at most once, on the first matching connection, and never for a Brancher. If the
		// user declines, the loop exits before any connector is queued. For a page, nothing is
		// then removed and false is returned, so removePage leaves the page in place.
		boolean result = true;
		boolean showDialog = true;
		// Connectors are collected first and removed after the loop, because removing from
		// connectors while iterating it would throw ConcurrentModificationException.
		List<PageConnector> connectorsToBeRemoved = new ArrayList<PageConnector>();	
		connectorLoop:
		for (PageConnector connector : connectors) {
			for (int i = 0; i < connector.getConnectedPages().length; i++) {
				if(connector.getConnectedPages()[i].equals(page)) {
					if(showDialog && !(page instanceof Brancher)) {
						int userResponse = JOptionPane.showConfirmDialog(this, 
								"This is connected to other pages.\nAre you sure you still want to delete it?");
						if(userResponse == JOptionPane.YES_OPTION) {
							showDialog = false;
						} else {
							result = false;
							break connectorLoop;
						}
					} 
					connectorsToBeRemoved.add(connector);
				} 
			}
		}
		for (PageConnector connector : connectorsToBeRemoved) {
			connectors.remove(connector);
		}		
		return result;
	}
	
	/**
	 * Finds and displays the appropriate branch dialog.
	 * @param arg The page and branch triggered the event
	 */
	public void continueBranch(Page arg) {
		// Only a question branch gets a fresh dialog. A slider branch and any other type reuse the
		// current branchDialog; other types are also printed to standard output.
		if (arg.getBranchType() == Brancher.QUESTION_BRANCH){
			branchDialog = new QuestionBranchSettingsDialog(this);
		}
		else if (arg.getBranchType() != Brancher.SLIDER_BRANCH){
			System.out.println("Branch Type: " + arg.getBranchType());
		}
		branchDialog.displayBranchSettings(arg);
	}
	
	
	/** 
	 * Creates a branch with the info from the branchDialog
	 * @param branchType The type of branch being added
	 * @param branchPageTitle The title of the page that trigger the branch
	 * @param destinationPageTitles The titles of all the page can be branched too
	 */
	public void addBranch(int branchType, String branchPageTitle, String [] destinationPageTitles) {
		//Create a new branch page on screen
		Brancher brancher = new Brancher(branchType, branchPageTitle, destinationPageTitles);		
		dragger.registerComponent(brancher);
		
		for (VignetteViewPage page : pageList.values()) {
			if(page.getText().equals(branchPageTitle)) {
				//Place the branch page to the right of the page that is branching
				brancher.setBounds(page.getLocation().x + 122, page.getLocation().y + 8, brancher.getSize().width, brancher.getSize().height);
				break;
			}
		}
		// A Brancher with the same branch ID replaces the old one. The loop breaks right after
		// removing from the set it is iterating, which keeps the iterator from failing.
		for (Brancher b : branches) {
			if(b.getBranchID().equals(brancher.getBranchID())) {
				branches.remove(b);
				remove(b);
				break;
			}
		}
		branches.add(brancher);
		add(brancher);
		for (VignetteViewPage page : pageList.values()) {
			if(brancher.getSourcePageTitle().equals(page.getPageID())) {
				connectors.add(new PageConnector(page, brancher));
				setConnectors(connectors);
			}
		}
		for (String destinationPageTitle : destinationPageTitles) {
			
			for (VignetteViewPage page : pageList.values()) {
				if(destinationPageTitle != null) {
					if(destinationPageTitle.equals(page.getPageID())) {
						connectors.add(new PageConnector(brancher, page));
						setConnectors(connectors);
					} 
				}
					
			}
		}
		validate();
		repaint();
		
	}
	
	/**
	 * Removes the branch
	 * @param branch The branch being removed
	 */
	public void removeBranch(Brancher branch) {
		branches.remove(branch);
		remove(branch);
		removeConnectors(branch);
		validate();
		repaint();
	}
	
	public void removeBranchUI(Brancher branch) {
		remove(branch);
		removeConnectorsUI(branch);
		validate();
		repaint();
	}
	
	/** 
	 * Called when opening a new vignette.
	 * Clears the current canvas
	 */
	public void clearCanvas() {
		// removeUIPage resets isFirstPageSet, so the flag is saved here and restored after
		// clearing.
		boolean temp = isFirstPageSet;
		for (VignetteViewPage page : pageList.values()) {
			removeUIPage(page);
		}
		// pageList is cleared after the loop rather than inside it, so the map is not changed
		// while it is being iterated.
		pageList.clear();
		for (Brancher branch : branches) {
			removeBranchUI(branch);
		}
		branches.clear();
		isFirstPageSet = temp;
	}
	
	/** 
	 * Builds the canvas with the page information from the model 
	 * The pages need to be placed first before the connections can be made because the connections are made
	 * by connecting the visual representations of the pages
	 * @param vignette the model 
	 */
	public void buildCanvas(Vignette vignette) {
		//create all the visual pages
		List <Page> pages = vignette.getPages(); 
		for (Page modelPage : pages) {
			VignetteViewPage page = createVignetteViewPage(modelPage.getPageType(), modelPage.getTitle(), modelPage.isHead(), modelPage.getPageLocation());
			add(page);

		}		
		//connect pages
		for (Page modelPage : pages) {
			// All pages must already be in pageList. Each model page's next pages are joined only
			// if that title exists on the canvas.
			one = pageList.get(modelPage.getTitle());
			for (String nextPage : modelPage.getNextPages().keySet()) {
				if (pageList.get(nextPage) != null) {
					two = pageList.get(nextPage);
					PageConnector connector = new PageConnector((VignetteViewPage)one, (VignetteViewPage)two);
					connectors.add(connector);
					setConnectors(connectors);
				}
			}
			if (modelPage.getCreditsPage() != null) {	
				two = pageList.get(modelPage.getCreditsPage());
				// A credits connection is built with the credits connector type. Its target title is
				// looked up without a null check.
				PageConnector connector = new PageConnector((VignetteViewPage)one, (VignetteViewPage)two, PageConnector.TYPE_CREDITS);
				connectors.add(connector);
				setConnectors(connectors);
			}
		}
		//create branches
		for (Page modelPage : pages) {
			List <Widget> pageWidgets = modelPage.getWidgets();
			for (Widget widget : pageWidgets) {
				if (widget instanceof Question) {
					Question qb = ((Question)(widget));
					if (qb.isQuestionBranched()) {
						addBranch(Brancher.QUESTION_BRANCH, modelPage.getTitle(), (qb.getBranchPages().toArray(new String[qb.getBranchPages().size()])));
					}
				} 
				else if (widget instanceof SliderBranch) {
					SliderBranch sb = (SliderBranch)widget;
						// Slider, drop-down, text and enhanced-text widgets are drawn as branches
						// only when they have more than one destination page. Question widgets
						// rely on isQuestionBranched instead.
						if(sb.getBranchPages() != null && sb.getBranchPages().size() > 1) {
							addBranch(Brancher.SLIDER_BRANCH, modelPage.getTitle(), (sb.getBranchPages().toArray(new String[sb.getBranchPages().size()])));
						}
				}
				else if (widget instanceof DropDownBranch) {
					DropDownBranch dd = (DropDownBranch) widget;
					if(dd.getBranchPages() != null && dd.getBranchPages().size() > 1) {
						addBranch(Brancher.DROPDOWN_BRANCH, modelPage.getTitle(), (dd.getBranchPages().toArray(new String[dd.getBranchPages().size()])));
					}
				}
				else if (widget instanceof TextBranch) {
					TextBranch tb = (TextBranch) widget;
					if(tb.getBranchPages() != null && tb.getBranchPages().size() > 1) {
						addBranch(Brancher.TEXT_BRANCH, modelPage.getTitle(), (tb.getBranchPages().toArray(new String[tb.getBranchPages().size()])));
					}
				}
				else if (widget instanceof EnhancedText) {
					EnhancedText et = (EnhancedText) widget;
					if(et.getBranchPages() != null && et.getBranchPages().size() > 1) {
						addBranch(Brancher.ENHANCED_BRANCH, modelPage.getTitle(), (et.getBranchPages().toArray(new String[et.getBranchPages().size()])));
					}
				}
			}
		}
		validate();
		repaint();
	}	
}
