/*
 * A modeless help window with fixed text about slider snap intervals, which are entered as
 * comma-separated values inside the range.
 */
package bravabex.presentation.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JTextArea;

public class SnapToHelpDialog extends JDialog
{
	private String text = "Intervals to snap to. Ex. (2,4,6,8..) would make the slider"
			+ " jump to nearest value divisible by 2" + " \n\n"
			+ "Values may not exceed range. \n\n"
			+ "Enter these as comma-separated values (e.g. 1,2,3,4).";

	public SnapToHelpDialog(Frame owner)
	{
		super(owner, "Help", Dialog.ModalityType.MODELESS);
		setLayout(new BorderLayout());
		setSize(new Dimension(600, 300));
		// A null argument centers the dialog on the screen, not on its owner.
		setLocationRelativeTo(null);

		JTextArea content = new JTextArea(text);
		content.setEditable(false);
		content.setLineWrap(true);
		content.setBorder(null);
		// Read-only, borderless and transparent, so the text reads as a wrapping label.
		content.setOpaque(false);
		content.setWrapStyleWord(true);

		this.add(content, BorderLayout.CENTER);
	}
}
