package bravabex.models;

import com.google.gson.annotations.Expose;

import bravabex.models.widgets.Question;
import bravabex.models.widgets.Widget;

import java.io.Serializable;
import java.util.ArrayList;

public class VignetteBuilderImpl implements VignetteBuilder, Serializable {

	private static final long serialVersionUID = 3861650018723343623L;

	@Expose
	public static int TOP_LEFT = 1;
	@Expose
	public static int TOP_RIGHT = 2;
	@Expose
	public static int BOTTOM_LEFT = 3;
	@Expose
	public static int BOTTOM_RIGHT = 4;
	/**
	 * BOTTOM has the same value as BOTTOM_LEFT, so comparing against 3 cannot tell the two apart.
	 */
	@Expose
	public static int BOTTOM = 3;

	@Expose
	private Vignette vignette;

	public VignetteBuilderImpl() {
		vignette = new Vignette();
	}

	/**
	 * 
	 * 
	 * @param vBuilder
	 *            builder whose vignette is copied and then built upon
	 */
	public VignetteBuilderImpl(VignetteBuilder vBuilder) {
		// The builder works on a copy made by Vignette's copy constructor. Later changes to pages
		// through this builder do not replace entries in the source vignette's map.
		this.vignette = new Vignette(vBuilder.getVignette());
	}

	public VignetteBuilderImpl(Vignette vignette) {
		this.vignette = new Vignette(vignette);
	}

	@Override
	public void addPage(Page page) {
		// The page is stored under its title, so a page with the same title is replaced.
		vignette.addPage(page.getTitle(), page, page.isHead());
	}

	@Override
	public void updatePage(Page page, int updateAttribute) {
		vignette.updatePage(page, updateAttribute);
	}

	@Override
	public void addPlainPage(String id, boolean isHead) {
		PageType pt = new PlainType();
		Page page = new Page(pt);
		page.setTitle(id);
		page.setHead(isHead);
		vignette.addPage(id, page, isHead);
	}

	/*
	 * @param id - page id to add question to
	 * 
	 * @param position - position on page to put question
	 * 
	 * @param question - question text
	 * 
	 * @param answers - possible answer labels
	 * 
	 * @param answerPages - pages the answers lead to
	 * 
	 * @param isBranch - is this a branching question
	 * 
	 * @param isMultiSelect - can several answers be selected
	 * 
	 * @param isHorizontalQue - are the answers laid out horizontally
	 */
	public void addQuestionBranch(String id, int position, String question, ArrayList<String> answers,
			ArrayList<String> answerPages, boolean isBranch, boolean isMultiSelect, boolean isHorizontalQue) {
		// A page with this id must already exist. position is given both to addWidget and to the
		// Question itself.
		vignette.getPage(id).addWidget(position, new Question(question, answers, answerPages, position, id, isBranch, isMultiSelect, isHorizontalQue));
	}

	@Override
	public void addTypeFourPage(String id, boolean isHead) {
		PageType pt = new FourType();
		Page page = new Page(pt);
		page.setTitle(id);
		page.setHead(isHead);
		vignette.addPage(id, page, isHead);
	}

	@Override
	public void addTypeTwoPage(String id, boolean isHead) {
		PageType pt = new TwoType();
		Page page = new Page(pt);
		page.setTitle(id);
		page.setHead(isHead);
		vignette.addPage(id, page, isHead);
	}

	@Override
	public void addTypeTwoFlipPage(String id, boolean isHead) {
		PageType pt = new TwoFlipType();
		Page page = new Page(pt);
		page.setTitle(id);
		page.setHead(isHead);
		vignette.addPage(id, page, isHead);
	}

	@Override
	public Vignette getVignette() {
		return vignette;
	}

	@Override
	public void renamePage(String oldID, String newId) {
		vignette.renamePage(oldID, newId);
	}

	@Override
	public void addWidgetToPage(Widget w, String pageID, int position) {
		vignette.getPage(pageID).addWidget(position, w);
	}

	@Override
	public void deleteWidgetFromPage(String pageID, int position) {
		vignette.getPage(pageID).deleteWidget(position);
	}
}
