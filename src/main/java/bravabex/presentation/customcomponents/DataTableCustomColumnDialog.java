package bravabex.presentation.customcomponents;

import bravabex.presentation.dialogs.DataTablePanel;
import bravabex.util.UIHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Simple dialog that allows to enter individual values for values of a column
 */
public class DataTableCustomColumnDialog  {

	// model
	private DataTablePanel.DataTableField column;
	
	// UI
	private JFrame mainFrame;
	private JPanel mainPanel;
	private JTable valuesTable;
	private int rows;
	private String frameTitle;
	
	/**
	 * Constructor
	 * @param column  - column whose values are edited
	 * @param rows - total number of rows in column
	 */
	public DataTableCustomColumnDialog(DataTablePanel.DataTableField column, int rows) {
		this.column = column;
		this.rows = rows;
		this.frameTitle = "Edit Data";
		
		// restoreState fills valuesTable, so it has to run after initUI.
		initUI();
		restoreState();
	}
	
	/**
	 * initialize the UI for the dialog
	 */
	private void initUI() {
		mainFrame = new JFrame(this.frameTitle);
		mainPanel = new JPanel();
		mainPanel.setPreferredSize(new Dimension(500, 500));
		FlowLayout layout = new FlowLayout();
		mainPanel.setLayout(layout);
		
		valuesTable = new JTable(rows, 1);
		valuesTable.setBackground(Color.decode("#b5b7bc"));
		// JTable(rows, cols) builds a DefaultTableModel, so this cast holds.
		DefaultTableModel model = (DefaultTableModel) valuesTable.getModel();
		model.setColumnIdentifiers(new String[]{"Cell values"});
		
		JScrollPane scrollPane = new JScrollPane(valuesTable);
		mainPanel.add(scrollPane);
		
		// Save and Cancel buttons
		JButton buttonSave = new JButton("Save");
		buttonSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				saveState();
				mainFrame.setVisible(false);
			}
		});
		mainPanel.add(buttonSave);
		
		JButton buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides without saving. The frame is kept, so the table contents stay as the user
				// left them.
				mainFrame.setVisible(false);
			}
		});
		mainPanel.add(buttonCancel);
		
		mainFrame.add(mainPanel);
	}
	
	/**
	 * restore the state of the table from prior saved state
	 */
	private void restoreState() {
		ArrayList<String> values = column.getDataArray();
		
		if (values == null) {
			return;
		}
		
		DefaultTableModel model = (DefaultTableModel) valuesTable.getModel();
		int row = 0;
		// Each saved value goes into the next row. A list longer than rows makes setValueAt throw.
		for (String value : values) {
			model.setValueAt(value, row++, 0);
		}
	}
	
	/**
	 * save the state of the table
	 */
	private void saveState() {
		TableModel model = valuesTable.getModel();
		ArrayList<String> values = new ArrayList<>();
		
		// Always writes exactly rows entries. Cells never filled stay null, and edited cells are
		// read as String.
		for (int i=0; i<rows; i++) {
			String value = (String) model.getValueAt(i, 0);
			values.add(value);
		}
		
		column.setDataArray(values);
	}
	
	/**
	 * Show the dialog
	 */
	public void show() {
		// pack sizes the frame first, so centering on screen uses its real size.
		mainFrame.pack();
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
		UIHelper.refreshComponent(mainFrame);
	}
	
}
