/*
 * Saves a vignette model as a folder of JSON files plus bundled web resources, and loads such a
 * folder back into a model. Saving writes one JSON file per page and per filled widget slot, then
 * an index.json that lists the pages in sorted order with next-page positions. It also copies the
 * HTML, CSS and PHP resources, unpacks the framework zip, writes the .vignette preferences file,
 * and deletes video and subtitle files no widget uses. Loading reads index.json, then each page
 * file and its widget files, choosing each widget class by matching its layout template against
 * the WidgetTemplate annotations of WIDGET_TYPES. It then turns the stored page positions back
 * into titles for links and branches. The structure field holds the open folder: saveVignette
 * needs it set, either by saveVignetteAs or by a non-import loadVignette, and one Gson instance
 * built in the constructor serves both directions.
 */
package bravabex.filesystem;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure.FileType;
import bravabex.filesystem.metadata.PageMetadata;
import bravabex.filesystem.metadata.WidgetMetadata;
import bravabex.models.FourType;
import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.models.PlainType;
import bravabex.models.TwoFlipType;
import bravabex.models.TwoType;
import bravabex.models.Vignette;
import bravabex.models.VignetteBuilderImpl;
import bravabex.models.widgets.Analysis;
import bravabex.models.widgets.Answer;
import bravabex.models.widgets.BarGraph;
import bravabex.models.widgets.Branchable;
import bravabex.models.widgets.Certificate;
import bravabex.models.widgets.DataTable;
import bravabex.models.widgets.DisplacementAnalysis;
import bravabex.models.widgets.DragAndDrop;
import bravabex.models.widgets.DropDownBranch;
import bravabex.models.widgets.EnhancedText;
import bravabex.models.widgets.FramePlayer;
import bravabex.models.widgets.Graph;
import bravabex.models.widgets.Image;
import bravabex.models.widgets.Login;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.SliderBranch;
import bravabex.models.widgets.Table;
import bravabex.models.widgets.Text;
import bravabex.models.widgets.TextBranch;
import bravabex.models.widgets.Video;
import bravabex.models.widgets.Vimeo;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.XYAnalysis;
import bravabex.models.widgets.Youtube;
import bravabex.models.widgets.helpers.ObjectTrackerLocation;
import bravabex.models.widgets.helpers.SubSource;
import bravabex.models.widgets.helpers.VideoSource;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.util.ArrayList;

public class VignetteFileSystemImpl implements VignetteFileSystem {
	private static final String FILE_FINISH = "/resources/vignette/finish.html";
	private static final String FILE_INDEX = "/resources/vignette/index.html";
	private static final String FILE_STYLE = "/resources/vignette/style.css";
	private static final String FILE_STYLE_MAIN = "/resources/vignette/style_main.css";
	private static final String FILE_FRAMEWORK = "/resources/vignette/framework.zip";
	private static final String FILE_INDEX_REDIRECT = "/resources/vignette/index_redirect.html";
	private static final String FILE_REPORT = "/resources/vignette/report.php";
	/**
	 * Every character outside ASCII letters and digits becomes "_", so "Intro Page!" turns into
	 * "Intro_Page_"; save and load build the same file names with this pattern, so both sides must
	 * keep using it.
	 */
	private static final String SAFE_NAME_PATTERN = "[^A-Za-z0-9]";

	private static final String PROP_DATA = "data";
	private static final String PROP_ELEMENTS = "elements";
	private static final String PROP_LAYOUT = "layout";
	private static final String PROP_TEMPLATE = "template";
	private static final String PROP_TYPE = "type";

	private static final String TYPE_PAGE = "page";
	private static final String TYPE_WIDGET = "widget";

	/**
	 * Layout codes that createPage writes as a page's layout template and loadPage matches back;
	 * any other code makes a load fail.
	 */
	private static final String LAYOUT_PLAIN = "1";
	private static final String LAYOUT_TWO = "2-1";
	private static final String LAYOUT_TWO_FLIP = "1-2";
	private static final String LAYOUT_FOUR = "2-2";

	/**
	 * Null until saveVignetteAs creates the folders or a non-import load succeeds; it is set back
	 * to null when folder creation finds an existing vignette, and after an import.
	 */
	private FileSystemStructure structure;
	private final Gson gson;

