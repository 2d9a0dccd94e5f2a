package bravabex.presentation.customcomponents;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel that draws the image it is given, scaled to fit inside its insets and centred.
 */
public class ImagePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * The image drawn, or null for none.
	 */
	protected Image image;

	public void setImage(Image image)
	{
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if(image == null)
		{
			return;
		}
		int imageWidth = image.getWidth(this);
		int imageHeight = image.getHeight(this);
		if(imageWidth <= 0 || imageHeight <= 0)
		{
			return;
		}
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		double scale = Math.min((double) width / imageWidth, (double) height / imageHeight);
		int w = (int) (imageWidth * scale);
		int h = (int) (imageHeight * scale);
		g.drawImage(image, insets.left + (width - w) / 2, insets.top + (height - h) / 2, w, h, this);
	}
}
