/*
 * Gives this panel a 5-pixel empty border and a BorderLayout, then creates the protected
 * mainPanel, also with a BorderLayout, during construction.
 */
package bravabex.presentation.dialogs;

import bravabex.models.widgets.helpers.LoginField;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DragAndDropPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
     * The main panel.
     */
	protected JPanel mainPanel;

	public DragAndDropPanel(ArrayList<LoginField> fields) {
		setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());
        initializeFields(fields);
	}
	
	private void initializeFields(ArrayList<LoginField> fields) {
		mainPanel = new JPanel(new BorderLayout());
		
	}
}
