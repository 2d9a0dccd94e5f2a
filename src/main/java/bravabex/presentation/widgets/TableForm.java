/*
 * Builds the Swing editing form for a table widget. getFormPanel stores the display and event
 * source and reads the Table being edited. It then lays out a title field, a column-count field,
 * an imports-from drop-down and a scrolling grid with one heading field and one equation field per
 * column. Each edit to the column-count field rebuilds that grid through updateColumnEditor, which
 * keeps the parallel lists labels, columns and equations in step. When the mouse leaves the panel,
 * the field values become a new Table handed to the event source, while Cancel puts the Table read
 * at the start back in its place. getFormPanel must run before any other method, because it
 * creates the fields and lists the rest use.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.Analysis;
import bravabex.models.widgets.Table;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.ExportsTo;
import bravabex.presentation.customcomponents.HelpLink;
import bravabex.presentation.dialogs.EquationHelpDialog;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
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
 * Implements MouseListener only so that mouseExited can rebuild the widget from the form; the
 * other four mouse callbacks do nothing.
 */
public class TableForm extends JPanel implements WidgetForm, MouseListener {

    private static final long serialVersionUID = 1L;
    private WidgetUIEventDisplay display;
    private WidgetUIEventSource event;
    private JPanel tableContent;
    private JTextField titleTextField;
    /**
     * Heading fields in row order; index i is column i and matches index i of equations and
     * labels.
     */
    private ArrayList<JTextField> columns;
    private ArrayList<JTextField> equations;
    /**
     * For each row, the five components added by addColumn, so a whole row can be taken out of
     * tableContent at once.
     */
    private ArrayList<ArrayList<JComponent>> labels;
    private JComboBox<String> importsFrom;
    private JTextField numberOfColumns;
    private Table table;
    /**
     * parentPage and position are captured once in getFormPanel; cancelWidget passes these to
     * event.cancelWidget but reads the display again for event.createWidget.
     */
    private String parentPage;
    private int position;

