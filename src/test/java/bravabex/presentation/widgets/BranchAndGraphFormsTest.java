/*
 * Drives the graph, branch, analysis, drag-and-drop, login and certificate forms through the
 * static StudioDriver helpers. Each test calls start, opens a form for a widget type on a page
 * slot with newForm, and sets controls. It finds them either by private field name through
 * reflection or by type and button text. It then calls leave, after which the form has put its
 * widget on the page. Most tests then reopen the slot with reopenForm and compare the controls, or
 * read the stored widget with widgetAt. Swing work runs inside edt, while clicks that open a
 * dialog go through clickLater or invokeLater so the test thread is free to find that dialog with
 * dialogWith.
 */
package bravabex.presentation.widgets;

import static bravabex.presentation.views.StudioDriver.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravabex.Application;
import bravabex.models.FourType;
import bravabex.models.PlainType;
import bravabex.models.widgets.Analysis;
import bravabex.models.widgets.BarGraph;
import bravabex.models.widgets.Certificate;
import bravabex.models.widgets.DragAndDrop;
import bravabex.models.widgets.Graph;
import bravabex.models.widgets.Login;
import bravabex.models.widgets.Text;
import bravabex.models.widgets.XYAnalysis;
import bravabex.models.widgets.helpers.LoginField;
import bravabex.models.widgets.helpers.ObjectTrackerLocation;
import bravabex.presentation.customcomponents.DisplaySettingsForm;
import bravabex.presentation.customcomponents.DisplaySettingsFormBarGraph;
import bravabex.presentation.customcomponents.DragAndDropImageList;
import bravabex.presentation.customcomponents.ImagePanel;
import bravabex.presentation.customcomponents.LoginPanel;
import bravabex.presentation.customcomponents.OrderedImageList;
import bravabex.presentation.customcomponents.SlidersPanel;
import bravabex.presentation.customcomponents.TrackerLocationsPanel;
import bravabex.presentation.dialogs.AddBranchesDialog;
import bravabex.presentation.dialogs.DropDownPanel;
import bravabex.presentation.dialogs.TextBranchPanel;
import bravabex.presentation.pageuievents.PageUIEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each form is opened as the Page tab opens it (a widget label dropped on a page's slot, then a
 * double click), makes its widget from its fields when the pointer leaves it, and shows the saved
 * values when the widget is opened again.
 */
class BranchAndGraphFormsTest {

	/**
	 * Static, so JUnit gives the whole class one directory. pickImages rewrites a.png and b.png
	 * here on each call, and saveAndOpen writes the vignettes under the da, mc and empty
	 * subdirectories.
	 */
	@TempDir
	static Path images;

	/** Adds plain pages as the canvas does when a layout is dropped on it. */
	private static void addPages(String... titles) throws Exception {
		for (String title : titles) {
			// Each title gets its own PlainType layout, added in argument order.
			addPage(title, new PlainType());
		}
	}

