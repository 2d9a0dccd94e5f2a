/*
 * Shows an editable list of slider definitions, one row per Slider, inside a scroll pane with +
 * and − buttons that append a row or drop the last one. Each SliderPanel row binds text fields for
 * label, units, range ends and comma-separated snap locations onto its own Slider object, so
 * getSliders just gathers those objects. The list is seeded from the constructor's sliders, or a
 * single new Slider when that list is empty. The grid's row count is kept equal to the number of
 * row panels, and removal relies on that to find the last row.
 */
package bravabex.presentation.customcomponents;

import bravabex.exceptions.RequiredFieldNotSetException;
import bravabex.models.widgets.helpers.Slider;
import bravabex.presentation.dialogs.SnapToHelpDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * The sliders panel is a list of panels each presenting a slider's properties
 */
public class SlidersPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Row panels in display order; its size always matches the GridLayout row count, which
	 * removeSlider uses as an index.
	 */
	private ArrayList<SliderPanel> sliderPanels;
	private JButton btnAddSlider;
	/**
	 * Disabled whenever only one row exists, so the list can never be emptied through the UI.
	 */
	private JButton btnRemoveSlider;
	private JPanel sliderListPanel; // lists slider panels
	
	/**
	 * Constructs this panel with existing sliders to initialize the sliders
	 * ui's properties. If the list is empty, a single default slider is shown.
	 * @param existingSliders the sliders to show
	 */
	public SlidersPanel(ArrayList<Slider> existingSliders) {
		this.setLayout(new BorderLayout());
		initializeFields(existingSliders);
	}
	
	/**
	 * Code to construct the fields
	 */
	private void initializeFields(ArrayList<Slider> existingSliders) {
		JPanel mainPanel = new JPanel(new BorderLayout());
		JLabel lblSliders = new JLabel("Sliders:");
		mainPanel.add(lblSliders, BorderLayout.NORTH);
		sliderListPanel = new JPanel(new GridLayout(0, 1, 10, 10));
		// An empty list still yields one editable row, backed by a fresh default Slider.
		if(existingSliders.size() != 0) {
			sliderPanels = new ArrayList<SliderPanel>();
			int i = 1;
			for(Slider s : existingSliders) {
				// Numbers start at 1, and each row panel shows its number minus one, so the first
				// row reads "slider-0".
				SliderPanel sp = new SliderPanel(s, i);
				sliderPanels.add(sp);
				i++;
			}
		} else {
			sliderPanels = new ArrayList<SliderPanel>(1);
			SliderPanel sp = new SliderPanel(new Slider(), 1);
			sliderPanels.add(sp);
		}
		
		// make sure to add correct number of rows when adding panels
		int i = 1;
		for(SliderPanel sp : sliderPanels) {
			((GridLayout)sliderListPanel.getLayout()).setRows(i);
			sliderListPanel.add(sp);
			i++;
		}
		
		// These constraints are reused for both buttons; each button overrides gridy, insets and
		// anchor before it is added.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		sliderListPanel.setMinimumSize(sliderListPanel.getSize());
		JScrollPane scroller = new JScrollPane(sliderListPanel);
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		this.add(scroller, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		btnAddSlider = new JButton("+");
		btnAddSlider.setPreferredSize(new Dimension(22, 22));
		btnAddSlider.setMinimumSize(new Dimension(22, 22));
		btnAddSlider.setMargin(new Insets(1, 1, 1, 1));
		btnAddSlider.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addSlider();
				setRemoveButtonEnabled();
			}
		});
		gbc.insets = new Insets(0, 0, 2, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		// Anchoring + to the south of row 0 and − to the north of row 1 pulls the pair together
		// around the panel's vertical middle.
		gbc.anchor = GridBagConstraints.SOUTH;
		buttonPanel.add(btnAddSlider, gbc);
		
		btnRemoveSlider = new JButton("-");
		btnRemoveSlider.setPreferredSize(new Dimension(22, 22));
		btnRemoveSlider.setMinimumSize(new Dimension(22, 22));
		btnRemoveSlider.setMargin(new Insets(1, 1, 5, 1));
		btnRemoveSlider.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeSlider();
				setRemoveButtonEnabled();
			}
		});
		gbc.insets = new Insets(2, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		buttonPanel.add(btnRemoveSlider, gbc);
		
		// A Swing component has a single parent, so this moves the scroller out of this panel into
		// mainPanel, which then fills this panel's center.
		mainPanel.add(scroller, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.EAST);
		this.add(mainPanel);
		
		// enabled or disable button based on whether there's more than one row only
		setRemoveButtonEnabled();
	}
	
	/**
	 * If sliderList contains more than one row,
	 * btnRemoveSlider will be set to be enabled
	 * Call this anytime you want to add/remove a row
	 */
	private void setRemoveButtonEnabled() {
		// Called after every add or remove so the − button tracks the current row count.
		if(sliderPanels.size() > 1) {
			btnRemoveSlider.setEnabled(true);
		} else {
			btnRemoveSlider.setEnabled(false);
		}
	}
	
	/**
	 * @return sliders
	 */
	public ArrayList<Slider> getSliders() {
		// Returns a new list, but the Slider objects are the ones each row edits, including those
		// passed to the constructor.
		ArrayList<Slider> sliders = new ArrayList<Slider>();
		for(SliderPanel sp : sliderPanels) {
			sliders.add(sp.getSlider());
		}
		return sliders;
	}
	
	private void addSlider() {
		// The new row's number is the grown row count; with 3 rows the new panel gets 4 and is
		// labelled "slider-3".
		int rowNum = ((GridLayout)sliderListPanel.getLayout()).getRows() + 1;
		((GridLayout)sliderListPanel.getLayout()).setRows(rowNum);
		SliderPanel sliderPanel = new SliderPanel(new Slider(), rowNum);
		sliderPanels.add(sliderPanel);
		sliderListPanel.add(sliderPanel);
		refresh();
	}
	
	private void removeSlider() {
		// With 4 rows this gives 3, which is both the index of the last panel and the new row
		// count.
		int rowNum = ((GridLayout)sliderListPanel.getLayout()).getRows() - 1;
		SliderPanel sliderToRemove = sliderPanels.get(rowNum);
		sliderListPanel.remove(sliderToRemove);
		sliderPanels.remove(rowNum);
		((GridLayout)sliderListPanel.getLayout()).setRows(rowNum);
		refresh();
	}
	
	/**
	 * Refreshes the layout after updating the gui
	 */
	private void refresh() {
		setRemoveButtonEnabled();
		// revalidate re-runs the layout for the changed rows, and repaint redraws the result.
		revalidate();
		repaint();
	}
	
	/**
	 * A single row of the sliders panel
	 */
	public class SliderPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private JTextField txtfLabel;
		private JTextField txtfRangeBegin;
		private JTextField txtfRangeEnd;
		private JTextField txtfUnits;
		private JTextField txtfSnapLocations;
		
		private Slider slider; // the slider that this panel represents
		private String csvSnapLocs;
		
		/**
		 * Keeps a reference to sliderIn rather than a copy, so every edit in the fields writes
		 * straight into the caller's Slider.
		 */
		public SliderPanel(Slider sliderIn, int sliderNum) {
			slider = sliderIn;
			
			GridBagLayout gbl = new GridBagLayout();
			// set minimum weights
			gbl.columnWeights = new double[]{3, 3, 3, 3, .6, .3, .6}; 
			this.setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 1;
			
			JLabel lblSliderNum = new JLabel("slider-" + (sliderNum - 1) + ":");
			gbc.anchor = GridBagConstraints.WEST;
			// The number label spans both rows; the other fields sit in two rows, label and range
			// on the first, units and snap-to on the second.
			gbc.gridheight = 2;
			this.add(lblSliderNum, gbc); // label (contains slider number)
			
			// label label and textfield
			gbc.insets = new Insets(5, 5, 0, 0);
			gbc.gridheight = 1;
			JLabel lblLabel = new JLabel("Label:");
			gbc.anchor = GridBagConstraints.EAST;
			this.add(lblLabel, gbc);
			txtfLabel = new JTextField(8);
			txtfLabel.setText(slider.getLabel());
			// The ValueSetter passed to the factory writes the field text into the slider as its
			// label.
			txtfLabel.getDocument().addDocumentListener(
				DocumentListenerFactory.createDocumentListener(txtfLabel, new ValueSetter() {
					@Override
					public void setValue(String value) throws RequiredFieldNotSetException {
						slider.setLabel(value);
						
					}
				})
			);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 2;
			this.add(txtfLabel, gbc);
			
			// units label and textfield
			JLabel lblUnits = new JLabel("Units:");
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 1;
			gbc.gridy = 1;
			this.add(lblUnits, gbc);
			txtfUnits = new JTextField(8);
			txtfUnits.setText(slider.getUnits());
			txtfUnits.getDocument().addDocumentListener(
				DocumentListenerFactory.createDocumentListener(txtfUnits, new ValueSetter() {
					@Override
					public void setValue(String value) throws RequiredFieldNotSetException {
						slider.setUnits(value);
						
					}
				})
			);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 2;
			gbc.gridy = 1;
			this.add(txtfUnits, gbc);
			
			// range label and two textfields
			JLabel lblRange = new JLabel("Range:");
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 3;
			gbc.gridy = 0;
			
			this.add(lblRange, gbc);
			txtfRangeBegin = new JTextField(4);
			// Concatenating with an empty string turns the int into its decimal text.
			txtfRangeBegin.setText(slider.getRangeBegin() + "");
			// Range setters parse the text with Integer.parseInt, which throws
			// NumberFormatException on empty or non-numeric text such as "" or "5a".
			txtfRangeBegin.getDocument().addDocumentListener(
				DocumentListenerFactory.createDocumentListener(txtfRangeBegin, 
					new ValueSetter() {
						@Override
						public void setValue(String value) throws RequiredFieldNotSetException {
							slider.setRangeBegin(Integer.parseInt(value));
						}
					}
				)
			);
			gbc.gridx = 4;
			gbc.anchor = GridBagConstraints.WEST;
			this.add(txtfRangeBegin, gbc);
			
			JLabel lblTo = new JLabel("to");
			gbc.gridx = 5;
			this.add(lblTo, gbc);
			txtfRangeEnd = new JTextField(4);
			txtfRangeEnd.setText(slider.getRangeEnd() + "");
			txtfRangeEnd.getDocument().addDocumentListener(
				DocumentListenerFactory.createDocumentListener(txtfRangeEnd, new ValueSetter() {
					@Override
					public void setValue(String value) throws RequiredFieldNotSetException {
						slider.setRangeEnd(Integer.parseInt(value));
					}
				})
			);
			gbc.gridx = 6;
			this.add(txtfRangeEnd, gbc);
			
			// snap to label and text field
			JLabel lblRoundTo = new JLabel("Snap to:");
			gbc.gridx = 3;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.EAST;
			this.add(lblRoundTo, gbc);
			txtfSnapLocations = new JTextField();
			// This field has no column count, so explicit sizes give it a usable width in the
			// grid.
			txtfSnapLocations.setMinimumSize(new Dimension(60, 22));
			txtfSnapLocations.setPreferredSize(new Dimension(100, 22));
			// An existing array such as {0, 50, 100} appears as "0,50,100"; a null array appears
			// as an empty field.
			txtfSnapLocations.setText(arrayToCSV(slider.getSnapLocations()));
			txtfSnapLocations.getDocument().addDocumentListener(
				DocumentListenerFactory.createDocumentListener(txtfSnapLocations, new ValueSetter() {
					@Override
					public void setValue(String value) throws RequiredFieldNotSetException {
						// Keeps the raw text as typed before it is converted and stored on the
						// slider.
						csvSnapLocs = value;
						slider.setSnapLocations(csvToArray(csvSnapLocs));	
					}
				})
			);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 4;
			gbc.gridy = 1;
			// The snap-to field spans columns 4 and 5, under the range start field and the "to"
			// label; the help link then takes column 6 at width 1.
			gbc.gridwidth = 2;
			this.add(txtfSnapLocations, gbc);
			
			// snap to help reminder
			HelpLink help = new HelpLink(new SnapToHelpDialog(null));
			gbc.anchor = GridBagConstraints.BASELINE_LEADING;
			gbc.gridx = 6;
			gbc.gridwidth = 1;
			this.add(help, gbc);
			
			// TODO: validate text fields
		}
		
		/**
		 * @param in
		 * @return A csv string to int array
		 */
		private int[] csvToArray(String in) {
			// Each piece is trimmed before parsing, so "3, 7 ,10" gives {3, 7, 10}; an empty
			// string splits to one empty piece, which fails to parse.
			String[] strings = in.split(",");
			int[] ints = new int[strings.length];
			for(int i = 0; i < strings.length; i++) {
				ints[i] = Integer.parseInt(strings[i].trim());
			}
			return ints;
		}
		
		/**
		 * @param nums
		 * @return an int array to csv string
		 */
		private String arrayToCSV(int[] nums) {
			String s = "";
			// A null array yields an empty string, which is what a slider without snap locations
			// shows.
			if(nums == null) {return s;}
			for(int i = 0; i < nums.length; i++) {
				s += nums[i];
				// Commas go only between elements, so {3, 7, 10} becomes "3,7,10" with no trailing
				// comma, the form csvToArray reads back.
				if(i != nums.length - 1) {
					s += ",";
				}
			}
			return s;
		}
		
		/**
		 * @return This slider panels slider
		 */
		public Slider getSlider() {
			return slider;
		}
	}
}
