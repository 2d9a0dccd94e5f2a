/*
 * A modal dialog that edits the vignette settings held by a BusinessLogic object: a company name,
 * a numeric threshold and two page-display flags. The constructor builds the controls in initUI
 * and then fills them from the logic in restoreState. Save writes all four values back to the
 * logic and hides the dialog, while Cancel only hides it and leaves the logic untouched. The "out
 * of total" checkbox depends on "show current page": whenever that box is off, the dependent box
 * is cleared and disabled.
 */
package bravabex.presentation.customcomponents;

import bravabex.bll.BusinessLogic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class VignetteSettingsDialog extends JDialog {
	
	/**
	 * Default Serial ID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Source and destination of every setting; read once when the dialog is built and written only
	 * when Save is pressed.
	 */
	private final BusinessLogic logic; 
	
	JPanel mainPanel;
	JTextField txtCompanyName;
	JSpinner thresholdSpinner;
	JCheckBox showCurrentPage;
	JCheckBox showOutOfPages;
	JButton saveButton;
	JButton cancelButton;
	
	public VignetteSettingsDialog(Component owner, BusinessLogic logic) {
		this.logic = logic;
		setTitle("Vignette Settings");
		// Application modality means that a caller who shows this dialog with setVisible(true) is
		// blocked until Save or Cancel hides it.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setSize(new Dimension(450, 250));
		setLocationRelativeTo(owner);
		setLayout(new BorderLayout());
		initUI();
		// restoreState has to run after initUI because it writes into the controls that initUI
		// creates.
		restoreState();
	}
	
	private void initUI() {
		mainPanel = new JPanel(new GridBagLayout());
		JLabel companyNameLabel = new JLabel("Company name:");
		txtCompanyName = new JTextField(18);
		JLabel thresholdLabel = new JLabel("Threshold:");
		JLabel showCurrentPagelbl = new JLabel("Show current page:");
		showCurrentPage = new JCheckBox();
		
		showCurrentPage.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// This listener refers to showOutOfPages, which is only assigned further down in
				// initUI. That works because the listener runs on user clicks, after initUI has
				// finished.
				if(!showCurrentPage.isSelected()){
					showOutOfPages.setSelected(false);
					showOutOfPages.setEnabled(false);
				}else{
					showOutOfPages.setEnabled(true);
				}
				
			}
		});
		
		JLabel showCurrentPageOutOflbl = new JLabel("Show current page out of total:");
		showOutOfPages = new JCheckBox();
		
		int initial = 7;
	    int min = 1;
	    int max = 999;
	    int step = 1;
	    // The spinner allows 1 to 999 in steps of 1. The starting value of 7 is replaced right
	    // away by the stored threshold in restoreState.
	    SpinnerModel spinnerModel = new SpinnerNumberModel(initial, min, max, step);
		thresholdSpinner = new JSpinner(spinnerModel);
		saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				logic.setVignetteCompanyName(txtCompanyName.getText());
				logic.setShowCurrentPage(showCurrentPage.isSelected());
				logic. setShowTotalPages(showOutOfPages.isSelected());
				logic.setVignetteThreshold((Integer) thresholdSpinner.getValue());
				// Hiding rather than disposing keeps the dialog and its controls around. Cancel
				// does the same but skips the writes, so edits made before Cancel are dropped.
				setVisible(false);
			}
		});
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		
		//layout
		GridBagConstraints gbc = new GridBagConstraints();
		// A single constraints object is reused and changed between adds, because GridBagLayout
		// takes a copy of the constraints on each add.
		gbc.insets = new Insets(5, 5, 5, 5);

		gbc.gridx = 0;
		gbc.gridy = 0;
		mainPanel.add(companyNameLabel, gbc);
		
		gbc.gridx++;
		mainPanel.add(txtCompanyName, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(thresholdLabel, gbc);
		
		gbc.gridx++;
		mainPanel.add(thresholdSpinner, gbc);
		
		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(showCurrentPagelbl, gbc);
		
		gbc.gridx = 1;
		mainPanel.add(showCurrentPage, gbc);
		
		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(showCurrentPageOutOflbl, gbc);
		
		gbc.gridx = 1;
		mainPanel.add(showOutOfPages, gbc);
		
		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(saveButton, gbc);
		
		gbc.gridx++;
		mainPanel.add(cancelButton, gbc);

		add(mainPanel);
	}

	private void restoreState() {
		txtCompanyName.setText(logic.getVignetteCompanyName());
		thresholdSpinner.setValue(logic.getVignetteThreshold());
		showCurrentPage.setSelected(logic.getShowCurrentPage());
		showOutOfPages.setSelected(logic.getShowTotalPages());
		// The same rule as in the checkbox listener is applied here, because setSelected in code
		// does not fire action events. For example, stored values of false and true end with both
		// boxes unticked and the second one disabled.
		if(!showCurrentPage.isSelected()){
			showOutOfPages.setSelected(false);
			showOutOfPages.setEnabled(false);
		}
	}

}
