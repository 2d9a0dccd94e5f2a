/*
 * Static helpers that read and test file extensions and build paths inside a .vignettestudio
 * folder in the user's home directory, creating that folder each time a path is requested.
 */
package bravabex.presentation.customcomponents;

import bravabex.presentation.DialogHelper;

import java.io.File;

public class FileUtils {

    public final static int IMAGE_FILE_CHOOSER = 0;
    public final static int VIDEO_FILEC_CHOOSER = 1;

    /*
     * Get the extension of a file.
     */
    public static String getExtension(File f) {
        // Returns null when there is no dot, the dot is the first character or the dot is last;
        // "Photo.JPG" gives "jpg" and ".png" gives null.
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }

    /*
     * Check if the extension is from an image.
     * The image extensions handled are, gif, tif, tiff, png, jpeg, and jpg.
     */
    public static boolean isImageExtension(String extension) {
        // Compares exactly, so callers should pass lower-case text such as getExtension returns;
        // "PNG" gives false.
        if (extension != null) {
            if (extension.equals("tiff") ||
                extension.equals("tif") ||
                extension.equals("gif") ||
                extension.equals("jpeg") ||
                extension.equals("jpg") ||
                extension.equals("png")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoExtension(String extension) {
        if (extension == null) {
            return false;
        }
        return extension.equals("mp4");
    }

    public static boolean isSubExtension(String extension) {
        if (extension == null) {
            return false;
        }
        return extension.equals("srt");
    }

    public static String getVignetteStudioFolder() {
        // With home /home/u the path is /home/u/.vignettestudio.
        String path = System.getProperty("user.home") + File.separator + ".vignettestudio";
        File file = new File(path);
        try {
            // Returns the path even when creation is refused, after showing a dialog; an existing
            // folder raises no error.
            file.mkdirs();
        } catch (SecurityException e) {
            DialogHelper.handleIOIssueWithVignetteStudioFolder();
        }
        return path;
    }

    public static String getRecentFilesPath() {
        // Only the folder is created here, not the file itself.
        return getVignetteStudioFolder() + File.separator + "recent_files.txt";
    }

    public static String getNumRecentFilesPath() {
        return getVignetteStudioFolder() + File.separator + "num_recent_files.txt";
    }
}