	/**
	 * loadWidget searches these classes in this order and does not stop at the first match, so if
	 * two classes list the same template, the later one is used.
	 */
	private static final Class<?>[] WIDGET_TYPES = {
			XYAnalysis.class,
			Answer.class,
			FramePlayer.class,
			Graph.class,
			Image.class,
			Question.class,
			Table.class,
			Text.class,
			Video.class,
			SliderBranch.class,
			Login.class,
			Certificate.class,
			DisplacementAnalysis.class,
			DataTable.class,
			BarGraph.class,
			EnhancedText.class,
			DropDownBranch.class,
			Vimeo.class,
			TextBranch.class,
			DragAndDrop.class,
			Youtube.class
	};

	public VignetteFileSystemImpl() {
		// Only fields marked with Gson's Expose annotation are read or written, and camel-case
		// field names map to lower case with underscores, so a field named branchPages appears as
		// branch_pages in every file.
		GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setPrettyPrinting();
		// The tracker helper types are handled by their own adapters, so those adapters, not field
		// reflection, decide their JSON shape.
		gsonBuilder.registerTypeAdapter(ObjectTrackerLocation.TrackerCoords.class,
				new ObjectTrackerLocation.CoordAdapter());
		gsonBuilder.registerTypeAdapter(ObjectTrackerLocation.StringArrayContainer.class,
				new ObjectTrackerLocation.HintInstrAdapter());
		gson = gsonBuilder.create();
	}

	@Override
	public void saveVignette(Vignette vignette) throws VignetteExistsException, IOException,
			VignetteLocationNotSpecifiedException, VignetteHeadPageNotSpecifiedException,
			UninitializedWidgetException {
		// Nothing is written unless a folder is known and the vignette reports itself as saved.
		if (structure == null || !vignette.isSaved()) {
			throw new VignetteLocationNotSpecifiedException();
		}
		for (int i = 0; i < vignette.getPages().size(); i++) {
			Page page = vignette.getPages().get(i);
			// A non-empty renamedFrom moves the old page file to the new name first, so the
			// putFile below overwrites it instead of leaving the old file behind.
			if (!page.getRenamedFrom().equals("")) {
				structure.renameFile(FileType.Page, String.format("%s.json",
						page.getRenamedFrom().replaceAll(SAFE_NAME_PATTERN, "_")), String.format("%s.json",
						page.getTitle().replaceAll(SAFE_NAME_PATTERN, "_")));
			}
			structure.putFile(FileType.Page, String.format("%s.json", page.getTitle().replaceAll(SAFE_NAME_PATTERN,
					"_")), createPage(page), true);
			// The same text is rewritten once per page; a vignette with no pages therefore gets no
			// version.txt from this step.
			structure.putFile(FileType.Version, "version.txt", getVersionString(), true);

			// j runs over the page's slot positions, so file names and ids keep the widget's
			// position on the page, as createPage writes them.
			for (int j = VignetteBuilderImpl.TOP_LEFT; j <= VignetteBuilderImpl.BOTTOM_RIGHT; j++) {
				// Empty slots return null and get no widget file.
				Widget widget = page.getPageType().getWidget(j);
				if (widget != null) {
					// For example, "Intro_Page_-1". createWidget later prefixes "Widget_", which
					// is why the text file rename below uses "Widget_%s-%d.html".
					widget.setId(String.format("%s-%d", page.getTitle().replaceAll(SAFE_NAME_PATTERN, "_"), j));
					try {
						if (!page.getRenamedFrom().equals("")) {
							// The widget JSON file and its "Widget_" HTML text file are moved
							// together, so the files for each slot follow the page to its new
							// title.
							structure.renameFile(FileType.Widget, String.format("%s-%d.json",
									page.getRenamedFrom().replaceAll(SAFE_NAME_PATTERN, "_"), j), String.format(
									"%s-%d.json", page.getTitle().replaceAll(SAFE_NAME_PATTERN, "_"), j));
							structure.renameFile(FileType.Text, String.format("Widget_%s-%d", page.getRenamedFrom()
									.replaceAll(SAFE_NAME_PATTERN, "_"), j) + ".html", String.format("Widget_%s-%d",
									page.getTitle().replaceAll(SAFE_NAME_PATTERN, "_"), j) + ".html");
						}
						// createWidget throws for an uninitialized widget, which ends the save
						// with the earlier pages' files already written.
						structure.putFile(FileType.Widget, String.format("%s-%d.json", page.getTitle().replaceAll(
								SAFE_NAME_PATTERN, "_"), j), createWidget(widget), true);
					} catch (UninitializedWidgetException e) {
						throw e;
					}
				}
			}
		}
		// Shared resources are copied only after every page and widget file has been written; the
		// project root's index.html comes from the redirect resource.
		copyResource(FileType.ProjectFile, "index.html", FILE_INDEX_REDIRECT);
		copyResource(FileType.Vignette, "report.php", FILE_REPORT);
		copyResource(FileType.Vignette, "finish.html", FILE_FINISH);
		// The page entries in index.json name the same sanitized page file names that were just
		// written above.
		structure.putFile(FileType.Vignette, "index.json", createIndex(vignette), true);
		copyResource(FileType.Vignette, "index.html", FILE_INDEX);

		// Without custom CSS the bundled default is copied; otherwise the vignette's own text is
		// written. The project-level stylesheet below follows the same rule.
		if (vignette.getVstyleCSS() == null) {
			copyResource(FileType.Vignette, "style.css", FILE_STYLE);
		} else {
			structure.putFile(FileType.Vignette, "style.css", vignette.getVstyleCSS(), true);
		}

		if (vignette.getStyleCSS() == null) {
			copyResource(FileType.ProjectFile, "style.css", FILE_STYLE_MAIN);
		} else {
			structure.putFile(FileType.ProjectFile, "style.css", vignette.getStyleCSS(), true);
		}
		// The framework archive is unpacked into the framework folder on every save, with
		// overwriting allowed.
		structure.unzip(FileType.Framework, getResource(FILE_FRAMEWORK), true);
		try {
			// createProjectFile renames the model's pages to their sanitized titles before
			// serializing, so saving also changes titles in memory. Reflection errors are wrapped
			// in IOException, so callers handle a single failure type.
			String project = createProjectFile(vignette);
			structure.putFile(FileType.ProjectFile, vignette.getCleanTitle() + ".vignette", project, true);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		}
		removeOldVideoResources(vignette);
	}

