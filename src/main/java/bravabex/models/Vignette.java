package bravabex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.filesystem.Internal;
import bravabex.models.widgets.Branchable;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.ExportsTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object holding info on all of the pages in a vignette, as well as
 * metadata.
 *
 */
public class Vignette implements Serializable {

	private static final long serialVersionUID = 2L;
	private static final String DEFAULT_FINISH_URL = "finish.html";
	public static final String SLIDER_HELP_URL = "https://wiki.example/vignette-studio-beta/wiki/widgets/slider-branch.md";

	/**
	 * Every character other than an ASCII letter or digit becomes "_", so a title of "My
	 * Vignette!" gives "My_Vignette_".
	 */
	private static final String SAFE_NAME_PATTERN = "[^A-Za-z0-9]";

	@Expose
	private String name;

	@Expose
	private String title;

	@Expose
	private String company_name = "Example Media Lab";

	@Expose
	private String finishUrl;

	/**
	 * Both size pairs below keep the same ratio: 800/450 and 1200/675 are each about 1.778.
	 */
	@Expose
	private float aspectRatio = 1.778f; // value for 16:9 aspect ratio

	@Expose
	private int minWidth = 800;

	@Expose
	private int minHeight = 450;

	@Expose
	private int maxWidth = 1200;

	@Expose
	private int maxHeight = 675;

	@Expose
	private String reportUrl = null;

	@Expose
	private int threshold = 7;

	/**
	 * Keyed by page id, which is the page title. With serialize = false, Gson reads this field
	 * when parsing but never writes it.
	 */
	@Internal("pages")
	@Expose(serialize = false)
	private Map<String, Page> pages; // a hashmap can be searched quickly and
										// will not have the same page twice

	@Expose(serialize = false)
	private Page head = null; // head plain page

	// tracks whether the vignette name has changed since the flag was last reset
	@Expose(serialize = false)
	private boolean nameChanged = false;

	@Expose(serialize = false)
	private boolean isSaved = false;

	@Expose
	@SerializedName("show_current_page")
	private boolean showCurrentPage = true;

	@Expose
	@SerializedName("show_total_pages")
	private boolean showTotalPages = true;

	@Expose(serialize = false)
	private String styleCSS;

	@Expose(serialize = false)
	private String vstyleCSS;

	public Vignette() { // constructor
		pages = new HashMap<String, Page>();
		// default values
		finishUrl = DEFAULT_FINISH_URL; // default finish page url
	}

	public Vignette(Vignette v) { // copy constructor
		name = v.name;
		title = v.title;
		company_name = v.company_name;
		showTotalPages = v.getShowTotalPages();
		showCurrentPage = v.getShowCurrentPage();
		finishUrl = v.finishUrl;
		aspectRatio = v.aspectRatio;
		minWidth = v.minWidth;
		minHeight = v.minHeight;
		maxWidth = v.maxWidth;
		maxHeight = v.maxHeight;
		reportUrl = v.reportUrl;
		threshold = v.threshold;
		head = v.head;
		nameChanged = v.nameChanged;
		isSaved = v.isSaved;

		// Each page is rebuilt through Page's copy constructor under the same key.
		pages = new HashMap<String, Page>(v.pages.size());
		for (String key : v.pages.keySet()) {
			Page aPage = new Page(v.pages.get(key));
			pages.put(key, aPage);
			if (v.pages.get(key) == v.head)
				head = aPage;
		}
		styleCSS = v.styleCSS;
		vstyleCSS = v.vstyleCSS;
	}

	public boolean isSaved() {
		return isSaved;
	}