    /**
     * Initialize the set up Table Form.
     */
    private void initialize() {

        // Column 5 has weight 1.0 and takes all extra width, and row 4, the button row, takes all
        // extra height; row 3 is at least 210 pixels tall and holds the scroll pane.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths =
                new int[] { 51, 150, 219, 34, 150, 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 25, 25, 210, 23, 0 };
        gridBagLayout.columnWeights =
                new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights =
                new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
        this.setLayout(gridBagLayout);

        JLabel lblTitle = new JLabel("Title:");
        lblTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
        GridBagConstraints gbc_lblTitle = new GridBagConstraints();
        gbc_lblTitle.fill = GridBagConstraints.BOTH;
        gbc_lblTitle.insets = new Insets(0, 0, 5, 5);
        gbc_lblTitle.gridx = 1;
        gbc_lblTitle.gridy = 1;
        this.add(lblTitle, gbc_lblTitle);

        titleTextField = new JTextField();
        titleTextField.setColumns(10);
        titleTextField.setMinimumSize(titleTextField.getPreferredSize());
        // Reads table, so getFormPanel has to assign it before calling initialize.
        titleTextField.setText(table.getTitle());
        GridBagConstraints gbc_titleTextField = new GridBagConstraints();
        gbc_titleTextField.anchor = GridBagConstraints.WEST;
        gbc_titleTextField.fill = GridBagConstraints.VERTICAL;
        gbc_titleTextField.insets = new Insets(0, 0, 5, 5);
        gbc_titleTextField.gridx = 2;
        gbc_titleTextField.gridy = 1;
        this.add(titleTextField, gbc_titleTextField);

        JLabel lblImportsFrom = new JLabel("Imports From: ");
        GridBagConstraints gbc_lblImportsFrom = new GridBagConstraints();
        gbc_lblImportsFrom.anchor = GridBagConstraints.WEST;
        gbc_lblImportsFrom.fill = GridBagConstraints.VERTICAL;
        gbc_lblImportsFrom.insets = new Insets(0, 0, 5, 5);
        gbc_lblImportsFrom.gridx = 4;
        gbc_lblImportsFrom.gridy = 1;
        this.add(lblImportsFrom, gbc_lblImportsFrom);

        JLabel lblNumberOfColumns = new JLabel("Number Of Columns:");
        lblNumberOfColumns.setAlignmentX(Component.CENTER_ALIGNMENT);
        GridBagConstraints gbc_lblNumberOfColumns = new GridBagConstraints();
        gbc_lblNumberOfColumns.fill = GridBagConstraints.BOTH;
        gbc_lblNumberOfColumns.insets = new Insets(0, 0, 5, 5);
        gbc_lblNumberOfColumns.gridx = 1;
        gbc_lblNumberOfColumns.gridy = 2;
        this.add(lblNumberOfColumns, gbc_lblNumberOfColumns);

        numberOfColumns = new JTextField();
        numberOfColumns.setColumns(3);
        // The text is set before the listener below is added, so no rebuild runs here, while
        // tableContent does not exist yet; the first rebuild happens at the end of setUpInputs.
        numberOfColumns.setText(String.valueOf(table.getColumns().size()));
        numberOfColumns.setMinimumSize(numberOfColumns.getPreferredSize());
        GridBagConstraints gbc_numberOfColumns = new GridBagConstraints();
        gbc_numberOfColumns.anchor = GridBagConstraints.WEST;
        gbc_numberOfColumns.fill = GridBagConstraints.VERTICAL;
        gbc_numberOfColumns.insets = new Insets(0, 0, 5, 5);
        gbc_numberOfColumns.gridx = 2;
        gbc_numberOfColumns.gridy = 2;
        this.add(numberOfColumns, gbc_numberOfColumns);

        // Every insert or delete fires a rebuild, so retyping "3" as "5" runs it once with ""
        // (which returns) and once with "5".
        numberOfColumns.getDocument().addDocumentListener(
                new DocumentListener() {

                    public void removeUpdate(DocumentEvent e) {
                        updateColumnEditor();

                    }

                    public void insertUpdate(DocumentEvent e) {
                        updateColumnEditor();

                    }

                    public void changedUpdate(DocumentEvent e) {
                        updateColumnEditor();
                    }
                });

    }

