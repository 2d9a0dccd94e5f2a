package bravabex.presentation.canvas;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Makes components draggable with the left mouse button inside their parent, and reports each
 * move to its OnDragListener.
 */
public class Dragging extends MouseAdapter {

	/**
	 * Told of each move of a dragged component.
	 */
	public interface OnDragListener {
		void onDrag(Component c, MouseEvent e);
	}

	private OnDragListener listener;

	private int grabX;
	private int grabY;

	public void setOnDragListener(OnDragListener listener) {
		this.listener = listener;
	}

	public void registerComponent(JComponent c) {
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		grabX = e.getX();
		grabY = e.getY();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		Component c = e.getComponent();
		c.setLocation(Math.max(0, c.getX() + e.getX() - grabX), Math.max(0, c.getY() + e.getY() - grabY));
		if (listener != null) {
			listener.onDrag(c, e);
		}
	}
}
