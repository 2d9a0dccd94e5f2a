/*
 * Loads a Graph widget's axis ranges, tick counts, labels, display flags and plot lines into text
 * fields, checkboxes and EquationPanel rows, and writes them back into a copy of that widget when
 * the pointer leaves the form through its top edge. getFormPanel must run before anything else: it
 * records the displayed widget as the snapshot, makes the copy that later edits go into, stores
 * the event source, page and position, and builds the layout. Every edit of a numeric field is
 * checked at once and a dialog appears on bad input. mouseExited turns the equations list and the
 * fields into plots and settings and sends the copy through the event source. Cancel sends the
 * unchanged snapshot back before cancelling.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.Graph;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.EquationLine;
import bravabex.models.widgets.helpers.GraphSettings;
import bravabex.presentation.customcomponents.HelpLink;
import bravabex.presentation.dialogs.EquationHelpDialog;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The form which is displayed to the user to input the data describing an
 * XY graph widget. Leaving the form through its top edge stores the entered
 * values in the widget.
 */
public class XYGraphForm extends JPanel implements MouseListener, WidgetForm {

	private static final long serialVersionUID = 1L;

	private JPanel graphPanel;
	private JPanel labelPanel;
	private JPanel bottomPanel;
	
	/**
	 * Visible rows only, laid out later as one column of any number of rows; hidden placeholder
	 * rows are in equations but never added here.
	 */
	protected JPanel equationPanel = new JPanel();

	private WidgetUIEventSource event;

	private JCheckBox showYLabelCxBx;
	private JCheckBox showXLabelCxBx;
	private JCheckBox showLegendCxBx;
	private JCheckBox chkAutoscaleAxes;

	private JTextField xMinTxtField;
	private JTextField xMaxTxtField;
	private JTextField xTicksTxtField;
	private JTextField xLabelTxtField;

	private JTextField yLabelTxtField;
	private JTextField yTicksTxtField;
	private JTextField yMaxTxtField;
	private JTextField yMinTxtField;

	/**
	 * Working values taken from the snapshot to fill the fields; with no widget they keep Java
	 * defaults (0, 0.0, false, null). The flag and label values are only read while the form is
	 * built, and mouseExited overwrites just the six numeric ones after parsing.
	 */
	private double xMin;
	private double xMax;
	private int xTicks;
	private double yMin;
	private double yMax;
	private int yTicks;
	private boolean showXLabel;
	private boolean showYLabel;
	private boolean showLegend;
	private boolean autoscaleAxes;
	private String xLabel;
	private String yLabel;
	/**
	 * Copy of the snapshot that mouseExited writes into and passes on, so the snapshot stays as it
	 * was for Cancel.
	 */
	private Graph graph;
	/**
	 * Position and page together identify the widget in every event call made by this form.
	 */
	private int position;
	private String pageID;
	

	/**
	 * One EquationPanel per plot in order, including hidden placeholders, so placeholders are
	 * written back as plots when the form is stored; the add and remove buttons always change its
	 * last entry.
	 */
	private ArrayList<EquationPanel> equations = new ArrayList<EquationPanel>();
	/**
	 * The widget as it was when the form opened; read for existing plot coordinates on store and
	 * re-sent unchanged on Cancel.
	 */
	private Graph snapShotWidget;

