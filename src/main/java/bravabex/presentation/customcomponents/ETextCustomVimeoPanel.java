/*
 * Builds a scrollable list of Vimeo forms, each with a source URL box, an autoplay box and a
 * button that inserts an iframe placeholder into the editor at the caret. The constructor makes
 * one form per given VimeoObject, or one blank form when none are given, numbering them from 1.
 * The + and - buttons append or drop the last form, keeping the GridLayout row count equal to the
 * number of forms. getVimeos turns filled forms back into VimeoObjects whose ids match the
 * iframes' ids.
 */
package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.VimeoObject;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

public class ETextCustomVimeoPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	protected JPanel mainPanel;
	protected JPanel inputsPanel;
	protected JPanel buttonPanel;

	protected JButton addFieldButton;
	protected JButton removeFieldButton;
	protected ArrayList<ETextVimeoForm> fields;
	protected ArrayList<VimeoObject> vimeoList;
	/**
	 * Read by each form's Insert button at click time, so assigning it after the forms are built
	 * in the constructor still reaches them.
	 */
	protected customHTMLEditorPane	txtrHTMLContents;

	public ETextCustomVimeoPanel(ArrayList<VimeoObject> vimeos, customHTMLEditorPane editor) {
		
		this.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setLayout(new BorderLayout());
		// A null list becomes an empty one, which makes initializeFields create a single blank
		// form.
		if (vimeos == null) {
			this.vimeoList = new ArrayList<VimeoObject>();
		}
		else {
			this.vimeoList = vimeos;
		}
		this.initializeFields();
		this.txtrHTMLContents = editor;
	}

	private void initializeFields() {
		
		this.mainPanel = new JPanel(new BorderLayout());
		this.inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));
		if (vimeoList.size() != 0) {
			fields = new ArrayList<>();
			int i = 1;
			for (VimeoObject vimeo: vimeoList) {
				final ETextVimeoForm fieldForm = new ETextVimeoForm(i, vimeo);
				fields.add(fieldForm);
				i++;
			}
		}
		else {
			fields = new ArrayList<ETextVimeoForm>(1);
			final ETextVimeoForm defaultField = new ETextVimeoForm(1, null);
			fields.add(defaultField);
		}
		// Raises the row count one form at a time, so it ends equal to fields.size(); addField and
		// removeField rely on that equality.
		int i = 1;
		for (ETextVimeoForm f : fields) {
			((GridLayout)this.inputsPanel.getLayout()).setRows(i);
			this.inputsPanel.add(f);
			i++;
		}
		
		this.addFieldButton = new JButton("+");
		final GridBagConstraints gbc_addFieldButton = new GridBagConstraints();
		gbc_addFieldButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_addFieldButton.anchor = GridBagConstraints.EAST;
		gbc_addFieldButton.weightx = 1.0;
		gbc_addFieldButton.insets = new Insets(5, 10, 5, 10);
		gbc_addFieldButton.gridx = 0;
		gbc_addFieldButton.gridy = 0;
		addFieldButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				addField();
				refresh();
			}
		});
		
		this.removeFieldButton = new JButton("-");
		final GridBagConstraints gbc_removeFieldButton = new GridBagConstraints();
		gbc_removeFieldButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_removeFieldButton.anchor = GridBagConstraints.EAST;
		gbc_removeFieldButton.weightx = 1.0;
		gbc_removeFieldButton.insets = new Insets(5, 10, 5, 10);
		gbc_removeFieldButton.gridx = 0;
		gbc_removeFieldButton.gridy = 1;
		// Starts disabled; the setAddRemoveFieldbuttonsEnabled call at the end of initializeFields
		// enables it, since at least one form exists by then.
		removeFieldButton.setEnabled(false);
		removeFieldButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				removeField();
				refresh();
			}
		});
		
		this.buttonPanel = new JPanel(new GridBagLayout());
		this.buttonPanel.add(addFieldButton, gbc_addFieldButton);
		this.buttonPanel.add(removeFieldButton, gbc_removeFieldButton);
		this.inputsPanel.setMinimumSize(this.inputsPanel.getSize());
		final JScrollPane scroll = new JScrollPane(this.inputsPanel);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.mainPanel.add(scroll, BorderLayout.CENTER);
		this.mainPanel.add(buttonPanel, BorderLayout.EAST);
		this.add(mainPanel);
		this.setAddRemoveFieldbuttonsEnabled();
	}
	
	/**
	 * Enables - exactly when at least one form exists, which keeps removeField from reading index
	 * -1 on an empty list. The + button is never disabled.
	 */
	public void setAddRemoveFieldbuttonsEnabled() {
		
		if (fields.size() == 0) {
			removeFieldButton.setEnabled(false);
		}
		if (fields.size() > 0) {
			removeFieldButton.setEnabled(true);
		}
	}
	
	public void addField() {
		
		// The new form's number is the old row count plus one, so forms stay numbered 1..n in list
		// order. With 2 forms, the new one is form 3 and its iframe id is vimeo_3.
		final int rowNum = ((GridLayout)this.inputsPanel.getLayout()).getRows() + 1;
		((GridLayout)this.inputsPanel.getLayout()).setRows(rowNum);
		final ETextVimeoForm f = new ETextVimeoForm(rowNum, null);
		fields.add(f);
		this.inputsPanel.add(f);
		this.refresh();
	}
	
	public void removeField() {
		
		// Removes only the last form: with 3 rows, index 2 (form 3) goes and rows become 2, so the
		// remaining forms keep their numbers and iframe ids.
		final int rowNum = ((GridLayout)this.inputsPanel.getLayout()).getRows() - 1;
		final ETextVimeoForm fieldToRemove = fields.get(rowNum);
		this.inputsPanel.remove(fieldToRemove);
		fields.remove(rowNum);
		((GridLayout)this.inputsPanel.getLayout()).setRows(rowNum);
		this.refresh();
	}
	
	/**
	 * Revalidates and repaints so the grid shows added or removed rows; the button actions call it
	 * again after addField or removeField already did.
	 */
	public void refresh() {
		
		this.setAddRemoveFieldbuttonsEnabled();
		this.validate();
		this.repaint();
	}
	
	/**
	 * Skips forms with a blank path and numbers the rest by their form, as the iframe ids are. If
	 * forms 1 to 3 have form 1 blank, the results are vimeo_2 and vimeo_3.
	 */
	public ArrayList<VimeoObject> getVimeos() {
		
		final ArrayList<VimeoObject> vimeos = new ArrayList<VimeoObject>();
		int i = 1;
		for (ETextVimeoForm form : this.fields) {
			if (!form.getVimeoPath().isEmpty()) {
				VimeoObject vim = new VimeoObject("vimeo_" + Integer.toString(i), form.getVimeoPath(), 
						form.getAutoplayStatus() ? "1" : "0");
				vimeos.add(vim);
			}
			i++;
		}
		return vimeos;
	}
	
	public class ETextVimeoForm extends JPanel {
		
		private static final long serialVersionUID = 1L;
		public JTextField txtFieldVimeoPath;
		public JCheckBox autoplayCheckbox;
		
		/**
		 * Puts the URL label on row 0, the URL box on row 1 spanning the rest, and autoplay and
		 * Insert side by side on row 2; ind is the form's number used in the iframe id.
		 */
		public ETextVimeoForm(final int ind, VimeoObject vimeo) {
			
			final GridBagLayout gbl = new GridBagLayout();
			this.setLayout(gbl);
			final GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2, 5, 2, 5);
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridheight = 1;
			
			final JButton btnAddImg = new JButton("Insert Vimeo");
			btnAddImg.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Inserts only when a URL is typed; the iframe gets id vimeo_<ind> but the URL
					// itself is not written into the markup. Form 2 yields id 'vimeo_2'.
					if (txtFieldVimeoPath.getText() != null && !txtFieldVimeoPath.getText().equals("")) {
						final String imgString = "<iframe id = \'vimeo_" + ind + 
								"\' width=\'100%\' height=\'100%\' " + 
								"frameborder=\'0px\' webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>";
						txtrHTMLContents.insertHtmlAtCaret(imgString);
					}
				}
			});
			this.add(btnAddImg, gbc);
			
			autoplayCheckbox = new JCheckBox("Autoplay");
			gbc.gridx = 0;
			gbc.gridy = 2;
			this.add(autoplayCheckbox, gbc);
			
			final JLabel srcLabel = new JLabel("Vimeo Source url");
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridx = 0;
			gbc.gridy = 0;
			this.add(srcLabel, gbc);
			this.txtFieldVimeoPath = new JTextField(20);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridx = 0;
			gbc.gridy = 1;
			this.add(txtFieldVimeoPath, gbc);
			if (vimeo != null)
				this.initializeFields(vimeo);
		}
		
		public boolean getAutoplayStatus() {
			
			return autoplayCheckbox.isSelected();
		}
		
		public String getVimeoPath() {
			return txtFieldVimeoPath.getText();
		}
		
		private void initializeFields(VimeoObject vimeo) {
			
			if (vimeo != null) {
				this.txtFieldVimeoPath.setText(vimeo.getVimeoURL());
				// Checks the box only when the stored autoplay value is "1".
				autoplayCheckbox.setSelected(vimeo.getAutoplay().equals("1"));
			}
		}
	}
}
