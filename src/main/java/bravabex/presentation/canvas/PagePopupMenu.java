package bravabex.presentation.canvas;

import bravabex.presentation.views.VignetteViewPage;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The Pop-Menu class defines the popup menu activated on right-clicks for each Page when in Vignette mode.
 *
 */
public class PagePopupMenu extends JPopupMenu {
	
	
	private static final long serialVersionUID = -2512381915454523360L;
	private JMenuItem iOpen, iEdit, iConnect, iDisconnect, iDeletePage, iConnectCredits;
	private JMenu iBranch;
	private JMenuItem iSliderBranch, iQuestionBranch;
	private JComponent clickedPage;
	
	public PagePopupMenu(ActionListener listener){
		iOpen = new JMenuItem("Open");
		iEdit = new JMenuItem("Edit");
		iConnect = new JMenuItem("Connect");
		iConnectCredits = new JMenuItem("Connect Credits");
		iDisconnect = new JMenuItem("Disconnect");
		iDeletePage = new JMenuItem("Delete");
		// Menu items are added to the menu only inside addActionListeners.
		addActionListeners(listener);
	}
	
	/**
	 * Associates the given listener with the menu items and adds them to the menu.
	 * @param listener listener listening for the actions on the popupMenu
	 */
	public void addActionListeners(ActionListener listener){
		iOpen.addActionListener(listener);
		iEdit.addActionListener(listener);
		iConnect.addActionListener(listener);
		iConnectCredits.addActionListener(listener);
		iDisconnect.addActionListener(listener);
		iDeletePage.addActionListener(listener);
		add(iOpen);
		add(iEdit);
		add(iConnect);
		add(iConnectCredits);
		add(iDisconnect);
		add(iDeletePage);
	}
	
	public void triggerPopup(Component comp, int x, int y){
		this.show(comp, x, y);
		// Set after show. The listener reads it when an item is chosen. comp must be a
		// VignetteViewPage or the cast throws.
		clickedPage = (VignetteViewPage)comp;
	}
	
	public JComponent getClickedPage() {
		return clickedPage;
	}

	
}
