/*
 * Drops fields whose type is "display" and builds one form per remaining field, where the user
 * names the field, picks one of four element kinds and inserts matching HTML into the editor at
 * the caret. Each form keeps the typed name and chosen kind in fieldName and fieldType, kept
 * current by listeners on the text box and combo box. Markup comes from the shared static typeMap,
 * whose templates each take the field name through one %s.
 */
package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.AnswerOptions;
import bravabex.models.widgets.helpers.EnhancedField;
import bravabex.presentation.dialogs.AnswerOptionsDialog;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ETextCustomInputFieldPanel extends ETextCustomFieldPanel {

	private static final long serialVersionUID = 1L;
	protected static final String[] types = {"text field", "text area", "radio", "checkbox"};
	/**
	 * Maps each entry of types to an HTML template; static, so all panels share it, and every
	 * constructor re-puts the same four keys, leaving its contents unchanged.
	 */
	protected static final HashMap<String, String> typeMap = new HashMap<String, String>();
	
	public ETextCustomInputFieldPanel(ArrayList<EnhancedField> fields, customHTMLEditorPane editor) {
		
		super(fields, editor);
		typeMap.put(types[0], "<input type='text' id='%s'>");
		typeMap.put(types[1], "<textarea id='%s'></textarea>");
		// Radio and checkbox put the name in the name attribute rather than id, and their value
		// and label text are literal placeholders.
		typeMap.put(types[2], "<label><input type='radio' name='%s' value='VALUE HERE'>"
				+ "ANSWER HERE</label>");
		typeMap.put(types[3], "<label><input type='checkbox' name='%s' value='VALUE HERE'>"
				+ "ANSWER HERE</label>");
	}

	/**
	 * Keeps every field whose type is not exactly "display", including fields with a null type, in
	 * input order.
	 */
	ArrayList<EnhancedField> filterFields(ArrayList<EnhancedField> myFields) {
		ArrayList<EnhancedField> myList = new ArrayList<EnhancedField>();
		for (EnhancedField f : myFields) {
			String y = f.getType();
			if (y != null && y.equals("display")) {
				// do nothing
			}
			else {
				myList.add(f);
			}
		}
		return myList;
	}

	@Override
	ETextCustomFieldPanel.ETextFieldForm newFieldForm(int rowNum,
			EnhancedField field) {
		return new ETextInputFieldForm(rowNum, field);
	}
	

	public class ETextInputFieldForm extends ETextCustomFieldPanel.ETextFieldForm {
		
		private static final long serialVersionUID = 1L;
		public JTextField txtFieldName;
		public JComboBox<String> cbxFieldType;
		
		protected String fieldName;
		protected String fieldType;
		
		public ETextInputFieldForm(int ind, EnhancedField f) {
			super(ind, f);
		}
		
		/**
		 * Writes to txtFieldName and cbxFieldType, so addControls must have run first. A null
		 * label leaves the text box as is, and a null type keeps the current fieldType.
		 */
		void initializeField(EnhancedField f) {
			this.fieldName = f.getLabel();
			if (this.fieldName != null) {
				txtFieldName.setText(this.fieldName);
			}
			if (f.getType() != null) {
				this.fieldType = f.getType();
			}
			this.loadType();
		}
		
		public String getFieldName() {
			return fieldName;
		}
		
		public String getType() {
			// Falls back to "text field", the combo box's initial selection, while no kind has
			// been chosen or loaded.
			return fieldType != null ? fieldType : types[0];
		}
		
		void addControls() {
			final GridBagConstraints gbc = new GridBagConstraints();
			
			txtFieldName = new JTextField(20);
			txtFieldName.addKeyListener(new TabKeyListener(txtFieldName));
			// Mirrors every edit of the text box into fieldName, so the Insert action reads the
			// current name without touching the widget.
			txtFieldName.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent event) {
					fieldName = txtFieldName.getText();
				}

				@Override
				public void insertUpdate(DocumentEvent event) {
					fieldName = txtFieldName.getText();
				}

				@Override
				public void changedUpdate(DocumentEvent event) {
					fieldName = txtFieldName.getText();
				}
			});
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			add(txtFieldName, gbc);
			cbxFieldType = new JComboBox<String>(types);
			cbxFieldType.setSelectedIndex(0);
			// Only SELECTED events update fieldType; the DESELECTED event for the old item is
			// ignored. Selecting through loadType also fires here.
			cbxFieldType.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						final String val = (String) e.getItem();
						fieldType = val;
					}
				}
			});
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.gridy = 2;
			add(cbxFieldType, gbc);
			
			final JButton btnInsertCode = new JButton("Insert");
			btnInsertCode.setToolTipText("Insert an element of the selected type with "
					+ "the field's ID in the document at the cursor.");
			btnInsertCode.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					// Reads the combo box directly; every item is a key of typeMap, so the lookup
					// always finds a template.
					fieldType = (String) cbxFieldType.getSelectedItem();
					String elementString = typeMap.get(fieldType);
					if (fieldName != null) {
						// The underscored name is stored back in fieldName while the text box
						// still shows spaces, until its next edit resets fieldName. Example:
						// "first name" as text field gives <input type='text' id='first_name'>.
						fieldName = fieldName.replaceAll(" ", "_"); // prevent spaces in element ID
					}
					final String s = String.format(elementString, fieldName);
					// A null or empty name inserts nothing; formatting a null name still runs
					// without error.
					if (fieldName != null && !fieldName.isEmpty()) {
						txtrHTMLContents.insertHtmlAtCaret(s);
					}
				}
			});
			gbc.gridx = 1;
			add(btnInsertCode, gbc);
			
			JButton btnAnswerOptions = new JButton("Answer Options");
			btnAnswerOptions.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					// Creates the field and its AnswerOptions on first use, so the dialog always
					// receives a non-null options object held by this form's field.
					if (field == null)
						field = new EnhancedField();
					if (field.getAnswerOptions() == null)
						field.setAnswerOptions(new AnswerOptions());
					
					final AnswerOptionsDialog dialog = new AnswerOptionsDialog(field.getAnswerOptions());
					dialog.setVisible(true);
					
				}
			});
			// Answer Options goes on row 3, column 0, below the type box; Insert shares row 2 with
			// the type box at column 1.
			gbc.gridx = 0;
			gbc.gridy++;
			add(btnAnswerOptions, gbc);
		}
		
		void loadType() {
			if (this.fieldType != null) {
				this.cbxFieldType.setSelectedItem(this.fieldType); // won't do anything if fieldType doesn't match an item in combo box list
			}
		}
	}
}
