/*
 * Builds a Swing form for a displacement-analysis widget, with an exports-to field, instruction
 * and hint text areas, a frame-selection dialog and a display-settings dialog. getFormPanel stores
 * the display and event source, builds the UI, keeps the displayed widget as a snapshot and fills
 * the fields from it. On mouse exit or saveWidget, createWidget assembles a new
 * DisplacementAnalysis from the fields, the frame list, the frame interval and the settings, and
 * sends it to the event source. Cancel resends the snapshot and then issues the cancel event.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.DisplacementAnalysis;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.DisplaySettings;
import bravabex.presentation.customcomponents.DisplaySettingsForm;
import bravabex.presentation.customcomponents.OrderedImageList;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DisplacementAnalysisForm extends JPanel implements WidgetForm,
		MouseListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Both are set by getFormPanel and read by every event handler; initUI already needs event to
	 * find the parent frame for the image list.
	 */
	private WidgetUIEventDisplay display;
	private WidgetUIEventSource event;
	
	// user input fields
	private JTextField tf_ExportTo;

	private JButton btn_DefineFrames;
	private JButton btnDisplaySettings;

	// Image list dialog
	private OrderedImageList imageList;

	// display settings
	private DisplaySettings settings;

	// Instructions/Hint text boxes
	private JTextArea textArea_Instructions;
	private JTextArea textArea_Hints;

	// information regarding how fast frames transition.
	private double frameInterval = (double) 1000 * 60;

	// Used for task specific settings
	private DisplaySettingsForm displaySettingsForm;

	// Widget as it was when the form opened; restored when changes are
	// cancelled.
	private DisplacementAnalysis snapShotWidget;

	/**
	 * Initializes the GUI
	 */
	private void initUI() {
		// Initialize image list
		this.imageList = new OrderedImageList((JFrame) event.getParent());

		setLayout(new BorderLayout());

		JPanel contentPanel = new JPanel(new GridBagLayout());
		// This one constraints object is reused for every add below, so each add keeps any field
		// not reset since the previous one. For example, the hint label and both text areas
		// inherit gridheight 2, gridwidth 1 and the left inset of 5 set for the instructions
		// label.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;

		// ---------Setup buttons---------
		JPanel sideButtonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbcBtn = new GridBagConstraints();
		// Each button gets 118 by 26 as both its preferred and minimum size, so the grid keeps
		// them at that size.
		gbcBtn.weightx = 1;
		gbcBtn.weighty = 1;
		gbcBtn.insets = new Insets(0, 0, 5, 0);
		btn_DefineFrames = new JButton("Select Frames");
		btn_DefineFrames.setPreferredSize(new Dimension(118, 26));
		btn_DefineFrames.setMinimumSize(new Dimension(118, 26));
		gbcBtn.anchor = GridBagConstraints.SOUTH;
		sideButtonPanel.add(btn_DefineFrames, gbcBtn);

		btnDisplaySettings = new JButton("Settings");
		btnDisplaySettings.setPreferredSize(new Dimension(118, 26));
		btnDisplaySettings.setMinimumSize(new Dimension(118, 26));
		gbcBtn.gridy = 1;
		gbcBtn.anchor = GridBagConstraints.NORTH;
		sideButtonPanel.add(btnDisplaySettings, gbcBtn);

		// The button column lands in row 1 at the left, below the exports row, which spans grid
		// columns 0 to 4.
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		contentPanel.add(sideButtonPanel, gbc);

		// ---------Setup "Exports To" contents---------
		// Create panel to contain label and text field.
		JPanel exportsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbcEx = new GridBagConstraints();
		gbcEx.insets = new Insets(0, 0, 0, 5);

		// Create label
		JLabel lblExportsTo = new JLabel("Exports To:");
		gbcEx.anchor = GridBagConstraints.EAST;
		exportsPanel.add(lblExportsTo, gbcEx);

		// Setup text for exports to
		tf_ExportTo = new JTextField();
		tf_ExportTo.setPreferredSize(new Dimension(100, 22));
		tf_ExportTo.setMinimumSize(new Dimension(60, 22));
		gbcEx.gridx = 1;
		gbcEx.anchor = GridBagConstraints.WEST;
		exportsPanel.add(tf_ExportTo, gbcEx);

		// place both the exports to label and text field on top of the grid.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 5;
		gbc.insets = new Insets(0, 0, 12, 0);
		gbc.anchor = GridBagConstraints.SOUTH;
		contentPanel.add(exportsPanel, gbc);

		// ---------Setup instructions contents---------
		// Instructions label
		JLabel lblInstructions = new JLabel("Instructions:");
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = new Insets(0, 5, 0, 0);
		contentPanel.add(lblInstructions, gbc);

		// instructions text area
		textArea_Instructions = new JTextArea();
		textArea_Instructions.setPreferredSize(new Dimension(200, 100));
		textArea_Instructions.setMinimumSize(new Dimension(100, 100));
		textArea_Instructions.setLineWrap(true);
		gbc.gridx = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		contentPanel.add(textArea_Instructions, gbc);

		// ---------Setup hint contents---------
		// hint label
		JLabel lblHint = new JLabel("Hint:");
		gbc.gridx = 3;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		contentPanel.add(lblHint, gbc);

		// Hint text area
		textArea_Hints = new JTextArea();
		textArea_Hints.setPreferredSize(new Dimension(200, 100));
		textArea_Hints.setMinimumSize(new Dimension(100, 100));
		textArea_Hints.setLineWrap(true);
		gbc.gridx = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		contentPanel.add(textArea_Hints, gbc);

		// setup listeners
		setUpListeners();

		// add the content panel and buttons to the 'form preview'
		add(contentPanel, BorderLayout.CENTER);
		add(createButtonsPanel(), BorderLayout.SOUTH);

	}

	/**
	 * Sets up listeners for the components
	 */
	private void setUpListeners() {
		// Selecting frames only shows the image-list dialog; createWidget reads the chosen file
		// paths from it later.
		this.btn_DefineFrames.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				imageList.setVisible(true);
			}
		});

		// Whenever the dialog fires a filePath change, the interval is recomputed as the
		// reciprocal of its frame interval: 25 gives 0.04 and 0.5 gives 2.0, while 0 gives
		// infinity because this is double division.
		this.imageList.addPropertyChangeListener("filePath",
				new PropertyChangeListener() {

					@Override
					public void propertyChange(PropertyChangeEvent evt) {

						frameInterval = 1.0 / imageList.getFrameInterval();
					}
				});

		this.btnDisplaySettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Settings are created on first use. Each click builds a new dialog over the same
				// settings object, which createWidget later reads.
				if (settings == null) {
					settings = new DisplaySettings();
				}
				displaySettingsForm = new DisplaySettingsForm(settings);
				displaySettingsForm.show();
			}
		});

	}

	/**
	 * @return Create and setup 'Cancel' button.
	 */
	private JPanel createButtonsPanel() {
		JPanel buttonsPanel = new JPanel();

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelChanges();
			}
		});
		buttonsPanel.add(btnCancel);

		return buttonsPanel;
	}

	private void createWidget() {

		// A fresh widget is built on every call from the current field values rather than by
		// editing the snapshot, so the snapshot stays as loaded for cancelChanges.
		DisplacementAnalysis a = new DisplacementAnalysis(
				display.getPosition(), display.getParentPage());

		a.setStep_time(frameInterval);
		a.setExports_to(tf_ExportTo.getText());
		a.setFrames(imageList.getFilePaths());
		a.safeNameFrames();
		a.setInstructions(textArea_Instructions.getText());
		// The instruction location is fixed to top by this form.
		a.setInstructionLocation("top");
		a.setHint(textArea_Hints.getText());
		a.setDisplaySettings(settings);
		a.setPlaceHolder(false);

		// With no settings object, only setDisplaySettings(null) is applied, and the individual
		// display fields stay as the constructor set them.
		if (settings != null) {
			a.setColor(settings.getColor());
			a.setClickColor(settings.getClickColor());
			a.setErrorColor(settings.getErrorColor());
			a.setPointSize(settings.getPointSize());
			a.setLineWidth(settings.getLineWidth());
			a.setHorizLineLength(settings.getHorizLineLength());
			a.setScaled(settings.isScaled());
			a.setScaleUnit(settings.getScaleUnit());
			a.setChangeOrigin(settings.isChangeOrigin());
			a.setHideTime(settings.isHideTime());
			a.setScrubBarLocation(settings.getScrubBarLocation());
			a.setTimeTextColor(settings.getTimeTextColor());
			a.setTimeBgColor(settings.getTimeBgColor());
			a.setArrowOptions(settings.getArrowOptions());
		}

		// The widget is marked initialized only when at least one frame file is present; otherwise
		// the flag is left as constructed.
		if(!a.getFiles().isEmpty()){
			a.setInitialized(true);
		}
		
		event.createWidget(a, display.getParentPage(), display.getPosition(),
				true);
	}

	/**
	 * Sends an event to delete this widget from the parent ui component
	 */
	public void deleteWidget() {
		event.deleteWidget(display.getParentPage(), display.getPosition());
	}

	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display,
			WidgetUIEventSource event) {

		// display and event must be set before initUI, which reads the parent frame from event.
		this.display = display;
		this.event = event;
		initUI();
		addMouseListener(this);
		// The snapshot is the displayed widget object itself; it is restored into the fields here
		// and later resent by cancelChanges.
		snapShotWidget = (DisplacementAnalysis) display.getWidget();
		restoreState(snapShotWidget);

		return this;
	}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	@Override
	public boolean saveWidget() {
		createWidget();
		return true;
	}

	@Override
	public boolean restoreState(Widget widget) {
		if (widget == null)
			return false;
		DisplacementAnalysis aw = (DisplacementAnalysis) widget;
		// The interval is taken straight from the step time, which createWidget writes back
		// unchanged unless a filePath change recomputes it.
		frameInterval = aw.getStep_time();
		tf_ExportTo.setText(aw.getExportsTo());
		imageList.restoreState(aw.getFiles());

		textArea_Instructions.setText(aw.getInstructions());
		textArea_Hints.setText(aw.getHint());

		// A copy, so the Display Settings dialog leaves the snapshot as it was for Cancel.
		settings = aw.getDisplaySettings() == null ? null : new DisplaySettings(aw.getDisplaySettings());

		return true;
	}

	@Override
	public void cancelChanges() {
		// Resends the snapshot before the cancel event, replacing whatever a mouse exit or save
		// had sent for this page and position.
		event.createWidget(snapShotWidget, display.getParentPage(),
				display.getPosition(), true);
		event.cancelWidget(display.getParentPage(), display.getPosition());
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {
		// The widget is rebuilt and sent each time the pointer leaves the form, so edits reach the
		// model without saveWidget being called.
		createWidget();
	}

}
