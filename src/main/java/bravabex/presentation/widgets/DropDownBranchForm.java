/*
 * Provides the editing form for a drop-down branching question: a DropDownPanel for the question,
 * the answers and each answer's destination page, an error-prompt text area, and a Cancel button.
 * The page IDs offered as destinations are loaded once, when the form is constructed. getFormPanel
 * builds the UI and restores the existing widget into it. Each time the mouse leaves the panel, a
 * new DropDownBranch is built from the fields, the chosen branch pages are dropped from the parent
 * page's next pages, and the widget is handed to the event source. The widget seen at open time is
 * kept for Cancel.
 */
package bravabex.presentation.widgets;

import bravabex.Application;
import bravabex.exceptions.ErrorHandler;
import bravabex.models.Page;
import bravabex.models.widgets.DropDownBranch;
import bravabex.models.widgets.Widget;
import bravabex.presentation.customcomponents.TabKeyListener;
import bravabex.presentation.dialogs.DropDownPanel;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class DropDownBranchForm extends JPanel implements WidgetForm, MouseListener {

	private static final long serialVersionUID = 7181027610618208099L;
	private WidgetUIEventSource event;
	private String[] pageIDs;
	private JPanel buttonPane;
	private JPanel mainPanel;
	private JTextArea txtQuestionPrompt;
	private int position;
	private String pageID; 
	/**
	 * Widget as it was when the form opened; cancelWidget re-registers it.
	 */
	private DropDownBranch branch;
	
	/**
	 * Copies every page ID from the application logic into an array, which is used as the list of
	 * destination choices.
	 */
	public DropDownBranchForm(){
		List<String> list = Application.getInstance().getApplicationLogic().getPageIDs();
		pageIDs = new String[list.size()];
		pageIDs = list.toArray(pageIDs);
	}
	
	public JPanel getFormPanel(final WidgetUIEventDisplay arg, WidgetUIEventSource event) {
		this.event = event;
		position = arg.getPosition();		
		pageID = arg.getParentPage();
		// Stores the position and the parent page because mouseExited needs them later to rebuild
		// the widget in the same place.
		this.setSize(777, 380);
		branch = (DropDownBranch) arg.getWidget();
		this.addMouseListener(this);
		setBorder(new EmptyBorder(50, 50, 50, 50));
		setLayout(new BorderLayout());

		mainPanel = new DropDownPanel(pageIDs);
		JButton btnCancelVignette = new JButton("Cancel");
		btnCancelVignette.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelWidget(arg.getParentPage(),arg.getPosition());
			}
		});
		
		// Build error prompt
		JLabel lblQuestionPrompt = new JLabel("Error prompt:");
		txtQuestionPrompt = new JTextArea(3, 20);
		txtQuestionPrompt.setLineWrap(true);
		txtQuestionPrompt.setWrapStyleWord(true);
		txtQuestionPrompt.setBorder(new LineBorder(Color.lightGray));
		txtQuestionPrompt.addKeyListener(new TabKeyListener(txtQuestionPrompt));
		
		JPanel promptPane = new JPanel();
		promptPane.setLayout(new FlowLayout());
		promptPane.add(lblQuestionPrompt);
		promptPane.add(txtQuestionPrompt);
		
		
		// Add it to the main panel
		mainPanel.add(promptPane, BorderLayout.SOUTH);

		// Add cancel button
		buttonPane = new JPanel();
		buttonPane.add(btnCancelVignette);

		
		
		
		this.add(mainPanel,BorderLayout.CENTER);
		this.add(buttonPane,BorderLayout.SOUTH);
		// Destination page selectors are made visible only after restoreState has run, so this
		// includes any answer rows that restoreState appended.
		restoreState(arg.getWidget());
		for (DropDownPanel.DropDownAnswerField adf : 
			((DropDownPanel)mainPanel).getAnswerFields()){
				
			adf.getDestinationPageComponent().setVisible(true);
		}

		return this;
	}

	/**
	 * Returns true when every answer is an empty string, including when there are no answers. For
	 * example, ["", ""] gives true and ["", "Yes"] gives false.
	 */
	public boolean noAnswersSet(DropDownBranch dd){
		for(String ans : dd.getAnswers()){
			if (!ans.equals("")){
				return false;
			}
		}
		return true;
	}

	public void deleteWidget(String parentPage, int position) {
		event.deleteWidget(parentPage, position);
	}

	private void createQuestionWidget(ArrayList<String> answersText, String[] selectedBranchedPages, String question, String parentPage, int position) {
		// The page is looked up by the pageID field, while the widget is built with the parentPage
		// argument; mouseExited passes that same field, so both refer to one page.
		DropDownBranch questionWidget = new DropDownBranch(question, answersText, Arrays.asList(selectedBranchedPages), position, parentPage);
		// drop the branched pages from the page's next pages
		Page pPage = event.getVignette().getPage(pageID);
		// Loops over a copy of the next pages so that removeNextPage can change the underlying map
		// during the loop. A next page whose title matches any selected branch page is removed.
		for (Page p : new ArrayList<Page>(pPage.getNextPages().values())){
			for (String branchedPage : selectedBranchedPages){
				if(branchedPage.equals(p.getTitle())){
					pPage.removeNextPage(branchedPage);
				}
			}
		}

		// A question with no answers text and a null or empty question is marked as a placeholder;
		// every other question is not.
		questionWidget.setPlaceHolder(false);
		if(noAnswersSet(questionWidget) && (questionWidget.getQuestion() == null 
				|| questionWidget.getQuestion().equals(""))){
			questionWidget.setPlaceHolder(true);
		}
		questionWidget.setQuestionPrompt(txtQuestionPrompt.getText());
		event.createWidget(questionWidget,parentPage,position,true);
	}

	/**
	 * Same order as in the drag-and-drop form: the open-time widget is re-registered first, then
	 * the cancel is issued.
	 */
	public void cancelWidget(String parentPage, int position){
		event.createWidget(branch,parentPage, position, true);
		event.cancelWidget(parentPage,position);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Leaving the panel commits the form. Answers are copied into a new list and the branch pages
	 * are read from the panel.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		ArrayList<String> answersText = new ArrayList<String>();
		for (String answer : ((DropDownPanel)mainPanel).getAnswers()){
			answersText.add(answer);
		}
		
		String[] branchedPages = ((DropDownPanel)mainPanel).getSelectedNeighboringPages();
		// When the answers do not point to at least two different pages, an empty array is passed
		// on, so no next pages are removed and the widget has no branch pages.
		if (!isBranchingQuestion(branchedPages)){
			branchedPages = new String[0];
		}
		createQuestionWidget(answersText, branchedPages, ((DropDownPanel)mainPanel).getQuestion(), pageID, position);

	}

	/**
	 * Compares each selected page with the first one. {"A","A","A"} gives false and {"A","B"}
	 * gives true. A null array or a null first entry gives false.
	 */
	private boolean isBranchingQuestion(String[] branchedPages) {
		boolean isBranching = false;
		if (branchedPages == null || branchedPages[0] == null){
			return isBranching;
		}
		String first = branchedPages[0];
		for(int i = 1; i<branchedPages.length;i++){
			if(!first.equals(branchedPages[i])){
				isBranching = true;
			}
		}
		return isBranching;
	}

	@Override
	public void mousePressed(MouseEvent e) { }

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	/**
	 * Does nothing and reports false; the widget reaches the event source only through
	 * mouseExited.
	 */
	@Override
	public boolean saveWidget() {
		return false;
	}

	/**
	 * Does nothing; cancelling goes through the Cancel button's cancelWidget.
	 */
	@Override
	public void cancelChanges() {
	}
	
	@Override
	public boolean restoreState(Widget widget) {
		// A missing widget is reported to the user and leaves the fields unchanged.
		if(widget==null){
			ErrorHandler.handleUserError(this, "Widget not found");
			return false;
		}
		
		DropDownBranch existingWidget = (DropDownBranch) widget;
		((DropDownPanel)mainPanel).getQuestionField().setUserQuestion((existingWidget).getQuestion());
		
		// Appends answer rows, each with the panel's neighboring pages as choices, until the panel
		// has a row for every stored answer, then fills the rows in order.
		int i = 0;
		while(i<existingWidget.getAnswers().size()){
			if (i >= ((DropDownPanel)mainPanel).getAnswerFields().size() ){
				((DropDownPanel)mainPanel).appendAnswer(((DropDownPanel)mainPanel).getNeighboringPages());
			}
			((DropDownPanel)mainPanel).getAnswerFields().get(i).setUserAnswer(existingWidget.getAnswers().get(i));
			i++;
		}

		// Branch selections are restored only when the widget has any; otherwise the panel keeps
		// its default selections.
		if (existingWidget.getBranchPages().size()>0){
			String[] answerPages = new String[existingWidget.getBranchPages().size()];
			answerPages = 
					existingWidget.getBranchPages().toArray(answerPages);
			((DropDownPanel)mainPanel).setSelectedNeighboringPages(answerPages);
		}
		((DropDownPanel)mainPanel).setAddRemoveAnswerButtonsEnabled();
		txtQuestionPrompt.setText(existingWidget.getQuestionPrompt());
		return true;
	}
}