	/**
	 * Collects the mp4 source of every Video widget on every page and all of their subtitle
	 * sources, then deletes each entry in v/resources/Video whose name does not exactly and
	 * case-sensitively match one of them. Because deleteIt starts out true, entries ending in
	 * neither .mp4 nor .srt are deleted as well.
	 */
	private void removeOldVideoResources(Vignette vignette) {
		java.util.List<VideoSource> videos = new ArrayList<VideoSource>();
		java.util.List<SubSource> subs = new ArrayList<SubSource>();
		for (int i = 0; i < vignette.getPages().size(); i++) {
			Page page = vignette.getPages().get(i);
			for (int j = 0; j < page.getWidgets().size(); j++) {
				Widget widget = page.getWidgets().get(j);
				if (widget instanceof Video) {
					Video v = (Video) widget;
					videos.add(v.getMp4());
					subs.addAll(v.getSubSource());
				}
			}
		}
		File dirRoot = new File(structure.getDirectory() + File.separator + "v" + File.separator + "resources"
				+ File.separator + "Video");
		// A missing Video folder means there is nothing to clean up.
		if (!dirRoot.exists() || !dirRoot.isDirectory()) {
			return;
		}
		for (File f : dirRoot.listFiles()) {
			String fileName = f.getName();
			boolean deleteIt = true;
			if (fileName.endsWith(".mp4")) {
				for (VideoSource v : videos) {
					if (v.getSource().equals(fileName)) {
						deleteIt = false;
						break;
					}
				}
			} else if (fileName.endsWith(".srt")) {
				for (SubSource s : subs) {
					if (s.getSource().equals(fileName)) {
						deleteIt = false;
						break;
					}
				}
			}
			if (deleteIt) {
				f.delete();
			}
		}
	}

	/**
	 * Copies a bundled classpath resource into the vignette with overwriting allowed;
	 * try-with-resources closes the stream even when the copy fails.
	 */
	private void copyResource(FileType type, String name, String path) throws VignetteExistsException, IOException {
		try (InputStream source = getResource(path)) {
			structure.copyFile(type, name, source, true);
		}
	}

