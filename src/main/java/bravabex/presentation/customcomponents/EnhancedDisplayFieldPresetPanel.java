package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.EnhancedField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * Editor for the fields of type "display". Each form picks a field name from importFields and
 * gives it label text.
 */
public class EnhancedDisplayFieldPresetPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected JPanel mainPanel;
	protected JPanel inputsPanel;
	protected JPanel buttonPanel;
	protected JButton addFieldButton;
	protected JButton removeFieldButton;

	protected ArrayList<EnhancedDisplayFieldForm> fields;
	protected ArrayList<String> importFields;

	public EnhancedDisplayFieldPresetPanel(ArrayList<EnhancedField> fields, ArrayList<String> importFields) {

		// Set Borders and Layout
		this.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setLayout(new BorderLayout());

		// Must be set before initializeFields, because each form builds its drop-down from this
		// list. A null list throws when the forms are built.
		this.importFields = importFields;

		// Initialize panel
		initializeFields(fields);

	}

	private void initializeFields(ArrayList<EnhancedField> existingFields) {

		// Initialize Main Panel
		mainPanel = new JPanel(new BorderLayout());

		JLabel inputsLabel = new JLabel("DISPLAY FIELDS:");
		mainPanel.add(inputsLabel, BorderLayout.NORTH);

		// Inputs Panel - initially empty
		inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));

		// Install display type filter on existingFields
		ArrayList<EnhancedField> existingDisplayFields = new ArrayList<EnhancedField>();
		// Only fields whose type is exactly "display" are kept, and fields with a null type are
		// skipped.
		for (EnhancedField field : existingFields) {
			if (field.getType() != null)
				if (field.getType().equals("display"))
					existingDisplayFields.add(field);

		}

		// If there are existing display fields
		if (existingDisplayFields.size() != 0) {

			fields = new ArrayList<EnhancedDisplayFieldForm>();

			EnhancedDisplayFieldForm lf = null;
			int i = 1;

			for (EnhancedField l : existingDisplayFields) {
				lf = new EnhancedDisplayFieldForm(i, l);
				fields.add(lf);
				i++;
			}

		} else {

			// Initially only one form
			fields = new ArrayList<EnhancedDisplayFieldForm>(1);
			EnhancedDisplayFieldForm lf = new EnhancedDisplayFieldForm(1, null);
			fields.add(lf);
		}

		int i = 1;
		for (EnhancedDisplayFieldForm l : fields) {
			((GridLayout) inputsPanel.getLayout()).setRows(i);
			inputsPanel.add(l);
			i++;
		}

		// Add Button
		addFieldButton = new JButton("+");
		GridBagConstraints gbc_addFieldButton = new GridBagConstraints();
		gbc_addFieldButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_addFieldButton.anchor = GridBagConstraints.EAST;
		gbc_addFieldButton.weightx = 1.0;
		gbc_addFieldButton.insets = new Insets(5, 10, 5, 10);
		gbc_addFieldButton.gridx = 0;
		gbc_addFieldButton.gridy = 0;

		addFieldButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addField();
				refresh();
			}
		});

		// Remove Field Button
		removeFieldButton = new JButton("-");
		GridBagConstraints gbc_removeFieldButton = new GridBagConstraints();
		gbc_removeFieldButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_removeFieldButton.anchor = GridBagConstraints.EAST;
		gbc_removeFieldButton.weightx = 1.0;
		gbc_removeFieldButton.insets = new Insets(5, 10, 5, 10);
		gbc_removeFieldButton.gridx = 0;
		gbc_removeFieldButton.gridy = 1;

		removeFieldButton.setEnabled(false);
		removeFieldButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeField();
				refresh();
			}
		});

		// Button Panel
		buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.add(addFieldButton, gbc_addFieldButton);
		buttonPanel.add(removeFieldButton, gbc_removeFieldButton);

		// Set fields panel scroll method
		inputsPanel.setMinimumSize(inputsPanel.getSize());
		JScrollPane scroll = new JScrollPane(inputsPanel);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// Add fields panel to main panel
		mainPanel.add(scroll, BorderLayout.CENTER);

		// Add button panel to main panel
		mainPanel.add(buttonPanel, BorderLayout.EAST);

		// Add to instance - mainPanel will be used by client
		this.add(mainPanel);

		// Trigger button enable
		setAddRemoveFieldbuttonsEnabled();
	}

	/**
	 * Unlike the checkbox panel, removal is allowed down to zero forms. After that, addField takes
	 * the rows from 0 to 1.
	 */
	public void setAddRemoveFieldbuttonsEnabled() {

		// no fields exist, therefore remove - field should be disabled

		if (fields.size() <= 0) {
			removeFieldButton.setEnabled(false);
		}

		// at least one field exists, then remove - field should be enabled
		if (fields.size() > 0) {
			removeFieldButton.setEnabled(true);
		}

	}

	/*
	 * Adds new field in the panel.
	 */
	public void addField() {
		// Increase row number and add new field to panel
		int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() + 1;
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
		EnhancedDisplayFieldForm field = new EnhancedDisplayFieldForm(rowNum, null);
		field.fieldName = (String) field.cbxFieldName.getSelectedItem();

		// Add field to list of fields
		fields.add(field);

		// Add Field
		inputsPanel.add(field);

		// Repack the layout
		refresh();
	}

	/*
	 * Removes field from panel.
	 */
	public void removeField() {

		// Decrease row number and pick the last field
		int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() - 1;
		// Removes the last form, relying on the rows matching the list size.
		EnhancedDisplayFieldForm fieldToRemove = fields.get(rowNum);

		// Remove field
		inputsPanel.remove(fieldToRemove);

		// Remove field in list of fields
		fields.remove(rowNum);

		// Set new row number and re-layout
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);

		// Repack the layout
		refresh();
	}

	public void refresh() {

		// Repack the layout
		setAddRemoveFieldbuttonsEnabled();
		this.validate();
		this.repaint();
	}

	/*
	 * Returns the forms provided by panel in an ArrayList
	 */
	public ArrayList<EnhancedDisplayFieldForm> getFields() {
		return fields;
	}

	public class EnhancedDisplayFieldForm extends JPanel {

		private static final long serialVersionUID = 1L;

		public JComboBox<String> cbxFieldName;
		public JTextArea txtLabel;
		private String fieldName;
		private String label;

		public EnhancedDisplayFieldForm(int index, EnhancedField field) {

			// Layout type
			GridBagLayout gbl = new GridBagLayout();
			this.setLayout(gbl);

			// Layout constraints
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 2, 5);
			gbc.weightx = 0;
			gbc.weighty = 0;

			// Field number label
			JLabel lblNumber = new JLabel("Field " + index + ":");
			gbc.gridheight = 4;
			gbc.gridx = 0;
			gbc.gridy = 0;
			this.add(lblNumber, gbc);

			gbc.gridheight = 1;

			// Field name label
			JLabel lblName = new JLabel("Name:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 1;
			this.add(lblName, gbc);

			// Drop-down for the name of the field
			cbxFieldName = new JComboBox<>(importFields.toArray(new String[importFields.size()]));
			
			cbxFieldName.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Only the newly selected item is stored. The DESELECTED event for the
					// previous item is ignored.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						String val = (String) e.getItem();
						fieldName = val;
					}
				}
			});

			gbc.gridx = 2;
			gbc.gridy = 1;
			this.add(cbxFieldName, gbc);

			// Label for the field
			JLabel lblLabel = new JLabel("Label:");
			gbc.gridx = 1;
			gbc.gridy = 2;
			this.add(lblLabel, gbc);

			// Field for display text
			txtLabel = new JTextArea(2, 10);
			txtLabel.setLineWrap(true);
			txtLabel.setWrapStyleWord(true);
			JScrollPane txtfQuestionScroll = new JScrollPane(txtLabel);

			gbc.gridx = 2;
			gbc.gridy = 2;
			this.add(txtfQuestionScroll, gbc);

			// Initialize fields and panels
			if (field != null)
				initializeFields(field);

		}

		public String getFieldName() {
			return fieldName;
		}

		public String getLabel() {
			// Read fresh from the text area on each call, while fieldName is only updated by
			// selection events.
			label = txtLabel.getText();

			return label;
		}

		private void initializeFields(EnhancedField field) {

			// fieldName is set directly, so it keeps the stored name even when that name is not
			// among the drop-down items. In that case setSelectedItem leaves the shown selection
			// unchanged.
			fieldName = field.getName();
			label = field.getLabel();
			
			cbxFieldName.setSelectedItem(fieldName);
			// A null label clears the text area.
			txtLabel.setText(label);

		}
	}
}
