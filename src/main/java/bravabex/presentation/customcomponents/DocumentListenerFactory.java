/*
 * Builds document listeners that copy a text component's whole current text into a ValueSetter
 * after every insert, remove or attribute change, so a model value follows the field as the user
 * types. Empty text is skipped, and RequiredFieldNotSetException or NumberFormatException thrown
 * by the setter is reported through ErrorHandler as a user error instead of escaping the listener.
 */
package bravabex.presentation.customcomponents;

import bravabex.exceptions.ErrorHandler;
import bravabex.exceptions.RequiredFieldNotSetException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A factory class for anonymous document listeners active during the update to
 * a JTextComponent (i.e. JTextField)
 */
public class DocumentListenerFactory {
    /**
     * Each event rereads the full text of the captured field, not just the edited span.
     */
    public static DocumentListener createDocumentListener(final JTextComponent field, final ValueSetter setter) {
        return new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                try{
                    // Because empty text is skipped, clearing a field keeps the last non-empty
                    // value: deleting "12" one character at a time sets "1", then sets nothing.
                    if(field.getText() != null && !field.getText().isEmpty())
                        setter.setValue(field.getText());
                } catch (RequiredFieldNotSetException e1) {
                    ErrorHandler.handleUserError(null, e1.getMessage());
                } catch (NumberFormatException e1) {
                    ErrorHandler.handleUserError(null, e1.getMessage());
                }
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                try{
                    if(field.getText() != null && !field.getText().isEmpty())
                        setter.setValue(field.getText());
                } catch (RequiredFieldNotSetException e1) {
                    ErrorHandler.handleUserError(null, e1.getMessage());
                } catch (NumberFormatException e1) {
                    ErrorHandler.handleUserError(null, e1.getMessage());
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                try{
                    if(field.getText() != null && !field.getText().isEmpty())
                        setter.setValue(field.getText());
                } catch (RequiredFieldNotSetException e1) {
                    ErrorHandler.handleUserError(null, e1.getMessage());
                } catch (NumberFormatException e1) {
                    ErrorHandler.handleUserError(null, e1.getMessage());
                }
            }
        };
    }
}
