/*
 * Tests the Page tab of the one shared running program: a slot gets a widget by a call to its
 * transfer handler, as a drop of a palette icon makes, and a double-click opens that widget's
 * form. Each test calls start, which launches the program once and gives it a new vignette, then
 * adds and opens pages through StudioDriver and reads the model back with widgetAt. Steps that may
 * open a modal dialog are queued to run later, and answer presses the dialog's button and waits
 * for it to close.
 */
package bravabex.presentation.views;

import static bravabex.presentation.views.StudioDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import bravabex.models.FourType;
import bravabex.models.PlainType;
import bravabex.models.TwoType;
import bravabex.models.widgets.Image;
import bravabex.models.widgets.Text;
import bravabex.models.widgets.Youtube;
import bravabex.presentation.customcomponents.WidgetPopupMenu;
import bravabex.presentation.widgets.AnswerForm;
import bravabex.presentation.widgets.CertificateForm;
import bravabex.presentation.widgets.DragAndDropForm;
import bravabex.presentation.widgets.ImageForm;
import bravabex.presentation.widgets.LoginForm;
import bravabex.presentation.widgets.TextForm;

import java.awt.KeyboardFocusManager;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler.TransferSupport;

import org.junit.jupiter.api.Test;

class PageViewTest {

	@Test
	void droppingAWidgetIconOnASlotPlacesItAndOpensItsForm() throws Exception {
		start();
		addPage("P", new TwoType());
		openPage("P");
		PreviewWidgetPanel slot = slot(2);
		// The icon comes from the palette shown in the Page tab (index 1), so the test also checks
		// that the palette offers an image type.
		WidgetTypeLabel icon = edt(() -> find((JPanel) tabs().getComponentAt(1), WidgetTypeLabel.class,
				l -> l.getWidgetType().equals("image")));
		// what a drop of the palette icon hands the slot's transfer handler
		edt(() -> slot.getTransferHandler().importData(new TransferSupport(slot, icon)));
		assertTrue(widgetAt("P", 2) instanceof Image);
		assertTrue(widgetAt("P", 2).getPlaceHolder());

		// the slot now opens the form of its widget
		assertTrue(openForm(slot) instanceof ImageForm);
	}

	@Test
	void thePaletteMakesTextAnswerLoginCertificateAndDragAndDrop() throws Exception {
		Map<String, Class<?>> forms = Map.of("text", TextForm.class, "answer", AnswerForm.class, "login", LoginForm.class,
				"certificate", CertificateForm.class, "drag-and-drop", DragAndDropForm.class);
		// Each type gets a fresh vignette and a page named after it, so no run depends on the one
		// before, whatever order Map.of yields; the type also labels any failure.
		for (String type : forms.keySet()) {
			start();
			addPage(type, new PlainType());
			openPage(type);
			PreviewWidgetPanel slot = slot(1);
			WidgetTypeLabel icon = edt(() -> find((JPanel) tabs().getComponentAt(1), WidgetTypeLabel.class,
					l -> type.equals(l.getWidgetType())));
			assertNotNull(icon, type);
			edt(() -> slot.getTransferHandler().importData(new TransferSupport(slot, icon)));
			assertTrue(forms.get(type).isInstance(openForm(slot)), type);
		}
	}

	@Test
	void widgetsAreDeletedCutCopiedAndPastedBetweenSlots() throws Exception {
		start();
		addPage("P", new FourType());
		openPage("P");
		drop(slot(1), "youtube");
		Youtube widget = (Youtube) widgetAt("P", 1);

		menu(1, "Copy");
		menu(2, "Paste");
		// Copy leaves the very same widget in slot 1, while the paste puts a Youtube widget in
		// slot 2.
		assertSame(widget, widgetAt("P", 1));
		assertTrue(widgetAt("P", 2) instanceof Youtube);

		menu(2, "Cut");
		menu(3, "Paste");
		assertNull(widgetAt("P", 2));
		assertTrue(widgetAt("P", 3) instanceof Youtube);

		// slot 2 is empty now, and Copy still takes slot 3's own widget and leaves it there
		menu(3, "Copy");
		menu(4, "Paste");
		assertTrue(widgetAt("P", 3) instanceof Youtube);
		assertTrue(widgetAt("P", 4) instanceof Youtube);

		menu(1, "Delete");
		answer("Yes");
		assertNull(widgetAt("P", 1));
		assertTrue(widgetAt("P", 3) instanceof Youtube);
	}

	@Test
	void droppingTheSameIconOnAFilledSlotAsksBeforeReplacingIt() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "text");
		edt(() -> all(form, JTextArea.class).get(0)).setText("Welcome");
		leave(form);
		Text text = (Text) widgetAt("P", 1);
		edt(() -> tabs().setSelectedIndex(1));
		PreviewWidgetPanel slot = slot(1);
		// A drop on the filled slot asks first, so it is queued and Cancel is pressed from the
		// test thread; slot 1 keeps the same Text instance.
		SwingUtilities.invokeLater(() -> slot.getTransferHandler()
				.importData(new TransferSupport(slot, new WidgetTypeLabel(new ImageIcon(), "text"))));
		answer("Cancel");
		assertSame(text, widgetAt("P", 1));
	}

	/** Right-clicks a slot and picks an item of the menu that shows, as the user does. */
	private static void menu(int position, String item) throws Exception {
		PreviewWidgetPanel slot = slot(position);
		click(slot, MouseEvent.BUTTON3, 1);
		// Polls the layered pane until a popup shown for this very slot appears.
		WidgetPopupMenu menu = await(() -> edt(() -> find(slot.getRootPane().getLayeredPane(), WidgetPopupMenu.class,
				m -> m.isShowing() && m.getInvoker() == slot)));
		await(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == slot);
		JMenuItem menuItem = (JMenuItem) button(menu, item);
		// The menu is hidden, then the item is clicked later, as it may open a modal dialog such
		// as the Delete confirmation; the empty edt call lets the queued click run.
		edt(() -> menu.setVisible(false));
		clickLater(menuItem);
		edt(() -> null);
	}
}
