/*
 * Tests add-on loading by writing real jar files into the plugins folder of the studio folder. The
 * first test packs the nested Note and NoteForm classes and an icon into a jar whose manifest
 * names them. It then repeats the start-up steps, puts the palette label into a page slot, and
 * checks the types of the widget and form that result. The second test writes a jar naming classes
 * that don't exist. It rebuilds the Application singleton through reflection and checks that
 * start-up still completes once the error dialog is answered.
 */
package bravabex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravabex.bll.WidgetFormFactory;
import bravabex.filesystem.FileSystemStructure;
import bravabex.models.PlainType;
import bravabex.models.VignetteBuilderImpl;
import bravabex.models.widgets.Widget;
import bravabex.presentation.customcomponents.FileUtils;
import bravabex.presentation.views.PreviewWidgetPanel;
import bravabex.presentation.views.StudioDriver;
import bravabex.presentation.views.WidgetTypeLabel;
import bravabex.presentation.widgets.WidgetForm;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * An add-on widget jar in the studio folder's plugins/ adds its widget to the Page tab's palette
 * and opens its form in the Widget tab.
 */
class AddOnWidgetTest {

	/** The add-on's widget: its class name is its widget name. */
	public static class Note extends Widget {
		private static final long serialVersionUID = 1L;

		public Note(Integer position) {
			super(position);
		}

		public Note(Note note) {
			super(note.getWidgetPosition());
		}

		@Override
		public void loadWidget(JsonObject data, FileSystemStructure.FileType fileType, String root) {
		}

		@Override
		public JsonObject createWidget(JsonElement data, FileSystemStructure structure) {
			// Returns the given data unchanged, which is enough for a widget that stores nothing
			// of its own.
			return data.getAsJsonObject();
		}

		@Override
		public String getTemplateName() {
			return "note";
		}
	}

	/** The add-on's form. */
	public static class NoteForm extends JPanel implements WidgetForm {
		private static final long serialVersionUID = 1L;

		@Override
		public JPanel getFormPanel(WidgetUIEventDisplay event, WidgetUIEventSource source) {
			return this;
		}

		@Override
		public JComponent getWidgetPreview(Dimension panelDimension) {
			return new JLabel("note");
		}

		@Override
		public boolean saveWidget() {
			return false;
		}

		@Override
		public void cancelChanges() {
		}

		@Override
		public boolean restoreState(Widget widget) {
			return true;
		}
	}

	@Test
	void anAddOnJarAddsItsWidgetToThePaletteAndOpensItsForm() throws Exception {
		File plugins = new File(FileUtils.getVignetteStudioFolder(), "plugins");
		plugins.mkdirs();
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// The manifest names the widget and form classes by their full names and the icon by its
		// entry path in the jar.
		attributes.putValue("Widget-Name", Note.class.getName());
		attributes.putValue("Widget-Form", NoteForm.class.getName());
		attributes.putValue("Widget-Icon", "note.png");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(plugins, "note.jar")), manifest)) {
			for (Class<?> c : new Class<?>[] { Note.class, NoteForm.class }) {
				// Each class file is copied from the test's own class path into the jar, under the
				// path a class loader looks for, e.g. bravabex/AddOnWidgetTest$Note.class.
				String name = c.getName().replace('.', '/') + ".class";
				jar.putNextEntry(new JarEntry(name));
				try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
					in.transferTo(jar);
				}
			}
			jar.putNextEntry(new JarEntry("note.png"));
			// A blank 16 by 16 PNG fills the icon entry that the manifest names.
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", jar);
		}

		// What Application does when it starts.
		ApplicationState state = ApplicationStateFactory.loadApplicationState();
		// The state is populated and set on the Application before the window starts, so the
		// palette that StudioDriver.start builds includes whatever populate registered.
		WidgetFormFactory.populate(state);
		Application.getInstance().applicationState = state;

		StudioDriver.start();
		StudioDriver.addPage("Notes", new PlainType());
		StudioDriver.openPage("Notes");
		// Tab 1 is the Page tab, whose palette holds the WidgetTypeLabels. The add-on's label is
		// picked by its widget type, which is Note's class name.
		WidgetTypeLabel label = StudioDriver.find((Container) StudioDriver.tabs().getComponentAt(1), WidgetTypeLabel.class,
				l -> Note.class.getName().equals(l.getWidgetType()));
		PreviewWidgetPanel slot = StudioDriver.slot(VignetteBuilderImpl.TOP_LEFT);
		// Setting the label on the slot acts as a drop, and it must run on the event thread.
		StudioDriver.edt(() -> slot.setLabel(label));
		assertTrue(StudioDriver.widgetAt("Notes", VignetteBuilderImpl.TOP_LEFT) instanceof Note);
		assertTrue(StudioDriver.openForm(slot) instanceof NoteForm);
	}

	@Test
	void anAddOnJarNamingAMissingClassIsReportedAndTheApplicationIsBuilt() throws Exception {
		File broken = new File(FileUtils.getVignetteStudioFolder(), "plugins/missing.jar");
		broken.getParentFile().mkdirs();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Widget-Name", "bravabex.MissingWidget");
		manifest.getMainAttributes().putValue("Widget-Form", "bravabex.MissingWidgetForm");
		// Writes an empty jar with only the manifest, so loading must fail on both named classes.
		new JarOutputStream(new FileOutputStream(broken), manifest).close();

		// Application is built anew, as at start, with the broken jar in plugins/.
		Field instance = Application.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object running = instance.get(null);
		instance.set(null, null);
		try {
			// Built on its own thread because the error report is a modal dialog that blocks
			// getInstance until StudioDriver.answer presses OK.
			FutureTask<Application> built = new FutureTask<>(Application::getInstance);
			new Thread(built).start();
			StudioDriver.answer("OK");
			assertNotNull(built.get().getApplicationState());
		} finally {
			// Restores the running Application and removes the broken jar, so later tests see the
			// usual singleton and a plugins folder without the jar.
			instance.set(null, running);
			broken.delete();
		}
	}
}
