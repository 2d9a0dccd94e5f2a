/*
 * A Swing panel that edits one multiple-choice question. It holds a question text area, a growing
 * list of answer rows, and checkboxes for branching, horizontal layout, multi select and
 * randomized answer order. Answers live in an observable list whose order is the order of every
 * page array read or written here. That list and the multi-select form list are both handed to a
 * BranchingPanel, which is built lazily inside a separate "Branch Options" frame. The Branch and
 * Multi Select listeners choose between per-answer destination dropdowns and the "Set Branching"
 * button that opens that frame.
 */
package bravabex.presentation.dialogs;

import bravabex.exceptions.ErrorHandler;
import bravabex.presentation.customcomponents.TabKeyListener;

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
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * This class describes a JPanel that represents a question instance.
 * 
 * It consists of question text field, set of two or more answer fields, and
 * a set of buttons for adding and removing answers.
 * 
 * The maximum number of answers amount is limited.
 */
public class QuestionPanel extends JPanel {

	private static final long serialVersionUID = -1382657669542656769L;
	/**
	 * Dialog that refresh revalidates and repaints; it stays null when the one-argument
	 * constructor is used, and in that case the Branch box also starts unchecked.
	 */
	protected AbstractBranchSettingsDialog container;

	/**
	 * Answer rows in display order; the same list instance is passed to BranchingPanel, and
	 * getAnswerFields returns it directly rather than a copy.
	 */
	protected ObservableList<AnswerField> answers;

	protected QuestionField question;
	protected JPanel questionPanel;

	/**
	 * Page IDs offered in each answer's destination dropdown; the Branch checkbox refuses to turn
	 * on while this holds fewer than two entries.
	 */
	protected String[] neighboringPages;
	protected JCheckBox branchCheckbox;
	protected JCheckBox randomizeCheckbox;
	protected JCheckBox multiSelectCheckbox;
	protected JCheckBox horizontalCheckbox;
	protected JButton showBranchingButton;


	/**
	 * Creates this class given the pages that can be branched to.
	 * 
	 * @param neighboringPages
	 */
	public QuestionPanel(String[] neighboringPages) {

		setBorder(new EmptyBorder(5, 5, 5, 5));

		setLayout(new BorderLayout(0, 0));

		this.neighboringPages = neighboringPages;

		initialiseFields();
	}

	/**
	 * Creates this class given an {@link AbstractBranchSettingsDialog}.
	 * 
	 * @param settings
	 * @param neighboringPages
	 */
	public QuestionPanel(AbstractBranchSettingsDialog settings, String[] neighboringPages) {

		container = settings;

		setBorder(new EmptyBorder(5, 5, 5, 5));

		setLayout(new BorderLayout(0, 0));

		this.neighboringPages = neighboringPages;

		initialiseFields();
	}

	public void refresh() {
		// Only a panel built with a dialog has anything to refresh; otherwise this does nothing.
		if (container != null) {
			container.validate();
			container.repaint();
		}
	}
	
	public boolean isHorizontalQue() {
		return horizontalCheckbox.isSelected();
	}

	public void setHorizontalQue(boolean isH) {
		horizontalCheckbox.setSelected(isH);
	}

	public boolean isMultiSelected() {
		return multiSelectCheckbox.isSelected();
	}

	public void setMultiSelected(boolean isM) {
		multiSelectCheckbox.setSelected(isM);
	}

	public boolean isBranched() {
		return branchCheckbox.isSelected();
	}

	public void setBranched(boolean branched) {
		branchCheckbox.setSelected(branched);
	}

	public void setBranchCheckboxInvisible(boolean invisible) {
		// Only visibility changes, so the selection state still counts for isBranched.
		branchCheckbox.setVisible(!invisible);
	}

	/**
	 * @return the neighboringPages
	 */
	public String[] getNeighboringPages() {
		return neighboringPages;
	}

