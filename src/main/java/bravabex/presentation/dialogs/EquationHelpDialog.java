package bravabex.presentation.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * @Class Name EquationHelpDialog
 * @Class Description This Class has Help text that is displayed when certain questions appear. If the user is in
 * 					  trouble, then these help prompts help them know what to do.
 */
public class EquationHelpDialog extends JDialog {

	/** Help Dialog Text */
	private String text = "<html>Equation Variables: <br><br><code>x</code>: X location of point from analysis.<br><br><code>y</code>: Y location of point from analysis.<br><br><code>frame</code>: Frame of analysis that the data is from.<br><br><code>time</code>: Time of the frame that the data is from.<br><br><code>red</code>: Amount of red in the pixels that the user clicked (out of 255).<br><br><code>green</code>: Amount of green in the pixels that the user clicked (out of 255).<br><br><code>blue</code>: Amount of blue in the pixels that the user clicked (out of 255).<br><br><code>xvals</code>: Access the x-coordinate of any frame using square brackets; e.g. xvals[0] is the x-coordinate of the first frame.<br><br><code>yvals</code>: Access the y-coordinate of any frame using square brackets; e.g. yvals[0] is the y-coordinate of the first frame.<br><br>(Note: indicies in square brackets for xvals and yvals are 0-based,  meaning 0 is the first frame, 1 is the second frame, etc.)<br><br><code>x1</code>, <code>y1</code>, <code>x2</code>, <code>y2</code>: x and y values from first and second objects for a multitracker</html>";
	
	/**
	 * EquationHelpDialog constructor method
	 * @param owner
	 */
	public EquationHelpDialog(Frame owner) {
		// Modeless, so the owner frame stays usable while help is open.
		super(owner, "Help", Dialog.ModalityType.MODELESS);
		setLayout(new BorderLayout());
		// The fixed 800x400 size is set before setLocationRelativeTo, so centring uses this size.
		setSize(new Dimension(800, 400));
		setLocationRelativeTo(null);

		// Because the string starts with <html>, JLabel renders it as HTML, with line breaks and
		// code tags.
		JLabel content = new JLabel(text);
		content.setBorder(null);
		content.setOpaque(false);
		add(content, BorderLayout.CENTER);
	}

}
