package bravabex.presentation.dialogs;

import bravabex.presentation.canvas.VignetteCanvas;

/**
 * @Class Name NewPageDialog
 * @Class Description This class displays a dialog window for the users to create a new page on the canvas.
 */

public class NewPageDialog extends AbstractPageDialog {


	/**
	 * showPageDialog is a method which displays the dialog for creating a new page.
	 * @param canvas
	 * @param isPageHeadSet
	 */
	public void showPageDialog(VignetteCanvas canvas, boolean isPageHeadSet) {
		// The base call runs first; the dialog is then created from pageOptions with no initial
		// selection set, unlike the edit dialog.
		super.showPageDialog(canvas, isPageHeadSet);
		frame = pageOptions.createDialog(canvas, "Create new page");
		frame.setVisible(true);
	}
	
}