	/**
	 * @param pageIDs
	 *            the destination page of each answer, in answer order
	 */
	public void setSelectedNeighboringPages(String[] pageIDs) {
		// i is declared outside the loop so the catch can report how many destinations were
		// applied. Example: with 3 answers and 2 IDs, the first two answers get pages, i is 2 when
		// the array runs out, and the message reads "Expected 3 branches, found 2". IDs beyond the
		// answer count are ignored.
		int i = 0;
		try {
			for (i = 0; i < answers.size(); i++) {
				AnswerField answer = answers.get(i);
				String pageID = pageIDs[i];
				answer.setDestinationPage(pageID);
			}
		} catch (IndexOutOfBoundsException e) {
			ErrorHandler.handleUserError(this, "Expected " + answers.size() + " branches, found "
					+ i);
		}
	}

	public String[] getSelectedNeighboringPages() {
		// One entry per answer, at the same index as the answer.
		String[] result = new String[answers.size()];
		for (int i = 0; i < answers.size(); i++) {
			result[i] = answers.get(i).getDestinationPage();
		}
		return result;
	}

	/**
	 * Removes the page ID matching the user specified ID from the the possible page transition options
	 * for the answer.  This is typically used if the user deletes a page from the main canvas, allowing the transition
	 * option to be completely removed as an option in the QuestionPanel.
	 * 
	 * @param pageID a String version of the ID number for the outbound page transition
	 */
	public void removeNeighboringPage(String pageID) {
		for (AnswerField answer : answers) {
			// The size is re-read on each pass and i is stepped back after a removal, so the item
			// that shifts into slot i is still checked and repeated matches are all removed. The
			// neighboringPages array itself is left unchanged.
			for (int i = 0; i < answer.getDestinationPageComponent().getModel().getSize(); i++)
			{
				if (pageID.equals(answer.getDestinationPageComponent().getItemAt(i))) {
					answer.getDestinationPageComponent().removeItemAt(i);
					i--;
				}
			}
		}
	}
	
	/**
	 * Updates all the possible destinations for each answer
	 * @param neighboringPages
	 */
	public void updateNeighbors(String[] neighboringPages){
		this.neighboringPages = neighboringPages;
		for (AnswerField answer : answers){
			// Each answer gets a fresh model, so earlier destination choices are replaced;
			// DefaultComboBoxModel selects the first page when the array is non-empty.
			answer.getDestinationPageComponent().setModel(new DefaultComboBoxModel<String>(neighboringPages));
		}
	}
	
	/**
	 * This will return a list of arrayLists containing integers that represent
	 * an answer choice.
	 */
	
	public ArrayList<ArrayList<Integer>> getCheckBranchList(){
		
		// Builds one inner list per multi-select form, holding the indices of the answers checked
		// in that form. Example: a form with answers 0 and 2 checked out of 3 gives [0, 2]. The
		// result is empty when no branching window exists or it was discarded.
		ArrayList<ArrayList<Integer>> list = new ArrayList<ArrayList<Integer>>();
		
		for(BranchingPanel.MultiSelectBranchingForm form : multiSelectBranch){
			ArrayList<Integer> temp = new ArrayList<Integer>();
			for(int i = 0; i < answers.size(); i++){
				if(form.isChecked(i)){
					temp.add(i);
				}
			}
			list.add(temp);
		}
		
		return list;
	}
	
	public String[] getMultiSelectNeighboringPages() {
		
		// Has one slot more than there are forms, for the default next page; that last slot stays
		// null when the default is empty. Example: forms choosing "3" and "4" with default "5"
		// give ["3", "4", "5"]. mainBranchingpanel must already have been built by
		// initializeMainBranchingPanel.
		String[] result = new String[multiSelectBranch.size() + 1];
		for (int i = 0; i < multiSelectBranch.size(); i++) {
			result[i] = multiSelectBranch.get(i).getSelectedPage();
		}
		
		if (!((BranchingPanel) 
				mainBranchingpanel).getDefaultNextPage().isEmpty()) {
			result[multiSelectBranch.size()] = 
					((BranchingPanel) 
							mainBranchingpanel).getDefaultNextPage();
		}
		
		return result;
	}
	
