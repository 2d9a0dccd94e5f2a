/*
 * Lets an object get and set a resource URL string.
 */
package bravabex.models.widgets.helpers;

public interface HasResources {

    public String getResourceURL();

    public void setResourceURL(String resourceURL);

}
