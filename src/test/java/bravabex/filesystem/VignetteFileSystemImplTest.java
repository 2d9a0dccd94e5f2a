/*
 * Round-trip tests of saving and opening vignettes through BusinessLogic, in a JUnit temporary
 * folder. savedVignette builds and saves the small two-page vignette that each test starts from.
 * assertSameVignette checks the pages, the link and the widget it holds. The tests cover opening
 * the saved project file, importing the exported index.json, a branching question, a save that
 * cannot write its framework file, and reading a file whose last character falls across a read
 * boundary.
 */
package bravabex.filesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bravabex.bll.BusinessLogic;
import bravabex.filesystem.FileSystemStructure.FileType;
import bravabex.models.FourType;
import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.models.TwoType;
import bravabex.models.Vignette;
import bravabex.models.VignetteBuilderImpl;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.Text;
import bravabex.models.widgets.Widget;
import bravabex.presentation.pageuievents.PageUIEvent;
import bravabex.presentation.widgetuievents.WidgetUIEventPut;

public class VignetteFileSystemImplTest {

	/**
	 * Builds a vignette the way the canvas, page view and menu drive the logic: a two-slot head
	 * page "Intro" linked to a four-slot page "End", a text widget in Intro's top-right slot, saved
	 * with Save As as "My Vig" into the folder.
	 */
	public static BusinessLogic savedVignette(File folder) throws Exception {
		BusinessLogic logic = new BusinessLogic();
		logic.newVignette();
		// Events are built as the canvas sends them. Both pages must exist before connectPages
		// links them.
		logic.newPage(new PageUIEvent(logic, PageUIEvent.NEW, page(new TwoType(), "Intro", true)));
		logic.newPage(new PageUIEvent(logic, PageUIEvent.NEW, page(new FourType(), "End", false)));
		logic.connectPages(new PageUIEvent(logic, PageUIEvent.CONNECT, "Intro", "End"));
		Text text = new Text("<p>Hello</p>", VignetteBuilderImpl.TOP_RIGHT, "Intro");
		text.setPlaceHolder(false);
		text.setInitialized(true);
		WidgetUIEventPut put = new WidgetUIEventPut(logic, text, "Intro", VignetteBuilderImpl.TOP_RIGHT);
		put.setSwitchView(true);
		logic.newWidget(put, 1);
		logic.setVignetteTitle("My Vig");
		// The name sets the folder and file names, folder/My_Vig and My_Vig.vignette, while the
		// title keeps its space.
		logic.setVignetteName("My_Vig");
		logic.setIsExistingVignette(true);
		logic.saveVignetteAs(folder.getAbsolutePath(), false);
		return logic;
	}

	private static Page page(PageType type, String title, boolean head) {
		Page page = new Page(type);
		page.setTitle(title);
		page.setHead(head);
		// All pages share one location; nothing the tests check depends on it.
		page.setPageLocation(new Point(10, 20));
		return page;
	}

	private static void assertSameVignette(Vignette v) {
		Page intro = v.getPage("Intro");
		assertTrue(intro.isHead());
		assertInstanceOf(TwoType.class, intro.getPageType());
		assertInstanceOf(FourType.class, v.getPage("End").getPageType());
		// Set.of compares the keys exactly, so the link to End must be Intro's only next page.
		assertEquals(Set.of("End"), intro.getNextPages().keySet());
		// Only the top-right slot got a widget, so the top-left slot must stay empty after the
		// round trip.
		assertNull(intro.getPageType().getWidget(VignetteBuilderImpl.TOP_LEFT));
		Widget widget = intro.getPageType().getWidget(VignetteBuilderImpl.TOP_RIGHT);
		assertEquals("<p>Hello</p>", ((Text) widget).getContent());
		assertEquals(VignetteBuilderImpl.TOP_RIGHT, widget.getWidgetPosition());
	}

	@Test
	void saveAsThenOpenAndImportGiveTheSameVignette(@TempDir File folder) throws Exception {
		BusinessLogic logic = savedVignette(folder);
		File root = new File(folder, "My_Vig");
		assertEquals(root.getAbsolutePath(), logic.getVignetteDirectory());
		assertTrue(new File(root, "framework/vignette.js").isFile());

		BusinessLogic opened = new BusinessLogic();
		// false opens the project file. The call below passes true to import from the exported
		// v/index.json, and both must give the same vignette.
		opened.openVignette(new File(root, "My_Vig.vignette").getPath(), false);
		assertSameVignette(opened.getVignette());

		BusinessLogic imported = new BusinessLogic();
		imported.openVignette(new File(root, "v/index.json").getPath(), true);
		assertSameVignette(imported.getVignette());

		// A second Save As into the same folder must refuse, since My_Vig already exists there.
		assertThrows(VignetteExistsException.class, () -> logic.saveVignetteAs(folder.getAbsolutePath(), false));
	}

	@Test
	void aBranchToAPageAndToTheFinishIsKeptOnOpen(@TempDir File folder) throws Exception {
		BusinessLogic logic = savedVignette(folder);
		// The two answers branch to the page End and to "-1". Both targets must come back in this
		// order after opening.
		Question q = new Question("Go?", Arrays.asList("on", "stop"), Arrays.asList("End", "-1"),
				VignetteBuilderImpl.TOP_LEFT, "Intro", true, false, false);
		logic.newWidget(new WidgetUIEventPut(logic, q, "Intro", VignetteBuilderImpl.TOP_LEFT), 1);
		logic.saveVignette();

		BusinessLogic opened = new BusinessLogic();
		opened.openVignette(new File(folder, "My_Vig/My_Vig.vignette").getPath(), false);
		Page intro = opened.getVignette().getPage("Intro");
		// Opening must not set a credits page on Intro from these branches.
		assertNull(intro.getCreditsPage());
		Widget widget = intro.getPageType().getWidget(VignetteBuilderImpl.TOP_LEFT);
		assertEquals(Arrays.asList("End", "-1"), ((Question) widget).getBranchPages());
	}

	@Test
	void aFrameworkFileThatCannotBeWrittenFailsTheSave(@TempDir File folder) throws Exception {
		BusinessLogic logic = savedVignette(folder);
		File script = new File(folder, "My_Vig/framework/vignette.js");
		// a folder stands where the framework's script goes
		assertTrue(script.delete() && script.mkdir());
		assertThrows(IOException.class, logic::saveVignette);
	}

	@Test
	void readFileKeepsACharacterSplitAcrossReads(@TempDir File folder) throws Exception {
		FileSystemStructure structure = new FileSystemStructure(folder.getPath());
		// Creates the v folder that the file below is written into.
		structure.createFolders(false);
		// In UTF-8 the two bytes of the last character fall on either side of the 4096-byte read.
		byte[] bytes = ("x".repeat(4095) + "\u00e9").getBytes();
		Files.write(new File(folder, "v/index.json").toPath(), bytes);
		String read = structure.readFile(FileType.Vignette, "index.json");
		// Only the tail from index 4095 is compared. Decoded whole, it is the single character é;
		// if readFile decoded each buffer on its own, the split bytes would come out as
		// replacement characters.
		assertEquals(new String(bytes).substring(4095), read.substring(4095));
	}
}
