package bravabex.presentation.views;

/**
 * Common interface for views that can be cleaned and refreshed
 */
public interface View {

    /**
     * Each implementing view decides what cleaning and refreshing mean.
     */
    public void clean();

    public void refresh();

}
