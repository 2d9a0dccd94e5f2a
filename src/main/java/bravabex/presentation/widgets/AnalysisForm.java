/*
 * Builds the Swing editing form for an XY analysis widget. getFormPanel stores the display and
 * event handles, lays out the controls, keeps the displayed XYAnalysis as a snapshot and loads its
 * values into the form. Choosing frames, or changing the track type, display type or object count,
 * leads to decorateTracksPanel, which rebuilds one tracker panel per frame and refreshes the
 * shared trackedLocations and allObjects fields. createWidget reads the controls back into a new
 * XYAnalysis and hands it to the event source. It runs on save and whenever the pointer leaves the
 * form, while Cancel re-sends the snapshot and then cancels.
 */
package bravabex.presentation.widgets;

import bravabex.exceptions.ErrorHandler;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.XYAnalysis;
import bravabex.models.widgets.helpers.DisplaySettings;
import bravabex.models.widgets.helpers.ObjectTrackerLocation;
import bravabex.presentation.customcomponents.DisplaySettingsForm;
import bravabex.presentation.customcomponents.OrderedImageList;
import bravabex.presentation.customcomponents.TrackerLocationsPanel;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;
import bravabex.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as its own form panel and mouse listener; each instance edits one widget, and the fields
 * below carry form state between listener calls.
 */
