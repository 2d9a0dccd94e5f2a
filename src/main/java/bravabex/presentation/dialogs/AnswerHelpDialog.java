/*
 * Shows a modeless help window whose only content is fixed, read-only instructions for entering
 * answer options and marking the correct ones.
 */
package bravabex.presentation.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JTextArea;

/** This class handles displaying the help dialog window 
 * 
 */
public class AnswerHelpDialog extends JDialog{
	private String text = "Enter your answer option in the text field. \n\nIf the answer should be identified as correct, click the checkbox to the left.\n\nIf you do not wish to identify any answers as right/wrong, do not select any of the checkboxes.";
		
	/** Constructor for help dialog window */
	public AnswerHelpDialog(Frame owner) {
		// Modeless, so the owner window stays usable while help is open.
		super(owner,"Help",Dialog.ModalityType.MODELESS);
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(600,300));
		// Passing null centers the dialog on the screen, not over the owner.
		this.setLocationRelativeTo(null);
		//stick a JTextArea into window	
		JTextArea content = new JTextArea(text);
		content.setEditable(false);
		content.setLineWrap(true);		
		content.setBorder(null);
		// With no border and no opaque background, the text area reads like a plain label on the
		// dialog.
		content.setOpaque(false);
		content.setWrapStyleWord(true);
		this.add(content,BorderLayout.CENTER);
	}
}
