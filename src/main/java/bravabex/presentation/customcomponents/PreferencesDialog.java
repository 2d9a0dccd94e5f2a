/*
 * Modal dialog for the recent-files preferences, which it reads and writes only through the
 * BusinessLogic it is given. The constructor builds the widgets in initUI and then fills the
 * spinner from the stored count in restoreState, which needs the spinner to exist first. Save
 * writes the spinner value back and hides the dialog, and Cancel hides it without writing. The
 * clear button empties the stored recent-file list at once, whether the user later presses Save or
 * Cancel.
 */
package bravabex.presentation.customcomponents;

import bravabex.bll.BusinessLogic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayDeque;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class PreferencesDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	private final BusinessLogic logic;
	
	JPanel mainPanel;
	
	JSpinner numRecentFilesSpinner;
	JButton btnClearRecentFiles;
	JButton saveButton;
	JButton cancelButton;
	
	Component owner;
	
	public PreferencesDialog(Component owner, BusinessLogic logic){
		this.logic = logic;
		
		this.owner = owner;
		
		setTitle("Preferences");
		setModalityType(ModalityType.APPLICATION_MODAL);
		setSize(new Dimension(250,150));
		// Called after setSize so the dialog is centred on the owner using its final 250 by 150
		// size.
		setLocationRelativeTo(owner);
		
		setLayout(new BorderLayout());
		
		initUI();
		
		restoreState();
	}

	private void initUI() {
		mainPanel = new JPanel(new GridBagLayout());
		
		JLabel lblNumRecentFiles = new JLabel("Recent Files:");
		
		// The spinner accepts counts from 0 to 30 in steps of 1; the initial 5 is overwritten by
		// restoreState right after construction.
		int initial = 5;
	    int min = 0;
	    int max = 30;
	    int step = 1;

	    SpinnerModel spinnerModel =
	      new SpinnerNumberModel(initial, min, max, step);
		
		numRecentFilesSpinner = new JSpinner(spinnerModel);
		
		btnClearRecentFiles = new JButton("Clear Recent Files");
		btnClearRecentFiles.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button then stays disabled for the life of this dialog instance.
				logic.saveRecentFiles(new ArrayDeque<File>());
				btnClearRecentFiles.setEnabled(false);
			}
		});
		
		saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {

				save();
				
				// Hides rather than disposes; restoreState runs only from the constructor, so
				// showing this same instance again does not reload the stored count.
				setVisible(false);
			}
		});
		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Nothing is written, but the spinner keeps whatever was entered, since only the
				// constructor reloads it.
				setVisible(false);	
			}
		});
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		
		mainPanel.add(lblNumRecentFiles, gbc);
		
		gbc.gridx = 1;
		mainPanel.add(numRecentFilesSpinner, gbc);
		
		// gridx is still 1 here, so the clear button sits in the second column under the spinner.
		gbc.gridy = 1;
		mainPanel.add(btnClearRecentFiles, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		
		mainPanel.add(saveButton, gbc);
		gbc.gridx = 1;
		mainPanel.add(cancelButton, gbc);
		
		add(mainPanel);
	}
	
	private void save() {
		// The cast unboxes the spinner's value, which holds an Integer as long as only int values
		// are put in the model.
		logic.saveNumRecentFiles((int)numRecentFilesSpinner.getValue());
	}

	private void restoreState() {
		numRecentFilesSpinner.setValue(logic.loadNumRecentFiles());
	}

}
