/*
 * Declares the component calls PageTransferHandler relies on: screen location and bounds to test a
 * drop point, handler registration, and delivery of the dropped page type.
 */
package bravabex.presentation.views;

import bravabex.models.PageType;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.TransferHandler;

/**
 * Interface class implemented to allow PageTransferHandler
 * functionality
 */

public interface PageTypeReceiver {
    
    public Point getLocationOnScreen();
    
    public Point getLocation();
    
    public Rectangle getBounds();
    
    public void receivePageType(Point location, PageType pageType);

    public void setTransferHandler(TransferHandler transferHandler);
    
}
