/*
 * Shows a modeless, read-only help window listing the backslash tokens a certificate's HTML may
 * contain; constructing the dialog is enough to display it.
 */
package bravabex.presentation.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JTextArea;

public class CertificateHelpDialog extends JDialog{
	/**
	 * Blank lines between entries keep each token's description apart once the text area wraps.
	 */
	private String text = "\n" +
			"\\hours: Include this in the html doc and it will be replaced with the hours the user spent on the vignette.\n"+"\n" +
			"\\minutes: Include this in the html doc and it will be replaced with the minutes the user spent on the vignette.\n"+"\n" +
			"\\seconds: Include this in the html doc and it will be replaced with the seconds the user spent on the vignette.\n"+"\n" +
			"\\milliseconds: Include this in the html doc and it will be replaced with the milliseconds the user spent on the vignette.\n"+"\n" +
			"\\startTime: Include this in the html doc and it will be replaced with the time the user left the login page.\n"+"\n" +
			"\\endTime: Include this in the html doc and it will be replaced with the time the user arrived on the certificate page.\n"+"\n" +
			"\\date: Include this in the html doc and it will be replaced with the date that the vignette was finished.\n"+"\n" +
			"\\[label from login widget]: Type the label from the previous login widget with a \\ in front and it will be replaced with the user value from the login.";
	
	public CertificateHelpDialog (Frame owner){
		// Modeless, so the owner frame stays usable while help is open.
		super(owner, "Help", Dialog.ModalityType.MODELESS);
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(600, 400));
		// A null reference centres the window on the screen rather than over the owner.
		this.setLocationRelativeTo(null);

		JTextArea content = new JTextArea(text);
		content.setEditable(false);
		content.setLineWrap(true);
		content.setBorder(null);
		// Without opacity or border, the text area reads as a label rather than an input field.
		content.setOpaque(false);			
		content.setWrapStyleWord(true);
		
		
		this.add(content, BorderLayout.CENTER);
		
		// Called last so the window appears already sized and filled.
		this.setVisible(true);
	}
}
