package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.SubSource;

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
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * VideoSubtitle panel in Main form of the application.
 * 
 * VideoSubtitlePanel - is a component that enables the user to add video
 * subtitles for a video. Using the buttons + and - the subtitle information can
 * be manipulated. Each subtitle has language and source file.
 * 
 */
public class VideoSubtitlePanel extends JPanel {

	/**
	 * Default serial ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Enumeration type that stores the default values for the subtitles.
	 * 
	 */
	private enum Subtitle {
		/**
		 * all labels that are available
		 */
		DEFAULT("default"), LETTERS("letters"), NUMBERS("numbers"), NO_SYMBOLS(
				"no_symbols"), NAME("name");

		private String value;

		private Subtitle(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/*
	 * Fields
	 */
	protected JPanel mainPanel;
	protected JPanel inputsPanel;
	protected JPanel buttonPanel;
	protected JButton addLabelButton;
	protected JButton removeLabelButton;
	protected ArrayList<SubtitleFieldForm> subs;
	protected ArrayList<SubSource> subSources;

	/**
	 * Subtitle languages that application supports.
	 */
	protected String[] types = { "English", "Chinese", "Spanish", "German",
			"French", "Korean", "Arabic", "Russian", "Vietnamese", "Italian" };

	/**
	 * initializes subtitle source fields with the values
	 * 
	 * @param fields
	 *            subSources object that stores the subtitle data
	 */
	public VideoSubtitlePanel(ArrayList<SubSource> fields) {
		// Starts empty. The subtitle data the user enters is held by the forms in subs, not by
		// this list.
		this.subSources = new ArrayList<SubSource>();
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		this.initializeFields(fields);
	}

	/**
	 * Initializes the field values stored in the subtitle panel.
	 * 
	 * @param existingFields
	 *            subtitle field
	 */
	private void initializeFields(ArrayList<SubSource> existingFields) {
		mainPanel = new JPanel(new BorderLayout());
		JLabel inputsLabel = new JLabel("Subtitles:");
		mainPanel.add(inputsLabel, BorderLayout.NORTH);

		// Panel that contains subtitles. Structure: Panel -> Panel -> label
		inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));
		SubtitleFieldForm lf;
		// existingFields must not be null. An empty list still yields one blank form, so the panel
		// always starts with at least one row.
		if (existingFields.size() != 0) {
			subs = new ArrayList<SubtitleFieldForm>();
			// add all the existing languages
			int i = 1;
			for (SubSource l : existingFields) {
				lf = new SubtitleFieldForm(i, l);
				subs.add(lf);
				i++;
			}
		} else {
			// create a brand new default subtitle ArrayList
			subs = new ArrayList<SubtitleFieldForm>(1);
			lf = new SubtitleFieldForm(1, null);
			subs.add(lf);
		}
		// add forms to the panel
		int i = 1;
		// Setting the rows to i on each pass leaves the grid row count equal to subs.size(). For
		// example, three forms give three rows. addLabel and removeLabel depend on this.
		for (SubtitleFieldForm l : subs) {
			((GridLayout) inputsPanel.getLayout()).setRows(i);
			inputsPanel.add(l);
			i++;
		}

