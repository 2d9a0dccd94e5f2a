/*
 * Provides the editing form for a drag-and-drop widget: a grid of inputs for the image selection,
 * image count, export name, instructions and hint, plus a Cancel button. getFormPanel is the entry
 * point; it stores the event source and display, builds the UI, and then loads the current widget
 * into the fields. Each time the mouse leaves the panel, and on saveWidget, a fresh DragAndDrop is
 * built from the fields and handed to the event source. The widget seen at open time is kept as a
 * snapshot, and cancelChanges puts that snapshot back.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.DragAndDrop;
import bravabex.models.widgets.Widget;
import bravabex.presentation.customcomponents.DragAndDropImageList;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Registers itself as its own MouseListener so that leaving the panel commits the form. Of the
 * mouse callbacks, only mouseExited does anything.
 */
public class DragAndDropForm extends JPanel implements WidgetForm, MouseListener {


	private static final long serialVersionUID = 1L;
	private String pageID;
	/**
	 * Matches any single character that is not an ASCII letter or digit; exportDefaultName
	 * replaces each match with an underscore.
	 */
	private static final String SAFE_NAME_PATTERN = "[^A-Za-z0-9]";
	private WidgetUIEventSource event;
	private WidgetUIEventDisplay display;
	/**
	 * Widget as it was when the form opened; cancelChanges re-registers it, and exportDefaultName
	 * reads its position.
	 */
	private DragAndDrop snapShotWidget;
	private DragAndDropImageList imageList; //displays the list of images
	private JButton btn_DefineImages;
	private SpinnerNumberModel numImagesSpinnerModel;
	private JSpinner numImagesSpinner;
	private JTextField tf_ExportTo;
	private JTextArea textArea_Instructions;
	private JTextArea textArea_Hints;
	
	//The layout for the panel
	private void initUI(){
		//Create the imageList popup
		imageList = new DragAndDropImageList((JFrame) event.getParent());
		
		//create the layout

		setLayout(new BorderLayout(0, 0));
		
		//make panel to hold everything except the buttons
		JPanel contentPanel = new JPanel();

		// Nine fixed columns and four rows, plus a trailing zero-width track with weight
		// Double.MIN_VALUE. Only row 3 has a weight of 1.0, so extra vertical space goes below the
		// text areas rather than stretching row zero.
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] {75, 75, 70, 75, 100, 60, 100, 75, 100, 0};
		gbl_contentPanel.rowHeights = new int[] {23, 20, 0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);

		
		//row zero, image selection and export to field
		btn_DefineImages = new JButton("Select Images");
		GridBagConstraints gbc_btnDefine = new GridBagConstraints();
		gbc_btnDefine.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnDefine.insets = new Insets(0, 0, 5, 5);
		gbc_btnDefine.gridx = 0;
		gbc_btnDefine.gridy = 0;
		contentPanel.add(btn_DefineImages, gbc_btnDefine);
		
		JLabel lblNumberOfImages = new JLabel("# of Images:");
		GridBagConstraints gbc_lblNumberOfImages = new GridBagConstraints();
		gbc_lblNumberOfImages.anchor = GridBagConstraints.EAST;
		gbc_lblNumberOfImages.insets = new Insets(0, 0, 5, 5);
		gbc_lblNumberOfImages.gridx = 1;
		gbc_lblNumberOfImages.gridy = 0;
		contentPanel.add(lblNumberOfImages, gbc_lblNumberOfImages);
		
		// The spinner starts at 1 and accepts 1 to 100 in steps of 1; restoreState later
		// overwrites the starting value with the widget's object count.
		Integer value = new Integer(1);
		Integer min   = new Integer(1);
		Integer max   = new Integer(100);
		Integer step  = new Integer(1);
		
		numImagesSpinnerModel = new SpinnerNumberModel(value, min, max, step);
		numImagesSpinner = new JSpinner(numImagesSpinnerModel);
		GridBagConstraints gbc_textNumberOfImages = new GridBagConstraints();
		// weightx of 1.0 lets the spinner, the export field and the text areas share extra
		// horizontal space, while the labels and the button keep their natural width.
		gbc_textNumberOfImages.weightx = 1.0;
		gbc_textNumberOfImages.insets = new Insets(0, 0, 5, 5);
		gbc_textNumberOfImages.fill = GridBagConstraints.BOTH;
		gbc_textNumberOfImages.gridx = 2;
		gbc_textNumberOfImages.gridy = 0;
		contentPanel.add(numImagesSpinner, gbc_textNumberOfImages);
		
