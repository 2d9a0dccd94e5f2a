package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.EnhancedField;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * A custom panel to allow user interactions with {@link EnhancedField}s to be inserted into the HTML text area.
 * <p>
 * This allows users to import already created {@link EnhancedField}s into the stimulus text.
 * 
 */
public class ETextCustomDisplayFieldPanel extends ETextCustomFieldPanel {
  private static final long serialVersionUID = 1L;

  /**
   * The fields for the user to import into the display stimulus.
   */
  protected HashMap<String, EnhancedField> importFields;

  /**
   * @param fields
   *          The list of {@link EnhancedField}s used to create a form for each
   * @param editor
   *          the HTML text area where the fields should be inserted
   * @param importFields
   *          the fields that can be imported into the stimulus text
   */
  public ETextCustomDisplayFieldPanel(ArrayList<EnhancedField> fields, customHTMLEditorPane editor,
      HashMap<String, EnhancedField> importFields) {
    // The superclass constructor builds the forms, and their addControls runs before this
    // assignment, so those forms get empty combo boxes. addImportFields fills them afterwards;
    // forms added later with '+' read the map directly.
    super(fields, editor);
    this.importFields = importFields;
    addImportFields();
  }

  @Override
  ArrayList<EnhancedField> filterFields(ArrayList<EnhancedField> existingFields) {
    ArrayList<EnhancedField> filteredFields = new ArrayList<EnhancedField>();
    // Only fields whose type is exactly "display" are kept, and a null type is skipped.
    // existingFields must not be null.
    for (EnhancedField field : existingFields) {
      String fieldType = field.getType();
      if (fieldType == null) {
        continue;
      }
      if (fieldType.equals("display")) {
        filteredFields.add(field);
      }
    }
    return filteredFields;
  }

  @Override
  ETextCustomFieldPanel.ETextFieldForm newFieldForm(int rowNum, EnhancedField field) {
    return new ETextDisplayFieldForm(rowNum, field);
  }

  /**
   * Add the importable fields to each form.
   */
  private void addImportFields() {
    // Only forms built during construction need this. Their initializeField ran on an empty combo
    // box, so the saved fieldName is selected again here.
    for (ETextFieldForm f : fields) {
      ETextDisplayFieldForm field = (ETextDisplayFieldForm) f;
      for (String importField : importFields.keySet()) {
        field.cbxImportFields.addItem(importField);
      }
      field.setSelectedField();
    }
  }

  /**
   * Class for form representing a single field in the text stimulus
   * 
   */
  public class ETextDisplayFieldForm extends ETextCustomFieldPanel.ETextFieldForm {

    private static final long serialVersionUID = 1L;

    /**
     * The name to search for with the imported fields
     */
    String fieldName;

    /**
     * A combo box to display the names of importable fields (by {@link #fieldName}).
     */
    protected JComboBox<String> cbxImportFields;

    /**
     * Gets a form to display the given {@link EnhancedField}
     * @param index
     *          the index of this field in a list of {@link EnhancedField}s
     * @param field
     *          the {@link EnhancedField} to display
     */
    public ETextDisplayFieldForm(int index, EnhancedField field) {
      super(index, field);
    }

    /**
     * Set this form to always display the correct field name
     */
    @Override
    void initializeField(EnhancedField field) {
      fieldName = field.getName();
      cbxImportFields.setSelectedItem(field.getName());
    }

    /**
     * Display the {@link #fieldName} in this form's combo box.
     */
    public void setSelectedField() {
      cbxImportFields.setSelectedItem(fieldName);
    }

    @Override
    public String getFieldName() {
      // Returns the current selection, not fieldName, and null when the combo box is empty.
      String selectedFieldName = (String) cbxImportFields.getSelectedItem();
      return selectedFieldName;
    }

    @Override
    public String getType() {
      return "display";
    }

    @Override
    void addControls() {
      GridBagConstraints gbc = new GridBagConstraints();
      // importFields is still null while the outer constructor is running its superclass
      // constructor.
      if (importFields == null) {
        cbxImportFields = new JComboBox<String>();
      } else {
        cbxImportFields = new JComboBox<String>(importFields.keySet().toArray(
            new String[importFields.size()]));
      }
      gbc.gridx = 0;
      gbc.gridy = 1;
      add(cbxImportFields, gbc);

      JButton btnInsertCode = new JButton("Insert");
      btnInsertCode
          .setToolTipText("Insert a span element with the field's ID in the document at the cursor.");
      btnInsertCode.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
          // The selection replaces fieldName. A form without a field gets a new one named after
          // the selection and kept in field, so later clicks only copy options and images again.
          fieldName = (String) cbxImportFields.getSelectedItem();
          if (fieldName == null) {
            return;
          }
          if(field != null) {
            field.setAnswerOptions(importFields.get(fieldName).getAnswerOptions());
            field.setAnswerImages(importFields.get(fieldName).getAnswerImages());
          }
          else {
            field = new EnhancedField();
            field.setName(fieldName);
            field.setAnswerOptions(importFields.get(fieldName).getAnswerOptions());
            field.setAnswerImages(importFields.get(fieldName).getAnswerImages());
          }
          
          // For "q1" this starts as <span id='q1'>q1</span>. An image tag, an answer text span and
          // a second image tag follow, each only if its data is present.
          String spanString = new StringBuilder("<span id='").append(fieldName)
              .append("'>").append(fieldName).append("</span>").toString();
          // A null list, option set or image string stops the appending, but whatever was built so
          // far is still inserted.
          try {
          // At most one image tag is added, however many non-empty answer images there are.
          for(String img : field.getAnswerImages()) {
            if (!img.isEmpty()) {
              spanString = new StringBuilder(spanString)
                            .append("<img class='center' id='").append(fieldName).append("_answer_image'>").toString();
              break;
            }
          }
          if(field.getAnswerOptions().getAnswers().size() > 0) {
            spanString = new StringBuilder(spanString).append("<span id='").append(fieldName).append("_answer_text'>")
                .append(fieldName).append("</span>").toString();
          }
          if (!field.getAnswerOptions().getCorrectImage().isEmpty() || !field.getAnswerOptions().getIncorrectImage().isEmpty()){
            spanString = new StringBuilder(spanString)
                .append("<img class='center' id='").append(fieldName).append( "_answer_image'></img>").toString();
          }
          }
          catch (NullPointerException e) {}
          // Nothing is inserted when no name is selected.
          if(fieldName != null) {
            txtrHTMLContents.insertHtmlAtCaret(spanString);
          }
        }
      });
      GridBagConstraints gbc_btnInsertCode = new GridBagConstraints();
      gbc_btnInsertCode.gridx = 1;
      gbc_btnInsertCode.gridy = 1;
      add(btnInsertCode, gbc_btnInsertCode);
    }
  }
}
