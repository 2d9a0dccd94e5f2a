package bravabex.presentation.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * @Class Name EnhancedTextHelpDialog
 * @Class Description This Class has Help text that is displayed when certain questions appear on the Enhanced Text
 * 					  wizard. If the user is in trouble answering certain questions, then these help prompts help them know
 * 					  what to do.
 */

public class EnhancedTextHelpDialog extends JDialog {

	/**
	 * Type selects which help text is shown: input field or display field.
	 */
	public enum Type {
		INPUT, DISPLAY
	};
	
	/** Default Text */
	private static String text;
	
	/** Input Text */
	private String input_text = "<html>For an input field, enter an ID in the text box and press the Insert button to insert the selected "
			+ "element at the end of the document."
			+ "<br><br>"
			+ "For radio and checkbox inputs, the Insert button will insert one option into the document. Use "
			+ "the Insert button multiple times to insert multiple options. Each option should have the same ID"
			+ " for one group of radio or checkbox inputs."
			+ "</html>";
	
	/** Display Text */
	private String display_text = "<html>For a display field, choose a field to import data from. Press the Insert button to insert a span "
			+ "element with the correct ID. The ID of the span must be of the format: <br>"
			+ "<pre>imports-from.field-id</pre>"
			+ "where <pre>imports-from</pre> is the exports-from name of the enhanced text you are importing from,"
			+ " and <pre>field-id</pre> is the ID of the input field of the enhanced text you are importing from."
			+ "<br><br>"
			+ "Example:<br>"
			+ "If you have an enhanced text widget on a previous page that exports to <pre>widget1</pre>"
			+ " that contains a field with the ID <pre>input1</pre>"
			+ "to display the user's input into that field on this widget, insert the following into the HTML document: <br><br>"
			+ "<pre>&lt;span id='widget1.input1'&gt;&lt;/span&gt;</pre>"
			+ "</html>";
	
	/**
	 * EnhancedTextHelpDialog constructor where the type of help text is 
	 * sent as a parameter.
	 * @param owner
	 * @param type
	 */
	public EnhancedTextHelpDialog(Frame owner, Type type) {
		// Modeless, so the owner frame stays usable while help is open.
		super(owner, "Help", Dialog.ModalityType.MODELESS);
		// text is static and shared by all instances, so each construction overwrites it. If type
		// is null it keeps the last value shown, or null before any.
		if (type == Type.INPUT)
			text = input_text;
		else if (type == Type.DISPLAY)
			text = display_text;
		setLayout(new BorderLayout());
		setLocationRelativeTo(null);

		JLabel content = new JLabel(text);
		content.setBorder(null);
		content.setOpaque(false);
		content.setBorder(new EmptyBorder(5, 5, 5, 5));
		// The size is the label's preferred size plus 100 pixels of height. For example, 400x300
		// becomes 400x400.
		Dimension size = content.getPreferredSize();
		size.height += 100;
		setSize(size);
		add(content, BorderLayout.CENTER);
	}
}
