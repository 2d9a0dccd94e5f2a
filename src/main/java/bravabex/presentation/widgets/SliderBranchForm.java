package bravabex.presentation.widgets;

import bravabex.Application;
import bravabex.exceptions.RequiredFieldNotSetException;
import bravabex.models.widgets.SliderBranch;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.Slider;
import bravabex.presentation.customcomponents.DocumentListenerFactory;
import bravabex.presentation.customcomponents.HelpLink;
import bravabex.presentation.customcomponents.SlidersPanel;
import bravabex.presentation.customcomponents.ValueSetter;
import bravabex.presentation.dialogs.AddBranchesDialog;
import bravabex.presentation.dialogs.BranchEquationHelpDialog;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class SliderBranchForm extends JPanel implements MouseListener, WidgetForm {
	
	private static final long serialVersionUID = 7181027610618208099L;
	// Reference to the event source to delegate events
	private WidgetUIEventSource event;
	
	private int position;
	private String pageID;
	private ArrayList<String> pageIDs;
	private ArrayList<String> branches;
	private ArrayList<Slider> sliders;
	private JTextField txtfExportsTo;
	private JTextArea txtrInstructions;
	private JComboBox<?> cmbxOrientation;
	private JLabel lblBranches;
	private JTextArea txtrEquation;
	private JList<String> jlBranches;
	private JButton btnAddBranch;
	private JButton btnRemoveBranch;
	private SlidersPanel slidersPanel;
	private SliderBranch snapShotWidget;
	private DefaultListModel<String> branchesListModel;

	/**
	 * Constructor.
	 * Initializes ArrayList of branches and sliders
	 */
	public SliderBranchForm() {
		// Grab all page ID's in the application
		// Used as the pages available for branching
		List<String> list = Application.getInstance().getApplicationLogic().getPageIDs();
		this.sliders = new ArrayList<Slider>();
		// This is a copy, so adding and removing pages here never changes the application's list.
		// Pages created after this form was built are not offered.
		this.pageIDs = new ArrayList<String>(list);
		this.branches = new ArrayList<String>();
	}

	/**
	 * Builds this JPanel. All UI components are built here and instantiated with
	 * respect to the state of the "display" snapshot
	 */
	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display, WidgetUIEventSource event) {
		// These fields identify where the widget is sent when it is created.
		this.event = event;
		this.position = display.getPosition();
		this.pageID = display.getParentPage();
		this.setSize(777, 380);

		// Initialize snapShotWidget with the current widget
		snapShotWidget = (SliderBranch) display.getWidget();

		// Populate form with current widget's data (if any)
		if(snapShotWidget.getSliders() != null && !snapShotWidget.getSliders().isEmpty()) this.sliders = (ArrayList<Slider>) snapShotWidget.getSliders();
		// The cast requires the widget to hand back an ArrayList, or it throws ClassCastException.
		// When the widget has no sliders or branch pages, the empty lists from the constructor are
		// kept.
		if(snapShotWidget.getBranchPages() != null && !snapShotWidget.getBranchPages().isEmpty()) this.branches = (ArrayList<String>) snapShotWidget.getBranchPages();

		this.branchesListModel = new DefaultListModel<String>();

		// Add mouse listener to detect when the cursor has left this panel
		this.addMouseListener(this);
		this.setBorder(new EmptyBorder(50, 50, 50, 50));
		this.setLayout(new BorderLayout());

		JPanel topPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		topPanel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		// Set up panel which holds instructions and text area
		JPanel instructionsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbcInstr = new GridBagConstraints();
		gbcInstr.weightx = 1.0;
		gbcInstr.weighty = 1.0;

		JLabel lblInstructions = new JLabel("Instructions:");
		gbcInstr.gridx = 0;
		gbcInstr.gridy = 0;
		gbcInstr.anchor = GridBagConstraints.SOUTHWEST;
		instructionsPanel.add(lblInstructions, gbcInstr);

		// Set up text area to input slider branch instructions
		txtrInstructions = new JTextArea();
		txtrInstructions.setBorder(new LineBorder(Color.LIGHT_GRAY));
		txtrInstructions.setWrapStyleWord(true);
		txtrInstructions.setLineWrap(true);

		JScrollPane instructionsScroller = new JScrollPane(txtrInstructions);
		instructionsScroller.getVerticalScrollBar().setUnitIncrement(10);
		instructionsScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		instructionsScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		instructionsScroller.setPreferredSize(new Dimension(160, 78));
		instructionsScroller.setMinimumSize(new Dimension(120, 78));
		txtrInstructions.getDocument().addDocumentListener(
				DocumentListenerFactory.createDocumentListener(txtrInstructions, new ValueSetter() {
					@Override
					public void setValue(String value) throws RequiredFieldNotSetException {
						snapShotWidget.setInstructions(value);
					}
				}));

		gbcInstr.gridy = 1;
		gbcInstr.gridheight = 2;
		gbcInstr.anchor = GridBagConstraints.NORTHWEST;
		instructionsPanel.add(instructionsScroller, gbcInstr);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.insets = new Insets(0, 0, 10, 0);
		gbc.anchor = GridBagConstraints.NORTH;
		topPanel.add(instructionsPanel, gbc);

		// Set up panel which holds equation and text area
		JPanel equationPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbcEq = new GridBagConstraints();
		gbcEq.weightx = 1.0;
		gbcEq.weighty = 1.0;

		JLabel lblEquation = new JLabel("Branch equation:");
		gbcEq.gridx = 0;
		gbcEq.gridy = 0;
		gbcEq.anchor = GridBagConstraints.SOUTHWEST;
		equationPanel.add(lblEquation, gbcEq);

		// Adds a help link which brings up a dialog about equations within branches
		HelpLink helpLink = new HelpLink(new BranchEquationHelpDialog(null));
		gbcEq.gridx = 1;
		gbcEq.anchor = GridBagConstraints.SOUTHWEST;
		equationPanel.add(helpLink, gbcEq);

		// Add a text area to input a branch equation 
		txtrEquation = new JTextArea();
		txtrEquation.setLineWrap(true);
		txtrEquation.setWrapStyleWord(true);
		txtrEquation.setBorder(new LineBorder(Color.GRAY));
		txtrEquation.getDocument().addDocumentListener(
				DocumentListenerFactory.createDocumentListener(txtrEquation, new ValueSetter() {
					@Override
					public void setValue(String value) throws RequiredFieldNotSetException {
						snapShotWidget.setEquation(value);
					}
				}));

		JScrollPane equationScroll = new JScrollPane(txtrEquation);
		equationScroll.getVerticalScrollBar().setUnitIncrement(10);
		equationScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		equationScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		equationScroll.setPreferredSize(new Dimension(160, 78));
		equationScroll.setMinimumSize(new Dimension(120, 78));

		gbcEq.gridx = 0;
		gbcEq.gridy = 1;
		gbcEq.gridheight = 2;
		gbcEq.anchor = GridBagConstraints.NORTHWEST;
		equationPanel.add(equationScroll, gbcEq);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTH;
		topPanel.add(equationPanel, gbc);

		// Set up panel that contains branching option
		JPanel branchesPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbcBr = new GridBagConstraints();
		gbcBr.weightx = 1.0;
		gbcBr.weighty = 1.0;

		// Label for branch list box
		this.lblBranches = new JLabel("Branches (" + this.branches.size() + "):");
		gbcBr.gridx = 0;
		gbcBr.gridy = 0;
		gbcBr.anchor = GridBagConstraints.SOUTHWEST;
		branchesPanel.add(lblBranches, gbcBr);				

		// Populate branch list model data structure with branch list
		for(String s : this.branches){
			// The list model and the branches list are kept in step by every add and remove.
			branchesListModel.addElement(s);
		}
		// Initialize branch list box
		this.jlBranches = new JList<String>(branchesListModel);

		// Add list of branching options
		JScrollPane brScroller = new JScrollPane(jlBranches);
		brScroller.getVerticalScrollBar().setUnitIncrement(10);
		brScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		brScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		brScroller.setPreferredSize(new Dimension(160, 80));
		brScroller.setMinimumSize(new Dimension(120, 78));
		gbcBr.gridy = 1;
		gbcBr.gridheight = 2;
		gbcBr.anchor = GridBagConstraints.NORTHWEST;
		branchesPanel.add(brScroller, gbcBr);

		// Button to add branch
		this.btnAddBranch = new JButton("+");
		btnAddBranch.setMinimumSize(new Dimension(22, 22));
		btnAddBranch.setPreferredSize(new Dimension(22, 22));
		btnAddBranch.setMargin(new Insets(1, 1, 1, 1));
		btnAddBranch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {	
				displayAddBranchesDialog();          
			}
		});
		gbcBr.insets = new Insets(0, 0, 2, 0);
		gbcBr.gridx = 1;
		gbcBr.gridy = 1;
		gbcBr.gridheight = 1;
		gbcBr.anchor = GridBagConstraints.SOUTH;
		branchesPanel.add(btnAddBranch, gbcBr);

		// Button to remove branch from list
		this.btnRemoveBranch = new JButton("-");
		btnRemoveBranch.setMinimumSize(new Dimension(22, 22));
		btnRemoveBranch.setPreferredSize(new Dimension(22, 22));
		btnRemoveBranch.setMargin(new Insets(1, 1, 5, 1));
		btnRemoveBranch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				removeBranches(); 
				setRemoveButtonEnabled();
			}
		});
		// This must come after the button exists. It sets the first enabled state from the
		// branches loaded from the widget.
		setRemoveButtonEnabled();
		gbcBr.insets = new Insets(2, 0, 0, 0);
		gbcBr.gridx = 1;
		gbcBr.gridy = 2;
		gbcBr.anchor = GridBagConstraints.NORTH;
		branchesPanel.add(btnRemoveBranch, gbcBr);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTH;
		topPanel.add(branchesPanel, gbc);

		// Set up panel that contains exports and orientation
		JPanel exportsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbcMid = new GridBagConstraints();
		gbcMid.weightx = 1.0;
		gbcMid.weighty = 1.0;

		// Label for exports text field
		JLabel lblExportsTo = new JLabel("Exports to:");
		gbcMid.anchor = GridBagConstraints.BASELINE_TRAILING;
		gbcMid.insets = new Insets(0, 3, 0, 3);
		exportsPanel.add(lblExportsTo, gbcMid);

		// Text field to define export variable name
		txtfExportsTo = new JTextField(8);
		txtfExportsTo.setMinimumSize(new Dimension(40, 20));
		txtfExportsTo.getDocument().addDocumentListener(DocumentListenerFactory.createDocumentListener(txtfExportsTo, new ValueSetter() {
			@Override
			public void setValue(String value) throws RequiredFieldNotSetException {
				snapShotWidget.setExportsTo(value);
			}
		}));
		gbcMid.anchor = GridBagConstraints.BASELINE_LEADING;
		gbcMid.gridx = 1;
		exportsPanel.add(txtfExportsTo, gbcMid);

		// Panel to hold orientation label & combo box
		JPanel orientationPanel = new JPanel(new GridBagLayout());

		// Orientation label
		JLabel lblOrientation = new JLabel("Orientation:");
		gbcMid.anchor = GridBagConstraints.BASELINE_TRAILING;
		gbcMid.gridx = 0;
		gbcMid.gridy = 0;
		orientationPanel.add(lblOrientation, gbcMid);

		// Create combo box of orientation options
		cmbxOrientation = new JComboBox<Object>(SliderBranch.Orientations.values());
		cmbxOrientation.addActionListener(
				new ActionListener() { public void actionPerformed(ActionEvent actionEvent){
					// Orientation is stored as the item's string form, which is matched back with
					// toString when the form is reopened. Until the user picks an item or a stored
					// orientation is matched, the widget's orientation stays as it was, even
					// though the first item shows as selected.
					snapShotWidget.setOrientation(cmbxOrientation.getSelectedItem().toString());
				}
				}
				);

		gbcMid.anchor = GridBagConstraints.BASELINE_LEADING;
		gbcMid.gridx = 1;
		orientationPanel.add(cmbxOrientation, gbcMid);

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0, 0, 5, 0);
		topPanel.add(exportsPanel, gbc);
		gbc.gridx = 1;
		topPanel.add(orientationPanel, gbc);
		this.add(topPanel, BorderLayout.NORTH);

		// Set up panel region which holds sliders
		this.slidersPanel = new SlidersPanel(sliders);
		this.add(slidersPanel, BorderLayout.CENTER);

		JPanel cancelPanel = new JPanel(new GridBagLayout());
		// Add button to cancel widget form
		JButton btnCancelVignette = new JButton("Cancel");
		btnCancelVignette.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Page and position are read from the display at click time.
				cancelWidget(display.getParentPage(), display.getPosition());
			}
		});
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		cancelPanel.add(btnCancelVignette, gbc);

		// Add cancel panel to form 
		this.add(cancelPanel, BorderLayout.SOUTH);

		// Pre-fill fields which contain data
		initializeFields();

		return this;
	}

	/**
	 * Fills the form fields with previously entered data
	 */
	private void initializeFields(){
		// These setText calls fire the document listeners attached earlier, so each stored value
		// is written back to the widget unchanged.
		if(snapShotWidget.getExportsTo() != null) txtfExportsTo.setText(snapShotWidget.getExportsTo());
		if(snapShotWidget.getEquation() != null) txtrEquation.setText(snapShotWidget.getEquation());
		if(snapShotWidget.getOrientation() != null){
			// Find the previous orientation in cmbxOrientations and select it
			for(int i = 0; i < cmbxOrientation.getItemCount(); i++){
				// There is no break, so the last matching item wins. If nothing matches, the
				// selection and the widget's orientation are left unchanged.
				if(cmbxOrientation.getItemAt(i).toString().equals(snapShotWidget.getOrientation())){
					cmbxOrientation.setSelectedIndex(i);
				}
			}
		}
		if(snapShotWidget.getInstructions() != null) txtrInstructions.setText(snapShotWidget.getInstructions());

		// Remove all branches from available pages list
		for(String s : this.branches){
			// Pages already chosen as branches are removed from the pages on offer, so the add
			// dialog cannot list them twice. This must run after the branches have been loaded
			// above.
			pageIDs.remove(s);
		}
	}

	/**
	 * Refreshes the gui of this form
	 */
	private void refresh(){
		this.validate();
		this.repaint();
	}

	/**
	 * Removes selected branch from branch list and add back to page list
	 */
	private void removeBranches(){
		if(jlBranches.getSelectedValues().length > 0){
			// Add each selected item back to the available pages
			for(Object s : jlBranches.getSelectedValues()){ 
				// Each call removes only the first equal entry from the model and from the list.
				branchesListModel.removeElement(s);
				branches.remove(s);
				// A removed page goes back at the end of the available list, not at its former
				// place.
				pageIDs.add((String)s);
			}

			// Update the label to show the current number of branches
			this.lblBranches.setText("Branches (" + this.branches.size() + "):");

			refresh();
		}
	}

	/**
	 * Adds page to branching list
	 * @param s the pageID for this branch item
	 */
	public void addBranchPage(String s){
		// Nothing checks for duplicates here. If the page is not in the available list, this
		// removal does nothing, and the page is still added as a branch.
		pageIDs.remove(s);
		branchesListModel.addElement(s);
		branches.add(s);
		this.lblBranches.setText("Branches (" + this.branches.size() + "):");
		refresh();
	}

	/**
	 * Gets the available pages in this application
	 * @return ArrayList<String> list pageID's
	 */
	public ArrayList<String> getPageIDs(){
		// Returns the form's own list, not a copy. The add dialog sees pages as they are after
		// earlier additions and removals.
		return pageIDs;
	}

	/**
	 * Displays dialog to add a branch 
	 */
	private void displayAddBranchesDialog(){
		// Pass a reference to this form because this class invokes
		// AddBranchesDialog and AddBranchesDialog accesses methods from this class
		AddBranchesDialog newBranch = new AddBranchesDialog(this);
		newBranch.setVisible(true);
		// windowClosed is delivered only when the dialog is disposed, not when it is merely
		// hidden.
		newBranch.addWindowListener(new WindowAdapter(){
			// Add a window listener so that when the Dialog closes,
			// the remove button will have the correct enabled state
			public void windowClosed(WindowEvent e){
				setRemoveButtonEnabled();
			}
		});
	}

	/**
	 * When this method is called, the event source
	 * is notified to delete the current widget from the user
	 * interface at the passed position.
	 * @param position The position of the widget to be cancelled
	 */
	public void cancelWidget(String parentPage, int position){
		event.cancelWidget(parentPage, position);
	}
	
	/**
	 * Enables/disables remove branches button depending on whether or not there
	 * are any branches in the branches list for this branching widget.
	 * This method is also called when the AddBranchesDialog is closed.
	 */
	private void setRemoveButtonEnabled(){
		// The button is enabled only while there is at least one branch. With zero branches, it is
		// disabled.
		if(this.branches.size() > 0){
			btnRemoveBranch.setEnabled(true);
		} else btnRemoveBranch.setEnabled(false);
	}
	
	/**
	 * Creates SliderBranch widget and populates it with the appropriate data
	 */
	private void createSliderBranchWidget(){
		// Populate slider branch snapshot widget with user entries
		snapShotWidget.setBranchPages(this.branches);
		// The branch count is derived from the page list. For example, three branch pages give 3.
		snapShotWidget.setBranches(this.branches.size());
		for (Slider s : this.slidersPanel.getSliders()) {
			// This rebuilds each slider's range as a two-element array {begin, end}. For example,
			// begin 0 and end 10 give {0, 10}, so the saved range matches the panel's current
			// bounds.
			s.setRange(new int[] { s.getRangeBegin(), s.getRangeEnd() });
		}
		// The sliders are read back from the panel, not from the form's list, so edits made in the
		// panel are what get saved.
		snapShotWidget.setSliders(this.slidersPanel.getSliders());
		// The widget stops being a place holder once it has instructions
		// and at least one slider
		if (snapShotWidget.getInstructions() != null && snapShotWidget.getSliders().size() > 0) {
			snapShotWidget.setPlaceHolder(false);
		}
		// Send slider branch snapshot widget to the event source
		event.createWidget(snapShotWidget, pageID, position, true);
	}

	@Override
	public JComponent getWidgetPreview(Dimension actualSize) {
		return null;
	}

	@Override
	public boolean saveWidget() {
		return false;
	}

	@Override
	public void cancelChanges() {
	}

	@Override
	public boolean restoreState(Widget display) {
		return false;
	}

	/**
	 * Occurs only when the cursor leaves this panel.
	 * Creates this slider branch widget with set variables.
	 */
	@Override
	public void mouseExited(MouseEvent arg0) {
		// Swing also reports an exit when the cursor moves from this panel onto a child that
		// handles mouse events, such as the buttons, text areas or combo box. The widget can
		// therefore be rebuilt and sent to the event source many times during one edit.
		createSliderBranchWidget();
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}


	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}
}
