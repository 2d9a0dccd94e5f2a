/*
 * Builds a Swing editor for an Answer widget that attaches comments to the answers of a chosen
 * Question. getFormPanel collects every Question widget on the vignette's pages into a combo box,
 * picks the question the Answer imports from, and shows one AnswerPanel row per answer of that
 * question. Choosing another question rewrites the rows and the Answer's import name.
 * createAnswerWidget reads the rows, the selected question and the TEXT/IMAGE choice into a new
 * Answer and hands it to the event source; mouseExited and saveWidget both call it. getFormPanel
 * must run first, because it sets event, display and the components the other methods use.
 */
package bravabex.presentation.widgets;

import bravabex.models.Page;
import bravabex.models.widgets.Answer;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.Widget;
import bravabex.presentation.customcomponents.TabKeyListener;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

public class AnswerForm extends JPanel implements WidgetForm, MouseListener {

	private static final long serialVersionUID = 1L;
	private WidgetUIEventSource event;
	private WidgetUIEventDisplay display;

	/**
	 * The question the built Answer will import from; createAnswerWidget does nothing while this
	 * or its question is null.
	 */
	private QuestionItem selectedQuestion;
	private List<Question> questions;
	/**
	 * Rows currently shown in questionPanel, one per answer of the configured question;
	 * configureContentPanel rebuilds them and createAnswerWidget reads them.
	 */
	private List<AnswerPanel> answers;
	private JPanel contentPanel;
	JComboBox<QuestionItem> cbxQuestionList;
	private JLabel lblQuestionText;
	private JPanel questionPanel;
	/**
	 * Slot copied from display when the form opens; mouseExited uses these cached values, while
	 * saveWidget and cancelChanges read display again.
	 */
	private int position;
	private String pageID;
	private Answer answerWidget;
	private JRadioButton imageButton;
	private JRadioButton textButton;

