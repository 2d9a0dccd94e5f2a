package bravabex.presentation.pagecon;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * This class is part of the implementation of the "Page connector" view. It
 * encapsulates a line (including an arrow at its end) used for connecting two
 * pages physically (graphically) on the canvas. A specific, predefined color is
 * not used by objects of this class, color has to be set externally.
*/

public class PageConnection {
    // type of line break
    public static final int LINE_TYPE_SIMPLE = 0;
    /**
     * Line break types, chosen at construction and used by paint(). A value other than these three
     * makes paint() draw nothing.
     */
    public static final int LINE_TYPE_RECT_1BREAK = 1;
    public static final int LINE_TYPE_RECT_2BREAK = 2;

    // orientation of line at its beginning
    public static final int LINE_START_HORIZONTAL = 0;
    public static final int LINE_START_VERTICAL = 1;


    private Point sourceP; // the source point
    private Point destP; // the destination point
    private int lineBreak;
    private int lineStart;

/**
 * Creates a new connection between two specified points. The passed points
 * define the source (first point) and the destination (second point) of the
 * connecting line.
 *
 * @param sp a <code>Point</code> denoting the source of the connection
 * @param dp a <code>Point</code> denoting the destination of the connection
 * @param lineBreak the type of line break
 * @param lineStart the orientation of the line at its beginning
 */
    PageConnection(Point sp, Point dp, int lineBreak, int lineStart) {
        // The points are stored as passed and returned as-is by the getters, so changing them
        // later moves the drawn line.
        sourceP = sp;
        destP = dp;
        this.lineBreak = lineBreak;
        this.lineStart = lineStart;
    }

    /**
     * Draws this page connection. The execution of this method results in the
     * pixels corresponding to this connection object being drawn (color has to
     * be set externally) in the graphic context <code>g2d</code>.
     *
     * @param g2d the graphic context representing the "canvas" this page
     *            connection should be drawn on
     */
    public void paint(Graphics2D g2d) {
        switch (lineBreak) {
            case LINE_TYPE_SIMPLE:
                paintSimple(g2d);
                break;
            case LINE_TYPE_RECT_1BREAK:
                paint1Break(g2d);
                break;
            case LINE_TYPE_RECT_2BREAK:
                paint2Breaks(g2d);
                break;
        }
    }

    /**
     * A single straight segment with the arrow aligned to the whole line. lineStart has no effect
     * here.
     */
    protected void paintSimple(Graphics2D g2d) {
        g2d.drawLine(sourceP.x, sourceP.y, destP.x, destP.y);
        paintArrow(g2d, sourceP, destP);
    }

    protected void paint1Break(Graphics2D g2d) {

        // The corner is (destP.x, sourceP.y) for a horizontal start and (sourceP.x, destP.y) for a
        // vertical one. The arrow follows only the last segment. Any other lineStart draws
        // nothing.
        if (lineStart == LINE_START_HORIZONTAL) {
            g2d.drawLine(sourceP.x, sourceP.y, destP.x, sourceP.y);
            g2d.drawLine(destP.x, sourceP.y, destP.x, destP.y);

            paintArrow(g2d, new Point(destP.x, sourceP.y), destP);
        }
        else if (lineStart == LINE_START_VERTICAL) {
            g2d.drawLine(sourceP.x, sourceP.y, sourceP.x, destP.y);
            g2d.drawLine(sourceP.x, destP.y, destP.x, destP.y);

            paintArrow(g2d, new Point(sourceP.x, destP.y), destP);
        }
    }


    protected void paint2Breaks(Graphics2D g2d) {

        if (lineStart == LINE_START_HORIZONTAL) {
            // The bend lies halfway along x, and integer division truncates toward zero. Example:
            // sourceP.x = 10 and destP.x = 41 give 10 + 31/2 = 25.
            g2d.drawLine(sourceP.x, sourceP.y,
            sourceP.x + (destP.x - sourceP.x)/2, sourceP.y);
            g2d.drawLine(sourceP.x + (destP.x - sourceP.x)/2, sourceP.y,
            sourceP.x + (destP.x - sourceP.x)/2, destP.y);
            g2d.drawLine(sourceP.x + (destP.x - sourceP.x)/2, destP.y,
            destP.x, destP.y);

            paintArrow(g2d, new Point(sourceP.x+(destP.x - sourceP.x)/2, destP.y), destP);
        }

        else if (lineStart == LINE_START_VERTICAL) {
            // Same as the horizontal case, but it splits at half the vertical distance and the
            // middle segment is horizontal.
            g2d.drawLine(sourceP.x, sourceP.y, sourceP.x,
            sourceP.y + (destP.y - sourceP.y)/2);
            g2d.drawLine(sourceP.x, sourceP.y + (destP.y - sourceP.y)/2,
            destP.x, sourceP.y + (destP.y - sourceP.y)/2);
            g2d.drawLine(destP.x, sourceP.y + (destP.y - sourceP.y)/2,
            destP.x, destP.y);

            paintArrow(g2d, new Point(destP.x, sourceP.y + (destP.y - sourceP.y)/2), destP);
        }
    }


