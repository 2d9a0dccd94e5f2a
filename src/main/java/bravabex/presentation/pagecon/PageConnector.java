package bravabex.presentation.pagecon;

import bravabex.presentation.canvas.Brancher;
import bravabex.presentation.views.VignetteViewPage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Instances of this class are used for graphically connecting two pages that
 * occur as the source and the destination of the connection. These two pages
 * are represented by JButton instances. For every instance of PageConnector,
 * a corresponding instance of class PageConnection is created whenever the
 * connector is painted. See PageConnection class for more on the line types.
 */

public class PageConnector extends JPanel {
    /**
     * Connector type codes that select the line color in paint(). Any other value keeps the color
     * already set on the graphics context.
     */
    public static final int TYPE_NEXT_PAGE = 1;
    public static final int TYPE_CREDITS = 2;

    private static final long serialVersionUID = -9173253391919404238L;

    private JButton source, destination;

    private PageConnection connection;

    private final Integer type;

/**
 * Creates a new JComponent object used for connecting the two specified pages
 */
    public PageConnector(JButton s, JButton d) {
        this(s, d, TYPE_NEXT_PAGE);
    }

/**
 * Creates a new JComponent object used for connecting the two specified pages
 */
    public PageConnector(JButton s, JButton d, int type) {
        source = s;
        destination = d;
        this.type = type;
    }

    /**
    * Paints this component on the specified graphics context. This overriding
    * method first calls the method from the super class in order to ensure
    * proper JComponent behavior. The connection is then recomputed and, if the
    * pages do not overlap, its <code>paint()</code> method is called with the
    * clip restricted to the line bounds and the color chosen by the connector
    * type.
    */
    @Override
    public void paint(Graphics g) {
        // The superclass paints first so the line is drawn over the panel's own painting.
        super.paint(g);

        Graphics2D g2d = (Graphics2D) g;

        // The line is recomputed from the buttons' current bounds on every paint, so it follows
        // moved pages.
        connectPages();

        if (connection != null) {
            Shape oldClip = g2d.getClip();
            // The clip is narrowed to the line's bounds and restored afterwards, so later painting
            // on the same context is not limited by it.
            g2d.setClip(getLineBounds());
            switch (type.intValue()) {
            case TYPE_NEXT_PAGE:
                g2d.setColor(Color.black);
                break;

            case TYPE_CREDITS:
                g2d.setColor(Color.blue);
                break;
            }
            connection.paint(g2d);
            g2d.setClip(oldClip);
        }
    }

/**
 * Returns an array of the source and destination pages which are connected to
 * each other.
 *
 * @return an array of the source and destination pages which are connected to
 * each other
 */
    public JButton[] getConnectedPages() {
        return new JButton[] {source, destination};
    }


    /**
     * This private method is used for setting up a connection between the source
     * and destination pages. If the pages overlap, no connection is set. If
     * they overlap on the x or y axis, the line connects the facing sides of
     * the two pages; otherwise it runs from a side of the source page to the
     * top or bottom middle of the destination page. A simple (unbroken) line
     * is used in all cases.
     *
     * <p>
     * Pre-conditions:
     * <p>
     * The source and destination JButton instances are not <code>null</code>.
     */
    private void connectPages() {
        // Both buttons must be non-null, otherwise this throws a NullPointerException.
        Rectangle srcRect = source.getBounds();
        Rectangle destRect = destination.getBounds();
        boolean xIntersect = false, yIntersect = false;

        Point[] connectionPoints = null;

        // Overlap between the source and destination pages
        if (srcRect.intersects(destRect)) {
            // Overlapping pages get no line, and paint() then draws nothing. intersects() is
            // strict, so pages that only touch edges still get a line.
            connection = null;
            return;
        }

        // firstly check adjacency of source/destination pages on axes
        xIntersect = arePagesCollinear('x', srcRect, destRect);
        yIntersect = arePagesCollinear('y', srcRect, destRect);

        // no breaks
        if (xIntersect) {
            // create points along with a connection from the source to
            // destination
            connectionPoints = getConnectionPoints('x', srcRect, destRect);
            // The x case is tested first, so it wins when both extents overlap, as with pages
            // touching at a corner. All three branches use a simple line, so the lineStart
            // argument does not change the drawing.
            connection = new PageConnection(connectionPoints[0], connectionPoints[1], PageConnection.LINE_TYPE_SIMPLE, PageConnection.LINE_START_VERTICAL);
        }

        else if (yIntersect) {

            // create points along with a connection from the source to
            // destination
            connectionPoints = getConnectionPoints('y', srcRect, destRect);
            connection = new PageConnection(connectionPoints[0], connectionPoints[1], PageConnection.LINE_TYPE_SIMPLE, PageConnection.LINE_START_HORIZONTAL);
        }
        else {

            // create points along with a connection from the source to
            // destination
            connectionPoints = getConnectionPoints('n', srcRect, destRect);
            connection = new PageConnection(connectionPoints[0], connectionPoints[1], PageConnection.LINE_TYPE_SIMPLE, PageConnection.LINE_START_HORIZONTAL);
        }
    }

    /**
     * This private method is used for getting the starting and ending points of
     * a connection.
     *
     * @param axisIntersect the axis on which the two pages overlap:
     * <br /> x -> horizontal extents overlap
     * <br /> y -> vertical extents overlap
     * <br /> n -> no overlap
     * @param srcRect Rectangle circumscribing source page
     * @param destRect Rectangle circumscribing destination page
     * @return the array containing the starting and ending points of a
     * connection.
     */

