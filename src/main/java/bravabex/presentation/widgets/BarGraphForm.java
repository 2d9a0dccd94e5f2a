/*
 * Builds and runs a Swing editor for a bar-graph widget: getFormPanel stores the display and event
 * source and reads the current BarGraph, then initialize lays out the label, legend, Y-range and
 * dataset-count fields, filled from the widget's series map. Two exclusive radio buttons switch
 * the lower scroll pane between import mode and type mode. In import mode, combo boxes pick an
 * exported table name and a column for the X axis and for each Y dataset. In type mode, text
 * fields take comma-separated labels and values. The number in the dataset-count field decides how
 * many Y rows exist, and editing it adds or removes rows at the end. Each time the mouse leaves
 * the panel, mouseExited reads every field into fresh maps and hands a new BarGraph to the event
 * source at the display's page and position, while Cancel hands back the widget the form started
 * with.
 */
package bravabex.presentation.widgets;

import bravabex.exceptions.ErrorHandler;
import bravabex.models.Page;
import bravabex.models.Vignette;
import bravabex.models.widgets.BarGraph;
import bravabex.models.widgets.DataTable;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.Column;
import bravabex.models.widgets.helpers.DisplaySettingsBarGraph;
import bravabex.models.widgets.helpers.ExportsTo;
import bravabex.presentation.customcomponents.DisplaySettingsFormBarGraph;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;
import bravabex.util.Colors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers itself as its own mouse listener, so that leaving the panel rebuilds the widget. The
 * rows in the scroll pane are kept in parallel lists, one set for each mode, and these lists must
 * stay index-aligned whenever rows are added or removed.
 */
public class BarGraphForm extends JPanel implements WidgetForm, MouseListener {

	/**
	 * Supplies the widget being edited and its parent page and position; createWidget and
	 * deleteWidget read the page and position from here on each call.
	 */
	private WidgetUIEventDisplay display;
	/**
	 * Receives the create, delete and cancel calls, and provides the vignette whose pages and data
	 * tables fill the source combo boxes.
	 */
	private WidgetUIEventSource event;
	/**
	 * Holds the X row and the Y rows inside the scroll pane; it is replaced with a new panel on
	 * every mode switch, so rows from the previous mode go with the old panel.
	 */
	private JPanel tableContent;
	private JTextField xLabel;
	/**
	 * Number of Y datasets; its document listener adds or removes Y rows in whichever mode is
	 * selected.
	 */
	private JTextField yData;
	/**
	 * Y-axis limits as text: they are checked on every edit, and mouseExited stores each as typed
	 * when validateLimit accepts it, else as "0".
	 */
	private JTextField yMax;
	private JTextField yMin;
	/**
	 * Scroll pane holding tableContent; the radio listeners remove the current one before a new
	 * one is added to the same grid cell.
	 */
	private JScrollPane pane;
	/**
	 * Import mode: the source combo of each Y row, where index i is Y dataset i+1; kept aligned
	 * with valueType and labels.
	 */
	private ArrayList<JComboBox> columns;
	/**
	 * Import mode: the column-name combo of each Y row, aligned with columns.
	 */
	private ArrayList<JComboBox> valueType;
	private JRadioButton importFromTable;
	private JRadioButton provideData;
	/**
	 * Import mode: the components of each Y row, so that updateColumnEditorImports can remove a
	 * whole row from tableContent.
	 */
	private ArrayList<ArrayList<JComponent>> labels;
	/**
	 * Type mode counterpart of labels, aligned with typeColumns.
	 */
	private ArrayList<ArrayList<JComponent>> typeLabels;
	/**
	 * Type mode: one comma-separated values field per Y dataset, in row order.
	 */
	private ArrayList<JTextField> typeColumns;
	private JComboBox showLegend;
	private JComboBox legendPosition;
	private JTextField yLabel;
	/**
	 * The widget the form was opened on; it supplies the initial values and is what cancelWidget
	 * puts back. mouseExited does not change it and builds a new BarGraph instead.
	 */
	private BarGraph barGraph;
	/**
	 * Captured once in getFormPanel and read only by cancelWidget.
	 */
	private String parentPage;
	private int position;
	/**
	 * Import mode X-axis combos, replaced by addColumnXLabelImports; mouseExited reads the X
	 * source and column from these fields.
	 */
	private JComboBox typeBox;
	private JComboBox tableName;
	/**
	 * Type mode X-axis labels as comma-separated text.
	 */
	private JTextField typeYValueBox;
	private DisplaySettingsBarGraph settings;	
	/**
	 * Null until the Color Settings button is first pressed; once it is set, mouseExited takes the
	 * colors from it instead of from colorStringList.
	 */
	private DisplaySettingsFormBarGraph displaySettingsForm;
	/**
	 * Colors decoded from the widget's saved color strings and passed to the settings dialog; it
	 * stays null when the widget has no saved colors.
	 */
	private ArrayList<Color> colorList;
	/**
	 * The widget's saved color strings, which mouseExited reuses unchanged when the dialog was
	 * never opened.
	 */
	private ArrayList<String> colorStringList;