	/** A component the form keeps in a field of its own. */
	private static <T> T field(Object owner, String name, Class<T> type) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass of the form throws NoSuchFieldException. setAccessible is what lets private
		// fields be read.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// The cast throws ClassCastException when the field holds another type, so a wrong type
		// argument fails the test at once instead of later.
		return type.cast(f.get(owner));
	}

	private static JTextComponent text(Object owner, String name) throws Exception {
		// Asks for JTextComponent so one helper serves both JTextField and JTextArea fields.
		return field(owner, name, JTextComponent.class);
	}

	/**
	 * Chooses two images in the form's frames or images dialog and saves them. The frames dialog is
	 * switched to its image mode; the images dialog has only its video mode, which runs ffmpeg.
	 */
	private static void pickImages(JPanel form, String opener, Class<? extends JDialog> dialogType) throws Exception {
		// Both files are blank 8x8 RGB images; any decodable PNG is enough, and the names a.png
		// and b.png are what the analysis test later finds in the saved frames.
		File[] files = {images.resolve("a.png").toFile(), images.resolve("b.png").toFile()};
		for (File f : files) {
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		}
		// The click is queued rather than run and awaited, so the test thread can go on to wait
		// for the dialog it opens.
		clickLater(button(form, opener));
		// dialogWith waits for a dialog holding a JList; the cast then fails the test if the
		// button opened another dialog class than the caller expected.
		JDialog dialog = dialogType.cast(dialogWith(JList.class, l -> true));
		edt(() -> {
			// Clicking every toggle is what flips the frames dialog from its video mode to its
			// image mode.
			all(dialog, JToggleButton.class).forEach(AbstractButton::doClick);
			// Image mode asks for a rate; an empty one makes Save refuse, as
			// framesOfImagesAreRefusedWithoutAFrameRate shows. So every editable field gets 10
			// first.
			all(dialog, JTextField.class).stream().filter(JTextField::isEditable).forEach(f -> f.setText("10"));
		});
		clickLater(button(dialog, "Browse"));
		choose(files);
		// The list can fill after choose returns, so Save is pressed only once at least one entry
		// is listed.
		await(() -> edt(() -> find(dialog, JList.class, l -> true).getModel().getSize() > 0));
		edt(() -> button(dialog, "Save").doClick());
	}

	@Test
	void graphSavesAxesAndPlots() throws Exception {
		start();
		// The arguments are the page name, its layout, the slot and the widget type dropped on
		// that slot.
		XYGraphForm form = (XYGraphForm) newForm("Graph", new PlainType(), 1, "graph");
		edt(() -> {
			text(form, "xLabelTxtField").setText("time");
			text(form, "yMaxTxtField").setText("20");
		});
		// A real single left click on "+" adds the first equation panel, which the next line
		// reaches through the equations list.
		click(button(form, "+"), MouseEvent.BUTTON1, 1);
		edt(() -> text(field(form, "equations", List.class).get(0), "lineNameField").setText("speed"));
		leave(form);

		XYGraphForm again = (XYGraphForm) reopenForm(1);
		edt(() -> {
			assertEquals("time", text(again, "xLabelTxtField").getText());
			// The "20" typed comes back as "20.0", so the bound is kept as a number and shown in
			// double form.
			assertEquals("20.0", text(again, "yMaxTxtField").getText());
			assertEquals("speed", ((EquationPanel) field(again, "equations", List.class).get(0)).getLineName());
		});
		// widgetAt reads the stored widget itself, not the form, so this checks the model was
		// marked initialized.
		assertTrue(widgetAt("Graph", 1).isInitialized());
	}

	@Test
	void graphCancelledAfterAStoredEditKeepsTheSavedAxes() throws Exception {
		start();
		XYGraphForm form = (XYGraphForm) newForm("Graph", new PlainType(), 1, "graph");
		edt(() -> text(form, "xLabelTxtField").setText("time"));
		leave(form);

		// The reopened form starts from the stored "time".
		XYGraphForm again = (XYGraphForm) reopenForm(1);
		edt(() -> text(again, "xLabelTxtField").setText("distance"));
		// The first leave stores "distance" as the current edit.
		leave(again);
		// Cancel still has to bring back "time", the value from when the form was opened, not the
		// one the last leave stored.
		edt(() -> button(again, "Cancel").doClick());
		assertEquals("time", ((Graph) widgetAt("Graph", 1)).getxLabel());
	}

	@Test
	void barGraphSavesLabelsValuesAndColours() throws Exception {
		start();
		BarGraphForm form = (BarGraphForm) newForm("Bars", new PlainType(), 1, "bar-graph");
		edt(() -> {
			// "Type in Data" switches the form to typed input, where typeYValueBox and the
			// typeColumns fields are used.
			button(form, "Type in Data").doClick();
			text(form, "xLabel").setText("month");
			text(form, "typeYValueBox").setText("Jan, Feb");
			((JTextField) field(form, "typeColumns", List.class).get(0)).setText("3, 4");
			button(form, "Color Settings").doClick();
		});
		// The settings form exists only after Color Settings was clicked, so it is read from the
		// field afterwards.
		DisplaySettingsFormBarGraph settings = field(form, "displaySettingsForm", DisplaySettingsFormBarGraph.class);
		pickFirstRowColour(settings, Color.RED);
		// The colours reach the form only through the settings' own Save, on its mainFrame.
		edt(() -> button(field(settings, "mainFrame", JFrame.class), "Save").doClick());
		leave(form);

		BarGraphForm again = (BarGraphForm) reopenForm(1);
		edt(() -> {
			assertEquals("month", text(again, "xLabel").getText());
			// The spaces typed after the commas are dropped, and values come back as doubles: "3,
			// 4" reads "3.0,4.0".
			assertEquals("Jan,Feb", text(again, "typeYValueBox").getText());
			assertEquals("3.0,4.0", ((JTextField) field(again, "typeColumns", List.class).get(0)).getText());
		});
		// Color.RED is 255,0,0, hence "#FF0000" as the single entry of the "colors" series.
		assertEquals(List.of("#FF0000"), ((BarGraph) widgetAt("Bars", 1)).getSeries().get("colors"));
	}

	@Test
	void barGraphKeepsOnlyTheLastColourPickedForARow() throws Exception {
		start();
		BarGraphForm form = (BarGraphForm) newForm("Bars", new PlainType(), 1, "bar-graph");
		edt(() -> button(form, "Color Settings").doClick());
		DisplaySettingsFormBarGraph settings = field(form, "displaySettingsForm", DisplaySettingsFormBarGraph.class);
		pickFirstRowColour(settings, Color.RED);
		// Picking twice for one row must replace the colour, giving one entry "#0000FF" and not
		// two.
		pickFirstRowColour(settings, Color.BLUE);
		edt(() -> button(field(settings, "mainFrame", JFrame.class), "Save").doClick());
		leave(form);
		assertEquals(List.of("#0000FF"), ((BarGraph) widgetAt("Bars", 1)).getSeries().get("colors"));
	}

	@Test
	void barGraphCancelledAfterItsColoursAreSavedKeepsTheOldColours() throws Exception {
		start();
		BarGraphForm form = (BarGraphForm) newForm("Bars", new PlainType(), 1, "bar-graph");
		// The first leave stores a widget with no colours at all.
		leave(form);

		BarGraphForm again = (BarGraphForm) reopenForm(1);
		edt(() -> button(again, "Color Settings").doClick());
		DisplaySettingsFormBarGraph settings = field(again, "displaySettingsForm", DisplaySettingsFormBarGraph.class);
		pickFirstRowColour(settings, Color.RED);
		edt(() -> {
			button(field(settings, "mainFrame", JFrame.class), "Save").doClick();
			// The colours are saved into the settings but the form is cancelled, so the stored
			// widget has to keep no "colors" key.
			button(again, "Cancel").doClick();
		});
		assertNull(((BarGraph) widgetAt("Bars", 1)).getSeries().get("colors"));
	}

	/** Clicks the first row of the Color Settings and picks the colour in the chooser it opens. */
	private static void pickFirstRowColour(DisplaySettingsFormBarGraph settings, Color colour) throws Exception {
		// The first entry of the settings' colors list is the row for the first series.
		Component colourRow = (Component) field(settings, "colors", List.class).get(0);
		// The click is posted with invokeLater, since the colour chooser it opens would hold a
		// direct call; the event is a single BUTTON1 click at 1,1 with no modifiers.
		SwingUtilities.invokeLater(() -> colourRow.dispatchEvent(
				new MouseEvent(colourRow, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		JDialog chooser = dialogWith(JColorChooser.class, c -> true);
		edt(() -> {
			find(chooser, JColorChooser.class, c -> true).setColor(colour);
			button(chooser, "OK").doClick();
		});
		// Waiting for the chooser to close keeps a second pick from finding this dialog still
		// showing.
		await(() -> !chooser.isShowing());
	}

	@Test
	void barGraphYCountRetypedAsItWas() throws Exception {
		start();
		BarGraphForm form = (BarGraphForm) newForm("Bars", new PlainType(), 1, "bar-graph");
		edt(() -> {
			button(form, "Type in Data").doClick();
			((JTextField) field(form, "typeColumns", List.class).get(0)).setText("3, 4");
			// BackSpace, 1
			text(form, "yData").setText("");
			// Clearing and retyping "1" acts as BackSpace then 1 in the yData count; the values
			// typed before must survive as one column [3.0, 4.0].
			text(form, "yData").setText("1");
		});
		leave(form);
		assertEquals(List.of(List.of(3.0, 4.0)), ((BarGraph) widgetAt("Bars", 1)).getSeries().get("values"));
	}

	@Test
	void barGraphOpensAgainAfterAYMinAndYMaxNotWhole() throws Exception {
		start();
		BarGraphForm form = (BarGraphForm) newForm("Bars", new PlainType(), 1, "bar-graph");
		edt(() -> {
			text(form, "yMin").setText("2.5");
			// Non-whole bounds are used, so reopening has to cope with 2.5 and 7.5 and show them
			// as typed.
			text(form, "yMax").setText("7.5");
		});
		leave(form);

		BarGraphForm again = (BarGraphForm) reopenForm(1);
		assertEquals(List.of("2.5", "7.5"), edt(() -> List.of(text(again, "yMin").getText(), text(again, "yMax").getText())));
	}

	@Test
	void analysesSaveTheirFramesAndTexts() throws Exception {
		start();
		// The same steps are run for both analysis types; each uses a page named after its type,
		// so the two widgets do not share a page.
		for (String type : new String[] {"analysis", "displacement-analysis"}) {
			JPanel form = newForm(type, new PlainType(), 1, type);
			pickImages(form, "Select Frames", OrderedImageList.class);
			edt(() -> {
				text(form, "tf_ExportTo").setText("track");
				text(form, "textArea_Hints").setText("follow the ball");
			});
			leave(form);

			JPanel again = reopenForm(1);
			edt(() -> {
				assertEquals("track", text(again, "tf_ExportTo").getText());
				assertEquals("follow the ball", text(again, "textArea_Hints").getText());
			});
			Analysis analysis = (Analysis) widgetAt(type, 1);
			// Only the file names are kept as frames, in the order they were chosen, not the temp
			// paths.
			assertEquals(List.of("a.png", "b.png"), analysis.getFrames());
			assertTrue(analysis.isInitialized());
		}
	}

	@Test
	void analysisKeepsTheLocationOfEveryFrameAfterTheTrackTypeChanges() throws Exception {
		start();
		JPanel form = newForm("Track", new PlainType(), 1, "analysis");
		pickImages(form, "Select Frames", OrderedImageList.class);
		leave(form);

		JPanel again = reopenForm(1);
		edt(() -> {
			// Changing the track type rebuilds the location panels, which the next line then takes
			// apart.
			field(again, "combo_Tracks", JComboBox.class).setSelectedItem(XYAnalysis.Tracks.CIRCLE);
			// Index 1 is the second TrackerLocationsPanel, with two frames picked.
			JTextField r = field(all(again, TrackerLocationsPanel.class).get(1), "tf_R", JTextField.class);
			r.setText("5");
			// the focus leaving the field, as a click elsewhere moves it
			for (FocusListener l : r.getFocusListeners()) {
				l.focusLost(new FocusEvent(r, FocusEvent.FOCUS_LOST));
			}
		});
		leave(again);
		List<ObjectTrackerLocation> locations = ((Analysis) widgetAt("Track", 1)).getTrack_locations(false);
		// One location per frame must remain after the type change: two frames give two locations,
		// the second with R 5.0.
		assertEquals(2, locations.size());
		assertEquals(5.0, locations.get(1).getR());
	}

	@Test
	void displacementAnalysisKeepsItsTextsThroughOpen() throws Exception {
		start();
		JPanel form = newForm("DA", new PlainType(), 1, "displacement-analysis");
		pickImages(form, "Select Frames", OrderedImageList.class);
		edt(() -> {
			text(form, "textArea_Instructions").setText("Track the ball");
			text(form, "textArea_Hints").setText("follow the ball");
		});
		leave(form);

		// The page is written to disk and opened again, so the texts here come back through the
		// saved files rather than the live widget.
		saveAndOpen("DA", images.resolve("da").toFile());
		openPage("DA");
		JPanel again = openForm(slot(1));
		edt(() -> {
			assertEquals("Track the ball", text(again, "textArea_Instructions").getText());
			assertEquals("follow the ball", text(again, "textArea_Hints").getText());
		});
	}

	@Test
	void displacementAnalysisCancelledKeepsItsDisplaySettings() throws Exception {
		start();
		JPanel form = newForm("DA", new PlainType(), 1, "displacement-analysis");
		// The first leave stores a point size of 4.
		changeDisplaySettings(form, "txtfPointSize", JTextField.class, f -> f.setText("4"));
		leave(form);

		JPanel again = reopenForm(1);
		// The second change to 9 is followed by Cancel with no leave, so the stored 4.0 must stay.
		changeDisplaySettings(again, "txtfPointSize", JTextField.class, f -> f.setText("9"));
		edt(() -> button(again, "Cancel").doClick());
		assertEquals(4.0, ((Analysis) widgetAt("DA", 1)).getDisplaySettings().getPointSize());
	}

	@Test
	void displacementAnalysisSavesItsScale() throws Exception {
		start();
		JPanel form = newForm("DA", new PlainType(), 1, "displacement-analysis");
		changeDisplaySettings(form, "chkScale", JCheckBox.class, c -> c.setSelected(true));
		leave(form);
		// Ticking chkScale in the Display Settings is all it takes for the stored analysis to
		// report itself scaled.
		assertTrue(((Analysis) widgetAt("DA", 1)).isScaled());
	}

	/** Changes one control of the form's Display Settings and presses Ok. */
	private static <T> void changeDisplaySettings(JPanel form, String control, Class<T> type, Consumer<T> change) throws Exception {
		edt(() -> {
			// Settings, the change and Ok all run in one EDT task, reading the settings form
			// through its field once Settings has made it.
			button(form, "Settings").doClick();
			DisplaySettingsForm settings = field(form, "displaySettingsForm", DisplaySettingsForm.class);
			change.accept(field(settings, control, type));
			field(settings, "btnOk", JButton.class).doClick();
		});
	}

	@Test
	void multiCircleAnalysisKeepsAPartlySetLocationThroughOpen() throws Exception {
		start();
		JPanel form = newForm("MC", new PlainType(), 1, "analysis");
		pickImages(form, "Select Frames", OrderedImageList.class);
		edt(() -> {
			field(form, "combo_Tracks", JComboBox.class).setSelectedItem(XYAnalysis.Tracks.MULTI_CIRCLE);
			// Two objects per frame are set through the spinner's model, which makes one
			// ObjectPanel for each object.
			field(form, "numObjectsSpinnerModel", SpinnerNumberModel.class).setValue(2);
			// only the first object of the first frame gets an X
			JTextField x = field(find(form, TrackerLocationsPanel.ObjectPanel.class, p -> true), "tf_X", JTextField.class);
			x.setText("12");
			for (FocusListener l : x.getFocusListeners()) {
				// As above, the focus loss is what commits the X typed.
				l.focusLost(new FocusEvent(x, FocusEvent.FOCUS_LOST));
			}
		});
		leave(form);

		saveAndOpen("MC", images.resolve("mc").toFile());
		openPage("MC");
		JPanel again = openForm(slot(1));
		// The partly set location comes back from disk with its X as "12.0"; the object with no X
		// must not stop the form from opening.
		assertEquals("12.0", edt(() -> field(find(again, TrackerLocationsPanel.ObjectPanel.class, p -> true), "tf_X", JTextField.class).getText()));
	}

	@Test
	void sliderBranchSavesSlidersAndBranches() throws Exception {
		start();
		// The pages exist before the form is made, so the branch dialog can list Slide-A; newForm
		// without a layout is then used on the existing page.
		addPages("Slide", "Slide-A");
		SliderBranchForm form = (SliderBranchForm) newForm("Slide", 1, "slider-branch");
		edt(() -> {
			text(form, "txtrInstructions").setText("Pick a speed");
			text(form, "txtrEquation").setText("slider-0 > 5");
			SlidersPanel sliders = find(form, SlidersPanel.class, s -> true);
			text(find(sliders, SlidersPanel.SliderPanel.class, s -> true), "txtfLabel").setText("speed");
			// The add-branch button opens an AddBranchesDialog, which dialogWith finds by its
			// JList.
			field(form, "btnAddBranch", AbstractButton.class).doClick();
		});
		AddBranchesDialog dialog = (AddBranchesDialog) dialogWith(JList.class, l -> true);
		edt(() -> {
			// false means the list is not scrolled to the value, only selected.
			find(dialog, JList.class, l -> true).setSelectedValue("Slide-A", false);
			button(dialog, "OK").doClick();
		});
		leave(form);

		SliderBranchForm again = (SliderBranchForm) reopenForm(1);
		edt(() -> {
			assertEquals("Pick a speed", text(again, "txtrInstructions").getText());
			assertEquals("slider-0 > 5", text(again, "txtrEquation").getText());
			assertEquals("speed", text(find(again, SlidersPanel.SliderPanel.class, s -> true), "txtfLabel").getText());
			// The chosen page comes back as the first entry of the form's branch list.
			assertEquals("Slide-A", field(again, "jlBranches", JList.class).getModel().getElementAt(0));
		});
	}

	@Test
	void dropDownAndTextBranchesSaveTheirBranches() throws Exception {
		start();
		addPages("DD", "DD-A", "DD-B");
		// a branch may lead to the page that is already the plain next page
		edt(() -> Application.getInstance().getGui().handlePageUIEvent(new PageUIEvent(this, PageUIEvent.CONNECT, "DD", "DD-A")));
		DropDownBranchForm dropDown = (DropDownBranchForm) newForm("DD", 1, "dropdown-branch");
		edt(() -> {
			DropDownPanel panel = find(dropDown, DropDownPanel.class, p -> true);
			panel.getQuestionField().setUserQuestion("Which?");
			panel.getAnswerFields().get(0).setUserAnswer("a");
			panel.getAnswerFields().get(1).setUserAnswer("b");
			// One branch goes to DD-A, the page already linked as next.
			panel.setSelectedNeighboringPages(new String[] {"DD-A", "DD-B"});
		});
		leave(dropDown);

		DropDownBranchForm dropDownAgain = (DropDownBranchForm) reopenForm(1);
		edt(() -> {
			DropDownPanel panel = find(dropDownAgain, DropDownPanel.class, p -> true);
			assertEquals("Which?", panel.getQuestion());
			assertEquals(List.of("a", "b"), panel.getAnswers());
			assertArrayEquals(new String[] {"DD-A", "DD-B"}, panel.getSelectedNeighboringPages());
		});
		// Once the branching widget is stored, DD has no plain next pages left, the branch having
		// taken over the link to DD-A.
		assertTrue(Application.getInstance().getApplicationLogic().getVignette().getPage("DD").getNextPages().isEmpty());

		addPages("TB", "TB-A", "TB-B");
		// TB is linked to TB-A in the same way, to check the text branch against an existing link.
		edt(() -> Application.getInstance().getGui().handlePageUIEvent(new PageUIEvent(this, PageUIEvent.CONNECT, "TB", "TB-A")));
		TextBranchForm form = (TextBranchForm) newForm("TB", 1, "text-branch");
		edt(() -> {
			TextBranchPanel tb = find(form, TextBranchPanel.class, p -> true);
			tb.getQuestionField().setUserQuestion("Speed?");
			tb.getInputOptionFields().get(0).setUserAnswer("fast");
			tb.setSelectedNeighboringPages(new String[] {"TB-A"});
			// The default page is where an answer that matches no option leads.
			tb.setDefaultPage("TB-B");
			text(form, "exportsTo").setText("speed");
		});
		leave(form);

		TextBranchForm again = (TextBranchForm) reopenForm(1);
		edt(() -> {
			TextBranchPanel tb = find(again, TextBranchPanel.class, p -> true);
			assertEquals("Speed?", tb.getQuestion());
			assertEquals("fast", tb.getAnswers().get(0));
			assertEquals("TB-A", tb.getSelectedNeighboringPages()[0]);
			assertEquals("TB-B", tb.getDefaultPage());
			assertEquals("speed", text(again, "exportsTo").getText());
		});
	}

	@Test
	void dragAndDropSavesItsImages() throws Exception {
		start();
		DragAndDropForm form = (DragAndDropForm) newForm("Drag", new PlainType(), 1, "drag-and-drop");
		pickImages(form, "Select Images", DragAndDropImageList.class);
		edt(() -> text(form, "textArea_Instructions").setText("Sort them"));
		leave(form);

		DragAndDropForm again = (DragAndDropForm) reopenForm(1);
		// edt returns the value read on the EDT, so the assertion itself runs on the test thread.
		assertEquals("Sort them", edt(() -> text(again, "textArea_Instructions").getText()));
		assertTrue(((DragAndDrop) widgetAt("Drag", 1)).isInitialized());
	}

	@Test
	void dragAndDropImageDeletedFromDiskShowsAnEmptyCell() throws Exception {
		start();
		DragAndDropForm form = (DragAndDropForm) newForm("Drag", new PlainType(), 1, "drag-and-drop");
		pickImages(form, "Select Images", DragAndDropImageList.class);
		// Opening Select Images again shows the dialog filled with the saved images.
		clickLater(button(form, "Select Images"));
		JDialog dialog = dialogWith(JList.class, l -> true);
		JList list = find(dialog, JList.class, l -> true);
		// The list entries are path strings, as the File built from the cast below shows.
		Object listed = list.getModel().getElementAt(0);
		// The cell is rendered once while the file still exists.
		ImagePanel cell = edt(() -> (ImagePanel) list.getCellRenderer().getListCellRendererComponent(list, listed, 0, false, false));
		// delete returns false if the file could not be removed, which would leave nothing to
		// test.
		assertTrue(new File((String) listed).delete());
		// The second render is queued, so that any error dialog it raised could not hold the test
		// thread.
		SwingUtilities.invokeLater(() -> list.getCellRenderer().getListCellRendererComponent(list, listed, 0, false, false));
		edt(() -> {
			for (Window w : Window.getWindows()) {
				// No dialog titled "Internal Error" may be showing after the missing file is
				// rendered.
				assertFalse(w.isShowing() && w instanceof JDialog && "Internal Error".equals(((JDialog) w).getTitle()));
			}
			Field image = ImagePanel.class.getDeclaredField("image");
			image.setAccessible(true);
			// The check on the first cell holds only if the renderer hands back the same
			// ImagePanel on every call, now with no image in it.
			assertNull(image.get(cell));
			button(dialog, "Cancel").doClick();
		});
	}

	@Test
	void loginFieldWidthAndMaxLengthClearedAreSavedUnset() throws Exception {
		start();
		LoginForm login = (LoginForm) newForm("Login", new PlainType(), 1, "login");
		edt(() -> {
			LoginPanel.LoginFieldForm input = find(login, LoginPanel.LoginFieldForm.class, f -> true);
			input.txtfWidth.setText("12");
			input.txtfMaxLength.setText("30");
			input.txtfWidth.setText("");
			// The width and max length are typed and then cleared, so the stored field must end
			// with both unset, read as 0.
			input.txtfMaxLength.setText("");
		});
		leave(login);
		LoginField field = ((Login) widgetAt("Login", 1)).getFields().get(0);
		assertEquals(List.of(0, 0), List.of(field.getWidth(), field.getMaxLength()));
	}

	@Test
	void certificateImportsWhatALoginExports() throws Exception {
		start();
		// Both pages are added first, so the certificate can later list what the login exports.
		addPages("Login", "Certificate");
		LoginForm login = (LoginForm) newForm("Login", 1, "login");
		edt(() -> {
			// "student" is the name the login exports, which the certificate then offers in its
			// combo box.
			text(login, "txtExportsTo").setText("student");
			LoginPanel.LoginFieldForm input = find(login, LoginPanel.LoginFieldForm.class, f -> true);
			input.txtfLabel.setText("Name");
			input.txtfMaxLength.setText("30");
			// Index 1 picks the second restriction option; the reopened form must show the same
			// index.
			input.cmbxRestrict.setSelectedIndex(1);
		});
		leave(login);

		LoginForm loginAgain = (LoginForm) reopenForm(1);
		edt(() -> {
			LoginPanel.LoginFieldForm input = find(loginAgain, LoginPanel.LoginFieldForm.class, f -> true);
			assertEquals("Name", input.txtfLabel.getText());
			assertEquals("30", input.txtfMaxLength.getText());
			assertEquals(1, input.cmbxRestrict.getSelectedIndex());
		});

		CertificateForm certificate = (CertificateForm) newForm("Certificate", 1, "certificate");
		edt(() -> {
			// The certificate's combo offers "student" because the login on this vignette exports
			// it.
			find(certificate, JComboBox.class, c -> true).setSelectedItem("student");
			find(certificate, JCheckBox.class, c -> true).setSelected(true);
			find(certificate, JTextArea.class, a -> true).setText("<p>Well done</p>");
		});
		leave(certificate);

		CertificateForm again = (CertificateForm) reopenForm(1);
		edt(() -> {
			assertEquals("student", find(again, JComboBox.class, c -> true).getSelectedItem());
			assertTrue(find(again, JCheckBox.class, c -> true).isSelected());
			assertEquals("<p>Well done</p>", find(again, JTextArea.class, a -> true).getText());
		});
	}

	@Test
	void emptyTextCertificateAndLoginIntroOpenAsEmptyText() throws Exception {
		start();
		// FourType gives the page the slots 1 to 3 used below, one for each type.
		addPage("Empty", new FourType());
		String[] types = {"text", "certificate", "login"};
		for (int i = 0; i < types.length; i++) {
			JPanel form = newForm("Empty", i + 1, types[i]);
			// Every text area of the form is emptied, including any it fills in on its own.
			edt(() -> all(form, JTextArea.class).forEach(a -> a.setText("")));
			leave(form);
		}

		saveAndOpen("Empty", images.resolve("empty").toFile());
		assertEquals("", ((Text) widgetAt("Empty", 1)).getContent());
		assertEquals("", ((Certificate) widgetAt("Empty", 2)).getContent());
		// After saving to disk and opening, each empty text comes back as "" and not as missing or
		// a placeholder.
		assertEquals("", ((Login) widgetAt("Empty", 3)).getLoginIntro());
	}
}
