/*
 * Builds a Swing editor for a page's radio and checkbox questions: a scrollable column of question
 * forms, with + and - buttons that add a form or drop the last one. Each form holds the question
 * text, a label, and flags for branching, multi-select, randomizing and horizontal layout. Each
 * form also has an option sub-form whose answer rows sit in an ObservableList shared with the
 * form. Turning branching on in one form disables that checkbox in every other form. In
 * single-select branching each answer row picks its own destination page; in multi-select
 * branching a separate window maps ticked-answer combinations to pages, and getCombinations and
 * getBranchPages read those settings back.
 */
package bravabex.presentation.customcomponents;

import bravabex.models.widgets.helpers.EnhancedField;
import bravabex.presentation.dialogs.AnswerField;
import bravabex.presentation.dialogs.AnswerHelpDialog;
import bravabex.presentation.dialogs.BranchingPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps the list of question forms in step with the rows of inputsPanel's GridLayout; addField and
 * removeField change the row count by one together with the list, and removeField relies on the
 * two being equal.
 */
public class EnhancedRadioPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	protected JPanel mainPanel;
	protected JPanel inputsPanel;
	protected JPanel buttonPanel;
	protected JButton addFieldButton;
	protected JButton removeFieldButton;
	protected ArrayList<EnhancedRadioForm> fields;
	/**
	 * Names of the pages a branch may lead to; the forms read it through the outer instance, and
	 * branching is refused while it has fewer than two entries.
	 */
	protected String[] neighboringPages;

	/**
	 * Construct enhanced radio panel for editing/creating enhanced fields
	 * 
	 * @param existingFields
	 *            Previously existing enhanced radio fields changing into this
	 *            structure
	 * @param neighboringPages
	 *            All the names of the neighboring pages of the current exam page
	 */
	public EnhancedRadioPanel(ArrayList<EnhancedField> existingFields,
			String[] neighboringPages) {
		// Set before initializeFields because the forms built there create answer rows that read
		// neighboringPages through the outer instance.
		this.neighboringPages = neighboringPages;
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		initializeFields(existingFields);
	}

	/**
	 * Initialize the panel based on what existent fields already exist
	 * 
	 * @param existingFields
	 *            List of enhanced fields existing in the page
	 */
	private void initializeFields(ArrayList<EnhancedField> existingFields) {
		mainPanel = new JPanel(new BorderLayout());
		JLabel inputsLabel = new JLabel("RADIO BUTTON:");
		mainPanel.add(inputsLabel, BorderLayout.NORTH);
		inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));

		// Only fields typed "radio" or "checkbox" are kept; a null type is skipped, so other kinds
		// of field on the page never reach this editor.
		ArrayList<EnhancedField> existingRadioFields = new ArrayList<EnhancedField>();
		for (EnhancedField field : existingFields) {
			if (field.getType() != null
					&& (field.getType().equals("radio") || field.getType()
							.equals("checkbox")))
				existingRadioFields.add(field);
		}

		// With no matching field the panel still starts with one blank form, so it opens with at
		// least one form.
		if (existingRadioFields.size() != 0) {
			fields = new ArrayList<EnhancedRadioForm>();
			for (EnhancedField existingRadioField : existingRadioFields) {
				EnhancedRadioForm radioForm = new EnhancedRadioForm(
						existingRadioField);
				fields.add(radioForm);
			}
		} else {
			fields = new ArrayList<EnhancedRadioForm>(1);
			EnhancedRadioForm radioForm = new EnhancedRadioForm(null);
			fields.add(radioForm);
		}

		// Growing the row count one form at a time leaves it equal to fields.size() after the
		// loop; for example, 3 forms give 3 rows, and removeField then uses that count to find the
		// last form.
		int i = 1;
		for (EnhancedRadioForm form : fields) {
			((GridLayout) inputsPanel.getLayout()).setRows(i);
			inputsPanel.add(form);
			i++;
		}

		addFieldButton = new JButton("+");
		GridBagConstraints gbc_addFieldButton = new GridBagConstraints();
		gbc_addFieldButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_addFieldButton.anchor = GridBagConstraints.EAST;
		gbc_addFieldButton.weightx = 1.0;
		gbc_addFieldButton.insets = new Insets(5, 10, 5, 10);
		gbc_addFieldButton.gridx = 0;
		gbc_addFieldButton.gridy = 0;
		addFieldButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				addField();
			}
		});
		removeFieldButton = new JButton("-");
		GridBagConstraints gbc_removeFieldButton = new GridBagConstraints();
		gbc_removeFieldButton.fill = GridBagConstraints.HORIZONTAL;
		gbc_removeFieldButton.anchor = GridBagConstraints.EAST;
		gbc_removeFieldButton.weightx = 1.0;
		gbc_removeFieldButton.insets = new Insets(5, 10, 5, 10);
		gbc_removeFieldButton.gridx = 0;
		gbc_removeFieldButton.gridy = 1;
		// Disabled only until setAddRemoveFieldbuttonsEnabled runs at the end of this method,
		// which enables it because at least one form exists by then.
		removeFieldButton.setEnabled(false);
		removeFieldButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				removeField();
			}
		});

		buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.add(addFieldButton, gbc_addFieldButton);
		buttonPanel.add(removeFieldButton, gbc_removeFieldButton);

		JScrollPane scroll = new JScrollPane(inputsPanel);
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		inputsPanel.setMinimumSize(new Dimension(inputsPanel.getSize().width,950));
		// A preferred height of 0 leaves the scroll pane's height to the BorderLayout center
		// region it is placed in.
		scroll.setPreferredSize(new Dimension((int)inputsPanel.getPreferredSize().getWidth(), 0));

		mainPanel.add(scroll, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.EAST);
		add(mainPanel);
		setAddRemoveFieldbuttonsEnabled();
	}

	/**
	 * Updates the enables of the add/remove options
	 */
	public void setAddRemoveFieldbuttonsEnabled() {

		// The remove button stays enabled while one or more forms remain, so the last form can be
		// removed; once the list is empty the button is disabled, which keeps removeField from
		// indexing -1 through it.
		if (fields.size() <= 0)
			removeFieldButton.setEnabled(false);
		if (fields.size() > 0)
			removeFieldButton.setEnabled(true);
	}

	/**
	 * Adds an EnhanedRadioForm to the current panel
	 */
	public void addField() {
		int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() + 1;
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
		EnhancedRadioForm field = new EnhancedRadioForm(null);
		// If any existing form already branches, the new form's branching checkbox starts
		// disabled, which keeps branching to a single form.
		for (EnhancedRadioForm f : fields)
			if (f.getBranch())
				field.setBranchingAbiltiy(false);
		fields.add(field);
		inputsPanel.add(field);
		refresh();
	}

	/**
	 * Removes the last EnhancedRadioForm from the current panel
	 */
	public void removeField() {
		// The last row index equals the last list index because the row count and fields.size()
		// move together; with 2 forms, rowNum is 1 and fields.get(1) is removed.
		int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() - 1;
		EnhancedRadioForm fieldToRemove = fields.get(rowNum);
		// A branching form re-enables branching on the other forms before it leaves; it is still
		// in fields at this point, and setOutsiderBranching skips the form itself.
		if (fieldToRemove.getBranch())
			fieldToRemove.setOutsiderBranching(false);
		inputsPanel.remove(fieldToRemove);
		fields.remove(rowNum);
		((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
		refresh();
	}

	/**
	 * Reset the components of the JPanel to be consistent
	 */
	public void refresh() {
		// Re-evaluates the remove button first; validate then lays out the added or removed rows,
		// and repaint redraws them.
		setAddRemoveFieldbuttonsEnabled();
		validate();
		repaint();
	}

	/**
	 * Get a list of all enhanced fields under this
	 * 
	 * @return List of all enhanced fields under this
	 */
	public ArrayList<EnhancedRadioForm> getFields() {
		// Returns the panel's own list rather than a copy, so forms reading it through
		// setOutsiderBranching or the load step see additions at once.
		return fields;
	}

	/**
	 * One editable question. The text fields feed fieldName and question through document
	 * listeners, while the getters read the checkboxes directly. Answer rows live in the answers
	 * list shared with optionPanel, and multi-select branch rules live in multiSelectBranch and
	 * the branching window, which is built only when first needed.
	 */
	public class EnhancedRadioForm extends JPanel {

		private static final long serialVersionUID = 1L;
		private JTextField txtFieldName;
		private JTextArea txtfQuestion;
		private JCheckBox isBranching;
		private JCheckBox isMultiselect;
		private JCheckBox isRandomized;
		private JCheckBox isHorizontal;
		private JButton branchingButton;
		/**
		 * Default target page for branching: cleared when multi-select is turned off, set from the
		 * last stored branch page when a single-select branched field is loaded, and passed to the
		 * branching panel when that panel is built.
		 */
		private String defaultNextPage;
		private String fieldName;
		private String question;
		private EnhancedRadioOptionForm optionPanel;
		private JFrame branchingWindow;
		/**
		 * Multi-select branch rules read by getCombinations and getBranchPages; the list is passed
		 * to the BranchingPanel when it is built and is cleared whenever branching is reset.
		 */
		private List<BranchingPanel.MultiSelectBranchingForm> multiSelectBranch;
		public JPanel mainBranchingpanel;
		
		/**
		 * Shared with optionPanel, which adds and removes rows in it; a listener attached at the
		 * end of the constructor rebinds the correct-answer checkboxes on every change.
		 */
		protected ObservableList<AnswerField> answers = FXCollections.observableArrayList();

		/**
		 * Constructs an Enhanced Radio Form
		 * 
		 * @param field
		 *            Initial inputs that will populate the form (if any)
		 */
		public EnhancedRadioForm(EnhancedField field) {
			multiSelectBranch = new ArrayList<BranchingPanel.MultiSelectBranchingForm>();
			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2, 5, 2, 5);
			gbc.weightx = 1;
			gbc.weighty = 1;

			JLabel lblRestrict = new JLabel("Question:");
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 1;
			gbc.gridy = 0;
			add(lblRestrict, gbc);

			txtfQuestion = new JTextArea(8, 30);
			txtfQuestion.setLineWrap(true);
			txtfQuestion.setWrapStyleWord(true);
			JScrollPane txtfQuestionScroll = new JScrollPane(txtfQuestion);
			txtfQuestion.addKeyListener(new TabKeyListener(txtfQuestion));

			txtfQuestion.getDocument().addDocumentListener(
					new DocumentListener() {

						@Override
						public void removeUpdate(DocumentEvent e) {
							// question follows every removal, including one that empties the
							// area, as fieldName below follows every edit.
							question = txtfQuestion.getText();
						}

						@Override
						public void insertUpdate(DocumentEvent e) {
							// Insert and attribute-change events update question only while the
							// area holds text.
							if (!txtfQuestion.getText().isEmpty())
								question = txtfQuestion.getText();
						}

						@Override
						public void changedUpdate(DocumentEvent e) {
							if (!txtfQuestion.getText().isEmpty())
								question = txtfQuestion.getText();
						}
					});

			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 0;
			add(txtfQuestionScroll, gbc);

			JLabel lblLabel = new JLabel("Label:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 1;
			add(lblLabel, gbc);

			txtFieldName = new JTextField(10);
			txtFieldName.setMaximumSize(txtFieldName.getSize());
			txtFieldName.addKeyListener(new TabKeyListener(txtFieldName));
			txtFieldName.getDocument().addDocumentListener(
					new DocumentListener() {

						@Override
						public void removeUpdate(DocumentEvent e) {
							fieldName = txtFieldName.getText();
						}

						@Override
						public void insertUpdate(DocumentEvent e) {
							fieldName = txtFieldName.getText();
						}

						@Override
						public void changedUpdate(DocumentEvent e) {
							fieldName = txtFieldName.getText();
						}
					});

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 1;
			add(txtFieldName, gbc);

			JLabel branchingLabel = new JLabel("Branching:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 2;
			add(branchingLabel, gbc);

			isBranching = new JCheckBox();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 2;
			add(isBranching, gbc);
			isBranching.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Branching needs at least two neighbouring pages; with fewer, the checkbox is
					// unticked again after the message and nothing else changes, so the other
					// forms keep their branching ability.
					if(neighboringPages.length <2 && ((JCheckBox)e.getSource()).isSelected()) {
						JOptionPane.showMessageDialog(((JCheckBox)e.getSource()).getRootPane(), "Branching requires having at least two more pages to branch to");
						((JCheckBox)e.getSource()).setSelected(false);
					}
					else {
						// Runs for both ticking and unticking, so the other forms lose or regain
						// their branching checkbox before the branch mode is set up.
						setOutsiderBranching(((JCheckBox)e.getSource()).isSelected());
						// Single-select branching: each answer row shows its own destination
						// selector, and the separate branching window is not used.
						if(!isMultiselect.isSelected()) 
						{
							if(!((JCheckBox)e.getSource()).isSelected()) {
								// Turning branching off drops the branching window and any
								// combination entries, so getCombinations and getBranchPages no
								// longer see old rules.
								branchingButton.setVisible(false);
								if(mainBranchingpanel!=null) {
									remove(mainBranchingpanel);
									branchingButton.setVisible(false);
									if (branchingWindow != null)
										branchingWindow.dispose();
									branchingWindow = null;
								}
								multiSelectBranch.clear();
								for (AnswerField ansField : answers)
									ansField.setBranchingVisible(false);
							}
							else
								for (AnswerField ansField : answers)
									ansField.setBranchingVisible(true);
							repaint();
							revalidate();
						}
						else {
							// Multi-select branching: the per-answer selectors are hidden and the
							// Set Branching button is shown. Any earlier window and its
							// combinations are discarded, so the next press of the button builds a
							// fresh BranchingPanel.
							if(((JCheckBox)e.getSource()).isSelected()) 
							{
								branchingButton.setVisible(true);
								for (AnswerField ansField : answers)
									ansField.setBranchingVisible(true);
								if(mainBranchingpanel!=null) {
									remove(mainBranchingpanel);
									branchingButton.setVisible(false);
									if (branchingWindow != null)
										branchingWindow.dispose();
									branchingWindow = null;
								}
								
								multiSelectBranch.clear();
								for (AnswerField ansField : answers)
										ansField.setBranchingVisible(false);
									
									// Shown again after the reset above hid it, so the button ends
									// up visible.
									branchingButton.setVisible(true);
									repaint();
									revalidate();
							}
								
							else {
								// Unticking in multi-select mode disposes the window but leaves
								// multiSelectBranch as it is; getCombinations and getBranchPages
								// return null anyway while branching is off.
								if(mainBranchingpanel!=null) {
									remove(mainBranchingpanel);
									if (branchingWindow != null)
										branchingWindow.dispose();
									branchingWindow = null;
								}
								branchingButton.setVisible(false);
							}
							repaint();
							revalidate();
						}
						
					}
					
				}
			});

			JLabel multiLabel = new JLabel("MultiSelect:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 3;
			add(multiLabel, gbc);

			isMultiselect = new JCheckBox();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 3;
			add(isMultiselect, gbc);
			isMultiselect.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Selecting multi-select lets any number of answers be marked correct. If
					// branching is on, it also replaces the per-answer destinations with the Set
					// Branching window.
					if (((JCheckBox) e.getSource()).isSelected()) {
						if (isBranching.isSelected()) {
							for (AnswerField ansField : answers)
								ansField.setBranchingVisible(false);
							branchingButton.setVisible(true);
						}
						for (AnswerField ansField : answers)
							ansField.setCorrectEnabled(true);
					} else {
						// Leaving multi-select clears defaultNextPage and every correct mark, so
						// no earlier multiple marks survive into single-select mode; with
						// branching on, the per-answer destinations come back.
						defaultNextPage = null;
						if (isBranching.isSelected()) {
							for (AnswerField ansField : answers)
								ansField.setBranchingVisible(true);
							branchingButton.setVisible(false);
						}
						for (AnswerField ansField : answers)
							ansField.setIsCorrect(false);
					}
				}
			});

			JLabel randomLabel = new JLabel("Randomize:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 4;
			add(randomLabel, gbc);

			isRandomized = new JCheckBox();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 4;
			add(isRandomized, gbc);

			JLabel horizLabel = new JLabel("Horizontal:");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 5;
			add(horizLabel, gbc);

			isHorizontal = new JCheckBox();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 2;
			gbc.gridy = 5;
			add(isHorizontal, gbc);

			branchingButton = new JButton("Set Branching");
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridx = 1;
			gbc.gridy = 7;
			add(branchingButton, gbc);

			
			JLabel answersLabel = new JLabel("Answers:");
			HelpLink help = new HelpLink(new AnswerHelpDialog(null));
			JPanel answerTxt = new JPanel();
			answerTxt.add(answersLabel);
			answerTxt.add(help);
			gbc.gridx = 1;
			gbc.gridy = 8;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			add(answerTxt, gbc);

			branchingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The window is built on the first press and only shown again after that; its
					// close operation hides it, so branch settings made in it persist between
					// openings.
					if (branchingWindow != null)
						branchingWindow.setVisible(true);
					else {
						initializeMainBranchingPanel();
						branchingWindow.setVisible(true);
						
					}
				}

			});
			// A new form has both boxes unticked, so the button starts hidden; the load step below
			// shows it when the stored field is branched and multi-select.
			if (!isBranching.isSelected() || !isMultiselect.isSelected())
				branchingButton.setVisible(false);

			gbc.gridheight = 1;
			// optionPanel fills answers, from the field's values when one is given, and pads it to
			// at least two rows before the listeners below are attached.
			if (field == null)
				optionPanel = new EnhancedRadioOptionForm(null, answers);
			else
				optionPanel = new EnhancedRadioOptionForm(field, answers);
			GridBagConstraints gbc_checkPanel = new GridBagConstraints();
			gbc_checkPanel.gridheight = 2;
			gbc_checkPanel.weightx = 1.0;
			gbc_checkPanel.weighty = 1.0;
			gbc_checkPanel.gridx = 1;
			gbc_checkPanel.gridy = 9;
			gbc_checkPanel.gridwidth = 4;
			gbc_checkPanel.insets = new Insets(0, 0, 0, 0);
			gbc_checkPanel.anchor = GridBagConstraints.NORTHWEST;
			gbc_checkPanel.fill = GridBagConstraints.VERTICAL;

			add(optionPanel, gbc_checkPanel);

			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));

			// Loading runs after optionPanel is created, so stored correct answers and branch
			// pages can be matched against answer rows that already exist.
			if (field != null)
				initializeFields(field);
			// Binding here covers the rows created during construction; rows added later are bound
			// through the list listener.
			bindCorrectAnswerCheckBoxes();
			answers.addListener(new ListChangeListener<AnswerField>() {
				@Override
				public void onChanged(Change<? extends AnswerField> arg0) {
					bindCorrectAnswerCheckBoxes();
				}
			});
		}
		
		
		
		public void initializeMainBranchingPanel() {
			// Builds the multi-select branching window hidden; HIDE_ON_CLOSE keeps it alive so the
			// button can show it again.
			branchingWindow = new JFrame("Branch Options");
			branchingWindow
					.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			branchingWindow.setSize(new Dimension(1000, 500));
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

			// Centres the 1000x500 window on the screen; on a 1920x1080 screen it lands at (460,
			// 290).
			branchingWindow.setLocation(dim.width / 2
					- branchingWindow.getSize().width / 2, dim.height / 2
					- branchingWindow.getSize().height / 2);

			JPanel contentPane = new JPanel();
			contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5,
					5));
			contentPane.setLayout(new BorderLayout());
			
			// Receives the current defaultNextPage, the neighbouring page names, the shared
			// answers and this form's multiSelectBranch list, which is the same list
			// getCombinations and getBranchPages later read.
			mainBranchingpanel = new BranchingPanel(defaultNextPage,
					EnhancedRadioPanel.this.neighboringPages, answers, multiSelectBranch);

			contentPane.add(mainBranchingpanel, BorderLayout.CENTER);

			branchingWindow.setContentPane(contentPane);
			branchingWindow.setVisible(false);
		}
		
		/**
		 * Get the field name in the textbox
		 * 
		 * @return field name in the textbox
		 */
		public String getFieldName() {
			return fieldName;
		}

		/**
		 * Get the question in the textarea
		 * 
		 * @return question in the textarea
		 */
		public String getQuestion() {
			return question;
		}

		/**
		 * Get the check of the isBranching checkbox
		 * 
		 * @return boolean of the isBranching checkbox
		 */
		public Boolean getBranch() {
			return isBranching.isSelected();
		}

		/**
		 * Get the check of the isMultiselect checkbox
		 * 
		 * @return boolean of the isMultiselect checkbox
		 */
		public Boolean getMultiselect() {
			return isMultiselect.isSelected();
		}

		/**
		 * Get the check of the isRandomized checkbox
		 * 
		 * @return boolean of the isRandomized checkbox
		 */
		public Boolean getRandomized() {
			return isRandomized.isSelected();
		}

		/**
		 * Get the check of the isHorizontal checkbox
		 * 
		 * @return boolean of the isHorizntal checkbox
		 */
		public Boolean getHorizontal() {
			return isHorizontal.isSelected();
		}

		
		/**
		 * Set if this radio button can have branching options
		 * 
		 * @param branchable
		 */
		public void setBranchingAbiltiy(Boolean branchable) {
			// Greys the branching checkbox out or back in without changing whether it is ticked.
			isBranching.setEnabled(branchable);
		}

		/**
		 * Set if this radio button has branching options, so that the other
		 * radio buttons go from being able to branch
		 * 
		 * @param branching
		 */
		public void setOutsiderBranching(Boolean branching) {
			// Ticking in one form disables the branching checkbox in every other form, and
			// unticking re-enables them; the calling form itself is skipped.
			for (EnhancedRadioForm f : EnhancedRadioPanel.this.getFields()) {
				if (f != this)
					f.setBranchingAbiltiy(!branching);
			}
		}

		/**
		 * Returns, for each multi-select branch rule, the indices of its ticked answer checkboxes;
		 * for example, boxes ticked, unticked, ticked give [0, 2]. The result is null unless both
		 * multi-select and branching are on.
		 */
		public ArrayList<ArrayList<Integer>> getCombinations() {
			if (getMultiselect() && getBranch()) {

				ArrayList<ArrayList<Integer>> combos = new ArrayList<ArrayList<Integer>>();
				for (BranchingPanel.MultiSelectBranchingForm m : multiSelectBranch) {
					ArrayList<Integer> subCombo = new ArrayList<Integer>();
					for (int i = 0; i < m.checkboxes.size(); i++) {
						if (m.checkboxes.get(i).isSelected())
							subCombo.add(i);
					}
					combos.add(subCombo);
				}
				return combos;

			} else {
				return null;
			}
		}
		
		/**
		 * gets the list of imagepaths associated to a particular field
		 * 
		 * @return list of imagepaths
		 */
		public ArrayList<String> getImagePaths() {
			// One raw path per answer in order, including null or empty ones, so the indices match
			// the answer rows.
			ArrayList paths = new ArrayList<String>();
			for (AnswerField ans : answers) {
				paths.add(ans.getImagePath());
			}
			return paths;
		}

		/**
		 * gets the list of imagepaths starting in the resources/Image
		 * associated to a particular field
		 * 
		 * @return list of imagepaths
		 */
		public ArrayList<String> getImages() {
			// Maps each answer image to "resources/Image/" plus its file name, so "pics/cat.png"
			// becomes "resources/Image/cat.png". Answers without an image get "" so the indices
			// stay aligned, and null is returned when there are no answers.
			ArrayList images = new ArrayList<String>();

			for (AnswerField ans : answers) {
				if (ans.getImagePath() != null && !ans.getImagePath().isEmpty()) {
					File file = new File(ans.getImagePath());
					images.add("resources/Image/" + file.getName());
				} else
					images.add("");
			}
			return images.size() > 0 ? images : null;
		}

		/**
		 * Get the list of branching pages indexed by option in the particular
		 * radio field
		 * 
		 * @return list of branching pages indexed by option in the particular
		 *         radio field
		 */
		public ArrayList<String> getBranchPages() {

			// In multi-select mode the list holds one page per rule followed by the branching
			// panel's default page, so two rules give [p1, p2, default]. In single-select mode it
			// holds one destination per answer; otherwise the result is null. The load step below
			// reads back the same layout.
			ArrayList pages = new ArrayList<String>();

			if (getBranch() && getMultiselect()
					&& multiSelectBranch.size() > 0) {
				for (BranchingPanel.MultiSelectBranchingForm msbf : multiSelectBranch) {
					pages.add(msbf.getSelectedPage());
				}
				pages.add(((BranchingPanel)mainBranchingpanel).getDefaultNextPage());
				return pages;
			} else if (getBranch() && !getMultiselect()) {
				for (AnswerField ans : answers) {
					pages.add(ans.getDestinationPage());
				}
				return pages;
			}
			return null;
		}

		/**
		 * Gets a list of the texts of the correct answers
		 * 
		 * @return list of the texts of the correct answers
		 */
		public ArrayList<String> getCorrectAnswers() {

			// Collects the text of each answer marked correct, skipping empty text; repeated texts
			// appear once for each marked row.
			ArrayList questions = new ArrayList<String>();

			for (AnswerField ans : answers) {
				if (ans.getIsCorrect() && !ans.getUserAnswer().isEmpty()) {
					questions.add(ans.getUserAnswer());
				}
			}
			return questions;
		}

		/**
		 * Set the right multiple-choice answers
		 * 
		 * @param correctAnswers
		 *            list of the texts of the correct answers
		 */
		public void setCorrectAnswers(ArrayList<String> correctAnswers) {
			// Marks as correct every answer whose text is in the list; it never clears a mark, and
			// a null list or empty text marks nothing. Two answers with the same text are both
			// marked.
			for (AnswerField ans : answers) {
				if (correctAnswers != null
						&& correctAnswers.contains(ans.getUserAnswer())
						&& !ans.getUserAnswer().isEmpty()) {
					ans.setIsCorrect(true);
				}
			}

		}

		/**
		 * Retrieve all the listed options for this field
		 * 
		 * @return returns list of all the listed options for this field
		 */
		public ArrayList<?> getValues() {

			ArrayList<String> values = new ArrayList<String>();
			// optionPanel.getAnswers() is the same list object as answers, so the values line up
			// index for index with getImagePaths and getImages.
			for (AnswerField field : optionPanel.getAnswers()) {
				values.add(field.getUserAnswer());
			}
			return values;
		}
		/**
		 * Bind each correctAnswer CheckBox, so that only if isMulti is false, then only a select Correct answer can exist
		 */
		public void bindCorrectAnswerCheckBoxes() {
			// Each call adds a new listener to every current checkbox, including ones bound
			// before; the extra copies repeat the same clearing, so the effect matches a single
			// listener.
			for(AnswerField ansField : answers) {
				ansField.getCorrectCheckBox().addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						
						// In single-select mode ticking one answer clears the mark on all the
						// others, which keeps at most one correct answer; in multi-select mode the
						// marks are left alone.
						if(((JCheckBox)e.getSource()).isSelected() && !isMultiselect.isSelected()) {
							for (AnswerField ans : answers) {
								if(ansField!=ans)
									ans.setIsCorrect(false);
							}
						}
						
					}
				});
			}
		}

		/**
		 * Initialize this panel with causable values
		 * 
		 * @param loginField
		 *            causable restricted values
		 */
		private void initializeFields(EnhancedField loginField) {
			// Setting the text below also fires the document listeners, which store the same
			// values again.
			this.fieldName = loginField.getLabel();
			this.question = loginField.getQuestion();
			if (this.fieldName != null)
				this.txtFieldName.setText(this.fieldName);
			if (this.question != null)
				this.txtfQuestion.setText(this.question);
			// A null flag in the stored field is treated as false.
			this.isRandomized
					.setSelected(loginField.getIsRandomized() == null ? false
							: loginField.getIsRandomized());
			this.isMultiselect
			.setSelected(loginField.getIsMultiselect() == null ? false
					: loginField.getIsMultiselect());
			this.isBranching
			.setSelected(loginField.getIsBranched() == null ? false
					: loginField.getIsBranched());

			this.isHorizontal
					.setSelected(loginField.getIsHorizontal() == null ? false
							: loginField.getIsHorizontal());
			
			// Runs after optionPanel has filled the answer rows, so the stored texts can be
			// matched against them.
			setCorrectAnswers(loginField.getCorrectAnswers());
			// Branch visibility and branch pages are restored only when both the branched and
			// multi-select flags are present.
			if(loginField.getIsBranched() != null && loginField.getIsMultiselect() != null) {
				if(loginField.getIsBranched() && loginField.getIsMultiselect()) {
					for(AnswerField ans: answers)
						ans.setBranchingVisible(false);
					branchingButton.setVisible(true);
					
				}
				else if(loginField.getIsBranched() && !loginField.getIsMultiselect()) {
					for(AnswerField ans: answers)
						ans.setBranchingVisible(true);
					branchingButton.setVisible(false);
				} else {
					for(AnswerField ans:answers)
						ans.setBranchingVisible(false);
					branchingButton.setVisible(false);
				}
					

			// The stored list uses the getBranchPages layout: each rule's page first, then the
			// default page last.
			List<String> branchPages = loginField.getBranchPages();

			if (loginField.getIsBranched()
					&& loginField.getIsMultiselect()
					&& loginField.getCombinations() != null) {

				initializeMainBranchingPanel();
				BranchingPanel branchingPanel = (BranchingPanel) mainBranchingpanel;

				
				
				// The last stored page is the default; with pages [p1, p2, d] and two
				// combinations, d becomes the default.
				branchingPanel.setDefaultPage(branchPages.get(branchPages.size() - 1));

				// multiSelectBranch.get(i) below runs up to combinations.size() - 1, so the list
				// must hold that many entries by then; this loop appends one fewer than the number
				// of combinations.
				for (int x = 0; x < loginField.getCombinations().size() - 1; x++)
					branchingPanel.appendMultiSelectOption(EnhancedRadioPanel.this.neighboringPages);

				for (int i = 0; i < loginField.getCombinations().size(); i++) {
					multiSelectBranch.get(i).setSelectedPage(
							branchPages.get(i));
					// Ticks the stored answer indices of each rule, the inverse of
					// getCombinations; [0, 2] ticks the first and third boxes.
					for (int j : loginField.getCombinations().get(i))
						multiSelectBranch.get(i).checkboxes.get(j).setSelected(true);
				}
				
				branchingPanel.setCaches(multiSelectBranch,branchPages.get(branchPages.size() - 1));
			}
			else if(loginField.getIsBranched() && loginField.getBranchPages().size() > 0) {
				// Each answer takes the page at its own index; with three answers and pages [A, B,
				// C], C also becomes defaultNextPage.
				for(int i = 0; i < answers.size(); i++)
					answers.get(i).setDestinationPage(branchPages.get(i));
				defaultNextPage = branchPages.get(branchPages.size() - 1);
			}
			}

			// Only forms already in the panel's list are checked, because this form is added after
			// its constructor returns; if an earlier form branches, this one is unticked and
			// locked.
			for (EnhancedRadioForm f : EnhancedRadioPanel.this.getFields()) {
				if (f.isBranching.isSelected()) {
					this.isBranching.setSelected(false);
					this.isBranching.setEnabled(false);
				}
			}

		}

	}

	/**
	 * Lists a form's answer rows with + and - buttons. Each row goes both into inputsPanelOptions
	 * and into the answers list shared with the owning form, and the remove button is enabled only
	 * above two rows.
	 */
	public class EnhancedRadioOptionForm extends JPanel {

		private static final long serialVersionUID = 1L;
		protected JPanel inputsPanelOptions;
		protected JPanel buttonPanelOptions;
		protected JButton addFieldButtonOption;
		protected JButton removeFieldButtonOption;

		protected ObservableList<AnswerField> answers;

		/**
		 * Constructs an options form for the enhanced radio fields
		 * 
		 * @param field
		 *            Initial data to populate the form
		 */
		public EnhancedRadioOptionForm(EnhancedField field,
				ObservableList<AnswerField> answers) {
			// Keeps the caller's list itself, so rows added here appear in the owning form's
			// answers.
			this.answers = answers;

			inputsPanelOptions = new JPanel(new GridLayout(0, 1, 2, 2));

			addFieldButtonOption = new JButton("+");
			GridBagConstraints gbc_addFieldButton = new GridBagConstraints();
			gbc_addFieldButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_addFieldButton.anchor = GridBagConstraints.EAST;
			gbc_addFieldButton.weightx = 1.0;
			gbc_addFieldButton.insets = new Insets(5, 10, 5, 10);
			gbc_addFieldButton.gridx = 0;
			gbc_addFieldButton.gridy = 0;
			addFieldButtonOption.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Empty strings leave the new row's text, destination and image unset.
					addOptionField("", "", "");
					refresh();
				}
			});
			removeFieldButtonOption = new JButton("-");
			GridBagConstraints gbc_removeFieldButton = new GridBagConstraints();
			gbc_removeFieldButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_removeFieldButton.anchor = GridBagConstraints.EAST;
			gbc_removeFieldButton.weightx = 1.0;
			gbc_removeFieldButton.insets = new Insets(5, 10, 5, 10);
			gbc_removeFieldButton.gridx = 0;
			gbc_removeFieldButton.gridy = 1;
			removeFieldButtonOption.setEnabled(false);
			removeFieldButtonOption.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					removeOptionField();
					refresh();
				}
			});

			buttonPanelOptions = new JPanel(new GridBagLayout());
			buttonPanelOptions.add(addFieldButtonOption, gbc_addFieldButton);
			buttonPanelOptions
					.add(removeFieldButtonOption, gbc_removeFieldButton);

			JScrollPane scroll = new JScrollPane(inputsPanelOptions);
			scroll.getVerticalScrollBar().setUnitIncrement(10);
			scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scroll.setBounds(50, 30, 100, 50);
			scroll.setPreferredSize(new Dimension(400, 100));

			add(scroll);
			add(buttonPanelOptions, BorderLayout.EAST);

			// Called before any row exists, so the remove button stays disabled until a third row
			// appears.
			setAddRemoveOptionFieldbuttonsEnabled();
			refresh();
			if (field != null)
				initializeFields(field);

			// Make sure there are 2 boxes at the minimum
			if (answers.size() < 2) {
				// answers.size() grows inside the loop, so the bound shrinks as rows are added.
				// Starting from 0 rows, i=0 and i=1 each add a row and i=2 stops the loop at 2
				// rows; starting from 1 row, one row is added. Either way the form ends with two
				// rows.
				for (int i = 0; i <= 2 - answers.size(); i++)
					addOptionField(null, "", "");
			}
		}

		/**
		 * Initialize this panel with causable values
		 * 
		 * @param field
		 *            causable restricted values
		 */
		private void initializeFields(EnhancedField field) {

			// The image and branch page are taken at the same index as the value, and a missing
			// index leaves ""; for example, three values with two images give the third row no
			// image.
			for (int i = 0; i < field.getValues().size(); i++) {
				String img = "";
				String branch = "";

				try {
					img = field.getAnswerImages().get(i);
				} catch (IndexOutOfBoundsException exc) {
				}
				;

				try {
					branch = field.getBranchPages().get(i);
				} catch (IndexOutOfBoundsException exc) {
				}
				;
				addOptionField(field.getValues().get(i).toString(), branch, img);
			}
		}

		/**
		 * Set the option add/remove button enables
		 */
		public void setAddRemoveOptionFieldbuttonsEnabled() {

			// The remove button is enabled only while more than two answers exist. refresh applies
			// this last, so it overrides the checks in add and remove.
			if (answers.size() <= 2)
				removeFieldButtonOption.setEnabled(false);
			if (answers.size() > 2)
				removeFieldButtonOption.setEnabled(true);
		}

		/**
		 * Adds an option field to the state of the panel
		 * 
		 * @param text
		 *            Actual String of the textbox
		 * @param destinationPage
		 *            Destination page associated with the option
		 * @param imagePath
		 *            Image path associated with the option
		 */
		public void addOptionField(String text, String destinationPage,
				String imagePath) {
			// Grows the grid by one row before the answer is added, so the row count matches the
			// number of answers.
			int rowNum = ((GridLayout) inputsPanelOptions.getLayout()).getRows() + 1;
			((GridLayout) inputsPanelOptions.getLayout()).setRows(rowNum);

			AnswerField answer = new AnswerField("", neighboringPages, 18);
			
			answer.setBranchingVisible(false);
			
			try
			{
				// During the owning form's constructor this panel has no parent yet, so the call
				// on the null parent throws and is caught, leaving the destination hidden. Once
				// the panel is attached, the condition reduces to branching on and multi-select
				// off, the case where each answer picks its own page.
				EnhancedRadioForm parent = (EnhancedRadioForm) getParent();
				if (parent.getBranch() && (!parent.getBranch() || !parent.getMultiselect()))
					answer.setBranchingVisible(true);
				else
					answer.setBranchingVisible(false);
			}
			catch(NullPointerException ex){}
			
			
			// Null or empty values leave the row's own defaults in place.
			if (text != null && !text.isEmpty())
				answer.setUserAnswer(text);
			if (destinationPage != null && !destinationPage.isEmpty())
				answer.getDestinationPageComponent().setSelectedItem(destinationPage);
			
			if (imagePath != null && !imagePath.isEmpty())
				answer.setImagePath(imagePath);
			
			inputsPanelOptions.add(answer);
			// Once the owning form's constructor has finished, adding to answers fires its change
			// listener, which rebinds the correct-answer checkboxes.
			answers.add(answer);
			
			if (answers.size() > 2)
				removeFieldButtonOption.setEnabled(true);
			refresh();
		}

		/**
		 * Remove an option field with the last index
		 */
		public void removeOptionField() {
			// Removes the last row. The size check below uses the count before removal, and
			// refresh afterwards re-evaluates the button; because the button is disabled at two
			// rows, it is not pressed below two.
			int length = answers.size() - 1;
			AnswerField oldAns = answers.get(answers.size() - 1);
			if (answers.size() <= 2) {
				removeFieldButtonOption.setEnabled(false);
			}

			inputsPanelOptions.remove(oldAns);
			answers.remove(answers.size() - 1);
			((GridLayout) inputsPanelOptions.getLayout()).setRows(length);
			refresh();
		}

		/**
		 * Reset the components of the JPanel to be consistent
		 */
		public void refresh() {
			setAddRemoveOptionFieldbuttonsEnabled();
			validate();
			repaint();
		}

		/**
		 * Get the list of panels representing the options for this form
		 * 
		 * @return Panels representing the options for this form
		 */
		public ObservableList<AnswerField> getAnswers() {
			// Returns the same list object given to the constructor.
			return answers;
		}
	}
}