	/**
	 * Builds the form for the widget of the given display.
	 * 
	 * @param event
	 *            {@link WidgetUIEventSource} used to notify events.
	 */
	public JPanel getFormPanel(WidgetUIEventDisplay display, final WidgetUIEventSource event) {
		// Without a widget the fields show the defaults, for example "0" for ticks and "0.0" for
		// ranges, and the plot list starts empty.
		if(display.getWidget() != null) {
			// The display's widget must be a Graph; any other widget type fails this cast with a
			// ClassCastException.
			snapShotWidget = (Graph) display.getWidget(); 
			this.xMin = snapShotWidget.getxMin();
			this.xMax = snapShotWidget.getxMax();
			this.xTicks = snapShotWidget.getxTicks();
			this.xLabel = snapShotWidget.getxLabel();
			this.showXLabel = snapShotWidget.isShowXLabel();
			this.autoscaleAxes = snapShotWidget.isAutoscaleAxes();
			
			this.yMin = snapShotWidget.getyMin();
			this.yMax = snapShotWidget.getyMax();
			this.yTicks = snapShotWidget.getyTicks();
			this.yLabel = snapShotWidget.getyLabel();
			this.showYLabel = snapShotWidget.isShowYLabel();
			this.showLegend = snapShotWidget.isShowLegend();
			
			EquationLine equation = null;
			GraphSettings gs;
			
			// Each stored plot becomes one row whose settings are rebuilt from the plot's own
			// flags, colour, widths and marker values.
			ArrayList<EquationLine> plots = snapShotWidget.getPlots();
			if(plots != null) {
				for(int k =0; k < plots.size(); k++) {
					equation = plots.get(k);
					gs = new GraphSettings(equation.isTrendline(), equation.isDragable(), 
							equation.isVelocityGraph(),equation.isSmooth(), equation.isShowLine(),
							equation.isShowMarkers(), equation.getMarkerStyle(), equation.getColor(), 
							equation.getLineWidth(), equation.getMarkerSize());
					// Every plot, placeholders included, enters the equations list first, so list
					// indices match the stored plot indices that mouseExited relies on.
					equations.add(new EquationPanel(equation.getLabel(),equation.getEquations().getxEquation(),
							equation.getEquations().getyEquation(), gs, equation.getImportsFrom(), event));
					// place holder plots are kept but not shown
					if(!equation.getLabel().equals("Default Velocity Place Holder") &&
							!equation.getLabel().equals("Default Place Holder"))
					equationPanel.add(equations.get(equations.size() - 1));
					revalidate();
					repaint();
				}
				
			}
		}
		// Storing is driven by this listener on the whole form, not by a save button.
		addMouseListener(this);
		this.event = event;
		// Null when the display holds no widget; otherwise a copy, so storing leaves the snapshot
		// as it was for Cancel.
		this.graph = (Graph) Widget.initialiseWidget(display.getWidget());
		this.position = display.getPosition();
		this.pageID = display.getParentPage();
		// Two equal rows: the axis settings grid added first below, then the equation area added
		// last.
		setSize(864, 380);
		setLayout(new GridLayout(2, 1));

		graphPanel = new JPanel(new GridBagLayout());


		// Tick fields are checked as integers and range fields as decimals; the listener runs on
		// every keystroke, so typing "1.5" into a ticks field shows the dialog as soon as "1." is
		// present.
		xTicksTxtField = new JTextField(Integer.toString(xTicks));
		xTicksTxtField.setMinimumSize(new Dimension(100, 20));
		xTicksTxtField.setColumns(10);
		xTicksTxtField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				checkFormat(xTicksTxtField);
			}

			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				checkFormat(xTicksTxtField);
			}

			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				checkFormat(xTicksTxtField);
			}
		});

		// The axis grid uses column 1 for X labels, column 2 for X fields, column 3 for Y labels,
		// columns 4 to 5 for Y fields and column 6 for the checkboxes, with rows 0 to 3 for min,
		// max, ticks and label.
		GridBagConstraints gbc_xTicksTxtField = new GridBagConstraints();
		gbc_xTicksTxtField.fill = GridBagConstraints.VERTICAL;
		gbc_xTicksTxtField.insets = new Insets(0, 0, 5, 5);
		gbc_xTicksTxtField.gridx = 2;
		gbc_xTicksTxtField.gridy = 2;
		graphPanel.add(xTicksTxtField, gbc_xTicksTxtField);

		// Range fields allow a lone "-" while typing, so negative values such as "-2.5" can be
		// entered without a dialog.
		xMinTxtField = new JTextField(Double.toString(xMin));
		xMinTxtField.setColumns(10);
		xMinTxtField.setMinimumSize(new Dimension(100, 20));
		xMinTxtField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				checkFormatD(xMinTxtField);
			}

			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				checkFormatD(xMinTxtField);
			}

			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				checkFormatD(xMinTxtField);
			}
		});

		
		xMaxTxtField = new JTextField(Double.toString(xMax));
		xMaxTxtField.setColumns(10);
		xMaxTxtField.setMinimumSize(new Dimension(100, 20));
		xMaxTxtField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				checkFormatD(xMaxTxtField);
				
			}
			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				checkFormatD(xMaxTxtField);
				
			}
			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				checkFormatD(xMaxTxtField);
				
			}});
		
		yMinTxtField = new JTextField(Double.toString(yMin));
		yMinTxtField.setColumns(10);
		yMinTxtField.setMinimumSize(new Dimension(100, 20));
		yMinTxtField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				checkFormatD(yMinTxtField);
			}

			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				checkFormatD(yMinTxtField);
			}

			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				checkFormatD(yMinTxtField);
			}
		});
		
		yMaxTxtField = new JTextField(Double.toString(yMax));
		yMaxTxtField.setColumns(10);
		yMaxTxtField.setMinimumSize(new Dimension(100, 20));
		yMaxTxtField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				checkFormatD(yMaxTxtField);
			}

			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				checkFormatD(yMaxTxtField);
			}

			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				checkFormatD(yMaxTxtField);
			}
		});
		yTicksTxtField = new JTextField(Integer.toString(yTicks));
		yTicksTxtField.setColumns(10);
		yTicksTxtField.setMinimumSize(new Dimension(100,20));
		yTicksTxtField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				checkFormat(yTicksTxtField);
			}

			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				checkFormat(yTicksTxtField);
			}

			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				checkFormat(yTicksTxtField);
			}
		});

		yLabelTxtField = new JTextField(yLabel);
		yLabelTxtField.setMinimumSize(new Dimension(100, 20));

		yLabelTxtField.setColumns(10);

		xLabelTxtField = new JTextField(xLabel);
		xLabelTxtField.setMinimumSize(new Dimension(100, 20));
		xLabelTxtField.setColumns(10);

		showLegendCxBx = new JCheckBox("Show Legend");
		showLegendCxBx.setSelected(showLegend);

		showYLabelCxBx = new JCheckBox("Show Y-Label");
		showYLabelCxBx.setSelected(showYLabel);

		showXLabelCxBx = new JCheckBox("Show X-Label");
		showXLabelCxBx.setSelected(showXLabel);

		chkAutoscaleAxes = new JCheckBox("Autoscale axes");
		chkAutoscaleAxes.setSelected(autoscaleAxes);
		
		// Y fields span two grid columns so they line up under each other in the wider right-hand
		// block.
		GridBagConstraints gbc_yMinTxtField = new GridBagConstraints();
		gbc_yMinTxtField.anchor = GridBagConstraints.WEST;
		gbc_yMinTxtField.insets = new Insets(0, 0, 5, 5);
		gbc_yMinTxtField.gridwidth = 2;
		gbc_yMinTxtField.gridx = 4;
		gbc_yMinTxtField.gridy = 0;
		graphPanel.add(yMinTxtField, gbc_yMinTxtField);
		
		GridBagConstraints gbc_showLegendCxBx = new GridBagConstraints();
        gbc_showLegendCxBx.anchor = GridBagConstraints.NORTHWEST;
        gbc_showLegendCxBx.insets = new Insets(0, 0, 5, 5);
        gbc_showLegendCxBx.gridx = 6;
        gbc_showLegendCxBx.gridy = 0;
        graphPanel.add(showLegendCxBx, gbc_showLegendCxBx);

		GridBagConstraints gbc_xMaxTxtField = new GridBagConstraints();
		gbc_xMaxTxtField.fill = GridBagConstraints.VERTICAL;
		gbc_xMaxTxtField.insets = new Insets(0, 0, 5, 5);
		gbc_xMaxTxtField.gridx = 2;
		gbc_xMaxTxtField.gridy = 1;
		graphPanel.add(xMaxTxtField, gbc_xMaxTxtField);

		GridBagConstraints gbc_xMinTxtField = new GridBagConstraints();
		gbc_xMinTxtField.insets = new Insets(0, 0, 5, 5);
		gbc_xMinTxtField.gridx = 2;
		gbc_xMinTxtField.gridy = 0;
		graphPanel.add(xMinTxtField, gbc_xMinTxtField);

		JLabel lblXmin = new JLabel("X-min:");
		GridBagConstraints gbc_lblXmin = new GridBagConstraints();
		gbc_lblXmin.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblXmin.insets = new Insets(0, 0, 5, 5);
		gbc_lblXmin.gridx = 1;
		gbc_lblXmin.gridy = 0;
		graphPanel.add(lblXmin, gbc_lblXmin);

		JLabel lblXticks = new JLabel("X-ticks:");
		GridBagConstraints gbc_lblXticks = new GridBagConstraints();
		gbc_lblXticks.anchor = GridBagConstraints.NORTH;
		gbc_lblXticks.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblXticks.insets = new Insets(0, 0, 5, 5);
		gbc_lblXticks.gridx = 1;
		gbc_lblXticks.gridy = 2;
		graphPanel.add(lblXticks, gbc_lblXticks);

		JLabel lblXlabel = new JLabel("X-Label:");
		GridBagConstraints gbc_lblXlabel = new GridBagConstraints();
		gbc_lblXlabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblXlabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblXlabel.gridx = 1;
		gbc_lblXlabel.gridy = 3;
		graphPanel.add(lblXlabel, gbc_lblXlabel);
		GridBagConstraints gbc_xLabelTxtField = new GridBagConstraints();
		gbc_xLabelTxtField.fill = GridBagConstraints.VERTICAL;
		gbc_xLabelTxtField.insets = new Insets(0, 0, 5, 5);
		gbc_xLabelTxtField.gridx = 2;
		gbc_xLabelTxtField.gridy = 3;
		
		graphPanel.add(xLabelTxtField, gbc_xLabelTxtField);
		
		GridBagConstraints gbc_yMaxTxtField = new GridBagConstraints();
		gbc_yMaxTxtField.anchor = GridBagConstraints.WEST;
		gbc_yMaxTxtField.insets = new Insets(0, 0, 5, 5);
		gbc_yMaxTxtField.gridwidth = 2;
		gbc_yMaxTxtField.gridx = 4;
		gbc_yMaxTxtField.gridy = 1;
		graphPanel.add(yMaxTxtField, gbc_yMaxTxtField);

		JLabel lblYmax = new JLabel("Y-max:");
		GridBagConstraints gbc_lblYmax = new GridBagConstraints();
		gbc_lblYmax.anchor = GridBagConstraints.EAST;
		gbc_lblYmax.insets = new Insets(0, 0, 5, 5);
		gbc_lblYmax.gridx = 3;
		gbc_lblYmax.gridy = 1;
		graphPanel.add(lblYmax, gbc_lblYmax);

		JLabel lblXmax = new JLabel("X-max:");
		GridBagConstraints gbc_lblXmax = new GridBagConstraints();
		gbc_lblXmax.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblXmax.insets = new Insets(0, 0, 5, 5);
		gbc_lblXmax.gridx = 1;
		gbc_lblXmax.gridy = 1;
		graphPanel.add(lblXmax, gbc_lblXmax);

		GridBagConstraints gbc_showYLabelCxBx = new GridBagConstraints();
        gbc_showYLabelCxBx.anchor = GridBagConstraints.NORTHWEST;
        gbc_showYLabelCxBx.insets = new Insets(0, 0, 5, 5);
        gbc_showYLabelCxBx.gridx = 6;
        gbc_showYLabelCxBx.gridy = 1;
        graphPanel.add(showYLabelCxBx, gbc_showYLabelCxBx);
        
        JLabel lblYticks = new JLabel("Y-ticks:");
        GridBagConstraints gbc_lblYticks = new GridBagConstraints();
        gbc_lblYticks.anchor = GridBagConstraints.NORTHEAST;
        gbc_lblYticks.insets = new Insets(0, 0, 5, 5);
        gbc_lblYticks.gridx = 3;
        gbc_lblYticks.gridy = 2;
        graphPanel.add(lblYticks, gbc_lblYticks);

		JLabel lblYmin = new JLabel("Y-min:");
        GridBagConstraints gbc_lblYmin = new GridBagConstraints();
        gbc_lblYmin.anchor = GridBagConstraints.EAST;
        gbc_lblYmin.insets = new Insets(0, 0, 5, 5);
        gbc_lblYmin.gridx = 3;
        gbc_lblYmin.gridy = 0;
        
        
        graphPanel.add(lblYmin, gbc_lblYmin);

        GridBagConstraints gbc_yTicksTxtField_1 = new GridBagConstraints();
        gbc_yTicksTxtField_1.anchor = GridBagConstraints.NORTHWEST;
        gbc_yTicksTxtField_1.insets = new Insets(0, 0, 5, 5);
        gbc_yTicksTxtField_1.gridwidth = 2;
        gbc_yTicksTxtField_1.gridx = 4;
        gbc_yTicksTxtField_1.gridy = 2;

        graphPanel.add(yTicksTxtField, gbc_yTicksTxtField_1);

        GridBagConstraints gbc_showXLabelCxBx = new GridBagConstraints();
        gbc_showXLabelCxBx.anchor = GridBagConstraints.SOUTHWEST;
        gbc_showXLabelCxBx.insets = new Insets(0, 0, 5, 5);
        gbc_showXLabelCxBx.gridx = 6;
        gbc_showXLabelCxBx.gridy = 2;
        graphPanel.add(showXLabelCxBx, gbc_showXLabelCxBx);

        GridBagConstraints gbc_autoscaleAxes = new GridBagConstraints();
        gbc_autoscaleAxes.anchor = GridBagConstraints.SOUTHWEST;
        gbc_autoscaleAxes.insets = new Insets(0, 0, 5, 5);
        gbc_autoscaleAxes.gridx = 6;
        gbc_autoscaleAxes.gridy = 3;
        graphPanel.add(chkAutoscaleAxes, gbc_autoscaleAxes);
        
        JLabel lblYlabels = new JLabel("Y-Label:");
        GridBagConstraints gbc_lblYlabels = new GridBagConstraints();
        gbc_lblYlabels.anchor = GridBagConstraints.EAST;
        gbc_lblYlabels.insets = new Insets(0, 0, 5, 5);
        gbc_lblYlabels.gridx = 3;
        gbc_lblYlabels.gridy = 3;
        graphPanel.add(lblYlabels, gbc_lblYlabels);

		yLabelTxtField.setColumns(10);

        GridBagConstraints gbc_yLabelTxtField = new GridBagConstraints();
        gbc_yLabelTxtField.anchor = GridBagConstraints.NORTHWEST;
        gbc_yLabelTxtField.insets = new Insets(0, 0, 5, 5);
        gbc_yLabelTxtField.gridwidth = 2;
        gbc_yLabelTxtField.gridx = 4;
        gbc_yLabelTxtField.gridy = 3;
        

        graphPanel.add(yLabelTxtField, gbc_yLabelTxtField);
		this.add(graphPanel);

		// Column headings shown above the scrolling list of equation rows.
		labelPanel = new JPanel(new GridBagLayout());
		
		JLabel lblLabel = new JLabel("Name:");
		GridBagConstraints gbc_lblLabel = new GridBagConstraints();
		gbc_lblLabel.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblLabel.insets = new Insets(0, 5, 5, 5);
		gbc_lblLabel.gridx = 0;
		gbc_lblLabel.gridy = 0;
		labelPanel.add(lblLabel, gbc_lblLabel);
        
		JLabel lblEquations = new JLabel("Equations:");
		GridBagConstraints gbc_lblEquations = new GridBagConstraints();
		gbc_lblEquations.anchor = GridBagConstraints.NORTH;
		gbc_lblEquations.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblEquations.insets = new Insets(0, 100, 5, 5);
		gbc_lblEquations.gridx = 1;
		gbc_lblEquations.gridy = 0;
		labelPanel.add(lblEquations, gbc_lblEquations);

		HelpLink lblHelp = new HelpLink(new EquationHelpDialog(null));

		GridBagConstraints gbc_lblHelp = new GridBagConstraints();
		gbc_lblHelp.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblHelp.gridx = 2;
		labelPanel.add(lblHelp, gbc_lblHelp);

		JLabel lblImportsFrom = new JLabel("Imports from:");
		GridBagConstraints gbc_lblImportsFrom = new GridBagConstraints();
		gbc_lblImportsFrom.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblImportsFrom.insets = new Insets(0, 58, 5, 5);
		gbc_lblImportsFrom.gridwidth = 2;
		gbc_lblImportsFrom.gridx = 3;
		gbc_lblImportsFrom.gridy = 0;
		labelPanel.add(lblImportsFrom, gbc_lblImportsFrom);
		
		// The wrapper keeps the headings at their natural size on the left instead of stretching
		// them across the full width.
		JPanel label_gbl = new JPanel(new GridBagLayout());
		GridBagConstraints gbc_labelPanel = new GridBagConstraints();
		gbc_labelPanel.weightx = 1.0;
		gbc_labelPanel.anchor = GridBagConstraints.WEST;
		gbc_labelPanel.fill = GridBagConstraints.NONE;
		label_gbl.add(labelPanel, gbc_labelPanel);
		
		bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(label_gbl, BorderLayout.NORTH);

		// Adds a blank row to both the list and the visible panel so the two stay in step with
		// each other.
		JButton addOption = new JButton("+");
		addOption.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				equations.add(new EquationPanel(event));
				equationPanel.add((Component) equations.get(equations.size() - 1));
				revalidate();
				repaint();
			}
		});
		addOption.setPreferredSize(new Dimension(44, 30));

		JPanel rightButtonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc_addOption = new GridBagConstraints();
		gbc_addOption.fill = GridBagConstraints.NONE;
		gbc_addOption.insets = new Insets(0, 5, 5, 5);
		gbc_addOption.anchor = GridBagConstraints.NORTHWEST;
		gbc_addOption.gridx = 0;
		gbc_addOption.gridy = 0;
		gbc_addOption.weightx = 1.0;
		gbc_addOption.weighty = 1.0;

		rightButtonPanel.add(addOption, gbc_addOption);

		// Removes the last row from both places; a hidden placeholder is not a child of the panel,
		// so in that case only the list shrinks.
		JButton removeOption = new JButton("-");
		removeOption.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The size check makes the button do nothing once no rows remain.
				if(equations.size() > 0) {
					equationPanel.remove((Component) equations.get(equations.size() - 1));
					equations.remove(equations.size() - 1);
					revalidate();
					repaint();
				}
			}
		});
		removeOption.setPreferredSize(new Dimension(44, 30));
		GridBagConstraints gbc_removeOption = new GridBagConstraints();
		gbc_removeOption.fill = GridBagConstraints.NONE;
		gbc_removeOption.insets = new Insets(0, 5, 5, 5);
		gbc_removeOption.anchor =  GridBagConstraints.NORTHWEST;
		gbc_removeOption.gridx = 0;
		gbc_removeOption.gridy = 1;
		gbc_removeOption.weightx = 1.0;
		gbc_removeOption.weighty = 1.0;

		rightButtonPanel.add(removeOption, gbc_removeOption);

		// The list scrolls vertically once it no longer fits in the lower half of the form.
		JScrollPane scrollPane = new JScrollPane(equationPanel);

		scrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Each wheel step or arrow click moves the list by 10 pixels.
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// Rows added before this call are placed by the grid as well, because the layout is
		// applied at the next validation.
		equationPanel.setLayout(new GridLayout(0,1,20,20));
		
		bottomPanel.add(scrollPane, BorderLayout.CENTER);
		
		JPanel addRemovePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc_addRemove = new GridBagConstraints();
		gbc_addRemove.weighty = 1.0;
		gbc_addRemove.weightx = 1.0;
		gbc_addRemove.anchor = GridBagConstraints.NORTHEAST;
		gbc_addRemove.fill = GridBagConstraints.NONE;
		addRemovePanel.add(rightButtonPanel, gbc_addRemove);
		bottomPanel.add(addRemovePanel, BorderLayout.EAST);
		
		JButton btnCancelVignette = new JButton("Cancel");
		btnCancelVignette.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelWidget();
			}
		});
		btnCancelVignette.setPreferredSize(new Dimension(100, 32));

		JPanel buttonPane = new JPanel(new GridBagLayout());


		GridBagConstraints gbc_cancelButton = new GridBagConstraints();
		gbc_cancelButton.insets = new Insets(20, 0, 20, 0);
		buttonPane.add(btnCancelVignette, gbc_cancelButton);
		
		bottomPanel.add(buttonPane, BorderLayout.SOUTH);
		this.add(bottomPanel);
		
		// The form itself is the returned panel, so callers show this same instance.
		return this;
	}
	/**
	 * Checks a ticks field as an int; the parsed value is discarded and only a parse failure
	 * matters. Empty text returns quietly so a field can be cleared and retyped, but "-" or "2.0"
	 * shows the dialog.
	 */
	protected void checkFormat(JTextField temp) {
		int test;
		try {
			String val = temp.getText();
			if(val.equals(""))
				return;
			test = Integer.valueOf(val);
		}  catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Please enter valid number");
		}
	}
	
	/**
	 * Same check for range fields using Double.valueOf; empty text and a lone minus sign are
	 * allowed as in-between states, while text such as "1e" shows the dialog.
	 */
	private void checkFormatD(JTextField temp) {
		double test;
		try {
			String val = temp.getText();
			if(val.equals("") || val.equals("-"))
				return;
			// The bad text is left in the field, so the next attempt to store fails at its parse
			// step until the text is corrected.
			test = Double.valueOf(val);
		}  catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Please enter valid number");
		}
	}
	/**
	 * Returns true for anything Double.parseDouble accepts, including surrounding spaces or "NaN";
	 * a null argument throws NullPointerException, which is not caught here.
	 */
	public boolean isNumeric(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
	
	/**
	 * True only for integers of at least 1: "1" and "12" pass, while "0", "-3", "1.0", "" and
	 * values beyond int range such as "3000000000" all return false.
	 */
	public boolean isWholeNumber(String text) {
		int i;
		try {
			i = Integer.parseInt(text);
			
			if (i >= 1) {
				return true;
				
			} else {
				return false;
			}
			
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Passes the deletion to the event source with the page and position recorded when the form
	 * was built.
	 */
	public void deleteWidget() {
		event.deleteWidget(this.pageID, this.position);
	}

	/**
	 * The copy is marked as no longer a placeholder before it is sent with a false flag, unlike
	 * cancelWidget, which sends the snapshot with true.
	 */
	private void createXYGraphFormWidget() {
		
		graph.setPlaceHolder(false);
		
		event.createWidget(graph, pageID, this.position, false);
	}

	/**
	 * The snapshot is re-sent first and the cancel event follows; if the display had no widget,
	 * the snapshot is null and null is sent.
	 */
	public void cancelWidget() {
        event.createWidget(snapShotWidget, pageID, this.position, true);
		event.cancelWidget(this.pageID, this.position);
		
	}

	/**
	 * The event's y is relative to this panel, so only an exit above the top edge gives a negative
	 * value; exits at the sides or bottom are ignored. Each such exit stores the form again.
	 */
	@Override
	public void mouseExited(MouseEvent mouseEvent) {
		// leaving through the top edge stores the form values in the widget
		if(mouseEvent.getY() < 0) {
			// A parse failure is shown to the user; any other exception, such as a missing
			// snapshot, is printed. Either ends storing at that point.
			try {
			EquationLine plot;
			ArrayList<EquationLine> plots = new ArrayList<EquationLine>();
			EquationLine existingPlot;
			EquationLine.Indices i;
			ArrayList<ArrayList> n;
			int k = 0;
			// The snapshot's plots are matched to rows by position to carry over their
			// coordinates.
			ArrayList<EquationLine> existingPlots = snapShotWidget.getPlots();
			// Every row becomes a new plot, so the stored list always has exactly as many plots as
			// the equations list has rows.
			for(EquationPanel equation : equations) {
				plot = new EquationLine();
				// The equations object is taken from the new plot, filled with the row's x and y
				// text and set back.
				EquationLine.Equations eq = plot.getEquations();
				eq.setxEquation(equation.getxEquation());
				eq.setyEquation(equation.getyEquation());
				plot.setEquations(eq);
				// A row without settings gets a default GraphSettings before its values are
				// copied.
				if(equation.getSettings() == null)
					equation.setSettings(new GraphSettings());
				plot.setVelocityGraph(equation.getVelocityGraph());
				plot.setColor(equation.getColor());
				plot.setSmooth(equation.isSmooth());
				plot.setLabel(equation.getLineName());
				plot.setTrendline(equation.isTrendLine());
				plot.setDragable(equation.isDragable());
				plot.setShowLine(equation.isShowLine());
				plot.setShowMarkers(equation.isShowMarkers());
				plot.setLineWidth(equation.getLineWidth());
				plot.setMarkerSize(equation.getMarkerSize());
				plot.setMarkerStyle(equation.getMarkerStyle());
				try {
					// k rises only after a successful match, so once the snapshot runs out every
					// later row also fails. With two stored plots and three rows, rows 0 and 1 get
					// indices and coordinates while row 2 keeps the defaults of a new
					// EquationLine.
					existingPlot = existingPlots.get(k);
					i = existingPlot.getIndices();
					//TODO: remove hard coding of values
					i = plot.new Indices();
					i.setXIndice(3);
					i.setYIndice(1);
					// Coordinates come from the stored plot at the same position, except for
					// draggable rows, which always get the two points (0.1, 0.1) and (0.8, 0.8).
					n = existingPlot.getCoordinates();
					if(equation.isDragable()) {
						ArrayList<Double> firstCoords = 
								new ArrayList<Double>(Arrays.asList(Double.valueOf(0.1), Double.valueOf(0.1)));
						ArrayList<Double> secondCoords = 
								new ArrayList<Double>(Arrays.asList(Double.valueOf(0.8), Double.valueOf(0.8)));
						n = new ArrayList<ArrayList>();
						n.add(firstCoords);
						n.add(secondCoords);
					}
					plot.setIndices(i);
					plot.setCoordinates(n);
					k++;
				} catch (IndexOutOfBoundsException | NullPointerException nullPointerException) {
					
				}
				plots.add(plot);
				// The plot is already in the list, and this sets imports on that same object, so
				// the value is still stored.
				plot.setImportsFrom(equation.getImportsFrom());

			}
			
			// Empty or invalid text throws here, before any setter runs, and the widget is not
			// passed on. An empty ticks field passes checkFormat but still fails Integer.parseInt.
			yMin = Double.parseDouble(yMinTxtField.getText());
			xMin = Double.parseDouble(xMinTxtField.getText());
			yMax = Double.parseDouble(yMaxTxtField.getText());
			xMax = Double.parseDouble(xMaxTxtField.getText());
			yTicks = Integer.parseInt(yTicksTxtField.getText());
			xTicks = Integer.parseInt(xTicksTxtField.getText());
			// The setters run only after all six parses succeed, so a bad field leaves the copy's
			// ranges and ticks unchanged.
			graph.setYMin(yMin);
			graph.setXMin(xMin);
			graph.setYMax(yMax);
			graph.setXMax(xMax);
			graph.setYTicks(yTicks);
			graph.setXTicks(xTicks);
			graph.setXLabelVisible(showXLabelCxBx.isSelected());
			graph.setYLabelVisible(showYLabelCxBx.isSelected());
			graph.setShowLegend(showLegendCxBx.isSelected());
			graph.setAutoscaleAxes(chkAutoscaleAxes.isSelected());
			graph.setXLabel(xLabelTxtField.getText());
			graph.setYLabel(yLabelTxtField.getText());
			graph.setPlots(plots);
			graph.setXMax(Double.parseDouble(xMaxTxtField.getText()));
			// Reached only when every parse succeeded; the filled copy is then passed on.
			createXYGraphFormWidget();

			} catch (NumberFormatException e) {
				// The plots built above are dropped; the fields keep their text, so correcting
				// them and leaving through the top again repeats the whole store.
				JOptionPane.showMessageDialog(null, "Please enter valid number");
			} catch (Exception e) {
				System.out.println(e);
			}

		}
	}
	/**
	 * Required by MouseListener; only exits are handled, so presses, releases, clicks and entries
	 * do nothing.
	 */
	@Override
	public void mousePressed(MouseEvent arg0) {
		
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {
		
	}
	@Override
	public void mouseClicked(MouseEvent arg0) {
		
	}
	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}
	@Override
	public JComponent getWidgetPreview(Dimension maxSize) {
		// FIXME: implement
		return null;
	}
	@Override
	public boolean saveWidget() {
		// FIXME: implement
		return false;
	}
	@Override
	public void cancelChanges() {
		// FIXME: implement
		
	}
	@Override
	public boolean restoreState(Widget lastSavedState) {
		// FIXME: implement
		return false;
	}	
	

}