    /**
     * This protected method uses <code>g2d</code> to draw an arrow head at
     * <code>p2</code> appropriately modified by considering the slope of the
     * line between <code>p2</code> and <code>p1</code>.
     *
     * @param g2d  a 2D graphical context
     * @param p1   a point
     * @param p2   a second point forming the line <--(p1, p2)--
     */
    protected void paintArrow(Graphics2D g2d, Point p1, Point p2) {

        // The arrow is never wider than its own segment is long, so a short last segment keeps the
        // head within it.
        int width = getRestrictedArrowWidth(p1, p2);

        Point2D.Float pp1 = new Point2D.Float(p1.x, p1.y),
                      pp2 = new Point2D.Float(p2.x, p2.y);

        Point2D.Float left, right;

        left = getLeftArrowPoint(pp1, pp2, width);
        right = getRightArrowPoint(pp1, pp2, width);

                // The head is two open strokes from the tip at p2. Coordinates are rounded back to
                // whole pixels.
                g2d.drawLine(p2.x, p2.y, Math.round(left.x), Math.round(left.y));
                g2d.drawLine(p2.x, p2.y, Math.round(right.x), Math.round(right.y));
    }


    /**
     * Protected method used for ensuring that the returned width of the arrow is
     * not higher than 10. The arrow width (  ^   ) corresponds to the distance
     * between the two leaves.
     *
     * @param p1  the last point of the line. The arrow head will be added at
     * this point.
     * @param p2  point contiguous to <code>p1</code> such that the two point
     * define a line.
     * @return the restricted arrow width, which corresponds to the minimum
     * between 10 and the distance between p1 and p2
     */

    protected int getRestrictedArrowWidth(Point p1, Point p2) {
        // Euclidean distance truncated to an int and capped at 10. Example: (0,0) and (3,4) give
        // 5. Identical points give 0, which collapses both leaves onto the tip.
        return Math.min(10, (int)Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y)));
    }


    /**
     * This protected static method calculates the coordinates of the left leave
     * of the arrow.
     *
     * @param p1  first point of the line forming the arrow. The arrow will be
     * added on the contiguous point denoted by <code>p2</code>.
     * @param p2 point which is contiguous to <code>p1</code>. The two points
     * define a line whose slope is used for modifying the resulting arrow
     * point.
     * @param w  width of the arrow
     * @return the Point2D.Float representing the left leave of this arrow
     */
    protected static Point2D.Float getLeftArrowPoint(Point2D.Float p1, Point2D.Float p2, float w) {

        Point2D.Float result = new Point2D.Float();
        double alpha = Math.PI/2;
        float xShift, yShift;

        // A vertical line keeps alpha at PI/2 so the division by zero is avoided. Otherwise atan
        // yields the slope angle in (-PI/2, PI/2), and the direction comes from the comparisons
        // below.
        if (p2.x != p1.x)
           alpha = Math.atan((p2.y-p1.y)/(p2.x-p1.x));

        // The left leaf is turned 18 degrees one way and the right leaf 18 degrees the other way,
        // giving a 36 degree opening.
        alpha += Math.PI/10;

        xShift = Math.abs(Math.round(Math.cos(alpha)*w));
        yShift = Math.abs(Math.round(Math.sin(alpha)*w));

        // The left leaf uses <= on x and < on y, while the right leaf uses the reverse. So on a
        // vertical or horizontal line the two leaves fall on opposite sides. Example: rightward
        // horizontal, w = 10, gives (tip.x-10, tip.y+3) here and (tip.x-10, tip.y-3) on the right.
        if (p1.x <= p2.x)
            result.x= p2.x - xShift;
        else
            result.x = p2.x + xShift;

        if (p1.y < p2.y)
           result.y = p2.y - yShift;
        else
           result.y = p2.y + yShift;

        return result;
    }

    /**
     * This protected static method calculates the coordinates of the right leave
     * of the arrow.
     *
     * @param p1  first point of the line forming the arrow. The arrow head will be
     * added on the contiguous point denoted by <code>p2</code>.
     * @param p2 point which is contiguous to <code>p1</code>. The two points
     * define a line whose slope is used for modifying the resulting arrow
     * point.
     * @param w  width of the arrow
     * @return the point representing the right leave of this arrow
     */
    protected static Point2D.Float getRightArrowPoint(Point2D.Float p1, Point2D.Float p2, float w) {

        Point2D.Float result = new Point2D.Float();
        double alpha = Math.PI/2;
        float xShift, yShift;

        if (p2.x != p1.x)
           alpha = Math.atan((p2.y-p1.y)/(p2.x-p1.x));

        alpha -= Math.PI/10;

        xShift = Math.abs(Math.round(Math.cos(alpha)*w));
        yShift = Math.abs(Math.round(Math.sin(alpha)*w));

        // Mirrors the left leaf's comparisons with strict and non-strict swapped. Keep the two
        // methods in step.
        if (p1.x < p2.x)
            result.x= p2.x - xShift;
        else
            result.x = p2.x + xShift;

        if (p1.y <= p2.y)
           result.y = p2.y - yShift;
        else
           result.y = p2.y + yShift;

        return result;
    }

    /**
     * Public method used for retrieving the source point of this page
     * connection.
     *
     * @return the source of the connection
     */
    public Point getSourceP() {
        return sourceP;
    }

    /**
     * Public method used for retrieving the destination point of this page
     * connection.
     *
     * @return the destination point of the arrow
     */
    public Point getDestP() {
        return destP;
    }
}