	/**
	 * The leading "/" resolves the path from the classpath root. The resource URL is printed to
	 * standard output, and if the resource is absent, getResource returns null and u.toString()
	 * throws a NullPointerException.
	 */
	private InputStream getResource(String path) {
		java.net.URL u;
		u = getClass().getResource(path);
		System.out.println(u.toString());
		return getClass().getResourceAsStream(path);
	}

	@Override
	public void saveVignetteAs(Vignette vignette, String location, boolean overwrite) throws VignetteExistsException,
			IOException, VignetteHeadPageNotSpecifiedException, UninitializedWidgetException {
		// The vignette folder is the location joined with the clean title; for example, "/work"
		// and "Demo" give "/work/Demo" where the separator is "/".
		structure = new FileSystemStructure(location + File.separator + vignette.getCleanTitle());
		try {
			structure.createFolders(overwrite);
		} catch (VignetteExistsException e) {
			// Clearing structure here means no half-set location remains after folder creation
			// fails.
			structure = null;
			throw e;
		}
		try {
			// The name-changed flag is cleared only when saveVignette returns normally.
			saveVignette(vignette);
			vignette.setNameChanged(false);
		} catch (VignetteLocationNotSpecifiedException e) {
		}
	}

	@Override
	public Vignette loadVignette(String location, boolean importing) throws IOException, VignetteParserException {
		// location is the path to the .vignette project file, and its parent folder becomes the
		// root. The vignette's folder is kept in structure only once the load has succeeded.
		String root = new File(location).getParent();
		FileSystemStructure structure = new FileSystemStructure(root);

		JsonParser jp = new JsonParser();

		// An import reads from the import locations of the same structure; it also skips the
		// project stylesheet and the preferences file, and afterwards leaves structure null.
		FileType ft = FileType.Vignette;
		if (importing) {
			ft = FileType.ImportVignette;
		}

		if (!structure.exists(ft, "index.json"))
			throw new VignetteParserException("Could not find index.json file");

		String index = structure.readFile(ft, "index.json");
		JsonElement indexTree = jp.parse(index);
		// The data member of index.json becomes the Vignette itself, and its elements member lists
		// the page metadata in saved order.
		Vignette vignette = gson.fromJson(indexTree.getAsJsonObject().get(PROP_DATA), Vignette.class);

		if (!importing) {
			String styleCSS = structure.readFile(FileType.ProjectFile, "style.css");
			vignette.setStyleCSS(styleCSS);
		}

		String vstyleCSS = structure.readFile(ft, "style.css");
		vignette.setVstyleCSS(vstyleCSS);

		PageMetadata[] pageMetas = gson.fromJson(indexTree.getAsJsonObject().get(PROP_ELEMENTS), PageMetadata[].class);
		Page[] pages = new Page[pageMetas.length];
		for (int i = 0; i < pageMetas.length; i++) {
			// The first entry in index.json is always marked as the head page.
			boolean head = (i == 0) ? true : false;
			Page page = loadPage(pageMetas[i], head, jp, root, vignette, importing, structure);
			pages[i] = page;
		}

		// This is a second pass because next-page positions can point to pages later in the array,
		// and those exist only after the first pass has loaded every page.
		for (int i = 0; i < pageMetas.length; i++) {
			PageMetadata pm = pageMetas[i];
			int[] nextPages = pm.getNextPage();
			// For a single position, a value of zero or more links the page and gives each
			// Branchable widget a one-title branch list; a negative value, such as the -1 end
			// marker, adds no link.
			if (nextPages.length == 1) { // No branching
				int nextPage = nextPages[0];
				if (nextPage >= 0) {
					pages[i].addNextPage(pages[nextPage].getTitle(), pages[nextPage]);
					for (Widget w : pages[i].getWidgets()) {
						if (w instanceof Branchable) {
							final Page next = pages[nextPage];
							((Branchable) w).setBranchPages(new ArrayList<String>() {
								private static final long serialVersionUID = 1L;

								{
									this.add(next.getTitle());
								}
							});
						}
					}
				}
			} else if (nextPages.length == 2 && nextPages[0] == -1) { // Credits attached
				for (int creditPage : nextPages) {
					if (creditPage != -1) {
						pages[i].setCreditsPage(pages[creditPage].getTitle());
					}
				}
			} else { // Clean up branching
				Page page = pages[i];
				java.util.List<String> branchPages = new ArrayList<String>();
				for (int branchPage : nextPages) {
					if (branchPage < 0) {
						branchPages.add(Integer.toString(branchPage));
					} else {
						branchPages.add(pages[branchPage].getTitle());
					}
				}
				for (Widget widget : page.getWidgets()) {
					if (widget instanceof Branchable) {
						Branchable branchable = (Branchable) widget;
						branchable.setBranchPages(branchPages);
					}
				}
			}
		}

		// Imported pages are placed in a staggered layout; otherwise preferences come from the project file
		if (importing) {
			// Pages are placed at (5,5), then (55,55), then (105,105), and so on for each page the
			// vignette holds.
			int x = 5;
			int y = 5;
			for (Page page : vignette.getPages()) {
				page.setPageLocation(new Point(x, y));
				x += 50;
				y += 50;
			}
		} else {
			// The preferences file is the .vignette file named by location itself; any parse
			// failure is rethrown as a VignetteParserException.
			String vigFile = structure.readFile(FileType.ProjectFile, new File(location).getName());
			VignettePreferencesFile vpf = new VignettePreferencesFile();
			try {
				vpf.parseVignettePreferences(vignette, vigFile);
			} catch (Exception e) {
				throw new VignetteParserException(e);
			}
		}
		// An import leaves no folder set, so saving afterwards needs saveVignetteAs.
		this.structure = importing ? null : structure;
		return vignette;
	}

