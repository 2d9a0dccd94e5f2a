/*
 * Model of one page: display size settings, a PageType holding its widgets, the following pages
 * keyed by id, a credits name, an editor location and a branch type. Gson @Expose(serialize =
 * false) fields are marked to be read from JSON but not written to it, and @SerializedName gives
 * the hyphenated JSON keys. pageLocation is the only @Internal field, under "position", so
 * VignettePreferencesFile writes and restores only that from a Page. The copy constructor
 * deep-copies the layout and the whole chain of next pages.
 */
package bravabex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.filesystem.Internal;
import bravabex.models.widgets.Widget;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This represents the underlying model for a single page in a {@link Vignette}.
 */
public class Page implements Serializable {
	
    private static final long serialVersionUID = 2L;

    /**
     * Boxed and null until setHead is called; isHead() unboxes it, so setHead must come first or
     * that call throws NullPointerException.
     */
    @Expose private Boolean isHead;
    @Expose private String title = null;
    /**
     * Defaults give a 16:9 aspect ratio and widths from 800 to 1200.
     */
    @SerializedName("aspect-horizontal") @Expose private int aspectHorizontal = 16;
    @SerializedName("aspect-vertical") @Expose private int aspectVertical = 9;
    @SerializedName("min-width") @Expose private int minWidth = 800;
    @SerializedName("max-width") @Expose private int maxWidth = 1200;
    @Expose(serialize = false) private PageType widgets;
    @Expose(serialize = false) private Map<String, Page> nextPages;
    @Expose(serialize = false) private String credits = null;
    @Internal("position") @Expose(serialize = false) private Point pageLocation;
    @Expose(serialize = false) private int branchType = -1;
    @Expose(serialize = false) private String renamedFrom = "";
    
    /**
     * Every constructor leaves nextPages non-null, but only Page(PageType) and the copy
     * constructor set widgets.
     */
    public Page() {
    	nextPages = new HashMap<String, Page>();
    }
    
    public Page(String pageTitle) {
    	this();
        title = pageTitle;
        nextPages = new HashMap<String, Page>();
    }
        
    /**
     * The title stays null here, so toString returns null for such a page until setTitle is
     * called.
     */
    public Page(PageType t) {
    	widgets = t;
        nextPages = new HashMap<String, Page>();
    }
    
    /**
     * Copies the given page, including its widgets and next pages.
     * @param p the page to copy
     */
    public Page(Page p) {
    	this.isHead = p.isHead;
    	this.title = p.title;
    	this.aspectHorizontal = p.aspectHorizontal;
    	this.aspectVertical = p.aspectVertical;
    	this.minWidth = p.minWidth;
    	this.maxWidth = p.maxWidth;
    	// Only the four known layouts are copied. A page with any other PageType, or with none,
    	// gets a null widgets field.
    	if (p.widgets instanceof PlainType) {
    		PlainType pageType = (PlainType) p.widgets;
    		this.widgets = new PlainType(pageType);
    	} else if (p.widgets instanceof FourType) {
    		FourType pageType = (FourType) p.widgets;
    		this.widgets = new FourType(pageType);
    	} else if (p.widgets instanceof TwoType) {
    		TwoType pageType = (TwoType) p.widgets;
    		this.widgets = new TwoType(pageType);
    	} else if (p.widgets instanceof TwoFlipType) {
    		TwoFlipType pageType = (TwoFlipType) p.widgets;
    		this.widgets = new TwoFlipType(pageType);
    	}
    	this.pageLocation = p.pageLocation;
    	this.nextPages = new HashMap<String, Page>(p.nextPages.size());
    	// Each next page is copied by a recursive constructor call, so the next-page graph must
    	// not loop back on itself here.
    	for (String key : p.nextPages.keySet()) {
    		Page aPage = new Page(p.nextPages.get(key));
    		this.nextPages.put(key, aPage);
    	}
    	this.credits = p.credits;
    }
    
    public void setHead(boolean newIsHead) {
        isHead = newIsHead;
    }
	
	public Point getPageLocation() {
		return pageLocation;
	}
	
	public void setPageLocation(Point pageLocation) {
		this.pageLocation = pageLocation;
	}

	public boolean isHead() {
        return isHead;
    }

    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
    	this.title = title;
    }

    public int getAspectHorizontal() {
        return aspectHorizontal;
    }

    public void setAspectHorizontal(int aspectHorizontal) {
        this.aspectHorizontal = aspectHorizontal;
    }

    public int getAspectVertical() {
        return aspectVertical;
    }

    public void setAspectVertical(int aspectVertical) {
        this.aspectVertical = aspectVertical;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
    
    /**
     * Needs a page type to have been set first; widgets is null after Page() or Page(String).
     */
    public void addWidget(int position, Widget w) {
    	widgets.add(position, w);
    }
    
    public void setRenamedFrom(String oldName) {
    	this.renamedFrom = oldName;
    }
    
    public String getRenamedFrom() {
    	return this.renamedFrom;
    }
    
    /**
     * Returns a list of ALL the widgets on this page.
     */
    public List<Widget> getWidgets() {
    	// Copies into a new list, so callers can change the result without touching the layout.
    	return new ArrayList<Widget>(widgets.getWidgets());
    }

	/**
	 * After this call the map holds exactly one entry: adding "b" after "a" leaves only "b".
	 */
	public void addNextPage(String pageID, Page newPage) {
		nextPages.clear(); // only one next page is kept
		nextPages.put(pageID, newPage);
	}

	public void removeNextPage(String pageID) {
		nextPages.remove(pageID);
	}
	
	public void setCreditsPage(String creditsPage) {
		this.credits = creditsPage;
	}
	
	public String getCreditsPage() {
		return this.credits;
	}
	
	public void setPageType(PageType pagetype) {
		this.widgets = pagetype;
	}

	public PageType getPageType() {
		return widgets;
	}

	/**
	 * Returns the live map, so changes made by callers affect this page.
	 */
	public Map<String, Page> getNextPages() {
		return nextPages;
	}

	/**
	 * The removed widget is discarded; an unknown position leaves the layout unchanged.
	 */
	public void deleteWidget(int position) {
		this.widgets.remove(position);
	}
	
	/**
	 * This Page's branch type, or -1 if none has been set.
	 */
	public int getBranchType() {
		return this.branchType;
	}
	
	/**
	 * Sets the branch type.
	 * @param branchType
	 */
	public void setBranchType(int branchType) {
		this.branchType = branchType;
	}
	
	@Override
	public String toString() {
		return getTitle();
	}
	

}
