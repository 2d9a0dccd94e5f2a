/*
 * Shows fixed help text about the answer options dialog in a modeless window centred on the
 * screen. The text sits in a read-only, borderless, transparent text area that wraps at word
 * boundaries, so it reads like a label.
 */
package bravabex.presentation.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JTextArea;

public class AnswerOptionsHelpDialog extends JDialog {
    private String text = "The answer value must match the 'value' text of the input tag.\n\n" +
            "The answer text is what may be displayed if the student selects that answer.\n\n" +
            "Select the 'correct' checkbox to mark an answer correct.\n\n" +
            "Correct answer are marked green and incorrect are marked red.\n\n" +
            "Select no correct answers and no answers will be identified as right or wrong";

    public AnswerOptionsHelpDialog(Frame owner) {
        // Being modeless keeps the answer dialog usable while help is open; a null owner is
        // accepted, and the answer dialog's init passes one.
        super(owner, "Help", Dialog.ModalityType.MODELESS);
        setLayout(new BorderLayout());
        setSize(new Dimension(600, 300));
        setLocationRelativeTo(null);

        JTextArea content = new JTextArea(text);
        content.setEditable(false);
        content.setLineWrap(true);
        content.setBorder(null);
        content.setOpaque(false);
        content.setWrapStyleWord(true);
        add(content, BorderLayout.CENTER);
    }
}
