/*
 * Exercises the vignette canvas against a freshly built business logic and window for each test,
 * checking the model read through the logic, the canvas's displayed pages and branch marks, and
 * the colours it paints. Tests drive the canvas only through the helpers. add drops a layout and
 * answers the naming dialog, menu right-clicks a page and picks a popup item, and mouse dispatches
 * synthetic mouse events on the event thread. answer waits for a titled dialog and presses its
 * buttons. Steps that open modal dialogs are queued with invokeLater so the test thread stays free
 * to answer them.
 */
package bravabex.presentation.canvas;

import static bravabex.presentation.views.StudioDriver.button;
import static bravabex.presentation.views.StudioDriver.dialogTitled;
import static bravabex.presentation.views.StudioDriver.edt;
import static bravabex.presentation.views.StudioDriver.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravabex.ApplicationBuilder;
import bravabex.bll.BusinessLogic;
import bravabex.models.PageType;
import bravabex.models.PlainType;
import bravabex.models.TwoType;
import bravabex.models.Vignette;
import bravabex.models.widgets.Question;
import bravabex.presentation.Window;
import bravabex.presentation.views.VignetteViewPage;
import bravabex.presentation.widgetuievents.WidgetUIEventPut;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Vignette tab of a window built as the application builds it: pages are added through the
 * page dialog, and the canvas is driven by the mouse events and menu items a user would fire.
 */
public class VignetteCanvasTest {

	private BusinessLogic logic;
	private Window window;
	private JTabbedPane tabs;
	private VignetteCanvas canvas;

	@BeforeEach
	public void openWindow() throws Exception {
		logic = ApplicationBuilder.buildBusinessLogic();
		window = ApplicationBuilder.buildApplicationWindow(logic);
		logic.addObserver(window);
		edt(() -> window.start());
		// Both lookups take the first match of a depth-first search of the frame's components, so
		// if there were more than one, the first met is used.
		tabs = find((Container) window.getFrame(), JTabbedPane.class, t -> true);
		canvas = find((Container) window.getFrame(), VignetteCanvas.class, c -> true);
	}

	@AfterEach
	public void closeWindow() throws Exception {
		// Closes this test's frame on the event thread and waits for it before the next test
		// builds a new window.
		SwingUtilities.invokeAndWait(() -> ((JFrame) window.getFrame()).dispose());
	}

	@Test
	public void addsPagesOfTwoLayoutsAndRefusesATakenName() throws Exception {
		add("A", new PlainType(), 200, 100, "First page", "OK");
		add("B", new TwoType(), 400, 100, "OK");
		Vignette v = logic.getVignette();
		assertTrue(v.getPage("A").getPageType() instanceof PlainType);
		assertTrue(v.getPage("B").getPageType() instanceof TwoType);
		assertEquals("A", v.getHeadPage().getTitle());
		// The page sits 40 pixels up and left of the drop point: the drop at (200, 100) gives
		// (160, 60).
		assertEquals(new Point(160, 60), page("A").getLocation());

		// A second page named A is refused: a message is shown, then the naming dialog comes back
		// and is cancelled, leaving both pages and A's plain layout as they were.
		add("A", new TwoType(), 300, 300, "OK");
		answer("Message", null, "OK");
		answer("Create new page", null, "Cancel");
		assertEquals(2, v.getPages().size());
		assertTrue(v.getPage("A").getPageType() instanceof PlainType);
		assertEquals(2, canvas.getListofDislayedPages().size());
	}

	@Test
	public void editRenamesAPageAndMakesItTheFirstPage() throws Exception {
		add("A", new PlainType(), 200, 100, "OK");
		menu("A", "Edit");
		// Typing Intro, ticking First page and pressing OK renames A, so the vignette has no page
		// A and both the head page and the canvas label read Intro.
		answer("Edit A page", "Intro", "First page", "OK");
		Vignette v = logic.getVignette();
		assertNull(v.getPage("A"));
		assertEquals("Intro", v.getHeadPage().getTitle());
		assertEquals("Intro", page("Intro").getText());
	}

	@Test
	public void draggingAPageKeepsItsNewPlaceInTheVignette() throws Exception {
		add("A", new PlainType(), 200, 100, "OK");
		// The pointer moves by (50, 100) from the press point (10, 10), so the page goes from
		// (160, 60) to (210, 160), and the release stores that place in the model page too.
		mouse(page("A"), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 1, 10, 10);
		mouse(page("A"), MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 0, 60, 110);
		mouse(page("A"), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 1, 60, 110);
		assertEquals(new Point(210, 160), page("A").getLocation());
		assertEquals(new Point(210, 160), logic.getVignette().getPage("A").getPageLocation());
	}

