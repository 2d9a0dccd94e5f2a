package bravabex.presentation;

import bravabex.bll.BusinessLogic;
import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.VignetteHeadPageNotSpecifiedException;
import bravabex.filesystem.VignetteLocationNotSpecifiedException;
import bravabex.preview.VignetteServerException;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * A collection of static methods for displaying dialogs to the user.
 */
public class DialogHelper {
    
    /**
     * Static and reused across calls, so the save chooser keeps the last visited directory and its
     * directories-only mode between saves.
     */
    private static JFileChooser saveFileChooser = new JFileChooser();
    
    private static JFileChooser openFileChooser = new JFileChooser();
    
    /**
     * Saves the Vignette to a selected directory. May overwrite.
     * @param c the parent to the dialog.
     * @param logic the plumbing to Vignette data.
     * @param promptForName true if the user should be asked for a name.
     * @return true if successful.
     */
    public static boolean saveVignetteAs(Component c, BusinessLogic logic, boolean promptForName){
        String title = null;
        String name = null;
        
        if (promptForName) {
            // Prompt for vignette title
            title = JOptionPane.showInputDialog("Enter new vignette name:");

            // Stop if cancelled
            if (title == null) return false;
            logic.setVignetteTitle(title);
            
            // Default to vignette name replacing spaces with underscores
            name = title.replace(' ', '_');
            logic.setVignetteName(name);
        }
        else {
            // Take the title from what's already saved
            title = logic.getVignette().getTitle();
            name = logic.getVignette().getName();
        }

        // Configure for choosing a directory
        saveFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         
        // Open directory chooser for save location        
        int result = saveFileChooser.showSaveDialog(c);
        // Cancel save if no location
        if (result != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        // Try to save vignette and fields in specified directory;
        // overwrite files if necessary
        try {
            // Title and name are applied again just before saving; in the non-prompt branch these
            // are the values just read back from the vignette.
            logic.setVignetteTitle(title);
            logic.setVignetteName(name);
            logic.setIsExistingVignette(true);
            // The first attempt passes false so that an existing vignette directory raises
            // VignetteExistsException instead of being overwritten silently.
            logic.saveVignetteAs(saveFileChooser.getSelectedFile().getAbsolutePath(), false);
            return true;
        } catch (VignetteExistsException e) {
            // Ask user if they want to overwrite the directory
            if (handleVignetteExistsException(c)) {
                try {
                    // The retry reuses the directory already chosen and passes true to allow
                    // overwriting.
                    logic.saveVignetteAs(saveFileChooser.getSelectedFile().getAbsolutePath(), true);
                    return true;
                } catch (IOException ex) {
                    handleIOException(c, ex);
                    return false;
                } catch (VignetteHeadPageNotSpecifiedException ex) {
                    handleHeadNotSpecifiedException(c, ex);
                    return false;
                } catch (UninitializedWidgetException ex) {
                    handleUninitializedWidgetException(ex.getMessage());
                    return false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }
        } catch (VignetteHeadPageNotSpecifiedException e) {
            handleHeadNotSpecifiedException(c, e);
        } catch (IOException e) {
            handleIOException(c, e);
        } catch (UninitializedWidgetException e) {
            handleUninitializedWidgetException(e.getMessage());
        }
        // Reached when the user declines to overwrite, or after a save error has been shown.
        return false;
    }

    /**
     * Displays a dialog for a vignette existing in a directory
     * @param c the JFrame parent for the dialog
     * @return true if files are to be overwritten
     */
    public static boolean handleVignetteExistsException(Component c) {
        Object[] options = {"Yes", "No"};
        int result = JOptionPane.showOptionDialog(c, 
            "Vignette directory is not empty. Overwrite files?", 
            "File Exists", 
            JOptionPane.YES_NO_OPTION, 
            JOptionPane.QUESTION_MESSAGE, 
            null, 
            options, 
            options[1]);
        // The dialog defaults to "No" (options[1]); closing it returns CLOSED_OPTION, which also
        // counts as not overwriting.
        if (result == JOptionPane.YES_OPTION) return true;
        else return false;
    }

    /**
     * Displays a dialog for a vignette with no head page
     * @param c the JFrame parent for the dialog
     * @param e the exception to handle
     */
    public static void handleHeadNotSpecifiedException(Component c, Exception e) {
        JOptionPane.showMessageDialog(c, 
                e.getMessage(),
                "Couldn't save vignette", 
                JOptionPane.ERROR_MESSAGE); 
    }

    /**
     * Displays a dialog for an IOException
     * @param c the JFrame parent for the dialog
     * @param e the exception to handle
     */
    public static void handleIOException(Component c, IOException e) {
        JOptionPane.showMessageDialog(c, 
                e.getMessage(),
                "Error writing files", 
                JOptionPane.ERROR_MESSAGE);        
    }

    /**
     * Displays a file selection dialog and opens the chosen vignette
     * @param c the JFrame parent for the dialog
     * @param logic the plumbing to vignette data
     * @param importing true to pick an index.json instead of a .vignette project file
     * @return the selected file, or null if none was chosen
     */
    public static File openVignette(Component c, BusinessLogic logic, boolean importing) {
        // Configure for choosing a vignette file
        openFileChooser = new JFileChooser();
        
        // Hiding "All Files" leaves the single filter below as the only choice in the dialog.
        openFileChooser.setAcceptAllFileFilterUsed(false);
        if(!importing){
            openFileChooser.setFileFilter(new FileFilter(){
                @Override
                public String getDescription(){return "Vignette Project Files (.vignette)";};
                @Override
                 public boolean accept(File file) {
                        // Directories must be accepted, or the user could not navigate into
                        // folders.
                        if (file.isDirectory()) {return true;}
                        return file.getName().endsWith(".vignette");
                 }  
            });
        }
        else{
            openFileChooser.setFileFilter(new FileFilter(){
                @Override
                public String getDescription(){return "Vignette Index (index.json)";};
                @Override
                 public boolean accept(File file) {
                        if (file.isDirectory()) {return true;}
                        // Any name ending in ".json" is accepted here, not only index.json.
                        return file.getName().endsWith(".json");
                 }  
            });        
        }
        
        // Open file chooser for opening location        
        int result = openFileChooser.showOpenDialog(c);
        // Stays null if no file was chosen
        String filePath = null;
        
        // filePath is assigned before logic.openVignette runs, so if opening throws, the error is
        // shown and the chosen file is still returned.
        if (result == JFileChooser.APPROVE_OPTION) {
            try {
                filePath = openFileChooser.getSelectedFile().getAbsolutePath();
                
                logic.openVignette(filePath, importing);
                
            } catch (Exception e) {
                e.printStackTrace();
                handleExceptionOpeningVignette(c, e);
            }
        }
        
        // Null only when the chooser was cancelled or closed.
        if(filePath == null) return null;
        return new File(filePath);
    }

    /**
     * Displays a dialog box if a vignette can't be opened
     * @param c the JFrame parent for the dialog
     * @param e the exception to handle
     */
    public static void handleExceptionOpeningVignette(Component c, Exception e) {
        JOptionPane.showMessageDialog(c, 
                e.getMessage(),
                "Error opening vignette", 
                JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Displays a dialog box if the Vignette Server can't start
     * @param c the JFrame parent for the dialog
     * @param e the exception to handle
     */
    public static void handleVignetteServerException(Component c, Exception e) {
        JOptionPane.showMessageDialog(c, 
                e.getMessage(),
                "Error with Vignette Preview", 
                JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Starts the Vignette Server. May launch browser.
     * @param c the parent component.
     * @param logic the plumbing to Vignette data.
     * @param host the hostname
     * @param port the port number
     * @param previewBrowser true if the vignette should launch in the browser.
     * @return true if the server was started
     */
    public static boolean startVignetteServer(Component c, BusinessLogic logic, String host, int port, boolean previewBrowser) {
        // An imported vignette is saved first so that previewing has a saved vignette directory to
        // serve.
        if (logic.isImported()) {
            // On imported Vignettes, Save As automatically so previewing is possible
            try {
                logic.saveVignette();
            } catch (VignetteLocationNotSpecifiedException ex) {
                boolean saved;
                // With no title yet, Save As must prompt for title and name; otherwise it reuses
                // the stored ones.
                if (logic.getVignette().getTitle() == null) {
                    // Save As and prompt for title and name
                    saved = saveVignetteAs(c, logic, true);
                } else {
                    saved = saveVignetteAs(c, logic, false);
                }
                // Giving up the Save As (cancel or error) also cancels starting the server.
                if (!saved) return false;
            } catch (VignetteExistsException ex) {
                handleVignetteExistsException(c);
            } catch (VignetteHeadPageNotSpecifiedException ex) {
                handleHeadNotSpecifiedException(c, ex);
            } catch (IOException ex) {
                handleIOException(c, ex);
            } catch (UninitializedWidgetException e) {
                handleUninitializedWidgetException(e.getMessage());
            }
        }
        // Set display strings
        String message = "Changes will not be visible unless they are saved before previewing.";
        String title = "Preview Vignette";
        // Index order matters: the return value is checked by position, so a reordered array
        // changes which button saves, which starts without saving and which cancels.
        Object[] options = {"Save and preview", "Preview without saving", "Cancel"};
        // Only the labels change here; the positions, and so the meaning of each returned index,
        // stay the same.
        if (!previewBrowser) {
            message = "Changes will not be visible unless they are saved before starting a server.";
            title = "Start Vignette Server";
            options[0] = "Save and start";
            options[1] = "Start without saving";
        }
        // Ask user to save before previewing
        int result = JOptionPane.showOptionDialog(c, 
            message, 
            title, 
            JOptionPane.DEFAULT_OPTION, 
            JOptionPane.QUESTION_MESSAGE, 
            null, //use standard icon
            options, 
            options[0]);
        // With custom options, showOptionDialog returns the index of the pressed button: 0 is the
        // first label, 1 the second, 2 "Cancel". CANCEL_OPTION equals 2 and YES_OPTION equals 0,
        // so index 1 ("...without saving") skips both branches and goes straight to starting the
        // server.
        if (result == JOptionPane.CANCEL_OPTION) {
            // Do nothing
            return false;
        } else if (result == JOptionPane.CLOSED_OPTION) {
            return false;
        } else {
            // Option 1: Save and preview/start
            if (result == JOptionPane.YES_OPTION) {
                try { 
                    logic.saveVignette();
                } catch (VignetteLocationNotSpecifiedException ex) {
                    boolean saved;
                    if (logic.getVignette().getTitle() == null) {
                        // Save As and prompt for title and name
                        saved = saveVignetteAs(c, logic, true);
                    } else {
                        saved = saveVignetteAs(c, logic, false);
                    }
                    // Same rule as for imported vignettes: a cancelled or failed Save As stops the
                    // server from starting.
                    if (!saved) return false;
                } catch (VignetteExistsException ex) {
                    if (!handleVignetteExistsException(c) || !saveVignetteAs(c, logic, false)) return false;
                } catch (VignetteHeadPageNotSpecifiedException ex) {
                    handleHeadNotSpecifiedException(c, ex);
                    return false;
                } catch (IOException ex) {
                    handleIOException(c, ex);
                    return false;
                } catch (UninitializedWidgetException e) {
                    handleUninitializedWidgetException(e.getMessage());
                    return false;
                }
            }
        }
        
        // Start the preview server
        try {
            // The server serves whatever is in the vignette directory, so unsaved changes are not
            // shown.
            logic.previewVignette(logic.getVignetteDirectory(), host, port);
        } catch (VignetteServerException e) {
            handleVignetteServerException(c, e);
            return false;
        }
        
        URL vigPreview;
        try {
            // The preview URL is read only after the server has started.
            vigPreview = logic.getPreviewURL();
        } catch (VignetteServerException e) {
            handleVignetteServerException(c, e);
            return false;
        }
        
        if (previewBrowser) {
            // Without Desktop browse support, the preview falls back to running xdg-open with the URL.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
                    Desktop.getDesktop().browse(vigPreview.toURI());
                } catch (IOException e) {
                    handleIOException(c, e);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                Runtime runtime = Runtime.getRuntime();
                try {
                    // exec with a single string splits the command on whitespace, giving
                    // "xdg-open" and the URL as two arguments.
                    runtime.exec(new StringBuilder("xdg-open ")
                                            .append(vigPreview.toString())
                                            .toString());
                } catch (IOException e) {
                    handleIOException(c, e);
                }
            }
        } else {
            JOptionPane.showMessageDialog(c, 
                    new StringBuilder("Vignette server started successfully on ")
                        .append(host)
                        .append(":")
                        .append(port)
                        .append(".")
                        .toString(),
                    "Vignette Server", 
                    JOptionPane.INFORMATION_MESSAGE);
        }        
        // The server is running at this point, so the method returns true even if the browser
        // could not be opened.
        return true;
    }
    
    /**
     * Stops the Vignette preview server
     * @param c the parent component
     * @param logic the plumbing to Vignette data.
     */
    public static void stopPreviewingVignette(Component c, BusinessLogic logic) {
        
        try {
            logic.stopVignettePreview();
        } catch (VignetteServerException e) {
            handleVignetteServerException(c, e);
        } 
    }
    
    /**
     * Prompts for a new Vignette title and updates the title and name
     * @param c the parent
     * @param logic the plumbing to Vignette data.
     */
    public static void changeVignetteTitle(Component c, BusinessLogic logic) {
        // Prompt for new vignette title
        String newTitle = JOptionPane.showInputDialog(c, 
                "Change the Vignette's title",
                "");
        // Title was entered
        if (newTitle != null) {
            logic.setVignetteTitle(newTitle);
            // Update the Vignette name
            String newName = newTitle.replace(' ', '_');
            logic.setVignetteName(newName);
        }
    }
    
     /**
     * Displays a dialog for a field that failed validation
     * @param c the parent
     * @param message the alert to the user
     */
    public static void handleValidationError(Component c, String message) {
        JOptionPane.showMessageDialog(c, 
                message,
                "Error validating field", 
                JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Asks whether to save the Vignette before closing it
     * @param c the parent
     * @param logic the plumbing to Vignette data.
     * @return true if the caller may go on closing the Vignette
     */
    public static boolean saveBeforeOpen(Component c, BusinessLogic logic) {
        // Passing null options shows the standard Yes, No and Cancel buttons, so the result is
        // YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION.
        int result = JOptionPane.showOptionDialog(c, 
                "Save vignette before closing?", 
                "Save Vignette", 
                JOptionPane.YES_NO_CANCEL_OPTION, 
                JOptionPane.QUESTION_MESSAGE, 
                null, 
                null, 
                JOptionPane.YES_OPTION);
        
        if (result == JOptionPane.YES_OPTION) {
            // Try saving this vignette to the current location
            try {
                logic.saveVignette();
                return true;
            } catch (VignetteLocationNotSpecifiedException e) {
                // Without a save location, Save As is used with a name prompt, and its result
                // decides whether closing may go on.
                return saveVignetteAs(c, logic, true);
            } catch (VignetteExistsException e) {
                handleVignetteExistsException(c);
            } catch (IOException e) {
                handleIOException(c, e);
            } catch (VignetteHeadPageNotSpecifiedException e) {
                handleHeadNotSpecifiedException(c, e);
            } catch (UninitializedWidgetException e) {
                handleUninitializedWidgetException(e.getMessage());
            }
            // A save error has been shown, so closing does not go on.
            return false;
        } 
        else if (result == JOptionPane.NO_OPTION) return true;
        else return false;
    }

    /**
     * @param c the parent
     * @brief Displays a dialog box if pages try to connect to themselves
     */
    public static void handleCannotConnectToSelf(Component c) {
         JOptionPane.showMessageDialog(c, 
                "Pages may not connect to themselves.",
                "Cannot connect pages", 
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * @brief Displays a dialog that vignettes may not loop
     */
    public static void handleCannotLoopVignette(Component c) {
        JOptionPane.showMessageDialog(c, 
                "Vignette pages may not loop.",
                "Cannot connect pages", 
                JOptionPane.ERROR_MESSAGE);
    }
    
    public static void handlePageAlreadyHasCredits(Component c) {
        JOptionPane.showMessageDialog(c, 
                "Page already has credits. You may only connect credits to the last page of a vignette. Please disconnect credits to connect the page to another page.",
                "Cannot connect pages", 
                JOptionPane.ERROR_MESSAGE);
    }
    
    public static void handlePageAlreadyConnectedBadCredits(Component c) {
        JOptionPane.showMessageDialog(c, 
                "Page is already connected to another page. You may only connect credits to the last page of a vignette. Please disconnect the page to connect credits instead.",
                "Cannot connect credits", 
                JOptionPane.ERROR_MESSAGE);
    }
    
    public static void handleIOIssueWithVignetteStudioFolder() {
         // A null parent centers the dialog on the screen; the path shown is the user's home
         // directory.
         JOptionPane.showMessageDialog(null, 
                 new StringBuilder("Could not create vignette studio directory in ")
                     .append(System.getProperty("user.home"))
                     .toString(),
                 "Cannot create directory", 
                 JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * The message string is split at each newline, so the two line breaks put the warning on its
     * own line starting with the html tag, and Swing renders that line as HTML in red text. The
     * widget id is inserted as given.
     */
    public static void handleUninitializedWidgetException(String widgetId) {
        final String warning = "<html><span style='color:red'>You must correct or remove this widget before saving or exiting from Vignette Studio.</span></html>";
        
        JOptionPane.showMessageDialog(null, 
                    new StringBuilder("Unable to save. The following widget is incomplete: ").append(widgetId).append(".\n\n").append(warning).toString(),
                    "Incomplete widget", 
                    JOptionPane.ERROR_MESSAGE); 
    }
    
}
