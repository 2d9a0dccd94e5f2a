/*
 * Checked exception for errors while loading a vignette, holding either a message or a wrapped
 * exception as its cause.
 */
package bravabex.filesystem;

public class VignetteParserException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public VignetteParserException(String msg) {
        super(msg);
    }

    public VignetteParserException(Exception e) {
        super(e);
    }
}
