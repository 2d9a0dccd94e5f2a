package bravabex.presentation;

import bravabex.bll.BusinessLogic;
import bravabex.bll.undo.UndoButtonEvent;
import bravabex.bll.undo.UndoButtonListener;
import bravabex.bll.undo.ViewTabUndoManager;
import bravabex.bll.undo.VignetteUndoManager;
import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.VignetteHeadPageNotSpecifiedException;
import bravabex.filesystem.VignetteLocationNotSpecifiedException;
import bravabex.filesystem.VignetteParserException;
import bravabex.models.Vignette;
import bravabex.presentation.customcomponents.PreferencesDialog;
import bravabex.presentation.customcomponents.ServerConfigDialog;
import bravabex.presentation.customcomponents.StyleEditorDialog;
import bravabex.presentation.customcomponents.VignetteSettingsDialog;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Stack;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The main window's menu: File, Edit, Vignette and Preview. Undo and Redo are enabled exactly
 * when there is something to undo or redo.
 */
public class MenuBar implements UndoButtonListener {

	/**
	 * The preview server listens on this machine's loopback, on ServerConfigDialog's default port.
	 */
	private static final String PREVIEW_HOST = InetAddress.getLoopbackAddress().getHostAddress();
	private static final int PREVIEW_PORT = 39228;

	private final BusinessLogic logic;
	private final Window window;
	private final JMenuBar bar = new JMenuBar();
	private final JMenu recentMenu = new JMenu("Open Recent");
	private final JMenuItem undoItem;
	private final JMenuItem redoItem;

	/**
	 * The recently opened vignettes, oldest first.
	 */
	private ArrayDeque<File> recentFiles;
	private int numRecentFiles;

	public MenuBar(BusinessLogic logic, Window window) {
		this.logic = logic;
		this.window = window;

		JMenu file = new JMenu("File");
		file.add(item("New", e -> newVignette()));
		file.add(item("Open...", e -> openVignette(false)));
		file.add(item("Import...", e -> openVignette(true)));
		file.add(recentMenu);
		file.addSeparator();
		file.add(item("Save", e -> trySave()));
		file.add(item("Save As...", e -> DialogHelper.saveVignetteAs(frame(), logic, true)));
		file.addSeparator();
		file.add(item("Preferences...", e -> showPreferences()));
		file.addSeparator();
		file.add(item("Exit", e -> exit()));
		bar.add(file);

		JMenu edit = new JMenu("Edit");
		undoItem = item("Undo", e -> undo());
		redoItem = item("Redo", e -> redo());
		edit.add(undoItem);
		edit.add(redoItem);
		bar.add(edit);

		JMenu vignette = new JMenu("Vignette");
		vignette.add(item("Change Title...", e -> DialogHelper.changeVignetteTitle(frame(), logic)));
		vignette.add(item("Settings...", e -> new VignetteSettingsDialog(frame(), logic).setVisible(true)));
		vignette.add(item("Style Editor...", e -> new StyleEditorDialog(frame(), logic, this).setVisible(true)));
		bar.add(vignette);

		JMenu preview = new JMenu("Preview");
		preview.add(item("Preview",
				e -> DialogHelper.startVignetteServer(frame(), logic, PREVIEW_HOST, PREVIEW_PORT, true)));
		preview.add(item("Stop Preview", e -> DialogHelper.stopPreviewingVignette(frame(), logic)));
		preview.add(item("Vignette Server...", e -> new ServerConfigDialog(frame(), logic).setVisible(true)));
		bar.add(preview);

		loadRecentFiles();

		logic.getUndoEventSource().addUndoButtonEventListener(this);
		logic.undoRedoButtonEnable();
	}

	private static JMenuItem item(String text, ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		return item;
	}

	public JMenuBar getBar() {
		return bar;
	}

	private Component frame() {
		return window.getFrame();
	}

	@Override
	public void handleUndoButtonEvent(EventObject e) {
		UndoButtonEvent event = (UndoButtonEvent) e;
		boolean enabled = event.getUndosRedosLeft() > 0;
		if (UndoButtonEvent.UNDO.equals(event.getUndoRedoString())) {
			undoItem.setEnabled(enabled);
		} else if (UndoButtonEvent.REDO.equals(event.getUndoRedoString())) {
			redoItem.setEnabled(enabled);
		}
	}

