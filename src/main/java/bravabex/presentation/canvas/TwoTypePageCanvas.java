/*
 * Splits the canvas into two rows with 10-pixel gaps: panels one and two sit side by side on top,
 * and panel three fills the bottom row alone.
 */
package bravabex.presentation.canvas;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class TwoTypePageCanvas extends PageCanvas {

	private static final long serialVersionUID = 2371120133920850936L;
	JPanel bottomPane;
	JPanel topPane;
	
	public TwoTypePageCanvas(){
		this.setLayout(new GridLayout(2,0, 10, 10));
		bottomPane = new JPanel(new GridLayout(0, 1, 10, 10));
		topPane = new JPanel(new GridLayout(0, 2, 10, 10));
		this.add(topPane);
		this.add(bottomPane);
		panels = new JPanel[3];
	}
	
	public void setPanelOne(JPanel panel) {
		panels[0] = panel;
		topPane.add(panels[0]);
	}
	
	/**
	 * The top row has two columns, filled in the order panels one and two are set.
	 */
	public void setPanelTwo(JPanel panel) {
		panels[1] = panel;
		topPane.add(panels[1]);
	}
	
	public void setPanelThree(JPanel panel) {
		panels[2] = panel;
		bottomPane.add(panels[2]);
	}
}
