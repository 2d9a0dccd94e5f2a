/*
 * Drives the studio through its real menu bar as a user would. Each test starts the application
 * with StudioDriver, clicks menu items by their text and answers dialogs by their title. It then
 * checks the results in BusinessLogic or in the files written under a JUnit temporary folder. The
 * helpers keep the order the event thread needs: click queues doClick, then waits on an empty
 * invokeAndWait. The wait returns once the click has run or its modal dialog is showing. The tests
 * cover saving and reopening, undo and redo, recent files, preferences, the preview server, the
 * settings and the style editor.
 */
package bravabex.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static bravabex.presentation.views.StudioDriver.choose;
import static bravabex.presentation.views.StudioDriver.find;

import bravabex.Application;
import bravabex.bll.BusinessLogic;
import bravabex.bll.CSSEditor;
import bravabex.models.Page;
import bravabex.models.PlainType;
import bravabex.presentation.pageuievents.PageUIEvent;
import bravabex.presentation.views.StudioDriver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.css.sac.CSSParseException;

/**
 * The main menu, driven as a user would in the window that Application builds.
 */
class MenuBarTest {

	/**
	 * Static so the static helpers can reach them; startWithANewVignette sets them again before
	 * each test.
	 */
	private static Application app;
	private static BusinessLogic logic;
	private static JFrame frame;

