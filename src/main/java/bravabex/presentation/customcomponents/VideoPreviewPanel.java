package bravabex.presentation.customcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public class VideoPreviewPanel extends ImagePanel
{
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 50;
	private static final int HEIGHT = 50;
	private static final Color TRIANGLE_COLOR = new Color(255,255,255,127);

	/**
	 * When an image is present, draws a half-transparent white play triangle centred over it.
	 */
	public void paintComponent(Graphics g)
	{		
		super.paintComponent(g);
		if(image != null)
		{
			g.setColor(TRIANGLE_COLOR);
			
			// The centre comes from the panel bounds, whatever part of the panel is repainted.
			// With a 200×100 panel, x is 75,125,75 and y is 25,50,75.
			Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
			int[] x = new int[]{
					bounds.width/2 - WIDTH/2,
					bounds.width/2 + WIDTH/2,
					bounds.width/2 - WIDTH/2};
			
			int[] y = new int[]{
					bounds.height/2 - HEIGHT/2,
					bounds.height/2,
					bounds.height/2 + HEIGHT/2};
			
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			
			// The outline and the fill are both drawn with the same translucent colour.
			g.drawPolygon(x,y,3);
			g.fillPolygon(x, y, 3);
		}
	}
}
