/*
 * A right-click menu for widgets with Delete, Cut, Copy and Paste items. Cut, Copy and Paste each
 * get a TransferActionListener, and all four items also get the listener the caller passes in. The
 * items are placed in the menu only through addActionListeners.
 */
package bravabex.presentation.customcomponents;

import bravabex.presentation.views.TransferActionListener;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

public class WidgetPopupMenu extends JPopupMenu {

	/**
	 * Default Serial ID 
	 */
	private static final long serialVersionUID = 1L;
	
	private JMenuItem iDeleteWidget;
	private JMenuItem iCut;
	private JMenuItem iCopy;
	private JMenuItem iPaste;
	
	public WidgetPopupMenu(ActionListener listener){
		TransferActionListener actionListener = new TransferActionListener();
		iDeleteWidget = new JMenuItem("Delete");
        iCut = new JMenuItem("Cut");
        // Each transfer item's action command is set to the name of the matching TransferHandler
        // action, so listeners can tell the items apart by their command string.
        iCut.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
        iCut.addActionListener(actionListener);
        iCopy = new JMenuItem("Copy");
        iCopy.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
        iCopy.addActionListener(actionListener);
        iPaste = new JMenuItem("Paste");
        iPaste.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
        iPaste.addActionListener(actionListener);
        addActionListeners(listener);
	}
	
	/**
	 * 
	 * Add listeners to all JMenuItems in the JPopupMenu
	 * 
	 * @param listener Listener for JMenuItems
	 */
	public void addActionListeners(ActionListener listener){
		// Calling this a second time registers the listener on each item again, so it would run
		// twice per click.
		iDeleteWidget.addActionListener(listener);
        add(iDeleteWidget);
        iCut.addActionListener(listener);
        add(iCut);
        iCopy.addActionListener(listener);
        add(iCopy);
        iPaste.addActionListener(listener);
        add(iPaste);
	}
	
	/**
	 * Triggers the JPopupMenu to be shown.
	 * 
	 * @param invoker
	 * @param x
	 * @param y
	 */
	public void triggerPopup(Component invoker, int x, int y){
		// The x and y values are in the invoker's coordinate space, for example a mouse event's
		// position.
		show(invoker, x, y);
	}
}