	/**
	 * A new folder for each test, used for every file chooser answer and scratch file.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void startWithANewVignette() throws Exception {
		app = StudioDriver.start();
		logic = app.getApplicationLogic();
		frame = (JFrame) app.getGui().getFrame();
	}

	@Test
	void theWindowStartsWithItsTabsAndMenu() {
		assertTrue(frame.isShowing());
		JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class, t -> true);
		// Joins the first three tab titles with spaces, so they must read "Vignette Page Widget"
		// in that order.
		assertEquals("Vignette Page Widget", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
		assertEquals(4, frame.getJMenuBar().getMenuCount());
	}

	@Test
	void saveAsThenOpenRecentBringsTheVignetteBack() throws Exception {
		addPage("Intro");
		saveAs("My Vig");
		String saved = logic.getVignetteDirectory();
		File project = new File(saved, "My_Vig.vignette");
		assertTrue(project.isFile());
		assertFalse(logic.isVignetteChanged());

		click("Open...");
		// An empty file is chosen as a broken project. After its error is answered with OK, the
		// vignette saved before must still be the open one.
		choose(Files.createFile(dir.resolve("broken.vignette")).toFile());
		StudioDriver.answer("OK");
		assertEquals(saved, logic.getVignetteDirectory());

		click("Open...");
		choose(project);
		assertFalse(logic.isVignetteChanged());
		// After opening, Undo must leave the opened vignette's Intro page in place.
		click("Undo");
		assertEquals("Intro", logic.getVignette().getPages().get(0).getTitle());
		click("New");
		assertEquals(0, logic.getVignette().getPages().size());

		// The recent files submenu lists the saved project by its file name. Choosing it must
		// reopen the vignette that New had emptied.
		click("My_Vig.vignette");
		assertEquals("My Vig", logic.getVignette().getTitle());
		assertEquals("Intro", logic.getVignette().getPages().get(0).getTitle());

		// Clearing the recent files must disable Open Recent; the limit stays at 5.
		preferences(true, 5);
		assertFalse(item("Open Recent").isEnabled());
	}

	@Test
	void undoRemovesAnAddedPageAndRedoRestoresIt() throws Exception {
		addPage("Intro");
		assertTrue(item("Undo").isEnabled());
		StudioDriver.openPage("Intro");
		// Index 1 is the Page tab, and opening a page switches to it.
		assertEquals(1, StudioDriver.tabs().getSelectedIndex());

		// The first Undo must bring back tab 0 and the second must remove the page, so opening the
		// page counts as an undo step of its own.
		click("Undo");
		assertEquals(0, StudioDriver.tabs().getSelectedIndex());
		click("Undo");
		assertEquals(0, logic.getVignette().getPages().size());
		assertTrue(item("Redo").isEnabled());

		click("Redo");
		assertEquals("Intro", logic.getVignette().getPages().get(0).getTitle());
	}

	@Test
	void undoKeepsASavedVignetteSavedAndANewEditEndsRedo() throws Exception {
		addPage("Intro");
		saveAs("Undone");
		addPage("C");
		click("Undo");
		// Undoing an edit made after saving must not turn the saved vignette back into a new one.
		assertTrue(logic.isExistingVignette());

		// A new edit after Undo drops the redo step, so the Redo below brings nothing back and C
		// stays gone.
		addPage("D");
		click("Redo");
		assertEquals(Set.of("Intro", "D"),
				logic.getVignette().getPages().stream().map(Page::getTitle).collect(Collectors.toSet()));
	}

	@Test
	void undoAfterRenamingTheFirstPageStillSaves() throws Exception {
		addPage("Intro");
		addPage("End");
		// Renames Intro to Start through the same event the page view sends. Undo restores the
		// name, so the saved index must still refer to Intro.json.
		SwingUtilities.invokeAndWait(() -> app.getGui().handlePageUIEvent(
				new PageUIEvent(frame, PageUIEvent.UPDATE_TITLE, "Intro", "Start")));
		click("Undo");
		saveAs("Undone");
		assertTrue(read("v/index.json").contains("Intro.json"));
	}

	@Test
	void aLowerRecentFilesLimitKeepsTheNewestEvenAfterClear() throws Exception {
		File a = dir.resolve("a.vignette").toFile();
		File b = dir.resolve("b.vignette").toFile();
		File c = dir.resolve("c.vignette").toFile();
		logic.saveNumRecentFiles(5);
		logic.saveRecentFiles(new ArrayDeque<File>(List.of(a, b, c)));
		// With limit 5 and the list a, b, c, lowering the limit to 2 without clearing keeps the
		// newest two, b and c, in that order.
		preferences(false, 2);
		assertEquals(List.of(b, c), List.copyOf(logic.loadRecentFiles()));

		// Clearing and then setting limit 1 leaves the list empty, which must disable Open Recent.
		preferences(true, 1);
		assertFalse(item("Open Recent").isEnabled());
	}

	@Test
	void theServerDialogStartsAndStopsThePreview() throws Exception {
		addPage("Intro");
		saveAs("Served");

		// A port found free just now, so the server does not clash with one already in use.
		int port = freePort();
		JDialog server = startServer(port, "Start without saving");
		URL index = new URL(logic.getPreviewURL(), "index.json");
		assertEquals("http://127.0.0.1:" + port + "/v/index.json", index.toString());
		try (InputStream in = index.openStream()) {
			// The served index must carry the saved title under data.title, which shows that the
			// saved folder is the one being served.
			assertEquals("Served", JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("data").get("title").getAsString());
		}

		SwingUtilities.invokeAndWait(() -> {
			find(server, AbstractButton.class, b -> "Stop".equals(b.getText())).doClick();
			server.dispose();
		});
		// After Stop nothing listens on the port, so opening the stream must throw.
		assertThrows(IOException.class, () -> index.openStream().close());
	}

	@Test
	void aSaveThatFailsDoesNotStartTheServer() throws Exception {
		addPage("Intro");
		saveAs("Unsaved");
		// a text widget dropped on the page but never filled in cannot be saved
		StudioDriver.openPage("Intro");
		StudioDriver.drop(StudioDriver.slot(1), "text");

		int port = freePort();
		// "Save and start" saves first. With the unfilled text widget the save fails, and then
		// nothing may listen on the port.
		JDialog server = startServer(port, "Save and start");
		assertThrows(IOException.class, () -> new URL("http://127.0.0.1:" + port + "/v/index.json").openStream().close());
		SwingUtilities.invokeAndWait(server::dispose);
	}

	@Test
	void previewOpensTheServedVignetteWithXdgOpenWhereBrowsingIsNotSupported() throws Exception {
		// Runs only where Desktop cannot browse, because only there does the preview go through
		// xdg-open.
		assumeFalse(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		addPage("Intro");
		saveAs("Previewed");

		// the tests' xdg-open (src/test/bin) writes down the URL it is given
		File opened = new File("target/xdg-open.txt");
		opened.delete();
		click("Preview");
		StudioDriver.answer("Preview without saving");
		// Waits until the file exists and returns its text, which is the URL the script received
		// followed by a newline.
		String url = StudioDriver.await(() -> opened.exists() ? Files.readString(opened.toPath()) : null);
		assertEquals(logic.getPreviewURL() + "\n", url);
		// Stops the server that Preview started, so it does not outlive the test.
		click("Stop Preview");
	}

	@Test
	void titleAndSettingsReachTheSavedIndex() throws Exception {
		addPage("Intro");
		click("Change Title...");
		// Change Title asks for the new title in an option pane titled Input.
		answer("Input", JOptionPane.OK_OPTION, "Renamed");
		click("Settings...");
		JDialog settings = StudioDriver.dialogTitled("Vignette Settings");
		SwingUtilities.invokeAndWait(() -> {
			// The predicates accept any text field and any spinner, so the dialog must hold just
			// one of each for these calls to reach the right ones.
			find(settings, JTextField.class, f -> true).setText("Acme");
			find(settings, JSpinner.class, s -> true).setValue(3);
			find(settings, AbstractButton.class, b -> "Save".equals(b.getText())).doClick();
		});
		// Save on a vignette that has never been saved asks for a folder, as Save As does.
		click("Save");
		choose(dir.toFile());

		JsonObject data = JsonParser.parseString(read("v/index.json")).getAsJsonObject().getAsJsonObject("data");
		assertEquals("Renamed", data.get("title").getAsString());
		assertEquals("Acme", data.get("company_name").getAsString());
		// The spinner value is saved as data.threshold and the text field as data.company_name.
		assertEquals(3, data.get("threshold").getAsInt());
	}

	@Test
	void styleEditorPresetIsSavedAndBadCssIsRefused() throws Exception {
		addPage("Intro");
		saveAs("Styled");

		click("Style Editor...");
		JDialog editor = StudioDriver.dialogTitled("Style Editor");
		SwingUtilities.invokeAndWait(() -> {
			// Choosing the preset and saving must write its background colour into v/style.css.
			find(editor, JComboBox.class, c -> true).setSelectedItem("lightblue");
			find(editor, AbstractButton.class, b -> "Save CSS Styles".equals(b.getText())).doClick();
		});
		assertTrue(read("v/style.css").contains("background-color: lightblue"));

		click("Style Editor...");
		JDialog custom = StudioDriver.dialogTitled("Style Editor");
		SwingUtilities.invokeAndWait(() -> {
			find(custom, AbstractButton.class, b -> "Show Custom CSS Editor".equals(b.getText())).doClick();
			// The braces are unbalanced, so the CSS cannot be parsed. The editor must stay open
			// and show an error label instead of saving.
			find(custom, JTextArea.class, a -> true).setText("body }{ color: red;");
			find(custom, AbstractButton.class, b -> "Save Custom CSS".equals(b.getText())).doClick();
		});
		assertTrue(custom.isVisible());
		assertTrue(find(custom, JLabel.class, l -> l.getText().startsWith("Error in CSS")) != null);
		SwingUtilities.invokeAndWait(custom::dispose);
		// The same text must also fail when given to CSSEditor directly, with the parser's
		// CSSParseException.
		assertThrows(CSSParseException.class, () -> new CSSEditor().setStyleCssText("body }{"));

		// New must reset the style, so a vignette saved afterwards must not carry the lightblue
		// preset.
		click("New");
		assertFalse(logic.isVignetteChanged());
		addPage("Intro");
		saveAs("Plain");
		assertFalse(read("v/style.css").contains("lightblue"));
	}

	/**
	 * Reads a file from the open vignette's folder as UTF-8.
	 */
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(logic.getVignetteDirectory(), name).toPath()),
				StandardCharsets.UTF_8);
	}

	/**
	 * Adds a head page the way the canvas reports a dropped page to the window.
	 */
	private static void addPage(String title) throws Exception {
		Page page = new Page(new PlainType());
		page.setTitle(title);
		page.setHead(true);
		page.setPageLocation(new Point(20, 20));
		// Runs on the event thread and waits for it, so the page exists when the helper returns.
		SwingUtilities.invokeAndWait(() -> app.getGui().handlePageUIEvent(new PageUIEvent(frame, PageUIEvent.NEW, page)));
	}

	/**
	 * Sets the recent files limit in the Preferences dialog, clearing the list first if asked.
	 */
	private static void preferences(boolean clear, int limit) throws Exception {
		click("Preferences...");
		JDialog preferences = StudioDriver.dialogTitled("Preferences");
		SwingUtilities.invokeAndWait(() -> {
			if (clear) {
				find(preferences, AbstractButton.class, b -> "Clear Recent Files".equals(b.getText())).doClick();
			}
			find(preferences, JSpinner.class, s -> true).setValue(limit);
			find(preferences, AbstractButton.class, b -> "Save".equals(b.getText())).doClick();
		});
		// The empty task waits until the events queued by the dialog's Save have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * File > Save As, naming the vignette and choosing the test's folder.
	 */
	private static int freePort() throws IOException {
		// Port 0 lets the system pick a free port. The socket is closed at once so the server can
		// bind to that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Opens the server dialog on this machine and the port, presses Start and gives the answer. */
	private static JDialog startServer(int port, String answer) throws Exception {
		click("Vignette Server...");
		JDialog server = StudioDriver.dialogTitled("Configure Vignette Server");
		SwingUtilities.invokeAndWait(() -> {
			// The host and port fields are told apart by the start of their tool tips.
			find(server, JTextField.class, f -> f.getToolTipText().startsWith("The host")).setText("127.0.0.1");
			find(server, JTextField.class, f -> f.getToolTipText().startsWith("The port")).setText(String.valueOf(port));
		});
		AbstractButton start = find(server, AbstractButton.class, b -> "Start".equals(b.getText()));
		// Start is queued with invokeLater because it opens a modal question. StudioDriver.answer
		// gives the answer, then presses OK on the next dialog.
		SwingUtilities.invokeLater(start::doClick);
		StudioDriver.answer(answer);
		StudioDriver.answer("OK");
		return server;
	}

	private void saveAs(String name) throws Exception {
		click("Save As...");
		answer("Input", JOptionPane.OK_OPTION, name);
		choose(dir.toFile());
	}

	private static JMenuItem item(String text) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenuItem found = findItem(frame.getJMenuBar().getMenu(i), text);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static JMenuItem findItem(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			// Recurses into submenus, so entries such as the recent files are found too; the first
			// match in menu order is returned.
			if (c instanceof JMenu && findItem((JMenu) c, text) != null) {
				return findItem((JMenu) c, text);
			}
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	/**
	 * Clicks the menu item; the test goes on once the click has run or shown a modal dialog.
	 */
	private static void click(String text) throws Exception {
		JMenuItem item = item(text);
		// Uses invokeLater, not invokeAndWait, because a click that opens a modal dialog would
		// block until the dialog closed. The empty invokeAndWait returns once the click has run or
		// the modal dialog is showing.
		SwingUtilities.invokeLater(item::doClick);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Answers the option pane of the dialog with the given title, typing input first if given.
	 */
	private static void answer(String title, int option, String input) throws Exception {
		JOptionPane pane = find(StudioDriver.dialogTitled(title), JOptionPane.class, p -> true);
		SwingUtilities.invokeAndWait(() -> {
			if (input != null) {
				pane.setInputValue(input);
			}
			// Setting the value closes an option pane's dialog with that option, as pressing the
			// button would. The input must be set before it.
			pane.setValue(option);
		});
		// Waits, as click does, until the events that closing the pane queued have run.
		SwingUtilities.invokeAndWait(() -> { });
	}
}
