package bravabex.presentation.widgets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravabex.Application;
import bravabex.models.Page;
import bravabex.models.PlainType;
import bravabex.models.widgets.Analysis;
import bravabex.models.widgets.BarGraph;
import bravabex.models.widgets.DragAndDrop;
import bravabex.models.widgets.Widget;
import bravabex.presentation.Window;
import bravabex.presentation.customcomponents.DisplaySettingsFormBarGraph;
import bravabex.presentation.customcomponents.DragAndDropImageList;
import bravabex.presentation.customcomponents.LoginPanel;
import bravabex.presentation.customcomponents.OrderedImageList;
import bravabex.presentation.customcomponents.SlidersPanel;
import bravabex.presentation.dialogs.AddBranchesDialog;
import bravabex.presentation.dialogs.DropDownPanel;
import bravabex.presentation.dialogs.TextBranchPanel;
import bravabex.presentation.pageuievents.PageUIEvent;
import bravabex.presentation.views.PreviewWidgetPanel;
import bravabex.presentation.views.WidgetTypeLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each form is opened as the Page tab opens it (a widget label dropped on a page's slot, then a
 * double click), makes its widget from its fields when the pointer leaves it, and shows the saved
 * values when the widget is opened again.
 */
class BranchAndGraphFormsTest {

	private static Window gui;

	@TempDir
	static Path images;

	interface Step { void run() throws Exception; }

	private static void edt(Step step) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@BeforeAll
	static void startWindow() throws Exception {
		edt(() -> {
			gui = Application.getInstance().getGui();
			if (gui.getFrame() == null || !gui.getFrame().isDisplayable()) {
				Application.getInstance().launch();
			}
		});
	}

