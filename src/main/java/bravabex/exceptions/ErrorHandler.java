package bravabex.exceptions;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * This class is used to handle in-software exceptions and user input errors
 * that are displayed to the user. 
 * The handleSystemError methods receive the exception 
 * and display a message based on it.
 * 
 */
public class ErrorHandler {

    public static void handleSystemError(Component parent, Exception e) {
        handleSystemError(parent, e, false);
    }

    /**
     * quietly only suppresses the dialog; the stack trace is always printed. The dialog is modal
     * and blocks until it is dismissed.
     */
    public static void handleSystemError(Component parent, Exception e, boolean quietly) {
        if (!quietly) {
            JOptionPane.showMessageDialog(parent, "An error has occurred: " + e.getMessage(), "Internal Error", JOptionPane.ERROR_MESSAGE);
        }
        e.printStackTrace();
    }
    
    public static void handleUserError(Component parent, String message) {
        // The message is shown to the user verbatim, and nothing is logged.
        JOptionPane.showMessageDialog(parent, message, "Input Error", JOptionPane.ERROR_MESSAGE);
    }
}
