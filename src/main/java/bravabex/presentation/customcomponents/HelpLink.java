package bravabex.presentation.customcomponents;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A "?" link that shows the help dialog it is given when clicked.
 */
public class HelpLink extends JLabel
{
	private static final long serialVersionUID = 1L;

	public HelpLink(final JDialog dialog)
	{
		super("<html><a href=\"\">?</a></html>");
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				dialog.setVisible(true);
			}
		});
	}
}
