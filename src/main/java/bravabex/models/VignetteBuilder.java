package bravabex.models;

import bravabex.models.widgets.Widget;

import java.io.Serializable;

/**
 * 
 * This is the main interface that enables all of the tools to be accessed to
 * build a vignette. This enables building of all aspects of a vignette,
 * including adding and updating pages, widgets, etc.
 */
public interface VignetteBuilder extends Serializable {

	public void renamePage(String oldID, String newId);

	/**
	 * id becomes both the page title and its key. When isHead is true, the page is also made the
	 * vignette's head page.
	 */
	public void addPlainPage(String id, boolean isHead);

	public void addPage(Page p);

	public void addTypeFourPage(String id, boolean isHead);

	public void addTypeTwoPage(String id, boolean isHead);

	public void addTypeTwoFlipPage(String id, boolean isHead);

	public Vignette getVignette();

	public void addWidgetToPage(Widget w, String pageID, int position);

	public void deleteWidgetFromPage(String pageID, int position);

	/**
	 * updateAttribute selects which attribute of page is applied to the stored page that has the
	 * same title.
	 */
	public void updatePage(Page page, int updateAttribute);

}
