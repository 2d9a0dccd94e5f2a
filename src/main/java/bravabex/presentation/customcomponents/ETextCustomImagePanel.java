package bravabex.presentation.customcomponents;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Custom Panel that lets the user add image forms and insert the chosen images
 * into the HTML text area.
 * 
 */
public class ETextCustomImagePanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Panel that arranges the panels that contain the GUI Components.
   */
  protected JPanel mainPanel;

  /**
   * Panel that will arrange the input forms in a vertical grid fashion.
   */
  protected JPanel inputsPanel;

  /**
   * Panel that will have the controls for adding/removing image forms.
   */
  protected JPanel buttonPanel;

  /**
   * Button to add new image form to the input panel.
   */
  protected JButton addFieldButton;

  /**
   * Button to remove the last image form added to the input panel.
   */
  protected JButton removeFieldButton;

  /**
   * The list of ETextImageForms.
   * <p>
   * 
   */
  protected ArrayList<ETextImageForm> fields;

  /**
   * The list of image names.
   * <p>
   * 
   */
  protected ArrayList<String> imageList;

  /**
   * The report (HTML text) stimulus.
   */
  protected customHTMLEditorPane txtrHTMLContents;

  /**
   * A null list is replaced by an empty one; a given list is kept as the same object.
   */
  public ETextCustomImagePanel(ArrayList<String> images, customHTMLEditorPane editor) {
    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());

    // Initialize the imageList
    if (images == null) {
      imageList = new ArrayList<String>();
    } else {
      imageList = images;
    }

    // The editor is read only when an Add Image button is clicked, so assigning it after the forms
    // are built is enough.
    initializeFields();

    // Set txtrHTMLContents to the HTML text area specified by parameter editor
    txtrHTMLContents = editor;
  }

  /**
   * Initialize the Main Panel by creating its components.
   *
   */
  private void initializeFields() {

    mainPanel = new JPanel(new BorderLayout());

    inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));

    // Unlike ETextCustomFieldPanel, there is always at least one form. An empty list gives a
    // single blank form numbered 1, so '-' starts enabled.
    if (!(imageList.size() == 0)) {
      fields = new ArrayList<ETextImageForm>();
      int i = 1;
      for (String img : imageList) {
        ETextImageForm fieldForm = new ETextImageForm(i, img);
        fields.add(fieldForm);
        i += 1;
      }
    } else { // Create new fields array list and add placeholder field form
      fields = new ArrayList<ETextImageForm>(1);
      ETextImageForm firstForm = new ETextImageForm(1, null);
      fields.add(firstForm);
    }

    // Leaves the row count equal to the number of forms. addField and removeField rely on rows
    // matching fields.size().
    int i = 1;
    for (ETextImageForm field : fields) {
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
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    // Set arrangement of panels
    mainPanel.add(scroll, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.EAST);
    // Add the main panel
    add(mainPanel);

    // Set properties of the remove field button depending upon how many image
    // forms have been instantiated.
    setAddRemoveFieldbuttonsEnabled();
  }

  /**
   * Method to disable/enable the remove field button.
   */
  public void setAddRemoveFieldbuttonsEnabled() {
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
    // The new form is numbered one past the current row count and starts with no image.
    int rowNum = ((GridLayout) this.inputsPanel.getLayout()).getRows() + 1;
    ((GridLayout) this.inputsPanel.getLayout()).setRows(rowNum);
    ETextImageForm field = new ETextImageForm(rowNum, null);
    fields.add(field);
    // Add the new image form to the Input Panel
    this.inputsPanel.add(field);
    refresh();
  }

  /**
   * Method remove the last field from the inputsPanel when the bottom '-'
   * button is clicked.
   */
  public void removeField() {
    // Removes the last form, so 1 form leaves 0 rows. At least one form is needed, otherwise
    // fields.get(-1) throws; '-' is disabled when no forms remain.
    int rowNum = ((GridLayout) this.inputsPanel.getLayout()).getRows() - 1;
    ETextImageForm fieldToRemove = fields.get(rowNum);
    // Remove the last form from the inputsPanel
    inputsPanel.remove(fieldToRemove);
    fields.remove(rowNum);
    // Get the remaining number of rows and set the grid layout
    ((GridLayout) this.inputsPanel.getLayout()).setRows(rowNum);
    refresh();
  }

  /**
   * Refresh the panel.
   */
  public void refresh() {
    // Set properties of Add/Remove Field Buttons again
    setAddRemoveFieldbuttonsEnabled();
    validate();
    repaint();
  }

  public ArrayList<String> getImages() {
    ArrayList<String> images = new ArrayList<String>();
    for (ETextImageForm form : fields) {
      // One entry per form, in form order, and null where no image has been chosen.
      images.add(form.getImgName());
    }
    return images;
  }

  public ArrayList<String> getImagePaths() {
    ArrayList<String> imgPaths = new ArrayList<String>();
    for (ETextImageForm form : fields) {
      // Null for forms built from a saved name, since only the file chooser sets imgPath.
      imgPaths.add(form.getImgPath());
    }
    return imgPaths;
  }

  /**
   * Class to represent the form for a single image.
   * 
   */
  public class ETextImageForm extends JPanel {

    private static final long serialVersionUID = 1L;

    public JTextField txtFieldImgName;
    public String imgName;
    public String imgPath;

    /**
     * @param index
     *          the unique identifier == row number
     */
    public ETextImageForm(int index, String newImgPath) {
      GridBagLayout gbl = new GridBagLayout();
      setLayout(gbl);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(2, 5, 2, 5);
      gbc.weightx = 1;
      gbc.weighty = 0.0;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.CENTER;

      gbc.gridheight = 1;


      final JFileChooser fileChooser = new JFileChooser();
      FileFilter imageFilter = new ImageFileFilter();
      // Only files accepted by ImageFileFilter can be picked, because the accept-all choice is
      // removed.
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.addChoosableFileFilter(imageFilter);
      fileChooser.setFileFilter(imageFilter);
      JButton btnAddImg = new JButton("Add Image...");
      btnAddImg.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          int returnVal = fileChooser.showOpenDialog(null);
          if (returnVal == JFileChooser.APPROVE_OPTION) { // Image was selected
            File file = fileChooser.getSelectedFile();
            imgName = file.getName();
            txtFieldImgName.setText(imgName);
            imgPath = file.getAbsolutePath();
            validate();
            repaint();
          }
          // The image is inserted only when the dialog was approved. Cancelling the dialog
          // inserts nothing.
          if (returnVal == JFileChooser.APPROVE_OPTION && imgName != null) {
            // Spaces become underscores only in the inserted src. For "my pic.png" this gives <img
            // src="resources/Image/my_pic.png" alt="IMG_DESCRIPTION"></img>, while imgName keeps
            // the space.
            String imgString =
                new StringBuilder("<img src=\"resources/Image/").append(imgName.replaceAll(" ", "_"))
                    .append("\" alt=\"IMG_DESCRIPTION\"").append(">").append("</img>").toString();
            txtrHTMLContents.insertHtmlAtCaret(imgString);
          }
        }
      });
      add(btnAddImg, gbc);
      txtFieldImgName = new JTextField(20);
      // Not editable, so the name changes only through the chooser or initializeFields.
      txtFieldImgName.setEditable(false);
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.gridx = 0;
      gbc.gridy = 1;
      add(txtFieldImgName, gbc);

      if (newImgPath != null)
        initializeFields(newImgPath);

    }

    /**
     * @return imgName of the uploaded file
     */
    public String getImgName() {
      return imgName;
    }

    /**
     * @return img file path of the uploaded image
     */
    public String getImgPath() {
      return imgPath;
    }

    // Shows the given image name in the text field and stores it as the image name.
    private void initializeFields(String imgPath) {
      // The parameter shadows the imgPath field, so only the text and imgName are set and the path
      // stays null.
      if (imgPath != null) {
        txtFieldImgName.setText(imgPath);
        imgName = imgPath;
      }
    }
  }
}