		// panel with labels fields and buttons
		addLabelButton = new JButton("+");
		GridBagConstraints gbc_addLabelButton = new GridBagConstraints();
		gbc_addLabelButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_addLabelButton.anchor = GridBagConstraints.EAST;
		gbc_addLabelButton.weightx = 1;
		gbc_addLabelButton.insets = new Insets(5, 10, 5, 10);
		gbc_addLabelButton.gridx = 0;
		gbc_addLabelButton.gridy = 0;
		addLabelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				addLabel();
				refresh();
			}
		});

		removeLabelButton = new JButton("-");
		GridBagConstraints gbc_removeLabelButton = new GridBagConstraints();
		gbc_removeLabelButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_removeLabelButton.anchor = GridBagConstraints.EAST;
		gbc_removeLabelButton.weightx = 1;
		gbc_removeLabelButton.insets = new Insets(5, 10, 5, 10);
		gbc_removeLabelButton.gridx = 0;
		gbc_removeLabelButton.gridy = 1;
		// Starts disabled; the call at the end of this method enables it when there is more than
		// one form.
		removeLabelButton.setEnabled(false);
		removeLabelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				removeLabel();
				refresh();
			}
		});

		// panel for buttons
		buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.add(addLabelButton, gbc_addLabelButton);
		buttonPanel.add(removeLabelButton, gbc_removeLabelButton);

		// add everything to main form
		inputsPanel.setMinimumSize(inputsPanel.getSize());
		JScrollPane scroll = new JScrollPane(inputsPanel);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		mainPanel.add(scroll, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.EAST);
		add(mainPanel);
		setAddRemoveLabelbuttonsEnabled();
	}

	/**
	 * Enables or disables the buttons add/remove. If there is only one subtitle
	 * the - button is disabled and cannot be pressed.
	 */
	public void setAddRemoveLabelbuttonsEnabled() {
		// With zero forms neither branch runs, and the button keeps its current state.
		if (subs.size() == 1) {
			removeLabelButton.setEnabled(false);
		}
		if (subs.size() > 1) {
			removeLabelButton.setEnabled(true);
		}
	}

	/**
	 * This method interacts with the add button and adds subtitle field to the
	 * panel
	 */
	public void addLabel() {
		// Rows equal the form count, so the new row number is also the new form's 1-based index.
		// For example, two rows give rowNum 3.
		int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() + 1;
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
		
		SubtitleFieldForm field = new SubtitleFieldForm(rowNum, null);
		subs.add(field);
		inputsPanel.add(field);
		refresh();
	}

	/**
	 * This method interacts with the remove button and deletes the last
	 * subtitle from the panel.
	 */
	public void removeLabel() {
		// figure out which label to remove
		int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() - 1;
		// Rows minus one is the 0-based index of the last form. With three rows this removes
		// subs.get(2) and leaves two rows. With one form, the rows would drop to zero while the
		// grid has zero columns, which GridLayout rejects. The disabled "-" button keeps this from
		// being reached.
		SubtitleFieldForm fieldToRemove = subs.get(rowNum);
		// remove it from view, collection and layout structure
		inputsPanel.remove(fieldToRemove);
		// Removes by int index, not by object.
		subs.remove(rowNum);
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
		refresh();
	}

	/**
	 * Refreshes the subtitle panel
	 */
	public void refresh() {
		setAddRemoveLabelbuttonsEnabled();
		validate();
		repaint();
	}

	/**
	 * 
	 * Accessor method to get the local subtitles in the panel
	 * 
	 * @return subtitles in the panel
	 */
	public ArrayList<SubtitleFieldForm> getSubs() {
		// Returns the live list, so changes made by the caller affect the panel.
		return subs;
	}

	/**
	 * JPanel that represents a subtitle field
	 */
	public class SubtitleFieldForm extends JPanel {

		/**
		 * Default serial ID
		 */
		private static final long serialVersionUID = 1L;

		/*
		 * Fields
		 */
		public JComboBox<?> cmbxSubtitle;
		public JButton btnSubtitle;
		private SubSource subSource;

		/**
		 * A field that represents subtitle form shown in the panel
		 * 
		 * @param index
		 *            index of the subtitle (Order in which it is shown in the
		 *            panel)
		 * @param subField
		 *            subtitle field
		 */
		public SubtitleFieldForm(int index, SubSource subField) {
			super();
			// Each form writes to its own SubSource. The values of subField are copied in, so
			// edits made here never change the caller's object.
			subSource = new SubSource();

			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2, 5, 2, 5);
			gbc.weightx = 1;
			gbc.weighty = 1;

			// adds upload subtitle button
			btnSubtitle = new JButton("ADD SUBTITLE");
			btnSubtitle.setPreferredSize(new Dimension(200, 26));

			// add listener to button
			@SuppressWarnings("serial")
			SourceFileChooser sfc = new SourceFileChooser();
			btnSubtitle.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancelling the dialog leaves the button text and the stored path unchanged.
					if (sfc.showOpenDialog(VideoSubtitlePanel.this) == JFileChooser.APPROVE_OPTION) {
						File file = sfc.getSelectedFile();
						btnSubtitle.setText(file.getName());
						subSource.setSourceFilePath(file.getAbsolutePath());
						subSource.setSource(file.getName());
					}

				}
			});
			// The button spans two rows. The height is reset to one below so the combo box takes a
			// single cell.
			gbc.gridheight = 2;
			gbc.gridx = 0;
			gbc.gridy = 0;
			add(btnSubtitle, gbc);
			gbc.gridheight = 1;

			// subtitle language section
			cmbxSubtitle = new JComboBox<Object>(types);
			// Fires only when the selection changes. Until then lang stays unset, and getLang
			// falls back to "English", the first entry the combo shows.
			cmbxSubtitle.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent event) {
					subSource.setLang((String) cmbxSubtitle.getSelectedItem());
				}

			});
			gbc.gridx = 1;
			gbc.gridy = 0;
			add(cmbxSubtitle, gbc);

			if (subField != null) {
				this.initializeFields(subField);
			}
		}

		/**
		 * Accessor method to retrieve subtitle name
		 * 
		 * @return name of the subtitle
		 */
		public String getSource() {
			return subSource.getSource();
		}

		/**
		 * Accessor method to retrieve subtitle language
		 * 
		 * @return <code>String</code> subtitle language
		 */
		public String getLang() {
			// Null or empty gives "English", which matches the combo box's initial selection.
			return (subSource.getLang() != null && !subSource.getLang()
					.isEmpty()) ? subSource.getLang() : "English";
		}

		/**
		 * Accessor to retrieve full file path of the subtitle that is
		 * represented by the field
		 * 
		 * @return <code>String</code> full file path of the subtitle
		 */
		public String getSourceFilePath() {
			return subSource.getSourceFilePath();
		}

		/**
		 * Method used to initialize the subtitle source fields
		 * 
		 * @param subField
		 */
		private void initializeFields(SubSource subField) {
			this.subSource.setSourceFilePath(subField.getSourceFilePath());
			this.subSource.setSource(subField.getSource());
			this.subSource.setLang(subField.getLang());

			// A null source keeps the "ADD SUBTITLE" text.
			if (this.subSource.getSource() != null) {
				this.btnSubtitle.setText(this.subSource.getSource());
			}

			if (this.subSource.getLang() != null) {
				// A language missing from types is not selected, and the combo keeps its prior
				// item. The stored lang copied above is still what getLang returns.
				cmbxSubtitle.setSelectedItem(this.subSource.getLang());
			}
		}

	} // SubtitleFieldForm

	/*
	 * Returns the list of subtitle sources held by this panel.
	 */
	public ArrayList<SubSource> getSubSource() {
		this.subSources.clear();
		for (SubtitleFieldForm form : subs) {
			this.subSources.add(form.subSource);
		}
		return this.subSources;
	}
}
