/*
 * Builds a panel listing a variable number of subtitle rows, each pairing a file picked through a
 * file chooser with a language picked from a fixed list. The constructor seeds one row per given
 * SubSource, or a single empty row, into a one-column GridLayout. The layout's row count is kept
 * equal to the size of subs. The "+" and "-" buttons grow or shrink both together, and refresh
 * updates the "-" button and redraws. Each row writes the user's choices straight into its own
 * SubSource, and getSubSource gathers those objects in row order.
 */
package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.SubSource;

import java.awt.BorderLayout;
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
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Panel for entering a list of subtitle files together with their languages
 */
public class BarGraphColorPanel extends JPanel  {
	private static final long serialVersionUID = 1L;

	protected JPanel  mainPanel;
	protected JPanel  inputsPanel;
	protected JPanel  buttonPanel;
	protected JButton addLabelButton;
	protected JButton removeLabelButton;
	/**
	 * Row forms in display order; addLabel and removeLabel keep its size equal to the GridLayout
	 * row count of inputsPanel.
	 */
	protected ArrayList<SubtitleFieldForm>  subs;
	/**
	 * Reused by getSubSource, which clears and refills it on each call.
	 */
	protected ArrayList<SubSource> subSources;
	/**
	 * Maps each constant to a lowercase string returned by getValue.
	 */
	private enum Subtitle {
		DEFAULT("default"),
		LETTERS("letters"),
		NUMBERS("numbers"),
		NO_SYMBOLS("no_symbols"),
		NAME("name");
		private String value;
		Subtitle(String value){
			this.value =value;
		}
		public String getValue(){
			return this.value;
		}
	}

	//Languages which can be selected while creating Subtitle Field.
		protected String[] types = { 
				"English",
				"Chinese",
				"Spanish",
				"German",
				"French",
				"Korean",
				"Arabic",
				"Russian",
				"Vietnamese",
				"Italian"};
		
		/**
		 * Constructor
		 * @param fields - existing subtitle sources
		 */
		public BarGraphColorPanel(ArrayList<SubSource> fields) {
			subSources = new ArrayList<SubSource>();
			this.setBorder(new EmptyBorder(5, 5, 5 ,5));
			this.setLayout(new BorderLayout());
			initializeFields(fields);
		}
		
