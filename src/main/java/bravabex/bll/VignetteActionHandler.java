/*
 * Declares the vignette operations that BusinessLogic delegates to: creating, opening, saving and
 * previewing a vignette; editing its pages, widgets and page connections; and undo and redo. Pages
 * are addressed by title strings and widgets by page title plus position.
 */
package bravabex.bll;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.VignetteHeadPageNotSpecifiedException;
import bravabex.filesystem.VignetteLocationNotSpecifiedException;
import bravabex.filesystem.VignetteParserException;
import bravabex.models.AlreadyConnectedCreditsException;
import bravabex.models.CannotConnectToSelfException;
import bravabex.models.CannotLoopVignetteException;
import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.models.Vignette;
import bravabex.models.widgets.Widget;
import bravabex.preview.VignetteServerException;

import java.io.IOException;
import java.net.URL;

public interface VignetteActionHandler
{
	public abstract void newVignette();
	
    /**
     * BusinessLogic ignores the int returned by undo and redo, and recomputes its undo and redo
     * button counts from the undo managers instead.
     */
    public abstract int undo();
    public abstract int redo();
    /**
     * BusinessLogic calls this before setting a page's branch type or deleting a branched question
     * widget, so each of those edits has a saved state to return to.
     */
    public abstract void saveVignetteState();
    public abstract void addPage(PageType pageType, String s,boolean head);
    public abstract void addPage(Page page);

    public abstract void addVignetteChangedListener(VignetteChangedListener vignettechangedlistener);

    public abstract void removeVignetteChangedListener(VignetteChangedListener vignettechangedlistener);

    public abstract void saveVignette()
	throws VignetteLocationNotSpecifiedException,
               VignetteExistsException,
               IOException,
               VignetteHeadPageNotSpecifiedException,
               UninitializedWidgetException;

    public abstract void saveVignetteAs(String s, boolean overwrite)
	throws VignetteExistsException,
               IOException,
               VignetteHeadPageNotSpecifiedException,
               UninitializedWidgetException;

    /**
     * BusinessLogic passes the same flag it stores with setImported, then marks the opened
     * vignette saved and resets its change baseline to zero.
     */
    public abstract void openVignette(String s, boolean imported)
	throws IOException,
               VignetteParserException;

    public abstract String getVignetteDirectory();
    
    public abstract void previewVignette(String s, String s1, int i)
        throws VignetteServerException;

    public abstract void stopVignettePreview()
        throws VignetteServerException;

    public abstract void connectPages(String s, String s1)
	throws AlreadyConnectedCreditsException,
               CannotConnectToSelfException,
               CannotLoopVignetteException;  
    public abstract void connectCredits(String s, String s1)
    		throws AlreadyConnectedCreditsException; 
    public abstract void disconnectPages(String s, String s1);  
    public abstract void removePage(String s);
    public abstract Page getPage(String s);	
    public Vignette getVignette();
    
    public void addWidget(Widget w,String parentID,int pos);
    public void deleteWidget(String pageID,int position);
    /**
     * For a head change BusinessLogic builds a new Page holding only a title and head flag and
     * passes PageUIEvent.UPDATE_ISHEAD, so page may carry just the fields that event type
     * concerns.
     */
    public void updatePage(Page page,int eventTYPE);
    public URL getPreviewURL() 
        throws VignetteServerException;  
    /**
     * BusinessLogic passes the event's first and second page IDs, in that order.
     */
    public void renamePage(String s, String s1);
}
