/*
 * Builds a two-column Swing grid that pairs a page chooser with a numeric value field, one pair
 * per row, below a fixed "Page"/"Value" header row. Each addPageValueTuple call places a combo box
 * in column 0 and a number-formatted field in column 1 on row size()+1. It then records them as a
 * PageValuePair in the pageValuePair vector, which keeps the pairs in display order.
 * removePageValuePair and removeAll take components out of the panel together with their vector
 * entries. Each PageValuePair tracks its chosen Page through an item listener on its combo box.
 */
package bravabex.presentation.dialogs;

import bravabex.models.Page;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class PageValueTable extends JPanel {

	private static final long serialVersionUID = 510027877263000222L;
	private GridBagConstraints constraints;
	private GridBagConstraints constraints_1;
	/**
	 * Pairs in row order; the pair at index i sits on grid row i + 1 because row 0 holds the
	 * header labels.
	 */
	private Vector<PageValuePair> pageValuePair;

	/**
	 * @wbp.parser.constructor
	 */
	public PageValueTable() {
		this.setBorder(new TitledBorder(null, "Page Value Association",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		this.pageValuePair = new Vector<PageValueTable.PageValuePair>();
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Three fixed 137-pixel columns plus a zero-width trailing column with a near-zero weight.
		gridBagLayout.columnWidths = new int[] { 137, 137, 137, 0 };
		// All row heights are zero, so each row sizes to its components, however many pairs are
		// added.
		gridBagLayout.rowHeights = new int[7];
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		this.setLayout(gridBagLayout);
		JLabel lblNewLabel = new JLabel("Page");
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel.setBorder(new LineBorder(new Color(0, 0, 0)));

		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 5, 5);
		constraints.gridx = 0;
		constraints.gridy = 0;
		add(lblNewLabel, constraints);

		JLabel lblNewLabel_1 = new JLabel("Value");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setBorder(new LineBorder(new Color(0, 0, 0)));

		constraints_1 = new GridBagConstraints();
		constraints_1.fill = GridBagConstraints.HORIZONTAL;
		constraints_1.insets = new Insets(0, 0, 5, 5);
		constraints_1.gridx = 1;
		constraints_1.gridy = 0;
		add(lblNewLabel_1, constraints_1);
	}

	/**
	 * Appends an empty pair: the combo box has no items, so its PageValuePair starts with no
	 * selected page.
	 */
	public void addPageValueTuple() {
		JComboBox<?> pageComboBox = new JComboBox<Object>();
		constraints_1 = new GridBagConstraints();
		constraints_1.fill = GridBagConstraints.HORIZONTAL;
		constraints_1.insets = new Insets(0, 0, 5, 5);
		constraints_1.gridx = 0;
		// The row is computed before the pair is added to the vector, so with two existing pairs
		// the new combo box goes to row 3.
		constraints_1.gridy = this.pageValuePair.size() + 1;
		add(pageComboBox, constraints_1);

		JFormattedTextField textField = new JFormattedTextField(
				NumberFormat.getNumberInstance());
		constraints_1 = new GridBagConstraints();
		constraints_1.fill = GridBagConstraints.HORIZONTAL;
		constraints_1.insets = new Insets(0, 0, 5, 5);
		constraints_1.gridx = 1;
		constraints_1.gridy = this.pageValuePair.size() + 1;
		textField.setColumns(5);
		add(textField, constraints_1);

		// Added only after both components are placed, so both used the same size()+1 row.
		this.pageValuePair.add(new PageValuePair(pageComboBox, textField));

		this.repaint();
		this.revalidate();
	}

	/**
	 * Same as the no-argument version, but the combo box lists the map's pages in the map's value
	 * iteration order, and its first page becomes the pair's initial selection.
	 */
	public void addPageValueTuple(Map<String, Page> pageMap) {
		Page[] pages = new Page[pageMap.values().size()];
		pages = pageMap.values().toArray(pages);
		JComboBox<?> pageComboBox = new JComboBox<Object>(pages);

		constraints_1 = new GridBagConstraints();
		constraints_1.fill = GridBagConstraints.HORIZONTAL;
		constraints_1.insets = new Insets(0, 0, 5, 5);
		constraints_1.gridx = 0;
		constraints_1.gridy = this.pageValuePair.size() + 1;
		add(pageComboBox, constraints_1);

		JFormattedTextField textField = new JFormattedTextField(
				NumberFormat.getNumberInstance());
		constraints_1 = new GridBagConstraints();
		constraints_1.fill = GridBagConstraints.HORIZONTAL;
		constraints_1.insets = new Insets(0, 0, 5, 5);
		constraints_1.gridx = 1;
		constraints_1.gridy = this.pageValuePair.size() + 1;
		textField.setColumns(5);
		add(textField, constraints_1);

		this.pageValuePair.add(new PageValuePair(pageComboBox, textField));

		this.repaint();
		this.revalidate();
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for an index outside 0..size-1, as Vector.get does.
	 */
	public PageValuePair getPageValuePair(int index) {
		return this.pageValuePair.get(index);
	}
	
	/**
	 * Removing index 1 of four pairs leaves three, and the former pairs 2 and 3 shift from rows 3
	 * and 4 to rows 2 and 3.
	 */
	public void removePageValuePair(int index){
		PageValuePair tuple = this.pageValuePair.remove(index);
		this.remove(tuple.value);
		this.remove(tuple.page);
		// Move the later pairs up one row so the pair at index i stays on grid row i + 1.
		GridBagLayout layout = (GridBagLayout) this.getLayout();
		for (int i = index; i < this.pageValuePair.size(); i++) {
			PageValuePair later = this.pageValuePair.get(i);
			// GridBagLayout.getConstraints returns a copy, so the changed copy must be written
			// back with setConstraints to take effect.
			GridBagConstraints pageConstraints = layout.getConstraints(later.page);
			pageConstraints.gridy = i + 1;
			layout.setConstraints(later.page, pageConstraints);
			GridBagConstraints valueConstraints = layout.getConstraints(later.value);
			valueConstraints.gridy = i + 1;
			layout.setConstraints(later.value, valueConstraints);
		}
		this.repaint();
		this.revalidate();
	}
	
	@Override
	public void removeAll(){
		for(int i = this.pageValuePair.size() - 1; i >= 0; i--){
			PageValuePair tuple = this.pageValuePair.remove(i);
			this.remove(tuple.value);
			this.remove(tuple.page);
		}
		
		this.repaint();
		this.revalidate();
	}

	/**
	 * Binds one row's combo box and value field and caches the Page currently chosen in the combo
	 * box.
	 */
	public class PageValuePair {

		public JComboBox<?> page;
		public JFormattedTextField value;
		/**
		 * Null until the combo box holds a Page selection or setSelectedPage is called.
		 */
		private Page selectedPage;

		public PageValuePair(JComboBox<?> aPage, JFormattedTextField aValue) {
			this.page = aPage;
			this.value = aValue;
			
			// The listener is attached after the combo box already shows its first item, so that
			// item is taken as the initial selectedPage.
			if (aPage.getSelectedItem() instanceof Page) {
				this.selectedPage = (Page) aPage.getSelectedItem();
			}
			this.page.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					// Only SELECTED events update the cache; the DESELECTED event fired for the
					// old item is ignored.
					if(arg0.getStateChange() == ItemEvent.SELECTED){
						selectedPage = (Page) arg0.getItem();
					}
					
				}
			});

		}

		public void setAssignedValue(String aAssignedValue) {

		}

		public Page getSelectedPage() {
			return selectedPage;
		}

		/**
		 * Overwrites the cache without changing the combo box, so the two can differ until the
		 * next selection.
		 */
		public void setSelectedPage(Page aSelectedPage) {
			this.selectedPage = aSelectedPage;
		}

	}
	
	/**
	 * Number of pairs, not of components in the panel.
	 */
	public int getTableSize(){
		return this.pageValuePair.size();
	}

}
