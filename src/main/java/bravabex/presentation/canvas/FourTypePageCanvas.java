/*
 * Lays out four panels in a 2x2 grid with 10-pixel gaps, one slot each.
 */
package bravabex.presentation.canvas;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class FourTypePageCanvas extends PageCanvas {

	private static final long serialVersionUID = 4339377693800758274L;

	public FourTypePageCanvas(){
		this.setLayout(new GridLayout(2,2, 10, 10));
		panels = new JPanel[4];
	}
	
	/**
	 * GridLayout places children in the order they are added, so grid position follows call order,
	 * not the slot number.
	 */
	public void setPanelOne(JPanel panel) {
		panels[0] = panel;
		this.add(panels[0]);
	}
	
	public void setPanelTwo(JPanel panel) {
		panels[1] = panel;
		this.add(panels[1]);
	}
	
	public void setPanelThree(JPanel panel) {
		panels[2] = panel;
		this.add(panels[2]);
	}
	
	public void setPanelFour(JPanel panel) {
		panels[3] = panel;
		this.add(panels[3]);
	}
}
