/*
 * Scrollable panel that lists one read-only row per addField call, each row showing a running
 * number and the given text. The GridLayout's row count is kept equal to the size of the fields
 * list. addField raises that count by one and appends a row, and removeAll takes rows off from the
 * end until both reach zero. getFields hands out that same list.
 */
package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.EnhancedField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class ShowTextFieldPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	protected JPanel mainPanel;
	protected JPanel inputsPanel;
	
	protected ArrayList<ETextLabelForm> fields;
	
	/**
	 * construct an empty panel; fields are added later with addField
	 * 
	 * @param fields passed on to initializeFields, which does not use them
	 */
	public ShowTextFieldPanel(ArrayList<EnhancedField> fields) {
		this.setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		
		initializeFields(fields);
	}
	
	/**
	 * Build the scrollable panel that holds the fields
	 * 
	 * @param existingFields not used
	 */
	private void initializeFields(ArrayList<EnhancedField> existingFields) {
		mainPanel = new JPanel(new BorderLayout());
		
		// Zero rows lets GridLayout size itself from its children; addField then sets the row
		// count explicitly, counting up from this 0.
		inputsPanel = new JPanel(new GridLayout(0,1, 10, 10));
		
		fields = new ArrayList<ETextLabelForm>();
		
		
		JScrollPane scroll = new JScrollPane(inputsPanel);
		// Only vertical scrolling is allowed, so rows are squeezed to the viewport width instead
		// of widening it.
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		mainPanel.add(scroll, BorderLayout.CENTER);
		add(mainPanel);
	}
	
	
	/**
	 * Remove all fields
	 */
	@Override
	public void removeAll() {
		while (fields.size() != 0) {
			// Uses the layout's row count minus one as the last index, which relies on rows
			// equalling fields.size(); with 3 fields it removes index 2, then 1, then 0.
			int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() - 1;
			ETextLabelForm fieldToRemove = fields.get(rowNum);
			inputsPanel.remove(fieldToRemove);
			fields.remove(rowNum);
			((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
		}
		refresh();
	}
	
	/**
	 * Adds a field to this form
	 * 
	 * @param label label text to show
	 */
	public void addField(String label) {
		// The new row count doubles as the row's number, so the first field is labelled 1, and
		// with 2 rows already present the next one gets number 3.
		int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() + 1;
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
		
		
		ETextLabelForm field;
		field = new ETextLabelForm(rowNum, label);

		
		fields.add(field);
		inputsPanel.add(field);
		
		refresh();
	}
	
	/**
	 * refresh this form - forces components to validate and paint
	 */
	public void refresh() {
		this.validate();
		this.repaint();
	}
	
	public ArrayList<ETextLabelForm> getFields() {
		// Returns the live list, so callers see later additions and removals.
		return this.fields;
	}
	
	/**
	 * A single row, with the number label in grid column 0 and the text in column 2, both anchored
	 * left and sharing extra width equally through weightx.
	 */
	public class ETextLabelForm extends JPanel {
		private static final long serialVersionUID = 1L;
		
		public ETextLabelForm(int index, String label) {
			GridBagLayout gbl = new GridBagLayout();
			this.setLayout(gbl);
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2,5,2,5);
			
			gbc.weightx = 1;
			gbc.weighty = 1;
			
			JLabel lblNumber = new JLabel("Label " + index + ":");
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			
			this.add(lblNumber, gbc);
			gbc.gridheight = 1;
			
			JLabel txtfLabel = new JLabel(label);
			
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 2;
			gbc.gridy = 0;
			
			this.add(txtfLabel, gbc);
		}
	}

}
