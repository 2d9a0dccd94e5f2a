/*
 * Shows fixed help text on writing the branch equation in a modeless window centred on the screen.
 * The text area is read-only, borderless and transparent so it reads like a label, and it wraps at
 * word boundaries.
 */
package bravabex.presentation.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JTextArea;

public class BranchEquationHelpDialog extends JDialog {

    /**
     * Shown exactly as written: the \n escapes give its line breaks, and word wrapping splits the
     * longer sentences to fit the 600-pixel width.
     */
    private String text = "The equation to determine which branch " +
            "to proceed to.\n" +
            "Sliders are referenced by 'slider_n', ex. 'slider_0' " +
            "is the first slider added. \n" +
            "Ex: (slider-0) + (slider-1) ---- Returns the value from the" +
            " first slider plus the value of the second slider.\n" +
            "The value of the slider is an " +
            "integer from the 'Snap to' list\n" +
            "Equation must return a value " +
            "between 0 and the number of branches inclusive.";

    public BranchEquationHelpDialog(Frame owner) {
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