public class AnalysisForm extends JPanel implements WidgetForm, MouseListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the page id, position and current widget; getFormPanel sets it before initUI, and
	 * createWidget, deleteWidget and cancelChanges read it again.
	 */
	private WidgetUIEventDisplay display;
	/**
	 * Receives created, deleted and cancelled widgets; initUI casts its parent to JFrame for the
	 * image list dialog, so it must be set before initUI runs.
	 */
	private WidgetUIEventSource event;

	private JTextField tf_ExportTo;
	private SpinnerNumberModel numObjectsSpinnerModel;
	private JSpinner numObjectsSpinner;
	private JPanel tracksPanel;
	private JComboBox<XYAnalysis.Tracks> combo_Tracks;
	private JComboBox<XYAnalysis.Displays> combo_Displays;
	private JButton btn_DefineFrames;
	private JButton btnDisplaySettings;

	private OrderedImageList imageList;
	/**
	 * Per-frame tracker locations shown in tracksPanel and passed to the built widget;
	 * decorateTracksPanel and restoreState replace the whole list.
	 */
	private List<ObjectTrackerLocation> trackedLocations;
	/**
	 * Stays null until restoreState finds settings on the widget or the Settings button is first
	 * pressed; createWidget copies its values only when it is non-null.
	 */
	private DisplaySettings settings;
	/**
	 * Names Object_0 up to Object_{n-1} for the current object count, rebuilt by each
	 * decorateTracksPanel pass that gets past its early returns.
	 */
	private String[] allObjects;
	private JTextArea textArea_Instructions;
	private JTextArea textArea_Hints;
	private JScrollPane hints_Scroll_Wrapper;
	private JScrollPane instruction_Scroll_Wrapper;

	/**
	 * Step time stored on the widget, kept as the reciprocal of the image list's frame interval: a
	 * step of 0.5 pairs with an interval of 2.0.
	 */
	private double frameInterval = 60000.0;
	private DisplaySettingsForm displaySettingsForm;

	/**
	 * Regex matching any single character that is not an ASCII letter or digit; exportDefaultName
	 * replaces each match with an underscore.
	 */
	private static final String SAFE_NAME_PATTERN = "[^A-Za-z0-9]";
	private String pageID;
	/**
	 * The widget as it was when the form opened; Cancel re-sends it, and decorateTracksPanel reads
	 * its saved track locations.
	 */
	private XYAnalysis snapShotWidget;

	/**
	 * Creates the image list first because the Select Frames listener and restoreState use it; the
	 * cast throws ClassCastException if the event parent is not a JFrame.
	 */
	private void initUI() {
		imageList = new OrderedImageList((JFrame) event.getParent());
		setLayout(new BorderLayout(0, 0));
		{
			JPanel contentPanel = new JPanel();
			GridBagLayout gbl_contentPanel = new GridBagLayout();
			// Nine real columns plus a zero-width trailing one; rows 0 to 2 hold controls and text
			// areas, and row 3 takes the extra height for the tracks list because it has the only
			// nonzero row weight.
			gbl_contentPanel.columnWidths = new int[] { 75, 75, 70, 75, 100,
					60, 100, 75, 100, 0 };
			gbl_contentPanel.rowHeights = new int[] { 23, 20, 0, 0, 0 };
			gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
					0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
			gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0,
					Double.MIN_VALUE };
			contentPanel.setLayout(gbl_contentPanel);
			{
				btn_DefineFrames = new JButton("Select Frames");

				GridBagConstraints gbc_btnDefine = new GridBagConstraints();
				gbc_btnDefine.fill = GridBagConstraints.HORIZONTAL;
				gbc_btnDefine.insets = new Insets(0, 0, 5, 5);
				gbc_btnDefine.gridx = 0;
				gbc_btnDefine.gridy = 0;
				contentPanel.add(btn_DefineFrames, gbc_btnDefine);
			}
			{
				JLabel lblNumberOfObjects = new JLabel("# of Objects:");
				GridBagConstraints gbc_lblNumberOfObjects = new GridBagConstraints();
				gbc_lblNumberOfObjects.anchor = GridBagConstraints.EAST;
				gbc_lblNumberOfObjects.insets = new Insets(0, 0, 5, 5);
				gbc_lblNumberOfObjects.gridx = 1;
				gbc_lblNumberOfObjects.gridy = 0;
				contentPanel.add(lblNumberOfObjects, gbc_lblNumberOfObjects);
			}
			{
				Integer value = new Integer(1);
				Integer min = new Integer(1);
				Integer max = new Integer(100);
				Integer step = new Integer(1);
				numObjectsSpinnerModel = new SpinnerNumberModel(value, min, max,
						step);
				numObjectsSpinner = new JSpinner(numObjectsSpinnerModel);

				GridBagConstraints gbc_textNumberOfObjects = new GridBagConstraints();
				gbc_textNumberOfObjects.weightx = 1.0;
				gbc_textNumberOfObjects.insets = new Insets(0, 0, 5, 5);
				gbc_textNumberOfObjects.fill = GridBagConstraints.BOTH;
				gbc_textNumberOfObjects.gridx = 2;
				gbc_textNumberOfObjects.gridy = 0;
				contentPanel.add(numObjectsSpinner, gbc_textNumberOfObjects);
			}
			{
				JLabel lblExportsTo = new JLabel("Exports To:");
				GridBagConstraints gbc_lblExportsTo = new GridBagConstraints();
				gbc_lblExportsTo.anchor = GridBagConstraints.EAST;
				gbc_lblExportsTo.insets = new Insets(0, 0, 5, 5);
				gbc_lblExportsTo.gridx = 3;
				gbc_lblExportsTo.gridy = 0;
				contentPanel.add(lblExportsTo, gbc_lblExportsTo);
			}
			{
				tf_ExportTo = new JTextField();
				GridBagConstraints gbc_textExportTo = new GridBagConstraints();
				gbc_textExportTo.weightx = 1.0;
				gbc_textExportTo.insets = new Insets(0, 0, 5, 5);
				gbc_textExportTo.fill = GridBagConstraints.BOTH;
				gbc_textExportTo.gridx = 4;
				gbc_textExportTo.gridy = 0;
				contentPanel.add(tf_ExportTo, gbc_textExportTo);
				tf_ExportTo.setColumns(10);
			}
			{
				JLabel lblTracks = new JLabel("Tracks:");
				GridBagConstraints gbc_lblTracks = new GridBagConstraints();
				gbc_lblTracks.anchor = GridBagConstraints.EAST;
				gbc_lblTracks.insets = new Insets(0, 0, 5, 5);
				gbc_lblTracks.gridx = 5;
				gbc_lblTracks.gridy = 0;
				contentPanel.add(lblTracks, gbc_lblTracks);
			}
			{
				combo_Tracks = new JComboBox<XYAnalysis.Tracks>();
				GridBagConstraints gbc_tracks = new GridBagConstraints();
				gbc_tracks.weightx = 1.0;
				gbc_tracks.insets = new Insets(0, 0, 5, 5);
				gbc_tracks.fill = GridBagConstraints.BOTH;
				gbc_tracks.gridx = 6;
				gbc_tracks.gridy = 0;
				contentPanel.add(combo_Tracks, gbc_tracks);
			}
			{
				JLabel lblDisplays = new JLabel("Displays:");
				GridBagConstraints gbc_lblDisplays = new GridBagConstraints();
				gbc_lblDisplays.anchor = GridBagConstraints.EAST;
				gbc_lblDisplays.insets = new Insets(0, 0, 5, 5);
				gbc_lblDisplays.gridx = 7;
				gbc_lblDisplays.gridy = 0;
				contentPanel.add(lblDisplays, gbc_lblDisplays);
			}
			{
				combo_Displays = new JComboBox<XYAnalysis.Displays>();
				GridBagConstraints gbc_displays = new GridBagConstraints();
				gbc_displays.weightx = 1.0;
				gbc_displays.insets = new Insets(0, 0, 5, 0);
				gbc_displays.fill = GridBagConstraints.BOTH;
				gbc_displays.gridx = 8;
				gbc_displays.gridy = 0;
				contentPanel.add(combo_Displays, gbc_displays);
			}
			{
				btnDisplaySettings = new JButton("Settings");

				GridBagConstraints gbc_btnDisplaySettings = new GridBagConstraints();
				gbc_btnDisplaySettings.fill = GridBagConstraints.HORIZONTAL;
				gbc_btnDisplaySettings.insets = new Insets(0, 0, 5, 5);
				gbc_btnDisplaySettings.gridx = 0;
				gbc_btnDisplaySettings.gridy = 1;
				contentPanel.add(btnDisplaySettings, gbc_btnDisplaySettings);
			}
			{
				JLabel lblInstructions = new JLabel("Instructions:");
				GridBagConstraints gbc_lblInstructions = new GridBagConstraints();
				gbc_lblInstructions.anchor = GridBagConstraints.EAST;
				gbc_lblInstructions.insets = new Insets(0, 0, 5, 5);
				gbc_lblInstructions.gridx = 1;
				gbc_lblInstructions.gridy = 1;
				contentPanel.add(lblInstructions, gbc_lblInstructions);
			}
			{
				textArea_Instructions = new JTextArea();
				GridBagConstraints gbc_textArea_Instructions = new GridBagConstraints();
				gbc_textArea_Instructions.weighty = 0.1;
				gbc_textArea_Instructions.weightx = 1.0;
				// Spans columns 2 to 4 and rows 1 to 2, matching the hint area, which spans
				// columns 6 to 8.
				gbc_textArea_Instructions.gridwidth = 3;
				gbc_textArea_Instructions.gridheight = 2;
				gbc_textArea_Instructions.insets = new Insets(0, 0, 5, 5);
				gbc_textArea_Instructions.fill = GridBagConstraints.BOTH;
				gbc_textArea_Instructions.gridx = 2;
				gbc_textArea_Instructions.gridy = 1;
				textArea_Instructions.setLineWrap(true);
				instruction_Scroll_Wrapper = new JScrollPane(
						textArea_Instructions);
				contentPanel.add(instruction_Scroll_Wrapper,
						gbc_textArea_Instructions);

			}
			{
				JLabel lblHint = new JLabel("Hint:");
				GridBagConstraints gbc_lblHint = new GridBagConstraints();
				gbc_lblHint.anchor = GridBagConstraints.EAST;
				gbc_lblHint.insets = new Insets(0, 0, 5, 5);
				gbc_lblHint.gridx = 5;
				gbc_lblHint.gridy = 1;
				contentPanel.add(lblHint, gbc_lblHint);
			}
			{
				textArea_Hints = new JTextArea();
				GridBagConstraints gbc_textArea_Hints = new GridBagConstraints();
				gbc_textArea_Hints.weighty = 0.1;
				gbc_textArea_Hints.weightx = 1.0;
				gbc_textArea_Hints.gridwidth = 3;
				gbc_textArea_Hints.gridheight = 2;
				gbc_textArea_Hints.insets = new Insets(0, 0, 5, 0);
				gbc_textArea_Hints.fill = GridBagConstraints.BOTH;
				gbc_textArea_Hints.gridx = 6;
				gbc_textArea_Hints.gridy = 1;
				textArea_Hints.setLineWrap(true);
				hints_Scroll_Wrapper = new JScrollPane(textArea_Hints);
				contentPanel.add(hints_Scroll_Wrapper, gbc_textArea_Hints);
			}
			{
				tracksPanel = new JPanel();
				JScrollPane scrollPane = new JScrollPane(tracksPanel);
				// Scrolls ten pixels per unit step rather than the default.
				scrollPane.getVerticalScrollBar().setUnitIncrement(10);

				// Zero rows with one column makes each added frame panel a new full-width row.
				tracksPanel.setLayout(new GridLayout(0, 1, 0, 0));
				GridBagConstraints gbc_scrollPane = new GridBagConstraints();
				gbc_scrollPane.weighty = 1.0;
				gbc_scrollPane.weightx = 1.0;
				gbc_scrollPane.gridwidth = 9;
				gbc_scrollPane.fill = GridBagConstraints.BOTH;
				gbc_scrollPane.gridx = 0;
				gbc_scrollPane.gridy = 3;
				contentPanel.add(scrollPane, gbc_scrollPane);
			}
			// The combos are filled before setUpListeners attaches their action listeners, so
			// adding the first item, which selects it, does not trigger decorateTracksPanel.
			for (XYAnalysis.Tracks item : XYAnalysis.Tracks.values()) {
				combo_Tracks.addItem(item);
			}
			for (XYAnalysis.Displays item : XYAnalysis.Displays.values()) {
				combo_Displays.addItem(item);
			}
			setUpListeners();

			this.add(contentPanel, BorderLayout.CENTER);
		}
		this.add(this.createButtonsPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Connects every control that affects the frame layout to decorateTracksPanel; the listeners
	 * read fields when they fire, so they see whatever restoreState has loaded by then.
	 */
	private void setUpListeners() {
		{
			btn_DefineFrames.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					imageList.setVisible(true);
				}
			});
			// Fires when the image list's file paths change: the panel is rebuilt for the new
			// frames and the step time becomes the reciprocal of the list's interval, so an
			// interval of 4.0 gives 0.25.
			imageList.addPropertyChangeListener("filePath",
					new PropertyChangeListener() {
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							decorateTracksPanel();
							frameInterval = 1.0 / (imageList
									.getFrameInterval());
						}

					});
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					decorateTracksPanel();
				}
			};
			btnDisplaySettings.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Settings are created lazily, and each press opens a new dialog on the same
					// settings object, so edits accumulate until createWidget reads them.
					if (settings == null) {
						settings = new DisplaySettings();
					}
					displaySettingsForm = new DisplaySettingsForm(settings);
					displaySettingsForm.show();

				}
			});
			combo_Tracks.addActionListener(listener);
			combo_Displays.addActionListener(listener);
			numObjectsSpinnerModel.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					decorateTracksPanel();
				}
			});
		}
	}

	/**
	 * Builds a fallback export name: the page id with each non-alphanumeric character turned into
	 * an underscore, then a dash and the widget position. Page id "page 1.a" at position 3 gives
	 * "page_1_a-3". It needs pageID and snapShotWidget, which getFormPanel sets first.
	 */
	public void exportDefaultName(WidgetUIEventSource event) {
		tf_ExportTo.setText(String.format("%s-%d",
				pageID.replaceAll(SAFE_NAME_PATTERN, "_"),
				snapShotWidget.getWidgetPosition()));
	}

	/**
	 * Rebuilds tracksPanel and trackedLocations from the current frames, track type and object
	 * count; it returns without change when no frames are selected or no track type is chosen.
	 */
	private void decorateTracksPanel() {
		List<String> fileList = imageList.getFilePaths();
		XYAnalysis.Tracks tracks = (XYAnalysis.Tracks) combo_Tracks
				.getSelectedItem();
		if (fileList.isEmpty() || tracks == null) {
			return;
		}
		int numOfObj = 0;
		try {
			numOfObj = ((Integer) numObjectsSpinnerModel.getValue()).intValue();
		} catch (NumberFormatException e) {
			ErrorHandler.handleUserError(this, "Invalid input for # of Object: "
					+ e.getMessage());
			return;
		}

		if (numOfObj == 0) {
			return;
		}
		// A count of 3 yields Object_0, Object_1 and Object_2.
		allObjects = new String[numOfObj];
		for (int i = 0; i < numOfObj; i++) {
			allObjects[i] = createObjectName(i);
		}

		// Only the multi-circle track types let the user type into the spinner's text field; other
		// types make that field read-only.
		if (tracks == XYAnalysis.Tracks.MULTI_CIRCLE
				|| tracks == XYAnalysis.Tracks.MULTI_CIRCLE_SEQ) {
			((JSpinner.DefaultEditor) numObjectsSpinner.getEditor())
					.getTextField().setEditable(true);
		} else {
			((JSpinner.DefaultEditor) numObjectsSpinner.getEditor())
					.getTextField().setEditable(false);
		}

		// free-form tracks get a single location and no per-frame panels

		if ((tracks == XYAnalysis.Tracks.ANY)
				|| (tracks == XYAnalysis.Tracks.MULTI_ANY)
				|| (tracks == XYAnalysis.Tracks.MULTI_ANY_SEQ)) {
			// Free-form types keep one blank location whatever the frame count, and the early
			// return leaves the frame area empty while keeping the allObjects names just built.
			trackedLocations = new ArrayList<ObjectTrackerLocation>();
			trackedLocations.add(new ObjectTrackerLocation());
			tracksPanel.removeAll();
			validate();
			repaint();
			return;
		}

		tracksPanel.removeAll();
		// Starts from the snapshot's saved locations rather than from the trackedLocations field.
		trackedLocations = snapShotWidget.getTrack_locations(false);

		if (trackedLocations == null || trackedLocations.isEmpty()) {
			// With nothing saved, one blank location is made per frame, so each frame index below
			// finds an entry.
			trackedLocations = new ArrayList<ObjectTrackerLocation>(
					fileList.size());
			for (int i = 0; i < fileList.size(); i++) {
				ObjectTrackerLocation obj = new ObjectTrackerLocation();
				trackedLocations.add(obj);
			}
		}

		// Pairs frame i with saved location i, or appends a new one with F set to i when the list
		// is shorter. With 3 frames and 1 saved location, index 0 is reused and indexes 1 and 2
		// are appended, leaving 3 entries. Entries beyond the frame count are left untouched.
		for (int i = 0; i < fileList.size(); i++) {
			JPanel framePanel = new JPanel();
			Border etched = new EtchedBorder(EtchedBorder.LOWERED,
					new Color(0, 206, 209), new Color(0, 128, 128));
			framePanel.setBorder(new TitledBorder(etched, "Frame: " + i, TitledBorder.CENTER, TitledBorder.TOP));
			framePanel.setLayout(new GridLayout(0, 1));
			ObjectTrackerLocation trackerObj;
			if (i < trackedLocations.size()) {
				trackerObj = trackedLocations.get(i);
			} else {
				trackerObj = null;
			}
			ObjectTrackerLocation loc = new ObjectTrackerLocation();
			if (trackerObj != null) {
				loc = trackerObj;
			} else {
				loc.setF(i);
				trackedLocations.add(loc);
			}
			// Sizes each location's coordinate arrays to the current object count, for reused and
			// new locations alike.
			loc.createCoordArrays(numOfObj);

			// add a tracker
			TrackerLocationsPanel locPanel = new TrackerLocationsPanel(loc,
					tracks);
			framePanel.add(locPanel);

			trackerObj = loc;
			this.tracksPanel.add(framePanel);
		}
		UIHelper.refreshComponent(this);
		return;
	}

	private String createObjectName(int seq) {
		return new StringBuilder("Object_").append(seq).toString();// "Object_0"
	}

	/**
	 * Only a Cancel button is added here; saving happens through saveWidget and mouseExited.
	 */
	private JPanel createButtonsPanel() {
		// Creates the cancel button
		// Adds functionality to it via an action listener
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

	/**
	 * Builds a new XYAnalysis at the displayed page and position from the current controls and
	 * passes it to event.createWidget with true.
	 */
	private void createWidget() {
		XYAnalysis a = new XYAnalysis(display.getPosition(),
				display.getParentPage());
		// Enum names are stored in lowercase, so MULTI_CIRCLE becomes "multi_circle"; restoreState
		// uppercases them back.
		String displays = ((XYAnalysis.Displays) combo_Displays
				.getSelectedItem()).name().toLowerCase(Locale.ROOT);
		String tracks = ((XYAnalysis.Tracks) combo_Tracks.getSelectedItem())
				.name().toLowerCase(Locale.ROOT);

		a.setTracks(tracks);
		a.setStep_time(frameInterval);
		a.setDisplays(displays);
		a.setExports_to(tf_ExportTo.getText());
		a.setFrames(imageList.getFilePaths());
		a.safeNameFrames();
		a.setInstructions(textArea_Instructions.getText());
		a.setInstructionLocation("top");
		a.setHint(textArea_Hints.getText());
		// Only the multi-circle types take the spinner's count; every other type records one
		// object.
		if (XYAnalysis.Tracks.CIRCLE.equalsString(tracks)) {
			a.setTrack_locations(trackedLocations);
			a.setNumObjects(1);
		} else if (XYAnalysis.Tracks.MULTI_CIRCLE.equalsString(tracks)
				|| XYAnalysis.Tracks.MULTI_CIRCLE_SEQ.equalsString(tracks)) {
			a.setTrack_locations(trackedLocations);
			a.setNumObjects((Integer) numObjectsSpinnerModel.getValue());
		} else {
			a.setTrack_locations(trackedLocations);
			a.setNumObjects(1);
		}
		a.setAllObjects(allObjects);
		a.setDisplaySettings(settings);
		a.setPlaceHolder(false);
		// Each display value is also copied onto the widget's own fields, but only when settings
		// exist; otherwise those fields keep whatever the new XYAnalysis starts with.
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
		// The widget is marked initialized only when getFiles returns a non-empty list.
		if (!a.getFiles().isEmpty()) {
			a.setInitialized(true);
		}

		event.createWidget(a, display.getParentPage(), display.getPosition(),
				true);
	}

	/**
	 * Uses display, so it is valid only after getFormPanel has run.
	 */
	public void deleteWidget() {
		// Deletes the widget
		event.deleteWidget(display.getParentPage(), display.getPosition());
	}

	/**
	 * Must be the first call on a new form: it sets display, event and pageID, which initUI and
	 * every later method read, and then loads the displayed widget.
	 */
	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display,
			WidgetUIEventSource event) {
		this.display = display;
		this.event = event;
		this.pageID = display.getParentPage();
		this.initUI();
		this.addMouseListener(this);

		// The snapshot is assigned before restoreState because the spinner and combo listeners
		// fired during the restore call decorateTracksPanel, which reads it; the cast requires the
		// displayed widget to be an XYAnalysis.
		snapShotWidget = (XYAnalysis) display.getWidget();
		String defaultExport = snapShotWidget.getId();
		if (snapShotWidget.getExportsTo() != null
				&& !snapShotWidget.getExportsTo().isEmpty()) {// don't override if
															// already existing
			tf_ExportTo.setText(snapShotWidget.getExportsTo());
		} else {
			snapShotWidget.setExportsTo(defaultExport); // refill in
			tf_ExportTo.setText(defaultExport);
		}
		// restoreState writes the export field again from the widget's getExportsTo, so the empty
		// check below is the last fallback, through exportDefaultName.
		restoreState(snapShotWidget);

		if (tf_ExportTo.getText().equals("")) {
			exportDefaultName(event);
		}

		return this;
	}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		// No preview is offered; callers receive null.
		return null;
	}

	@Override
	public boolean saveWidget() {
		// Always reports success, since createWidget returns no failure result.
		this.createWidget();
		return true;
	}

	@Override
	public boolean restoreState(Widget widget) {
		if (widget == null) {
			return false;
		}
		// Throws ClassCastException for any widget that is not an XYAnalysis.
		XYAnalysis aw = (XYAnalysis) widget;
		String tracks = aw.getTracks();
		String displays = aw.getDisplays();
		// Stored names are lowercase, so they are uppercased to match the enum constants; missing
		// values default to ANY and POINT, and an unknown name makes valueOf throw
		// IllegalArgumentException.
		tracks = tracks != null ? tracks.toUpperCase(Locale.ROOT)
				: XYAnalysis.Tracks.ANY.name();
		displays = displays != null ? displays.toUpperCase(Locale.ROOT)
				: XYAnalysis.Displays.POINT.name();

		int numOfObj = aw.getNumObjects();
		// Setting the spinner and the combos can fire their listeners, so decorateTracksPanel may
		// run here with partly restored state; the call at the end runs it again once every field
		// is loaded.
		numObjectsSpinnerModel.setValue(numOfObj);
		numObjectsSpinner.setValue(numOfObj);
		combo_Displays.setSelectedItem(XYAnalysis.Displays.valueOf(displays));
		combo_Tracks.setSelectedItem(XYAnalysis.Tracks.valueOf(tracks));
		frameInterval = aw.getStep_time();
		tf_ExportTo.setText(aw.getExportsTo());
		imageList.restoreState(aw.getFiles());
		// The image list takes the reciprocal of the step time: a step of 0.5 gives an interval of
		// 2.0, and a step of 0 gives infinity.
		imageList.setFrameInterval(1.0 / frameInterval);
		textArea_Instructions.setText(aw.getInstructions());
		textArea_Hints.setText(aw.getHint());
		trackedLocations = aw.getTrack_locations(false);
		// A copy, so the Display Settings dialog leaves the snapshot as it was for Cancel.
		settings = aw.getDisplaySettings() == null ? null : new DisplaySettings(aw.getDisplaySettings());
		decorateTracksPanel();

		return true;
	}

	/**
	 * Discards edits by sending the snapshot taken when the form opened back to the event source,
	 * then cancelling at the same page and position.
	 */
	@Override
	public void cancelChanges() {
		// resets the form to what it was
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

	/**
	 * Each time the pointer leaves the form, the widget is rebuilt from the controls and sent to
	 * the event source, so edits are pushed without an explicit save.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		this.createWidget();
		// save our widget in the backend
	}
}
