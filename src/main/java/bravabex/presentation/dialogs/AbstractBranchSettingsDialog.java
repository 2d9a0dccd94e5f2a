package bravabex.presentation.dialogs;

import bravabex.models.Page;
import bravabex.presentation.canvas.VignetteCanvas;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the dialogs that set up a branching widget on a page of the canvas: a widget position
 * chooser at the top, the subclass's panel in contentPanel, and OK and Cancel at the bottom.
 */
public abstract class AbstractBranchSettingsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The page that gets the branching widget.
	 */
	protected Page branchPage;

	protected VignetteCanvas canvas;

	/**
	 * The free widget positions of the page, as "Position N".
	 */
	protected JComboBox<String> widgetPosition;

	protected JPanel contentPanel;

	protected JButton okButton;

	protected JButton cancelButton;

	public AbstractBranchSettingsDialog(VignetteCanvas canvas) {
		this.canvas = canvas;
		getContentPane().setLayout(new BorderLayout());

		JPanel positionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		positionPanel.add(new JLabel("Widget position:"));
		widgetPosition = new JComboBox<String>();
		positionPanel.add(widgetPosition);
		getContentPane().add(positionPanel, BorderLayout.NORTH);

		contentPanel = new JPanel(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Shows the dialog for the given page.
	 */
	public abstract void displayBranchSettings(Page page);

	/**
	 * Empties the dialog before another page is shown.
	 */
	protected abstract void clear();

	/**
	 * Adds the OK and Cancel buttons; subclasses add their listeners.
	 */
	public void initialiseBottomButtonPane() {
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton("OK");
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
		cancelButton = new JButton("Cancel");
		buttonPane.add(cancelButton);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	}
}
