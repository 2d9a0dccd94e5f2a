package bravabex.filesystem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field in the view for storage. When saving, the marked fields in the
 * view are used to compute the resulting XML element.
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * A custom annotation that is used to denote
 * which fields in the view classes must be saved to 
 * a file for future reference. 
 * 
 *
 */
public @interface Internal {
    /**
     * Provides customized XPath strings. Many things can vary such as the path
     * in general, whether the value is stored in an attribute or a text node's
     * value, etc.
     */
    String value();
}
