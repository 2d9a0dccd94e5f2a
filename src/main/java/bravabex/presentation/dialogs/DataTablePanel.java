/*
 * Builds an editor that lists one DataTableField per data-table column, each field swapping the
 * controls to its right according to the chosen data source. The outer panel keeps columnInfo and
 * the row count of answersPanel's GridLayout in step: appendAnswer and removeAnswer change both
 * together, and the "+" and "-" buttons call them and then refresh. Fields read the shared
 * dataTables list to offer import sources and parse rowField to size the custom-data dialog. Only
 * the two-argument constructor assigns those two values.
 */
package bravabex.presentation.dialogs;

import bravabex.exceptions.ErrorHandler;
import bravabex.models.widgets.DataTable;
import bravabex.presentation.customcomponents.DataTableCustomColumnDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * A panel for editing the columns of a data table.
 */
public class DataTablePanel extends JPanel {

	private static final long serialVersionUID = -1382657669542656769L;
    protected JPanel questionPanel;
    protected JPanel answersPanel;
    /**
     * The scroll pane containing the column list panel.
     */
    protected JScrollPane scroll;
    
    /**
     * The list of column fields.
     */
    protected List<DataTableField> columnInfo;
    /**
     * The add answer button.
     */
    protected JButton addAnswerButton;
    /**
     * The remove answer button.
     */
    protected JButton removeAnswerButton;
    /**
     * The panel containing the add and remove buttons.
     */
    protected JPanel addRemoveButtons;
    protected String[] neighboringPages;
    protected JCheckBox branchCheckbox;
    protected JCheckBox randomizeCheckbox;
    protected JCheckBox multiSelectCheckbox;
    protected JCheckBox horizontalCheckbox;
    protected JButton showBranchingButton;
    protected JFrame branchingWindow;
    
    /**
     * Tables offered as import sources; index i here matches index i of every field's exportTable
     * box.
     */
    private List<DataTable> dataTables;
    /**
     * Parsed as an integer on each Set Data click to give the row count passed to the custom
     * column dialog.
     */
    private JTextField rowField;
    protected JPanel multiSelectPanel;
    protected JPanel mainBranchingpanel;
    protected AbstractBranchSettingsDialog container;
    
    /**
     * Holds the most recently opened custom-data dialog; any field's Set Data click replaces it.
     */
    private DataTableCustomColumnDialog customColumnDialog;
    
