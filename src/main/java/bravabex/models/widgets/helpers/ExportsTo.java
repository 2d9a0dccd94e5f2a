/*
 * Declares a getter and setter pair for a single exports-to string.
 */
package bravabex.models.widgets.helpers;

public interface ExportsTo {
    public String getExportsTo();

    public void setExportsTo(String exportsTo);
}
