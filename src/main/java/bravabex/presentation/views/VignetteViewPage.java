/*
 * Shows one vignette page on the canvas as a borderless button, with its page-type icon and its id
 * drawn centered as text. It stores the id, the head-page flag and the page type. Listener
 * registration and firing are delegated to a private PageUIEventSource, and compareTo only checks
 * whether two pages have the same id.
 */
package bravabex.presentation.views;

import bravabex.models.FourType;
import bravabex.models.PageType;
import bravabex.models.TwoFlipType;
import bravabex.models.TwoType;
import bravabex.presentation.pageuievents.PageUIEventListener;
import bravabex.presentation.pageuievents.PageUIEventSource;

import java.awt.Image;
import java.io.IOException;
import java.util.EventObject;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class VignetteViewPage extends JButton implements Comparable{
	private static final long serialVersionUID = -4933779155274610605L;
	/**
	 * It is used as a regex, but it has no metacharacters, so it matches literally; for example,
	 * an id of "Intro_-_Page" is displayed as "Intro Page".
	 */
	public static final String SPACE_REPLACEMENT_REGEX = "_-_";
	private String id;
	/**
	 * Composition is used because the class already extends JButton, so it cannot also extend
	 * PageUIEventSource.
	 */
	private PageUIEventSource eventGen = new PageUIEventSource();
	private boolean isHead;
	private PageType pageType;
	public VignetteViewPage(PageType type, String aID, boolean isPageHead) {
		id = aID;
		isHead = isPageHead;
		pageType = type;
		Image singeTypeImage = null;
		Image twoTypeImage = null;
		Image fourTypeImage = null;
		Image twoFlipTypeImage = null;
		
		// All four images are read on every construction, and a failure is both printed and shown
		// in a dialog.
		try {
			singeTypeImage = ImageIO.read(getClass().getResource("/resources/plain.png"));
			twoTypeImage = ImageIO.read(getClass().getResource("/resources/two.png"));
			fourTypeImage = ImageIO.read(getClass().getResource("/resources/four.png"));
			twoFlipTypeImage = ImageIO.read(getClass().getResource("/resources/two-flip.png"));
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
		
		ImageIcon icon = null;
		// A type that is not TwoType, FourType or TwoFlipType, including null, falls through to
		// the plain icon.
		if(type instanceof TwoType){
			icon = new ImageIcon(twoTypeImage);
			icon.setDescription("two");
		} else if(type instanceof FourType){
			icon = new ImageIcon(fourTypeImage);
			icon.setDescription("four");
		} else if(type instanceof TwoFlipType){
			icon = new ImageIcon(twoFlipTypeImage);
			icon.setDescription("two-flip");
		} else{
			icon = new ImageIcon(singeTypeImage);
			icon.setDescription("plain");
		}
		
		setIcon(icon);
		// The label text is set only here, so a later setPageID does not change what the button
		// shows.
		String displayTitle = id;
		displayTitle = displayTitle.replaceAll(SPACE_REPLACEMENT_REGEX, " "); 
		setText(displayTitle);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.CENTER);
		setContentAreaFilled(false);
		setBorder(BorderFactory.createEmptyBorder());
	}
	
	public PageType getPageType(){
		return this.pageType;
	}
	
	/**
	 * Only the stored type changes; the icon picked in the constructor stays the same.
	 */
	public void setPageType(PageType pageType){
		this.pageType = pageType;
	}
	
	public String getPageID(){
		return id;
	}
	
	public String toString(){
		return getPageID();
	}
	
	public void setPageID(String newID){
		id = newID;
	}
	
	public synchronized void addPageUIEventListener(PageUIEventListener listener) {
		eventGen.addPageUIEventListener(listener);
	}
	
	public synchronized void removePageUIEventListener(PageUIEventListener listener) {
		eventGen.removePageUIEventListener(listener);
	}
	
	protected synchronized void fireEvent(EventObject newEvent){
		eventGen.fireEvent(newEvent);
	}
	
	protected synchronized void fireEvent(int aEventType){
		eventGen.fireEvent(aEventType);
	}
	
	public boolean isHeadPage(){
		return isHead;
	}
	
	public void setIsHeadPage(boolean newIsHead){
		isHead = newIsHead;
	}
	
	// Only tells equal ids (0) from anything else (-1); no ordering
	public int compareTo(Object other){
		// Anything that is not a VignetteViewPage, including null, gives -1, so the result is
		// never positive.
		int result = -1;
		if(other instanceof VignetteViewPage)
			if (id.equals(((VignetteViewPage)other).getPageID()))
				result = 0;
		
		return result;
	}
}