    /**
     * Stores the shared table list and row-count field that the Set Data and Import Data modes
     * read later, then builds the column list with one field.
     */
    public DataTablePanel(List<DataTable> dataTables, JTextField row){
    	setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout(0, 0));
        this.dataTables = dataTables;
        rowField = row;
        initialiseFields();
    }
    
    /**
     * Leaves dataTables and rowField null, while the Set Data and Import Data modes of each field
     * read them.
     */
    public DataTablePanel(){
    	setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout(0, 0));
        initialiseFields();
    }

    /**
     * Validates and repaints all the components.
     */
    public void refresh() {
        // answersPanel is null only before initialiseFields has run.
        if (answersPanel != null) {
        	answersPanel.validate();
        	answersPanel.repaint();
        }
    }

    private void initialiseFields() {
    	answersPanel = new JPanel();
    	// Zero columns with an explicit row count gives one full-width row per field with 10-pixel
    	// gaps; the row count is kept equal to the number of fields.
    	answersPanel.setLayout(new GridLayout(0, 1, 10, 10));
    	columnInfo = new ArrayList<DataTableField>();
    	// The loop body runs once (i = 1), so the panel starts with exactly one field numbered 1
    	// and a one-row grid.
    	for (int i = 1; i < 2; i++) {
    	    DataTableField answer = new DataTableField(i);
    	    columnInfo.add(answer);
    	    ((GridLayout) answersPanel.getLayout()).setRows(i);
    	    answersPanel.add(answer);
    	}
        // Add, remove buttons
        addAnswerButton = new JButton("+");
        // Both buttons sit in grid column 0, "+" in row 0 above "-" in row 1, each stretched
        // horizontally.
        GridBagConstraints gbc_addFieldButton = new GridBagConstraints();
        gbc_addFieldButton.fill = GridBagConstraints.HORIZONTAL;
        gbc_addFieldButton.anchor = GridBagConstraints.EAST;
        gbc_addFieldButton.weightx = 1.0;
        gbc_addFieldButton.insets = new Insets(5, 10, 5, 10);
        gbc_addFieldButton.gridx = 0;
        gbc_addFieldButton.gridy = 0;
        // addAnswer revalidates the enclosing dialog or this panel, then refresh lays out and
        // redraws answersPanel.
        addAnswerButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
            	addAnswer();
                refresh();
            }
        });
        removeAnswerButton = new JButton("-");
        GridBagConstraints gbc_removeFieldButton = new GridBagConstraints();
        gbc_removeFieldButton.fill = GridBagConstraints.HORIZONTAL;
        gbc_removeFieldButton.anchor = GridBagConstraints.EAST;
        gbc_removeFieldButton.weightx = 1.0;
        gbc_removeFieldButton.insets = new Insets(5, 10, 5, 10);
        gbc_removeFieldButton.gridx = 0;
        gbc_removeFieldButton.gridy = 1;
        removeAnswerButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // At least one column always remains: the last field is removed only while two or
                // more exist.
                if (columnInfo.size() > 1) {
                    removeAnswer();
                    refresh();
                }
            }
        });
        addRemoveButtons = new JPanel(new GridBagLayout());
        addRemoveButtons.add(addAnswerButton, gbc_addFieldButton);
        addRemoveButtons.add(removeAnswerButton, gbc_removeFieldButton);
        add(addRemoveButtons, BorderLayout.EAST);
        scroll = new JScrollPane(answersPanel);
        // Scrolls 10 pixels per step instead of the default, and never shows a horizontal bar.
        scroll.getVerticalScrollBar().setUnitIncrement(10);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The panel has not been laid out yet, so getSize().width is 0 here and only the 950-pixel
        // minimum height has an effect.
        answersPanel.setMinimumSize(new Dimension(answersPanel.getSize().width, 950));
        add(scroll, BorderLayout.CENTER);
    }


    /**
     * Returns all the answer fields.
     *
     * @return the answer fields
     */
    public List<DataTableField> getAnswerFields() {
        // Returns the live list itself, the same one getColumnInfo returns, so changes to it are
        // not mirrored in answersPanel.
        return columnInfo;
    }

    /**
     * getRootPane() is null until this panel is inside a window, so this runs only once the panel
     * is displayed. When the root pane's parent is a JDialog, that dialog is invalidated and
     * repainted; otherwise this panel is revalidated.
     */
    private void addAnswer() {
    	appendAnswer();
        if (getRootPane().getParent() instanceof JDialog) {
        	((JDialog) getRootPane().getParent()).invalidate();
            ((JDialog) getRootPane().getParent()).repaint();
        } else {
            revalidate();
            repaint();
        }
    }

    /**
     * Adds an answer field to the panel.
     */
    public void appendAnswer() {
        // The new field's number is the grid's row count plus one. Starting from one field, the
        // first click numbers the new field 2 and sets rows to 2.
        int rowNum = ((GridLayout) answersPanel.getLayout()).getRows() + 1;
        ((GridLayout) answersPanel.getLayout()).setRows(rowNum);
        DataTableField column = new DataTableField(rowNum);
        columnInfo.add(column);
        answersPanel.add(column);
    }

    private void removeAnswer() {
        // Drops the most recently added field and shrinks the grid by one row. The "-" handler
        // only calls this with two or more fields, which keeps rows at one or more, since
        // GridLayout rejects rows and columns both being zero.
        int rowNum = ((GridLayout) answersPanel.getLayout()).getRows() - 1;
        DataTableField column = columnInfo.get(columnInfo.size() - 1);
        
        columnInfo.remove(column);
        answersPanel.remove(column);
        
        ((GridLayout) answersPanel.getLayout()).setRows(rowNum);
    }

    /**
     * The components that describe a single column of the data table.
     */
    public class DataTableField extends JPanel {

		private static final long serialVersionUID = -5694269918861186494L;
        /**
         * Starts empty; this class never fills it, only returns it or replaces it through
         * setDataArray.
         */
        private ArrayList<String> dataArray;
        
        private JLabel columnHeadingLabel;
        private JTextField columnHeading;   
        private JLabel columnDataSourceLabel;
        /**
         * Chooses which controls occupy grid columns 2 and 3 of this field.
         */
        private JComboBox<?> inputType;
        
        /**
         * Every mode writes its new label into this one field, so clear() can remove only the
         * label created last.
         */
        private JLabel enterDataLabel;
        private JLabel selectColumnLabel;
        private JComboBox<?> columDataTypeBox;   
        private JButton setDataButton;
        
        /**
         * Its indices line up with dataTables, so a selected index is used directly to look up
         * that list.
         */
        private JComboBox<String> exportTable;
        private JComboBox<?> exportTableColumn;   
        /**
         * Constructs a new column field with a given number.
         *
         * @param colNumber the column number
         */
        public DataTableField(int colNumber) {
            setLayout(new GridBagLayout());
           
            dataArray = new ArrayList<String>();
            // One constraints object is reused for the first four components, so the weightx and
            // anchor set here carry over to the later adds. Columns are laid out as 0 heading, 1
            // data source, 2 mode control and 3 import column.
            GridBagConstraints dataTableConstraints = new GridBagConstraints();
            
            // Column Heading
            columnHeadingLabel = new JLabel("Column Heading: ");
            dataTableConstraints.insets = new Insets(0, 5, 5, 0);
            dataTableConstraints.gridx = 0;
            dataTableConstraints.gridy = 0;
            dataTableConstraints.weightx = 1.0;
            dataTableConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
            add(columnHeadingLabel, dataTableConstraints);
            
            columnHeading = new JTextField(15);
            dataTableConstraints.insets = new Insets(0, 5, 10, 20);
            dataTableConstraints.gridx = 0;
            dataTableConstraints.gridy = 1;
            add(columnHeading, dataTableConstraints);
            
            // Column Data input type
            columnDataSourceLabel = new JLabel("Data Source?");
            dataTableConstraints.insets = new Insets(0, 0, 5, 0);
            dataTableConstraints.gridx = 1;
            dataTableConstraints.gridy = 0;
            add(columnDataSourceLabel, dataTableConstraints);
            
            // The listener compares against these exact strings; anything other than the first two
            // falls to the import branch.
            String []types = {"Users Enter Data","Set Data Now","Import Data"};
            inputType = new JComboBox<Object>(types);
            inputType.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Only SELECTED events act, because the combo box also fires DESELECTED for
                    // the item being left.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                    	String selection = (String) e.getItem();
                    	if (selection.equals("Users Enter Data")){
                    		clear();
                    		addUserDataFields();
                    	} else if (selection.equals("Set Data Now")) {
                    		clear();
                    		addSetDataFields();
                    	} else {
                    		clear();
                    		addImportDataFields();
                    		// Redraws the outer answersPanel, because the import controls can
                    		// change this field's width.
                    		refresh();
                    	}
                    }
                }
            });
            // Index 0 is already selected when the box is built, so no SELECTED event fires here;
            // addUserDataFields is therefore called directly to build the initial mode's controls.
            inputType.setSelectedIndex(0);
            addUserDataFields();
            
            dataTableConstraints.gridx = 1;
            dataTableConstraints.gridy = 1;
            dataTableConstraints.insets = new Insets(0, 0, 10, 20);
            add(inputType,dataTableConstraints);
        }
        
        /**
         * Puts a text/number choice in grid column 2. Its listener is empty, so the choice is only
         * read through getColumDataTypeBox.
         */
        public void addUserDataFields(){
            GridBagConstraints dataTableConstraints = new GridBagConstraints();
            enterDataLabel = new JLabel("Data Type: ");   
            dataTableConstraints.gridx = 2;
            dataTableConstraints.gridy = 0;
            dataTableConstraints.insets = new Insets(0, 0, 10, 20);
            add(enterDataLabel, dataTableConstraints);
            
            String[] types = {"text", "number"};
            columDataTypeBox = new JComboBox<Object>(types);
            columDataTypeBox.setSelectedIndex(0);
            columDataTypeBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    
                }
            });
            dataTableConstraints.gridx = 2;
            dataTableConstraints.gridy = 1;
            dataTableConstraints.insets = new Insets(0, 0, 10, 20);
            add(columDataTypeBox,dataTableConstraints);
            
            repaint();
            revalidate();
        }
        
        public void addSetDataFields(){
        	GridBagConstraints dataTableConstraints = new GridBagConstraints();
            enterDataLabel = new JLabel("Table Data: ");
            dataTableConstraints.gridx = 2;
            dataTableConstraints.gridy = 0;
            dataTableConstraints.insets = new Insets(0, 0, 10, 20);
            add(enterDataLabel, dataTableConstraints);
            
            setDataButton = new JButton("Set Data");
            setDataButton.setPreferredSize(new Dimension(87, 20));
            dataTableConstraints.gridx = 2;
            dataTableConstraints.gridy = 1;
            dataTableConstraints.insets = new Insets(0, 0, 10, 20);
            add(setDataButton,dataTableConstraints);
            
            // Each click parses the shared rowField. Text such as "5" opens the dialog for this
            // field with 5 rows; non-integer or empty text goes to ErrorHandler and opens no
            // dialog.
            setDataButton.addActionListener(new ActionListener() {
    			@Override
    			public void actionPerformed(ActionEvent arg0) {
    				try {
    					int rows = Integer.parseInt(rowField.getText());
        				customColumnDialog = new DataTableCustomColumnDialog(DataTableField.this, rows);
        				customColumnDialog.show();
    				} catch (NumberFormatException nfe){
    					ErrorHandler.handleUserError(null, nfe.getMessage());
    				}
    				
    			}
            });
            
            repaint();
            revalidate();
        }
        
        /**
         * Adds a table selector in column 2 and, when a table is selected, that table's column
         * names in column 3.
         */
        public void addImportDataFields(){
        	GridBagConstraints dataTableConstraints = new GridBagConstraints();
        	enterDataLabel = new JLabel("Select Table: ");   
            dataTableConstraints.gridx = 2;
            dataTableConstraints.gridy = 0;
            dataTableConstraints.insets = new Insets(0, 0, 10, 20);
            add(enterDataLabel, dataTableConstraints);
            
            // Labels each table by getExportsTo() in list order, so box index i stands for
            // dataTables.get(i).
            String[] tables = new String[dataTables.size()];
            for (int i = 0; i < dataTables.size(); i++) {
            	tables[i] = dataTables.get(i).getExportsTo();
            }
            exportTable = new JComboBox<String>(tables);
            // Sizes the box from the prototype text rather than from the longest table label.
            exportTable.setPrototypeDisplayValue("Select Table");
            exportTable.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                	if (e.getStateChange() != ItemEvent.SELECTED) {
                		return;
                	}
                	// Removes the previous column label and box first, so switching tables
                	// replaces the column-3 controls instead of stacking them.
                	if (selectColumnLabel != null) {
                		remove(selectColumnLabel);
                	}
                	if (exportTableColumn != null) {
                		remove(exportTableColumn);
                	}
                	// Column 0 of the table is skipped. A table with 4 columns yields the titles
                	// at indices 1 to 3 in a 3-element array; a table with 0 or 1 column yields an
                	// empty array, because Math.max stops the size going negative.
                	int size = dataTables.get(exportTable.getSelectedIndex()).getColumns().size();
                	// The first column of a table is skipped
                	String[] columns = new String[Math.max(size - 1, 0)];
                	for (int i = 1; i < size; i++){
                		columns[i - 1] = dataTables.get(exportTable.getSelectedIndex()).getColumns().get(i).getTitle();
                	}
                	addColumnNames(columns);
                }
            });
            dataTableConstraints.gridx = 2;
            dataTableConstraints.gridy = 1;
            dataTableConstraints.insets = new Insets(0, 20, 10, 20);
            add(exportTable, dataTableConstraints);
            // A new box built from a non-empty array already selects index 0 without an event
            // reaching the listener, so the first table's columns are added here. An empty
            // dataTables list gives index -1 and no column controls.
            if(exportTable.getSelectedIndex()!= -1){
	            int size = dataTables.get(exportTable.getSelectedIndex()).getColumns().size();
	        	String[] columns = new String[Math.max(size - 1, 0)];
	        	for (int i = 1; i < size; i++){
	        		columns[i - 1] = dataTables.get(exportTable.getSelectedIndex()).getColumns().get(i).getTitle();
	        	}
	        	addColumnNames(columns);
            }
            
            repaint();
            revalidate();
        }
        
        /**
         * Adds the label and the column box at grid column 3. Callers remove any earlier pair
         * first, as the table listener and clear() do.
         */
        public void addColumnNames(String[] columns) {
        	GridBagConstraints dataTableConstraints = new GridBagConstraints();
        	selectColumnLabel = new JLabel("Select Column: ");   
            dataTableConstraints.gridx = 3;
            dataTableConstraints.gridy = 0;
            dataTableConstraints.insets = new Insets(0, 20, 10, 20);
            add(selectColumnLabel, dataTableConstraints);
            
            JComboBox<Object> columnBox = new JComboBox<Object>(columns);
            columnBox.setPrototypeDisplayValue("Select Column");
            // Kept in the field so that clear(), the table listener and getExportTableColumn can
            // reach the current box.
            exportTableColumn = columnBox;
            exportTableColumn.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    
                }
            });
            dataTableConstraints.gridx = 3;
            dataTableConstraints.gridy = 1;
            dataTableConstraints.insets = new Insets(0, 20, 10, 20);
            add(exportTableColumn, dataTableConstraints);

            repaint();
        	revalidate();
        }
        
        /**
         * Removes every mode-specific control, leaving the heading and data-source controls in
         * place. It does not revalidate; the add...Fields method that runs next does. The fields
         * keep pointing at the removed components, so getters can return controls that are no
         * longer shown.
         */
        public void clear(){
        	if (enterDataLabel != null) {
        		remove(enterDataLabel);
        	}
        	if (columDataTypeBox != null) {
        		remove(columDataTypeBox);
        	}
        	if (setDataButton != null) {
        		remove(setDataButton);
        	}
        	if (exportTable != null) {
        		remove(exportTable);
        	}
        	if (exportTableColumn != null) {
        		remove(exportTableColumn);
        	}
        	if (selectColumnLabel != null) {
        		remove(selectColumnLabel);
        	}
        }

		/**
		 * @return the dataArray
		 */
		public ArrayList<String> getDataArray() {
			return dataArray;
		}

		/**
		 * @param dataArray the dataArray to set
		 */
		public void setDataArray(ArrayList<String> dataArray) {
			this.dataArray = dataArray;
		}

		/**
		 * @return the columnHeading
		 */
		public JTextField getColumnHeading() {
			return columnHeading;
		}

		/**
		 * @param columnHeading the columnHeading to set
		 */
		public void setColumnHeading(JTextField columnHeading) {
			this.columnHeading = columnHeading;
		}

		/**
		 * @return the columnDataSourceLabel
		 */
		public JLabel getColumnDataSourceLabel() {
			return columnDataSourceLabel;
		}

		/**
		 * @param columnDataSourceLabel the columnDataSourceLabel to set
		 */
		public void setColumnDataSourceLabel(JLabel columnDataSourceLabel) {
			this.columnDataSourceLabel = columnDataSourceLabel;
		}

		/**
		 * @return the inputType
		 */
		public JComboBox<?> getInputType() {
			return inputType;
		}

		/**
		 * @param inputType the inputType to set
		 */
		public void setInputType(JComboBox<?> inputType) {
			this.inputType = inputType;
		}

		/**
		 * @return the columDataTypeBox
		 */
		public JComboBox<?> getColumDataTypeBox() {
			return columDataTypeBox;
		}

		/**
		 * @param columDataTypeBox the columDataTypeBox to set
		 */
		public void setColumDataTypeBox(JComboBox<?> columDataTypeBox) {
			this.columDataTypeBox = columDataTypeBox;
		}

		/**
		 * @return the setDataButton
		 */
		public JButton getSetDataButton() {
			return setDataButton;
		}

		/**
		 * @param setDataButton the setDataButton to set
		 */
		public void setSetDataButton(JButton setDataButton) {
			this.setDataButton = setDataButton;
		}

		/**
		 * @return the exportTable
		 */
		public JComboBox<String> getExportTable() {
			return exportTable;
		}

		/**
		 * @param exportTable the exportTable to set
		 */
		public void setExportTable(JComboBox<String> exportTable) {
			this.exportTable = exportTable;
		}

		/**
		 * @return the exportTableColumn
		 */
		public JComboBox<?> getExportTableColumn() {
			// Null until import mode first selects a table; afterwards it can refer to a box that
			// clear() has removed.
			return exportTableColumn;
		}

		/**
		 * @param exportTableColumn the exportTableColumn to set
		 */
		public void setExportTableColumn(JComboBox<?> exportTableColumn) {
			this.exportTableColumn = exportTableColumn;
		}

		
	 }
	
    public List<DataTableField> getColumnInfo(){
    	return columnInfo;
    }
    
    /**
     * Replaces the list without touching answersPanel, so the shown fields and the list stay in
     * step only if the caller keeps them so.
     */
    public void setColumnInfo(List<DataTableField> columnInfo){
    	this.columnInfo = columnInfo;
    }


}
