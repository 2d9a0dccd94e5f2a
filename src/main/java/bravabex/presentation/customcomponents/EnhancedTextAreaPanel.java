/*
 * Builds an editing panel for a list of text-area inputs, with one numbered inner form per input
 * holding a question, a label, a height and a width. The constructor keeps only the fields whose
 * type is textarea and stacks one form per field in a one-column grid inside a vertical scroll
 * pane, with add and remove buttons beside it. Each form copies its text boxes into string fields
 * through document listeners, so the form getters report what the user has typed. The grid's row
 * count is kept equal to the number of forms, and addField and removeField both depend on that to
 * number and pick forms.
 */
package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.EnhancedField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EnhancedTextAreaPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected JPanel mainPanel;
	protected JPanel inputsPanel;
	protected JPanel buttonPanel;
	protected JButton addFieldButton, removeFieldButton;
	/**
	 * Holds the forms in display order; its size must match the grid's row count, because
	 * removeField uses the row count to find the last form.
	 */
	protected ArrayList<EnhancedTextFieldForm> fields;

	public EnhancedTextAreaPanel(ArrayList<EnhancedField> fields) {
		super();
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());

		initializeFields(fields);
	}

	/**
	 * Loads the forms from the existing fields and then builds the surrounding layout; it is
	 * called only once, from the constructor.
	 */
	private void initializeFields(ArrayList<EnhancedField> existingFields) {

		mainPanel = new JPanel(new BorderLayout());

		JLabel inputsLabel = new JLabel("TEXT AREA/TEXT LABEL:");
		mainPanel.add(inputsLabel, BorderLayout.NORTH);

		// The row count of 0 is a placeholder; the loop below and addField/removeField set it
		// explicitly to the number of forms.
		inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));

		ArrayList<EnhancedField> existingTextFields = new ArrayList<>();
		for (EnhancedField field : existingFields) {
			// Fields with a null type or any type other than textarea are skipped, and the kept
			// fields stay in their original order.
			if (field.getType() != null && field.getType().equals("textarea")) {
				existingTextFields.add(field);
			}
		}

		// With no textarea fields, one blank form is shown, so the panel never starts empty; for
		// example, three textarea fields give forms numbered 1, 2 and 3.
		if (existingTextFields.size() != 0) {
			this.fields = new ArrayList<EnhancedTextFieldForm>();
			int i = 1;

			for (EnhancedField existingField : existingTextFields) {
				EnhancedTextFieldForm form = new EnhancedTextFieldForm(i, existingField);
				this.fields.add(form);
				i++;
			}
		} else {
			this.fields = new ArrayList<EnhancedTextFieldForm>(1);
			EnhancedTextFieldForm form = new EnhancedTextFieldForm(1, null);
			this.fields.add(form);
		}

		int i = 1;
		for (EnhancedTextFieldForm form : fields) {
			((GridLayout) inputsPanel.getLayout()).setRows(i);
			inputsPanel.add(form);
			i++;
		}

		addFieldButton = new JButton("+");
		GridBagConstraints gbc_addFieldButton = new GridBagConstraints();
		gbc_addFieldButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_addFieldButton.anchor = GridBagConstraints.EAST;
		gbc_addFieldButton.weightx = 1;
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

		removeFieldButton = new JButton("-");
		GridBagConstraints gbc_removeFieldButton = new GridBagConstraints();
		gbc_removeFieldButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_removeFieldButton.anchor = GridBagConstraints.EAST;
		gbc_removeFieldButton.weightx = 1;
		gbc_removeFieldButton.insets = new Insets(5, 10, 5, 10);
		gbc_removeFieldButton.gridx = 0;
		gbc_removeFieldButton.gridy = 1;

		// This is only the starting state; setAddRemoveFieldbuttonsEnabled at the end of
		// construction enables the button, because at least one form always exists by then.
		removeFieldButton.setEnabled(false);

		removeFieldButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removeField();
				refresh();
			}
		});

		buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.add(addFieldButton, gbc_addFieldButton);
		buttonPanel.add(removeFieldButton, gbc_removeFieldButton);

		inputsPanel.setMinimumSize(inputsPanel.getSize());

		JScrollPane scroll = new JScrollPane(inputsPanel);
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		// A preferred height of 0 lets the BorderLayout centre slot set the height, while the
		// width follows the grid's content; horizontal scrolling is turned off, so wide content is
		// not scrolled sideways.
		scroll.setPreferredSize(new Dimension((int) inputsPanel.getPreferredSize().getWidth(), 0));
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		mainPanel.add(scroll, BorderLayout.CENTER);

		mainPanel.add(buttonPanel, BorderLayout.EAST);

		add(mainPanel);

		setAddRemoveFieldbuttonsEnabled();

	}

	/**
	 * The two checks are complementary: remove is enabled exactly when at least one form exists,
	 * which keeps removeField from being reached through the button on an empty list. The add
	 * button is never disabled.
	 */
	public void setAddRemoveFieldbuttonsEnabled() {
		if (fields.size() <= 0) {
			removeFieldButton.setEnabled(false);
		}
		if (fields.size() > 0) {
			removeFieldButton.setEnabled(true);
		}
	}

	/**
	 * Takes the new form's number from the current row count: with 2 forms the rows are 2, so the
	 * new form is labelled "Input 3" and the rows become 3.
	 */
	public void addField() {
		int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() + 1;
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
		EnhancedTextFieldForm field = new EnhancedTextFieldForm(rowNum, null);
		this.fields.add(field);
		inputsPanel.add(field);
		refresh();
	}

	/**
	 * Removes the last form, whose index is the row count minus one: with 3 forms, rowNum is 2, so
	 * fields.get(2) is removed and the rows drop to 2. This relies on at least one form being
	 * present.
	 */
	public void removeField() {
		int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() - 1;
		EnhancedTextFieldForm fieldToRemove = this.fields.get(rowNum);
		inputsPanel.remove(fieldToRemove);
		this.fields.remove(rowNum);
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
		refresh();
	}

	/**
	 * Updates the remove button's state and then validates and repaints, so the grid picks up the
	 * changed row count and children.
	 */
	public void refresh() {
		setAddRemoveFieldbuttonsEnabled();
		this.validate();
		this.repaint();
	}

	/**
	 * Returns the live list itself, so callers see every later add or remove.
	 */
	public ArrayList<EnhancedTextFieldForm> getFields() {
		return fields;
	}

	/**
	 * One grid-bag form: column 0 holds the number label across four rows, column 1 the captions,
	 * and column 2 the inputs, with rows 0 to 3 for question, label, height and width.
	 */
	public class EnhancedTextFieldForm extends JPanel {

		private static final long serialVersionUID = 1L;

		// Components of form
		public JTextField txtFieldName, txfNumRows, txfNumColumns, txfOrder;
		public JTextArea txtfQuestion;

		private String fieldName;
		private String question;
		private String numRows;
		private String numCols;

		public EnhancedTextFieldForm(int index, EnhancedField field) {

			// Layout of form
			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 2, 5);
			gbc.weightx = 0;
			gbc.weighty = 0;

			// The number
			JLabel lblNumber = new JLabel("Input " + index + ":");
			// The number label spans all four input rows; gridheight is reset right after, because
			// the same constraints object is reused for every later component.
			gbc.gridheight = 4;
			gbc.gridx = 0;
			gbc.gridy = 0;
			add(lblNumber, gbc);
			gbc.gridheight = 1;

			/********************************************************************
			 * Question
			 *******************************************************************/

			JLabel lblRestrict = new JLabel("Question:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 0;
			add(lblRestrict, gbc);

			txtfQuestion = new JTextArea(3, 20);
			txtfQuestion.setLineWrap(true);
			txtfQuestion.setWrapStyleWord(true);
			
			JScrollPane txtfQuestionScroll = new JScrollPane(txtfQuestion);

			txtfQuestion.addKeyListener(new TabKeyListener(txtfQuestion));

			// question follows every removal, including one that empties the area, as the other
			// fields mirror their text exactly, including "".
			txtfQuestion.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					question = txtfQuestion.getText();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					// Text cannot be empty just after an insert, so this check never skips a real
					// change.
					if (!txtfQuestion.getText().isEmpty()) {
						question = txtfQuestion.getText();
					}
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					if (!txtfQuestion.getText().isEmpty()) {
						question = txtfQuestion.getText();
					}
				}
			});

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 0;
			add(txtfQuestionScroll, gbc);

			/********************************************************************
			 * Label
			 *******************************************************************/

			JLabel lblLabel = new JLabel("Label:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 1;
			add(lblLabel,gbc);

			txtFieldName = new JTextField(10);
			txtFieldName.setMaximumSize(txtFieldName.getSize());
			txtFieldName.addKeyListener(new TabKeyListener(txtFieldName));

			txtFieldName.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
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
			add(txtFieldName, gbc);

			/********************************************************************
			 * Number of Rows
			 *******************************************************************/
			JLabel numLabel = new JLabel("Text Box Height:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 2;
			add(numLabel, gbc);

			txfNumRows = new JTextField(10);
			txfNumRows.setMaximumSize(txfNumRows.getSize());
			txfNumRows.addKeyListener(new TabKeyListener(txfNumRows));

			txfNumRows.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					numRows = txfNumRows.getText();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					numRows = txfNumRows.getText();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					numRows = txfNumRows.getText();
				}
			});

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 2;
			add(txfNumRows, gbc);

			/********************************************************************
			 * Number of Columns
			 *******************************************************************/

			JLabel numColLabel = new JLabel("Text Box Width:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 3;
			add(numColLabel, gbc);

			txfNumColumns = new JTextField(10);
			txfNumColumns.setMaximumSize(txfNumColumns.getSize());
			txfNumColumns.addKeyListener(new TabKeyListener(txfNumColumns));

			txfNumColumns.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					numCols = txfNumColumns.getText();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					numCols = txfNumColumns.getText();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					numCols = txfNumColumns.getText();
				}
			});

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 3;
			add(txfNumColumns, gbc);

			// Add a border line
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));

			// Initializing fields
			if (field != null) {
				initializeFields(field);
			}
		}

		/**
		 * The getters return null until the user types or initializeFields preloads a value.
		 */
		public String getFieldName() {
			return fieldName;
		}

		public String getQuestion() {
			return question;
		}

		public String getNumRows() {
			return numRows;
		}

		public String getNumCols() {
			return numCols;
		}

		/**
		 * Fills the backing strings from the model first and then pushes them into the text boxes.
		 * Each setText fires the document listeners, which write the same text back.
		 */
		private void initializeFields(EnhancedField field) {
			fieldName = field.getLabel();
			question = field.getQuestion();

			// The first value is the height and the second is the width. A Double is cast to int,
			// which truncates 12.7 to "12"; an Integer is used as is; any other type, or a missing
			// entry, leaves the string null and the box blank.
			if (field.getValues().size() > 0) {
				if (field.getValues().get(0) instanceof Double) {
					double d = (double) field.getValues().get(0);
					numRows = Integer.toString((int) d);
				} else if (field.getValues().get(0) instanceof Integer) {
					numRows = Integer.toString((int) field.getValues().get(0));
				}
			}

			if (field.getValues().size() > 1) {
				if (field.getValues().get(1) instanceof Double) {
					double d = (double) field.getValues().get(1);
					numCols = Integer.toString((int) d);
				} else if (field.getValues().get(1) instanceof Integer) {
					numCols = Integer.toString((int) field.getValues().get(1));
				}
			}

			if (fieldName != null) {
				txtFieldName.setText(fieldName);
			}
			if (question != null) {
				txtfQuestion.setText(question);
			}
			// Integer.toString never returns an empty string, so only the null check matters for
			// values loaded here.
			if (numRows != null && !numRows.equals("")) {
				txfNumRows.setText(numRows);
			}
			if (numCols != null && !numCols.equals("")) {
				txfNumColumns.setText(numCols);
			}
		}
	}
}
