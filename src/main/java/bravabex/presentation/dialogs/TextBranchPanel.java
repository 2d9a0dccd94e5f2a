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

public class TextBranchPanel extends JPanel
{
	/** Generated serial version ID **/
	private static final long serialVersionUID = -1382657669542656769L;
	protected QuestionField question;
	protected JPanel questionPanel;
	protected JPanel answersPanel;
	protected DefaultPageField defaultPageField;
	protected JScrollPane scroll;

	protected List<InputOptionField> answers;
	protected JButton addAnswerButton;
	protected JButton removeAnswerButton;
	protected JPanel addRemoveButtons;

	protected String[] neighboringPages;
	protected String defaultPage;

	protected AbstractBranchSettingsDialog container;

	/**
	 * Create the panel, which includes all fields for entering a new branch for
	 * a text page.
	 * 
	 * @param neighboringPages
	 *            A list of neighboring pages which this page points to. This
	 *            enables the panel to build combo boxes for selection of a
	 *            destination page.
	 */
	public TextBranchPanel(String[] neighboringPages)
	{
		// initialiseFields runs before any default page is set, so the default-page combo starts
		// on its first entry.
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));

		this.neighboringPages = neighboringPages;

		initialiseFields();
	}

	/**
	 * Does nothing until container is set; lets a hosting settings dialog lay itself out again
	 * after answers change.
	 */
	public void refresh()
	{
		if(container != null)
		{
			container.validate();
			container.repaint();
		}
	}

	public String[] getNeighboringPages()
	{
		return neighboringPages;
	}

	/**
	 * Re-reads the cached default page from the combo each call. The result is null if the combo
	 * has no selection.
	 */
	public String getDefaultPage()
	{
		defaultPage = defaultPageField.getDestinationPage();
		return defaultPage;
	}

	public void setDefaultPage(String defaultPage)
	{
		this.defaultPage = defaultPage;
		defaultPageField.setDestinationPage(defaultPage);
	}

	/*
	 * Sets the destination page of each answer, in order, from the given page
	 * IDs. Reports a user error if fewer page IDs than answers are given.
	 */
	public void setSelectedNeighboringPages(String[] pageIDs)
	{
		// Declared outside the loop so the catch block can report how many page IDs were read.
		// Answers before index i keep the pages already set.
		int i = 0;
		try
		{
			for(i = 0; i < answers.size(); i++)
			{
				InputOptionField answer = answers.get(i);
				// An array shorter than the answer list throws ArrayIndexOutOfBoundsException
				// here, which the IndexOutOfBoundsException handler catches. For example, 3
				// answers and 2 IDs report "Expected 3 branches, found 2".
				String pageID = pageIDs[i];

				answer.setDestinationPage(pageID);
			}
		}
		catch(IndexOutOfBoundsException e)
		{
			ErrorHandler.handleUserError(this, "Expected " + answers.size()
					+ " branches, found " + i);
		}
	}

	/**
	 * One entry per answer, in display order. An entry is null where that answer's combo has no
	 * selection.
	 */
	public String[] getSelectedNeighboringPages()
	{
		int answersSize = answers.size();
		String[] result = new String[answersSize];

		for(int i = 0; i < answers.size(); i++)
		{
			result[i] = answers.get(i).getDestinationPage();
		}

		return result;
	}

	/**
	 * Matches by equals and only touches the answers' combos.
	 */
	public void removeNeighboringPage(String pageID)
	{
		for(InputOptionField answer : answers)
		{
			// Run through attached list and remove any entries that equal the
			// given pageID
			for(int i = 0; i < answer.getDestinationPageComponent().getModel()
					.getSize(); i++)
			{
				if(pageID.equals(answer.getDestinationPageComponent().getItemAt(
						i)))
				{
					answer.getDestinationPageComponent().removeItemAt(i);
				}
			}
		}
	}

	/**
	 * A new model selects its first page, so every answer's earlier destination choice is lost.
	 */
	public void updateNeighbors(String[] neighboringPages)
	{
		this.neighboringPages = neighboringPages;

		for(InputOptionField answer : answers)
		{
			answer.getDestinationPageComponent().setModel(
					new DefaultComboBoxModel<String>(neighboringPages));
		}
		defaultPageField.getDestinationPageComponent().setModel(
				new DefaultComboBoxModel<String>(neighboringPages));
	}

	private void initialiseFields()
	{

		question = new QuestionField();
		questionPanel = new JPanel();
		questionPanel.add(question);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Create panel for question, answers and corresponding buttons
		JPanel queAnsPanel = new JPanel();
		queAnsPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		// A negative gridx places each component after the previous one on row 2. The same gbc
		// object is reused for the later adds.
		gbc.gridx = -2;
		gbc.gridy = 2;

		queAnsPanel.add(questionPanel, gbc);

		// Create panel for answers
		answersPanel = new JPanel();
		// The single column's row count doubles as the answer count. appendAnswer and removeAnswer
		// derive labels from it, so it must stay equal to answers.size().
		answersPanel.setLayout(new GridLayout(1, 1));
		answers = new ArrayList<InputOptionField>(1);

		// Runs once, creating answer "1:" to match the one-row layout.
		for(int i = 1; i < 2; i++)
		{
			InputOptionField answer = new InputOptionField((i) + ":",
					neighboringPages);
			answers.add(answer);
			answersPanel.add(answer);
		}

		scroll = new JScrollPane(answersPanel);
		scroll.setBorder(new EmptyBorder(5, 5, 5, 5));
		scroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = -2;
		gbc.gridy = 2;
		// These insets stay on gbc, so the default-page field and the button panel added later
		// also get the 30-pixel top gap.
		gbc.insets = new Insets(30, 0, 0, 0);
		queAnsPanel.add(scroll, gbc);

		defaultPageField = new DefaultPageField(neighboringPages);
		defaultPageField.setDestinationPage(defaultPage);
		gbc.gridx = 3;
		gbc.gridy = 3;
		queAnsPanel.add(defaultPageField, gbc);

		//create the 2 buttons to add and remove answer fields
		addRemoveButtons = new JPanel();
		addRemoveButtons.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl_addRemoveButtons = new GridBagLayout();
		gbl_addRemoveButtons.columnWidths = new int[] { 41, 0 };
		gbl_addRemoveButtons.rowHeights = new int[] { 23, 23, 0 };
		gbl_addRemoveButtons.columnWeights = new double[] { 0.0,
				Double.MIN_VALUE };
		gbl_addRemoveButtons.rowWeights = new double[] { 0.0, 0.0,
				Double.MIN_VALUE };
		addRemoveButtons.setLayout(gbl_addRemoveButtons);

		removeAnswerButton = new JButton("-");
		removeAnswerButton.setMinimumSize(new Dimension(41, 23));
		removeAnswerButton.setMaximumSize(new Dimension(41, 23));

		// Keeps the answer count within 1 to 5. At one answer "-" is disabled, so removeAnswer
		// never runs on an empty list.
		removeAnswerButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				removeAnswer();
				refresh();
				// Removing a component does not relay out the panel by itself, so this panel is
				// validated and repainted here.
				TextBranchPanel.this.validate();
				TextBranchPanel.this.repaint();
				if(answers.size() == 1)
				{
					removeAnswerButton.setEnabled(false);
				}
				if(answers.size() < 5)
				{
					addAnswerButton.setEnabled(true);
				}
			}
		});

		addAnswerButton = new JButton("+");
		// At 5 answers "+" is disabled, so clicks cannot pass the 5-answer limit.
		addAnswerButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				addAnswer(neighboringPages);
				refresh();
				if(answers.size() == 5)
				{
					addAnswerButton.setEnabled(false);
				}
				if(answers.size() > 1)
				{
					removeAnswerButton.setEnabled(true);
				}

			}
		});

		//Set the enabled of the buttons based on the branch size.
		setAddRemoveAnswerButtonsEnabled();

		//add the buttons to the panels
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

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = -2;
		gbc.gridy = 2;
		queAnsPanel.add(addRemoveButtons, gbc);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = -2;
		gbc.gridy = 2;
		gbc.insets = new Insets(0, 20, 20, 20);
		// Add created panel to main, empty panel
		panel.add(queAnsPanel, gbc);
		this.add(panel, BorderLayout.NORTH);
	}

	/*
	 * Determines whether or not to have the add and minus buttons enabled
	 */
	public void setAddRemoveAnswerButtonsEnabled()
	{
		if(answers.size() == 1)
		{
			removeAnswerButton.setEnabled(false);
		}
		if(answers.size() < 5)
		{
			addAnswerButton.setEnabled(true);
		}
		if(answers.size() == 5)
		{
			addAnswerButton.setEnabled(false);
		}
		if(answers.size() > 1)
		{
			removeAnswerButton.setEnabled(true);
		}
	}

	public QuestionField getQuestionField()
	{
		return question;
	}

	/*
	 * Returns user question
	 */
	public String getQuestion()
	{
		return question.getUserQuestion();
	}

	public List<InputOptionField> getInputOptionFields()
	{
		return answers;
	}

	/*
	 * Returns user answer string list
	 */
	public List<String> getAnswers()
	{
		List<String> answerTexts = new ArrayList<String>();
		for(InputOptionField answer : answers)
		{
			answerTexts.add(answer.getUserAnswerTF().getText());
		}
		return answerTexts;
	}

	/*
	 * Creates and adds to the dialog user entered answer fields
	 */
	private void addAnswer(String[] neighboringPages)
	{
		appendAnswer(neighboringPages);
		if(getRootPane().getParent() instanceof JDialog)
		{
			((JDialog)getRootPane().getParent()).invalidate();
			((JDialog)getRootPane().getParent()).repaint();
		}
		else
		{
			revalidate();
			repaint();
		}
	}

	/**
	 * Adds a new answer to the panel.
	 * 
	 * @param neighboringPages
	 *            The list of neighbouring pages to add to the answer's
	 *            associated drop down selection.
	 */
	public void appendAnswer(String[] neighboringPages)
	{
		int rowNum = ((GridLayout)answersPanel.getLayout()).getRows() + 1;
		((GridLayout)answersPanel.getLayout()).setRows(rowNum);

		InputOptionField answer = new InputOptionField((rowNum) + ":",
				neighboringPages);
		this.answers.add(answer);
		this.answersPanel.add(answer);
	}

	/*
	 * Removes the last added Answer field from the dialog
	 */
	private void removeAnswer()
	{
		int rowNum = ((GridLayout)answersPanel.getLayout()).getRows() - 1;
		InputOptionField answer = answers.get(answers.size() - 1);
		answers.remove(answer);
		answersPanel.remove(answer);
		((GridLayout)answersPanel.getLayout()).setRows(rowNum);
		System.out.println("Row: " + rowNum);
	}

	/*
	 * Clears all fields
	 */
	public void clear()
	{
		question.setUserQuestion("");
		for(InputOptionField answer : answers)
		{
			answer.setUserAnswer("");
		}
	}

	/**
	 * <p>
	 * Class which implements the Question Panel with the Question Label and the
	 * text area
	 * </p>
	 * <p>
	 * To retrieve the user input value of the Question, see getUserQuestion
	 * </p>
	 */
	public class QuestionField extends JPanel
	{
		// Generated serial version id
		private static final long serialVersionUID = 2053241096823310997L;
		private JTextArea questionInput;

		public QuestionField()
		{
			this.setLayout(new GridBagLayout());

			/* set up grid layout for the content panel */
			GridBagConstraints gbl_check1 = new GridBagConstraints();
			gbl_check1.anchor = GridBagConstraints.WEST;
			gbl_check1.insets = new Insets(20, 0, 0, 0);
			gbl_check1.gridx = 0;
			gbl_check1.gridy = 1;

			this.add(new JLabel("Enter the question text:"), gbl_check1);

			questionInput = new JTextArea(3, 27);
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
			this.add(scroll, gbl_check1);
		}

		/*
		 * Returns text entered in question field
		 */
		public String getUserQuestion()
		{
			return questionInput.getText();
		}

		/*
		 * Sets question to the one provided as a parameter
		 */
		public void setUserQuestion(String newQuestion)
		{
			questionInput.setText(newQuestion);
		}
	}

	/**
	 * - Class implemented with the labels for the DialogBox for the creation of
	 * a new Branch - Labels have a number which increases as the user presses
	 * the + button and ranges from [1,5], the max value restricted to 5 answers
	 * - The text areas after the labels represent the user answers which
	 * correspond to the labels, followed by a selection of the destination
	 * page
	 */
	public class InputOptionField extends JPanel
	{
		// Generated serial version id
		private static final long serialVersionUID = -5694269918861186494L;

		// Label and Text Field for the Answer
		private JLabel answerLabel;

		private JTextArea userAnswer;
		private JComboBox destinationPages;

		public InputOptionField(String answerLabelText, String[] neighboringPages)
		{
			answerLabel = new JLabel(answerLabelText);
			userAnswer = new JTextArea(2, 25);
			userAnswer.setLineWrap(true);
			userAnswer.setWrapStyleWord(true);
			userAnswer.setBorder(new LineBorder(Color.lightGray));
			userAnswer.addKeyListener(new TabKeyListener(userAnswer));
			destinationPages = new JComboBox(neighboringPages);
			destinationPages.setPreferredSize(new Dimension(100, 25));

			this.add(answerLabel);
			this.add(userAnswer);
			this.add(destinationPages);
		}

		public void setDestinationPage(String pageID)
		{
			destinationPages.setSelectedItem(pageID);
		}

		public String[] getNeighboringPages()
		{
			String[] result = new String[destinationPages.getModel().getSize()];

			for(int i = 0; i < destinationPages.getModel().getSize(); i++)
			{
				result[i] = (String)destinationPages.getItemAt(i);
			}

			return result;
		}

		public JComboBox getDestinationPageComponent()
		{
			return destinationPages;
		}

		public String getDestinationPage()
		{
			return (String)destinationPages.getSelectedItem();
		}

		public void setAnswerLabel(String newAnswerLabelText)
		{
			answerLabel.setText(newAnswerLabelText);
		}

		public void setUserAnswer(String newUserAnswer)
		{
			userAnswer.setText(newUserAnswer);
		}

		public JLabel getAnswerLabel()
		{
			return answerLabel;
		}

		public JTextArea getUserAnswerTF()
		{
			return userAnswer;
		}
	}

	/**
	 * Default Page Field
	 **/
	public class DefaultPageField extends JPanel
	{

		private JComboBox destinationPages;

		public DefaultPageField(String[] neighboringPages)
		{
			JLabel answerLabel = new JLabel("Default page:");
			destinationPages = new JComboBox(neighboringPages);
			destinationPages.setPreferredSize(new Dimension(100, 25));

			this.add(answerLabel);
			this.add(destinationPages);
		}

		public void setDestinationPage(String pageID)
		{
			if(pageID == null)
				return;

			destinationPages.setSelectedItem(pageID);
		}

		public String[] getNeighboringPages()
		{
			String[] result = new String[destinationPages.getModel().getSize()];

			for(int i = 0; i < destinationPages.getModel().getSize(); i++)
			{
				result[i] = (String)destinationPages.getItemAt(i);
			}

			return result;
		}

		public JComboBox getDestinationPageComponent()
		{
			return destinationPages;
		}

		public String getDestinationPage()
		{
			return (String)destinationPages.getSelectedItem();
		}
	}
}