	/**
	 * Undoes the last change of whichever manager saved the last state: the view or the vignette.
	 */
	private void undo() {
		Stack<Integer> whoSavedState = logic.getWhoSavedState();
		if (whoSavedState.isEmpty()) {
			return;
		}
		int who = whoSavedState.pop();
		if (who == ViewTabUndoManager.UNDO_MANAGER_ID) {
			window.undoViewChange();
		} else if (who == VignetteUndoManager.UNDO_MANAGER_ID) {
			logic.undo();
		}
	}

	/**
	 * Redoes the last undo, of whichever manager made it.
	 */
	private void redo() {
		Stack<Integer> lastPersonToUndo = logic.getLastPersonToUndo();
		if (lastPersonToUndo.isEmpty()) {
			return;
		}
		int who = lastPersonToUndo.pop();
		if (who == ViewTabUndoManager.UNDO_MANAGER_ID) {
			window.redoViewChange();
		} else if (who == VignetteUndoManager.UNDO_MANAGER_ID) {
			logic.redo();
		}
	}

	/**
	 * @return true when a changed vignette may be closed: it is unchanged, saved, or the user
	 *         chose not to save it
	 */
	private boolean mayClose() {
		return !logic.isVignetteChanged() || DialogHelper.saveBeforeOpen(frame(), logic);
	}

	private void newVignette() {
		if (mayClose()) {
			logic.newVignette();
			logic.undoRedoButtonEnable();
		}
	}

	/**
	 * Opens a saved vignette's .vignette file, or imports its index.json. Only opened vignettes
	 * go to the recent files: a recent file is reopened as a .vignette file.
	 */
	private void openVignette(boolean importing) {
		if (!mayClose()) {
			return;
		}
		Vignette before = logic.getVignette();
		File f = DialogHelper.openVignette(frame(), logic, importing);
		if (f != null && logic.getVignette() != before) {
			if (!importing) {
				addRecentFile(f);
			}
			logic.undoRedoButtonEnable();
		}
	}

	private void openRecent(File f) {
		if (!mayClose()) {
			return;
		}
		try {
			logic.openVignette(f.getAbsolutePath(), false);
			addRecentFile(f);
			logic.undoRedoButtonEnable();
		} catch (IOException | VignetteParserException e) {
			DialogHelper.handleExceptionOpeningVignette(frame(), e);
		}
	}

	private void loadRecentFiles() {
		numRecentFiles = logic.loadNumRecentFiles();
		recentFiles = logic.loadRecentFiles();
		updateRecentMenu();
	}

	/**
	 * Makes the file the newest recent file, dropping the oldest ones past the limit.
	 */
	private void addRecentFile(File f) {
		File file = f.getAbsoluteFile();
		recentFiles.remove(file);
		recentFiles.addLast(file);
		while (recentFiles.size() > numRecentFiles) {
			recentFiles.pollFirst();
		}
		logic.saveRecentFiles(recentFiles);
		updateRecentMenu();
	}

	/**
	 * Lists the recent files, newest first.
	 */
	private void updateRecentMenu() {
		recentMenu.removeAll();
		List<File> newestFirst = new ArrayList<File>(recentFiles);
		Collections.reverse(newestFirst);
		for (File f : newestFirst) {
			JMenuItem item = new JMenuItem(f.getName());
			item.setToolTipText(f.getAbsolutePath());
			item.addActionListener(e -> openRecent(f));
			recentMenu.add(item);
		}
		recentMenu.setEnabled(!newestFirst.isEmpty());
	}

	private void showPreferences() {
		new PreferencesDialog(frame(), logic).setVisible(true);
		loadRecentFiles();
	}

	private void exit() {
		if (mayClose()) {
			System.exit(0);
		}
	}

	/**
	 * Saves the vignette where it was saved before, or asks where with Save As.
	 * 
	 * @return true if the vignette was saved
	 */
	public boolean trySave() {
		try {
			logic.saveVignette();
			return true;
		} catch (VignetteLocationNotSpecifiedException e) {
			return DialogHelper.saveVignetteAs(frame(), logic, logic.getVignette().getTitle() == null);
		} catch (VignetteExistsException e) {
			DialogHelper.handleVignetteExistsException(frame());
		} catch (VignetteHeadPageNotSpecifiedException e) {
			DialogHelper.handleHeadNotSpecifiedException(frame(), e);
		} catch (IOException e) {
			DialogHelper.handleIOException(frame(), e);
		} catch (UninitializedWidgetException e) {
			DialogHelper.handleUninitializedWidgetException(e.getMessage());
		}
		return false;
	}
}
