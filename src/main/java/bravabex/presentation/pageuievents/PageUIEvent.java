/*
 * Carries whatever subset of page data a UI action needs: an action code, one or two page IDs, a
 * page type with a head flag, a model Page, a Brancher, a branch type or a VignetteViewPage. Each
 * constructor sets only the fields its arguments name and leaves the rest at Java defaults (null,
 * 0, false). Listeners therefore need getEventType to know which getters hold meaningful values.
 * The copy constructor reads every field through the getters, which lets PageUIEventSource rebuild
 * any event before handing it to its listeners.
 */
package bravabex.presentation.pageuievents;

import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.presentation.canvas.Brancher;
import bravabex.presentation.views.VignetteViewPage;

import java.util.EventObject;

/**
 * Implementation of an event that will be triggered by a {@link PageUIEventSource}.
 * Event is used to communicate the different changes with the previously registered {@link PageUIEventListener}.
 *
 * @see PageUIEventSource
 */
public class PageUIEvent extends EventObject {

    private static final long serialVersionUID = -2L;
    
    /**
     * Action codes numbered 1 to 10, stored in sEventType and read back through getEventType.
     */
    public static final int CONNECT=1;
    public static final int DISCONNECT=2;
    public static final int DELETE=3;
    public static final int UPDATE=4;
    public static final int OPEN=5;
    public static final int NEW=6;
    public static final int START_BRANCH = 7;
    public static final int END_BRANCH = 8;
    public static final int START_UNBRANCH = 9;
    public static final int CONNECT_CREDITS = 10;

    /**
     * Update codes numbered from 41 to 43, separate from the 1 to 10 action range.
     */
    public static final int UPDATE_LOCATION = 41;
    public static final int UPDATE_ISHEAD = 42;
    public static final int UPDATE_TITLE = 43;

    private PageType newPageType;
    private String newID;
    private int sEventType;
    private String newIDTwo;
    private boolean isHead;
    private Page myPage;
	private Brancher branch;
	
	private int branchType;
	private VignetteViewPage page;

    public PageUIEvent(Object source, int aEventType) {
		super(source);
		this.sEventType = aEventType;
	}

    /**
     * No action code is passed here, so sEventType stays 0, a value that matches none of the
     * constants above.
     */
    public PageUIEvent(Object source, PageType type, String id, boolean isHead) {
		super(source);
		this.newPageType=type;
		this.newID=id;
		this.isHead=isHead;
	}

    public PageUIEvent(Object source, int action, String id) {
		super(source);
		this.sEventType=action;
		this.newID=id;
	}

    /**
     * Goes through the public setter, so the branch type can also be changed after construction.
     */
    public PageUIEvent(Object source, int action, String id,int aBranchType) {
		super(source);
		this.sEventType=action;
		this.newID=id;
		this.setBranchType(aBranchType);
	}

    /**
     * The two IDs are read back with getPageIDOne (or getPageID) and getPageIDTwo.
     */
    public PageUIEvent(Object source, int action, String idOne, String idTwo) {
		super(source);
		this.sEventType=action;
		this.newID=idOne;
		this.newIDTwo=idTwo;
	}

    /**
     * Copies all values of the given event, which has to be a
     * {@link PageUIEvent}.
     *
     * @param newEvent the event to copy
     */
    public PageUIEvent(EventObject newEvent) {
		// The cast throws ClassCastException for any EventObject that is not a PageUIEvent; the
		// original source object is kept rather than replaced by the caller.
		super(newEvent.getSource());
		this.newPageType=((PageUIEvent)newEvent).getPageType();
		this.newID=((PageUIEvent)newEvent).getPageID();
		this.sEventType=((PageUIEvent)newEvent).getEventType();
		this.newIDTwo=((PageUIEvent)newEvent).getPageIDTwo();
		this.isHead=((PageUIEvent)newEvent).isHead();
		this.myPage=((PageUIEvent)newEvent).getPage();
		this.branch = ((PageUIEvent) newEvent).getBranch();
		this.branchType=((PageUIEvent) newEvent).getBranchType();
		this.page = ((PageUIEvent) newEvent).getVVPage();
	}

    public PageUIEvent(Object pageUIEventSource, int action, Page page) {
		super(pageUIEventSource);
		this.sEventType = action;
		this.myPage = page;
	}

    public PageUIEvent(PageUIEventSource pageUIEventSource, int action, Brancher branch) {
		super(pageUIEventSource);
		this.sEventType=action;
		this.branch = branch;
	}

    /**
     * Reads only elements 0 and 1: a shorter array throws ArrayIndexOutOfBoundsException, and any
     * further elements are ignored.
     */
    public PageUIEvent(PageUIEventSource pageUIEventSource, int action, String[] pageIDs) {
		super(pageUIEventSource);
		this.sEventType=action;
		this.newID=pageIDs[0];
		this.newIDTwo=pageIDs[1];
	}

    public PageUIEvent(PageUIEventSource pageUIEventSource, int action, VignetteViewPage aPage) {
		super(pageUIEventSource);
		this.sEventType = action;
		this.page = aPage;
	}

    /**
     *
     * @return the page type
     */
    public PageType getPageType() {
		return newPageType;
	}

    /**
     *
     * @return the page
     */
    public Page getPage() {
		return myPage;
	}

    public Brancher getBranch() {
		return branch;
	}

    public String getPageID() {
		return newID;
	}

    public int getEventType() {
		return sEventType;
	}

    /**
     * Same value as getPageID; it pairs with getPageIDTwo for events that carry two IDs.
     */
    public String getPageIDOne() {
		return getPageID();
	}

    public String getPageIDTwo() {
		return newIDTwo;
	}

    public boolean isHead(){
        return isHead;
    }

	public int getBranchType() {
		return branchType;
	}

	public void setBranchType(int branchType) {
		this.branchType = branchType;
	}


	public VignetteViewPage getVVPage() {
		return this.page;
	}
    

}