	/**
	 * Lays out the fixed fields, fills them from barGraph's series map, then selects a mode, which
	 * builds the scroll pane and the Y rows. The order of steps at the end matters, as described
	 * where the mode is selected.
	 */
	private void initialize(WidgetUIEventDisplay display, WidgetUIEventSource event) {

		if(display.getWidget() != null){
			barGraph = (BarGraph) display.getWidget();
		}
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Seven columns are sized here. Only the last column takes extra width, and only row 4,
		// where the data scroll pane goes, takes extra height.
		gridBagLayout.columnWidths = new int[] {51, 150, 219, 34, 150, 200, 0};
		gridBagLayout.rowHeights = new int[] {0, 25, 25, 25, 23, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);

		importFromTable = new JRadioButton("Import Data From Table");
		GridBagConstraints gbc_txtrLoginIntro = new GridBagConstraints();
		gbc_txtrLoginIntro.gridx = 2;
		gbc_txtrLoginIntro.gridy = 0;
		gbc_txtrLoginIntro.insets = new Insets(0, 0, 0, 10);
		// Only the SELECTED event rebuilds, because the ButtonGroup also sends a DESELECTED event
		// to the other button. The old pane is removed first, so the new one is the only child in
		// that grid cell.
		importFromTable.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Unlocks the dataset count, which starts read-only until a mode is chosen.
					yData.setEditable(true);
					if(pane != null){
						remove(pane);
					}
					// Builds a fresh pane with empty row lists, so the Y rows are rebuilt from the
					// current count in yData.
					setUpInputsForImports();
					revalidate(); 
					repaint();
				}
			}
		});
		provideData = new JRadioButton("Type in Data");
		GridBagConstraints gbc_txtrLoginIntro2 = new GridBagConstraints();
		gbc_txtrLoginIntro2.gridx = 3;
		gbc_txtrLoginIntro2.gridy = 0;
		gbc_txtrLoginIntro2.insets = new Insets(0, 0, 0, 10); //Padding
		provideData.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if (e.getStateChange() == ItemEvent.SELECTED) {
					yData.setEditable(true);
					if(pane != null){
						remove(pane);
					}
					setUpInputsForType();
					revalidate(); 
					repaint();
				}
			}
		});

		// Makes the two modes exclusive, so selecting one deselects the other and fires the
		// selected button's listener.
		ButtonGroup group = new ButtonGroup();
		group.add(importFromTable);
		group.add(provideData);

		this.add(importFromTable, gbc_txtrLoginIntro);
		this.add(provideData, gbc_txtrLoginIntro2);

		JLabel lblTitle = new JLabel("X - Label:");
		lblTitle.setAlignmentX(.5f);
		GridBagConstraints gbc_lblTitle = new GridBagConstraints();
		gbc_lblTitle.fill = GridBagConstraints.BOTH;
		gbc_lblTitle.insets = new Insets(0, 0, 5, 5);
		gbc_lblTitle.gridx = 1;
		gbc_lblTitle.gridy = 1;
		add(lblTitle, gbc_lblTitle);

		xLabel = new JTextField();
		xLabel.setColumns(10);
		xLabel.setMinimumSize(xLabel.getPreferredSize());
		if(barGraph.getSeries() != null){
			xLabel.setText((String) barGraph.getSeries().get("xlabel"));
		}
		GridBagConstraints gbc_titleTextField = new GridBagConstraints();
		gbc_titleTextField.anchor = GridBagConstraints.WEST;
		gbc_titleTextField.fill = GridBagConstraints.VERTICAL;
		gbc_titleTextField.insets = new Insets(0, 0, 5, 5);
		gbc_titleTextField.gridx = 2;
		gbc_titleTextField.gridy = 1;
		add(xLabel, gbc_titleTextField);

		JLabel lblImportsFrom = new JLabel("Show Legend: ");
		GridBagConstraints gbc_lblImportsFrom = new GridBagConstraints();
		gbc_lblImportsFrom.fill = GridBagConstraints.VERTICAL;
		gbc_lblImportsFrom.insets = new Insets(0, 0, 5, 5);
		gbc_lblImportsFrom.gridx = 4;
		gbc_lblImportsFrom.gridy = 1;
		add(lblImportsFrom, gbc_lblImportsFrom);

		showLegend = new JComboBox();
		GridBagConstraints gbc_importsFrom = new GridBagConstraints();
		gbc_importsFrom.fill = GridBagConstraints.BOTH;
		gbc_lblImportsFrom.anchor = GridBagConstraints.WEST;
		gbc_importsFrom.insets = new Insets(0, 0, 5, 5);
		gbc_importsFrom.gridx = 5;
		gbc_importsFrom.gridy = 1;
		add(showLegend, gbc_importsFrom);
		showLegend.addItem("YES");
		showLegend.addItem("NO");
		if(barGraph.getSeries() != null){
			// Only a stored Boolean.TRUE selects YES; a missing or any other value selects NO.
			if(Boolean.TRUE.equals(barGraph.getSeries().get("legend"))){
				showLegend.setSelectedItem("YES");
			} else {
				showLegend.setSelectedItem("NO");
			}
		}

		JLabel lblNumberOfColumns = new JLabel("Y - Label:");
		lblNumberOfColumns.setAlignmentX(.5f);
		GridBagConstraints gbc_lblNumberOfColumns = new GridBagConstraints();
		gbc_lblNumberOfColumns.fill = GridBagConstraints.BOTH;
		gbc_lblNumberOfColumns.insets = new Insets(0, 0, 5, 5);
		gbc_lblNumberOfColumns.gridx = 1;
		gbc_lblNumberOfColumns.gridy = 2;
		add(lblNumberOfColumns, gbc_lblNumberOfColumns);

		yLabel = new JTextField();
		yLabel.setColumns(10);
		if(barGraph.getSeries() != null){
			yLabel.setText((String) barGraph.getSeries().get("ylabel"));
		}
		yLabel.setMinimumSize(yLabel.getPreferredSize());
		GridBagConstraints gbc_numberOfColumns = new GridBagConstraints();
		gbc_numberOfColumns.anchor = GridBagConstraints.WEST;
		gbc_numberOfColumns.fill = GridBagConstraints.VERTICAL;
		gbc_numberOfColumns.insets = new Insets(0, 0, 5, 5);
		gbc_numberOfColumns.gridx = 2;
		gbc_numberOfColumns.gridy = 2;
		add(yLabel, gbc_numberOfColumns);

		JLabel lblNumberOfRows = new JLabel("Legend Position:");
		lblNumberOfRows.setAlignmentX(.5f);
		GridBagConstraints gbc_lblNumberOfRows = new GridBagConstraints();
		gbc_lblNumberOfRows.fill = GridBagConstraints.BOTH;
		gbc_lblNumberOfRows.insets = new Insets(0, 0, 5, 5);
		gbc_lblNumberOfRows.gridx = 4;
		gbc_lblNumberOfRows.gridy = 2;
		add(lblNumberOfRows, gbc_lblNumberOfRows);

		legendPosition = new JComboBox();
		GridBagConstraints gbc_numberOfRows = new GridBagConstraints();
		gbc_numberOfRows.anchor = GridBagConstraints.WEST;
		gbc_numberOfRows.fill = GridBagConstraints.VERTICAL;
		gbc_numberOfRows.insets = new Insets(0, 0, 5, 5);
		gbc_numberOfRows.gridx = 5;
		gbc_numberOfRows.gridy = 2;
		add(legendPosition, gbc_numberOfRows);
		
		// A default GridLayout places its children in one row in the order they are added: the
		// Y-Min label and field, then the Y-Max label and field.
		JPanel yVars = new JPanel(new GridLayout());
		
		JLabel lblYMin = new JLabel("Y-Min:");
		lblNumberOfRows.setAlignmentX(0);
		GridBagConstraints gbc_lblYMin = new GridBagConstraints();
		gbc_lblYMin.anchor = GridBagConstraints.WEST;
		gbc_lblYMin.gridx = 0;
		gbc_lblYMin.gridy = 0;
		yVars.add(lblYMin, gbc_lblYMin);
		
		yMin = new JTextField();
		yMin.setColumns(3);
		yMin.setMinimumSize(yMin.getPreferredSize());
		GridBagConstraints gbc_yMin = new GridBagConstraints();
		gbc_yMin.anchor = GridBagConstraints.EAST;
		gbc_yMin.gridx = 1;
		gbc_yMin.gridy = 0;
		yVars.add(yMin, gbc_yMin);
		if(barGraph.getSeries() != null){
			yMin.setText((String) barGraph.getSeries().get("ymin"));
		}		
		// Runs on every keystroke, so an invalid partial entry shows a dialog straight away; the
		// text itself is kept.
		yMin.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				checkFormatD(yMin);
			}
			public void insertUpdate(DocumentEvent e) {
				checkFormatD(yMin);
			}
			public void changedUpdate(DocumentEvent arg0) {
				checkFormatD(yMin);
			}
		});
		
		JLabel lblYMax = new JLabel("Y-Max:");
		lblNumberOfRows.setAlignmentX(0);
		GridBagConstraints gbc_lblYMax = new GridBagConstraints();
		gbc_lblYMax.anchor = GridBagConstraints.WEST;
		gbc_lblYMax.gridx = 2;
		gbc_lblYMax.gridy = 0;
		yVars.add(lblYMax, gbc_lblYMax);

		yMax = new JTextField();
		yMax.setColumns(3);
		yMax.setMinimumSize(yMax.getPreferredSize());
		GridBagConstraints gbc_yMax = new GridBagConstraints();
		gbc_yMax.anchor = GridBagConstraints.EAST;
		gbc_yMax.gridx = 3;
		gbc_yMax.gridy = 0;
		yVars.add(yMax, gbc_yMax);
		if(barGraph.getSeries() != null){
			yMax.setText((String) barGraph.getSeries().get("ymax"));
		}
		yMax.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				checkFormatD(yMax);
			}
			public void insertUpdate(DocumentEvent e) {
				checkFormatD(yMax);
			}
			public void changedUpdate(DocumentEvent arg0) {
				checkFormatD(yMax);
			}

		});
		
		GridBagConstraints gbc_yVars = new GridBagConstraints();
		gbc_yVars.anchor = GridBagConstraints.WEST;
		gbc_yVars.gridx= 4;
		gbc_yVars.gridy =3;
		add(yVars, gbc_yVars);
		
		legendPosition.addItem("Outside Grid");
		legendPosition.addItem("Inside Grid");
		if(barGraph.getSeries() != null){
			// Only "outsideGrid" selects Outside Grid; any other stored value, including none,
			// selects Inside Grid.
			if("outsideGrid".equals((String)barGraph.getSeries().get("legend_position"))){
				legendPosition.setSelectedItem("Outside Grid");
			} else {
				legendPosition.setSelectedItem("Inside Grid");
			}
		}

		JLabel lblYColumns = new JLabel("Number Of Y DataSet:");
		lblYColumns.setAlignmentX(.5f);
		GridBagConstraints gbc_lblYColumns = new GridBagConstraints();
		gbc_lblYColumns.fill = GridBagConstraints.BOTH;
		gbc_lblYColumns.insets = new Insets(0, 0, 5, 5);
		gbc_lblYColumns.gridx = 1;
		gbc_lblYColumns.gridy = 3;
		add(lblYColumns, gbc_lblYColumns);

		yData = new JTextField();
		yData.setColumns(3);
		yData.setMinimumSize(yData.getPreferredSize());
		GridBagConstraints gbc_yData = new GridBagConstraints();
		gbc_yData.anchor = GridBagConstraints.WEST;
		gbc_yData.fill = GridBagConstraints.VERTICAL;
		gbc_yData.insets = new Insets(0, 0, 5, 5);
		gbc_yData.gridx = 2;
		gbc_yData.gridy = 3;
		add(yData, gbc_yData);
		// Any change to the count re-syncs the Y rows of the active mode. Replacing "2" with "3"
		// fires a remove and then an insert: the first call sees "" and returns early, and the
		// second sees "3".
		yData.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				if(importFromTable.isSelected()){
					updateColumnEditorImports();
				} else {
					updateColumnEditorType();
				}
			}
			public void insertUpdate(DocumentEvent e) {
				if(importFromTable.isSelected()){
					updateColumnEditorImports();
				} else {
					updateColumnEditorType();
				}
			}
			public void changedUpdate(DocumentEvent arg0) {
				if(importFromTable.isSelected()){
					updateColumnEditorImports();
				} else {
					updateColumnEditorType();
				}
			}

		});
		// Starts read-only; selecting a mode just below makes it editable.
		yData.setEditable(false);

		labels = new ArrayList<ArrayList<JComponent>>();
		columns = new ArrayList<JComboBox>();
		valueType = new ArrayList<JComboBox>();

		typeLabels = new ArrayList<ArrayList<JComponent>>();
		typeColumns = new ArrayList<JTextField>();

		typeBox = new JComboBox();
		tableName = new JComboBox();
		typeYValueBox = new JTextField();

		// Selecting a button fires its listener, which builds the pane while yData is still empty,
		// so no Y rows exist yet. Setting yData's text below then fires its document listener,
		// which adds the rows.
		if(barGraph.getImports()){
			importFromTable.setSelected(true);
		} else {
			provideData.setSelected(true);
		}

		if(importFromTable.isSelected()){
			// The saved Y import map gives the row count as the length of its source list, so two
			// sources give "2"; without a map, one row is shown.
			Map<String, Object> hashMap = (Map<String, Object>) barGraph.getImportsFrom().get("y");
			if(hashMap != null && !hashMap.equals("")){
				yData.setText(Integer.toString(((ArrayList<String>)((Map<String, Object>)barGraph.getImportsFrom().get("y")).get("source")).size()));

			} else {
				yData.setText(Integer.toString(1));
			}
		}
		else {
			// In type mode the count is the number of saved value lists, or 1 when none are saved.
			if(barGraph.getSeries().get("values") != null){
				ArrayList<ArrayList<Integer>> subArray =  (ArrayList) barGraph.getSeries().get("values");
				yData.setText(Integer.toString(subArray.size()));
			} else {
				yData.setText(Integer.toString(1));
			}
		}

		JButton btnSettings = new JButton("Color Settings");
		// Color.decode turns each saved string, such as "#FF0000", into a Color for the dialog.
		if(barGraph.getSeries().get("colors") != null) {
			colorStringList = (ArrayList<String>) barGraph.getSeries().get("colors");
			colorList = new ArrayList<Color>();
			for (String s : colorStringList) {
				colorList.add(Color.decode(s));
			}
		}
		// Each press opens a new dialog on a copy of the widget and keeps a reference to it;
		// mouseExited later asks that dialog for its color list.
		btnSettings.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Create default display settings if none are set
				if(settings == null) {
					settings = new DisplaySettingsBarGraph();
				}
				// A copy with its own series, so the dialog's Save leaves the snapshot as it was
				// for Cancel.
				BarGraph colours = new BarGraph(barGraph);
				colours.setSeries(new HashMap<String, Object>(barGraph.getSeries()));
				displaySettingsForm = new DisplaySettingsFormBarGraph(colorList, colours);
				displaySettingsForm.show();
				
			}
		});
		btnSettings.setAlignmentX(.5f);
		GridBagConstraints gbc_btnSettings= new GridBagConstraints();
		gbc_btnSettings.gridx= 1;
		gbc_btnSettings.gridy =4;
		add(btnSettings, gbc_btnSettings);
	}
	
	/**
	 * Warns about text that Double.valueOf cannot parse, such as "1-", but leaves the text in
	 * place. The limit rule in mouseExited is stricter: "1e3" and ".5" pass here but are stored as
	 * "0".
	 */
	private void checkFormatD(JTextField temp) {
		try {
		    String val = temp.getText();
		    if("".equals(val) || "-".equals(val))
		    	return; // empty or a lone minus sign is still being typed
			Double.valueOf(val);

		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Please enter valid number");
		}
	}
	
	/**
	 * Import mode: resets the Y-row lists, builds a new scroll pane in row 4 spanning five columns
	 * with a Cancel button below it in row 5, then adds the X row and as many Y rows as yData asks
	 * for. The lists are reset along with tableContent because the old rows belonged to the
	 * discarded panel.
	 */
	private void setUpInputsForImports(){
		labels = new ArrayList<ArrayList<JComponent>>();
		columns = new ArrayList<JComboBox>();
		valueType = new ArrayList<JComboBox>();

		tableContent = new JPanel(new GridBagLayout());
		pane = new JScrollPane(tableContent);

		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		GridBagConstraints gbc_pane2 = new GridBagConstraints();
		gbc_pane2.fill = GridBagConstraints.BOTH;
		gbc_pane2.insets = new Insets(0, 0, 5, 5);
		gbc_pane2.gridwidth = 5;
		gbc_pane2.gridx = 2;
		gbc_pane2.gridy = 4;
		add(pane, gbc_pane2);


		JPanel buttonPane = new JPanel();

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				cancelWidget();
			}
		});
		buttonPane.add(btnCancel);
		GridBagConstraints gbc_buttonPane = new GridBagConstraints();
		gbc_buttonPane.anchor = GridBagConstraints.SOUTH;
		gbc_buttonPane.gridwidth = 6;
		gbc_buttonPane.insets = new Insets(0, 0, 0, 5); //Padding
		gbc_buttonPane.gridx = 0;
		gbc_buttonPane.gridy = 5;
		add(buttonPane, gbc_buttonPane);

		addColumnXLabelImports(0);
		updateColumnEditorImports();
	}
	
	/**
	 * Builds the X row at grid row col and replaces the tableName and typeBox fields with its
	 * combos, which mouseExited reads. The source combo lists getItems, and choosing a source
	 * refills the column combo.
	 */
	private void addColumnXLabelImports(int col) {		
		typeBox = new JComboBox();
		tableName = new JComboBox();
		tableName.setPreferredSize(new Dimension(120,26));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5); // Padding 5 on top, left, bottom and right
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.EAST;

		// Adding the entry lables

		gbc.gridx = 0;
		gbc.gridy = col;		
		JLabel YlblLabel = new JLabel("X-Axis Data:  ");
		tableContent.add(YlblLabel, gbc);

		gbc.gridx = 1;
		gbc.gridy = col;		
		JLabel lblLabel = new JLabel("Imports From: ");
		tableContent.add(lblLabel, gbc);

		// Table name Fields
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 2;
		tableContent.add(tableName, gbc);
		for(String item : getItems()){
			tableName.addItem(item);

		}
		
		// Refills the column combo with the titles of every column after the first in each
		// DataTable, on any page, whose export name equals the chosen source; if two tables export
		// the same name, both sets of titles are listed.
		tableName.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				typeBox.removeAllItems();
				String s = (String) tableName.getSelectedItem();
				Vignette v = event.getVignette();
				for (int i =0; i < v.getPages().size(); i++){
					Page p = v.getPages().get(i);
					for(int j =0; j < p.getWidgets().size(); j++){
						Widget w = p.getWidgets().get(j);
						// An exact class comparison, so only DataTable itself matches, not a
						// subclass.
						if(w.getClass() == DataTable.class){
							if(((DataTable)w).getExportsTo().equals(s))
								for(int k = 1; k <((DataTable)w).getColumns().size(); k++)
									typeBox.addItem(((DataTable)w).getColumns().get(k).getTitle());
						}
					}
					repaint();
					revalidate();
				}
			}
		});
		
		
		gbc.gridx = 3;
		gbc.anchor = GridBagConstraints.EAST;

		JLabel lblType = new JLabel("Column Name:");
		tableContent.add(lblType, gbc);

		// Type Combo Box

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 4;
		tableContent.add(typeBox, gbc);

		// Collect the row's components
		ArrayList<JComponent> colComponents = new ArrayList<JComponent>();
		colComponents.add(lblLabel);

		colComponents.add(tableName);
		colComponents.add(lblType);
		colComponents.add(typeBox);

		// setSelectedIndex(0) would throw on an empty combo, hence the guard. On a filled combo it
		// fires the listener above even though that item is already selected, so the column combo
		// gets the first source's columns.
		if(getItems().size() > 0){
			tableName.setSelectedIndex(0);
		}

		//Auto set based on widget
		if(barGraph.getImportsFrom() != null){

			// The saved source is chosen before the saved column, because choosing a source
			// refills the column combo and so resets its selection.
			if(((Map<String, Object>)barGraph.getImportsFrom().get("x")) != null && !((Map<String, Object>)barGraph.getImportsFrom().get("x")).equals("")){
				tableName.setSelectedItem(((Map<String, Object>)barGraph.getImportsFrom().get("x")).get("source"));
			}
			if(((Map<String, Object>)barGraph.getImportsFrom().get("x")) != null && !((Map<String, Object>)barGraph.getImportsFrom().get("x")).equals("")){
				typeBox.setSelectedItem(((Map<String, Object>)barGraph.getImportsFrom().get("x")).get("column_header"));
			}

		}
	}

	/**
	 * Builds Y row col at grid row col + 1, below the X row, numbered from 1, so col 0 shows
	 * "Y-Axis Data 1". Its combos are local and reachable only through columns and valueType,
	 * which mouseExited reads by index.
	 */
	private void addColumnImports(int col) {		
		JComboBox typeBox = new JComboBox();
		JComboBox tableName = new JComboBox();
		tableName.setPreferredSize(new Dimension(120,26));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5); // Padding 5 on top, left, bottom and right
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.EAST;

		// Adding the entry lables
		int colNum = col +1;
		gbc.gridx = 0;
		gbc.gridy = col+1;		
		JLabel YlblLabel = new JLabel("Y-Axis Data " +colNum +": ");
		tableContent.add(YlblLabel, gbc);


		gbc.gridx = 1;
		gbc.gridy = col+1;		
		JLabel lblLabel = new JLabel("Imports From " +colNum +": ");
		tableContent.add(lblLabel, gbc);

		// Table name Fields
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 2;
		tableContent.add(tableName, gbc);
		columns.add(tableName);
		for(String item : getItems()){
			tableName.addItem(item);
		}
		
		// The same refill as the X row's source combo, bound to this row's own pair of combos.
		tableName.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				typeBox.removeAllItems();
				String s = (String) tableName.getSelectedItem();
				Vignette v = event.getVignette();
				for (int i =0; i < v.getPages().size(); i++){
					Page p = v.getPages().get(i);
					for(int j =0; j < p.getWidgets().size(); j++){
						Widget w = p.getWidgets().get(j);
						if(w.getClass() == DataTable.class){
							if(((DataTable)w).getExportsTo().equals(s))
								for(int k = 1; k <((DataTable)w).getColumns().size(); k++)
									typeBox.addItem(((DataTable)w).getColumns().get(k).getTitle());
						}
					}
					repaint();
					revalidate();
				}
			}
		});
		
		gbc.gridx = 3;
		gbc.anchor = GridBagConstraints.EAST;

		JLabel lblType = new JLabel("Column Name:");
		tableContent.add(lblType, gbc);

		// Type Combo Box

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 4;
		tableContent.add(typeBox, gbc);
		valueType.add(typeBox);


		// Keep the row's components so the row can be removed later
		ArrayList<JComponent> colComponents = new ArrayList<JComponent>();
		colComponents.add(lblLabel);
		colComponents.add(YlblLabel);
		colComponents.add(tableName);
		colComponents.add(lblType);
		colComponents.add(typeBox);
		// labels gets one entry per row, at the same index as the row's entries in columns and
		// valueType.
		labels.add(colComponents);

		if(getItems().size() > 0){
			tableName.setSelectedIndex(0);
		}



		//Auto set based on widget
		if(barGraph.getImportsFrom() != null){

			// Saved Y sources and column headers are parallel lists indexed by row; a row past
			// their end keeps the first source and that source's first column.
			if(((Map<String, Object>)barGraph.getImportsFrom().get("y")) != null && !((Map<String, Object>)barGraph.getImportsFrom().get("y")).equals("")){
				if(col < ((ArrayList<String>)((Map<String, Object>)barGraph.getImportsFrom().get("y")).get("source")).size()){
						tableName.setSelectedItem(((ArrayList<String>)((Map<String, Object>)barGraph.getImportsFrom().get("y")).get("source")).get(col));
				}
			}
			if(((Map<String, Object>)barGraph.getImportsFrom().get("y")) != null && !((Map<String, Object>)barGraph.getImportsFrom().get("y")).equals("")){
				if(col < ((ArrayList<String>)((Map<String, Object>)barGraph.getImportsFrom().get("y")).get("column_header")).size()){
					typeBox.setSelectedItem(((ArrayList<String>)((Map<String, Object>)barGraph.getImportsFrom().get("y")).get("column_header")).get(col));
				}
			}

		}
	}

	/**
	 * An empty yData returns without changes. Any other invalid text shows a dialog and also
	 * returns without changes. Example: "3" with 5 rows removes rows at indices 4 and 3.
	 */
	private void updateColumnEditorImports() {
		// Rows are added or removed only at the end, so the rows that remain keep their choices.
		int column = 0;
		String val = yData.getText();
		if("".equals(val)) {
			return;
		}
		// validateInput admits an optional minus followed by digits, so a lone "-" shows the
		// dialog while "-1" passes.
		if(!validateInput(val)) {
			JOptionPane.showMessageDialog(null, "Please enter valid number");
			return;
		} else {
			column = Integer.valueOf(val);
		}
		int numLabels = labels.size();
		// If we are reducing the number of columns
		if (column < labels.size()) {
			// Math.max stops the loop at zero, so a negative count removes every Y row. Each pass
			// drops index i-1 from all three lists to keep them aligned.
			for (int i = numLabels; i > Math.max(column, 0); i--) {
				for (JComponent c : labels.get(i-1)) {
					tableContent.remove(c);
				}
				labels.remove(i - 1);
				columns.remove(i - 1);
				valueType.remove(i - 1);
			}
		} else if (column > labels.size()) {
			// If we are increasing the number of columns

			// Add any columns that we don't have yet
			for (int i = labels.size(); i < column; i++) {
				// New rows start at the current size, so going from 1 to 3 adds rows 1 and 2.
				addColumnImports(i);
			}
		} else {
			// If we are switching between different datasets and have the same number
			for (int i = labels.size(); i < column; i++) {
				// With equal counts this loop runs zero times, so nothing changes.
				addColumnImports(i);
			}
		}
		// Revalidation makes the scroll pane lay out the changed rows.
		tableContent.revalidate();
		tableContent.repaint();
	}

	/**
	 * Type mode counterpart of setUpInputsForImports: it creates fresh typeLabels and typeColumns,
	 * a new panel and pane, and the Cancel row, then adds the labels row and the Y value rows.
	 */
	private void setUpInputsForType(){
		typeLabels = new ArrayList<ArrayList<JComponent>>();
		typeColumns = new ArrayList<JTextField>();
		tableContent = new JPanel(new GridBagLayout());
		pane = new JScrollPane(tableContent);

		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		GridBagConstraints gbc_pane2 = new GridBagConstraints();
		gbc_pane2.fill = GridBagConstraints.BOTH;
		gbc_pane2.insets = new Insets(0, 0, 5, 5);
		gbc_pane2.gridwidth = 5;
		gbc_pane2.gridx = 2;
		gbc_pane2.gridy = 4;
		add(pane, gbc_pane2);

		JPanel buttonPane = new JPanel();
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				cancelWidget();
			}
		});
		buttonPane.add(btnCancel);
		GridBagConstraints gbc_buttonPane = new GridBagConstraints();
		gbc_buttonPane.anchor = GridBagConstraints.SOUTH;
		gbc_buttonPane.gridwidth = 6;
		gbc_buttonPane.insets = new Insets(0, 0, 0, 5); //Padding
		gbc_buttonPane.gridx = 0;
		gbc_buttonPane.gridy = 5;
		add(buttonPane, gbc_buttonPane);		
		addColumnXLabelType(0);
		updateColumnEditorType();		
	}

	/**
	 * Builds the X labels row and replaces typeYValueBox, which mouseExited splits on commas.
	 * Saved labels are joined with plain commas, so ["Q1","Q2"] shows as "Q1,Q2".
	 */
	private void addColumnXLabelType(int col) {
		typeYValueBox = new JTextField(60);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5); // Padding 5 on top, left, bottom and right
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.EAST;

		// Adding the entry lables

		gbc.gridx = 0;
		gbc.gridy = col;		
		JLabel YlblLabel = new JLabel("X-Axis Data:  ");
		tableContent.add(YlblLabel, gbc);

		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 1;
		gbc.gridy = col;		
		JLabel lblLabel = new JLabel("Values Set: ");
		tableContent.add(lblLabel, gbc);

		// Values field
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 2;
		tableContent.add(typeYValueBox, gbc);



		// Collect the row's components
		ArrayList<JComponent> colComponents = new ArrayList<JComponent>();
		colComponents.add(lblLabel);
		colComponents.add(typeYValueBox);

		if(barGraph.getSeries().get("labels") != null) {
			//Converting ArrayList to instance of string
			String csv = StringUtils.join((ArrayList<String>)barGraph.getSeries().get("labels"), ',');
			typeYValueBox.setText(csv);
		}
	}

	/**
	 * Builds Y values row col at grid row col + 1 and adds its field to typeColumns, whose order
	 * mouseExited uses as the order of the value lists.
	 */
	private void addColumnType(int col) {		
		JTextField yValueBox = new JTextField(60);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5); // Padding 5 on top, left, bottom and right
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.EAST;

		// Adding the entry lables
		int colNum = col +1;
		gbc.gridx = 0;
		gbc.gridy = col+1;		
		JLabel YlblLabel = new JLabel("Y-Axis Data " +colNum +": ");
		tableContent.add(YlblLabel, gbc);

		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 1;
		gbc.gridy = col+1;		
		JLabel lblLabel = new JLabel("Values Set " +colNum +": ");
		tableContent.add(lblLabel, gbc);

		// Values field
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 2;
		tableContent.add(yValueBox, gbc);
		typeColumns.add(yValueBox);


		// Keep the row's components so the row can be removed later
		ArrayList<JComponent> colComponents = new ArrayList<JComponent>();
		colComponents.add(lblLabel);
		colComponents.add(YlblLabel);
		colComponents.add(yValueBox);
		typeLabels.add(colComponents);

		// A saved list [1.0, 2.5] prints as "[1.0, 2.5]" and is trimmed to "1.0,2.5"; a row beyond
		// the saved lists stays empty.
		if(barGraph.getSeries().get("values") != null) {
			ArrayList<ArrayList<Double>> subArray = (ArrayList<ArrayList<Double>>) barGraph.getSeries().get("values");
			if (col < subArray.size() && subArray.get(col) != null) {
				String csv = subArray.get(col).toString().replace("[", "").replace("]", "").replace(", ",",");
				yValueBox.setText(csv);
			}
		}
	}

	/**
	 * When parsing fails, a dialog is shown and the Y rows stay as they are. An overflowing
	 * number also ends up here.
	 */
	private void updateColumnEditorType() {
		// A negative count removes every row, as in import mode. Any text Integer.valueOf accepts
		// is used here, including "+2".
		int column = 0;
		try {
			String val = yData.getText();
			if("".equals(val)) return;
			column = Integer.valueOf(val);

		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Please enter valid number");
			return;
		}
		int numLabels = typeLabels.size();
		// If we are reducing the number of columns
		if (column < typeLabels.size()) {
			// Each pass removes index i-1 from typeLabels and typeColumns together to keep them
			// aligned.
			for (int i = numLabels; i > Math.max(column, 0); i--) {
				for (JComponent c : typeLabels.get(i-1)) {
					tableContent.remove(c);
				}
				typeLabels.remove(i - 1);
				typeColumns.remove(i - 1);
			}
		} else if (column > typeLabels.size()) {
			// If we are increasing the number of columns

			// Add any columns that we don't have yet
			for (int i = typeLabels.size(); i < column; i++) {
				addColumnType(i);
			}
		} else {
			// If we are switching between different datasets and have the same number
			for (int i = typeLabels.size(); i < column; i++) {
				addColumnType(i);
			}
		}
		tableContent.revalidate();
		tableContent.repaint();
	}	

	/**
	 * Collects the non-empty export names of the exporters the vignette returns for
	 * DataTable.class, in the order it returns them; these names fill every source combo.
	 */
	private List<String> getItems(){
		LinkedList<String> list = new LinkedList();
		for (ExportsTo widget : event.getVignette().getExportToList(DataTable.class)) {
			if(!"".equals(widget.getExportsTo()))
				list.add(widget.getExportsTo());
		}
		return list;
	}
	// Creates the Bar Graph widget from the form data and puts it in place of the form
	public void createWidget(HashMap<String, Object> imports_from, HashMap<String, Object>series) {
		// The imports flag follows the radio button, so the same form yields either an import
		// graph or a typed graph.
		BarGraph t = new BarGraph(imports_from, importFromTable.isSelected(), series);
		t.setPlaceHolder(false); // if something else was there before, this is the new object
		event.createWidget(t, display.getParentPage(), display.getPosition(), true);
	}

	/**
	 * Removes the widget at the page and position the display reports now.
	 */
	public void deleteWidget() {
		event.deleteWidget(display.getParentPage(), display.getPosition());
	}

	/**
	 * Puts the original widget back in its slot, then reports the cancel using the page and
	 * position captured in getFormPanel.
	 */
	public void cancelWidget() {
		event.createWidget(barGraph, display.getParentPage(), display.getPosition(), true);
		event.cancelWidget(parentPage, position);
	} 

	/**
	 * Rebuilds the widget from the form each time the pointer leaves the panel. Import mode sends
	 * empty labels and values plus an imports-from map, while type mode sends parsed labels and
	 * values and a null imports-from map. Both modes leave out colors when neither the dialog nor
	 * saved strings exist.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		if(importFromTable.isSelected()){
			HashMap<String, Object> series = new HashMap<String,Object>();
			series.put("labels", new ArrayList<String>());
			series.put("values", new ArrayList<ArrayList<Double>>());
			// Once the dialog has been opened, its color list wins even if it was left unchanged,
			// and colorList is updated to it.
			if(displaySettingsForm != null){
				colorList = displaySettingsForm.getColorList();
				ArrayList<String> colorStrings = new ArrayList<String>();
				for(Color c : colorList) {
					colorStrings.add(Colors.toHexString(c));
				}
				series.put("colors", colorStrings);
			} else if (colorStringList != null && colorStringList.size() > 0) {
				series.put("colors", colorStringList);
			}
			
			series.put("xlabel", xLabel.getText());
			series.put("ylabel", yLabel.getText());
			series.put("alt_legend", "");

			//Convert "Yes" or "No" to boolean
			if(showLegend.getSelectedItem().toString().equalsIgnoreCase("NO")) {
				series.put("legend", false);
			} else {
				series.put("legend", true);
			}
			if(legendPosition.getSelectedItem().toString().equalsIgnoreCase("Outside Grid")) {
				series.put("legend_position", "outsideGrid");
			} else {
				series.put("legend_position", "insideGrid");
			}
			HashMap<String, Object> importsFrom = new HashMap<String,Object>();
			
			HashMap<String, String> xSources = new HashMap<String,String>();
			// A null selection, as when no table exports a name, leaves that key out of the X map.
			if(tableName.getSelectedItem() != null) {
				xSources.put("source", tableName.getSelectedItem().toString());
			}
			if(typeBox.getSelectedItem() != null) {
				xSources.put("column_header", typeBox.getSelectedItem().toString());
			}
			
			importsFrom.put("x", xSources);
			
			HashMap<String, Object> ySources = new HashMap<String,Object>();
			ArrayList<String> yTables = new ArrayList<String>();
			ArrayList<String> yHeaders = new ArrayList<String>();
			
			// Null selections are skipped, so the source and header lists can be shorter than the
			// number of Y rows.
			for(int i = 0; i < columns.size(); i++) {
				if(columns.get(i).getSelectedItem() != null) {
					yTables.add(columns.get(i).getSelectedItem().toString());
				}
			}
			for(int i = 0; i < valueType.size(); i++) {
				if(valueType.get(i).getSelectedItem() != null) {
					yHeaders.add(valueType.get(i).getSelectedItem().toString());
				}
			}
			
			ySources.put("source", yTables);
			ySources.put("column_header", yHeaders);
			importsFrom.put("y", ySources);
			
			// Add the distinct sources as a top level entry
			ArrayList<String> sources = new ArrayList<String>();
			if(tableName.getSelectedItem() != null) {
				sources.add(tableName.getSelectedItem().toString());
			}
			for(int i = 0; i < columns.size(); i++) {
				if(columns.get(i).getSelectedItem() != null && !sources.contains(columns.get(i).getSelectedItem().toString())) {
					sources.add(columns.get(i).getSelectedItem().toString());
				}
			}
			importsFrom.put("sources", sources);

			// Text that is empty or a number with an optional leading minus, such as "2.5", is
			// stored as typed. Anything else, for example "2.5.1", is stored as "0".
			series.put("ymin", (validateLimit(yMin.getText()) ? yMin.getText() : "0"));
			series.put("ymax", (validateLimit(yMax.getText()) ? yMax.getText() : "0"));

			createWidget(importsFrom, series);
		} else {
			HashMap<String, Object> series = new HashMap<String,Object>();
			if(displaySettingsForm != null){
				colorList = displaySettingsForm.getColorList();
				ArrayList<String> colorStrings = new ArrayList<String>();
				for(Color c : colorList) {
					colorStrings.add(Colors.toHexString(c));
				}
				series.put("colors", colorStrings);
			} else if (colorStringList != null && colorStringList.size() > 0) {
				series.put("colors", colorStringList);
			}

			series.put("xlabel", xLabel.getText());
			series.put("ylabel", yLabel.getText());
			series.put("alt_legend", "");
			//Convert "Yes" or "No" to boolean
			if(showLegend.getSelectedItem().toString().equalsIgnoreCase("NO")) {
				series.put("legend", false);
			} else {
				series.put("legend", true);
			}
			if(legendPosition.getSelectedItem().toString().equalsIgnoreCase("Outside Grid")) {
				series.put("legend_position", "outsideGrid");
			} else {
				series.put("legend_position", "insideGrid");
			}
			// The pattern also strips spaces around commas, so "Q1 , Q2" gives ["Q1", "Q2"]; an
			// empty field gives one empty label.
			String[] labelArray = typeYValueBox.getText().split("\\s*,\\s*");
			List<String> labelList = Arrays.asList(labelArray);
			ArrayList<String> labelArray2 = new ArrayList<String>(labelList);
			series.put("labels", labelArray2);
			ArrayList<ArrayList<Double>> array  = new ArrayList<ArrayList<Double>>();				

			// Produces one value list per Y row, in row order.
			for (int i = 0; i < typeColumns.size(); i++) {
				String[] yArray = typeColumns.get(i).getText().split("\\s*,\\s*");
				ArrayList<Double> yIntArray = new ArrayList<Double>();

				for(int j = 0; j < yArray.length; j++){
					// Blank pieces are skipped, so an empty field yields an empty list. A piece
					// that fails to parse reports an error and is left out, so "1, x, 3" stores
					// [1.0, 3.0].
					if(!yArray[j].equalsIgnoreCase("") && !yArray[j].equalsIgnoreCase(" ")){
						try {
							yIntArray.add(Double.parseDouble(yArray[j]));
						}
						catch (NumberFormatException E) {
							ErrorHandler.handleUserError(this, "Y-Axis inputs must be numbers.");
						}
					}
				}

				// The list is added even when it is empty, so the number of value lists matches
				// the number of Y rows.
				array.add(yIntArray);
			}

			series.put("values",array);

			series.put("ymin", (validateLimit(yMin.getText()) ? yMin.getText() : "0"));
			series.put("ymax", (validateLimit(yMax.getText()) ? yMax.getText() : "0"));
			// Save these visually, and in the model
			createWidget(null, series);
		}
	}

	/**
	 * Accepts an empty string, or an optional minus followed by digits: "3" and "-2" pass, while
	 * "3.5" and "-" do not.
	 */
	private Boolean validateInput(String value){
		Pattern pat = Pattern.compile("^-?\\d+$");
		Matcher m = pat.matcher(value);
		if(!m.matches() && !value.equals("")){
			return false;
		}
		return true;
	}

	/**
	 * As validateInput, with an optional decimal part, so "-2.5" returns true, as the Y-Min and
	 * Y-Max fields' own check takes it.
	 */
	private Boolean validateLimit(String value){
		// The whole pattern is optional, so an empty string also passes and is stored as ""; "2."
		// and ".5" fail and are stored as "0".
		return value.matches("(-?\\d+(\\.\\d+)?)?");
	}

	/**
	 * Must run before any other method, since it stores display and event, which initialize,
	 * getItems and the listeners all use. Registering itself as mouse listener is what makes
	 * mouseExited fire.
	 */
	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display,
			WidgetUIEventSource event) {
		addMouseListener(this);
		this.parentPage = display.getParentPage();
		this.position = display.getPosition();
		this.display = display;
		this.event = event;
		barGraph = (BarGraph) display.getWidget();		
		initialize(display, event);	


		return this;
	}

	/**
	 * Returns false for any widget; the fields are filled only from the widget read in
	 * getFormPanel.
	 */
	@Override
	public boolean restoreState(Widget widget) {
		return false;
	}

	/**
	 * These four handlers do nothing; only mouseExited acts on mouse events.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	/**
	 * Returns no preview.
	 */
	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}
	/**
	 * Returns false without saving; the widget is replaced in mouseExited.
	 */
	@Override
	public boolean saveWidget() {
		return false;
	}

	/**
	 * Does nothing; discarding edits goes through cancelWidget from the Cancel button.
	 */
	@Override
	public void cancelChanges() {
		
	}

}
