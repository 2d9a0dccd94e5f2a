/*
 * Single-column layout with one slot, so the one panel fills the whole canvas.
 */
package bravabex.presentation.canvas;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class PlainPageCanvas extends PageCanvas {

	private static final long serialVersionUID = 6298803510206534463L;
	
	public PlainPageCanvas(){
		this.setLayout(new GridLayout(0, 1, 0, 0));
		panels = new JPanel[1];
	}
	
	/**
	 * Calling this again adds another child, while the slot keeps only the newest panel.
	 */
	public void setPanelOne(JPanel panel){
		super.panels[0] = panel;
		this.add(super.panels[0]);
	}
}
