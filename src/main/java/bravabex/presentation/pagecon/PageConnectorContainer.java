package bravabex.presentation.pagecon;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel that draws its page connectors over its children. The connectors are not added as
 * components; each paints its own line from its pages' bounds.
 */
public class PageConnectorContainer extends JPanel {

	private static final long serialVersionUID = 1L;

	protected List<PageConnector> connectors = new ArrayList<PageConnector>();

	public void setConnectors(List<PageConnector> connectors) {
		this.connectors = connectors;
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		for (PageConnector connector : connectors) {
			connector.paint(g);
		}
	}
}
