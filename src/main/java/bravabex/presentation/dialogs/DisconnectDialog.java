package bravabex.presentation.dialogs;

import bravabex.presentation.canvas.VignetteCanvas;
import bravabex.presentation.views.VignetteViewPage;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Asks the user which connected page to disconnect, using an OK/Cancel option pane.
 */
public class DisconnectDialog {
    private JDialog frame;
    private JOptionPane disconnectOptions;
    private JComboBox selector;

    /**
     * Creates a new Disconnect Dialog
     *
     * @param connectedPages
     *            the pages that can be disconnected
     */
    public DisconnectDialog(Vector<VignetteViewPage> connectedPages) {
        configureOptionPane(connectedPages);
    }

    /**
     * This creates a custom Option Pane complete with OK and Cancel buttons,
     * a page selector and messages.
     *
     * @param connectedPages
     *            the pages that can be disconnected
     */
    private void configureOptionPane(Vector<VignetteViewPage> connectedPages) {

        String message = "Which page would you like to disconnect?";
        selector = new JComboBox(connectedPages);
        // With no pages, the dialog still opens, but the selector is disabled and the message
        // explains why.
        if (connectedPages.size() < 1){
        	message = "No pages available to disconnect from.";
        	selector.setEnabled(false);
        }
        
        String message2 = "To disconnect from branching page, modify their configuration directly.";
        // The option pane shows these items from top to bottom.
        Object[] params = {message, selector, message2};

        disconnectOptions = new JOptionPane(params, JOptionPane.PLAIN_MESSAGE,
        		JOptionPane.OK_CANCEL_OPTION);
    }

    /**
     * This is used to show the dialog after it has been configured
     *
     * @param c
     *            the parent component of the dialog
     */
    public void showNewPageDialog(VignetteCanvas c) {
        
    	// The created dialog is modal, so this blocks until the user closes it.
    	frame = disconnectOptions.createDialog(c, "Disconnect page");
        frame.setVisible(true);
    }

    /**
     * Returns whether the user pressed OK or not. This function must be
     * called after showNewPageDialog(VignetteCanvas) is called.
     *
     * @return true if the user pressed OK, false otherwise
     */
    public boolean didUserSelectOK() {

        // Closing the dialog without pressing a button leaves a non-Integer value, which counts as
        // not OK.
        Object value = disconnectOptions.getValue();
        if (value instanceof Integer && (Integer) value == JOptionPane.OK_OPTION) {
            return true;
        }
        return false;
    }
    
    /**
     * @return a VignetteViewPage designating the page that will be disconnected
     */
    public VignetteViewPage getPageToBeDisconnected(){
    	// Null when the page list was empty.
    	VignetteViewPage ret = (VignetteViewPage) selector.getSelectedItem();
    	return ret;
    }
}