    private Point[] getConnectionPoints(char axisIntersect, Rectangle srcRect,Rectangle destRect) {
        // An axis character other than 'n', 'x' or 'y' leaves both points at (0,0).
        Point[] result = null;
        int xSource=0, xDest=0, ySource=0, yDest=0;

        switch (axisIntersect) {

        case 'n':
            // First case: sourceP is at an upper place than destP
if (srcRect.y+srcRect.height <=destRect.y ) {
                // The line leaves a side of the source at mid-height and ends at the top middle of
                // the destination. Example: source (0,0,100,50) and destination (200,100,80,40)
                // give (100,25) to (240,100).
                ySource = srcRect.y + srcRect.height/2;
                yDest = destRect.y ;
                if (srcRect.x+srcRect.width <=destRect.x )
                    xSource = srcRect.x+srcRect.width;
                else
                    xSource = srcRect.x;
                xDest = destRect.x+destRect.width/2;

            }
            // Otherwise: sourceP is at a lower place than destP
            else
            {
                // This branch also covers a destination that is not fully below the source, and
                // ends at the destination's bottom middle.
                ySource = srcRect.y + srcRect.height/2;
                yDest = destRect.y+destRect.height;
                if (srcRect.x+srcRect.width <=destRect.x )
                    xSource = srcRect.x+srcRect.width;
                else
                    xSource = srcRect.x;
                xDest = destRect.x+destRect.width/2;

            }

            break;

        case 'x':
            // A vertical line between the horizontal centers, from the facing bottom or top edges.
            xSource = srcRect.x+srcRect.width/2;
            xDest = destRect.x+destRect.width/2;
            if (srcRect.y+srcRect.height <=destRect.y ) // sourceP above destP
            {
                ySource = srcRect.y + srcRect.height;
                yDest = destRect.y ;

            }
            else // sourceP below destP
            {
                ySource = srcRect.y ;
                yDest = destRect.y + destRect.height ;

            }

            break;

        case 'y':
            // A horizontal line between the vertical centers, from the facing side edges.
            ySource =srcRect.y+srcRect.height/2 ;
            yDest = destRect.y+destRect.height/2;
            if (srcRect.x+srcRect.width <=destRect.x ) // destP right of sourceP
            {
                xSource = srcRect.x+srcRect.width;
                xDest = destRect.x ;

            }
            else    // sourceP on the right
            {
                xSource = srcRect.x;
                xDest = destRect.x+destRect.width;

            }
            break;
        }
        // building points
        result = new Point[2];
        result[0] =new Point(xSource, ySource);
        result[1] =new Point(xDest, yDest);
        return result;
    }


    /**
     * This private method is used for determining if the extents of two pages
     * overlap along the given axis.
     *
     * @param axis type of axis used for determining collision: <br /> x ->
     * horizontal extents; <br /> y -> vertical extents; <br />
     *
     * @param srcRect Rectangle circumscribing source page
     * @param destRect Rectangle circumscribing destination page
     * @return true if the extents of the two pages overlap along the axis
     */
    private boolean arePagesCollinear(char axis, Rectangle srcRect, Rectangle destRect) {
        boolean result = false;
        switch(axis) {
        case 'x':
            // The comparisons are inclusive, so extents that merely touch count as overlapping.
            // Example: x 0..100 and x 100..180 match. Any axis character other than 'x' or 'y'
            // gives false.
            result=((srcRect.x<=destRect.x &&
                    srcRect.x+srcRect.width>=destRect.x) ||

                   (destRect.x<=srcRect.x &&
                    destRect.x+destRect.width>=srcRect.x)) ;
            break;

        case 'y':
            result=((srcRect.y<=destRect.y &&
                    srcRect.y+srcRect.height>=destRect.y) ||

                   (destRect.y<=srcRect.y &&
                    destRect.y+destRect.height>=srcRect.y)) ;
            break;
        }

        return result;
    }


    /**
     * This private method is used for finding the Rectangle which encloses the
     * line of the current connection. A constant margin is added on every side
     * of the rectangle spanned by the source and destination points so that
     * the arrow head is also included.
     *
     * <p>
     * Pre-condition:
     * <p>
     * The corresponding PageConnection instance is not <code>null</code>.
     *
     * @return the bounding rectangle of the current connection
     */
    private Rectangle getLineBounds() {
        // The margin matches the largest arrow width in PageConnection, so the head is never
        // clipped.
        final int add = 10;
        int maxX = Math.max(connection.getSourceP().x, connection.getDestP().x);
        int minX = Math.min(connection.getSourceP().x, connection.getDestP().x);
        int maxY = Math.max(connection.getSourceP().y, connection.getDestP().y);
        int minY = Math.min(connection.getSourceP().y, connection.getDestP().y);

        // Example: points (100,25) and (240,100) give (90,15,160,95). A purely horizontal line
        // still gets a height of 20.
        Rectangle result = new Rectangle(minX-add, minY - add, maxX
                -minX+2*add, maxY - minY+2*add);
        return result;
    }


    /**
     * This method returns a description naming the source and the destination
     * page connected by this JComponent.
     *
     * @return a description of the two pages connected by this connector
     */
    @Override
    public String toString() {
        String sourceText = null;
        // The destination must be a VignetteViewPage. The source is either a VignetteViewPage or
        // treated as a Brancher. Any other class throws a ClassCastException.
        final String destinationText = ((VignetteViewPage) destination).getPageID();

        if (VignetteViewPage.class.isInstance(source)) {
            sourceText = ((VignetteViewPage) source).getPageID();
        } else {
            sourceText = ((Brancher) source).getSourcePageTitle();
        }

        return sourceText + " is connected  to " + destinationText;
    }
}
