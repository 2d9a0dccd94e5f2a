/*
 * Moves focus away from the given component on Tab, backward if any modifier is held, and consumes
 * the key so the component does not handle it.
 */
package bravabex.presentation.customcomponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

public class TabKeyListener extends KeyAdapter 
{
	private JComponent field;
	
	public TabKeyListener(JComponent field)
	{
		this.field = field;
	}
	
	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_TAB) 
		{
		    if (e.getModifiers() > 0) 
		    {
		    	field.transferFocusBackward();
		    } 
		    else 
		    {
		    	field.transferFocus();
		    }
		    e.consume();
		}
	}
}