	/** Adds plain pages as the canvas does when a layout is dropped on it. */
	private static void addPages(String... titles) {
		for (String title : titles) {
			Page page = new Page(new PlainType());
			page.setTitle(title);
			page.setHead(false);
			page.setPageLocation(new Point(10, 10));
			gui.handlePageUIEvent(new PageUIEvent(gui, PageUIEvent.NEW, page));
		}
	}

	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	private static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** A component the form keeps in a field of its own. */
	private static <T> T field(Object owner, String name, Class<T> type) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return type.cast(f.get(owner));
	}

	private static JTextComponent text(Object owner, String name) throws Exception {
		return field(owner, name, JTextComponent.class);
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Waits for a shown window that is, or holds, a component of the given class. */
	private static java.awt.Window showing(Class<?> type) throws InterruptedException {
		Predicate<java.awt.Window> match = w -> w.isShowing() && (type.isInstance(w) || !find(w, type).isEmpty());
		await(() -> Arrays.stream(java.awt.Window.getWindows()).anyMatch(match));
		return Arrays.stream(java.awt.Window.getWindows()).filter(match).findFirst().get();
	}

	private static JTabbedPane tabs() {
		return find(((JFrame) gui.getFrame()).getContentPane(), JTabbedPane.class).get(0);
	}

	/** Opens the page in the Page tab and drops a widget label of the given type on its slot. */
	private static PreviewWidgetPanel dropWidget(String pageID, String type) {
		gui.handlePageUIEvent(new PageUIEvent(gui, PageUIEvent.OPEN, pageID));
		PreviewWidgetPanel slot = find((Container) tabs().getComponentAt(1), PreviewWidgetPanel.class).get(0);
		slot.setLabel(new WidgetTypeLabel(new ImageIcon(), type));
		return slot;
	}

	/** Double-clicks the slot and returns the form the Widget tab shows. */
	private static <T> T open(PreviewWidgetPanel slot, Class<T> formClass) {
		slot.dispatchEvent(new MouseEvent(slot, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		return formClass.cast(tabs().getComponentAt(2));
	}

	/** The pointer leaves the form through its top edge. */
	private static void leave(Component form) {
		form.dispatchEvent(new MouseEvent(form, MouseEvent.MOUSE_EXITED, 0, 0, 5, -1, 0, false));
	}

	private static Widget widgetOn(String pageID) {
		return Application.getInstance().getApplicationLogic().getVignette().getPage(pageID).getWidgets().get(0);
	}

	/**
	 * Chooses two images in the form's frames or images dialog and saves them. The frames dialog is
	 * switched to its image mode; the images dialog has only its video mode, which runs ffmpeg.
	 */
	private static void pickImages(Container form, String opener, Class<?> dialogType) throws Exception {
		File[] files = {images.resolve("a.png").toFile(), images.resolve("b.png").toFile()};
		for (File f : files) {
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		}
		SwingUtilities.invokeLater(() -> button(form, opener).doClick());
		java.awt.Window dialog = showing(dialogType);
		edt(() -> {
			find(dialog, JToggleButton.class).forEach(AbstractButton::doClick);
			find(dialog, JTextField.class).stream().filter(JTextField::isEditable).forEach(f -> f.setText("10"));
		});
		SwingUtilities.invokeLater(() -> button(dialog, "Browse").doClick());
		JFileChooser chooser = find(showing(JFileChooser.class), JFileChooser.class).get(0);
		edt(() -> {
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		});
		await(() -> find(dialog, JList.class).get(0).getModel().getSize() > 0);
		edt(() -> button(dialog, "Save").doClick());
	}

	@Test
	void graphSavesAxesAndPlots() throws Exception {
		edt(() -> {
			addPages("Graph");
			PreviewWidgetPanel slot = dropWidget("Graph", "graph");
			XYGraphForm form = open(slot, XYGraphForm.class);
			text(form, "xLabelTxtField").setText("time");
			text(form, "yMaxTxtField").setText("20");
			AbstractButton plus = button(form, "+");
			plus.dispatchEvent(new MouseEvent(plus, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			text(field(form, "equations", List.class).get(0), "lineNameField").setText("speed");
			leave(form);

			form = open(slot, XYGraphForm.class);
			assertEquals("time", text(form, "xLabelTxtField").getText());
			assertEquals("20.0", text(form, "yMaxTxtField").getText());
			assertEquals("speed", ((EquationPanel) field(form, "equations", List.class).get(0)).getLineName());
			assertTrue(widgetOn("Graph").isInitialized());
		});
	}

	@Test
	void barGraphSavesLabelsValuesAndColours() throws Exception {
		edt(() -> {
			addPages("Bars");
			PreviewWidgetPanel slot = dropWidget("Bars", "bar-graph");
			BarGraphForm form = open(slot, BarGraphForm.class);
			button(form, "Type in Data").doClick();
			text(form, "xLabel").setText("month");
			text(form, "typeYValueBox").setText("Jan, Feb");
			((JTextField) field(form, "typeColumns", List.class).get(0)).setText("3, 4");
			button(form, "Color Settings").doClick();
		});
		BarGraphForm form = (BarGraphForm) tabs().getComponentAt(2);
		DisplaySettingsFormBarGraph settings = field(form, "displaySettingsForm", DisplaySettingsFormBarGraph.class);
		Component colourRow = (Component) field(settings, "colors", List.class).get(0);
		SwingUtilities.invokeLater(() -> colourRow.dispatchEvent(
				new MouseEvent(colourRow, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		java.awt.Window chooser = showing(JColorChooser.class);
		edt(() -> {
			find(chooser, JColorChooser.class).get(0).setColor(Color.RED);
			button(chooser, "OK").doClick();
		});
		edt(() -> {
			button(field(settings, "mainFrame", JFrame.class), "Save").doClick();
			leave(form);

			PreviewWidgetPanel slot = find((Container) tabs().getComponentAt(1), PreviewWidgetPanel.class).get(0);
			BarGraphForm reopened = open(slot, BarGraphForm.class);
			assertEquals("month", text(reopened, "xLabel").getText());
			assertEquals("Jan,Feb", text(reopened, "typeYValueBox").getText());
			assertEquals("3.0,4.0", ((JTextField) field(reopened, "typeColumns", List.class).get(0)).getText());
			assertEquals(List.of("#FF0000"), ((BarGraph) widgetOn("Bars")).getSeries().get("colors"));
		});
	}

	@Test
	void analysesSaveTheirFramesAndTexts() throws Exception {
		for (String type : new String[] {"analysis", "displacement-analysis"}) {
			PreviewWidgetPanel[] slot = new PreviewWidgetPanel[1];
			edt(() -> {
				addPages(type);
				slot[0] = dropWidget(type, type);
				open(slot[0], Container.class);
			});
			Container form = (Container) tabs().getComponentAt(2);
			pickImages(form, "Select Frames", OrderedImageList.class);
			edt(() -> {
				text(form, "tf_ExportTo").setText("track");
				text(form, "textArea_Hints").setText("follow the ball");
				leave(form);

				Container reopened = open(slot[0], Container.class);
				assertEquals("track", text(reopened, "tf_ExportTo").getText());
				assertEquals("follow the ball", text(reopened, "textArea_Hints").getText());
				Analysis analysis = (Analysis) widgetOn(type);
				assertEquals(List.of("a.png", "b.png"), analysis.getFrames());
				assertTrue(analysis.isInitialized());
			});
		}
	}

	@Test
	void sliderBranchSavesSlidersAndBranches() throws Exception {
		SliderBranchForm[] form = new SliderBranchForm[1];
		PreviewWidgetPanel[] slot = new PreviewWidgetPanel[1];
		edt(() -> {
			addPages("Slide", "Slide-A");
			slot[0] = dropWidget("Slide", "slider-branch");
			form[0] = open(slot[0], SliderBranchForm.class);
			text(form[0], "txtrInstructions").setText("Pick a speed");
			text(form[0], "txtrEquation").setText("slider-0 > 5");
			SlidersPanel sliders = find(form[0], SlidersPanel.class).get(0);
			text(find(sliders, SlidersPanel.SliderPanel.class).get(0), "txtfLabel").setText("speed");
			field(form[0], "btnAddBranch", AbstractButton.class).doClick();
		});
		AddBranchesDialog dialog = (AddBranchesDialog) showing(AddBranchesDialog.class);
		edt(() -> {
			find(dialog, JList.class).get(0).setSelectedValue("Slide-A", false);
			button(dialog, "OK").doClick();
			leave(form[0]);

			SliderBranchForm reopened = open(slot[0], SliderBranchForm.class);
			assertEquals("Pick a speed", text(reopened, "txtrInstructions").getText());
			assertEquals("slider-0 > 5", text(reopened, "txtrEquation").getText());
			assertEquals("speed", text(find(reopened, SlidersPanel.SliderPanel.class).get(0), "txtfLabel").getText());
			assertEquals("Slide-A", field(reopened, "jlBranches", JList.class).getModel().getElementAt(0));
		});
	}

	@Test
	void dropDownAndTextBranchesSaveTheirBranches() throws Exception {
		edt(() -> {
			addPages("DD", "DD-A", "DD-B");
			// a branch may lead to the page that is already the plain next page
			gui.handlePageUIEvent(new PageUIEvent(gui, PageUIEvent.CONNECT, "DD", "DD-A"));
			PreviewWidgetPanel slot = dropWidget("DD", "dropdown-branch");
			DropDownPanel panel = find(open(slot, DropDownBranchForm.class), DropDownPanel.class).get(0);
			panel.getQuestionField().setUserQuestion("Which?");
			panel.getAnswerFields().get(0).setUserAnswer("a");
			panel.getAnswerFields().get(1).setUserAnswer("b");
			panel.setSelectedNeighboringPages(new String[] {"DD-A", "DD-B"});
			leave(tabs().getComponentAt(2));

			panel = find(open(slot, DropDownBranchForm.class), DropDownPanel.class).get(0);
			assertEquals("Which?", panel.getQuestion());
			assertEquals(List.of("a", "b"), panel.getAnswers());
			assertArrayEquals(new String[] {"DD-A", "DD-B"}, panel.getSelectedNeighboringPages());
			assertTrue(Application.getInstance().getApplicationLogic().getVignette().getPage("DD").getNextPages().isEmpty());

			addPages("TB", "TB-A", "TB-B");
			gui.handlePageUIEvent(new PageUIEvent(gui, PageUIEvent.CONNECT, "TB", "TB-A"));
			slot = dropWidget("TB", "text-branch");
			TextBranchForm form = open(slot, TextBranchForm.class);
			TextBranchPanel tb = find(form, TextBranchPanel.class).get(0);
			tb.getQuestionField().setUserQuestion("Speed?");
			tb.getInputOptionFields().get(0).setUserAnswer("fast");
			tb.setSelectedNeighboringPages(new String[] {"TB-A"});
			tb.setDefaultPage("TB-B");
			text(form, "exportsTo").setText("speed");
			leave(form);

			form = open(slot, TextBranchForm.class);
			tb = find(form, TextBranchPanel.class).get(0);
			assertEquals("Speed?", tb.getQuestion());
			assertEquals("fast", tb.getAnswers().get(0));
			assertEquals("TB-A", tb.getSelectedNeighboringPages()[0]);
			assertEquals("TB-B", tb.getDefaultPage());
			assertEquals("speed", text(form, "exportsTo").getText());
		});
	}

	@Test
	void dragAndDropSavesItsImages() throws Exception {
		PreviewWidgetPanel[] slot = new PreviewWidgetPanel[1];
		edt(() -> {
			addPages("Drag");
			slot[0] = dropWidget("Drag", "drag-and-drop");
			open(slot[0], DragAndDropForm.class);
		});
		DragAndDropForm form = (DragAndDropForm) tabs().getComponentAt(2);
		pickImages(form, "Select Images", DragAndDropImageList.class);
		edt(() -> {
			text(form, "textArea_Instructions").setText("Sort them");
			leave(form);

			DragAndDropForm reopened = open(slot[0], DragAndDropForm.class);
			assertEquals("Sort them", text(reopened, "textArea_Instructions").getText());
			DragAndDrop widget = (DragAndDrop) widgetOn("Drag");
			assertTrue(widget.isInitialized());
		});
	}

	@Test
	void certificateImportsWhatALoginExports() throws Exception {
		edt(() -> {
			addPages("Login", "Certificate");
			PreviewWidgetPanel slot = dropWidget("Login", "login");
			LoginForm login = open(slot, LoginForm.class);
			text(login, "txtExportsTo").setText("student");
			LoginPanel.LoginFieldForm input = find(login, LoginPanel.LoginFieldForm.class).get(0);
			input.txtfLabel.setText("Name");
			input.txtfMaxLength.setText("30");
			input.cmbxRestrict.setSelectedIndex(1);
			leave(login);

			input = find(open(slot, LoginForm.class), LoginPanel.LoginFieldForm.class).get(0);
			assertEquals("Name", input.txtfLabel.getText());
			assertEquals("30", input.txtfMaxLength.getText());
			assertEquals(1, input.cmbxRestrict.getSelectedIndex());

			slot = dropWidget("Certificate", "certificate");
			CertificateForm certificate = open(slot, CertificateForm.class);
			JComboBox<?> importsFrom = find(certificate, JComboBox.class).get(0);
			importsFrom.setSelectedItem("student");
			find(certificate, JCheckBox.class).get(0).setSelected(true);
			find(certificate, JTextArea.class).get(0).setText("<p>Well done</p>");
			leave(certificate);

			certificate = open(slot, CertificateForm.class);
			assertEquals("student", find(certificate, JComboBox.class).get(0).getSelectedItem());
			assertTrue(find(certificate, JCheckBox.class).get(0).isSelected());
			assertEquals("<p>Well done</p>", find(certificate, JTextArea.class).get(0).getText());
		});
	}
}
