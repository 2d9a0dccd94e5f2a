/*
 * Builds and drives the editor's main frame, a tabbed window with Vignette (0), Page (1) and
 * Widget (2) tabs. It receives page events from the vignette view and widget events from the page
 * view, passes each to the business logic, and reacts to the logic's notifications in update by
 * redrawing or switching tabs. handlePageUIEvent records the event type in currentEvent before
 * calling the logic, so update can tell branch notifications apart from plain page ones. start
 * must run first, because every field except applicationLogic stays null until initialize builds
 * it.
 */
package bravabex.presentation;

import bravabex.bll.BusinessLogic;
import bravabex.models.AlreadyConnectedCreditsException;
import bravabex.models.CannotConnectToSelfException;
import bravabex.models.CannotLoopVignetteException;
import bravabex.models.Page;
import bravabex.models.Vignette;
import bravabex.models.widgets.Widget;
import bravabex.presentation.canvas.Brancher;
import bravabex.presentation.pageuievents.PageUIEvent;
import bravabex.presentation.pageuievents.PageUIEventListener;
import bravabex.presentation.views.PageView;
import bravabex.presentation.views.VignetteView;
import bravabex.presentation.views.WidgetView;
import bravabex.presentation.widgetuievents.WidgetUIEvent;
import bravabex.presentation.widgetuievents.WidgetUIEventCancel;
import bravabex.presentation.widgetuievents.WidgetUIEventDelete;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventListener;
import bravabex.presentation.widgetuievents.WidgetUIEventPut;
import bravabex.presentation.widgetuievents.WidgetUIEventReplace;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.IOException;
import java.util.EventObject;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the controller class. It encapsulates views and the BLL(aka model),
 * and registers this controller to listen, observe or receive events direct
 * from views.
 * 
 * It controls which view to display(update) according to user actions or changes
 * from model. It only communicates with specific BLL component to perform an
 * operation properly once it receives some event.
 * 
 * 
 */
