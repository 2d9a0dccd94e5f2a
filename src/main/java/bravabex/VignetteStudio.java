package bravabex;

import bravabex.util.JavaVersion;
import bravabex.util.OsDetection;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class VignetteStudio {

	public static void main(String[] args) {

		try {
			JavaVersion.checkVersion();
			// These properties are set before getInstance builds the window, because Swing reads
			// them when its first components are created.
			if (OsDetection.isMac()) {
				//set system properties and system look and feel when on mac
				System.setProperty("apple.laf.useScreenMenuBar", "true");			//allows native menu bar on mac
				System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Vignette Studio");	//allows vignette studio to show up on mac menu bar
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} else {
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			}
			Application.getInstance().launch();
		} catch (Exception e) {
			// Any startup failure shows only this generic message; the trace goes to stderr, which
			// may already point at the log file.
			JOptionPane.showMessageDialog(null, "This program was unable to start. Please try again!");
			e.printStackTrace();
		}
	}
}