	/**
	 * Reads the page file named in the metadata, removes the "Page_" prefix that createPage adds,
	 * builds the layout, loads each widget into its slot and only then registers the page with the
	 * vignette.
	 */
	private Page loadPage(PageMetadata pageMeta, boolean head, JsonParser jp, String root, Vignette vignette,
			boolean importing, FileSystemStructure structure) throws VignetteParserException, IOException {
		FileType ft = FileType.Page;
		if (importing) {
			ft = FileType.ImportPage;
		}
		if (!structure.exists(ft, pageMeta.getData())) {
			throw new VignetteParserException("Could not find " + pageMeta.getData() + " file");
		}
		String pageStr = structure.readFile(ft, pageMeta.getData());
		JsonObject pageTree = jp.parse(pageStr).getAsJsonObject();
		Page page = gson.fromJson(pageTree.get(PROP_DATA), Page.class);
		// substring(5) removes the five characters of "Page_", so "Page_Intro" becomes "Intro"; a
		// title that is exactly "Page_" is kept as it is.
		if (page.getTitle().startsWith("Page_") && !page.getTitle().equals("Page_")) {
			String title = page.getTitle();
			page.setTitle(title.substring(5).replaceAll(SAFE_NAME_PATTERN, "_"));
		}
		page.setHead(head);
		System.out.println("Loaded page, " + page.getTitle() + ".");

		// A page file without layout.template fails here with a runtime exception, not a
		// VignetteParserException.
		String layout = pageTree.get(PROP_LAYOUT).getAsJsonObject().get(PROP_TEMPLATE).getAsString();
		PageType pageType = null;

		if (layout.equals(LAYOUT_PLAIN)) {
			pageType = new PlainType();
		} else if (layout.equals(LAYOUT_TWO)) {
			pageType = new TwoType();
		} else if (layout.equals(LAYOUT_TWO_FLIP)) {
			pageType = new TwoFlipType();
		} else if (layout.equals(LAYOUT_FOUR)) {
			pageType = new FourType();
		}

		if (pageType == null) {
			throw new VignetteParserException("Could not parse the layout type.");
		}
		page.setPageType(pageType);

		WidgetMetadata[] widgetMetas = gson.fromJson(pageTree.get(PROP_ELEMENTS), WidgetMetadata[].class);
		for (WidgetMetadata widgetMeta : widgetMetas) {
			// A slot such as "#slot-3" is split on "-" to give 3; a slot without "-" or a number
			// after it throws a runtime exception.
			int slot = Integer.parseInt(widgetMeta.getSlot().split("-")[1]);
			Widget widget = loadWidget(widgetMeta, jp, root, importing, structure);
			// The page view finds widgets by their position, which is the slot number on every
			// layout but the plain one.
			widget.setWidgetPoistion(pageType instanceof PlainType ? VignetteBuilderImpl.TOP_LEFT : slot);

			// A plain layout puts every widget at TOP_LEFT, TwoType and FourType map slot numbers
			// to named positions, and TwoFlipType passes slots 1 to 3 through unchanged. A slot
			// number outside a layout's range loads the widget but adds it nowhere.
			if (pageType instanceof PlainType) {
				page.addWidget(VignetteBuilderImpl.TOP_LEFT, widget);
			} else if (pageType instanceof TwoType) {
				if (slot == 1) {
					page.addWidget(VignetteBuilderImpl.TOP_LEFT, widget);
				} else if (slot == 2) {
					page.addWidget(VignetteBuilderImpl.TOP_RIGHT, widget);
				} else if (slot == 3) {
					page.addWidget(VignetteBuilderImpl.BOTTOM, widget);
				}
			} else if (pageType instanceof FourType) {
				if (slot == 1) {
					page.addWidget(VignetteBuilderImpl.TOP_LEFT, widget);
				} else if (slot == 2) {
					page.addWidget(VignetteBuilderImpl.TOP_RIGHT, widget);
				} else if (slot == 3) {
					page.addWidget(VignetteBuilderImpl.BOTTOM_LEFT, widget);
				} else if (slot == 4) {
					page.addWidget(VignetteBuilderImpl.BOTTOM_RIGHT, widget);
				}
			} else if (pageType instanceof TwoFlipType) {
				if (slot == 1) {
					page.addWidget(1, widget);
				} else if (slot == 2) {
					page.addWidget(2, widget);
				} else if (slot == 3) {
					page.addWidget(3, widget);
				}
			}
		}

		vignette.addPage(page.getTitle(), page, head);
		return page;
	}

