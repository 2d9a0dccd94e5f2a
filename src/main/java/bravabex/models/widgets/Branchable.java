/*
 * Contract for widgets that read and replace a list of branch pages.
 */
package bravabex.models.widgets;

import java.util.List;

public interface Branchable {
	public List<String> getBranchPages();
	public void setBranchPages(List<String> exports);
}
