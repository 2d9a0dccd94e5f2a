package bravabex.presentation.customcomponents;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Tells a single click from a double click: a click is reported as single only once the
 * desktop's double-click interval has passed without a second one.
 */
public abstract class DoubleClickListener extends MouseAdapter
{
	private Timer timer;
	private MouseEvent lastEvent;

	public DoubleClickListener()
	{
		Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		timer = new Timer(interval instanceof Integer ? (Integer) interval : 400, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				singleClick(lastEvent);
			}
		});
		timer.setRepeats(false);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if(e.getClickCount() == 2)
		{
			timer.stop();
			doubleClick(e);
		}
		else if(e.getClickCount() == 1)
		{
			lastEvent = e;
			timer.restart();
		}
	}

	public abstract void singleClick(MouseEvent e);

	public abstract void doubleClick(MouseEvent e);
}
