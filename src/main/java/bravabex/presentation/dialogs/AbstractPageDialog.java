package bravabex.presentation.dialogs;

import bravabex.presentation.canvas.VignetteCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Base class to create dialog frame
 * for add page and edit page functions 
 *
 */
public class AbstractPageDialog {
	/**
	 * main window
	 */
	protected JDialog frame;
	/**
	 * option for create page 
	 */
	protected JOptionPane pageOptions; 
	/**
	 * If the first page check box was clicked
	 */
	protected boolean isPageHeadCheckboxSelected;
	/**
	 * check box to decide 
	 * if the page is first page
	 */
	protected JCheckBox firstPageCheckbox;
	
	/**
	 * Configure option pane dialog 
	 * for add page or edit page
	 * if a first page is already set,
	 * the check box is disabled
	 * 
	 * @param isPageHeadSet whether a first page is already set
	 */
	private void configureOptionPane(boolean isPageHeadSet){
		// Reset on every configure so a click from an earlier dialog does not carry over.
		isPageHeadCheckboxSelected = false;
		firstPageCheckbox = new JCheckBox("First page");
		firstPageCheckbox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// Any click sets this, including one that unticks the box, so it records only that
				// the box was clicked. getPageHeadSet reads the current tick state.
				isPageHeadCheckboxSelected = true;
			}
		});
		
		// The box stays visible but cannot be toggled while a first page already exists.
		if(isPageHeadSet){
			firstPageCheckbox.setEnabled(false);
		}
		
		// Create an array of the text and components to be displayed.
        String message = "Please enter the name of the page";
        Object[] params = {message,firstPageCheckbox};
        
        // The params array is shown as stacked rows: the message, then the checkbox, with the
        // input field below.
        pageOptions = new JOptionPane(params, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        //just set this pane to have the "wants input" property, and option pane will provide a textfield for input
        pageOptions.setWantsInput(true);
	}
	
	public void showPageDialog(VignetteCanvas canvas, boolean isPageHeadSet){
		configureOptionPane(isPageHeadSet);
	}
	/**
	 * determine if there is valid input 
	 * for a new page name
	 */
	public boolean wasUserInputValid(){
		String displayPage = (String)pageOptions.getInputValue();
		// Spaces become underscores and the result is written back. The name tested below and the
		// one getPageName returns then match, e.g. "my page" becomes "my_page".
		displayPage = displayPage.replaceAll(" ", "_"); // replace spaces with underscores
		pageOptions.setInputValue(displayPage); // update the choice
		// The warning appears only when OK is pressed with an empty name. Cancel returns false
		// without a message.
		if (((String)pageOptions.getInputValue()).length() == 0 && Integer.valueOf(JOptionPane.OK_OPTION).equals(pageOptions.getValue()))
			JOptionPane.showMessageDialog(frame.getParent(), "Page id must have a length greater than 0!");
		
		// After the replacement above the name holds no spaces, so validity rests on a non-empty
		// name plus OK.
		if (((String)pageOptions.getInputValue()).length() != 0 && !((String)pageOptions.getInputValue()).contains(" ") && Integer.valueOf(JOptionPane.OK_OPTION).equals(pageOptions.getValue()))
			return true;
		
		return false;
	}
	 /**
     * Determine if user select the ok button in the dialog
     * @return	pressed ok button or not
     */
	public boolean didUserSelectOKButton(){
		if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pageOptions.getValue()))
			return true;
		else
			return false;
	}
	public boolean isPageHeadCheckBoxSelected(){
		return isPageHeadCheckboxSelected;
	}
	public boolean getPageHeadSet(){
		return firstPageCheckbox.isSelected();
	}
	public String getPageName(){
		// Applies the same replacement as wasUserInputValid, so the name is the same whether or
		// not validation ran first.
		String displayPage = (String)pageOptions.getInputValue();
		displayPage = displayPage.replaceAll(" ", "_"); // replace spaces with underscores
		return displayPage;	
	}
}