	public AnswerForm() {
		
	}

	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display,WidgetUIEventSource event) {

		
		
		this.event = event;
		this.display = display;
		this.position = display.getPosition();
		this.pageID = display.getParentPage();
		
		this.setLayout(new BorderLayout(0, 0));
		// The panel listens to itself, so moving the pointer out of it rebuilds the Answer.
		addMouseListener(this);
		
		

		answerWidget = (Answer) display.getWidget();
		answers = new ArrayList<AnswerPanel>();
		cbxQuestionList = new JComboBox<QuestionItem>();
		questions = new ArrayList<Question>();

		// Questions are added in page order and then widget order, to the list and the combo
		// alike, so a question's index in questions is also its combo index.
		for (Page p : event.getVignette().getPages()) {
			for (Widget w : p.getWidgets()) {
				if (w instanceof Question) {
					questions.add((Question) w);
					cbxQuestionList.addItem(new QuestionItem((Question) w));
				}
			}
		}

		if (answerWidget.getImportsFrom() != null) {
			if (getQuestion(answerWidget.getImportsFrom()) == null) {
				for (Page p : event.getVignette().getPages()) {
					for (Widget w : p.getWidgets()) {
						if (w instanceof Question) {
							if (((Question) w).getExportsTo().equals(
									answerWidget.getImportsFrom()))
								setSelectedQuestion((Question) w);
						}
					}
				}
			}
		}

		// On selection, the import name, selectedQuestion and the answer rows all switch to the
		// chosen question; setImportsFrom writes into the same Answer object that display
		// returned.
		cbxQuestionList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					setSelectedQuestion(((QuestionItem) event.getItem())
							.toString());
					answerWidget.setImportsFrom(((QuestionItem) event.getItem()).toString());
					configureContentPanel(((QuestionItem) event.getItem()).question);
				}
			}
		});

		this.add(cbxQuestionList, BorderLayout.NORTH);

		textButton = new JRadioButton("TEXT");
		// These constraints are built now, but the radio buttons are placed into
		// enhancedIntroPanel only at the end of getFormPanel.
		GridBagConstraints gbc_txtrEnhancedIntro2 = new GridBagConstraints();
		gbc_txtrEnhancedIntro2.gridx = 4;
		gbc_txtrEnhancedIntro2.gridy = 0;
		gbc_txtrEnhancedIntro2.insets = new Insets(0, 0, 0, 10);
		textButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				e.getStateChange();
			}
		});
		
		imageButton = new JRadioButton("IMAGE");
		GridBagConstraints gbc_showenhanced = new GridBagConstraints();
		gbc_showenhanced.gridx = 6;
		gbc_showenhanced.gridy = 0;
		gbc_showenhanced.insets = new Insets(0, 0, 0, 10);
		imageButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				e.getStateChange();
			}
		});
		
		// The group makes TEXT and IMAGE mutually exclusive, and the initial choice follows the
		// Answer's isImage flag.
		ButtonGroup group = new ButtonGroup();
		group.add(textButton);
		group.add(imageButton);
		
		if(answerWidget.isImage()){
			imageButton.setSelected(true);
		}else{
			textButton.setSelected(true);
		}
		
		contentPanel = new JPanel();
		this.add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		lblQuestionText = new JLabel("Question Text");
		contentPanel.add(lblQuestionText, BorderLayout.SOUTH);

		// questionPanel holds the answer rows and is refilled by configureContentPanel; the scroll
		// pane keeps long answer lists reachable.
		questionPanel = new JPanel();
		JScrollPane scroller = new JScrollPane(questionPanel);
		scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		contentPanel.add(scroller, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new FlowLayout());

		JButton cancelButton = new JButton("Cancel");
		buttonPanel.add(cancelButton);

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				event.cancelWidget(display.getParentPage(),
						display.getPosition());
			}
		});

		this.add(buttonPanel, BorderLayout.SOUTH);

		// With exactly one question, it is shown directly. Otherwise, an empty list or a missing
		// or empty import shows the error text, and a stored import selects its matching question.
		// For example, two questions with an empty importsFrom give the error label.
		if (questions.size() == 1) {
			configureContentPanel(questions.get(0));
			selectedQuestion = new QuestionItem(questions.get(0));
			cbxQuestionList.setSelectedIndex(0);
		} else if (questions.size() == 0 || answerWidget.getImportsFrom() == null
				|| answerWidget.getImportsFrom().equals("")) {

			errorContentPanel("No Questions To answer, add a Question before trying to add an Answer.");
		} else {
			// QuestionItem(String) scans the vignette for a Question exporting this name; question
			// stays null when none does, and then nothing is configured.
			selectedQuestion = new QuestionItem(answerWidget.getImportsFrom());
			if (selectedQuestion.question != null) {
				for (Page p : event.getVignette().getPages()) {
					for (Widget w : p.getWidgets()) {
						if (w instanceof Question) {
							if (((Question) w).getExportsTo().equals(
									selectedQuestion.toString())) {
								Question question = (Question) w;
								configureContentPanel(question);
								// indexOf relies on questions and the combo sharing the same
								// order.
								cbxQuestionList.setSelectedIndex(questions.indexOf(question));
								setSelectedQuestion(question.getExportsTo());
							}
						}
					}

				}
			}
		}
		

		// The TEXT/IMAGE selector goes at the top of contentPanel, above the scroller.
		JPanel enhancedIntroPanel = new JPanel(new GridBagLayout());
		enhancedIntroPanel.add(textButton, gbc_txtrEnhancedIntro2);
		enhancedIntroPanel.add(imageButton, gbc_showenhanced);

		GridBagConstraints gbc_enhancedIntroPanel = new GridBagConstraints();
		gbc_enhancedIntroPanel.anchor = GridBagConstraints.CENTER;
		gbc_enhancedIntroPanel.insets = new Insets(20, 10, 0, 0);
		gbc_enhancedIntroPanel.gridheight = 1;
		gbc_enhancedIntroPanel.gridwidth = 2;

		gbc_enhancedIntroPanel.weightx = 1.0;
		gbc_enhancedIntroPanel.weighty = 1.0;
		gbc_enhancedIntroPanel.gridx = 0;
		gbc_enhancedIntroPanel.gridy = 0;

		contentPanel.add(enhancedIntroPanel, BorderLayout.NORTH);
		
		return this;
	}

	/**
	 * Linear search of the collected questions by exports-to name; returns the first match, or
	 * null when none matches.
	 */
	private Question getQuestion(String importsFrom) {
		for (Question q : questions) {
			if (q.getExportsTo().equals(importsFrom)) {
				return q;
			}
		}
		return null;
	}

	/**
	 * Rebuilds one row per answer of the question, pairing row i with comment i from the Answer
	 * when there is one. For example, 3 answers and 2 stored comments give rows carrying comments
	 * 0 and 1 and an empty third row; extra comments are ignored.
	 */
	private void configureContentPanel(Question question) {
		List<String> questionAnswers = question.getAnswers();
		List<String> answerComments = answerWidget.getAnswers();
		
		lblQuestionText.setText(question.getQuestion());
		questionPanel.removeAll();
		// One column with one row per answer stacks the rows vertically.
		questionPanel.setLayout(new GridLayout(questionAnswers.size(), 1));
		// Clears the shared list in place, so createAnswerWidget sees only the new rows.
		if(answers != null)
		answers.removeAll(answers);
		
		if (answerComments == null || answerComments.size() == 0) {
			for (int i = 0; i < questionAnswers.size(); i++) {
				AnswerPanel ap = new AnswerPanel(questionAnswers.get(i), null,i);
				answers.add(ap);
				questionPanel.add(ap);
			}
		} else {
			for (int i = 0; i < questionAnswers.size(); i++) {
				String answerComment = null;
				if (i < answerComments.size()) {
					answerComment = answerComments.get(i);
				}
				AnswerPanel ap = new AnswerPanel(questionAnswers.get(i),
						answerComment,i);
				answers.add(ap);
				questionPanel.add(ap);
			}
		}
	}

	/**
	 * Reuses the question label and wraps the message in HTML so that Swing renders it red.
	 */
	private void errorContentPanel(String error) {
		lblQuestionText.setText("<html><font color='red'>" + error
				+ "</font></html>");
	}

	/**
	 * One row: the question's answer text on the left and an editable comment on the right. index
	 * records the answer's position, so the comment can be stored back at that slot.
	 */
	public class AnswerPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private JTextArea answerText;
		private int index;
		public AnswerPanel(String answerTxt, String answerComment, int index) {
		
			this.index = index;
			setLayout(new GridLayout(1, 2));
			add(new JLabel(answerTxt));

			answerText = new JTextArea(1, 25);
			answerText.setLineWrap(true);
			answerText.setWrapStyleWord(true);
			answerText.setBorder(new LineBorder(Color.lightGray));
			answerText.addKeyListener(new TabKeyListener(answerText));

			if (answerComment != null) {
				answerText.setText(answerComment);
			}

			add(answerText);
		}

		public String getEnteredText() {
			return answerText.getText();
		}
		public int getIndex(){
			return this.index;
		}
	}

	/**
	 * Builds a fresh Answer at the given position rather than editing the one shown, and passes it
	 * to event.createWidget.
	 */
	private void createAnswerWidget(String parentPage, int position) {
		if (selectedQuestion == null || selectedQuestion.question == null)
			return;
		
		Answer answer = new Answer(position);
		Question question = selectedQuestion.question;
		// Image mode gives answer-image; otherwise multi-select gives answer-checkbox and
		// single-select gives answer.
		if(question.isMultiSelect()){
			answer.setTemplateName("answer-checkbox");
		}else{
			answer.setTemplateName("answer");
		}
		
		String exports_to = question.getExportsTo();
		answer.setImportsFrom(exports_to);

		List<String> actualAnswers = new ArrayList<String>();
		for (AnswerPanel ap : answers) {
			// add(index, element) inserts at the row's index. configureContentPanel creates the
			// rows in index order from 0, so each insert lands at the end of the list.
			actualAnswers.add(ap.getIndex(), ap.getEnteredText());
			
		}
		answer.setAnswers(actualAnswers);
		
		// In image mode, the question's answer image names are copied as sources; when the
		// question has none, the list stays empty.
		if(imageButton.isSelected()){
			List<String> imagePaths = new ArrayList<String>();
				if(selectedQuestion.question.getAnswerImages()!=null){
					for(String imageNames:selectedQuestion.question.getAnswerImages()){
					imagePaths.add(imageNames);
					}
				}
				
			answer.setSources(imagePaths);
			answer.setTemplateName("answer-image");
			answer.setResource_url("resources/Question");
		}
		answer.setImage(imageButton.isSelected());
		// The text-mode template choice is repeated once the image flag is set, and for text mode
		// it gives the same result as the earlier branch.
		if(!answer.isImage()){
			if(question.isMultiSelect()){
				answer.setTemplateName("answer-checkbox");
			}else{
				answer.setTemplateName("answer");
			}
		}
		
		// An Answer whose comments are all empty is marked as a placeholder.
		answer.setPlaceHolder(false);
		if(noAnswersSet(answer)){
			answer.setPlaceHolder(true);
		}		
		answer.setInitialized(true);
		event.createWidget(answer, parentPage, position, true);

	}
	/**
	 * Returns true when every entry is the empty string, including when the list is empty; a
	 * single non-empty comment makes it false.
	 */
	public boolean noAnswersSet(Answer answer){
		for(String ans : answer.getAnswers()){
			if(!ans.equals(""))
				return false;
		}
		return true;
	}

	/**
	 * Both overloads replace the selection; this one looks the question up by its exports-to name.
	 */
	private void setSelectedQuestion(String exportsTo) {
		selectedQuestion = new QuestionItem(exportsTo);
	}

	private void setSelectedQuestion(Question q) {
		selectedQuestion = new QuestionItem(q);
	}

	/**
	 * Combo box entry; toString shows and identifies the question by its exports-to name.
	 */
	public class QuestionItem {
		public Question question;

		public QuestionItem(Question q) {
			question = q;
		}

		/**
		 * Scans every page and keeps the last matching Question, so with duplicate export names
		 * the later one wins; when nothing matches, question stays null.
		 */
		public QuestionItem(String importsFrom) {
			for (Page p : event.getVignette().getPages()) {
				for (Widget w : p.getWidgets()) {
					if (w instanceof Question) {
						Question q = (Question) w;
						if (q.getExportsTo().equals(importsFrom)) {
							question = q;
						}
					}
				}
			}
		}

		public String toString() {
			return question.getExportsTo();
		}

		/**
		 * Equality compares exports-to names and also accepts a bare Question.
		 */
		public boolean equals(Object o) {
			if (o instanceof QuestionItem) {
				QuestionItem qi = (QuestionItem) o;
				return qi.question.getExportsTo().equals(
						question.getExportsTo());
			} else if (o instanceof Question) {
				Question q = (Question) o;
				return q.getExportsTo().equals(question.getExportsTo());
			} else
				return false;
		}

	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Moving the pointer out of the panel saves the current state, using the cached pageID and
		// position.
		createAnswerWidget(pageID,position);
	}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	@Override
	public boolean saveWidget() {
		// Always reports success; when no question is selected, nothing is created.
		createAnswerWidget(display.getParentPage(), display.getPosition());
		return true;
	}

	@Override
	public void cancelChanges() {
		// Makes the same call as the Cancel button, using the display's current slot.
		event.cancelWidget(display.getParentPage(), display.getPosition());
		
	}

	@Override
	public boolean restoreState(Widget widget) {
		return false;
	}
	@Override
	public void mousePressed(MouseEvent arg0) {}
	@Override
	public void mouseReleased(MouseEvent arg0) {}
	@Override
	public void mouseClicked(MouseEvent arg0) {}
	@Override
	public void mouseEntered(MouseEvent arg0) {}
}