		/**
		 * create the UI
		 * @param existingFields - subtitle sources to populate the fields
		 */
		private void initializeFields(ArrayList<SubSource> existingFields) {
			mainPanel = new JPanel(new BorderLayout());
			
			JLabel inputsLabel = new JLabel("Subtitles:");
			mainPanel.add(inputsLabel, BorderLayout.NORTH);
			
			// subtitle fields
			inputsPanel = new JPanel(new GridLayout(0,1,10,10)); // add them with spaces
			// The list must not be null, since size() is called on it; each existing source gets
			// its own form, numbered from 1.
			if (existingFields.size() != 0) {
				subs = new ArrayList<SubtitleFieldForm>();
				int i = 1;
				for (SubSource existingField : existingFields) {
					SubtitleFieldForm subtitleField = new SubtitleFieldForm(i, existingField);
					subs.add(subtitleField);
					i++;
				}
			}
			// create a single empty subtitle field
			else {
				subs = new ArrayList<SubtitleFieldForm>(1);
				SubtitleFieldForm subtitleField = new SubtitleFieldForm(1, null);
				subs.add(subtitleField);
			}
			// Sets the row count to the running index, so after the loop it equals subs.size(),
			// which removeLabel relies on.
			int i=1;
			for (SubtitleFieldForm subtitleForm : subs) {
				((GridLayout)inputsPanel.getLayout()).setRows(i);
				inputsPanel.add(subtitleForm);
				i++;
			}
			
			// create the add an minus buttons and add them to a panel
			addLabelButton = new JButton("+");
			GridBagConstraints gbc_addLabelButton = new GridBagConstraints();
			gbc_addLabelButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_addLabelButton.anchor = GridBagConstraints.EAST;
			gbc_addLabelButton.weightx = 1.0d;
			gbc_addLabelButton.insets = new Insets(5, 10, 5, 10);
			gbc_addLabelButton.gridx = 0; gbc_addLabelButton.gridy = 0;
			addLabelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					addLabel();
					refresh();
				}
			});
			removeLabelButton = new JButton("-");
			GridBagConstraints gbc_removeLabelButton = new GridBagConstraints();
			gbc_removeLabelButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_removeLabelButton.anchor = GridBagConstraints.EAST;
			gbc_removeLabelButton.weightx = 1.0d;
			gbc_removeLabelButton.insets = new Insets(5, 10, 5, 10);
			gbc_removeLabelButton.gridx = 0; gbc_removeLabelButton.gridy = 1;
			// Starts disabled; setAddRemoveLabelbuttonsEnabled at the end of this method enables
			// it when more than one form was built.
			removeLabelButton.setEnabled(false);
			removeLabelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					removeLabel();
					refresh();
				}
			});
			
			buttonPanel = new JPanel(new GridBagLayout());
			buttonPanel.add(addLabelButton, gbc_addLabelButton);
			buttonPanel.add(removeLabelButton, gbc_removeLabelButton);
			
			inputsPanel.setMinimumSize(inputsPanel.getSize());
			JScrollPane scroll = new JScrollPane(inputsPanel);
			scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			
			mainPanel.add(scroll, BorderLayout.CENTER);
			mainPanel.add(buttonPanel, BorderLayout.EAST);
			
			this.add(mainPanel);
			setAddRemoveLabelbuttonsEnabled();
		}
		
		/**
		 * Enable or disable the buttons based on number of labels
		 */
		public void setAddRemoveLabelbuttonsEnabled() {
			// Only the remove button is toggled: it is disabled at one form so the "-" button
			// cannot empty the list, while the add button stays enabled.
			if (subs.size() == 1) {
				removeLabelButton.setEnabled(false);
			}
			if (subs.size() > 1) {
				removeLabelButton.setEnabled(true);
			}
		}
		
		/**
		 * Add a label
		 */
		public void addLabel() {
			// The new form's index is the new row count; for example, with 2 rows it becomes row 3
			// and is numbered 3.
			int rowNum = ((GridLayout)inputsPanel.getLayout()).getRows() + 1;
			((GridLayout)inputsPanel.getLayout()).setRows(rowNum);
			SubtitleFieldForm field = new SubtitleFieldForm(rowNum, null);
			subs.add(field);
			inputsPanel.add(field);
			
			// The "+" listener calls refresh again after this, so it runs twice per click.
			refresh();
		}
		
		/**
		 * Remove a label
		 */
		public void removeLabel() {
			// The last form sits at index rows - 1 because the row count equals subs.size(); with
			// 3 forms, index 2 is removed and the layout shrinks to 2 rows. With a single form
			// this would leave zero rows, and the "-" button is disabled in that case.
			int rowNum = ((GridLayout)inputsPanel.getLayout()).getRows() - 1;
			SubtitleFieldForm fieldToRemove = subs.get(rowNum); // index of the last field
			inputsPanel.remove(fieldToRemove);
			subs.remove(rowNum);
			((GridLayout)inputsPanel.getLayout()).setRows(rowNum);
			
			refresh();
		}
		
		/**
		 * Refresh the UI (e.g. after adding a label)
		 */
		public void refresh() {
			// validate lays out the added or removed form, and repaint redraws the area it
			// changed.
			setAddRemoveLabelbuttonsEnabled();
			this.validate();
			this.repaint();
		}
		/**
		 * Returns the picked color, or null when the user cancels the dialog; the dialog opens on
		 * white.
		 */
		private Color chooseColor(){
            Color newColor = JColorChooser.showDialog(mainPanel, "Choose Line Color", Color.WHITE);
            return newColor;
		}
		public class  SubtitleFieldForm extends JPanel{

			private static final long serialVersionUID = 1L;
			public JComboBox <?> cmbxSubtitle;
			public JButton btnSubtitle;
			/**
			 * Each form owns a fresh SubSource; values from an existing source are copied in
			 * through setters, so edits in the form never change the caller's object.
			 */
			private SubSource subSource;
			public SubtitleFieldForm(int index, SubSource field) {
				subSource = new SubSource();
				GridBagLayout gbl = new GridBagLayout();
				this.setLayout(gbl);
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = new Insets(2, 5, 2, 5);
				// row 1
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				btnSubtitle = new JButton("ADD SUBTITLE");
				btnSubtitle.setPreferredSize(new Dimension(200,26));
				SourceFileChooser sfc = new SourceFileChooser();
				btnSubtitle.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Only an approved choice updates the row; cancelling leaves the button
						// text and SubSource unchanged. The button shows the file name, while the
						// SubSource keeps both the absolute path and the name.
						if (sfc.showOpenDialog(BarGraphColorPanel.this) == JFileChooser.APPROVE_OPTION) {
							File file = sfc.getSelectedFile();
							btnSubtitle.setText(file.getName());
							subSource.setSourceFilePath(file.getAbsolutePath());
							subSource.setSource(file.getName());
						}
					}
				});
				// The button spans two grid rows; gridheight is reset to 1 before the combo box is
				// added beside it in column 1.
				gbc.gridheight = 2;
				gbc.gridx = 0; gbc.gridy = 0;
				this.add(btnSubtitle, gbc);
				gbc.gridheight = 1;
				cmbxSubtitle = new JComboBox <>(types);
				cmbxSubtitle.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent event) {
						// Item events fire for both the deselected and the selected item, and each
						// stores the current selection. Until the selection changes, the SubSource
						// keeps the language it already had, even though the box shows its first
						// entry.
						subSource.setLang((String) (cmbxSubtitle.getSelectedItem()));
					}
				});
				gbc.gridx = 1; gbc.gridy = 0;
				this.add(cmbxSubtitle, gbc); 
				if(field != null){
					initializeFields(field);
				}
			}
			public String getSource(){
				return subSource.getSource();
			}
			public String getLang(){
				return subSource.getLang();
			}
			public String getSourceFilePath(){
				return subSource.getSourceFilePath();
			}
			/**
			 * Copies path, name and language. The button text and combo selection change only for
			 * non-null values, so a null name keeps "ADD SUBTITLE". A language not in types is
			 * still stored, but the non-editable box keeps its current selection.
			 */
			private void initializeFields(SubSource subField){
				subSource.setSourceFilePath(subField.getSourceFilePath());
				subSource.setSource(subField.getSource());
				subSource.setLang(subField.getLang());
				if(subSource.getSource()!=null)
					btnSubtitle.setText(subSource.getSource());
				if(subSource.getLang()!=null)
					cmbxSubtitle.setSelectedItem(subSource.getLang());
			}
		}
		/**
		 * Returns the same list instance on each call, holding the forms' own live SubSource
		 * objects in row order, so later edits in the panel show up in a previously returned list.
		 */
		public ArrayList<SubSource> getSubSource(){
			subSources.clear();
			for (SubtitleFieldForm form : subs) {
				subSources.add(form.subSource);
			}
			return subSources;
		}
}
