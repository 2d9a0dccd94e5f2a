/*
 * Runs the text, enhanced text, image, video, YouTube, Vimeo, frame player, drag-and-drop,
 * question, answer, table and data table forms through the StudioDriver helpers, mostly on TwoType
 * pages. Each test sets controls found by type, order or button text and calls leave, then reads
 * the stored widget with widgetAt. Most then reopen the slot to check what the form shows. Video,
 * frame and drag-and-drop tests make a short clip with the ffmpeg command line, so ffmpeg has to
 * be on the path. Question tests also check how branches replace a page's plain next page and how
 * the Branch Options window opens and closes.
 */
package bravabex.presentation.widgets;

import static bravabex.presentation.views.StudioDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import bravabex.Application;
import bravabex.bll.BusinessLogic;
import bravabex.models.Page;
import bravabex.models.TwoType;
import bravabex.models.widgets.Answer;
import bravabex.models.widgets.DataTable;
import bravabex.models.widgets.DragAndDrop;
import bravabex.models.widgets.EnhancedText;
import bravabex.models.widgets.FramePlayer;
import bravabex.models.widgets.Image;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.Table;
import bravabex.models.widgets.Text;
import bravabex.models.widgets.Video;
import bravabex.models.widgets.Vimeo;
import bravabex.models.widgets.Youtube;
import bravabex.models.widgets.helpers.EnhancedField;
import bravabex.presentation.customcomponents.ETextCustomInputFieldPanel;
import bravabex.presentation.customcomponents.ETextCustomVimeoPanel;
import bravabex.presentation.customcomponents.EnhancedDisplayFieldPresetPanel;
import bravabex.presentation.customcomponents.EnhancedRadioPanel;
import bravabex.presentation.customcomponents.EnhancedTextAreaPanel;
import bravabex.presentation.customcomponents.EnhancedTextPresetPanel;
import bravabex.presentation.customcomponents.OrderedImageList;
import bravabex.presentation.customcomponents.customHTMLEditorPane;
import bravabex.presentation.dialogs.DataTablePanel;
import bravabex.presentation.dialogs.QuestionPanel;
import bravabex.presentation.dialogs.VideoConversionProgressDialog;
import bravabex.presentation.pageuievents.PageUIEvent;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each form as the Page tab opens it: input set on its fields, the pointer leaving the form puts
 * the widget on the page, and the form opened again shows what was saved.
 */
class WidgetFormsTest {

	/**
	 * An instance field, so each test gets its own directory for the clip, the image and the saved
	 * vignettes.
	 */
	@TempDir
	File dir;

