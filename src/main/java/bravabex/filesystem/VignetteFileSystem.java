package bravabex.filesystem;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.models.Vignette;

import java.io.IOException;

/**
 * Defines the operations for moving vignette data from the filesystem to the model.
 * 
 */
public interface VignetteFileSystem {
    
    /**
     * Saves a vignette with the given name to the filesystem. If the vignette already exists
     * on the filesystem, it will be replaced.
     * @param vignette the model representation of the vignette.
     * @throws VignetteExistsException thrown if the vignette already exists.
     * @throws VignetteLocationNotSpecifiedException thrown if the index path is not specified (i.e., the location of the vignette).
     * @throws IOException thrown in the case of an error accessing the filesystem (e.g., if read-only).
     * @throws VignetteHeadPageNotSpecifiedException thrown if the vignette's head page is not specified 
     * @throws UninitializedWidgetException thrown if there is an uninitialized widget
     */
    void saveVignette(Vignette vignette) 
            throws VignetteExistsException, VignetteLocationNotSpecifiedException, IOException, VignetteHeadPageNotSpecifiedException, UninitializedWidgetException;

    /**
     * Saves a vignette with the given path to the filesystem. The folder specific data about the vignette
     * will be stored in the embedded <folder> tag, which will list the absolute path.
     *
     * @param vignette the model representation of the vignette.
     * @param location the location to save this vignette to.
     * @param overwrite boolean that indicates whether or not we want to overwrite currently existing vignette
     * @throws VignetteExistsException thrown if the vignette already exists and overwrite is set to false
     * @throws IOException thrown in the case of an error accessing the filesystem (e.g., if read-only).
     * @throws VignetteHeadPageNotSpecifiedException thrown if the vignette's head page is not specified 
     * @throws UninitializedWidgetException thrown if there is an uninitialized widget
     */
    void saveVignetteAs(Vignette vignette, String location, boolean overwrite) 
            throws VignetteExistsException, IOException, VignetteHeadPageNotSpecifiedException, UninitializedWidgetException;
    
    /**
     * Loads the specified vignette from the filesystem.
     * 
     * @param path The target location to load from. This could be a directory containing the 
     * vignette, or it could be a .vg file.
     * @param ignoreErrors boolean for determining whether the system will ignore errors
     * @return the vignette represented by the given index file.
     * @throws IOException Thrown in the case of an error accessing the vignette directory 
     * (for example, a file is missing).
     * @throws VignetteParserException Thrown in the case there was an error parsing the XML of the vignette.
     */
    Vignette loadVignette(String path, boolean ignoreErrors) throws IOException, VignetteParserException;
    
    /**
     * Gets the vignette directory.
     * @return the vignette directory.
     */
    String getVignetteDirectory();
}
