/*
 * Builds a Swing editor for a question widget: an exports-to field, a scrolling QuestionPanel with
 * the question, answers and branching controls, an error-prompt area and a Cancel button.
 * getFormPanel must run first: it sets the position and parent page, builds the layout, registers
 * the form as its own mouse listener and fills the fields from an existing Question through
 * restoreState. Each time the mouse leaves the panel, mouseExited reads the panel's state and
 * createQuestionWidget builds a fresh Question from it. That method detaches branched pages from
 * the parent page and passes the widget to the event source.
 */
package bravabex.presentation.widgets;

import bravabex.Application;
import bravabex.models.Page;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.Widget;
import bravabex.presentation.customcomponents.TabKeyListener;
import bravabex.presentation.dialogs.AnswerField;
import bravabex.presentation.dialogs.BranchingPanel;
import bravabex.presentation.dialogs.QuestionPanel;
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
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class QuestionForm extends JPanel implements WidgetForm, MouseListener {
	private static final long serialVersionUID = 7181027610618208099L;
	private WidgetUIEventSource event;
	private String[] pageIDs;
	private JPanel buttonPane;
	private QuestionPanel mainPanel;
	/**
	 * Position and pageID are copied from the display in getFormPanel and are later used to place
	 * the widget that mouseExited creates.
	 */
	private int position;
	private String pageID;
	private JTextArea txtQuestionPrompt;
	private JTextField txtExportsTo;
	public QuestionForm() {
		// The page id list is read once here, so the QuestionPanel built in getFormPanel gets the
		// ids that existed when this form was constructed.
		List<String> list = Application.getInstance().getApplicationLogic().getPageIDs();
		pageIDs = new String[list.size()];
		pageIDs = list.toArray(pageIDs);
	}
	@Override
	public JPanel getFormPanel(final WidgetUIEventDisplay display,WidgetUIEventSource event) {
		this.event = event;
		this.position = display.getPosition();
		this.pageID = display.getParentPage();
		this.setSize(777, 380);
		// The form listens to its own mouse events; mouseExited is the one that stores the
		// question.
		this.addMouseListener(this);
		this.setBorder(new EmptyBorder(50,50,50,50));
		this.setLayout(new BorderLayout());
		JPanel exportsPanel = new JPanel();
		JLabel lblExportsTo = new JLabel("Exports to:");
		this.txtExportsTo = new JTextField(20);
		exportsPanel.add(lblExportsTo);
		exportsPanel.add(txtExportsTo);
		buttonPane = new JPanel();
		this.mainPanel = new QuestionPanel(this.pageIDs);
		JButton btnCancelVignette = new JButton("Cancel");
		btnCancelVignette.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The display is queried at click time, not the stored fields, so Cancel targets
				// whatever page and position the display reports then.
				cancelWidget(display.getParentPage(),display.getPosition());
			}
		});	
		buttonPane.add(btnCancelVignette);
		JLabel lblQuestionPrompt = new JLabel("Error prompt:");
		this.txtQuestionPrompt = new JTextArea(3, 20);
		this.txtQuestionPrompt.setLineWrap(true);
		this.txtQuestionPrompt.setWrapStyleWord(true);
		this.txtQuestionPrompt.setBorder(new LineBorder(Color.lightGray));
		this.txtQuestionPrompt.addKeyListener(new TabKeyListener(this.txtQuestionPrompt));
		JPanel promptPane = new JPanel();
		promptPane.setLayout(new FlowLayout());
		promptPane.add(lblQuestionPrompt);
		promptPane.add(this.txtQuestionPrompt);
		// Putting the prompt inside the main panel makes it scroll with the answers rather than
		// staying fixed like the exports field.
		this.mainPanel.add(promptPane, BorderLayout.SOUTH);
		JScrollPane mainPanelScroll = new JScrollPane(this.mainPanel);
		mainPanelScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		mainPanelScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.add(exportsPanel, BorderLayout.NORTH);
		this.add(mainPanelScroll, BorderLayout.CENTER);
		this.add(buttonPane, BorderLayout.SOUTH);
		// The per-answer destination selector appears only for branched single-select questions.
		// It runs before restoreState, which sets it again from the stored widget.
		for (AnswerField field : this.mainPanel.getAnswerFields()) {
			field.getDestinationPageComponent().setVisible(this.mainPanel.isBranched() && !this.mainPanel.isMultiSelected());
		}
		restoreState(display.getWidget());
		return this;
	}
	
	/**
	 * Each image path is split on either slash or backslash and its last token kept, so
	 * "C:\imgs\cat.png" gives "cat.png". The map keeps full path to name; duplicate full paths
	 * collapse into one map entry but stay twice in the name list.
	 */
	protected void splitFilePaths(Question q) {
		ArrayList<String> fileNames = new ArrayList<String>();
		HashMap<String, String> fNFPMap = new HashMap<String, String>();
		for(String s:this.mainPanel.getImagePaths()) {
			String[] tokens = s.split("[\\\\/]");
			fNFPMap.put(s, tokens[tokens.length-1]);
			fileNames.add(tokens[tokens.length-1]);
		};
		q.setAnswerImages(fileNames);
		q.setfNFPMap(fNFPMap);
	}
	public void deleteWidget(String parentPage, int position) {
		event.deleteWidget(parentPage, position);
	}
	/**
	 * For a branching question, every next page of the parent page whose title matches a selected
	 * branch page is removed. The loop walks a copy of the values so the removal does not change
	 * the collection being iterated. A non-branching question has its branch pages cleared.
	 */
	private void createQuestionWidget(ArrayList<String> answersText, String[] selectedBranchedPages, String question, String parentPage, int position, boolean isBranch, boolean isMultiSelect, boolean isHorizontalQue) {
		Question q = new Question(question, answersText, Arrays.asList(selectedBranchedPages), position, parentPage, isBranch, isMultiSelect, isHorizontalQue);
		q.setExportsTo(this.txtExportsTo.getText());
		if(isBranch) {
			Page pPage = event.getVignette().getPage(this.pageID);
			for(Page p:new ArrayList<Page>(pPage.getNextPages().values())) {
				for(String branchedPage:selectedBranchedPages) {
					if(branchedPage.equals(p.getTitle())) {
						pPage.removeNextPage(branchedPage);
					}
				}
			}
		} else if(!q.getBranchPages().isEmpty()) {
			q.setBranchPages(new ArrayList<String>());
		}
		// Answer-combination data is stored only when the question is both branched and
		// multi-select.
		if(isBranch && isMultiSelect) {
			q.setCombination(this.mainPanel.getCheckBranchList());
		}
		this.splitFilePaths(q);
		q.setPlaceHolder(false);
		// The widget is a placeholder only when the question text and every answer are empty. For
		// example, question "" with answers ["",""] is a placeholder, while ["","A"] is not.
		if(q.getQuestion().equals("") && noAnswersSet(q)) {
			q.setPlaceHolder(true);
		}
		q.setRandomize(this.mainPanel.randomizeChecked());
		q.setQuestionPrompt(this.txtQuestionPrompt.getText());
		event.createWidget(q, parentPage, position, true);
	}
	/**
	 * An empty answer list counts as no answers set and returns true.
	 */
	public boolean noAnswersSet(Question q) {
		for(String ans:q.getAnswers()) {
			if(!ans.equals("")) {
				return false;
			}
		}
		return true;
	}
	public void cancelWidget(String parentPage, int position) {
		event.cancelWidget(parentPage, position);
	}
	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}
	@Override
	public boolean saveWidget() {
		return false;
	}
	@Override
	public void cancelChanges() {
		
	}
	@Override
	public boolean restoreState(Widget widget)
	{
		// A null widget leaves the freshly built defaults and reports false; a non-Question widget
		// fails at the cast below.
		if(widget == null){
			return false;
		}
		Question existingWidget = (Question)widget;
		mainPanel.setBranched(existingWidget.isBranched());
		mainPanel.setRandomize(existingWidget.isRandomize());
		mainPanel.setMultiSelected(existingWidget.isMultiSelect());
		mainPanel.setHorizontalQue((existingWidget.isHorizontalQue()));
		// The stored path list only bounds how many answers get an image lookup.
		ArrayList<String> filePaths = new ArrayList<String>();
		if(existingWidget.getfNFPMap()!=null) {
			filePaths = new ArrayList<String>(existingWidget.getfNFPMap().keySet());
		}
		mainPanel.getQuestionField().setUserQuestion(existingWidget.getQuestion());
		for (int i=0; i<existingWidget.getAnswers().size(); i++) {
			// When the stored question has more answers than the panel has fields, fields are
			// appended until the indexes line up.
			if (i >= mainPanel.getAnswerFields().size()) {
				mainPanel.appendAnswer(mainPanel.getNeighboringPages());
			} else {
				mainPanel.getAnswerFields().get(i).getDestinationPageComponent()
					.setVisible(existingWidget.isBranched() && !existingWidget.isMultiSelect());
			}
			mainPanel.getAnswerFields().get(i).setUserAnswer(existingWidget.getAnswers().get(i));
			if(i < filePaths.size()) {
				// The stored image name at index i is reverse-looked-up in the path map to recover
				// the full path; a name missing from the map leaves that field's image unset.
				String key = getKeyFromValue(existingWidget.getfNFPMap(),existingWidget.getAnswerImages().get(i));
				if(key != null) {
					mainPanel.getAnswerFields().get(i).setImagePath(key);
				}
			}
		}
		if (existingWidget.isBranched()) {
			String[] answerPages = new String[existingWidget.getBranchPages().size()];
			answerPages = existingWidget.getBranchPages().toArray(answerPages);
			if (existingWidget.isMultiSelect()) {
				mainPanel.initializeMainBranchingPanel();
				BranchingPanel branchingPanel = (BranchingPanel) (mainPanel).mainBranchingpanel;
				mainPanel.initialiseMultiSelectBranch();
				// The last branch page is the default page. With branch pages ["P2","P3","P4"] and
				// two combinations, combination 0 leads to P2, combination 1 leads to P3 and P4 is
				// the default.
				branchingPanel.setDefaultPage(existingWidget.getBranchPages().get(existingWidget.getBranchPages().size()-1));
				if (existingWidget.getCombination() != null ) {
					for (int i = 0; i < existingWidget.getCombination().size(); i++) {
						// Missing multi-select option rows are appended so index i always has a
						// form to fill.
						if (i >= mainPanel.getMultiSelectBranch().size()) {
							branchingPanel.appendMultiSelectOption(mainPanel.getNeighboringPages());
						}
						ArrayList<Integer> combo = existingWidget.getCombination().get(i);
						BranchingPanel.MultiSelectBranchingForm branch =
							mainPanel.getMultiSelectBranch().get(i);
						branch.setSelectedPage(existingWidget.getBranchPages().get(i));
						// Each integer in a combination is passed to setSelected with true,
						// marking that option as selected in the form.
						for (int j = 0; j < combo.size(); j++) {
							branch.setSelected(combo.get(j), true);
						}
					}
					branchingPanel.setCaches(mainPanel.getMultiSelectBranch(),existingWidget.getBranchPages().get(existingWidget.getBranchPages().size()-1));
				}		
				mainPanel.setMultiSelectNeighboringPages(answerPages);
			} else {
				mainPanel.setSelectedNeighboringPages(answerPages);
			}
		}
		mainPanel.setAddRemoveAnswerButtonsEnabled();
		txtQuestionPrompt.setText(existingWidget.getQuestionPrompt());
		txtExportsTo.setText(existingWidget.getExportsTo());
		return true;
	}
	
	/**
	 * The map is scanned linearly, so when several paths share a file name the first in HashMap
	 * iteration order wins; null means no entry has that value.
	 */
	public String getKeyFromValue(HashMap<String, String> hm, String value){
        for(String o : hm.keySet()){
            if(hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
 }
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	// Leaving the form stores the current question state as a widget.
	@Override
	public void mouseExited(MouseEvent e) {
		ArrayList<String> answersText = new ArrayList<String>();
		for(String answer:this.mainPanel.getAnswers()) {
			answersText.add(answer);
		}
		String[] branchedPages;
		// Branched multi-select questions keep their pages in a separate list from the per-answer
		// selections.
		if(this.mainPanel.isMultiSelected() && this.mainPanel.isBranched()) {
			branchedPages = this.mainPanel.getMultiSelectNeighboringPages();
		} else {
			branchedPages = this.mainPanel.getSelectedNeighboringPages();
		}
		// When every answer of a single-select question leads to the same page, an empty array is
		// stored in place of the page list.
		if(!isBranchingQuestion(branchedPages) && !(this.mainPanel.isMultiSelected() && this.mainPanel.isBranched())) {
			branchedPages = new String[] {};
		}
		this.createQuestionWidget(answersText, branchedPages, this.mainPanel.getQuestion(), this.pageID, this.position, this.mainPanel.isBranched(), this.mainPanel.isMultiSelected(), this.mainPanel.isHorizontalQue());
	}
	// A question only branches if its answers lead to more than one distinct page.
	private boolean isBranchingQuestion(String[] branchedPages) {
		boolean isBranching = false;
		// A null array or an empty first entry means no branching. Otherwise any entry differing
		// from the first makes it branching: ["A","B","A"] gives true, while ["A","A"] or a single
		// entry gives false.
		if(branchedPages == null || branchedPages[0] == null) {
			return isBranching;
		}
		String first = branchedPages[0];
		for(int i = 1; i < branchedPages.length; i++) {
			if(!first.equals(branchedPages[i])) {
				isBranching = true;
			}
		}
		return isBranching;
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