		JLabel lblExportsTo = new JLabel("Exports To:");
		GridBagConstraints gbc_lblExportsTo = new GridBagConstraints();
		gbc_lblExportsTo.anchor = GridBagConstraints.EAST;
		gbc_lblExportsTo.insets = new Insets(0, 0, 5, 5);
		gbc_lblExportsTo.gridx = 3;
		gbc_lblExportsTo.gridy = 0;
		contentPanel.add(lblExportsTo, gbc_lblExportsTo);
		
		tf_ExportTo = new JTextField();
		GridBagConstraints gbc_textExportTo = new GridBagConstraints();
		gbc_textExportTo.weightx = 1.0;
		gbc_textExportTo.insets = new Insets(0, 0, 5, 5);
		gbc_textExportTo.fill = GridBagConstraints.BOTH;
		gbc_textExportTo.gridx = 4;
		gbc_textExportTo.gridy = 0;
		contentPanel.add(tf_ExportTo, gbc_textExportTo);
		tf_ExportTo.setColumns(10);
		
		//row one, instructions and hints
		JLabel lblInstructions = new JLabel("Instructions:");
		GridBagConstraints gbc_lblInstructions = new GridBagConstraints();
		gbc_lblInstructions.anchor = GridBagConstraints.EAST;
		gbc_lblInstructions.insets = new Insets(0, 0, 5, 5);
		gbc_lblInstructions.gridx = 1;
		gbc_lblInstructions.gridy = 1;
		contentPanel.add(lblInstructions, gbc_lblInstructions);
		
		textArea_Instructions = new JTextArea();

		// Spans columns 2 to 4 and rows 1 to 2, so it sits beside the Instructions label.
		GridBagConstraints gbc_textArea_Instructions = new GridBagConstraints();
		gbc_textArea_Instructions.weighty = 0.1;
		gbc_textArea_Instructions.weightx = 1.0;
		gbc_textArea_Instructions.gridwidth = 3;
		gbc_textArea_Instructions.gridheight = 2;
		gbc_textArea_Instructions.insets = new Insets(0, 0, 5, 5);
		gbc_textArea_Instructions.fill = GridBagConstraints.BOTH;
		gbc_textArea_Instructions.gridx = 2;
		gbc_textArea_Instructions.gridy = 1;
		contentPanel.add(textArea_Instructions, gbc_textArea_Instructions);
		
		// Placed in row zero of column 6, directly above the hint text area that starts in row 1
		// of the same column.
		JLabel lblHint = new JLabel("Hint:");
		GridBagConstraints gbc_lblHint = new GridBagConstraints();
		gbc_lblHint.anchor = GridBagConstraints.EAST;
		gbc_lblHint.weightx = 1.0;
		gbc_lblHint.insets = new Insets(0, 0, 5, 5);
		gbc_lblHint.fill = GridBagConstraints.BOTH;
		gbc_lblHint.gridx = 6;
		gbc_lblHint.gridy = 0;
		contentPanel.add(lblHint, gbc_lblHint);
		
		textArea_Hints = new JTextArea();
		// Mirrors the instructions area, spanning columns 6 to 8 and rows 1 to 2.
		GridBagConstraints gbc_textArea_Hints = new GridBagConstraints();
		gbc_textArea_Hints.weighty = 0.1;
		gbc_textArea_Hints.weightx = 1.0;
		gbc_textArea_Hints.gridwidth = 3;
		gbc_textArea_Hints.gridheight = 2;
		gbc_textArea_Hints.insets = new Insets(0, 0, 5, 5);
		gbc_textArea_Hints.fill = GridBagConstraints.BOTH;
		gbc_textArea_Hints.gridx = 6;
		gbc_textArea_Hints.gridy = 1;
		contentPanel.add(textArea_Hints, gbc_textArea_Hints);
		
		
		//set up listeners
		setUpListeners();
		
		// The fields take the center of the BorderLayout and the Cancel button panel takes the
		// bottom edge.
		add(contentPanel, BorderLayout.CENTER);
		
