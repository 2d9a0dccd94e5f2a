package bravabex.presentation.dialogs;

import bravabex.presentation.canvas.VignetteCanvas;
import bravabex.presentation.views.VignetteViewPage;

/**
 * @Class Name EditPageDialog
 * @Class Description This class is specific to editing a page which contains its own dialog window.
 */
public class EditPageDialog extends AbstractPageDialog {

	/** VignetteViewPage, page */
	private VignetteViewPage page;
	
	 /**
	  * EditPageDialog constructor method to initialize the page
	  * @param aPage
	  */
	public EditPageDialog(VignetteViewPage aPage) {
		page = aPage;
	}
	
	/**
	 * method showPageDialog to display the dialog window with the page properties which can
	 * later be edited
	 * @param canvas
	 * @param isPageHeadSet
	 */
	public void showPageDialog(VignetteCanvas canvas, boolean isPageHeadSet) {
		super.showPageDialog(canvas, isPageHeadSet);
		// The head-page box is editable only for the current head page, or when no head exists
		// yet. Editing any other page while a head is set leaves it locked.
		boolean enabled = page.isHeadPage() || !isPageHeadSet;
		firstPageCheckbox.setEnabled(enabled);
		firstPageCheckbox.setSelected(page.isHeadPage());
		// The checkbox state and initial value are set after the base call and before
		// createDialog, so the new dialog shows them.
		pageOptions.setInitialSelectionValue(page.getPageID());
		frame = pageOptions.createDialog(canvas, "Edit " + page.getPageID() + " page");
		frame.setVisible(true);
	}
	
}