public class Window implements Observer, PageUIEventListener,
		WidgetUIEventListener, WindowStateListener {

	private JFrame frame;
	public BusinessLogic applicationLogic;
	private WidgetUIEventSource widgetEvent;
	private MenuBar menuB;
	private JTabbedPane views;
	private VignetteView vView;
	private PageView pView;
	private WidgetView wView;
	/**
	 * Type code of the last page event handled; update reads it to route Page and Vector
	 * notifications raised while a branch is started or ended.
	 */
	private int currentEvent = 0;
	/**
	 * The first Vignette notification only sets this flag; every later one resets the window to
	 * the vignette tab and retitles the frame.
	 */
	private boolean startupComplete = false;
	private int previousTab = 0;

	/**
	 * Create the application.
	 * @param a_applicationLogic 
	 */
	public Window(BusinessLogic a_applicationLogic) {
		applicationLogic = a_applicationLogic;
	}
	
	/**
	 * Must be called once before any other method that touches the frame or tabs.
	 */
	public void start() throws ClassNotFoundException {
		initialize();
	}

	public int getCurrentTab(){
		return views.getSelectedIndex();
	}
	
	/**
	 * Initialize the UI components and register listeners for events.
	 * @throws ClassNotFoundException
	 */
	private void initialize()  throws ClassNotFoundException {
		frame = new JFrame();
		// Created before the page view, which takes it in its constructor, and before any Vignette
		// notification, which hands the vignette to it.
		widgetEvent = new WidgetUIEventSource(frame);
		// Runs before the tabs exist; the startupComplete check in update keeps a first Vignette
		// notification from touching them.
		applicationLogic.newVignette();
		frame.setSize(new Dimension(600, 500));
		
		// maximise window
		frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		vView = new VignetteView();
		vView.addPageUIEventListener(this);
		applicationLogic.addVignetteChangeListener(vView);
		pView = new PageView(widgetEvent);
		pView.addWidgetUIEventListener(this);
		wView = new WidgetView();
		GridBagLayout gridBagLayout = new GridBagLayout();
		// One column that takes all spare width; row 0 gets no spare height and row 1 (the tabs)
		// gets all of it. The trailing MIN_VALUE entries follow the usual GridBagLayout pattern.
		gridBagLayout.columnWidths = new int[] {1, 0};
		gridBagLayout.rowHeights = new int[] {1, 0, 0};
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		frame.getContentPane().setLayout(gridBagLayout);

		views = new JTabbedPane(JTabbedPane.TOP);
		views.addTab("Vignette", null, vView.getPanel(), null);
		views.addTab("Page", null, pView.getPanel(), null);
		// The Page and Widget tabs start disabled and grey; only switchToPageView and
		// switchToWidget enable them.
		views.setEnabledAt(1, false);
		views.setBackgroundAt(1, Color.lightGray);
		views.addTab("Widget", null, wView.getPanel(), null);
		views.setEnabledAt(2, false);
		views.setBackgroundAt(2, Color.lightGray);
		
		//add a change listener for the Vignette view tab to revert vignetteView panel
		views.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent arg0) {
				if(views.getTitleAt(views.getSelectedIndex()).equals("Page")){
					try {
						previousTab = 1;
						pView.updatePageView(applicationLogic.getCurrentPage());
						// Puts whatever panel pView returns after the update back into tab 1.
						views.setComponentAt(1, pView.getPanel());
						views.revalidate();
						views.repaint();
					} catch (IOException e) {
						e.printStackTrace();
					}
					frame.repaint();
					
					//this means the user is not allowed to use the widget view
					views.setEnabledAt(2, false);
					views.setBackgroundAt(2, Color.lightGray);
				}
				else if(views.getTitleAt(views.getSelectedIndex()).equals("Vignette")){
					previousTab = 0;
					vView.updateVignetteView(applicationLogic.getVignette());
					//this means the user is not allowed to use the widget/page view
					views.setEnabledAt(1, false);
					views.setEnabledAt(2, false);
					views.setBackgroundAt(1, Color.lightGray);
					views.setBackgroundAt(2, Color.lightGray);
				}				
			}		
		});

		menuB = new MenuBar(applicationLogic, this);
		GridBagConstraints gbc_menuB = new GridBagConstraints();
		gbc_menuB.insets = new Insets(0, 0, 5, 0);
		gbc_menuB.fill = GridBagConstraints.BOTH;
		gbc_menuB.gridx = 0;
		gbc_menuB.gridy = 0;
		frame.setJMenuBar(menuB.getBar());
		GridBagConstraints gbc_views = new GridBagConstraints();
		gbc_views.fill = GridBagConstraints.BOTH;
		gbc_views.gridx = 0;
		gbc_views.gridy = 1;
		frame.getContentPane().add(views, gbc_views);
		frame.setTitle("untitled");
		// aligns center
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 600x500 frame; on a 1920x1080 screen this gives x = 960 - 300 = 660 and y =
		// 540 - 250 = 290.
		frame.setLocation(dim.width / 2 - frame.getSize().width / 2, dim.height /
				2 - frame.getSize().height / 2);
		frame.setVisible(true);
	}

	/**
	 * The observer will be activated when there is a change in the subject
	 * associated with it. Then it updates the view or others according to
	 * corresponding data/action from the notified subject.
	 */
	@SuppressWarnings("unchecked")
	public void update(java.util.Observable arg0, Object arg1) {
		// The order of tests matters. A Page during START_BRANCH continues the branch before the
		// generic Page case can open it. A Vector is used only during END_BRANCH. A Brancher
		// finishes an unbranch at any time. Any other Page opens the page view. Anything unmatched
		// re-runs a tab change listener.
		if (arg1 instanceof Page && currentEvent == PageUIEvent.START_BRANCH ){
			vView.continueBranch((Page) arg1);
		}else if (arg1 instanceof Vector<?>  && currentEvent == PageUIEvent.END_BRANCH){
			vView.endBranch((Vector<Page>) arg1);
			vView.refresh();
		}else if (arg1 instanceof Brancher){
			vView.endUnBranch((Brancher) arg1);
		}
		else if (arg1 instanceof Page) {
			try {
				switchToPageView((Page) arg1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if (arg1 instanceof WidgetUIEventDisplay) {
			switchToWidget((WidgetUIEventDisplay) arg1);
		}  else if (arg1 instanceof Vignette) {
			// Done even on the first notification, before startupComplete is set, so widget events
			// always see the latest vignette.
			widgetEvent.setVignette((Vignette) arg1);
			if(startupComplete){
				views.setSelectedIndex(0);
				vView.updateVignetteView((Vignette) arg1);
				frame.setTitle(((Vignette) arg1).getTitle());
				frame.repaint();
			}
			else
				startupComplete = true;
		} else{
			// if switching views perform the required action
			views.getChangeListeners()[0].stateChanged(new ChangeEvent(this));
		}
	}
	
	/**
	 * Selecting tab 1 programmatically works while it is still disabled, and the selection change
	 * also fires the tab listener, which reloads the page from getCurrentPage.
	 */
	private void switchToPageView(Page page) throws IOException {
		previousTab = 1;
		pView.updatePageView(page);
		views.setComponentAt(1, pView.getPanel());
		views.setSelectedIndex(1);
		views.setEnabledAt(1, true);
		views.setBackgroundAt(1, null);
		frame.repaint();
		
	}

	private void switchToWidget(WidgetUIEventDisplay widgetEventArg) {
		previousTab = 2;
		// A new WidgetView is built on every display, with the current page IDs, instead of
		// reusing the previous one.
		wView = new WidgetView(widgetEvent, widgetEventArg,
				applicationLogic.getPageIDs());

		views.addTab("Widget", null, wView.getPanel(), null);

		views.setComponentAt(2, wView.getPanel());
		views.setSelectedIndex(2);
		views.setEnabledAt(2, true);
		views.setBackgroundAt(2, null);
		frame.repaint();
	}

	/**
	 * currentEvent is set to the event's type before each logic call so update()
	 * sees it during the notifications that call raises. Unknown codes fall to newPage without
	 * changing currentEvent.
	 */
	public void handlePageUIEvent(EventObject arg0) {
		switch (((PageUIEvent) arg0).getEventType()) {
		case PageUIEvent.NEW:
			currentEvent = PageUIEvent.NEW;
			applicationLogic.newPage(arg0);
			break;
		case PageUIEvent.DELETE:
			currentEvent = PageUIEvent.DELETE;
			applicationLogic.removePage(arg0);
			break;
		case PageUIEvent.OPEN:
			// Only OPEN saves the current tab index to view undo before the logic call.
			applicationLogic.saveViewState(views.getSelectedIndex());
			currentEvent = PageUIEvent.OPEN;
			applicationLogic.displayPage(arg0);
			break;
		case PageUIEvent.CONNECT:
			currentEvent = PageUIEvent.CONNECT;
			try {
				// Each rejection is shown as a dialog; currentEvent stays CONNECT either way.
				applicationLogic.connectPages(arg0);
			} catch (AlreadyConnectedCreditsException e) {
				DialogHelper.handlePageAlreadyHasCredits(frame);
			} catch (CannotConnectToSelfException e) {
				DialogHelper.handleCannotConnectToSelf(frame);
			} catch (CannotLoopVignetteException e) {
				DialogHelper.handleCannotLoopVignette(frame);
			}
			
			break;
		case PageUIEvent.DISCONNECT:
			currentEvent = PageUIEvent.DISCONNECT;
			applicationLogic.disConnectPages(arg0);
			break;
		case PageUIEvent.CONNECT_CREDITS:
			currentEvent = PageUIEvent.CONNECT_CREDITS;
			try {
				applicationLogic.connectCredits(arg0);
			} catch (AlreadyConnectedCreditsException e) {
				DialogHelper.handlePageAlreadyConnectedBadCredits(frame);
			}
			break;
		case PageUIEvent.START_BRANCH:
			currentEvent = PageUIEvent.START_BRANCH;
			applicationLogic.startBranch(arg0);
			break;
		case PageUIEvent.END_BRANCH:
			currentEvent = PageUIEvent.END_BRANCH;
			applicationLogic.endBranch(arg0);
			// After ending the branch, the vignette view is redrawn here as well as by the Vector
			// notification update receives.
			vView.updateVignetteView(applicationLogic.getVignette());
			break;
		case PageUIEvent.UPDATE_LOCATION:
			currentEvent = PageUIEvent.UPDATE_LOCATION;
			applicationLogic.updatePage(arg0);
			break;
		case PageUIEvent.UPDATE_TITLE:
			currentEvent = PageUIEvent.UPDATE_TITLE;
			applicationLogic.updateTitle(arg0);
			break;
		case PageUIEvent.UPDATE_ISHEAD:
			currentEvent = PageUIEvent.UPDATE_ISHEAD;
			applicationLogic.updateHead(arg0);
			break;
		case PageUIEvent.START_UNBRANCH:
			currentEvent = PageUIEvent.START_UNBRANCH;
			applicationLogic.unBranch(arg0);
			break;
		default:
			applicationLogic.newPage(arg0);
		}
	}

	/**
	 * Listens to and handles events related to widget user interfaces.
	 * @param arg0
	 */
	public void handleWidgetUIEvent(WidgetUIEvent arg0) {
		if (arg0 instanceof WidgetUIEventDisplay) {
			// Looks up any widget already at the clicked position on the parent page; if one is
			// found it goes with the event, so the widget view opens that widget.
			Widget existingWidget = applicationLogic
					.getVignette()
					.getPage(
							((WidgetUIEventDisplay) arg0).getParentPage())
					.getPageType().getWidget(
							((WidgetUIEventDisplay) arg0).getPosition());
			System.out.println("existingWidget= " + existingWidget);

			if (existingWidget != null) {
				((WidgetUIEventDisplay) arg0).setWidget(existingWidget);
			}

			// Display, delete and cancel save the current tab index for view undo; replace does
			// not save it, and put passes the tab index to newWidget.
			applicationLogic.saveViewState(views.getSelectedIndex());
			
			applicationLogic.displayWidget((WidgetUIEventDisplay) arg0);
		} else if (arg0 instanceof WidgetUIEventDelete) {
			applicationLogic.saveViewState(views.getSelectedIndex());
			applicationLogic.deleteWidget(arg0);
		} else if (arg0 instanceof WidgetUIEventReplace) {
			applicationLogic.replaceWidget(arg0);
		} else if (arg0 instanceof WidgetUIEventPut) {
			applicationLogic.newWidget((WidgetUIEventPut) arg0, views.getSelectedIndex());
		} else if (arg0 instanceof WidgetUIEventCancel) {
			applicationLogic.saveViewState(views.getSelectedIndex());
			applicationLogic.displayPage(arg0);
		}
	}

	/**
	 * Undo last change of view
	 */
	public void undoViewChange(){
		// undo takes the current tab and returns the tab index to select; selecting it fires the
		// tab listener, which refreshes that tab. The button states are then recomputed.
		int tabIndex = applicationLogic.getViewUndoManager().undo(getCurrentTab(), 23);
		views.setSelectedIndex(tabIndex);
		applicationLogic.undoRedoButtonEnable();
	}
	
	/**
	 * Redo change of view.
	 */
	public void redoViewChange(){
		int tabIndex = applicationLogic.getViewUndoManager().redo(getCurrentTab(), 23);
		views.setSelectedIndex(tabIndex);
		applicationLogic.undoRedoButtonEnable();
	}

	/**
	 * Keeps the window maximized whenever its state changes.
	 */
	
	public void windowStateChanged(WindowEvent arg0) {
		// getMaximumWindowBounds excludes areas such as taskbars. OR-ing in MAXIMIZED_BOTH keeps
		// any other state bits, such as ICONIFIED.
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment ();
		frame.setMaximizedBounds(env.getMaximumWindowBounds());
		frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
	}
	
	/**
	 * Return the JFrame object to external classes.
	 * @return JFrame
	 */
	public Component getFrame(){
		return frame;
	}
}
