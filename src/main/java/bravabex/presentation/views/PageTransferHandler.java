package bravabex.presentation.views;

import bravabex.models.FourType;
import bravabex.models.PageType;
import bravabex.models.PlainType;
import bravabex.models.TwoFlipType;
import bravabex.models.TwoType;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Class which handles drag-and-drop of PageType objects onto a
 * PageTypeReceiver.
 */
public class PageTransferHandler extends TransferHandler {
    private static final long serialVersionUID = 1L;
    /**
     * The jvm-local-objectref MIME type makes this flavor pass the PageType object by reference
     * inside this JVM, without serialization. Its class parameter must be loadable, or the
     * DataFlavor constructor throws ClassNotFoundException.
     */
    private static final String MIME_TYPE 
            = "application/x-java-jvm-local-objectref;class=bravabex.models.PageType";
    private PageTypeReceiver receiver = null;
    private DataFlavor dataFlavor = null;

    /**
     * Constructs a PageTransferHandler for the given receiver, returning
     * PageType objects when performing drag-and-drop operations.
     * @param receiver receiver of the dropped PageType objects
     * @throws ClassNotFoundException
     */
    public PageTransferHandler(PageTypeReceiver receiver) 
            throws ClassNotFoundException {
        this.receiver = receiver;
        // One flavor instance per handler. Both sides of the transfer compare against it with
        // equals, which matches on MIME type and representation class.
        dataFlavor = new DataFlavor(MIME_TYPE, null);
        // The handler installs itself on the receiver, so constructing it is enough to enable
        // drops there.
        receiver.setTransferHandler(this);
    }

    /* Allow COPY actions */
    @Override
    public int getSourceActions(JComponent c) {
        // Only copy is offered, so a drag never removes the entry from the source list.
        return COPY;
    }

    /*
     * Sets up drag-and-drop dragged data to return a PageType object
     * matching the description of the selected list icon.
     */
    @Override
    protected Transferable createTransferable(JComponent c) {
        return new Transferable() {
            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(dataFlavor);
            }

            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { PageTransferHandler.this.dataFlavor };
            }

            @Override
            public Object getTransferData(DataFlavor flavor)
                    throws UnsupportedFlavorException, IOException {
                // The drag source must be a JList whose selected value is an ImageIcon. The icon
                // description selects the model. Any description other than "plain", "four" or
                // "two-flip" yields a TwoType. Each call creates a new model object.
                String pageType = ((ImageIcon) ((JList<?>) c)
                        .getSelectedValue()).getDescription();
                if (flavor.equals(dataFlavor)) {
                    if (pageType.equals("plain")) {
                        return new PlainType();
                    } else if (pageType.equals("four")) {
                        return new FourType();
                    } else if (pageType.equals("two-flip")) {
                        return new TwoFlipType();
                    } else {
                        return new TwoType();
                    } 
                }
                // An unsupported flavor gives null here rather than an UnsupportedFlavorException.
                return null;
            }
        };
    }

    /*
     * Ensures received drag-and-drop transferred data is in the form
     * of a PageType object and that the drop location lies within the
     * bounds of the receiver.
     */
    @Override
    public boolean canImport(TransferSupport support) {
        if (!support.isDataFlavorSupported(dataFlavor)) {
            return false;
        }
        DropLocation dropLocation = support.getDropLocation();
        // The drop point is relative to the component under the drag, so both it and the receiver
        // are moved to screen coordinates before testing. Example: component at screen (100,50)
        // and drop point (20,30) give (120,80). A receiver at screen (90,40) sized 200x100
        // contains that point.
        Point screen = receiver.getLocationOnScreen();
        Point dragSource = new Point(support.getComponent().getLocationOnScreen());
        dragSource.translate(dropLocation.getDropPoint().x, dropLocation.getDropPoint().y);
        // getBounds gives a parent-relative position. It is replaced with the screen location so
        // both rectangles share one coordinate space.
        Rectangle bounds = receiver.getBounds();
        bounds.setLocation(screen);
        return bounds.contains(dragSource);
    }

    /*
     * Passes the PageType object received from the drag-and-drop
     * transfer to the receiver together with the drop point.
     */
    @Override
    public boolean importData(TransferSupport support) {
        // The flavor and bounds checks are repeated, so data dropped outside the receiver is
        // refused.
        if (!canImport(support)) {
            return false;
        }
        Transferable transferable = support.getTransferable();
        PageType pageType = null;
        try {
            // A failed read is only printed, and leaves pageType null so the method returns false.
            pageType = (PageType) transferable.getTransferData(dataFlavor);
        } catch (UnsupportedFlavorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DropLocation dropLocation = support.getDropLocation();
        if (pageType != null) {
            Point point = new Point(dropLocation.getDropPoint());
            point.translate(receiver.getLocation().x,
                    receiver.getLocation().y);
            // The receiver gets the drop point exactly as the transfer support reports it.
            receiver.receivePageType(dropLocation.getDropPoint(), pageType);
            return true;
        }
        return false;
    }
}