    /**
     * Sets up the inputs for the form.
     */
    private void setUpInputs() {

        // ImportsFrom drop down
        importsFrom = new JComboBox<>();
        GridBagConstraints gbc_importsFrom = new GridBagConstraints();
        gbc_importsFrom.fill = GridBagConstraints.BOTH;
        gbc_importsFrom.insets = new Insets(0, 0, 5, 5);
        gbc_importsFrom.gridx = 4;
        gbc_importsFrom.gridy = 2;
        this.add(importsFrom, gbc_importsFrom);

        setUpButtons(importsFrom);

        tableContent = new JPanel(new GridBagLayout());

        JScrollPane pane = new JScrollPane(tableContent);
        pane.getVerticalScrollBar().setUnitIncrement(10);
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // tableContent is still empty here, so this width comes from an empty panel, and height 0
        // leaves the height to the 210-pixel row set in initialize.
        pane.setPreferredSize(new Dimension(
                (int) tableContent.getPreferredSize().getWidth()/2, 0));
        GridBagConstraints gbc_pane = new GridBagConstraints();
        gbc_pane.fill = GridBagConstraints.BOTH;
        gbc_pane.insets = new Insets(0, 0, 5, 5);
        // Spans grid columns 1 to 4, under the title and column-count controls.
        gbc_pane.gridwidth = 4;
        gbc_pane.gridheight = 1;
        gbc_pane.gridx = 1;
        gbc_pane.gridy = 3;
        this.add(pane, gbc_pane);

        JPanel buttonPane = new JPanel();
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelWidget();
            }

        });
        buttonPane.add(btnCancel);

        GridBagConstraints gbc_buttonPane = new GridBagConstraints();
        gbc_buttonPane.anchor = GridBagConstraints.SOUTH;
        // Starts at column 0 and spans six columns, so the Cancel button is centred under the
        // whole form.
        gbc_buttonPane.gridwidth = 6;
        gbc_buttonPane.insets = new Insets(0, 0, 0, 5);
        gbc_buttonPane.gridx = 0;
        gbc_buttonPane.gridy = 4;
        this.add(buttonPane, gbc_buttonPane);

        // addItem on an empty combo selects the first item, so the first export name stays
        // selected when the table's stored value is not in the list.
        for (String item : getItems()) {
            importsFrom.addItem(item);
        }
        // Builds the first rows from the count that initialize copied from the table.
        updateColumnEditor();
        // Runs after the items are added, because a non-editable JComboBox ignores a value that is
        // not in its list.
        importsFrom.setSelectedItem(table.getImportsFrom());
    }

    /**
     * Sets up the buttons; currently no buttons are added.
     * 
     * @param importsFrom
     *            the imports from drop down
     */
    private void setUpButtons(JComboBox<String> importsFrom) {
    }

    /**
     * Adds a new column to the table.
     * 
     * @param col
     */
    private void addColumn(int col) {

        JTextField labelTextField = new JTextField();
        labelTextField.setPreferredSize(new Dimension(120, 26));
        JTextField equationTextField = new JTextField();
        equationTextField.setPreferredSize(new Dimension(120, 26));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // Only rows that have a stored entry are prefilled; a table with 2 columns and a count of
        // 4 gives rows 3 and 4 blank fields.
        if (!table.getColumns().isEmpty() && col < table.getColumns().size()) {
            labelTextField.setText(table.getColumns().get(col));
        }
        if (!table.getEquations().isEmpty() && col < table.getEquations().size()) {
            equationTextField.setText(table.getEquations().get(col));
        }
        int colNum = col + 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        // The grid row equals the column index, and rows are removed only from the end, so each
        // row keeps a distinct gridy.
        gbc.gridy = col;
        JLabel lblLabel = new JLabel("Column " + colNum + " heading:");
        tableContent.add(lblLabel, gbc);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        tableContent.add(labelTextField, gbc);
        columns.add(labelTextField);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 2;
        JLabel lblEquation = new JLabel("Equation:");
        tableContent.add(lblEquation,gbc);
        gbc.anchor = GridBagConstraints.WEST;
        // The equation field goes in grid column 4, so column 3 has no component in these rows.
        gbc.gridx = 4;
        tableContent.add(equationTextField, gbc);
        equations.add(equationTextField);
        // Each row gets its own help link with a new dialog that has a null owner.
        JLabel lblHelp = new HelpLink(new EquationHelpDialog(null));
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 5;
        gbc.weightx = .1;
        tableContent.add(lblHelp, gbc);
        ArrayList<JComponent> colComponents = new ArrayList<JComponent>();
        colComponents.add(lblLabel);
        colComponents.add(lblEquation);
        colComponents.add(labelTextField);
        colComponents.add(equationTextField);
        colComponents.add(lblHelp);

        labels.add(colComponents);
    }

    /**
     * Updates the column editor.
     */
    private void updateColumnEditor() {
        // Empty text returns without changing the rows. Non-numeric text shows a message and
        // returns without changing the rows.
        int column = 0;
        try {
            String val = numberOfColumns.getText();
            if ("".equals(val)) return;
            // Text that is too large for an int also throws NumberFormatException and shows the
            // message; negative values get through and are handled below.
            column = Integer.valueOf(val);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Please enter valid number");
            return;
        }
        int numLabels = labels.size();
        // Shrinking removes from the end so that earlier indices stay valid in all three lists;
        // with 5 rows and a count of 2, i runs 5, 4, 3 and removes indices 4, 3, 2. A count of 0
        // or less removes every row.
        if (column < labels.size()) {
            for (int i = numLabels; i > Math.max(column, 0); i--) {
                for (JComponent c : labels.get(i - 1)) {
                    tableContent.remove(c);
                }
                labels.remove(i - 1);
                columns.remove(i - 1);
                equations.remove(i - 1);
            }
        } else if (column > labels.size()) {
            // Growing appends rows from the current size; from 2 rows to a count of 4 it calls
            // addColumn(2) and addColumn(3), labelled "Column 3" and "Column 4".
            for (int i = labels.size(); i < column; i++) {
                addColumn(i);
            }
        }

        // The grid has to be laid out again after components are added or removed, and repainted
        // so that removed rows disappear from the screen.
        tableContent.revalidate();
        tableContent.repaint();
    }

    /**
     * Gets the names that the vignette's analysis widgets export to.
     */
    private List<String> getItems() {
        // One entry per ExportsTo that the vignette returns for Analysis, in that order and with
        // duplicates kept; this needs event, so it works only after getFormPanel.
        LinkedList<String> list = new LinkedList<String>();
        for (ExportsTo widget : event.getVignette()
                .getExportToList(Analysis.class)) {
            list.add(widget.getExportsTo());
        }
        return list;
    }

    /**
     * Creates the widget.
     * 
     * @param title
     *            the title of the widget
     * @param columnNames
     *            the names of the columns
     * @param equations
     *            the equation or set of equations for the widget
     * @param imports_from
     *            the page this table imports from
     */
    public void createWidget(String title,
            List<String> columnNames,
            List<String> equations,
            String imports_from) {
        // The new Table takes its position from the display at call time rather than from the
        // captured position field.
        Table t = new Table(title,
                columnNames,
                equations,
                imports_from,
                display.getPosition());
        t.setPlaceHolder(false);
        event.createWidget(t, display.getParentPage(), display.getPosition(),
                true);
    }

    /**
     * Deletes the widget that is set up in this panel.
     */
    public void deleteWidget() {
        event.deleteWidget(display.getParentPage(), display.getPosition());
    }

    /**
     * Cancels the widget. This returns the user back to the original widgets in
     * the widget display.
     */
    public void cancelWidget() {
        // Puts the Table read in getFormPanel back first, which replaces any widget built by
        // earlier mouseExited calls, and then cancels with the captured page and position.
        event.createWidget(table, display.getParentPage(),
                display.getPosition(), true);
        event.cancelWidget(parentPage, position);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Runs each time the pointer leaves the panel; the heading and equation lists are
        // collected in row order, so index i of each describes the same column.
        LinkedList<String> headerLabels = new LinkedList<String>();
        LinkedList<String> equations = new LinkedList<String>();
        for (JTextField field : columns) {
            headerLabels.add(field.getText());
        }
        for (JTextField field : this.equations) {
            equations.add(field.getText());
        }
        createWidget(titleTextField.getText(), headerLabels,
                equations,
                importsFrom.getSelectedItem() == null ? "" : (String) importsFrom.getSelectedItem());
    }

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

    @Override
    public JPanel getFormPanel(WidgetUIEventDisplay display,
            WidgetUIEventSource event) {
        // Registers the panel as its own mouse listener, so mouseExited fires for this form.
        this.addMouseListener(this);
        parentPage = display.getParentPage();
        position = display.getPosition();
        this.display = display;
        this.event = event;
        // The display's widget must be a Table; any other type throws ClassCastException here.
        this.table = (Table) display.getWidget();

        // The lists must exist before setUpInputs calls updateColumnEditor, which adds to them and
        // reads their sizes.
        labels = new ArrayList<ArrayList<JComponent>>();
        columns = new ArrayList<JTextField>();
        equations = new ArrayList<JTextField>();
        initialize();
        setUpInputs();
        return this;
    }

    @Override
    public JComponent getWidgetPreview(Dimension maximumDimension) {
        return null;
    }

    @Override
    public boolean saveWidget() {
        // Edits reach the event source through mouseExited and cancelWidget; this method always
        // reports false.
        return false;
    }

    @Override
    public void cancelChanges() {

    }

    @Override
    public boolean restoreState(Widget widget) {
        return false;
    }
}
