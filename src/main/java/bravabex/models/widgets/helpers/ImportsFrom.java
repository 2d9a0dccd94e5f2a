/*
 * Get and set accessors for a single importsFrom string value.
 */
package bravabex.models.widgets.helpers;

public interface ImportsFrom {
	
	public String getImportsFrom();
	public void setImportsFrom(String importsFrom);

}