	@Test
	public void connectsDisconnectsAndConnectsCredits() throws Exception {
		add("A", new PlainType(), 200, 100, "OK");
		add("B", new TwoType(), 400, 100, "OK");
		// Both pages sit on one row, so every arrow between them runs along y = 100.
		menu("A", "Connect");
		mouse(page("B"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
		assertTrue(logic.getVignette().getPage("A").getNextPages().containsKey("B"));
		// (300, 100) lies midway between the drop points of A and B, on the arrow: black for a
		// next-page link, the canvas background once disconnected, and blue for a credits link.
		assertEquals(0x000000, pixel(300, 100));

		menu("A", "Disconnect");
		answer("Confirm", null, "Yes");
		assertTrue(logic.getVignette().getPage("A").getNextPages().isEmpty());
		// Both sides drop the alpha byte, as pixel masks its result with 0xFFFFFF.
		assertEquals(canvas.getBackground().getRGB() & 0xFFFFFF, pixel(300, 100));

		menu("B", "Connect Credits");
		mouse(page("A"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
		assertEquals("A", logic.getVignette().getPage("B").getCreditsPage());
		assertEquals(0x0000FF, pixel(300, 100));
	}

	@Test
	public void deletesACreditsPageAndTheLinkToIt() throws Exception {
		add("A", new PlainType(), 200, 100, "OK");
		add("B", new TwoType(), 400, 100, "OK");
		menu("A", "Connect Credits");
		mouse(page("B"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
		// Deleting B, the target of A's credits link, asks two questions, both answered Yes;
		// afterwards B is gone from the model and the canvas and A has no credits page.
		menu("B", "Delete");
		answer("Select an Option", null, "Yes");
		answer("Select an Option", null, "Yes");
		assertNull(logic.getVignette().getPage("B"));
		assertNull(logic.getVignette().getPage("A").getCreditsPage());
		assertNull(page("B"));
	}

	@Test
	public void doubleClickOpensThePageInThePageTab() throws Exception {
		add("A", new PlainType(), 200, 100, "OK");
		mouse(page("A"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 2, 5, 5);
		// Tab 1 is the Page tab, and the double-click also makes A the logic's current page.
		assertEquals(1, tabs.getSelectedIndex());
		assertEquals("A", logic.getCurrentPage().getTitle());
	}

	@Test
	public void aBranchingQuestionShowsABranchMarkOnReturnToTheCanvas() throws Exception {
		add("A", new PlainType(), 200, 100, "OK");
		add("B", new PlainType(), 400, 100, "OK");
		add("C", new PlainType(), 400, 300, "OK");
		menu("A", "Open");
		// The question on A's slot 1 names B and C as destinations; putting it through the window
		// and returning to the canvas tab (index 0) gives the canvas one branch mark from A to B
		// and C, parented to the canvas.
		SwingUtilities.invokeAndWait(() -> {
			Question q = new Question("Which?", Arrays.asList("b", "c"), Arrays.asList("B", "C"), 1, "A", true, false, false);
			window.handleWidgetUIEvent(new WidgetUIEventPut(this, q, "A", 1));
			tabs.setSelectedIndex(0);
		});
		assertEquals(1, canvas.getListofBranches().size());
		Brancher branch = canvas.getListofBranches().iterator().next();
		assertSame(canvas, branch.getParent());
		assertEquals("A", branch.getSourcePageTitle());
		assertEquals(Arrays.asList("B", "C"), branch.getDestinationPagesTitles());
		// the branch mark is no page, so A has nothing to disconnect from here
		menu("A", "Disconnect");
		answer("Confirm", null, "OK");
	}

	@Test
	public void deletingAnotherPageKeepsTheFirstPageLocked() throws Exception {
		add("Intro", new PlainType(), 200, 100, "First page", "OK");
		add("End", new PlainType(), 400, 100, "OK");
		add("Temp", new PlainType(), 400, 300, "OK");
		// After Temp is deleted, End's edit dialog still has its first-page box disabled, as Intro
		// remains the first page.
		menu("Temp", "Delete");
		answer("Select an Option", null, "Yes");
		menu("End", "Edit");
		JDialog dialog = dialogTitled("Edit End page");
		assertFalse(edt(() -> find(dialog, JCheckBox.class, b -> true).isEnabled()));
		answer("Edit End page", null, "Cancel");
	}

	@Test
	public void aCreditsLinkSurvivesASaveAndFollowsARename(@TempDir File dir) throws Exception {
		add("End", new PlainType(), 200, 100, "First page", "OK");
		add("Credits", new PlainType(), 400, 100, "OK");
		menu("End", "Connect Credits");
		mouse(page("Credits"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
		// what Save As does once the user has named the vignette and chosen the folder
		logic.setVignetteTitle("V");
		logic.setVignetteName("V");
		logic.setIsExistingVignette(true);
		logic.saveVignetteAs(dir.getPath(), false);
		// After the save the credits link from End still names Credits, and renaming Credits to
		// Thanks through its edit dialog updates End's link as well.
		assertEquals("Credits", logic.getVignette().getPage("End").getCreditsPage());
		menu("Credits", "Edit");
		answer("Edit Credits page", "Thanks", "OK");
		assertEquals("Thanks", logic.getVignette().getPage("End").getCreditsPage());
	}

	@Test
	public void disconnectClearsOnlyACreditsLinkBetweenTheTwoPages() throws Exception {
		add("A", new PlainType(), 200, 100, "OK");
		add("B", new PlainType(), 400, 100, "OK");
		add("C", new PlainType(), 400, 300, "OK");
		menu("A", "Connect");
		mouse(page("B"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
		menu("B", "Connect Credits");
		mouse(page("C"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
		// B has an incoming next link from A and an outgoing credits link to C, so Disconnect asks
		// for a page in a combo box; choosing A clears only A's next link.
		menu("B", "Disconnect");
		JDialog dialog = dialogTitled("Disconnect page");
		edt(() -> find(dialog, JComboBox.class, c -> true).setSelectedItem(page("A")));
		answer("Disconnect page", null, "OK");
		Vignette v = logic.getVignette();
		assertEquals("C", v.getPage("B").getCreditsPage());
		assertTrue(v.getPage("A").getNextPages().isEmpty());

		// from the credits page's side
		menu("C", "Disconnect");
		// From C the only link left is B's credits link, so a Confirm answered Yes clears it.
		answer("Confirm", null, "Yes");
		assertNull(v.getPage("B").getCreditsPage());
	}

	/** Drops a layout on the canvas at (x, y), then names the page and presses the given buttons. */
	private void add(String name, PageType type, int x, int y, String... buttons) throws Exception {
		// invokeLater, not invokeAndWait, because the drop opens the modal naming dialog, and
		// invokeAndWait would not return until it closed, so answer could never reach it.
		SwingUtilities.invokeLater(() -> canvas.receivePageType(new Point(x, y), type));
		answer("Create new page", name, buttons);
	}

	private VignetteViewPage page(String id) {
		// Pages are keyed by title; null once a page is no longer shown, as the delete test
		// checks.
		return canvas.getListofDislayedPages().get(id);
	}

	/** Right-clicks the page and chooses the item of its menu; the item runs later, as a modal dialog may follow. */
	private void menu(String id, String item) throws Exception {
		mouse(page(id), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, 1, 5, 5);
		// Element 0 of the selected menu path is the popup the right-click opened, and its item is
		// found by its text.
		SwingUtilities.invokeLater(() -> button((Container) MenuSelectionManager.defaultManager().getSelectedPath()[0], item)
				.doClick());
	}

	private void mouse(Component c, int id, int button, int clicks, int x, int y) throws Exception {
		// BUTTON3 gets the right-button mask; every other button gets the left one.
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		// Dispatching straight to c on the event thread needs no real pointer, and invokeAndWait
		// returns only after c's listeners have run.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
				new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, clicks, false, button)));
	}

	/** The colour the canvas paints at (x, y). */
	private int pixel(int x, int y) throws Exception {
		return edt(() -> {
			// Paints the canvas into an off-screen RGB image of its size; the mask drops the alpha
			// byte, so pure white reads 0xFFFFFF.
			BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
			canvas.paint(image.getGraphics());
			return image.getRGB(x, y) & 0xFFFFFF;
		});
	}

	/** Waits for the showing dialog of this title, types the text into its field and presses the buttons. */
	private static void answer(String title, String text, String... buttons) throws Exception {
		JDialog dialog = dialogTitled(title);
		edt(() -> {
			// A null text leaves the field alone for dialogs with only buttons; buttons are
			// pressed in order, so "First page", "OK" ticks the box before confirming.
			if (text != null) {
				find(dialog, JTextField.class, f -> true).setText(text);
			}
			for (String b : buttons) {
				button(dialog, b).doClick();
			}
		});
		// lets the code that showed the dialog run on past it
		edt(() -> null);
	}
}
