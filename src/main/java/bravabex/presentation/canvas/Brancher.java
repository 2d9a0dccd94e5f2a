/*
 * A transparent Swing button drawn as a diamond image labelled "Branch", standing for a branch
 * from one source page to several destination pages. It holds the source and destination titles, a
 * branch type code, and an ID built once at construction. compareTo only tests whether two IDs
 * match.
 */
package bravabex.presentation.canvas;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class Brancher extends JButton implements Comparable{
	private static final long serialVersionUID = 4933173421000759759L;
	private Vector<String> destinationPagesTitles; 
	private String sourcePageTitle;
	private String branchID;
	/**
	 * Branch type codes passed to the constructor; they are public and not final, so other code
	 * can change them.
	 */
	public static int QUESTION_BRANCH = 5;
	public static int SLIDER_BRANCH = 100;
	public static int DROPDOWN_BRANCH = 200;
	public static int TEXT_BRANCH = 300;
	public static int ENHANCED_BRANCH = 400;
	private int branchType;
	
	/**
	 * The ID joins the source title with each destination title in order, for example source "A"
	 * with destinations {"B","C"} gives "ABC".
	 */
	public Brancher(int aBranchType, String branchPageTitle, String [] destinationPageTitles){
		branchType = aBranchType;
		initialiseBrancherUI();
		destinationPagesTitles = new Vector<String>(Arrays.asList(destinationPageTitles));
		sourcePageTitle = branchPageTitle;
		branchID = sourcePageTitle;
		for(String destinationPagesTitle : destinationPageTitles)
			branchID += destinationPagesTitle;
	}
	
	public String getBranchID(){
		return branchID;
	}
	
	/**
	 * The branch ID is not recomputed, so titles added here never affect equality in compareTo.
	 */
	public void addDestinationPageTitle(String aDestinationPageTitle){
		destinationPagesTitles.add(aDestinationPageTitle);
	}
	
	public Vector<String> getDestinationPagesTitles(){
		// Returns the live vector, so callers' changes alter this brancher.
		return destinationPagesTitles;
	}
	
	public String getSourcePageTitle(){
		return sourcePageTitle;
	}

	private void initialiseBrancherUI() {
		ImageIcon image = null;				
		try {
			// The image is read from the classpath, and its size fixes the button's size in every
			// dimension. Buttons start at (300, 200) until moved.
			image = new ImageIcon(ImageIO.read(
					this.getClass().getResource("/resources/diamonds.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Dimension dim = new Dimension(image.getIconWidth(), image.getIconHeight());
		setIcon(image);
		setText("Branch");
		setForeground(Color.white);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.CENTER);
		setSize(dim);
		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);
		setContentAreaFilled(false);
		setLocation(300, 200);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setOpaque(false);
	}
	
	/**
	 * Returns 0 for another Brancher with the same ID and -1 otherwise, never a positive value, so
	 * it works only as an equality test.
	 */
	public int compareTo(Object other) {
		int result = -1;
		if(other instanceof Brancher && branchID.equals(((Brancher) other).getBranchID()))
			result= 0;
		return result;
		
	}

	public int getBranchType() {
		return branchType;
	}

	public void setBranchType(int branchType) {
		this.branchType = branchType;
	}
}
