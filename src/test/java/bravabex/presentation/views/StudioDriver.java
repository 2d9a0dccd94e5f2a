package bravabex.presentation.views;

import bravabex.Application;
import bravabex.bll.BusinessLogic;
import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.models.widgets.Widget;
import bravabex.presentation.pageuievents.PageUIEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler.TransferSupport;

/**
 * Drives the running program for the tests: the window built by Application, its Page tab, the
 * slots' mouse events and transfer handler, and the modal dialogs the forms open.
 */
public class StudioDriver {

	public interface EdtCall<T> {
		T call() throws Exception;
	}

	public interface EdtStep {
		void run() throws Exception;
	}

	public static void edt(EdtStep step) throws Exception {
		edt(() -> {
			step.run();
			return null;
		});
	}

	public static <T> T edt(EdtCall<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Polls until the call gives something other than null or false. */
	public static <T> T await(Callable<T> call) throws Exception {
		for (int i = 0; i < 600; i++) {
			T t = call.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** Starts the program once, as VignetteStudio does, and gives the caller a new vignette. */
	public static Application start() throws Exception {
		Application app = Application.getInstance();
		edt(() -> {
			if (app.getGui().getFrame() == null) {
				app.launch();
			}
			app.getApplicationLogic().newVignette();
		});
		return app;
	}

	/** Adds a page as the canvas does when a layout is dropped on it. */
	public static void addPage(String title, PageType type) throws Exception {
		Page page = new Page(type);
		page.setTitle(title);
		page.setHead(false);
		page.setPageLocation(new Point(40, 40));
		edt(() -> Application.getInstance().getGui().handlePageUIEvent(new PageUIEvent(page, PageUIEvent.NEW, page)));
	}

	/** Opens a page as a double-click on the canvas does: the Page tab shows it. */
	public static void openPage(String title) throws Exception {
		edt(() -> Application.getInstance().getGui().handlePageUIEvent(new PageUIEvent(title, PageUIEvent.OPEN, title)));
	}

	public static JTabbedPane tabs() {
		return find(((JFrame) Application.getInstance().getGui().getFrame()).getContentPane(), JTabbedPane.class, t -> true);
	}

	/** The slot at a position in the Page tab as it is shown now. */
	public static PreviewWidgetPanel slot(int position) throws Exception {
		return edt(() -> find((Container) tabs().getComponentAt(1), PreviewWidgetPanel.class, p -> p.position == position));
	}

	public static Widget widgetAt(String page, int position) {
		return Application.getInstance().getApplicationLogic().getVignette().getPage(page).getPageType().getWidget(position);
	}

	/** Gives a slot a widget type as dropping that type's icon on it does. */
	public static void drop(PreviewWidgetPanel slot, String type) throws Exception {
		edt(() -> slot.getTransferHandler().importData(new TransferSupport(slot, new WidgetTypeLabel(new ImageIcon(), type))));
	}

	public static void click(Component c, int button, int count) throws Exception {
		edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, count, false, button)));
	}

	/** Double-clicks a slot and gives the form the Widget tab shows for it. */
	public static JPanel openForm(PreviewWidgetPanel slot) throws Exception {
		click(slot, MouseEvent.BUTTON1, 2);
		return edt(() -> {
			if (tabs().getSelectedIndex() != 2) {
				throw new AssertionError("the Widget tab is not shown");
			}
			return (JPanel) tabs().getComponentAt(2);
		});
	}

	/** Drops a widget type on a slot of a page and opens its form. */
	public static JPanel newForm(String page, int position, String type) throws Exception {
		openPage(page);
		drop(slot(position), type);
		return openForm(slot(position));
	}

	/** Drops a widget type on a slot of a new page of the given layout and opens its form. */
	public static JPanel newForm(String page, PageType layout, int position, String type) throws Exception {
		addPage(page, layout);
		return newForm(page, position, type);
	}

	/** Goes back to the Page tab, which rebuilds it, and opens the slot's form again. */
	public static JPanel reopenForm(int position) throws Exception {
		edt(() -> tabs().setSelectedIndex(1));
		return openForm(slot(position));
	}

	/**
	 * Makes the page the first page, saves the vignette into the folder as Save As does and opens
	 * the saved project as File › Open does.
	 */
	public static void saveAndOpen(String firstPage, File folder) throws Exception {
		BusinessLogic logic = Application.getInstance().getApplicationLogic();
		edt(() -> {
			logic.getVignette().getPage(firstPage).setHead(true);
			logic.getVignette().updatePage(logic.getVignette().getPage(firstPage), PageUIEvent.UPDATE_ISHEAD);
			logic.setVignetteTitle("Saved");
			logic.setVignetteName("Saved");
			logic.setIsExistingVignette(true);
			logic.saveVignetteAs(folder.getAbsolutePath(), false);
			logic.openVignette(new File(logic.getVignetteDirectory(), "Saved.vignette").getPath(), false);
		});
	}

	/** The pointer leaving a form, which makes the form put its widget on the page. */
	public static void leave(JComponent form) throws Exception {
		edt(() -> form.dispatchEvent(new MouseEvent(form, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, -1, -1, 0, false)));
	}

	/** Clicks a button later on the event thread, for buttons that open a modal dialog. */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Waits for a modal dialog with the given title. */
	public static JDialog dialogTitled(String title) throws Exception {
		return dialogWith(JRootPane.class, r -> title.equals(((JDialog) r.getParent()).getTitle()));
	}

	/** Waits for a modal dialog holding the given kind of component. */
	public static <T extends Component> JDialog dialogWith(Class<T> type, Predicate<T> which) throws Exception {
		return await(() -> edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && find(w, type, which) != null) {
					return (JDialog) w;
				}
			}
			return null;
		}));
	}

	/** Answers the open file chooser with the given files, as the user's Open does. */
	public static void choose(File... files) throws Exception {
		JDialog dialog = dialogWith(JFileChooser.class, c -> true);
		edt(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
			if (chooser.isMultiSelectionEnabled()) {
				chooser.setSelectedFiles(files);
			} else {
				chooser.setSelectedFile(files[0]);
			}
			chooser.approveSelection();
		});
		await(() -> !dialog.isShowing());
		// lets the code that showed the chooser go on
		edt(() -> null);
	}

	/** Presses a button of the message or confirmation dialog that shows the given text. */
	public static void answer(String button) throws Exception {
		JDialog dialog = dialogWith(AbstractButton.class, b -> button.equals(b.getText()));
		edt(() -> button(dialog, button).doClick());
		await(() -> !dialog.isShowing());
		// lets the code that showed the dialog go on
		edt(() -> null);
	}

	/** All components of the type below root, in the order find meets them. */
	public static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> which) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && which.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
