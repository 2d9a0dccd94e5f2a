package bravabex.presentation.customcomponents;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import net.atlanticbb.tantlinger.shef.HTMLEditorPane;

/**
 * Extension of HTMLEditorPane
 * 
 * This class allows additional functionalities to be added to the pre-existing
 * HTMLEditorPane class
 * 
 */

public class customHTMLEditorPane extends HTMLEditorPane {

	/**
	 * Default serial ID
	 */
	private static final long serialVersionUID = 1L;

	// essentials
	// objects that are taken from the super class of this class
	private JEditorPane editorPane;
	private JTabbedPane tabbedPane;

	/**
	 * initializes the running instance with all the necessary objects
	 */
	public customHTMLEditorPane() {
		// Both search the component tree the superclass has already built. Each field is null if
		// its search finds nothing.
		editorPane = getEditorPane(this);
		tabbedPane = getTabbedPane(this);
	}

	/**
	 * 
	 * Method used to insert text at the position of the Caret
	 * 
	 * @param html
	 *            html text to insert at caret position.
	 */
	public void insertHtmlAtCaret(String html) {
		int originalPos = editorPane.getCaret().getDot();
		// if user is in design mode instead of html edit mode
		if (tabbedPane.getSelectedIndex() != 1) {
			JOptionPane
					.showMessageDialog(null,
							"Text can only be inserted while in HTML edit mode!");
			return;
		}

		// A caret at or past the end of the text appends the html. Otherwise the html is inserted
		// at the caret and the caret moves past it; for example, caret 10 plus 6 characters gives
		// caret 16.
		if (editorPane.getCaret().getDot() < getText().length()) {
			// modify the text in html edit mode.
			StringBuilder stringBuilder = new StringBuilder(getText());
			setText(stringBuilder.insert(originalPos, html).toString());
			try {
				// An out-of-range position is ignored, and the caret stays where setText left it.
				setCaretPosition(originalPos + html.length());
			} catch (IllegalArgumentException e) {
				// do nothing
			}
		} else {
			// else append to the end
			setText(new StringBuilder(String.valueOf(getText())).append(html).toString());
		}
	}

	/**
	 * 
	 * looks for editor pane in code mode
	 * 
	 * @param c
	 *            master container.
	 * @return JEditorPane
	 */
	private JEditorPane getEditorPane(Container c) // Get the code editor (the
													// second JEditorPane found)
	{
		// Breadth-first search. The first JEditorPane found is skipped, and its children are not
		// searched; the second one found is returned.
		List<Container> containers = new ArrayList<Container>();
		containers.add(c);

		int i = 0;

		while (!containers.isEmpty()) {
			Container cont = containers.remove(0);
			for (Component com : cont.getComponents()) {
				if (com instanceof JEditorPane && i == 0) {
					i = i + 1;
				} else {
					if (com instanceof JEditorPane && i == 1) {
						return (JEditorPane) com;
					}
					if (com instanceof Container) {
						containers.add((Container) com);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * looks for the JTabbed Pane in the super HTMLEditorPane class
	 * 
	 * @param c
	 *            master container
	 * @return JTabbedPane object
	 */
	private JTabbedPane getTabbedPane(Container c) {
		// Breadth-first, so the JTabbedPane nearest the top of the tree is returned.
		List<Container> containers = new ArrayList<Container>();
		containers.add(c);

		while (!containers.isEmpty()) {
			Container cont = containers.remove(0);
			for (Component com : cont.getComponents()) {
				if (com instanceof JTabbedPane) {
					return (JTabbedPane) com;
				}
				if (com instanceof Container) {
					containers.add((Container) com);
				}
			}
		}
		return null;
	}
}
