package bravabex.presentation.dialogs;

import bravabex.presentation.customcomponents.TabKeyListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * @Class Name DropDownPanel
 * @Class Description This is a class specific to the Dropdown widget settings and has a list of fields for the user to enter question,
 * 					  answers and to select one of the destination pages.
 */
public class DropDownPanel extends JPanel {

	/** @Serial */
	private static final long serialVersionUID = -1382657669542656769L;
	
	/** Question  */
	protected DropDownQuestionField question;
	
	/** Question Panel */
	protected JPanel questionPanel; 
	
	/** Answers Panel */
	protected JPanel answersPanel;
	
	/** ScrollPane */
	protected JScrollPane scroll;
	
	/** List of Answers */
	protected List<DropDownAnswerField> answers;

	/** Add Answer Button */
	protected JButton addAnswerButton;
	
	/** Remove Answer Button */
	protected JButton removeAnswerButton;

	/** Add Remove Buttons Panel */
	protected JPanel addRemoveButtons;
	
	/** List of Neighboring Pages */
	protected String[] neighboringPages;
	
	/** Settings Dialog for the Dropdown Panel */
	protected AbstractBranchSettingsDialog container;

	/**
	 * DropDownPanel is a constructor which intializes the fields, sets the borders of the panel and
	 * sets the neighboring pages.
	 * @param neighboringPages
	 */
	public DropDownPanel(String[] neighboringPages) {
		// Built without a settings dialog, container stays null, so refresh() does nothing for
		// this panel.
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		this.neighboringPages = neighboringPages;
		initialiseFields();
	}

	/**
	 * DropDownPanel is a constructor which initialises the settings Dialog, sets the borders of the panel,
	 * layouts and sets the neighboring pages.
	 * @param settings
	 * @param neighboringPages
	 */
	public DropDownPanel(AbstractBranchSettingsDialog settings, String[] neighboringPages) {
		// The container must be set before initialiseFields so that the button handlers' refresh()
		// calls reach the settings dialog.
		container = settings;
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		this.neighboringPages = neighboringPages;
		initialiseFields();
	}

	/**
	 * refresh is a method which validates and repaints the settings dialog container, if any.
	 */
	public void refresh() {
		// The container is null when the one-argument constructor was used; in that case nothing
		// is revalidated here.
		if (container != null) {
			container.validate();
			container.repaint();
		}
	}
	
	/**
	 * getNeighboringPages is a method which returns all the neighboring/destination pages of the widget.
	 * @return String[]
	 */
	public String[] getNeighboringPages(){
		return neighboringPages;
	}
	
	/**
	 * setSelectedNeighboringPages is a method which selects the given destination page in each answer.
	 * @param pageIDs
	 */
	public void setSelectedNeighboringPages(String[] pageIDs){
		// pageIDs needs at least one entry per answer, or indexing fails; extra entries are
		// ignored. Entry i goes to answer i, in display order.
		for (int i = 0; i < answers.size(); i++)
			answers.get(i).setDestinationPage(pageIDs[i]);
	}
	
	/**
	 * getSelectedNeighboringPages is a method which has the pages that that the user selects instead of
	 * all the neighbors of the widget.
	 * @return String[]
	 */
	public String[] getSelectedNeighboringPages(){
		// One entry per answer, in display order. An entry is null when that answer's combo box
		// has no selection, e.g. an empty page list.
		String[] result = new String[answers.size()];
		for (int i = 0; i < answers.size(); i++)
			result[i] = answers.get(i).getDestinationPage();
		return result;
	}
	
	/**
	 * removeNeighboringPage is a method which removes the neighboring page passed in the argument.
	 * @param pageID
	 */
	public void removeNeighboringPage(String pageID){
		for (DropDownAnswerField answer: answers){
			// The size is re-read on every pass and i steps back after a removal, so the item that
			// shifts into slot i is checked too. Every copy of pageID is removed, not only the
			// first.
			for(int i = 0; i<answer.getDestinationPageComponent().getModel().getSize(); i++)
				if(pageID.equals(answer.getDestinationPageComponent().getItemAt(i))) {
					answer.getDestinationPageComponent().removeItemAt(i);
					i--;
				}
		}
	}
	
	/**
	 * updateNeighbors is a method which updates the neighboring pages in all the answers of the Dropdown Panel.
	 * @param neighboringPages
	 */
	public void updateNeighbors(String[] neighboringPages){
		// Each answer gets a fresh model, so earlier selections are lost and the first page
		// becomes selected. Later answers built by the add button also use this new array.
		this.neighboringPages = neighboringPages;
		for (DropDownAnswerField answer: answers)
			answer.getDestinationPageComponent().setModel(new DefaultComboBoxModel<String>(neighboringPages));
	}
	
