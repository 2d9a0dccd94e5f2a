package bravabex.filesystem;

import bravabex.models.Page;
import bravabex.models.Vignette;
import bravabex.models.widgets.Branchable;
import bravabex.models.widgets.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders page titles for saving. The result always starts with the head page's title.
 */
public class PageSorter {
	
	/**
	 * Sorts the pages of a vignette by order of traversal.
	 * Returns a List of the page names in order by traversal.
	 * @param v - vignette to sort the pages of.
	 * @throws VignetteHeadPageNotSpecifiedException
	 * 
	 * @return List of the page names in order by traversal.
	 * Will contain all page names whether or not they are connected.
	 * Leaf pages are placed at the end of the list.
	 */
	public static List<String> sortPages(Vignette v) throws VignetteHeadPageNotSpecifiedException{
		//Start at the head page, then place every other page after it.
		List<String> order = new ArrayList<String>();
		// A head page is required before any ordering is done.
		if (v.getHeadPage() == null){
			throw new VignetteHeadPageNotSpecifiedException();
		}
		order.add(v.getHeadPage().getTitle());
		// Pages are visited in list order. Placement depends only on whether a page is a leaf, not
		// on which page links to which.
		for (int i = 0; i < v.getPages().size(); i++){
			Page page = v.getPages().get(i);
			
			//Check whether page contains any widgets with branch pages.
			boolean hasBranching = false;
			for (Widget widget : page.getWidgets()) {
				
				if(widget instanceof Branchable){
					// A page with any non-empty branch list counts as non-leaf even when it has no
					// next pages.
					if((((Branchable) widget).getBranchPages() != null) && 
							!(((Branchable) widget).getBranchPages().isEmpty())){
						
						hasBranching = true;
					}
				}
			}
			
			// Pages are matched by title, so the head page and any page sharing a title with a
			// placed page are skipped.
			if (order.contains(page.getTitle())){
			}
			//If the page is NOT in order and it is a leaf (end) page, add it to the back.
			else if ((page.getNextPages().size() == 0) && !hasBranching){
				order.add(page.getTitle());
			}
			//If the page is NOT in order and it is NOT a leaf, insert it right after the head page.
			else {
				// Inserting at index 1 puts later non-leaf pages first. For pages [H, A, B, L]
				// with head H, non-leaf A and B and leaf L, the order is [H, B, A, L].
				order.add(1,page.getTitle());
			}
		}
		return order;
	}	
}
