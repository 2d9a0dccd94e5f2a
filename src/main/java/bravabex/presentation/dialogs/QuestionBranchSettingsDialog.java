/*
 * Dialog that sets up a question branch on a page: it offers widget positions and lets the user
 * fill a QuestionPanel with a question, answers and branch pages. On OK it adds a branched
 * Question widget at the chosen position. displayBranchSettings loads a page: it clears the panel,
 * recomputes the neighbouring page IDs without the page itself, and either loads the page's
 * existing branched question or offers its empty widget positions. The OK listener reads the panel
 * back, writes the widget into the page and hands the page to the canvas.
 */
package bravabex.presentation.dialogs;

import bravabex.models.FourType;
import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.models.TwoFlipType;
import bravabex.models.TwoType;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.Widget;
import bravabex.presentation.canvas.VignetteCanvas;
import bravabex.presentation.views.VignetteViewPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class QuestionBranchSettingsDialog extends AbstractBranchSettingsDialog {

	private static final long serialVersionUID = -3319556981675291916L;

	/**
	 * Always a QuestionPanel; it is cast back wherever question-specific calls are needed.
	 */
	private JPanel widgetPanel;

	/**
	 * Page IDs offered as branch targets; rebuilt on every displayBranchSettings call.
	 */
	private String[] neighboringPages;

	/**
	 * Create the dialog.
	 */
	public QuestionBranchSettingsDialog(VignetteCanvas aCanvas) {
		super(aCanvas);

		setTitle("Branch Settings");

		setBounds(100, 100, 1150, 500);

		// Initially every displayed page ID is included; displayBranchSettings later narrows this
		// to exclude the branch page.
		this.neighboringPages = new String[canvas.getListofDislayedPages()
				.size()];

		int count = 0;

		for (VignetteViewPage page : canvas.getListofDislayedPages().values()) {
			this.neighboringPages[count] = page.getPageID();
			count++;
		}

		widgetPanel = new QuestionPanel(this, this.neighboringPages);
		((QuestionPanel) widgetPanel).setBranchCheckboxInvisible(true);
		widgetPanel.setBorder(new CompoundBorder(new EmptyBorder(5, 10, 5, 10),
				new LineBorder(Color.lightGray)));
		contentPanel.add(widgetPanel, BorderLayout.CENTER);

		initialiseBottomButtonPane();

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	@Override
	public void displayBranchSettings(Page page) {
		// clear existing data
		clear();

		// set new page
		branchPage = page;
		boolean questionWidgetFound = false;

		// One slot fewer than the displayed pages because the page whose ID equals the branch
		// page's title is skipped; this expects exactly one displayed page to match that title.
		this.neighboringPages = new String[canvas.getListofDislayedPages()
				.size() - 1];

		int count = 0;
		for (VignetteViewPage viewPage : canvas.getListofDislayedPages()
				.values()) {
			if (!branchPage.getTitle().equals(viewPage.getPageID())) {
				this.neighboringPages[count] = viewPage.getPageID();
				count++;
			}
		}

		((QuestionPanel) widgetPanel).updateNeighbors(this.neighboringPages);

		// rename dialog
		setTitle(page.getTitle() + " - Branch Settings");

		// update page info
		for (Widget widget : page.getWidgets()) {
			// Only the first Question with its branch flag set is loaded; the break stops at it.
			if (widget instanceof Question
					&& ((Question) widget).isQuestionBranched()) {
				questionWidgetFound = true;
				Question q = (Question) widget;

				// An existing branched question keeps its position, so the position list holds
				// just that one entry.
				widgetPosition.setModel(new DefaultComboBoxModel<>(
						new String[] { "Position " + q.getWidgetPosition() }));

				((QuestionPanel) widgetPanel).getQuestionField().setUserQuestion(
						q.getQuestion());

				ArrayList<String> answers = (ArrayList<String>) q.getAnswers();
				for (int i = 0; i < answers.size(); i++) {
					// The panel may hold fewer answer rows than the stored question; with three
					// saved answers and two fields, one row is appended at i = 2 so every index
					// has a field.
					if (i >= ((QuestionPanel) widgetPanel).getAnswerFields().size()) {
						((QuestionPanel) widgetPanel).appendAnswer(((QuestionPanel) widgetPanel)
								.getNeighboringPages());
					}
					((QuestionPanel) widgetPanel).getAnswerFields().get(i)
							.setUserAnswer(answers.get(i));
				}

				String[] answerPages = new String[q.getBranchPages().size()];
				answerPages = q.getBranchPages().toArray(answerPages);
				((QuestionPanel) widgetPanel)
						.setSelectedNeighboringPages(answerPages);
				break;
			}
		}

		// New branch: offer only the positions the page type has free.
		if (!questionWidgetFound) {
			PageType pageType = page.getPageType();

			Vector<String> widgetPositions = new Vector<String>();
			int numWidgets = 0;

			// Two-type pages count three positions, four-type pages four, any other type one; with
			// a FourType page whose position 2 is filled, the list becomes Position 1, 3, 4.
			if (pageType instanceof TwoType || pageType instanceof TwoFlipType) {
				numWidgets = 3;
			} else if (pageType instanceof FourType) {
				numWidgets = 4;
			} else {
				numWidgets = 1;
			}

			for (int i = 1; i < numWidgets + 1; i++) {
				if (pageType.getWidget(i) == null) {
					widgetPositions.add("Position " + i);
				}
			}

			// If no position is free, the model stays empty after clear(), which triggers the
			// message below.
			if (widgetPositions.size() > 0) {
				widgetPosition.setModel(new DefaultComboBoxModel<>(
						widgetPositions));
			}
		}

		// Either path can leave the model empty; then the dialog is not shown.
		if (widgetPosition.getModel().getSize() < 1) {
			JOptionPane
					.showMessageDialog(
							canvas,
							"No positions are available to setup a question branch widget\nMake sure page contains no widgets & Vignette has at least three pages");
		} else {
			// Centres the dialog on the screen: a 1150-wide dialog on a 1920-wide screen gets x =
			// 960 - 575 = 385.
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			this.setLocation(dim.width / 2 - this.getSize().width / 2, dim.height
					/ 2 - this.getSize().height / 2);
			this.setVisible(true);
		}
	}

	@Override
	protected void clear() {
		// Also empties the position list so a previous page's positions cannot carry over.
		widgetPosition.removeAllItems();
		((QuestionPanel) widgetPanel).clear();
	}

	@Override
	public void initialiseBottomButtonPane() {
		super.initialiseBottomButtonPane();
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Strips the label prefix to recover the number, so "Position 3" gives 3.
				int position = Integer.parseInt(((String) widgetPosition
						.getSelectedItem()).replace("Position ", ""));
				String question = ((QuestionPanel) widgetPanel).getQuestionField()
						.getUserQuestion();
				boolean ismultiSelect = ((QuestionPanel) widgetPanel)
						.isMultiSelected();
				List<String> answers = ((QuestionPanel) widgetPanel)
						.getAnswers();
				String id = branchPage.getTitle();
				String[] branchPages = ((QuestionPanel) widgetPanel)
						.getSelectedNeighboringPages();

				// The widget takes the branch page's title as its id and goes to the parsed
				// position.
				Widget newWidget = new Question(question, answers,
						Arrays.asList(branchPages), position, id, true,
						ismultiSelect, false);
				newWidget.setPlaceHolder(false);
				branchPage.addWidget(position, newWidget);

				// The page is handed to the canvas only after the widget is added, so the canvas
				// sees the finished branch.
				canvas.endBranchProcess(branchPage);
				((JDialog) ((JButton) event.getSource()).getRootPane()
						.getParent()).dispose();
			}
		});

		// Cancel closes the dialog without touching the page.
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				((JDialog) ((JButton) event.getSource()).getRootPane()
						.getParent()).dispose();
			}
		});
	}

}