	public void setMultiSelectNeighboringPages(String[] pageIDs){
		
		// pageIDs needs at least one entry per form; a trailing default entry, such as the one
		// getMultiSelectNeighboringPages produces, is ignored.
		for(int i = 0; i < multiSelectBranch.size(); i++){
			multiSelectBranch.get(i).setSelectedPage(pageIDs[i]);
		}
		
	}
	
	/**
	 * Read only when the branching window is built, so a later setDefaultPage does not reach a
	 * BranchingPanel that already exists.
	 */
	protected String defaultNextPage;
	
	public void setDefaultPage(String nextPage) {
		defaultNextPage = nextPage;
	}
	
	protected JFrame branchingWindow;
	/**
	 * Created once and only ever cleared, never replaced, so the reference returned by
	 * getMultiSelectBranch and held by BranchingPanel stays the same list.
	 */
	private List<BranchingPanel.MultiSelectBranchingForm> multiSelectBranch;

	public List<BranchingPanel.MultiSelectBranchingForm> getMultiSelectBranch() {
		return multiSelectBranch;
	}
	
	public JPanel mainBranchingpanel;
	protected JPanel answersPanel;
	protected JScrollPane scroll;
	protected JButton addAnswerButton;
	protected JButton removeAnswerButton;
	protected JPanel addRemoveButtons;
	