	@Test
	void text() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "text");
		// edt hands back the first text area, which gets the text.
		edt(() -> all(form, JTextArea.class).get(0)).setText("Welcome");
		leave(form);
		Text t = (Text) widgetAt("P", 1);
		assertEquals("Welcome", t.getContent());
		// Once content is stored, the text is no longer a placeholder.
		assertFalse(t.getPlaceHolder());

		JPanel again = reopenForm(1);
		assertEquals("Welcome", edt(() -> all(again, JTextArea.class).get(0).getText()));
	}

	@Test
	void enhancedTextWithPresetFields() throws Exception {
		start();
		// "enchanced-text" is the type name the form is registered under.
		JPanel form = newForm("P", new TwoType(), 1, "enchanced-text");
		EnhancedTextAreaPanel.EnhancedTextFieldForm input = edt(() -> {
			// "Question" adds one preset input field form, found on the next line.
			button(form, "Question").doClick();
			return find(form, EnhancedTextAreaPanel.EnhancedTextFieldForm.class, f -> true);
		});
		edt(() -> {
			input.txtFieldName.setText("age");
			input.txtfQuestion.setText("How old are you?");
		});
		leave(form);
		EnhancedText et = (EnhancedText) widgetAt("P", 1);
		// With no name given, the widget exports to the page name, a dash and the slot: "P-1".
		assertEquals("P-1", et.getExportsTo());
		assertFalse(et.getCustom());
		EnhancedField field = et.getFields().get(0);
		// A question preset is stored as a field of type "textarea" whose label is the name typed.
		assertEquals(Arrays.asList("age", "textarea", "How old are you?"),
				Arrays.asList(field.getLabel(), field.getType(), field.getQuestion()));

		JPanel again = reopenForm(1);
		assertEquals("age", edt(() -> find(again, EnhancedTextAreaPanel.EnhancedTextFieldForm.class, f -> true).txtFieldName.getText()));
	}

	@Test
	void enhancedTextWithoutImagesSavesAgainAfterImport() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "enchanced-text");
		edt(() -> button(form, "Question").doClick());
		edt(() -> find(form, EnhancedTextAreaPanel.EnhancedTextFieldForm.class, f -> true).txtFieldName.setText("age"));
		leave(form);
		saveAndOpen("P", new File(dir, "first"));

		BusinessLogic logic = Application.getInstance().getApplicationLogic();
		edt(() -> {
			// The vignette just saved is opened from its index.json under the vignette directory,
			// then saved again elsewhere.
			logic.openVignette(new File(logic.getVignetteDirectory(), "v/index.json").getPath(), true);
			logic.saveVignetteAs(new File(dir, "again").getAbsolutePath(), false);
		});
		// The second save must write index.json too, so a vignette with no images can be saved
		// again after it is opened.
		assertTrue(new File(logic.getVignetteDirectory(), "v/index.json").isFile());
	}

	@Test
	void enhancedTextRadioQuestionEmptiedIsSavedEmpty() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "enchanced-text");
		EnhancedRadioPanel.EnhancedRadioForm radio = edt(() -> {
			button(form, "Question").doClick();
			return find(form, EnhancedRadioPanel.EnhancedRadioForm.class, f -> true);
		});
		edt(() -> {
			// The first text field is the radio field's name and the first text area its question.
			all(radio, JTextField.class).get(0).setText("colour");
			all(radio, JTextArea.class).get(0).setText("Which colour?");
		});
		leave(form);
		// The same form is edited after its first leave, and the emptied question must replace
		// "Which colour?".
		edt(() -> all(radio, JTextArea.class).get(0).setText(""));
		leave(form);
		EnhancedField field = ((EnhancedText) widgetAt("P", 1)).getFields().get(0);
		assertEquals(Arrays.asList("colour", "radio", ""),
				Arrays.asList(field.getLabel(), field.getType(), field.getQuestion()));
	}

	@Test
	void enhancedTextDisplayFieldAddedKeepsTheNameShown() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "enchanced-text");
		EnhancedTextAreaPanel.EnhancedTextFieldForm input = edt(() -> {
			button(form, "Question").doClick();
			return find(form, EnhancedTextAreaPanel.EnhancedTextFieldForm.class, f -> true);
		});
		edt(() -> input.txtFieldName.setText("age"));
		leave(form);

		JPanel again = reopenForm(1);
		edt(() -> {
			EnhancedDisplayFieldPresetPanel display = find(again, EnhancedDisplayFieldPresetPanel.class, p -> true);
			// "+" adds a second display field after the input field kept from the first save.
			button(display, "+").doClick();
			display.getFields().get(1).txtLabel.setText("You are");
		});
		leave(again);
		List<EnhancedField> fields = ((EnhancedText) widgetAt("P", 1)).getFields();
		assertEquals(2, fields.size());
		// The display field points at the input field by the widget's export name and the field
		// name, "P-1" and "age" giving "P-1.age".
		assertEquals(Arrays.asList("display", "P-1.age", "You are"),
				Arrays.asList(fields.get(1).getType(), fields.get(1).getName(), fields.get(1).getLabel()));
	}

	@Test
	void enhancedTextWithCustomFieldsInTheHtmlEditor() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "enchanced-text");
		edt(() -> {
			button(form, "Custom").doClick();
			button(find(form, ETextCustomInputFieldPanel.class, p -> true), "+").doClick();
			find(form, ETextCustomInputFieldPanel.ETextInputFieldForm.class, f -> true).txtFieldName.setText("age");
			// fields go in from the HTML tab, at the source's caret
			find(form, customHTMLEditorPane.class, e -> true).setText("<p>Your age: </p>");
			// The editor's tabbed pane is the one with two tabs; index 1 is its HTML source tab.
			find(form, JTabbedPane.class, t -> t.getTabCount() == 2).setSelectedIndex(1);
			// The second text component inside the editor is the source. "<p>" is 3 characters and
			// "Your age: " 10, so 13 puts the caret just before "</p>".
			all(find(form, customHTMLEditorPane.class, e -> true), JTextComponent.class).get(1).setCaretPosition(13);
			// Insert writes the field's input tag at that caret, giving the content checked below.
			button(find(form, ETextCustomInputFieldPanel.ETextInputFieldForm.class, f -> true), "Insert").doClick();
		});
		leave(form);
		EnhancedText et = (EnhancedText) widgetAt("P", 1);
		assertTrue(et.getCustom());
		assertEquals("<p>Your age: <input type='text' id='age'></p>", et.getContent());
		assertEquals(Arrays.asList("age", "text field"),
				Arrays.asList(et.getFields().get(0).getLabel(), et.getFields().get(0).getType()));

		JPanel again = reopenForm(1);
		edt(() -> {
			assertTrue(button(again, "Custom").isSelected());
			assertEquals("age", find(again, ETextCustomInputFieldPanel.ETextInputFieldForm.class, f -> true).txtFieldName.getText());
			// The reopened editor must show the stored HTML unchanged, input tag included.
			assertEquals(et.getContent(), find(again, customHTMLEditorPane.class, e -> true).getText());
		});
	}

	@Test
	void vimeoInsertedFromTheSecondFormIsSavedUnderItsId() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "enchanced-text");
		edt(() -> {
			button(form, "Custom").doClick();
			ETextCustomVimeoPanel vimeos = find(form, ETextCustomVimeoPanel.class, p -> true);
			button(vimeos, "+").doClick();
			// the first form is left blank
			ETextCustomVimeoPanel.ETextVimeoForm second = all(vimeos, ETextCustomVimeoPanel.ETextVimeoForm.class).get(1);
			second.txtFieldVimeoPath.setText("https://vimeo.com/76979871");
			find(form, JTabbedPane.class, t -> t.getTabCount() == 2).setSelectedIndex(1);
			button(second, "Insert Vimeo").doClick();
		});
		leave(form);
		EnhancedText et = (EnhancedText) widgetAt("P", 1);
		assertTrue(et.getContent().contains("id = 'vimeo_2'"));
		// The id comes from the form's place in the list, so the only stored Vimeo is "vimeo_2",
		// not "vimeo_1".
		assertEquals("vimeo_2", et.getVimeos().get(0).getVimeoID());
	}

	@Test
	void answerOptionsSavedTwiceKeepTheTextAsTyped() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "enchanced-text");
		edt(() -> {
			button(form, "Custom").doClick();
			button(find(form, ETextCustomInputFieldPanel.class, p -> true), "+").doClick();
			find(form, ETextCustomInputFieldPanel.ETextInputFieldForm.class, f -> true).txtFieldName.setText("age");
		});
		// The dialog is opened with clickLater, so the test can go on while it is showing.
		clickLater(button(form, "Answer Options"));
		JDialog first = dialogTitled("Answer Options");
		edt(() -> {
			all(first, JTextArea.class).get(0).setText("say \"hi\"");
			button(first, "OK").doClick();
		});
		clickLater(button(form, "Answer Options"));
		JDialog second = dialogTitled("Answer Options");
		edt(() -> {
			// Saving once and reopening must show the quotes as typed, not escaped.
			assertEquals("say \"hi\"", all(second, JTextArea.class).get(0).getText());
			button(second, "OK").doClick();
		});
		leave(form);
		EnhancedText et = (EnhancedText) widgetAt("P", 1);
		// Only the stored answer is escaped, once: the Java literal here is say \"hi\", a
		// backslash before each quote.
		assertEquals("say \\\"hi\\\"", et.getFields().get(0).getAnswerOptions().getAnswers().get(0).getAnswer());
	}

	@Test
	void enhancedTextCancelAfterPickingCustomKeepsTheSavedFields() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "enchanced-text");
		edt(() -> {
			button(form, "Question").doClick();
			find(form, EnhancedTextAreaPanel.EnhancedTextFieldForm.class, f -> true).txtFieldName.setText("age");
		});
		leave(form);

		JPanel again = reopenForm(1);
		edt(() -> {
			button(again, "Custom").doClick();
			// The preset panel has a Cancel button of its own, so the form's Cancel is the one
			// outside any EnhancedTextPresetPanel.
			find(again, AbstractButton.class, b -> "Cancel".equals(b.getText())
					&& SwingUtilities.getAncestorOfClass(EnhancedTextPresetPanel.class, b) == null).doClick();
		});
		EnhancedText et = (EnhancedText) widgetAt("P", 1);
		assertFalse(et.getCustom());
		// Cancel after switching to Custom keeps the stored preset mode and its field.
		assertEquals("age", et.getFields().get(0).getLabel());
	}

	@Test
	void image() throws Exception {
		start();
		File png = new File(dir, "dot.png");
		// A blank 8x8 PNG is enough for the form to accept a file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		JPanel form = newForm("P", new TwoType(), 1, "image");
		clickLater(button(form, "Browse..."));
		choose(png);
		edt(() -> {
			button(form, "Scroll image").doClick();
			// With scrolling on, the first text field is the scale.
			all(form, JTextField.class).get(0).setText("0.5");
		});
		leave(form);
		Image i = (Image) widgetAt("P", 1);
		// The URL stored is the chosen file's absolute path.
		assertEquals(png.getAbsolutePath(), i.getImageURL());
		assertTrue(i.isImageScroll());
		assertEquals(0.5, i.getImageScale());
		assertTrue(i.isInitialized() && !i.getPlaceHolder());

		JPanel again = reopenForm(1);
		edt(() -> {
			assertTrue(button(again, "Scroll image").isSelected());
			assertEquals("0.5", all(again, JTextField.class).get(0).getText());
		});
	}

	@Test
	void imageScrolledWithItsScaleClearedIsStillSaved() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "image");
		edt(() -> {
			button(form, "Scroll image").doClick();
			// The scale is cleared while scrolling is on, and the widget must still be stored with
			// scrolling set.
			all(form, JTextField.class).get(0).setText("");
		});
		leave(form);
		assertTrue(((Image) widgetAt("P", 1)).isImageScroll());
	}

	@Test
	void videoConvertedToMp4() throws Exception {
		start();
		File clip = clip();
		JPanel form = newForm("P", new TwoType(), 1, "video");
		// The loop toggle is set before the file is chosen.
		edt(() -> button(form, "loop").doClick());
		clickLater(button(form, "Video File"));
		choose(clip);
		// The conversion dialog is found by its OK button and must be a
		// VideoConversionProgressDialog.
		JDialog progress = dialogWith(AbstractButton.class, b -> "OK".equals(b.getText()));
		assertTrue(progress instanceof VideoConversionProgressDialog);
		// OK is enabled only once the conversion is done, so the wait ends when the mp4 exists.
		await(() -> button(progress, "OK").isEnabled());
		edt(() -> button(progress, "OK").doClick());
		leave(form);
		Video v = (Video) widgetAt("P", 1);
		assertTrue(v.isLoop());
		// The mp4 is named after the page and slot, an underscore and the clip's base name: "P", 1
		// and clip give "P1_clip.mp4".
		assertEquals("P1_clip.mp4", v.getMp4().getSource());
		assertTrue(new File(v.getMp4().getSourceFilePath()).length() > 0);
		assertTrue(v.isInitialized() && !v.getPlaceHolder());

		JPanel again = reopenForm(1);
		edt(() -> {
			assertTrue(button(again, "loop").isSelected());
			// The reopened form shows the converted file's name in a label.
			assertNotNull(find(again, JLabel.class, l -> "P1_clip.mp4".equals(l.getText())));
		});
	}

	@Test
	void videoConvertedOnAPageWithASlashInItsName() throws Exception {
		start();
		// The slash in the page name may not break the file written for the converted video.
		JPanel form = newForm("Intro/Outro", new TwoType(), 1, "video");
		clickLater(button(form, "Video File"));
		choose(clip());
		JDialog progress = dialogWith(AbstractButton.class, b -> "OK".equals(b.getText()));
		assertTrue(progress instanceof VideoConversionProgressDialog);
		await(() -> button(progress, "OK").isEnabled());
		edt(() -> button(progress, "OK").doClick());
		leave(form);
		assertTrue(new File(((Video) widgetAt("Intro/Outro", 1)).getMp4().getSourceFilePath()).length() > 0);
	}

	@Test
	void youtube() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "youtube");
		edt(() -> {
			// One click on Autoplay leaves it off, as both the stored widget and the reopened form
			// show.
			button(form, "Autoplay").doClick();
			all(form, JTextField.class).get(0).setText("https://www.youtube.com/watch?v=abc");
		});
		leave(form);
		Youtube y = (Youtube) widgetAt("P", 1);
		assertEquals("https://www.youtube.com/watch?v=abc", y.getYoutubeURL());
		assertFalse(y.isAutoplay());
		assertTrue(y.isInitialized() && !y.getPlaceHolder());

		JPanel again = reopenForm(1);
		edt(() -> {
			assertFalse(button(again, "Autoplay").isSelected());
			assertEquals(y.getYoutubeURL(), all(again, JTextField.class).get(0).getText());
		});
	}

	@Test
	void vimeo() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "vimeo");
		edt(() -> {
			// Vimeo's Autoplay is handled like YouTube's.
			button(form, "Autoplay").doClick();
			all(form, JTextField.class).get(0).setText("https://vimeo.com/76979871");
		});
		leave(form);
		Vimeo v = (Vimeo) widgetAt("P", 1);
		assertEquals("https://vimeo.com/76979871", v.getVimeoURL());
		assertFalse(v.isAutoplay());
		assertTrue(v.isInitialized() && !v.getPlaceHolder());

		JPanel again = reopenForm(1);
		edt(() -> {
			assertFalse(button(again, "Autoplay").isSelected());
			assertEquals(v.getVimeoURL(), all(again, JTextField.class).get(0).getText());
		});
	}

	@Test
	void framePlayerWithFramesFromAVideo() throws Exception {
		start();
		File clip = clip();
		JPanel form = newForm("P", new TwoType(), 1, "frame-player");
		// Define opens the frames dialog, which holds the frame list.
		clickLater(button(form, "Define"));
		JDialog frames = dialogWith(JList.class, l -> true);
		clickLater(button(frames, "Browse"));
		choose(clip);
		JList<?> list = find(frames, JList.class, l -> true);
		// The clip is one second at 10 frames a second, so the list is complete at 10 frames.
		await(() -> edt(() -> list.getModel().getSize() == 10));
		clickLater(button(frames, "Save"));
		// Save is queued and the test waits for the dialog to close.
		await(() -> !frames.isShowing());
		// An empty task through edt waits until the EDT has handled what Save queued, before the
		// form is left.
		edt(() -> null);
		leave(form);
		FramePlayer fp = (FramePlayer) widgetAt("P", 1);
		assertEquals(frameNames(), fp.getFrames());
		// The step time is one over the frame rate, 1/10 = 0.1, compared within 1e-9.
		assertEquals(0.1, fp.getStep_time(), 1e-9);
		assertTrue(fp.isInitialized() && !fp.getPlaceHolder());

		JPanel again = reopenForm(1);
		// The first text field of the reopened form is the frame rate, 10.
		assertEquals("10", edt(() -> all(again, JTextField.class).get(0).getText()));

		// the next save after File > Open keeps the frames' order
		saveAndOpen("P", dir);
		openPage("P");
		// Opening the form from disk and leaving it without changes makes the next stored widget.
		leave(openForm(slot(1)));
		assertEquals(frameNames(), ((FramePlayer) widgetAt("P", 1)).getFrames());
	}

	@Test
	void dragAndDropKeepsItsImagesInOrderAndItsInputThroughOpen() throws Exception {
		start();
		File clip = clip();
		JPanel form = newForm("P", new TwoType(), 1, "drag-and-drop");
		clickLater(button(form, "Select Images"));
		JDialog images = dialogWith(JList.class, l -> true);
		clickLater(button(images, "Browse"));
		choose(clip);
		// The clip's 10 frames become the images to sort.
		await(() -> edt(() -> find(images, JList.class, l -> true).getModel().getSize() == 10));
		edt(() -> {
			button(images, "Save").doClick();
			// The spinner is set to 3, a count that must come back after the save and open.
			find(form, JSpinner.class, s -> true).setValue(3);
			all(form, JTextArea.class).get(0).setText("Sort them");
			all(form, JTextArea.class).get(1).setText("By time");
		});
		leave(form);
		// Only the names are compared, since the stored files carry full paths; they must keep the
		// frame order.
		assertEquals(frameNames(), ((DragAndDrop) widgetAt("P", 1)).getFiles().stream().map(f -> new File(f).getName()).toList());

		saveAndOpen("P", dir);
		openPage("P");
		JPanel again = openForm(slot(1));
		edt(() -> {
			assertEquals(3, find(again, JSpinner.class, s -> true).getValue());
			assertEquals(Arrays.asList("Sort them", "By time"), texts(all(again, JTextArea.class)));
		});
	}

	/** The names of the clip's frames in their order. */
	private static List<String> frameNames() {
		List<String> names = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			// %05d pads to five digits, so frame 1 is Image_00001.jpg and frame 10 is
			// Image_00010.jpg.
			names.add(String.format("Image_%05d.jpg", i));
		}
		return names;
	}

	@Test
	void framesOfImagesAreRefusedWithoutAFrameRate() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "frame-player");
		clickLater(button(form, "Define"));
		OrderedImageList frames = (OrderedImageList) dialogWith(JList.class, l -> true);
		edt(() -> {
			// The button labelled "Video" switches the dialog to its image mode.
			button(frames, "Video").doClick();
			// image mode asks for the rate, which starts at the form's 25
			find(frames, JTextField.class, JTextField::isEditable).setText("");
		});
		clickLater(button(frames, "Save"));
		// Save with no rate shows a message, which answer closes with OK.
		answer("OK");
		// The refused Save leaves the frames dialog open.
		assertTrue(frames.isShowing());

		clickLater(button(frames, "Cancel"));
		await(() -> !frames.isShowing());
	}

	@Test
	void questionBranchingToPages() throws Exception {
		start();
		addPage("A", new TwoType());
		addPage("B", new TwoType());
		addPage("P", new TwoType());
		// P gets A as its plain next page before any branch is set.
		edt(() -> Application.getInstance().getGui().handlePageUIEvent(new PageUIEvent(this, PageUIEvent.CONNECT, "P", "A")));
		JPanel form = newForm("P", 1, "question");
		edt(() -> {
			QuestionPanel panel = find(form, QuestionPanel.class, p -> true);
			panel.getQuestionField().setUserQuestion("Ready?");
			button(panel, "Branch").doClick();
			panel.getAnswerFields().get(0).setUserAnswer("Yes");
			// With Branch on, each answer has a destination page.
			panel.getAnswerFields().get(0).setDestinationPage("A");
			panel.getAnswerFields().get(1).setUserAnswer("No");
			panel.getAnswerFields().get(1).setDestinationPage("B");
			// The first text field of the form is the question's export name.
			all(form, JTextField.class).get(0).setText("q1");
		});
		leave(form);
		Question q = (Question) widgetAt("P", 1);
		assertEquals("Ready?", q.getQuestion());
		assertEquals(Arrays.asList("Yes", "No"), q.getAnswers());
		assertTrue(q.isBranched());
		assertEquals(Arrays.asList("A", "B"), q.getBranchPages());
		// the branch replaces the plain next page
		Page p = Application.getInstance().getApplicationLogic().getVignette().getPage("P");
		assertTrue(p.getNextPages().isEmpty());

		JPanel again = reopenForm(1);
		edt(() -> {
			QuestionPanel panel = find(again, QuestionPanel.class, x -> true);
			assertEquals("Ready?", panel.getQuestion());
			assertEquals(Arrays.asList("Yes", "No"), panel.getAnswers());
			assertTrue(panel.isBranched());
			assertArrayEquals(new String[] { "A", "B" }, panel.getSelectedNeighboringPages());
			assertEquals("q1", all(again, JTextField.class).get(0).getText());
		});
	}

	@Test
	void multiSelectBranchingCancelsAfterAnAnswerIsRemoved() throws Exception {
		// newQuestionForm calls start, so the test needs no start of its own.
		JPanel form = newQuestionForm();
		QuestionPanel panel = edt(() -> find(form, QuestionPanel.class, p -> true));
		edt(() -> {
			// "+" adds a third answer, so there is one to remove later.
			button(panel, "+").doClick();
			button(panel, "Branch").doClick();
			button(panel, "Multi Select").doClick();
			button(panel, "Set Branching").doClick();
		});
		// Set Branching opens the Branch Options frame, found among the open windows.
		JFrame branching = edt(() -> branchOptions());
		edt(() -> {
			button(branching, "Save").doClick();
			button(panel, "-").doClick();
			// With an answer removed, the window is opened again and then cancelled; it must close
			// without an error.
			button(panel, "Set Branching").doClick();
			button(branching, "Cancel").doClick();
		});
		assertFalse(edt(() -> branching.isShowing()));
	}

	@Test
	void questionBranchingWindowOpensAgainAfterMultiSelectIsToggled() throws Exception {
		JPanel form = newQuestionForm();
		edt(() -> {
			QuestionPanel panel = find(form, QuestionPanel.class, p -> true);
			button(panel, "Branch").doClick();
			button(panel, "Multi Select").doClick();
			button(panel, "Set Branching").doClick();
			// The window is only hidden, not disposed, before Multi Select is turned off and on.
			branchOptions().setVisible(false);
			button(panel, "Multi Select").doClick();
			button(panel, "Multi Select").doClick();
			// Set Branching after the toggles must show the window again, which the next lines
			// check.
			button(panel, "Set Branching").doClick();
		});
		JFrame window = edt(() -> branchOptions());
		assertNotNull(window);
		edt(() -> window.dispose());
	}

	/** Starts afresh with pages A and B and opens a question form on a new page P. */
	private static JPanel newQuestionForm() throws Exception {
		start();
		addPage("A", new TwoType());
		addPage("B", new TwoType());
		// A and B exist before P, so the question can list them as pages to branch to.
		return newForm("P", new TwoType(), 1, "question");
	}

	/** The branching window a question shows, if one is showing. */
	private static JFrame branchOptions() {
		// getWindows also lists windows that were hidden, so only a showing JFrame with that title
		// counts; the first found is returned and null if none.
		for (Window w : Window.getWindows()) {
			if (w instanceof JFrame && w.isShowing() && "Branch Options".equals(((JFrame) w).getTitle())) {
				return (JFrame) w;
			}
		}
		return null;
	}

	@Test
	void questionAnswerPagesShowAgainWhenMultiSelectIsUnchecked() throws Exception {
		JPanel form = newQuestionForm();
		edt(() -> {
			QuestionPanel panel = find(form, QuestionPanel.class, p -> true);
			button(panel, "Branch").doClick();
			button(panel, "Multi Select").doClick();
			button(panel, "Multi Select").doClick();
			// Turning Multi Select off again must bring back the destination page control of each
			// answer.
			assertTrue(panel.getAnswerFields().get(0).getDestinationPageComponent().isVisible());
		});
	}

	@Test
	void multiSelectQuestionBranchingToOnePageOpensAgain() throws Exception {
		JPanel form = newQuestionForm();
		QuestionPanel panel = edt(() -> find(form, QuestionPanel.class, p -> true));
		edt(() -> {
			panel.getQuestionField().setUserQuestion("Which?");
			panel.getAnswerFields().get(0).setUserAnswer("x");
			panel.getAnswerFields().get(1).setUserAnswer("y");
			button(panel, "Branch").doClick();
			button(panel, "Multi Select").doClick();
			button(panel, "Set Branching").doClick();
		});
		// the one combination and the default both stay on the first page, A
		JFrame branching = await(() -> edt(() -> branchOptions()));
		edt(() -> button(branching, "Save").doClick());
		leave(form);
		// The multi-select branching saved with defaults must be stored and then open again.
		assertTrue(((Question) widgetAt("P", 1)).isMultiSelect());

		JPanel again = reopenForm(1);
		edt(() -> {
			QuestionPanel reopened = find(again, QuestionPanel.class, x -> true);
			assertTrue(reopened.isBranched() && reopened.isMultiSelected());
			assertEquals("Which?", reopened.getQuestion());
		});
	}

	@Test
	void answerToAQuestion() throws Exception {
		start();
		addPage("P", new TwoType());
		JPanel question = newForm("P", 1, "question");
		edt(() -> {
			QuestionPanel panel = find(question, QuestionPanel.class, p -> true);
			panel.getQuestionField().setUserQuestion("2 + 2?");
			panel.getAnswerFields().get(0).setUserAnswer("4");
			panel.getAnswerFields().get(1).setUserAnswer("5");
			// The question exports as "sum", which the answer must pick up.
			all(question, JTextField.class).get(0).setText("sum");
		});
		leave(question);
		// Index 1 is selected before the drop on the page's second slot.
		edt(() -> tabs().setSelectedIndex(1));
		drop(slot(2), "answer");
		JPanel form = openForm(slot(2));
		edt(() -> {
			List<JTextArea> comments = all(form, JTextArea.class);
			comments.get(0).setText("Right");
			comments.get(1).setText("No, 4");
		});
		leave(form);
		Answer a = (Answer) widgetAt("P", 2);
		// With one question on the vignette, the answer imports from it without a choice being
		// made.
		assertEquals("sum", a.getImportsFrom());
		// One comment per answer of the question, in order.
		assertEquals(Arrays.asList("Right", "No, 4"), a.getAnswers());
		assertFalse(a.getPlaceHolder());

		JPanel again = reopenForm(2);
		assertEquals(Arrays.asList("Right", "No, 4"), edt(() -> texts(all(again, JTextArea.class))));
	}

	@Test
	void answerOpenedAfterItsQuestionIsRenamed() throws Exception {
		start();
		addPage("P", new TwoType());
		for (int i = 1; i <= 2; i++) {
			JPanel question = newForm("P", i, "question");
			String name = "q" + i;
			edt(() -> {
				QuestionPanel panel = find(question, QuestionPanel.class, p -> true);
				panel.getQuestionField().setUserQuestion("Ready?");
				panel.getAnswerFields().get(0).setUserAnswer("Yes");
				panel.getAnswerFields().get(1).setUserAnswer("No");
				// The two questions export as q1 and q2.
				all(question, JTextField.class).get(0).setText(name);
			});
			leave(question);
		}
		JPanel form = newForm("A", new TwoType(), 1, "answer");
		// Index 1 in the combo is the second question, q2.
		edt(() -> find(form, JComboBox.class, c -> true).setSelectedIndex(1));
		leave(form);
		assertEquals("q2", ((Answer) widgetAt("A", 1)).getImportsFrom());

		openPage("P");
		JPanel question = openForm(slot(2));
		// The second question is renamed to "quiz".
		edt(() -> all(question, JTextField.class).get(0).setText("quiz"));
		leave(question);
		openPage("A");
		JPanel again = openForm(slot(1));
		// The reopened answer is left once unchanged, then q2's place is picked again.
		leave(again);
		edt(() -> find(again, JComboBox.class, c -> true).setSelectedIndex(1));
		leave(again);
		// The answer must import from the new name "quiz".
		assertEquals("quiz", ((Answer) widgetAt("A", 1)).getImportsFrom());
	}

	@Test
	void table() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "table");
		edt(() -> {
			List<JTextField> fields = all(form, JTextField.class);
			fields.get(0).setText("Scores");
			// The second field is the column count; typing it adds fields, so the list is read
			// again.
			fields.get(1).setText("2");
			fields = all(form, JTextField.class);
			// Each column gives two fields, its name then its equation: 2 and 3 for the first, 4
			// and 5 for the second.
			fields.get(2).setText("Name");
			fields.get(3).setText("x");
			fields.get(4).setText("Double");
			fields.get(5).setText("x * 2");
		});
		leave(form);
		Table t = (Table) widgetAt("P", 1);
		assertEquals("Scores", t.getTitle());
		assertEquals(Arrays.asList("Name", "Double"), t.getColumns());
		assertEquals(Arrays.asList("x", "x * 2"), t.getEquations());

		JPanel again = reopenForm(1);
		assertEquals(Arrays.asList("Scores", "2", "Name", "x", "Double", "x * 2"),
				edt(() -> texts(all(again, JTextField.class))));
	}

	@Test
	void tableColumnCountRetypedAsItWas() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "table");
		edt(() -> {
			all(form, JTextField.class).get(1).setText("2");
			List<JTextField> fields = all(form, JTextField.class);
			fields.get(2).setText("Time");
			fields.get(3).setText("t");
			fields.get(4).setText("Distance");
			fields.get(5).setText("d");
			// BackSpace, 2
			fields.get(1).setText("");
			// Clearing and retyping "2", as BackSpace then 2 would, must keep the names already
			// typed.
			fields.get(1).setText("2");
		});
		leave(form);
		assertEquals(Arrays.asList("Time", "Distance"), ((Table) widgetAt("P", 1)).getColumns());
	}

	@Test
	void tableColumnCountWithALetterKeepsTheRows() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "table");
		JTextField count = edt(() -> {
			all(form, JTextField.class).get(1).setText("2");
			List<JTextField> fields = all(form, JTextField.class);
			fields.get(2).setText("Time");
			fields.get(4).setText("Distance");
			return fields.get(1);
		});
		// Queued, because "2x" makes a message dialog appear, which answer then closes with OK.
		SwingUtilities.invokeLater(() -> count.setText("2x"));
		answer("OK");
		leave(form);
		// The rows typed before the bad count must be kept.
		assertEquals(Arrays.asList("Time", "Distance"), ((Table) widgetAt("P", 1)).getColumns());
	}

	@Test
	void dataTable() throws Exception {
		start();
		JPanel form = newForm("P", new TwoType(), 1, "tabledata");
		edt(() -> {
			List<JTextField> fields = all(form, JTextField.class);
			fields.get(0).setText("People");
			// The second field is the row count, and the third the export name.
			fields.get(1).setText("3");
			fields.get(2).setText("people");
			find(form, DataTablePanel.class, p -> true).getColumnInfo().get(0).getColumnHeading().setText("Name");
		});
		leave(form);
		DataTable t = (DataTable) widgetAt("P", 1);
		// The row count is stored as the text typed, "3".
		assertEquals(Arrays.asList("People", "3", "people"), Arrays.asList(t.getTitle(), t.getNumRows(), t.getExportsTo()));
		// Column 0 is the "No." column the table adds, so the heading typed for the first column
		// info is column 1.
		assertEquals(Arrays.asList("No.", "Name"), Arrays.asList(t.getColumns().get(0).getTitle(), t.getColumns().get(1).getTitle()));

		JPanel again = reopenForm(1);
		edt(() -> {
			assertEquals(Arrays.asList("People", "3", "people"), texts(all(again, JTextField.class)).subList(0, 3));
			assertEquals("Name", find(again, DataTablePanel.class, p -> true).getColumnInfo().get(0).getColumnHeading().getText());
		});
	}

	/** A one-second clip of ffmpeg's test picture at 10 frames a second. */
	private File clip() throws Exception {
		// The .avi name sets the format ffmpeg writes.
		File clip = new File(dir, "clip.avi");
		// lavfi's testsrc draws one second of test picture at 160x120 and 10 frames a second, so
		// the clip has 10 frames. -v error keeps ffmpeg quiet except for errors.
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
				"testsrc=duration=1:size=160x120:rate=10", clip.getAbsolutePath()).inheritIO().start();
		// A non-zero exit code fails the test before any form is used.
		assertEquals(0, ffmpeg.waitFor());
		return clip;
	}

	private static List<String> texts(List<? extends JTextComponent> fields) {
		// The texts come back in the order of the fields, so lists from all can be compared as
		// whole lists.
		List<String> texts = new ArrayList<>();
		for (JTextComponent f : fields) {
			texts.add(f.getText());
		}
		return texts;
	}
}
