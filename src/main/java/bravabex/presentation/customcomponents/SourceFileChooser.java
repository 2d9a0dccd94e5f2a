package bravabex.presentation.customcomponents;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * A configured JFileChooser.
 * Implements a common configuration for a JFileChooser.
 */
public class SourceFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;
	
	public SourceFileChooser() {
		// "." resolves against the process working directory, so the starting folder depends on
		// where the program was launched.
		this.setCurrentDirectory(new File("."));
	}
}