		//add buttons
		add(createButtonsPanel(),BorderLayout.SOUTH);
		
	}
	
	//create action handlers for components
	private void setUpListeners(){
		//Set up button listener
		btn_DefineImages.addActionListener(new ActionListener(){

			// Shows the image list dialog that was created at the start of initUI; the chosen
			// paths are read from it later in createWidget.
			public void actionPerformed(ActionEvent e) {
				imageList.setVisible(true);
			}
			
		});
	}
		
	//Create the panel holding the cancel button
	private JPanel createButtonsPanel() {
		// Holds only the Cancel button; there is no Save button, because edits are committed
		// through mouseExited or saveWidget.
		JPanel buttonsPanel = new JPanel();
		
		//Initialize cancel button action listener
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				//close window
				cancelChanges();
			}});
		buttonsPanel.add(btnCancel);
		
		return buttonsPanel;
	}
	

	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}
	
	/**
	 * Leaving the panel rebuilds the widget from the current field values and pushes it to the
	 * event source, so the model keeps up with what the user typed.
	 */
	public void mouseExited(MouseEvent e) {
		createWidget();
	}
	
	//Create the widget in the vignette
	private void createWidget(){
		// The widget keeps the same page and position as the one being edited, so pushing it
		// replaces the existing entry.
		DragAndDrop newWidget = new DragAndDrop(display.getPosition(), display.getParentPage());
		newWidget.setExportsTo(tf_ExportTo.getText());
		newWidget.setImages(imageList.getFilePaths());
		// Runs after setImages because it works on the image list that was just set.
		newWidget.safeNameImages();
		newWidget.setInstructions(textArea_Instructions.getText());
		newWidget.setInstructionLocation("top");
		newWidget.setHint(textArea_Hints.getText());
		newWidget.setNumObjects((Integer) numImagesSpinner.getValue());
		
		// The widget is flagged as initialized only when at least one image file is present; with
		// no images, the initialized flag is not set here.
		if(!newWidget.getFiles().isEmpty()){
			newWidget.setInitialized(true);
		}
		
		event.createWidget(newWidget, display.getParentPage(), display.getPosition(), true);
	}
	
	/**
	 * Removes the widget at the displayed page and position through the event source.
	 */
	public void deleteWidget(){
		event.deleteWidget(display.getParentPage(), display.getPosition());
	}
	
	public void mousePressed(MouseEvent e) { }

	public void mouseReleased(MouseEvent e) {}

	public JPanel getFormPanel(WidgetUIEventDisplay widgetDisplay,
			WidgetUIEventSource event) {
			
		// event and display must be set before initUI, because initUI reads event.getParent() to
		// own the image list dialog.
		this.event = event;
		display = widgetDisplay;
		// String.valueOf turns a null parent page into the text "null" instead of throwing.
		pageID = String.valueOf(display.getParentPage());
		
		//Store a snapshot of the widget for cancel
		snapShotWidget = (DragAndDrop) display.getWidget();
		
		//set up the panel
		initUI();
		
		// initUI has to run first so that every field exists before restoreState writes into it.
		addMouseListener(this);
		
		restoreState(snapShotWidget);
		
		return this;
	}

	/**
	 * Offers no preview component.
	 */
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	/**
	 * Commits the same way as mouseExited and always reports success.
	 */
	public boolean saveWidget() {
		createWidget();
		return true;
	}

	/**
	 * Re-registers the open-time snapshot first and only then asks the event source to cancel, so
	 * any version pushed by mouseExited is replaced before the cancel takes effect.
	 */
	public void cancelChanges() {
		event.createWidget(snapShotWidget, display.getParentPage(), display.getPosition(), true);
		event.cancelWidget(display.getParentPage(), display.getPosition());
	}

	/**
	 * A null widget leaves the fields untouched and returns false. Any non-null widget is cast to
	 * DragAndDrop, so a widget of another type fails with ClassCastException.
	 */
	public boolean restoreState(Widget widget) {
		if(widget==null){
			return false;
		}
		
		DragAndDrop dragAndDrop = (DragAndDrop) widget;
		
		tf_ExportTo.setText(dragAndDrop.getExportsTo());
		imageList.restoreState(dragAndDrop.getFiles());
		textArea_Instructions.setText(dragAndDrop.getInstructions());
		textArea_Hints.setText(dragAndDrop.getHint());
		numImagesSpinner.setValue(dragAndDrop.getNumObjects());
		return true;
	}
	
	public void createDragAndDropWidget(){
	}

	//Fills the export field with a default name built from the page id and widget position
	public void exportDefaultName(WidgetUIEventSource event) {
		// Example: page id "page 1" with the snapshot at position 3 gives "page_1-3". The event
		// argument is not used.
		tf_ExportTo.setText(String.format("%s-%d",pageID.replaceAll(SAFE_NAME_PATTERN, "_"), snapShotWidget.getWidgetPosition()));
	}

}