	/**
	 * Reads the widget file, finds its class from the layout template, deserializes the data
	 * member, and lets the widget load its extra files from the vignette or import folder under
	 * root.
	 */
	private Widget loadWidget(WidgetMetadata widgetMeta, JsonParser jp, String root, boolean importing,
			FileSystemStructure structure) throws VignetteParserException, IOException {
		FileType ft = FileType.Widget;
		FileType vft = FileType.Vignette;
		if (importing) {
			ft = FileType.ImportWidget;
			vft = FileType.ImportVignette;
		}
		if (!structure.exists(ft, widgetMeta.getData())) {
			throw new VignetteParserException("Could not find file, " + widgetMeta.getData());
		}
		String widgetStr = structure.readFile(ft, widgetMeta.getData());
		JsonObject widgetTree = jp.parse(widgetStr).getAsJsonObject();

		String templateName = null;
		try {
			templateName = widgetTree.get(PROP_LAYOUT).getAsJsonObject().get(PROP_TEMPLATE).getAsString();
		} catch (NullPointerException e) {
			throw new VignetteParserException("The widget " + widgetMeta.getData() + " is missing the "
					+ "template property.\n" + "If this widget was created using Vignette Studio,\n"
					+ "please report this to the developers. Otherwise,\n"
					+ "add the correct template name to the layout property.\n\n"
					+ "Note: this was recently fixed for answer widgets, \n"
					+ "so if the widget is an answer widget you can add the \n" + "template property to solve this issue.");
		}
		Class<?> widgetClass = null;
		for (Class<?> cls : WIDGET_TYPES) {
			Annotation[] annos = cls.getDeclaredAnnotations();
			for (Annotation anno : annos) {
				if (anno instanceof WidgetTemplate) {
					WidgetTemplate t = (WidgetTemplate) anno;
					for (String template : t.values()) {
						if (template.equals(templateName)) {
							widgetClass = cls;
						}
					}
				}
			}
		}
		if (widgetClass == null) {
			throw new VignetteParserException("Unable to find widget that handles " + "template, " + templateName);
		}
		// This check is needed because WIDGET_TYPES is typed as Class<?>, so the compiler does not
		// prove that each class is a Widget.
		if (!Widget.class.isAssignableFrom(widgetClass)) {
			throw new VignetteParserException("Registered class, " + widgetClass.getName() + " does not extend "
					+ Widget.class.getName());
		}
		System.out.println(widgetTree.get(PROP_DATA));
		Object widgetObj = gson.fromJson(widgetTree.get(PROP_DATA), widgetClass);
		Widget widget = (Widget) widgetObj;
		JsonObject data = widgetTree.get(PROP_DATA).getAsJsonObject();
		// Analysis widgets are deserialized again: as DisplacementAnalysis when data.tracks is
		// "displacement" in any case, otherwise as XYAnalysis, whatever class the template chose.
		// A missing tracks member throws.
		if (widget instanceof Analysis) {
			if (data.get("tracks").getAsString().toLowerCase().equals("displacement")) {
				widgetClass = DisplacementAnalysis.class;
			} else {
				widgetClass = XYAnalysis.class;
			}
			widget = (Widget) gson.fromJson(widgetTree.get(PROP_DATA), widgetClass);
		}
		// Analysis widgets get this call, which receives gson, and also the general loadWidget
		// call below.
		if (widget instanceof Analysis) {
			((Analysis) widget).loadWidget(data, vft, root, gson);
		}
		widget.setPlaceHolder(false);
		if (widget instanceof Answer) {
			((Answer) widget).setTemplateName(templateName);
		}

		widget.loadWidget(data, vft, root);
		return widget;
	}