	/**
	 * initialiseFields is a method which intialises all the necssary fields required for the Dropdown Panel.
	 * This method also sets their layouts, adds labels for the fields, and action listeners for the buttons.
	 */
	private void initialiseFields() {
		question = new DropDownQuestionField();
		questionPanel = new JPanel();
		questionPanel.add(question);
		
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(questionPanel, BorderLayout.CENTER);
		
		add(p, BorderLayout.NORTH);
		answersPanel = new JPanel();
		// The grid row count starts at the two answers built below. appendAnswer and removeAnswer
		// move it by one, so it must stay equal to answers.size().
		answersPanel.setLayout(new GridLayout(2, 1));
		answers = new ArrayList<DropDownAnswerField>(2);
		
		// Builds the two starting answers, labelled "1:" and "2:".
		for (int i = 1; i < 3; i++) {
			DropDownAnswerField answer = new DropDownAnswerField(i + ":", neighboringPages);
			answers.add(answer);
			answersPanel.add(answer);	
		}
		
		scroll = new JScrollPane(answersPanel);
		scroll.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Answers only scroll vertically; long rows are squeezed rather than scrolled sideways.
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scroll, BorderLayout.CENTER);
		
		addRemoveButtons = new JPanel();	
		addRemoveButtons.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl_addRemoveButtons = new GridBagLayout();
		// One column 41 wide and two rows 23 high. The trailing zero-sized column and row,
		// weighted Double.MIN_VALUE, take the spare space, so the buttons keep their size at the
		// top.
		gbl_addRemoveButtons.columnWidths = new int[]{41, 0};
		gbl_addRemoveButtons.rowHeights = new int[]{23, 23, 0};
		gbl_addRemoveButtons.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_addRemoveButtons.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		addRemoveButtons.setLayout(gbl_addRemoveButtons);
		removeAnswerButton = new JButton("-");
		removeAnswerButton.setMinimumSize(new Dimension(41,23));
		removeAnswerButton.setMaximumSize(new Dimension(41,23));
		removeAnswerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeAnswer();
				refresh();
				// Two answers is the floor. Removal is switched off once the count is back to two.
				if (answers.size() == 2)
					removeAnswerButton.setEnabled(false);
				if (answers.size() < 5)
					addAnswerButton.setEnabled(true);
			}
		});
		addAnswerButton = new JButton("+");
		addAnswerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // Reads the panel's neighboringPages field at click time, so pages set by
                // updateNeighbors are used for new answers.
                addAnswer(neighboringPages);
				refresh();
				// In this handler, adding stops at five answers.
				if (answers.size() == 5)
					addAnswerButton.setEnabled(false);
				if (answers.size() > 2)
					removeAnswerButton.setEnabled(true);
			}
		});
		// Must run after both buttons exist, since it uses both. With the two starting answers it
		// disables "-" and enables "+".
		setAddRemoveAnswerButtonsEnabled();
		addAnswerButton.setAlignmentX(CENTER_ALIGNMENT);
		GridBagConstraints gbc_addAnswerButton = new GridBagConstraints();
		gbc_addAnswerButton.fill = GridBagConstraints.BOTH;
		gbc_addAnswerButton.insets = new Insets(0, 0, 5, 0);
		gbc_addAnswerButton.gridx = 0;
		gbc_addAnswerButton.gridy = 0;
		addRemoveButtons.add(addAnswerButton, gbc_addAnswerButton);
		removeAnswerButton.setAlignmentX(CENTER_ALIGNMENT);
		GridBagConstraints gbc_removeAnswerButton = new GridBagConstraints();
		gbc_removeAnswerButton.fill = GridBagConstraints.BOTH;
		gbc_removeAnswerButton.gridx = 0;
		gbc_removeAnswerButton.gridy = 1;
		addRemoveButtons.add(removeAnswerButton, gbc_removeAnswerButton);
		// AFTER_LINE_ENDS puts the buttons on the trailing side, which is the right in a
		// left-to-right layout.
		add(addRemoveButtons, BorderLayout.AFTER_LINE_ENDS);
	}
	
	/**
	 * setAddRemoveAnswerButtonsEnabled is a method which enables the add and remove answer buttons
	 * till a certain number of answers. If the specific number of answers is reached, it considers 
	 * disabling of the respective buttons.
	 */
	public void setAddRemoveAnswerButtonsEnabled(){		
		// Here remove is off at exactly two answers and add is off at exactly five. Counts between
		// them enable both.
		if (answers.size() == 2)
			removeAnswerButton.setEnabled(false);
		if (answers.size() < 5)
			addAnswerButton.setEnabled(true);
		if (answers.size() == 5)
			addAnswerButton.setEnabled(false);
		if (answers.size() > 2)
			removeAnswerButton.setEnabled(true);
	}
	

	/**
	 * DropDownQuestionField is an inner class extended from JPanel which has the question of
	 * the respective Dropdown widget and is placed in the Panel.
	 */
	public class DropDownQuestionField extends JPanel {
		/** @ Serial */
		private static final long serialVersionUID = 2053241096823310997L;

		/** QuestionInput for the question input on Dropdown Widget */
		private JTextArea questionInput;
		
		/**
		 * DropDownQuestionField is a constructor which initialises the questionInput field
		 * intialises the scrolleable feature of the Text Area and intialises a Tab Key Listener.
		 */
		public DropDownQuestionField() {
			add(new JLabel("Enter the question text:"));
			// The text area is three rows by twenty columns. Word wrapping keeps long questions
			// inside the width; the scroll pane adds a vertical bar when needed.
			questionInput = new JTextArea(3, 20);
			questionInput.setLineWrap(true);
			questionInput.setWrapStyleWord(true);
			questionInput.setBorder(new LineBorder(Color.lightGray));
			questionInput.addKeyListener(new TabKeyListener(questionInput));
			JScrollPane scroll = new JScrollPane(questionInput);
			scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scroll.setBorder(new EmptyBorder(1, 1, 1, 1));
			add(scroll);
		}

		/**
		 * getUserQuestion is a method which returns the question input by the user
		 * @return String
		 */
		public String getUserQuestion(){
			return questionInput.getText();
		}
		

		/**
		 * setUserQuestion is a method which changes the questionInput field on Dropdown 
		 * Widget to the new Question sent by the user in the parameter
		 * @param newQuestion
		 */
		public void setUserQuestion(String newQuestion){
			questionInput.setText(newQuestion);
		}
		
	}

	/**
	 * DropDownAnswerField is an inner class extended from JPanel which has set of answers of
	 * the respective Dropdown widget and is placed in the Panel.
	 */
	public class DropDownAnswerField extends JPanel {
		/** @ Serial */
		private static final long serialVersionUID = -5694269918861186494L;
		/** Lables  */
		private JLabel answerLabel;
		/** Answer Text Area */
		private JTextArea userAnswer;
		/** Combo Box */
		private JComboBox destinationPages; // a combo box will contain the destination pages

		/**
		 * DropDownAnswerField is a constructor which initialises a new answer field by passing
		 * the arguments for its label and list of neighboring pages of the widget.
		 * @param answerLabelText
		 * @param neighboringPages
		 */
		public DropDownAnswerField(String answerLabelText, String[] neighboringPages) {
			answerLabel = new JLabel(answerLabelText);	
			userAnswer = new JTextArea(1, 25);
			userAnswer.setLineWrap(true);
			userAnswer.setWrapStyleWord(true);
			userAnswer.setBorder(new LineBorder(Color.lightGray));
			userAnswer.addKeyListener(new TabKeyListener(userAnswer));
			// The combo box lists the given pages in array order, and its first page starts
			// selected.
			destinationPages = new JComboBox<String>(neighboringPages);
			destinationPages.setPreferredSize(new Dimension(100,25));
			add(answerLabel);
			add(userAnswer);
			add(destinationPages);
		}
		
		/**
		 * setDestinationPage is a method which sets the destination page of the widget
		 * @param destinationPage
		 */
		public void setDestinationPage(String destinationPage) {
			destinationPages.setSelectedItem(destinationPage);
		}
		
		/**
		 * getNeighboringPages is a method which returns all the neighboring pages of
		 * the Dropdown Widget.
		 * @return String[]
		 */
		public String[] getNeighboringPages(){
			// Copies this answer's own list, so it reflects pages removed by
			// removeNeighboringPage.
			String[] result = new String[destinationPages.getModel().getSize()];
			for (int i = 0; i<destinationPages.getModel().getSize();i++)
				result[i]=(String) destinationPages.getItemAt(i);
			return result;
		}
		
		/**
		 * getDestinationPageComponent is a method which returns the combo box
		 * holding the destination pages.
		 * @return JComboBox
		 */
		public JComboBox getDestinationPageComponent(){
			return destinationPages;
		}
		
		/**
		 * getDestinationPage is a method which returns the destination page that
		 * is selected by the user.
		 * @return String
		 */
		public String getDestinationPage(){
			// Returns null when the list is empty and nothing is selected.
			return (String) destinationPages.getSelectedItem();
		}

		/**
		 * setAnswerLabel is a method which changes the answer label on the dropdown widget
		 * to the text which is sent as a parameter in the argument.
		 * @param newAnswerLabelText
		 */
		public void setAnswerLabel(String newAnswerLabelText) {
			answerLabel.setText(newAnswerLabelText);
		}
		
		/**
		 * setUserAnswer is a method which changes the answer that was earlier
		 * input by the user to a new answer. 
		 * @param newUserAnswer
		 */
		public void setUserAnswer(String newUserAnswer) {
			userAnswer.setText(newUserAnswer);
		}
		
		/**
		 * getAnswerLabel is a method which returns the Answer Label.
		 * @return JLabel
		 */
		public JLabel getAnswerLabel() {
			return answerLabel;
		}
		
		/**
		 * getUserAnswerTF is a method which returns the Text Area of the Answer Field.
		 * @return JTextArea
		 */
		public JTextArea getUserAnswerTF() {
			return userAnswer;
		}
		
	}
	
	/**
	 * getQuestionField is a method which returns the question field.
	 * @return DropDownQuestionField
	 */
	public DropDownQuestionField getQuestionField() {
		return question;
	}
	
	/**
	 * getQuestion is a method which return the Questions that was saved
	 * already by the user on the Dropdown Widget.
	 * @return String
	 */
	public String getQuestion() {
		return question.getUserQuestion();
	}
	
	/**
	 * getAnswerFields is a method which returns List of answers the user
	 * input on the Dropdown Widget.
	 * @return List<DropDownAnswerField>
	 */
	public List<DropDownAnswerField> getAnswerFields() {
		// Returns the live list, so changes made through it change the panel's answers.
		return answers;
	}
	
	/**
	 * getAnswers is a method which returns the list of answers returned into
	 * list of Strings.
	 * @return List<String>
	 */
	public List<String> getAnswers() {
		// Builds a new list on each call, in the same order as the answer fields.
		List<String> answerTexts = new ArrayList<String>();
		for (DropDownAnswerField answer : answers) {
			answerTexts.add(answer.getUserAnswerTF().getText());
		}
		return answerTexts;
	}
		
	/**
	 * addAnswer is a method which adds a new answer field to the dropdown
	 * widget for the take to add in more answers to the widget for the questions.
	 * @param neighboringPages
	 */
	private void addAnswer(String[] neighboringPages) {
		appendAnswer(neighboringPages);
		// getRootPane() is only non-null once the panel is inside a window; the add button is the
		// only caller here. When that window is a JDialog, the dialog is invalidated and
		// repainted; otherwise the panel revalidates itself.
		if (getRootPane().getParent() instanceof JDialog) {
			((JDialog) getRootPane().getParent()).invalidate();
			((JDialog) getRootPane().getParent()).repaint();
		} else {
			revalidate();
			repaint();
		}
	}

	/**
	 * appendAnswer is a method which appends the answers to the Dropdown Widget.
	 * @param neighboringPages
	 */
	public void appendAnswer(String[] neighboringPages) {
		// The label number comes from the grid row count, not the list size. For example, 2 rows
		// gives rows 3 and label "3:".
		int rowNum = ((GridLayout) answersPanel.getLayout()).getRows() + 1;
		((GridLayout) answersPanel.getLayout()).setRows(rowNum);
		DropDownAnswerField answer = new DropDownAnswerField(rowNum + ":", neighboringPages);
		answer.getDestinationPageComponent().setVisible(true);
		answers.add(answer);
		answersPanel.add(answer);
	}
	
	/**
	 * removeAnswer is a method which removes the last answer from the widget.
	 * It sets the rows for the answers to be populated, validates and repaints the widget on the panel
	 * to remove the specific answer components.
	 */
	private void removeAnswer() {
		// Takes the last answer and shrinks the rows by one, e.g. 3 to 2. The button guard keeps
		// at least two answers, so the list is never empty here.
		int rowNum = ((GridLayout) answersPanel.getLayout()).getRows() - 1;
		DropDownAnswerField answer = answers.get(answers.size()-1);
		answers.remove(answer);
		answersPanel.remove(answer);
		((GridLayout) answersPanel.getLayout()).setRows(rowNum);
		System.out.println("Row: " + rowNum);
		validate();
		repaint();
	}
	
	/**
	 * clear is a method which removes the text in the question and answers of the widget.
	 */
	public void clear() {
		// Only the texts are blanked. The number of answers and each destination selection stay as
		// they are.
		question.setUserQuestion("");
		for (DropDownAnswerField answer : answers)
			answer.setUserAnswer("");
	}

}
