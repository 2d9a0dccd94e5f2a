/*
 * Builds a Swing form for editing a DataTable widget. getFormPanel stores the display and event
 * source and captures the table and its column list. It then lays out the title, row-count and
 * exports-to fields, adds a column editor panel with a Cancel button, and loads the table's stored
 * columns into that editor. Saving happens on mouse exit rather than through saveWidget: each time
 * the pointer leaves the panel, updateModel rebuilds the column list from the editor rows and
 * writes it into the shared table object, and createWidget sends a new DataTable built from the
 * fields. Cancel puts the captured column list back on that table and resends it before
 * cancelling, and the event handlers and model methods all rely on the fields getFormPanel sets.
 */
package bravabex.presentation.widgets;

import bravabex.models.Page;
import bravabex.models.widgets.DataTable;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.Column;
import bravabex.models.widgets.helpers.ExportsTo;
import bravabex.presentation.dialogs.DataTablePanel;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DataTableForm extends JPanel implements WidgetForm,
		MouseListener {

	private WidgetUIEventDisplay display;
	private WidgetUIEventSource event;
	
	private JTextField titleTextField, tf_ExportTo;
	/**
	 * Every other DataTable found on the vignette's pages, with the edited table excluded by
	 * reference; handed to the column editor when it is built.
	 */
	private List<DataTable> dataTables;
	private ArrayList<JTextField> columns;
	private JTextField numberOfRows;
	/**
	 * The widget being edited, taken from the display; updateModel replaces its column list on
	 * this same object, so edits show on it before any Cancel.
	 */
	private DataTable table;
	/**
	 * parentPage and position are copied from the display when the form opens and are the target
	 * of the cancel event.
	 */
	private String parentPage;
	private int position;
	private JPanel tableContent;
	private HashMap<JButton, Integer> editButtonsMap = new HashMap<JButton, Integer>();
	/**
	 * Editor with one row per non-ID column; restoreState fills it and updateModel reads it back,
	 * row i standing for table column i + 1.
	 */
	private DataTablePanel columnDataPanel;
	/**
	 * Column list the table held when the form opened, kept so cancelWidget can put it back after
	 * updateModel has set a new list.
	 */
	private ArrayList<Column> originalColumns;

	/**
	 * Initializes variables and GUI of the pane
	 * 
	 * @param display
	 *            WidgetUIEventDisplay object which holds information about the
	 *            widget the form will be preset with
	 * @param event
	 *            WidgetUIEventSource object used to send events to the parent
	 *            UI component
	 */
	private void initialize(WidgetUIEventDisplay display,
			WidgetUIEventSource event) {
		if (display.getWidget() != null) {
			this.table = (DataTable) display.getWidget();
		}
		this.dataTables = new ArrayList<DataTable>();
		// Walks every page's widgets; the != test compares references, so another table with
		// identical content is still listed.
		for (Page p : event.getVignette().getPages()) {
			for (Widget w : p.getWidgets()) {
				if (w instanceof DataTable) {
					if (w != table) {
						this.dataTables.add((DataTable) w);
					}
				}
			}
		}
		// Column 6 and row 4 have weight 1.0 against zero or Double.MIN_VALUE elsewhere, so they
		// take the spare width and height; row 4 holds the column editor and the Cancel pane.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 51, 150, 219, 34, 150, 200, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 25, 25, 25, 23, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JLabel lblTitle = new JLabel("Title:");
		lblTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
		GridBagConstraints gbc_lblTitle = new GridBagConstraints();
		gbc_lblTitle.fill = GridBagConstraints.BOTH;
		gbc_lblTitle.insets = new Insets(0, 0, 5, 5);
		gbc_lblTitle.gridx = 1;
		gbc_lblTitle.gridy = 1;
		add(lblTitle, gbc_lblTitle);
		this.titleTextField = new JTextField();
		this.titleTextField.setColumns(10);
		this.titleTextField.setMinimumSize(this.titleTextField
				.getPreferredSize());
		// Title, row count and exports-to are pre-filled from the edited table; mouseExited later
		// reads these same fields back as text.
		this.titleTextField.setText(table.getTitle());
		GridBagConstraints gbc_titleTextField = new GridBagConstraints();
		gbc_titleTextField.anchor = GridBagConstraints.WEST;
		gbc_titleTextField.fill = GridBagConstraints.VERTICAL;
		gbc_titleTextField.insets = new Insets(0, 0, 5, 5);
		gbc_titleTextField.gridx = 2;
		gbc_titleTextField.gridy = 1;
		add(this.titleTextField, gbc_titleTextField);

		JLabel lblNumberOfRows = new JLabel("Number Of Rows:");
		lblNumberOfRows.setAlignmentX(Component.CENTER_ALIGNMENT);
		GridBagConstraints gbc_lblNumberOfRows = new GridBagConstraints();
		gbc_lblNumberOfRows.fill = GridBagConstraints.BOTH;
		gbc_lblNumberOfRows.insets = new Insets(0, 0, 5, 5);
		gbc_lblNumberOfRows.gridx = 1;
		gbc_lblNumberOfRows.gridy = 2;
		add(lblNumberOfRows, gbc_lblNumberOfRows);
		this.numberOfRows = new JTextField();
		this.numberOfRows.setColumns(3);
		// The row count is only shown as text here and is passed back to createWidget as the raw
		// string, with no parsing in this form.
		this.numberOfRows.setText(String.valueOf(table.getNumRows()));
		this.numberOfRows.setMinimumSize(numberOfRows.getPreferredSize());
		GridBagConstraints gbc_numberOfRows = new GridBagConstraints();
		gbc_numberOfRows.anchor = GridBagConstraints.WEST;
		gbc_numberOfRows.fill = GridBagConstraints.VERTICAL;
		gbc_numberOfRows.insets = new Insets(0, 0, 5, 5);
		gbc_numberOfRows.gridx = 2;
		gbc_numberOfRows.gridy = 2;
		add(numberOfRows, gbc_numberOfRows);

		JLabel lblExportsTo = new JLabel("Exports To:");
		GridBagConstraints gbc_lblExportsTo = new GridBagConstraints();
		gbc_lblExportsTo.anchor = GridBagConstraints.WEST;
		gbc_lblExportsTo.weightx = 0.0;
		gbc_lblExportsTo.insets = new Insets(0, 0, 5, 5);
		gbc_lblExportsTo.gridx = 1;
		gbc_lblExportsTo.gridy = 3;
		add(lblExportsTo, gbc_lblExportsTo);
		tf_ExportTo = new JTextField();
		GridBagConstraints gbc_textExportTo = new GridBagConstraints();
		this.tf_ExportTo.setText(table.getExportsTo());
		gbc_textExportTo.insets = new Insets(0, 0, 5, 5);
		gbc_textExportTo.fill = GridBagConstraints.BOTH;
		gbc_textExportTo.gridx = 2;
		gbc_textExportTo.gridy = 3;
		add(tf_ExportTo, gbc_textExportTo);
		this.tf_ExportTo.setColumns(10);

	}

	/**
	 * 
	 * @return A list of other data tables in the vignette
	 */
	public List<DataTable> getDataTables() {
		return dataTables;
	}

	/**
	 * 
	 * @param dataTables
	 *            A list of other data tables in the vignette
	 */
	public void setDataTables(List<DataTable> dataTables) {
		this.dataTables = dataTables;
	}

	/**
	 * Initializes the form's inputs
	 */
	private void setUpInputs() {
		// The editor receives the row-count text field itself rather than a copied number, along
		// with the other tables it can import from.
		columnDataPanel = new DataTablePanel(dataTables, numberOfRows);
		tableContent = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc_pane = new GridBagConstraints();
		gbc_pane.fill = GridBagConstraints.BOTH;
		gbc_pane.insets = new Insets(0, 0, 30, 5);
		gbc_pane.gridwidth = 5;
		gbc_pane.gridx = 1;
		gbc_pane.gridy = 4;
		add(columnDataPanel, gbc_pane);

		// Create and add buttons
		JPanel buttonPane = new JPanel();

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelWidget();
			}
		});
		buttonPane.add(btnCancel);
		GridBagConstraints gbc_buttonPane = new GridBagConstraints();
		gbc_buttonPane.anchor = GridBagConstraints.SOUTH;
		gbc_buttonPane.gridwidth = 6;
		gbc_buttonPane.insets = new Insets(0, 0, 0, 5);
		gbc_buttonPane.gridx = 0;
		// The column editor and the Cancel pane share row 4; the pane spans columns 0 to 5 and is
		// anchored south, so the button sits along the bottom of that area.
		gbc_buttonPane.gridy = 4;
		add(buttonPane, gbc_buttonPane);

	}

	/**
	 * Retrieves the exports-to names of the other data tables in the vignette
	 * 
	 * @return list of non-empty data table exports-to names in the vignette,
	 *         excluding this table's own
	 */
	private List<String> getItems() {
		LinkedList<String> list = new LinkedList<String>();
		for (ExportsTo widget : event.getVignette().getExportToList(
				DataTable.class)) {
			if (!"".equals(widget.getExportsTo())) {
				if (!widget.getExportsTo().equalsIgnoreCase(table.getExportsTo())) {
					list.add(widget.getExportsTo());
				}
			}
		}
		return list;
	}

	/**
	 * Sends an event to create a new widget of this type with the given
	 * parameters
	 * 
	 * @param title
	 *            Widget title
	 * @param columnNames
	 *            list of columns
	 * @param numRows
	 *            Number of rows in the table
	 * @param imports_from
	 *            Title of the widget this widget imports from
	 * @param exports_to
	 *            Title of the widget this widget exports to
	 */
	public void createWidget(String title, ArrayList<Column> columnNames,
			String numRows, String imports_from, String exports_to) {
		// Builds a fresh DataTable rather than editing table, and clears its placeholder flag
		// before handing it to the event source with the same page and position.
		DataTable t = new DataTable(title, columnNames, numRows, imports_from,
				exports_to, display.getPosition());
		t.setPlaceHolder(false);
		event.createWidget(t, display.getParentPage(), display.getPosition(),
				true);
	}

	/**
	 * Sends an event to delete the widget associated with the form
	 */
	public void deleteWidget() {
		event.deleteWidget(display.getParentPage(), display.getPosition());
	}

	/**
	 * Sends an event to cancel changes associated with the UI form.
	 */
	public void cancelWidget() {
		// Re-sends the same table object that updateModel writes its columns into, with the
		// columns it held when the form was opened put back first.
		table.setColumns(originalColumns);
		event.createWidget(table, display.getParentPage(),
				display.getPosition(), true);
		// The cancel event uses the page and position captured in getFormPanel, while the resend
		// above reads them from display again.
		event.cancelWidget(parentPage, position);
	}

	private void updateModel() {
		table.getColumns();
	
		// The whole list is rebuilt on each call, so rows removed from the editor disappear from
		// the model. The first entry is a synthetic "No." column of type ID, which is the slot
		// restoreState skips.
		ArrayList<Column> newArray = new ArrayList<Column>();
		
		// Make first column number row
		Column tempCol = new Column();
		tempCol.setTitle("No.");
		tempCol.setType("ID");
		newArray.add(tempCol);
		// Row i of the editor becomes column i + 1. Example: two rows on input types 0 and 1 yield
		// No., a column typed by the first row's data-type box, and a custom column carrying the
		// second row's data array.
		for (int i = 0; i < columnDataPanel.getColumnInfo().size(); i++) {
			Column newCol = new Column();
			newCol.setTitle(columnDataPanel.getColumnInfo().get(i)
					.getColumnHeading().getText());

			int typeSelectedItem = columnDataPanel.getColumnInfo().get(i)
					.getInputType().getSelectedIndex();
			// The input-type index picks the column kind: 0 takes the data-type box's selected
			// text, 1 marks custom data, 2 marks an import. Any other index, such as -1 with
			// nothing selected, leaves the column with only its title.
			switch (typeSelectedItem) {
			case 0: {
				newCol.setType(columnDataPanel.getColumnInfo().get(i)
						.getColumDataTypeBox().getSelectedItem().toString());
				break;
			}
			case 1: {
				newCol.setType("custom");
				newCol.setCustomData(columnDataPanel.getColumnInfo().get(i)
						.getDataArray());
				break;
			}
			case 2: {
				newCol.setType("imports");

				JComboBox export = columnDataPanel.getColumnInfo().get(i)
						.getExportTable();
				// Source table and source column are each set only when their combo exists and has
				// a selection, so an import column can be stored with either left unset.
				if (export != null) {
					if (export.getSelectedItem() != null)
						newCol.setImports_from(columnDataPanel.getColumnInfo()
								.get(i).getExportTable().getSelectedItem()
								.toString());
				}
				JComboBox column = columnDataPanel.getColumnInfo().get(i)
						.getExportTableColumn();
				if (column != null) {
					if (column.getSelectedItem() != null)
						newCol.setImports_column(columnDataPanel
								.getColumnInfo().get(i).getExportTableColumn()
								.getSelectedItem().toString());
				}
				break;
			}
			}
			newArray.add(newCol);
		}
		// Replaces the list on the shared table object, which is why cancelWidget keeps
		// originalColumns.
		table.setColumns(newArray);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving the panel is the save trigger. The model is rebuilt first so createWidget sends
		// the fresh columns, with imports_from passed empty at the table level.
		updateModel();
		createWidget(titleTextField.getText(), table.getColumns(),
				numberOfRows.getText(), "", tf_ExportTo.getText());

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

	// =============implementation from WidgetForm interface
	// ================//

	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display,
			WidgetUIEventSource event) {
		System.out.println("Restoring");
		addMouseListener(this);
		this.parentPage = display.getParentPage();
		this.position = display.getPosition();
		this.display = display;
		this.event = event;
		this.table = (DataTable) display.getWidget();
		// Holds the list reference from before any edit; updateModel later sets a new list rather
		// than changing this one.
		this.originalColumns = table.getColumns();
		this.columns = new ArrayList<JTextField>();
		// The order matters: initialize builds the fields and dataTables, setUpInputs needs both
		// to build the column editor, and restoreState needs that editor.
		initialize(display, event);
		setUpInputs();
		restoreState(table);
		return this;
	}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	@Override
	public boolean saveWidget() {
		return false;
	}

	@Override
	public void cancelChanges() {

	}

	/**
	 * Copies a stored table's columns into the column panel, adding panel rows as needed. Returns
	 * false for a null widget.
	 */
	@Override
	public boolean restoreState(Widget widget) {

		if (widget != null) {
			DataTable existingWidget = ((DataTable) widget);

			// The first column is the ID column, so column panels start at index 1
			for (int i = 0; i < existingWidget.getColumns().size() - 1; i++) {
				Column columnData = existingWidget.getColumns().get((i + 1));
				// Rows are appended one at a time as i reaches the current row count; editor rows
				// beyond the stored columns are left as they are.
				if (i >= columnDataPanel.getColumnInfo().size()) {
					columnDataPanel.appendAnswer();
				}
				columnDataPanel.getColumnInfo().get(i).getColumnHeading()
						.setText(columnData.getTitle());

				// Type names are matched ignoring case; custom selects input type 1 and imports
				// selects 2, the same indices updateModel reads.
				if (columnData.getType().equalsIgnoreCase("custom")) {
					columnDataPanel.getColumnInfo().get(i).getInputType()
							.setSelectedIndex(1);
					columnDataPanel.getColumnInfo().get(i)
							.setDataArray(columnData.getCustomData());
					System.out.println("count " + columnData.getCustomData().size());

				} else if (columnData.getType().equalsIgnoreCase("imports")) {
					columnDataPanel.getColumnInfo().get(i).getInputType()
							.setSelectedIndex(2);
					columnDataPanel.getColumnInfo().get(i).getExportTable()
							.setSelectedItem(columnData.getImports_from());
					// The source-column combo is set only when it exists.
					if(columnDataPanel
							.getColumnInfo().get(i).getExportTableColumn() != null){
					columnDataPanel
							.getColumnInfo().get(i).getExportTableColumn()
							.setSelectedItem(columnData.getImports_column());
					}
				} else {
					// Any other type falls back to input type 0, where "text" selects data-type
					// index 0 and every other name selects index 1.
					columnDataPanel.getColumnInfo().get(i).getInputType()
							.setSelectedIndex(0);
					if (columnData.getType().equalsIgnoreCase("text")) {
						columnDataPanel.getColumnInfo().get(i)
								.getColumDataTypeBox().setSelectedIndex(0);
					} else {
						columnDataPanel.getColumnInfo().get(i)
								.getColumDataTypeBox().setSelectedIndex(1);
					}
				}

			}

			return true;
		} else {

			return false;
		}
	}

}
