package bravabex.presentation.dialogs;

import bravabex.presentation.widgets.SliderBranchForm;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Dialog for selecting branch pages to add to a slider form
 */
public class AddBranchesDialog extends JDialog {
	
	private SliderBranchForm sliderForm;
	private DefaultListModel pagesListModel;
	private JList jlPossibleBranches;
	private JButton btnOK, btnCancel;
	
	/**
	 * Constructs dialog containing slider-specific branch information
	 * @param sliderForm slider form the selected branches are added to
	 */
	public AddBranchesDialog(SliderBranchForm sliderForm){
		// The size is set before centering so setLocationRelativeTo(null) centers the final window
		// on screen.
		this.setSize(400, 300);								// Size of window
		this.setLocationRelativeTo(null);					// Position in center of screen
		this.sliderForm = sliderForm;						// Set slider form
		
		this.getContentPane().setLayout(new BorderLayout());
		
		// List of page IDs
		this.pagesListModel = new DefaultListModel();
		// A snapshot of the form's page IDs at construction; pages added to the form later are not
		// listed.
		for(String p: sliderForm.getPageIDs()) {
			this.pagesListModel.addElement(p);
		}
		
		this.initializeFields();
	}
	
	/**
	 * Initialize fields of the dialog
	 */
	public void initializeFields(){
		// Label
		JLabel lblSelectBranches = new JLabel("Select branch(es) to add:");
		// add on a JDialog goes to the content pane, which uses the BorderLayout set above.
		this.add(lblSelectBranches, BorderLayout.NORTH);
		
		// List of possible branch pages
		jlPossibleBranches = new JList(this.pagesListModel);
		// Ctrl/Shift selection lets several branches be added in one pass.
		this.jlPossibleBranches.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.add(jlPossibleBranches, BorderLayout.CENTER);
		
		// Buttons
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// With equal weights, Cancel (column 0, anchored EAST) and OK (column 1, anchored WEST)
		// meet at the middle of the panel.
		gbc.weightx = 1;
		gbc.weighty = 1;
		
		// Cancel Button
		this.btnCancel = new JButton("Cancel");
		this.btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Closes without touching the slider form.
				AddBranchesDialog.this.dispose();
			}
		});
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 0, 5, 5);
		gbc.anchor = GridBagConstraints.EAST;
		buttonPanel.add(this.btnCancel, gbc);
		
		// OK Button
		this.btnOK = new JButton("OK");
		this.btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Add each selected page as a branch
				for(Object s: AddBranchesDialog.this.jlPossibleBranches.getSelectedValues()) {
					// Pages are added in list order. With nothing selected, no branch is added but
					// the dialog still closes.
					AddBranchesDialog.this.sliderForm.addBranchPage((String)s);
				}
				AddBranchesDialog.this.dispose();
			}
		});
		gbc.gridx = 1;
		gbc.insets = new Insets(5, 5, 5, 0);
		gbc.anchor = GridBagConstraints.WEST;
		buttonPanel.add(this.btnOK, gbc);

		// Add the button panel
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

}
