package bravabex.presentation.dialogs;

import bravabex.presentation.customcomponents.ImageFileFilter;
import bravabex.presentation.customcomponents.ImagePanel;
import bravabex.presentation.customcomponents.TabKeyListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Class for creating an answer field in the edit slide window
 * User can specify label, correct answer, an image for the answer,
 * and the destination linkage of this page to a
 * non-sequential structure
 *  
 */
public class AnswerField extends JPanel { 
	private static final long serialVersionUID = -5694269918861186494L;
	//answer label and text area holding the answer
	private JLabel answerLabel;
	private JTextArea userAnswer;
	
	/* Selects the page to follow the answer */
	private JComboBox<String> destinationPages;

	
	JButton browseImage;
	
	//this label holds on to the path name to the image
	String imagePath = "";
	
	private JCheckBox isCorrect;
	
	private JScrollPane userAnswerScroll;
	/**
	 * initialize the answer field and its components
	 */
	public AnswerField(String answerLabelText, String[] neighboringPages, int textWidth){
		answerLabel = new JLabel(answerLabelText);
		
		userAnswer = new JTextArea();
		userAnswer.setLineWrap(true);
		userAnswer.setWrapStyleWord(true);
		userAnswer.setBorder(new LineBorder(Color.lightGray));
		userAnswer.addKeyListener(new TabKeyListener(userAnswer));
		userAnswerScroll = new JScrollPane(userAnswer);
		// 200 wide while branching is hidden; setBranchingVisible switches between 150 and 200.
		userAnswerScroll.setPreferredSize(new Dimension(200, 40));
		
		// The box holds neighboringPages in the given order; getNeighboringPages reads them back.
		this.destinationPages = new JComboBox<String>(neighboringPages);
		this.destinationPages.setPreferredSize(new Dimension(75, 25));
		
		JFileChooser fileChooser = new JFileChooser();
		FileFilter imageFilter = new ImageFileFilter();

        //Add a custom file filter and disable the default
        //(Accept All) file filter.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(imageFilter);
        fileChooser.setFileFilter(imageFilter);
		
		browseImage = new JButton("Add Image");
		// Listens for mouse release rather than an action so a right click opens the remove popup
		// instead of the file chooser.
		class clickListener extends MouseAdapter{
			public void mouseReleased(MouseEvent e){
				if(SwingUtilities.isRightMouseButton(e)){
					showPopup(e);
				}
				else{
					int returnVal = fileChooser.showOpenDialog(AnswerField.this.getRootPane().getParent());
					if(returnVal == JFileChooser.APPROVE_OPTION){
						BufferedImage image = null;
						try{
							File file = fileChooser.getSelectedFile();
							// The path is stored only after the file reads and decodes as an image.
							// ImageIO.read returns null rather than throwing
							// for files it cannot decode.
							image = ImageIO.read(file);
							if(image == null)
								throw new IOException();
							imagePath = file.getAbsolutePath();
							// The label differs from the "Change Image" that setImagePath applies.
							browseImage.setText("Edit Image");
							AnswerField.this.validate();
							AnswerField.this.repaint();
						}catch(IOException e1){
							JOptionPane.showMessageDialog(AnswerField.this.getRootPane().getParent(),"Error reading file. Make sure file is an image.");
						}
					}
				}
			}
			
			private void showPopup(MouseEvent e) {
				/* Popup menu with option to remove image from answer */
				class clearFilePopup extends JPopupMenu{
					private static final long serialVersionUID = 1L;

					public clearFilePopup(final AnswerField field){
						super();
						JMenuItem clearImage = new JMenuItem("Remove Image");
						clearImage.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// The empty string is the "no image" value; setImagePath also
								// treats null and "" as no image.
								field.imagePath = "";
								field.browseImage.setText("Add Image");
							}
						
						});
						this.add(clearImage);
					}
				}
				