	/**
	 * Builds index.json, with data holding the vignette and elements holding one metadata entry
	 * per page in PageSorter's order. Each nextPage value is a position in that order, and -1
	 * marks an end.
	 */
	private String createIndex(Vignette v) throws VignetteHeadPageNotSpecifiedException {
		JsonObject vig = new JsonObject();
		vig.add(PROP_DATA, gson.toJsonTree(v));

		JsonArray pages = new JsonArray();
		java.util.List<String> order = PageSorter.sortPages(v);

		for (int i = 0; i < order.size(); i++) {
			Page page = v.getPage(order.get(i));
			PageMetadata metadata = new PageMetadata();
			metadata.setData(String.format("%s.json", page.getTitle().replaceAll(SAFE_NAME_PATTERN, "_")));
			metadata.setType(TYPE_PAGE);
			boolean hasBranching = false;
			for (Widget widget : page.getWidgets()) {
				if (widget instanceof Branchable && ((Branchable) widget).getBranchPages() != null
						&& !((Branchable) widget).getBranchPages().isEmpty()) {
					// A Question whose branch list contains a null entry is skipped, so it does
					// not count as branching for this page.
					if (widget instanceof Question && ((Branchable) widget).getBranchPages().contains(null)) {
						continue;
					}
					Branchable branchable = (Branchable) widget;
					java.util.List<String> branchPages = branchable.getBranchPages();
					hasBranching = true;
					int[] nextPages = new int[branchPages.size()];
					for (int j = 0; j < nextPages.length; j++) {
						try {
							// An entry that parses as -1 stays -1. Any other entry, numeric or
							// not, is looked up as a title, and indexOf gives -1 when no page in
							// the order has that title.
							int finishPage = Integer.parseInt(branchPages.get(j));
							if (finishPage == -1) {
								nextPages[j] = finishPage;
								continue;
							}
						} catch (Exception e) {
							// Add as Page Name
						}
						nextPages[j] = order.indexOf(branchPages.get(j));
					}
					// When several Branchable widgets on a page qualify, the last one's targets
					// are kept.
					metadata.setNextPage(nextPages);
				}
			}
			// A page without branching that is last, or that has no next pages, gets an end
			// marker; for example, a credits page at position 4 gives [-1, 4], which loadVignette
			// reads back as a credits pair.
			if ((i == v.getPages().size() - 1 && !hasBranching) || (!hasBranching && page.getNextPages().size() == 0)) {
				if (page.getCreditsPage() != null) {
					metadata.setNextPage(new int[] { -1, order.indexOf(page.getCreditsPage()) });
				} else {
					metadata.setNextPage(new int[] { -1 });
				}
			} else if (!hasBranching) {
				// Otherwise each key of the next-page map is stored as its position in the order,
				// following the map's key order.
				int[] nextPages = new int[page.getNextPages().size()];
				java.util.List<String> keys = new ArrayList<String>(page.getNextPages().keySet());
				for (int j = 0; j < nextPages.length; j++) {
					nextPages[j] = order.indexOf(keys.get(j));
				}
				metadata.setNextPage(nextPages);
			}
			pages.add(gson.toJsonTree(metadata));
		}
		vig.add(PROP_ELEMENTS, pages);
		return gson.toJson(vig);
	}

