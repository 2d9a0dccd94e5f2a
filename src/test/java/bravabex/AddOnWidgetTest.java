package bravabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravabex.bll.WidgetFormFactory;
import bravabex.filesystem.FileSystemStructure;
import bravabex.models.Page;
import bravabex.models.PlainType;
import bravabex.models.widgets.Widget;
import bravabex.presentation.Window;
import bravabex.presentation.customcomponents.FileUtils;
import bravabex.presentation.pageuievents.PageUIEvent;
import bravabex.presentation.views.PreviewWidgetPanel;
import bravabex.presentation.views.WidgetTypeLabel;
import bravabex.presentation.widgets.WidgetForm;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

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
		attributes.putValue("Widget-Name", Note.class.getName());
		attributes.putValue("Widget-Form", NoteForm.class.getName());
		attributes.putValue("Widget-Icon", "note.png");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(plugins, "note.jar")), manifest)) {
			for (Class<?> c : new Class<?>[] { Note.class, NoteForm.class }) {
				String name = c.getName().replace('.', '/') + ".class";
				jar.putNextEntry(new JarEntry(name));
				try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
					in.transferTo(jar);
				}
			}
			jar.putNextEntry(new JarEntry("note.png"));
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", jar);
		}

		// What Application does when it starts.
		ApplicationState state = ApplicationStateFactory.loadApplicationState();
		WidgetFormFactory.populate(state);
		Application app = Application.getInstance();
		app.applicationState = state;

		Page page = new Page(new PlainType());
		page.setTitle("Notes");
		page.setHead(false);
		page.setPageLocation(new Point(10, 10));
		SwingUtilities.invokeAndWait(() -> {
			try {
				Window gui = app.getGui();
				if (gui.getFrame() == null || !gui.getFrame().isDisplayable()) {
					app.launch();
				}
				gui.handlePageUIEvent(new PageUIEvent(gui, PageUIEvent.NEW, page));
				gui.handlePageUIEvent(new PageUIEvent(gui, PageUIEvent.OPEN, "Notes"));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		JTabbedPane tabs = find(((JFrame) app.getGui().getFrame()).getContentPane(), JTabbedPane.class).get(0);
		Container pageTab = (Container) tabs.getComponentAt(1);
		WidgetTypeLabel label = find(pageTab, WidgetTypeLabel.class).stream()
				.filter(l -> Note.class.getName().equals(l.getWidgetType())).findFirst().get();

		PreviewWidgetPanel slot = find(pageTab, PreviewWidgetPanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			slot.setLabel(label);
			slot.dispatchEvent(new MouseEvent(slot, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		assertEquals(Note.class, app.getApplicationLogic().getVignette().getPage("Notes").getWidgets().get(0).getClass());
		assertTrue(tabs.getComponentAt(2) instanceof NoteForm);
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
}
