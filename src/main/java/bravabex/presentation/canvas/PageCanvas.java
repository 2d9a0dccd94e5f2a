/*
 * Base page layout holding the slot array that each subclass sizes; getPanel returns null for a
 * slot not yet set.
 */
package bravabex.presentation.canvas;

import javax.swing.JPanel;

public abstract class PageCanvas extends JPanel {

	private static final long serialVersionUID = 2197231296712023530L;
	protected JPanel[] panels;
	
	public JPanel getPanel(int aPosition){
		return panels[aPosition];
	}
}
