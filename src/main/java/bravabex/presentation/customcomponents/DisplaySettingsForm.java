/*
 * Builds and runs a Swing window that edits a shared DisplaySettings object. The constructor
 * copies the five colors out of the settings into fields, builds a two-column grid of labels and
 * controls, then fills the controls from the settings. The color buttons change only those local
 * color fields. Ok calls saveState, which writes the text fields, check boxes, combo selections
 * and local colors back into the same settings object, and then hides the frame. Cancel only hides
 * it, and show must be called to display the window.
 */
package bravabex.presentation.customcomponents;

import bravabex.Application;
import bravabex.exceptions.ErrorHandler;
import bravabex.models.widgets.helpers.DisplaySettings;
import bravabex.models.widgets.helpers.DisplaySettings.ArrowOptions;
import bravabex.util.UIHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DisplaySettingsForm {
	/**
	 * Created in initUI and only hidden, never disposed, by Ok and Cancel, so the same form can be
	 * shown again through show.
	 */
	private JFrame mainFrame;
	private JPanel mainPanel;
	/**
	 * The caller's own object: saveState mutates it in place, so any other holder of this
	 * reference sees the new values after Ok.
	 */
	private DisplaySettings settings;
	private JTextField txtfPointSize, txtfLineWidth, txtfHorizLineLength;
	private JButton btnColor, btnClickColor, btnErrorColor, btnOk, btnCancel;
	private JCheckBox chkScale;
	private JTextField txtScaleUnit;
	private JCheckBox chkChangeOrigin;
	private JCheckBox chkHideTime;
	private JComboBox<String> cbxScrubLoc;
	private JButton btnTimeTextColor;
	private JButton btnTimeBgColor;
	private JComboBox<ArrowOptions> cbxArrowOptions;

	// Plotting colors
	private Color successfulClickColor;
	/**
	 * Along with successfulClickColor, these hold the colors being edited; a color reaches
	 * settings only in saveState.
	 */
	private Color lastClickColor;
	private Color errorClickColor;

	// Scrub bar colors
	private Color timeTextColor;
	private Color timeBgColor;

	/**
	 * The colors are copied before initUI, and restoreState runs after it because it writes into
	 * controls that initUI creates; calling it earlier would throw NullPointerException.
	 */
	public DisplaySettingsForm(DisplaySettings settings) {
		this.settings = settings;
		this.successfulClickColor = settings.getColor();
		this.lastClickColor = settings.getClickColor();
		this.errorClickColor = settings.getErrorColor();
		this.timeTextColor = settings.getTimeTextColor();
		this.timeBgColor = settings.getTimeBgColor();

		initUI();
		restoreState();
	}

	/**
	 * Each row puts a label in column 0 anchored EAST and its control in column 1 anchored WEST.
	 * gridy is incremented only after the control, so both share a row. One constraints object is
	 * reused because GridBagLayout copies the constraints on each add.
	 */
	private void initUI() {
		mainFrame = new JFrame("Display Settings");

		mainPanel = new JPanel();
		mainPanel.setPreferredSize(new Dimension(330, 565));
		GridBagLayout gbl = new GridBagLayout();
		// Extra width is shared 1 to 1.5 between the label column and the control column.
		gbl.columnWeights = new double[] {1,1.5};
		mainPanel.setLayout(gbl);
		// Row counter: rows 0 to 13 hold the fourteen settings rows, and the button panel takes
		// row 14.
		int gridy = 0;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.weightx = 1;
		gbc.weighty = 1;

		JLabel lblPointSize = new JLabel("Point size:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblPointSize, gbc);
		
		// The initial text is a placeholder; restoreState replaces it with the stored value as
		// soon as the constructor finishes.
		txtfPointSize = new JTextField("1.5", 4);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(txtfPointSize, gbc);
		
		JLabel lblColor = new JLabel("Successful click color:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblColor, gbc);
		
		// The blank text gives the button a visible width, and its background shows the color.
		// setOpaque lets that background be painted.
		btnColor = new JButton("    ");
		btnColor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = chooseColor();
				// chooseColor returns null when the dialog is cancelled, and the early return
				// keeps the previous color.
				if (color == null) return;
				successfulClickColor = color;
				btnColor.setOpaque(true);
				btnColor.setBackground(successfulClickColor);
			}
		});
		btnColor.setOpaque(true);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(btnColor, gbc);
		
		JLabel lblClickColor = new JLabel("Latest click color:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblClickColor, gbc);
		
		btnClickColor = new JButton("    ");
		btnClickColor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = chooseColor();
				if (color == null) return;
				lastClickColor = color;
				btnClickColor.setOpaque(true);
				btnClickColor.setBackground(lastClickColor);
			}
		});
		btnClickColor.setOpaque(true);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(btnClickColor, gbc);
		
		JLabel lblErrorColor = new JLabel("Click error/warning color:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblErrorColor, gbc);
		
		btnErrorColor = new JButton("    ");
		btnErrorColor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = chooseColor();
				if (color == null) return;
				errorClickColor = color;
				btnErrorColor.setOpaque(true);
				btnErrorColor.setBackground(errorClickColor);
			}
		});
		btnErrorColor.setOpaque(true);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(btnErrorColor, gbc);

		JLabel lblLineWidth = new JLabel("Line width:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblLineWidth, gbc);
		
		txtfLineWidth = new JTextField("1.5", 4);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(txtfLineWidth, gbc);
		
		JLabel lblHorizLineWidth = new JLabel("Horizontal line width:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblHorizLineWidth, gbc);
		
		txtfHorizLineLength = new JTextField("50", 4);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(txtfHorizLineLength, gbc);
		
		JLabel lblScale = new JLabel("Scale:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblScale, gbc);
		
		chkScale = new JCheckBox();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(chkScale, gbc);
		
		JLabel lblScaleUnit = new JLabel("Scale unit:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblScaleUnit, gbc);
		
		txtScaleUnit = new JTextField("50", 4);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(txtScaleUnit, gbc);
		
		JLabel lblChangeOrigin = new JLabel("Changeable origin:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblChangeOrigin, gbc);
		
		chkChangeOrigin = new JCheckBox();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(chkChangeOrigin, gbc);
		
		final JLabel lblHideTime = new JLabel("Hide time:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblHideTime, gbc);
		
		chkHideTime = new JCheckBox();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(chkHideTime, gbc);
		
		JLabel lblScrubLoc = new JLabel("Controls location:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblScrubLoc, gbc);
		
		// Item order matters: indexes 0 and 1 are exchanged with settings through
		// getScrubBarLocationIndex and setScrubBarLocationFromIndex, so reordering or inserting
		// items changes what each index means.
		cbxScrubLoc = new JComboBox<>();
		cbxScrubLoc.addItem("Overlay image");
		cbxScrubLoc.addItem("Below image");
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(cbxScrubLoc, gbc);
		
		JLabel lblTimeTextColor = new JLabel("Time text color:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblTimeTextColor, gbc);
		
		btnTimeTextColor = new JButton("    ");
		btnTimeTextColor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = chooseColor();
				if (color == null) return;
				timeTextColor = color;
				btnTimeTextColor.setOpaque(true);
				btnTimeTextColor.setBackground(timeTextColor);
			}
		});
		btnTimeTextColor.setOpaque(true);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(btnTimeTextColor, gbc);
		
		JLabel lblTimeBgColor = new JLabel("Time background color:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblTimeBgColor, gbc);
		
		btnTimeBgColor = new JButton("    ");
		btnTimeBgColor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = chooseColor();
				if (color == null) return;
				timeBgColor = color;
				btnTimeBgColor.setOpaque(true);
				btnTimeBgColor.setBackground(timeBgColor);
			}
		});
		btnTimeBgColor.setOpaque(true);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(btnTimeBgColor, gbc);

		JLabel lblArrowOptions = new JLabel("Line arrows:");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = gridy;
		mainPanel.add(lblArrowOptions, gbc);

		// The combo holds every ArrowOptions constant in declaration order, and restoreState
		// selects the entry equal to the stored value.
		cbxArrowOptions = new JComboBox<>(ArrowOptions.values());
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		mainPanel.add(cbxArrowOptions, gbc);
		
		// Ok goes in column 0 anchored EAST and Cancel in column 1 anchored WEST, so Ok appears on
		// the left even though it is added second. The insets and weights carried over from the
		// rows above still apply.
		JPanel buttonPanel = new JPanel();
		GridBagLayout btnLayout = new GridBagLayout();
		btnLayout.columnWeights = new double[] {1,1.8};
		buttonPanel.setLayout(btnLayout);
		btnCancel = new JButton("Cancel");
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		buttonPanel.add(btnCancel, gbc);
		btnOk = new JButton("Ok");
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		buttonPanel.add(btnOk, gbc);
		gbc.anchor = GridBagConstraints.CENTER;
		// gridwidth is set only after both buttons are added, so only the nested panel spans the
		// two columns.
		gbc.gridwidth = 2;
		gbc.gridx = 0;
		gbc.gridy = gridy++;
		mainPanel.add(buttonPanel, gbc);

		btnCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides the frame without saving. Typed values and chosen colors stay in the
				// controls and color fields until restoreState is run again.
				mainFrame.setVisible(false);
			}
		});
		btnOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Settings are written before the frame is hidden.
				saveState();
				mainFrame.setVisible(false);
			}
		});

		mainFrame.add(mainPanel);
	}
	
	private Color chooseColor() {
		// The dialog always opens on white, not on the button's current color. It returns null
		// when the user cancels.
		Color newColor = JColorChooser.showDialog(mainPanel, "Choose Line Color", java.awt.Color.WHITE);
		return newColor;
	}
	
	/**
	 * Numbers become text by string concatenation; for example, point size 1.5 becomes "1.5" and a
	 * horizontal length of 50 becomes "50". The buttons are painted from the local color fields,
	 * not from settings.
	 */
	public void restoreState() {
		txtfPointSize.setText("" + settings.getPointSize());
		txtfLineWidth.setText("" + settings.getLineWidth());
		txtfHorizLineLength.setText("" + settings.getHorizLineLength());
		btnColor.setBackground(successfulClickColor);
		btnClickColor.setBackground(lastClickColor);
		btnErrorColor.setBackground(errorClickColor);
		chkScale.setSelected(settings.isScaled());
		txtScaleUnit.setText("" + settings.getScaleUnit());
		chkChangeOrigin.setSelected(settings.isChangeOrigin());
		chkHideTime.setSelected(settings.isHideTime());
		// JComboBox throws IllegalArgumentException for an index below -1 or at least 2, and -1
		// clears the selection.
		cbxScrubLoc.setSelectedIndex(settings.getScrubBarLocationIndex());
		btnTimeTextColor.setBackground(timeTextColor);
		btnTimeBgColor.setBackground(timeBgColor);
		cbxArrowOptions.setSelectedItem(settings.getArrowOptions());
	}
	
	/**
	 * The three numeric fields are parsed in order inside one try block, and the first failure
	 * stops the remaining ones. For example, point size "2" and line width "abc" save the point
	 * size but skip both the line width and the horizontal length. An empty field is skipped and
	 * keeps its old value. Everything after the catch is still saved.
	 */
	public void saveState() {
		try {
			if (!txtfPointSize.getText().equals(""))
				settings.setPointSize(Double.parseDouble(txtfPointSize.getText()));
			if (!txtfLineWidth.getText().equals(""))
				settings.setLineWidth(Double.parseDouble(txtfLineWidth.getText()));
			if (!txtfHorizLineLength.getText().equals(""))
				settings.setHorizLineLength(Integer.parseInt(txtfHorizLineLength.getText()));
		} catch(NumberFormatException e) {
			// The parse message is shown against the application's main frame, not against this
			// form's window.
			ErrorHandler.handleUserError(
					Application.getInstance().getGui().getFrame(),
					e.getMessage());
		}
		settings.setColor(successfulClickColor);
		settings.setClickColor(lastClickColor);
		settings.setErrorColor(errorClickColor);
		settings.setScaled(chkScale.isSelected());
		// The scale unit is passed as raw text without parsing, so no number check happens here.
		settings.setScaleUnit(txtScaleUnit.getText());
		settings.setChangeOrigin(chkChangeOrigin.isSelected());
		settings.setHideTime(chkHideTime.isSelected());
		settings.setScrubBarLocationFromIndex(cbxScrubLoc.getSelectedIndex());
		settings.setTimeTextColor(timeTextColor);
		settings.setTimeBgColor(timeBgColor);
		// The combo only holds ArrowOptions constants, so the cast matches its items.
		settings.setArrowOptions((ArrowOptions) cbxArrowOptions.getSelectedItem());
	}
	
	/**
	 * pack sizes the frame around the panel's 330 by 565 preferred size. It runs before centering
	 * so that setLocationRelativeTo(null) centers the final size on the screen.
	 */
	public void show() {
		mainFrame.pack();
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
		// Runs after the frame is visible and given its size.
		UIHelper.refreshComponent(mainFrame);
	}
}