				// A new popup is built on each right click.
				clearFilePopup menu = new clearFilePopup(AnswerField.this);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}				
		}
		
		
		browseImage.addMouseListener(new clickListener());
		
		// GridLayout ignores the GridBagConstraints passed in; add order alone puts the label
		// above the checkbox.
		JPanel correctPanel = new JPanel(new GridLayout(2,1));
		isCorrect = new JCheckBox();
		GridBagConstraints c = new GridBagConstraints();
		JLabel correctLbl = new JLabel("Correct:");
		correctLbl.setFont(new Font(null, Font.PLAIN, 10));
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		correctPanel.add(correctLbl,c);
		c.gridy++;
		correctPanel.add(isCorrect);
		
		// In the panel's default flow layout, add order sets left-to-right order: checkbox, label,
		// answer box, image button, destination box.
		this.add(correctPanel);
		
		this.add(answerLabel);
		this.add(userAnswerScroll);		
		this.add(browseImage);
		this.add(destinationPages);
	}
	
	/**
	 * Sets a linked destination page for the new answer choice
	 * 
	 * @param string page to select as destination
	 */
	public void setDestinationPage(String string){
		// On this non-editable combo box, a value not in the list leaves the current selection
		// unchanged.
		this.destinationPages.setSelectedItem(string);
	}
	
	/**
	 * Finds the existing page destinations to the given page
	 * 
	 * @return Array of neighboring pages
	 */
	public String[] getNeighboringPages(){
		// The array length equals the item count, and each item is cast back to String.
		String[] result = new String[this.destinationPages.getModel().getSize()];
		for(int i = 0; i < this.destinationPages.getModel().getSize(); ++i){
			result[i] = this.destinationPages.getItemAt(i);
		}
		return result;
	}
	
	/**
	 * Retrieves combo box component containing destination page possibilities
	 * 
	 * @return JComboBox destination page component
	 */
	public JComboBox<String> getDestinationPageComponent(){
		return this.destinationPages;
	}
	
	/**
	 * Retrieves currently selected page destination
	 * @return currently selected page destination
	 */
	public String getDestinationPage(){
		// Returns null when the box has no items and nothing is selected.
		return (String)this.destinationPages.getSelectedItem();
	}
	
	public JCheckBox getCorrectCheckBox(){
		return isCorrect;
	}
	/**
	 * Function to set label text for answer
	 * @param newAnswerLabelText new label text
	 */ 
	public void setAnswerLabel(String newAnswerLabelText){
		answerLabel.setText(newAnswerLabelText);
	}
	
	/*
	 * Set the text box for user input
	 */
	public void setUserAnswer(String newUserAnswer){
		userAnswer.setText(newUserAnswer);
	}
	
	
	/**
	 * retrieves the new answer from user input
	 * @return user generated tf text
	 */
	public String getUserAnswer(){
		return userAnswer.getText();
	}
	
	//encodes single and double quotes as HTML entities
	private String htmlEncodeQuotes(String text){
		String result = text;
		
		// Decimal character references, e.g. It's becomes It&#39;s; htmlDecodeQuotes reverses
		// both.
		result = result.replace("'", "&#39;");
		result = result.replace("\"", "&#34;");
		
		return result;
	}
	
	//decodes encoded quotes
	private String htmlDecodeQuotes(String text){
		String result = text;

		result = result.replace("&#39;", "'");
		result = result.replace("&#34;", "\"");

		return result;
	}	
	
	/**
	 * Shows or hides combo box and resizes user answer input to fit into available space
	 */
	public void setBranchingVisible(boolean visible) {
		if(visible) {
			// Narrows the answer box by 50 to make room for the 75-wide destination box.
			this.userAnswerScroll.setPreferredSize(new Dimension(150, 40));
		}
		else {
			this.userAnswerScroll.setPreferredSize(new Dimension(200, 40));
		}
		this.destinationPages.setVisible(visible);
	}
	
	public JLabel getAnswerLabel(){
		return answerLabel;
	}
	
	public JTextArea getUserAnswerTF(){
		return userAnswer;
	}
	public String getImagePath(){
		return imagePath;
	}
	public void setImagePath(String imagePath){
		this.imagePath = imagePath;
		// null or "" leaves the button text unchanged; it is not reset to "Add Image".
		if(imagePath != null && !imagePath.equals(""))
			browseImage.setText("Change Image");
	}
	
	public boolean getIsCorrect(){
		return isCorrect.isSelected();
	}
	
	public void setIsCorrect(boolean isCorrect){
		this.isCorrect.setSelected(isCorrect);
	}
	
	protected void loadViewImagePanel(final AnswerField ans) throws IOException{
		//Create and set up the window.
		final AnswerField field = ans;
		JFrame frame = new JFrame("Image View");
		// Disposing on close frees only this viewer, not the application.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(new Dimension(500,500));
		JPanel contentPane = new JPanel();
		contentPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		contentPane.setLayout(new BorderLayout());
		
		// put window in middle of screen...
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the 500x500 frame, e.g. on a 1920x1080 screen it is placed at (710, 290).
		frame.setLocation(dim.width / 2 - frame.getSize().width / 2, dim.height / 2 - frame.getSize().height / 2);
		
		//set up image panel
		final ImagePanel panel1 = new ImagePanel();
		// Throws IOException when the file cannot be read, before the window is shown.
		BufferedImage myPicture = ImageIO.read(new File(ans.getImagePath()));
		panel1.setImage(myPicture);
		
		JFileChooser fileChooser = new JFileChooser();
		FileFilter imageFilter = new ImageFileFilter();

        //Add a custom file filter and disable the default
        //(Accept All) file filter.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(imageFilter);
        fileChooser.setFileFilter(imageFilter);
		
		JButton changeButton = new JButton("Change Image");
		changeButton.setMaximumSize(new Dimension(150,50));
		changeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int returnVal = fileChooser.showOpenDialog(AnswerField.this.getRootPane().getParent());
				if(returnVal == JFileChooser.APPROVE_OPTION){
					BufferedImage image = null;
					try{
						File file = fileChooser.getSelectedFile();
						// Goes through setImagePath so the answer's button text becomes "Change
						// Image".
						field.setImagePath(file.getAbsolutePath());
						image = ImageIO.read(file);
						panel1.setImage(image);
						AnswerField.this.validate();
						AnswerField.this.repaint();
					}catch(IOException e1){
						JOptionPane.showMessageDialog(AnswerField.this.getRootPane().getParent(),"Error reading file. Make sure file is an image.");
					}
				}
			}
		});
		
		contentPane.add(panel1,BorderLayout.CENTER);
		contentPane.add(changeButton,BorderLayout.SOUTH);
		frame.setContentPane(contentPane);
		
		frame.setVisible(true);
	}
	
	public void setCorrectEnabled(boolean enabled) {
		isCorrect.setEnabled(enabled);
	}
}
