/*
 * Stand-in for SHEF's HTMLEditorPane, which no package registry serves. It is not SHEF: it holds
 * only what Vignette Studio's customHTMLEditorPane calls, a tabbed pane with a WYSIWYG editor
 * (tab 0) and an HTML source editor (tab 1), the source text being the editor's text.
 */
package net.atlanticbb.tantlinger.shef;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class HTMLEditorPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int SOURCE_TAB = 1;

	private final JTabbedPane tabs = new JTabbedPane();
	private final JEditorPane wysiwyg = new JEditorPane("text/html", "");
	private final JEditorPane source = new JEditorPane("text/plain", "");

	/**
	 * What the WYSIWYG editor held right after the source was last shown in it, to tell whether
	 * the user has edited it since.
	 */
	private String rendered = wysiwyg.getText();

	public HTMLEditorPane() {
		super(new BorderLayout());
		tabs.addTab("Edit", new JScrollPane(wysiwyg));
		tabs.addTab("HTML", new JScrollPane(source));
		tabs.addChangeListener(e -> {
			if (tabs.getSelectedIndex() == SOURCE_TAB) {
				takeWysiwygEdits();
			} else {
				render();
			}
		});
		add(tabs, BorderLayout.CENTER);
	}

	private void takeWysiwygEdits() {
		String html = wysiwyg.getText();
		if (!html.equals(rendered)) {
			source.setText(bodyOf(html));
			rendered = html;
		}
	}

	/**
	 * The WYSIWYG editor's document without the html, head and body tags it wraps around it.
	 */
	private static String bodyOf(String html) {
		int body = html.indexOf("<body");
		int end = html.lastIndexOf("</body>");
		return body < 0 || end < 0 ? html : html.substring(html.indexOf('>', body) + 1, end).trim();
	}

	private void render() {
		wysiwyg.setText(source.getText());
		rendered = wysiwyg.getText();
	}

	/**
	 * @return the HTML source, with any edits made in the WYSIWYG tab
	 */
	public String getText() {
		if (tabs.getSelectedIndex() != SOURCE_TAB) {
			takeWysiwygEdits();
		}
		return source.getText();
	}

	public void setText(String text) {
		source.setText(text);
		render();
	}

	/**
	 * Moves the caret of the HTML source editor.
	 */
	public void setCaretPosition(int position) {
		source.setCaretPosition(position);
	}
}