	public void setIsSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		this.nameChanged = true;
	}

	public boolean isNameChanged() {
		return nameChanged;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The title must be set first, because replaceAll is called on it directly.
	 */
	public String getCleanTitle() {
		return getTitle().replaceAll(SAFE_NAME_PATTERN, "_");
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompanyName() {
		return company_name;
	}

	public void setCompanyName(String company_name) {
		this.company_name = company_name;
	}

	/**
	 * A null argument throws on unboxing, since the field is a primitive boolean.
	 */
	public void setShowCurrentPage(Boolean show) {
		showCurrentPage = show;
	}

	public boolean getShowCurrentPage() {
		return showCurrentPage;
	}

	public void setShowTotalPage(Boolean show) {
		showTotalPages = show;
	}

	public boolean getShowTotalPages() {
		return showTotalPages;
	}

	public String getFinishUrl() {
		return finishUrl;
	}

	public void setFinishUrl(String finishUrl) {
		this.finishUrl = finishUrl;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	/**
	 * An existing page with the same id is replaced. When isHead is false, the current head is
	 * left as it is.
	 */
	public void addPage(String id, Page page, boolean isHead) {
		if (isHead)
			head = page;
		pages.put(id, page);
	}

	public Page getPage(String pageid) {
		return pages.get(pageid);
	}

	/**
	 * Only codes 41 and 42 are handled; any other code changes nothing. A page with the same title
	 * must already be stored, or the lookup fails with a NullPointerException.
	 */
	public void updatePage(Page page, int updateAttribute) {
		switch (updateAttribute) {
		case 41: // page location
			pages.get(page.getTitle()).setPageLocation(page.getPageLocation());
			break;
		case 42: // head flag
			pages.get(page.getTitle()).setHead(page.isHead());
			if (pages.get(page.getTitle()).isHead()) {
				head = pages.get(page.getTitle());
			} else if (head != null && head.getTitle().equals(page.getTitle())) {
				// page is no longer the head page
				head = null;
			}
			break;
		default:
		}
	}

	/**
	 * Returns a new list, so adding to or removing from it does not change the stored pages.
	 */
	public List<Page> getPages() {
		return new ArrayList<Page>(pages.values());
	}

	/**
	 * Links to the page are removed from every other page's next pages and credits before the
	 * page itself goes, so no page is left pointing at a removed id.
	 */
	public void removePage(String pageID) {
		for (String keyOne : pages.keySet()) {
			pages.get(keyOne).getNextPages().remove(pageID);
			if (pageID.equals(pages.get(keyOne).getCreditsPage())) {
				pages.get(keyOne).setCreditsPage(null);
			}
		}
		// check if removed page is head page
		if (head != null && pageID.equals(head.getTitle())) {
			head = null;
		}
		pages.remove(pageID);
	}

	public Page getHeadPage() {
		return head;
	}

	/**
	 * This works on a snapshot list because removePage and addPage change the map while the loop
	 * runs.
	 */
	public void renamePage(String oldID, String newId) {

		// if the page is in nextPages lists for others, update those pages and
		// change the name
		// we'll need to go through each page in the list of pages

		List<Page> pages = getPages();
		// Pages linking to oldID are gathered before removePage deletes those links, so they can
		// be linked again under newId afterwards.
		List<Page> connectedPages = null;
		List<Page> creditsPages = new ArrayList<Page>();
		boolean wasPageConnected = false;

		for (Page p : pages) {
			if (p.getTitle().equals(oldID)) {
				connectedPages = new ArrayList<Page>();
				// this page needs to be renamed...
				// we need to check other pages to see if there are any
				// references
				// if there are, we need to update the references to be the new
				// name
				for (Page p1 : getPages()) {
					boolean linksToOld = false;
					for (String m : p1.getNextPages().keySet()) {
						if (m.equals(oldID)) {
							linksToOld = true;
							break;
						}
					}
					if (linksToOld) {
						// link page to the renamed page
						connectedPages.add(p1);
						wasPageConnected = true;
					} else if (p1.getCreditsPage() != null && p1.getCreditsPage().equals(oldID))
						creditsPages.add(p1);
				}
				// now we need to remove the old entry, re-add the page under
				// the new name and then update references to be the new name
				removePage(p.getTitle());
				p.setTitle(newId);
				p.setRenamedFrom(oldID);
				// The page is re-added under newId and keeps its head flag.
				addPage(p.getTitle(), p, p.isHead());
				if (wasPageConnected) {
					for (Page p1 : connectedPages) {
						p1.addNextPage(newId, getPage(newId));
					}
				}
				for (Page p1 : creditsPages) {
					p1.setCreditsPage(newId);
				}

			} else {

				// we need to check all widgets on the current page
				for (Widget w : p.getWidgets()) {
					if (w instanceof Branchable) {
						Branchable b = (Branchable) w;
						List<String> bpl = b.getBranchPages();
						// Removing at i and then inserting at i keeps each branch target in its
						// original position.
						for (int i = 0; i < bpl.size(); i++) {
							if (oldID.equals(bpl.get(i))) {
								// need to remove old page id and replace it
								// with new name
								bpl.remove(i);
								bpl.add(i, newId);
							}
						}
						b.setBranchPages(bpl);
					}
				}
			}
		}
	}

	/**
	 * This basically needs to traverse the page list, and each widget on each
	 * page, and return a list of widgets that need to be exported. This is to
	 * allow the vignette to provide any filters or other post data set
	 * manipulation before exporting to a file format.
	 * 
	 * @param clazz
	 *            class the widgets must be assignable to
	 * @return the matching widgets that export data
	 */
	public List<ExportsTo> getExportToList(Class<?> clazz) {

		// have some list of some data
		ArrayList<ExportsTo> exportToList = new ArrayList<ExportsTo>();

		if (!pages.isEmpty()) {

			// The result follows HashMap order, not page order.
			for (Page p : pages.values()) {
				for (Widget w : p.getWidgets()) {
					// A widget must implement ExportsTo and also be assignable to clazz. Passing
					// Object.class returns every ExportsTo widget.
					if (w instanceof ExportsTo && clazz.isAssignableFrom(w.getClass())) {
						exportToList.add((ExportsTo) w);
					}
				}
			}
		}
		return exportToList;
	}

	public void setNameChanged(boolean b) {
		// always resets the flag; the argument is ignored
		nameChanged = false;
	}

	public String getStyleCSS() {
		return styleCSS;
	}

	public void setStyleCSS(String styleCSS) {
		this.styleCSS = styleCSS;
	}

	public String getVstyleCSS() {
		return vstyleCSS;
	}

	public void setVstyleCSS(String vstyleCSS) {
		this.vstyleCSS = vstyleCSS;
	}
}
