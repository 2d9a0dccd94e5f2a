package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.EnhancedField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor for the fields of type "checkbox": one form per field, each with a question, a label and
 * a list of options. It starts with one blank form when no checkbox fields are passed in.
 */
public class EnhancedCheckBoxPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected JPanel mainPanel;
	protected JPanel inputsPanel;
	protected JPanel buttonPanel;
	protected JButton addFieldButton;
	protected JButton removeFieldButton;

	protected ArrayList<EnhancedCheckBoxForm> fields;

	public EnhancedCheckBoxPanel(ArrayList<EnhancedField> fields) {

		// Set Borders
		this.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Set Layout
		this.setLayout(new BorderLayout());

		// Initialize panel
		initializeFields(fields);

	}

	private void initializeFields(ArrayList<EnhancedField> existingFields) {

		// Initialize Main Panel
		mainPanel = new JPanel(new BorderLayout());

		// Inputs Panel - initially empty
		inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));

		// Install checkbox type filter on existingFields
		ArrayList<EnhancedField> existingCheckBoxFields = new ArrayList<EnhancedField>();
		// Only fields whose type is exactly "checkbox" are kept, and fields with a null type are
		// skipped. The list itself must not be null.
		for (EnhancedField field : existingFields) {
			if (field.getType() != null)
				if (field.getType().equals("checkbox"))
					existingCheckBoxFields.add(field);
		}

		// If there are existing checkbox fields
		if (existingCheckBoxFields.size() != 0) {

			fields = new ArrayList<EnhancedCheckBoxForm>();
			EnhancedCheckBoxForm lf = null;
			int i = 1;

			for (EnhancedField l : existingCheckBoxFields) {
				lf = new EnhancedCheckBoxForm(i, l);
				fields.add(lf);
				i++;
			}

		} else {

			// Initially only one form
			fields = new ArrayList<EnhancedCheckBoxForm>(1);
			EnhancedCheckBoxForm lf = new EnhancedCheckBoxForm(1, null);
			fields.add(lf);
		}

		// Setting the rows on each pass leaves the grid's row count equal to fields.size().
		// addField and removeField depend on this.
		int i = 1;
		for (EnhancedCheckBoxForm l : fields) {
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

		// Starts disabled. The call at the end of this method enables it once more than one form
		// exists.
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
	 * With zero forms neither branch runs, so the button keeps its last state.
	 */
	public void setAddRemoveFieldbuttonsEnabled() {

		// 1 fields exist, therefore remove - field should be disabled

		if (fields.size() == 1) {
			removeFieldButton.setEnabled(false);
		}

		// more than one field exists, then remove - field should be enabled
		if (fields.size() > 1) {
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
		// The new form's number is the new row count. With 3 forms the rows go to 4 and the form
		// reads "Input 4".
		EnhancedCheckBoxForm field = new EnhancedCheckBoxForm(rowNum, null);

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
		// When the rows equal the list size, rows - 1 is the index of the last form. Rows 3
		// removes index 2 and leaves 2 rows. With no forms, get(-1) throws
		// IndexOutOfBoundsException.
		EnhancedCheckBoxForm fieldToRemove = fields.get(rowNum);

		// Remove field
		inputsPanel.remove(fieldToRemove);

		// Remove field in list of fields
		fields.remove(rowNum);

		// Set new row number and re-layout
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);

		// Repack the layout
		refresh();
	}

	/**
	 * validate re-lays out the children after adds and removes. Without it, new or removed forms
	 * do not show until the next layout pass.
	 */
	public void refresh() {

		// Repack the layout
		setAddRemoveFieldbuttonsEnabled();
		this.validate();
		this.repaint();
	}

	/*
	 * Returns the forms provided by panel in an ArrayList
	 */
	public ArrayList<EnhancedCheckBoxForm> getFields() {
		// Returns the panel's own list, not a copy.
		return fields;
	}

	public class EnhancedCheckBoxForm extends JPanel {

		private static final long serialVersionUID = 1L;

		public JTextField txtFieldName;
		public JTextField txtfQuestion;
		public EnhancedCheckBoxOptionForm optionPanel;
		private String fieldName;
		private String question;

		/**
		 * index is used only in the "Input n:" label. A null field gives empty boxes and an option
		 * panel with no option rows; the user adds them with "+".
		 */
		public EnhancedCheckBoxForm(int index, EnhancedField field) {

			// Layout type
			GridBagLayout gbl = new GridBagLayout();
			this.setLayout(gbl);

			// Layout constraints
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2, 5, 2, 5);
			gbc.weightx = 1;
			gbc.weighty = 1;

			// Field name label
			JLabel lblNumber = new JLabel("Input " + index + ":");
			// The number label spans the four rows used by the question, label and options.
			gbc.gridheight = 4;
			gbc.gridx = 0;
			gbc.gridy = 0;
			this.add(lblNumber, gbc);

			gbc.gridheight = 1;
			// Question label
			JLabel lblRestrict = new JLabel("Question:");
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 0;
			this.add(lblRestrict, gbc);

			// Field for input field question
			txtfQuestion = new JTextField(20);
			txtfQuestion.addKeyListener(new TabKeyListener(txtfQuestion));
			txtfQuestion.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					// question follows every removal, including one that empties the box; it stays
					// null until something is typed or loaded.
					question = txtfQuestion.getText();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					if (!txtfQuestion.getText().isEmpty())
						question = txtfQuestion.getText();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					if (!txtfQuestion.getText().isEmpty())
						question = txtfQuestion.getText();
				}
			});

			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 0;
			this.add(txtfQuestion, gbc);

			// Label for the field
			JLabel lblLabel = new JLabel("Label:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 1;
			this.add(lblLabel, gbc);

			// Field for the name of the field
			txtFieldName = new JTextField(10);
			txtFieldName.setMaximumSize(txtFieldName.getSize());
			txtFieldName.addKeyListener(new TabKeyListener(txtFieldName));
			txtFieldName.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					// Unlike question, fieldName follows the box exactly, including when it is
					// empty.
					fieldName = txtFieldName.getText();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					fieldName = txtFieldName.getText();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					fieldName = txtFieldName.getText();
				}
			});

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 1;
			this.add(txtFieldName, gbc);

			// Field for the checkbox options
			if(field == null)
				optionPanel = new EnhancedCheckBoxOptionForm(1, null);
			else
				optionPanel = new EnhancedCheckBoxOptionForm(1, field.getValues());
			GridBagConstraints gbc_checkPanel = new GridBagConstraints();
			gbc_checkPanel.gridheight = 2;
			gbc_checkPanel.weightx = 1;
			gbc_checkPanel.weighty = 1;
			gbc_checkPanel.gridx = 1;
			gbc_checkPanel.gridy = 2;
			gbc_checkPanel.gridwidth = 4;
			gbc_checkPanel.insets = new Insets(0, 10, 0, 0);
			gbc_checkPanel.anchor = GridBagConstraints.NORTHWEST;
			gbc_checkPanel.fill = GridBagConstraints.VERTICAL;
			this.add(optionPanel, gbc_checkPanel);

			// Runs after the text fields exist, because it fills them. setText fires the document
			// listeners, which store the same values again.
			if(field != null)
				initializeFields(field);
			
		}

		public String getFieldName() {
			return fieldName;
		}

		public String getQuestion() {
			return question;
		}

		/**
		 * Read from the option boxes at call time, in display order. An empty box gives an empty
		 * string, not a skipped entry.
		 */
		public ArrayList<?> getValues() {
			
			ArrayList<String> values = new ArrayList<String>();
			
			for (JTextField field : optionPanel.getFields()) {
				values.add(field.getText());

			}

			return values;
		}
		
		/**
		 * A null name or question leaves its box empty and the stored value null.
		 */
		private void initializeFields(EnhancedField l) {
			fieldName = l.getName();
			question = l.getQuestion();
			
			if(fieldName != null)
				txtFieldName.setText(fieldName);
		
			if(question != null)
				txtfQuestion.setText(question);
		}
		
	}

	/**
	 * List of option text boxes with "+" and "-" buttons. It starts with no boxes unless values
	 * are passed in.
	 */
	public class EnhancedCheckBoxOptionForm extends JPanel {

		private static final long serialVersionUID = 1L;

		protected JPanel inputsPanelOptions;
		protected JPanel buttonPanelOptions;
		protected JButton addFieldButtonOption;
		protected JButton removeFieldButtonOption;

		protected ArrayList<JTextField> optionFields;

		public EnhancedCheckBoxOptionForm(int index, ArrayList<?> field) {

			// Created first because refresh at the end of the constructor reads its size.
			optionFields = new ArrayList<JTextField>();

			// Inputs Panel - initially empty
			inputsPanelOptions = new JPanel(new BorderLayout());
			
			// Label for the options
			JLabel inputsLabel = new JLabel("Options:");
			GridBagConstraints gbc_addlabel = new GridBagConstraints();
			gbc_addlabel.fill = GridBagConstraints.VERTICAL;
			gbc_addlabel.anchor = GridBagConstraints.WEST;
			gbc_addlabel.weightx = 0;
			gbc_addlabel.weighty = 0;
			gbc_addlabel.insets = new Insets(5, 10, 5, 10);
			gbc_addlabel.gridx = 0;
			gbc_addlabel.gridy = 0;
			add(inputsLabel, gbc_addlabel);

			inputsPanelOptions = new JPanel(new GridLayout(0, 1, 5, 2));

			// Add Button
			addFieldButtonOption = new JButton("+");
			GridBagConstraints gbc_addFieldButton = new GridBagConstraints();
			gbc_addFieldButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_addFieldButton.anchor = GridBagConstraints.EAST;
			gbc_addFieldButton.weightx = 0;
			gbc_addFieldButton.weighty = 0;
			gbc_addFieldButton.insets = new Insets(5, 10, 5, 10);
			gbc_addFieldButton.gridx = 0;
			gbc_addFieldButton.gridy = 0;

			addFieldButtonOption.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					addOptionField(null);
					refresh();
				}
			});

			// Remove Field Button
			removeFieldButtonOption = new JButton("-");
			GridBagConstraints gbc_removeFieldButton = new GridBagConstraints();
			gbc_removeFieldButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_removeFieldButton.anchor = GridBagConstraints.EAST;
			gbc_removeFieldButton.weightx = 0;
			gbc_removeFieldButton.weighty = 0;
			gbc_removeFieldButton.insets = new Insets(5, 10, 5, 10);
			gbc_removeFieldButton.gridx = 0;
			gbc_removeFieldButton.gridy = 1;

			removeFieldButtonOption.setEnabled(false);
			removeFieldButtonOption.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					removeOptionField();
					refresh();
				}
			});

			// Button Panel
			buttonPanelOptions = new JPanel(new GridBagLayout());
			buttonPanelOptions.add(addFieldButtonOption, gbc_addFieldButton);
			buttonPanelOptions.add(removeFieldButtonOption, gbc_removeFieldButton);

			// Set fields panel scroll method
			JScrollPane scroll = new JScrollPane(inputsPanelOptions);
			scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scroll.setBounds(50, 30, 100, 50);
			scroll.setPreferredSize(new Dimension(150, 100));

			// Add fields panel to this option panel
			this.add(scroll);

			// Add button panel to this option panel
			this.add(buttonPanelOptions, BorderLayout.EAST);
			
			// With zero options neither branch runs, so "-" stays disabled as set above.
			setAddRemoveOptionFieldbuttonsEnabled();
			refresh();

			// Initialize fields and panels
			if(field!=null)
				initializeFields(field);

		}
		
		private void initializeFields(ArrayList<?> field) {
			
			for(Object s : field) {
				// Each value is cast to String, so any other element type throws
				// ClassCastException. A null element gives an empty box.
				addOptionField((String)s);
			}
			
		}

		public void setAddRemoveOptionFieldbuttonsEnabled() {

			// 1 fields exist, therefore remove - field should be disabled

			if (optionFields.size() == 1) {
				removeFieldButtonOption.setEnabled(false);
			}

			// more than one field exists, then remove - field should be enabled
			if (optionFields.size() > 1) {
				removeFieldButtonOption.setEnabled(true);
			}

		}

		/*
		 * Adds new field in the panel.
		 */
		public void addOptionField(String s) {
			// Increase row number and add new field to panel
			int rowNum = ((GridLayout) inputsPanelOptions.getLayout()).getRows() + 1;
			((GridLayout) inputsPanelOptions.getLayout()).setRows(rowNum);
			JTextField field = new JTextField(10);
			field.setText(s);

			// Add field to list of fields
			optionFields.add(field);

			// Add Field
			inputsPanelOptions.add(field);

			// Repack the layout
			refresh();
		}

		/*
		 * Removes field from option panel.
		 */
		public void removeOptionField() {
			// Decrease row number and pick the last field
			int rowNum = ((GridLayout) inputsPanelOptions.getLayout()).getRows() - 1;
			// Removes the last option, relying on the rows matching the list size. With no
			// options, get(-1) throws.
			JTextField fieldToRemove = optionFields.get(rowNum);

			// Remove field
			inputsPanelOptions.remove(fieldToRemove);

			// Remove field in list of fields
			optionFields.remove(rowNum);

			// Set new row number and re-layout
			((GridLayout) inputsPanelOptions.getLayout()).setRows(rowNum);

			// Repack the layout
			refresh();
		}

		public void refresh() {

			// Repack the layout
			setAddRemoveOptionFieldbuttonsEnabled();
			this.validate();
			this.repaint();
		}

		/*
		 * Returns the option text fields in an ArrayList
		 */
		public ArrayList<JTextField> getFields() {
			return optionFields;
		}

	}
}