	private void initialiseFields() {

		multiSelectBranch = new ArrayList<>();

		question = new QuestionField();
		questionPanel = new JPanel();
		questionPanel.add(question);

		JPanel panel = new JPanel();

		panel.setLayout(new GridBagLayout());

		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setLayout(new GridBagLayout());

		// Branch Checkbox
		branchCheckbox = new JCheckBox("Branch");
		GridBagConstraints gbl_check1 = new GridBagConstraints();
		gbl_check1.anchor = GridBagConstraints.ABOVE_BASELINE;
		gbl_check1.gridx = 1;
		gbl_check1.gridy = 0;
		gbl_check1.insets = new Insets(0, 30, 10, 30);
		checkBoxPanel.add(branchCheckbox, gbl_check1);

		horizontalCheckbox = new JCheckBox("Horizontal Question");
		GridBagConstraints gbl_horcheckbox1 = new GridBagConstraints();
		gbl_horcheckbox1.anchor = GridBagConstraints.CENTER;
		gbl_horcheckbox1.gridx = 2;
		gbl_horcheckbox1.gridy = 0;
		gbl_horcheckbox1.insets = new Insets(0, 30, 10, 30);
		checkBoxPanel.add(horizontalCheckbox, gbl_horcheckbox1);

		// Init Multi Select Checkbox
		multiSelectCheckbox = new JCheckBox("Multi Select");
		// Reusing gbl_check1 after earlier adds is fine, because GridBagLayout copies the
		// constraints on each add.
		gbl_check1.anchor = GridBagConstraints.CENTER;
		gbl_check1.gridx = 3;
		gbl_check1.gridy = 0;
		gbl_check1.insets = new Insets(0, 30, 10, 30);
		checkBoxPanel.add(multiSelectCheckbox, gbl_check1);

		// Adding Action listener for multi select checkbox.
		multiSelectCheckbox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// With Branch on, checking Multi Select drops any existing branching window, hides
				// the per-answer dropdowns and shows the Set Branching button; unchecking drops
				// the window, hides the button and shows the dropdowns again. With Branch off it
				// only drops the window. This path has no two-page check.
				if (branchCheckbox.isSelected()) {
					if (((JCheckBox) e.getSource()).isSelected()) {
						if(mainBranchingpanel != null){
							remove(mainBranchingpanel);
							showBranchingButton.setVisible(false);
							discardBranchingWindow();
						}
						for (AnswerField answer : answers) {
							answer.getDestinationPageComponent().setVisible(false);
						}
						initialiseMultiSelectBranch();

					} else {
						if (mainBranchingpanel != null) {
							remove(mainBranchingpanel);
							discardBranchingWindow();
						}
						showBranchingButton.setVisible(false);
						for (AnswerField answer : answers) {
							answer.getDestinationPageComponent().setVisible(true);
						}
					}
				} else if (mainBranchingpanel != null) {
					remove(mainBranchingpanel);
					showBranchingButton.setVisible(false);
					discardBranchingWindow();
				}
				repaint();
				revalidate();
			}
		});

		// Init randomize anwer order checkbox
		randomizeCheckbox = new JCheckBox("Randomize answer order");
		gbl_check1.anchor = GridBagConstraints.CENTER;
		gbl_check1.gridx = 4;
		gbl_check1.gridy = 0;

		gbl_check1.insets = new Insets(0, 30, 10, 30);
		checkBoxPanel.add(randomizeCheckbox, gbl_check1);

		if (container != null) {
			// Runs before the listener is attached, and setSelected fires no action event anyway,
			// so no branching UI is set up here.
			branchCheckbox.setSelected(true);
		}

		// The branch checkbox shows per-answer destinations, or the branching
		// button when multi select is checked
		branchCheckbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// While Multi Select is on, Branch toggles the Set Branching button instead of the
				// dropdowns, and the early return keeps the dropdowns hidden. Fewer than two
				// neighboring pages shows a message and unchecks the box again.
				if(multiSelectCheckbox.isSelected()) {
					if (((JCheckBox) e.getSource()).isSelected()) {
						if (getNeighboringPages().length >= 2) {
							if(mainBranchingpanel != null){
								remove(mainBranchingpanel);
								showBranchingButton.setVisible(false);
								discardBranchingWindow();
							}
							for (AnswerField answer : answers) {
								answer.getDestinationPageComponent().setVisible(false);
							}
							initialiseMultiSelectBranch();

							repaint();
							revalidate();
						} else {
							JOptionPane
							.showMessageDialog(((JCheckBox) e.getSource()).getRootPane(),
									"Branching requires having at least two more pages to branch to");
							((JCheckBox) e.getSource()).setSelected(false);
						}

					} else {
						if(mainBranchingpanel != null){
							remove(mainBranchingpanel);
							discardBranchingWindow();
						}
						showBranchingButton.setVisible(false);
						repaint();
						revalidate();
					}
					return;
				} 

				if(mainBranchingpanel != null){
					remove(mainBranchingpanel);
					showBranchingButton.setVisible(false);
					discardBranchingWindow();
				}
				// Otherwise dropdown visibility follows the Branch box. Example: with a single
				// neighboring page, checking Branch shows the message, clears the box and keeps
				// the dropdowns hidden.
				boolean isVisible = true;
				
				if (! ((JCheckBox) e.getSource()).isSelected()) {
					isVisible = false;
				}
				else {
					if (getNeighboringPages().length < 2) {
						JOptionPane
						.showMessageDialog(((JCheckBox) e.getSource()).getRootPane(),
								"Branching requires having at least two more pages to branch to");
						((JCheckBox) e.getSource()).setSelected(false);
						isVisible = false;
					}
				}
				
				for (AnswerField answer : answers) {
					answer.getDestinationPageComponent().setVisible(isVisible);
				}
				repaint();
				revalidate();
			}
		});

		gbl_check1.anchor = GridBagConstraints.CENTER;
		gbl_check1.gridx = -2;
		gbl_check1.gridy = 0;
		panel.add(checkBoxPanel, gbl_check1);

		// for question and answers
		JPanel queAnsPanel = new JPanel();
		queAnsPanel.setLayout(new GridBagLayout());

		gbl_check1.anchor = GridBagConstraints.WEST;
		gbl_check1.gridx = -2;
		gbl_check1.gridy = 2;
		queAnsPanel.add(questionPanel, gbl_check1);

		answersPanel = new JPanel();
		// Starts with two rows for the two initial answers; appendAnswer and removeAnswer keep the
		// row count equal to the answer count.
		answersPanel.setLayout(new java.awt.GridLayout(2, 1));
		answers = FXCollections.observableArrayList();

		// Creates the answers labelled "1:" and "2:", the minimum that the remove button allows.
		for (int i = 1; i < 3; i++) {
			AnswerField answer = new AnswerField(i + ":", neighboringPages, 25);
			answers.add(answer);
			answersPanel.add(answer);

		}
		scroll = new JScrollPane(answersPanel);
		scroll.setBorder(new EmptyBorder(5, 5, 5, 5));
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		gbl_check1.anchor = GridBagConstraints.CENTER;
		gbl_check1.gridx = -2;

		gbl_check1.gridy = 2;
		queAnsPanel.add(scroll, gbl_check1);

		addRemoveButtons = new JPanel();
		addRemoveButtons.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl_addRemoveButtons = new GridBagLayout();
		gbl_addRemoveButtons.columnWidths = new int[] { 41, 0 };
		gbl_addRemoveButtons.rowHeights = new int[] { 23, 23, 0 };
		gbl_addRemoveButtons.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_addRemoveButtons.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		addRemoveButtons.setLayout(gbl_addRemoveButtons);

		removeAnswerButton = new JButton("-");
		removeAnswerButton.setMinimumSize(new Dimension(41, 23));
		removeAnswerButton.setMaximumSize(new Dimension(41, 23));
		
		removeAnswerButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removeAnswer();
				refresh();
				validate();
				repaint();
				// The answer is removed before the count is checked, and "-" is disabled once two
				// remain, so the button cannot take the count below two.
				if (answers.size() == 2) {
					removeAnswerButton.setEnabled(false);
				}
				if (answers.size() < LIMIT) {
					addAnswerButton.setEnabled(true);
				}
			}

		});

		addAnswerButton = new JButton("+");
		addAnswerButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reads the neighboringPages field at click time, so pages set by updateNeighbors
				// reach new answers.
				addAnswer(neighboringPages);
				refresh();
				if (answers.size() == LIMIT) {
					addAnswerButton.setEnabled(false);
				}
				if (answers.size() > 2) {
					removeAnswerButton.setEnabled(true);
				}
			}

		});

		// With the initial two answers, "-" starts disabled and "+" enabled.
		setAddRemoveAnswerButtonsEnabled();

		addAnswerButton.setAlignmentX(0.5f);
		GridBagConstraints gbc_addAnswerButton = new GridBagConstraints();
		gbc_addAnswerButton.fill = GridBagConstraints.BOTH;
		gbc_addAnswerButton.insets = new Insets(0, 0, 5, 0);
		gbc_addAnswerButton.gridx = 0;
		gbc_addAnswerButton.gridy = 0;
		addRemoveButtons.add(addAnswerButton, gbc_addAnswerButton);

		removeAnswerButton.setAlignmentX(0.5f);
		GridBagConstraints gbc_removeAnswerButton = new GridBagConstraints();
		gbc_removeAnswerButton.fill = GridBagConstraints.BOTH;
		gbc_removeAnswerButton.gridx = 0;
		gbc_removeAnswerButton.gridy = 1;
		addRemoveButtons.add(removeAnswerButton, gbc_removeAnswerButton);

		gbl_check1.anchor = GridBagConstraints.CENTER;
		gbl_check1.gridx = -2;
		gbl_check1.gridy = 2;
		queAnsPanel.add(addRemoveButtons, gbl_check1);

		gbl_check1.anchor = GridBagConstraints.CENTER;
		gbl_check1.gridx = -2;
		gbl_check1.gridy = 2;
		gbl_check1.insets = new Insets(0, 20, 20, 20);
		panel.add(queAnsPanel, gbl_check1);

		showBranchingButton = new JButton("Set Branching");
		showBranchingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The first click builds the hidden window through displayBranchingPanel and then
				// shows it; later clicks show the same window again.
				if (branchingWindow != null) {
					branchingWindow.setVisible(true);
				} else {
					displayBranchingPanel();
					branchingWindow.setVisible(true);
				}
			}
		});

		showBranchingButton.setVisible(false);
		gbl_check1.anchor = GridBagConstraints.CENTER;
		gbl_check1.gridx = -2;
		gbl_check1.gridy = 3;
		gbl_check1.insets = new Insets(50, 20, 0, 20);
		panel.add(showBranchingButton, gbl_check1);

		add(panel, BorderLayout.NORTH);

	}
	
	public void initialiseMultiSelectBranch(){
		// Only reveals the button; the branching window itself is built on the first click.
		showBranchingButton.setVisible(true);
	}
	
	public void showBranchingWindow(){
		branchingWindow.setVisible(true);

	}
	
	
	private void discardBranchingWindow() {
		// Disposes the window and empties the forms, so the next Set Branching click builds a
		// fresh BranchingPanel with no forms.
		if (branchingWindow != null) {
			branchingWindow.dispose();
			branchingWindow = null;
			multiSelectBranch.clear();
		}
	}
	
	public void displayBranchingPanel(){
		if (branchingWindow != null){
			branchingWindow.setVisible(true);
		}else{
			initializeMainBranchingPanel();
		}
	}
	
	public void initializeMainBranchingPanel(){
		branchingWindow = new JFrame("Branch Options");
		// HIDE_ON_CLOSE keeps the frame and its forms alive after closing, so the button can show
		// it again.
		branchingWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		branchingWindow.setSize(new Dimension(1000, 500));
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window. Example: on a 1920x1080 screen, a 1000x500 window is placed at (460,
		// 290).
		branchingWindow.setLocation(dim.width / 2 - branchingWindow.getSize().width / 2,
				dim.height / 2 - branchingWindow.getSize().height / 2);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout());
		
		mainBranchingpanel = new BranchingPanel(defaultNextPage,
				neighboringPages, answers, multiSelectBranch);
		contentPane.add(mainBranchingpanel, BorderLayout.CENTER);
		branchingWindow.setContentPane(contentPane);
		// Built hidden; callers call setVisible(true) themselves.
		branchingWindow.setVisible(false);
	}
	
	// add another answer
	private void addAnswer(String[] neighbors) {
		appendAnswer(neighbors);
		// Inside a dialog, the dialog is invalidated and repainted; otherwise this panel is
		// revalidated.
		if (getRootPane().getParent() instanceof JDialog) {
			((JDialog) getRootPane().getParent()).invalidate();
			((JDialog) getRootPane().getParent()).repaint();
		}
		else {
			revalidate();
			repaint();
		}
	}
	
	public void appendAnswer(String[] neighbors) {
		// The new row count also numbers the label. Example: with 3 answers the grid has 3 rows,
		// so the new answer is labelled "4:". Its dropdown shows only when Branch is on and Multi
		// Select is off, as the checkbox listeners set it for existing rows.
		int rowNum = ((GridLayout) answersPanel.getLayout()).getRows() + 1;
		((GridLayout) answersPanel.getLayout()).setRows(rowNum);
		AnswerField answer = new AnswerField(rowNum + ":", neighbors, 25);
		answer.getDestinationPageComponent().setVisible(isBranched() && (!isMultiSelected()));
		answers.add(answer);
		answersPanel.add(answer);
	}

	// removes the last answer
	private void removeAnswer() {
		// Removes the last answer and shrinks the grid by one row. At least one answer must exist,
		// since get(-1) would throw; the button listeners keep at least two.
		int rowNum = ((GridLayout) answersPanel.getLayout()).getRows() - 1;
		AnswerField answer = answers.get(answers.size() - 1);
		answers.remove(answer);
		answersPanel.remove(answer);
		((GridLayout) answersPanel.getLayout()).setRows(rowNum);
		System.out.println("Row: " + rowNum);
	}

	/**
	 * Question input: a label in row 1 and, in row 2, a 3-row by 25-column word-wrapping text area
	 * inside a scroll pane.
	 */
	public class QuestionField extends JPanel {

		private static final long serialVersionUID = 2053241096823310997L;

		private JTextArea questionInput;

		/**
		 * Initialise the object by setting textArea and input field.
		 */
		public QuestionField() {
			setLayout(new GridBagLayout());

			GridBagConstraints gbl_check1 = new GridBagConstraints();

			gbl_check1.anchor = GridBagConstraints.WEST;
			gbl_check1.insets = new Insets(20, 0, 0, 0);
			gbl_check1.gridx = 0;
			gbl_check1.gridy = 1;
			add(new JLabel("Enter the question text:"), gbl_check1);

			questionInput = new JTextArea(3, 25);
			questionInput.setLineWrap(true);
			questionInput.setWrapStyleWord(true);
			questionInput.setBorder(new LineBorder(Color.lightGray));
			questionInput.addKeyListener(new TabKeyListener(questionInput));
			JScrollPane scroll = new JScrollPane(questionInput);
			scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scroll.setBorder(new EmptyBorder(1, 1, 1, 1));
			gbl_check1.anchor = GridBagConstraints.WEST;
			gbl_check1.fill = GridBagConstraints.HORIZONTAL;
			gbl_check1.insets = new Insets(5, 0, 10, 0);
			gbl_check1.gridx = 0;
			gbl_check1.gridy = 2;
			add(scroll, gbl_check1);

		}

		/**
		 * @return the user question from the input field.
		 */
		public String getUserQuestion() {
			return questionInput.getText();
		}

		/**
		 * Sets the user question from the input field.
		 * 
		 * @param newQuestion
		 */
		public void setUserQuestion(String newQuestion) {
			questionInput.setText(newQuestion);
		}

	}

	public QuestionField getQuestionField() {
		return question;
	}

	public String getQuestion() {
		return question.getUserQuestion();
	}

	public List<AnswerField> getAnswerFields() {
		return answers;
	}

	public List<String> getAnswers() {
		// Texts in answer order; getImagePaths uses the same indices.
		List<String> answerTexts = new ArrayList<>();
		for (AnswerField answer : answers) {
			answerTexts.add(answer.getUserAnswer());
		}
		return answerTexts;
	}
	
	public List<String> getImagePaths() {
		List<String> imagePaths = new ArrayList<>();
		for (AnswerField answer : answers) {
			imagePaths.add(answer.getImagePath());
		}
		return imagePaths;
	}

	/**
	 * Enables or disables remove button depending on the amount of answer
	 * fields. Enables or disables add button depending on the amount of answer
	 * fields. Should be called whether any answer field is added or deleted.
	 */
	public void setAddRemoveAnswerButtonsEnabled() {
		// Applies the same rules as the two button listeners, so it can be called after any change
		// to the answer count. Example: at 999 answers "+" is disabled and "-" enabled.
		if (answers.size() == 2) {

			removeAnswerButton.setEnabled(false);
		}
		if (answers.size() < LIMIT) {

			addAnswerButton.setEnabled(true);
		}
		if (answers.size() == LIMIT) {

			addAnswerButton.setEnabled(false);
		}
		if (answers.size() > 2) {

			removeAnswerButton.setEnabled(true);
		}
	}

	/**
	 * Clears all input fields.
	 */
	public void clear() {
		// Only text is reset; the answer count, checkboxes and destinations are kept.
		question.setUserQuestion("");
		for (AnswerField answer : answers) {
			answer.setUserAnswer("");
		}
	}

	public boolean randomizeChecked() {
		return randomizeCheckbox.isSelected();
	}

	public void setRandomize(boolean randomize) {
		randomizeCheckbox.setSelected(randomize);
	}
	
	/**
	 * Maximum number of answers; "+" is disabled when the count reaches it.
	 */
	private static final int LIMIT = 999;
}
