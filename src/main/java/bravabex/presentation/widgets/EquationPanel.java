/*
 * A Swing row for editing one plotted line: a name field, X and Y equation fields, a drop-down of
 * import sources and a Settings button. Document listeners copy each field's text into lineName,
 * xEquation and yEquation on every edit, so the getters return what is on screen without touching
 * the components. The drop-down is filled once, in create, from the exportsTo value of every
 * Analysis widget on every page of the vignette reached through the event source. The graph
 * getters delegate to a GraphSettings object, which the second constructor, setSettings or the
 * Settings button supplies.
 */
package bravabex.presentation.widgets;

import bravabex.models.Page;
import bravabex.models.widgets.Analysis;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.GraphSettings;
import bravabex.presentation.customcomponents.GraphSettingsForm;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EquationPanel extends JPanel {

	public enum INDICES {
		FRAME, X_Position, Y_Position, TIME
	};

	private static final long serialVersionUID = 1L;
	protected JTextField lineNameField;
	protected JCheckBox velocityCxBx;
	protected JTextField xEquationField;
	protected JTextField yEquationField;
	protected JButton indicesButton;
	protected JButton settingsButton;
	protected GraphSettingsForm graphSettingsForm;
	/**
	 * Used by create to reach the vignette's pages, so both constructors assign it before calling
	 * create.
	 */
	private WidgetUIEventSource event;
	protected String lineName;
	protected String xEquation;
	protected String yEquation;

	/**
	 * Name of the Analysis export this line reads from; setImportsFrom stores an empty string as
	 * null, so null means no source.
	 */
	protected String importsFrom;

	protected GraphSettings settings;
	protected ArrayList<Point> coordinates;

	private JComboBox<String> cbxImportsFrom;

	/**
	 * Starts with an empty name and equations, no settings and no saved source, so create falls
	 * back to the first listed source, or to null when none exist.
	 */
	public EquationPanel(WidgetUIEventSource event) {
		this.event = event;
		lineName = "";
		xEquation = "";
		yEquation = "";

		create();
	}

	/**
	 * Fields are assigned before create because create builds the text fields and the drop-down
	 * selection from them.
	 */
	public EquationPanel(String lineName, String xEquation, String yEquation, GraphSettings settings, String importsFrom,
			WidgetUIEventSource event) {
		this.event = event;
		this.lineName = lineName;
		this.xEquation = xEquation;
		this.yEquation = yEquation;
		this.importsFrom = importsFrom;
		this.settings = settings;

		create();
	}

	public void create() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 6 carries the only weight, 1.0, so extra width goes to the right of the controls
		// instead of widening them.
		gridBagLayout.columnWidths = new int[] { 86, 28, 86, 86, 97, 89, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 23, 25, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		lineNameField = new JTextField(lineName);
		// Each of the three callbacks re-reads the whole text, so lineName matches the field after
		// typing, deleting or pasting.
		lineNameField.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				lineName = lineNameField.getText();
			}

			public void insertUpdate(DocumentEvent e) {
				lineName = lineNameField.getText();
			}

			public void changedUpdate(DocumentEvent e) {
				lineName = lineNameField.getText();
			}
		});
		GridBagConstraints gbc_textField_2 = new GridBagConstraints();
		gbc_textField_2.anchor = GridBagConstraints.CENTER;
		gbc_textField_2.fill = GridBagConstraints.VERTICAL;
		gbc_textField_2.insets = new Insets(0, 5, 0, 5);
		// Spanning both rows keeps the name field beside both the X and the Y equation rows.
		gbc_textField_2.gridheight = 2;
		gbc_textField_2.gridx = 0;
		gbc_textField_2.gridy = 0;
		add(lineNameField, gbc_textField_2);
		lineNameField.setColumns(10);

		JLabel lblNewLabel_2 = new JLabel("X:");
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 1;
		gbc_lblNewLabel_2.gridy = 0;
		add(lblNewLabel_2, gbc_lblNewLabel_2);

		xEquationField = new JTextField(xEquation);
		xEquationField.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				xEquation = xEquationField.getText();
			}

			public void insertUpdate(DocumentEvent e) {
				xEquation = xEquationField.getText();
			}

			public void changedUpdate(DocumentEvent e) {
				xEquation = xEquationField.getText();
			}
		});
		GridBagConstraints gbc_textField_3 = new GridBagConstraints();
		gbc_textField_3.anchor = GridBagConstraints.WEST;
		gbc_textField_3.insets = new Insets(0, 0, 5, 5);
		gbc_textField_3.gridx = 2;
		gbc_textField_3.gridy = 0;
		add(xEquationField, gbc_textField_3);
		xEquationField.setColumns(10);

		JLabel lblNewLabel_3 = new JLabel("Y:");
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_3.gridx = 1;
		gbc_lblNewLabel_3.gridy = 1;
		add(lblNewLabel_3, gbc_lblNewLabel_3);

		yEquationField = new JTextField(yEquation);
		yEquationField.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				yEquation = yEquationField.getText();
			}

			public void insertUpdate(DocumentEvent e) {
				yEquation = yEquationField.getText();
			}

			public void changedUpdate(DocumentEvent e) {
				yEquation = yEquationField.getText();
			}
		});
		GridBagConstraints gbc_textField_4 = new GridBagConstraints();
		gbc_textField_4.anchor = GridBagConstraints.NORTHWEST;
		gbc_textField_4.insets = new Insets(0, 0, 0, 5);
		gbc_textField_4.gridx = 2;
		gbc_textField_4.gridy = 1;
		add(yEquationField, gbc_textField_4);
		yEquationField.setColumns(10);

		cbxImportsFrom = new JComboBox<String>();

		// One entry per Analysis widget, in page then widget order; duplicate export names are
		// added twice.
		for (Page p : event.getVignette().getPages()) {
			for (Widget w : p.getWidgets()) {
				if (w instanceof Analysis) {
					cbxImportsFrom.addItem(((Analysis) w).getExportsTo());
				}
			}
		}

		// On a non-editable JComboBox, setSelectedItem leaves the selection unchanged when the
		// value is not in the list, so the first entry stays selected in that case.
		if (importsFrom != null && !importsFrom.isEmpty()) {
			cbxImportsFrom.setSelectedItem(importsFrom);
		}

		// Syncs importsFrom with what the drop-down shows, because the listener is added below and
		// sees none of these setup selections; with no entries getSelectedItem returns null, so
		// importsFrom becomes null.
		if (cbxImportsFrom.getItemCount() == 1) {
			// import from automatically
			setImportsFrom(cbxImportsFrom.getItemAt(0));
		} else {
			setImportsFrom((String) cbxImportsFrom.getSelectedItem());
		}

		cbxImportsFrom.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// A change fires DESELECTED for the old entry and SELECTED for the new one; only
				// the new entry is recorded.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					setImportsFrom((String) event.getItem());
				}
			}

		});

		GridBagConstraints gbcImportsFrom = new GridBagConstraints();
		gbcImportsFrom.fill = GridBagConstraints.HORIZONTAL;
		gbcImportsFrom.gridx = 3;
		gbcImportsFrom.gridy = 0;

		add(cbxImportsFrom, gbcImportsFrom);

		settingsButton = new JButton("Settings");
		settingsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Settings are created lazily on the first click, and the same object is handed to
				// each new GraphSettingsForm.
				if (settings == null) {
					settings = new GraphSettings();
				}

				graphSettingsForm = new GraphSettingsForm(settings);

				graphSettingsForm.show();

			}
		});
		GridBagConstraints gbc_settingsButton = new GridBagConstraints();
		gbc_settingsButton.gridx = 4;
		gbc_settingsButton.gridy = 0;
		gbc_settingsButton.gridheight = 2;
		gbc_settingsButton.insets = new Insets(0, 5, 0, 0);
		add(settingsButton, gbc_settingsButton);

	}

	public GraphSettings getSettings() {
		return settings;
	}

	public void setSettings(GraphSettings settings) {
		this.settings = settings;
	}

	/**
	 * Like the other getters that read settings, this needs settings to be non-null, which the
	 * first constructor leaves unset until setSettings or the Settings button provides it.
	 */
	public String getMarkerStyle() {
		return settings.getMarkerStyle();
	}

	public int getMarkerSize() {
		return settings.getMarkerSize();
	}

	public double getLineWidth() {
		return settings.getLineWidth();
	}

	public boolean isShowMarkers() {
		return settings.isShowMarkers();
	}

	public boolean isShowLine() {
		return settings.isShowLine();
	}

	public boolean isSmooth() {
		return settings.isSmooth();
	}

	public boolean getVelocityGraph() {
		return settings.isVelocityGraph();
	}

	public String getLineName() {
		return lineName;
	}

	public boolean isTrendLine() {
		return settings.isTrendLine();
	}

	public boolean isDragable() {
		return settings.isDraggable();
	}

	public String getxEquation() {
		return xEquation;
	}

	public void setxEquation(String xEquation) {
		this.xEquation = xEquation;
	}

	public String getyEquation() {
		return yEquation;
	}

	public void setyEquation(String yEquation) {
		this.yEquation = yEquation;
	}

	public String getColor() {
		return settings.getColor();
	}

	public void setCoordinates(ArrayList<Point> coordinates) {
		this.coordinates = coordinates;
	}

	/**
	 * For example, setImportsFrom("") leaves getImportsFrom() returning null.
	 */
	public void setImportsFrom(String importsFrom) {
		if (importsFrom == null || importsFrom.equals("")) {
			this.importsFrom = null;
		} else {
			this.importsFrom = importsFrom;
		}
	}

	public String getImportsFrom() {
		return importsFrom;
	}
}
