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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * An abstract top level class that contains backend methods for creating generic field panels.
 * <p>
 * Subclasses choose which fields are shown and which form is created for each of them.
 * 
 */
public abstract class ETextCustomFieldPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Panel for arranging the input widgets and buttons.
   */
  protected JPanel mainPanel;

  /**
   * Panel contains input widgets.
   */
  protected JPanel inputsPanel;

  /**
   * Panel contains the add/remove field buttons.
   */
  protected JPanel buttonPanel;

  /**
   * Button to add field to this panel
   */
  protected JButton addFieldButton;

  /**
   * Button to remove field from this panel
   */
  protected JButton removeFieldButton;

  /**
   * The report (HTML text) stimulus
   */
  protected customHTMLEditorPane txtrHTMLContents;

  /**
   * The list of ETextFieldForms represented by this panel.
   * <p>
   * 
   */
  protected ArrayList<ETextFieldForm> fields;

  /**
   * Constructor that accepts an existing ArrayList of fields to reconstruct the panel.
   * 
   * @param fields
   *          The list of {@link EnhancedField}s utilized
   * @param editor
   *          the HTML text area where fields will be inserted
   */
  public ETextCustomFieldPanel(ArrayList<EnhancedField> fields, customHTMLEditorPane editor) {
    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());
    // Only the width of 365 is fixed. The height comes from the current size, which is zero while
    // the panel has not been laid out.
    Dimension size = new Dimension(365, (int) this.getSize().getHeight());
    this.setPreferredSize(size);

    txtrHTMLContents = editor;
    // This constructor calls the abstract filterFields and newFieldForm, so subclass overrides run
    // before the subclass's own fields are assigned.
    initializeFields(fields);
  }

  /**
   * Initialize the Main Panel by creating its components.
   *
   * @param existingFields
   *          The field references that are populated in a form.
   */
  private void initializeFields(ArrayList<EnhancedField> existingFields) {

    mainPanel = new JPanel(new BorderLayout());

    inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));

    ArrayList<EnhancedField> filteredFields = filterFields(existingFields);
    
    // Create a form for each filtered field
    if (filteredFields.size() != 0) {
      // Forms are numbered from 1 in the order filterFields returns them. An empty result gives an
      // empty list and no forms.
      fields = new ArrayList<ETextFieldForm>();
      int i = 1;
      for (EnhancedField field : filteredFields) {
        ETextFieldForm fieldForm = newFieldForm(i, field);
        fields.add(fieldForm);
        i += 1;
      }
    } else {
      fields = new ArrayList<ETextFieldForm>();
    }

    // Leaves the row count equal to the number of forms, or 0 when there are none. addField and
    // removeField rely on rows matching fields.size().
    int i = 1;
    for (ETextFieldForm field : fields) {
      ((GridLayout) inputsPanel.getLayout()).setRows(i);
      inputsPanel.add(field);
      i += 1;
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
      public void actionPerformed(ActionEvent arg0) {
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
    // Stays disabled until setAddRemoveFieldbuttonsEnabled runs at the end of this method.
    removeFieldButton.setEnabled(false);
    removeFieldButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        removeField();
        refresh();
      }
    });

    buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.add(addFieldButton, gbc_addFieldButton);
    buttonPanel.add(removeFieldButton, gbc_removeFieldButton);

    inputsPanel.setMinimumSize(inputsPanel.getSize());
    JScrollPane scroll = new JScrollPane(inputsPanel);
    // Scroll bar policy
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // Set arrangement of panels
    mainPanel.add(scroll, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.EAST);
    // Add the main panel
    add(mainPanel);

    // Set properties of the remove field button depending upon how many field
    // forms have been instantiated.
    setAddRemoveFieldbuttonsEnabled();
  }

  /**
   * Method to disable/enable the remove field button.
   */
  public void setAddRemoveFieldbuttonsEnabled() {
    // Only the remove button is toggled; '+' stays enabled.
    if (fields.size() == 0) {
      removeFieldButton.setEnabled(false);
    }
    if (fields.size() > 0) {
      removeFieldButton.setEnabled(true);
    }
  }

  /**
   * Method adds another field to the form when the bottom, labeled '+' button is clicked.
   */
  public void addField() {
    // The new form is numbered one past the current row count, so 2 forms give "Field 3". It gets
    // a null field, so initializeField is skipped.
    int rowNum = ((GridLayout) this.inputsPanel.getLayout()).getRows() + 1;
    ((GridLayout) this.inputsPanel.getLayout()).setRows(rowNum);
    ETextFieldForm field = newFieldForm(rowNum, null);
    fields.add(field);
    // Add the new form to the Input Panel
    this.inputsPanel.add(field);
    refresh();
  }

  /**
   * Method remove the last field from the inputsPanel when the bottom '-'
   * button is clicked.
   */
  public void removeField() {
    // rowNum is the index of the last form. With 3 forms it removes index 2 and leaves 2 rows. At
    // least one form is needed, otherwise fields.get(-1) throws; '-' is disabled when the list is
    // empty.
    int rowNum = ((GridLayout) this.inputsPanel.getLayout()).getRows() - 1;
    ETextFieldForm fieldToRemove = fields.get(rowNum);
    // Remove the last form from the inputsPanel
    inputsPanel.remove(fieldToRemove);
    fields.remove(rowNum);
    // Get the remaining number of rows and set the grid layout
    ((GridLayout) this.inputsPanel.getLayout()).setRows(rowNum);
    refresh();
  }

  /**
   * Refresh the panel
   */
  public void refresh() {
    // Set properties of Add/Remove Field Buttons again
    setAddRemoveFieldbuttonsEnabled();
    // validate lays the grid out again after forms were added or removed, and repaint redraws it.
    validate();
    repaint();
  }

  public ArrayList<ETextFieldForm> getFields() {
    // Returns the live list, so changes made by the caller affect this panel.
    return fields;
  }

  /**
   * @param existingFields
   *          all the possible fields
   * @return the desired fields to use to instantiate forms
   */
  abstract ArrayList<EnhancedField> filterFields(ArrayList<EnhancedField> existingFields);

  /**
   * @param rowNum
   *          the number assigned to this form
   * @param field
   *          the {@link EnhancedField} to use to instantiate this form
   * @return a new form of the correct subtype
   */
  abstract ETextFieldForm newFieldForm(int rowNum, EnhancedField field);


  /**
   * Class to represent the form for a single {@link EnhancedField}.
   * 
   */
  public abstract class ETextFieldForm extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The underlying field represented by this form
     */
    protected EnhancedField field;

    /**
     * Constructor that handles the graphical components of this UI
     * 
     * @param index
     *          the unique identifier == row number
     */
    public ETextFieldForm(int index, EnhancedField field) {
      // Assigned before addControls so the controls and their listeners can use it.
      this.field = field;

      GridBagLayout gbl = new GridBagLayout();
      setLayout(gbl);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(2, 5, 2, 5);

      // The label takes row 0 across two columns; the display form puts its controls in row 1.
      JLabel lblNumber = new JLabel("Field " + index + ":");
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.anchor = GridBagConstraints.CENTER;
      add(lblNumber, gbc);
      gbc.gridheight = 1;

      // Runs from this constructor, before the subclass's field initializers and before
      // initializeField. This order lets initializeField rely on the controls existing.
      addControls();

      if (field != null)
        initializeField(field);

    }

    /**
     * @return the field represented by this form
     */
    public EnhancedField getField() {
      return field;
    }

    /**
     * Add the controls specific to this instance
     */
    abstract void addControls();

    /**
     * @return the name of the field selected by this form
     */
    public abstract String getFieldName();

    /**
     * Set this form to display the correct field
     */
    abstract void initializeField(EnhancedField field);

    /**
     * @return the type of field represented by this specific form
     */
    abstract String getType();
  }
}