	/**
	 * Writes the page JSON under a "Page_" title, using a copy of the page so the model's title is
	 * unchanged; for example, "Intro" is stored as "Page_Intro". The widget entries use the
	 * sanitized title without the prefix, which matches the file names saveVignette writes.
	 */
	private String createPage(Page p) {
		JsonObject page = new JsonObject();

		String origTitle = p.getTitle().replaceAll(SAFE_NAME_PATTERN, "_");
		if (!origTitle.startsWith("Page_")) {
			p = new Page(p);
			p.setTitle(String.format("Page_%s", origTitle));
		}

		page.add(PROP_DATA, gson.toJsonTree(p));

		JsonObject layout = new JsonObject();

		if (p.getPageType() instanceof PlainType) {
			layout.addProperty(PROP_TEMPLATE, LAYOUT_PLAIN);
		} else if (p.getPageType() instanceof TwoType) {
			layout.addProperty(PROP_TEMPLATE, LAYOUT_TWO);
		} else if (p.getPageType() instanceof TwoFlipType) {
			layout.addProperty(PROP_TEMPLATE, LAYOUT_TWO_FLIP);
		} else if (p.getPageType() instanceof FourType) {
			layout.addProperty(PROP_TEMPLATE, LAYOUT_FOUR);
		}

		layout.addProperty(PROP_TYPE, TYPE_PAGE);
		page.add(PROP_LAYOUT, layout);

		JsonArray widgets = new JsonArray();
		for (int i = VignetteBuilderImpl.TOP_LEFT; i <= VignetteBuilderImpl.BOTTOM_RIGHT; i++) {
			if (p.getPageType().getWidget(i) == null) {
				continue;
			}
			WidgetMetadata metadata = new WidgetMetadata();
			// i is the widget's slot position, as in the file names saveVignette writes, and the
			// slot number loadPage reads back, so top-left becomes "#slot-1".
			metadata.setData(String.format("%s-%d.json", origTitle, i));
			metadata.setType(TYPE_WIDGET);
			metadata.setSlot(String.format("#slot-%d", i));
			widgets.add(gson.toJsonTree(metadata));
		}

		page.add(PROP_ELEMENTS, widgets);

		return gson.toJson(page);
	}

	/**
	 * Serializes one widget with its layout template. The id gets the "Widget_" prefix on every
	 * call; saveVignette resets the id just before calling, so the prefix appears once.
	 */
	private String createWidget(Widget w) throws VignetteExistsException, IOException, UninitializedWidgetException {
		w.setId("Widget_" + w.getId());
		JsonObject widget = new JsonObject();
		JsonElement data;
		data = gson.toJsonTree(w);
		// The check comes after serialization, so the exception carries the prefixed id.
		if (!w.isInitialized()) {
			throw new UninitializedWidgetException(w.getId());
		}
		// At most one of the two analysis hooks runs, and then the general hook runs; a null
		// result from the general hook keeps the data produced so far.
		if (w instanceof DisplacementAnalysis) {
			data = ((DisplacementAnalysis) w).createWidget(data, structure);
		} else if (w instanceof XYAnalysis) {
			data = ((XYAnalysis) w).createWidget(data, structure, gson);
		}
		JsonObject newData = w.createWidget(data, structure);
		if(newData != null) {
			data = newData;
		}
		widget.add(PROP_DATA, data);

		JsonObject layout = new JsonObject();
		layout.addProperty(PROP_TEMPLATE, w.getTemplateName());
		layout.addProperty(PROP_TYPE, TYPE_WIDGET);
		widget.add(PROP_LAYOUT, layout);

		return gson.toJson(widget);
	}

	/**
	 * Loops over a copy of the page list, so renamePage can change the vignette's own list without
	 * disturbing the loop.
	 */
	private String createProjectFile(Vignette vignette) throws IllegalArgumentException, IllegalAccessException {
		VignettePreferencesFile pfs = new VignettePreferencesFile();
		for (Page p : new ArrayList<>(vignette.getPages())) {
			if (p != null) {
				vignette.renamePage(p.getTitle(), p.getTitle().replaceAll(SAFE_NAME_PATTERN, "_"));
			}
		}
		return pfs.serializeVignettePreferences(vignette);
	}

	@Override
	public String getVignetteDirectory() {
		// Returns null while no folder is known, that is, before saveVignetteAs, after a failed
		// folder creation, or after an import.
		if (structure == null) {
			return null;
		}
		return structure.getDirectory();
	}

	/**
	 * This fixed text is what saveVignette writes to version.txt.
	 */
	public String getVersionString() {
		String s = "Created with Vignette Studio 1.12.02";
		return s;
	}
}
