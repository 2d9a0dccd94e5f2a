/*
 * Builds the editing form for a FramePlayer widget: a Define button that opens an ordered image
 * list dialog, a read-only frame count and a Cancel button. getFormPanel loads the widget's saved
 * paths and frame rate into filePaths and framerate, and the dialog replaces both. Whenever the
 * pointer leaves the panel, splitFilePaths and then createFramePlayerWidget write them back into
 * the widget and send it to the event source.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.FramePlayer;
import bravabex.models.widgets.Widget;
import bravabex.presentation.customcomponents.OrderedImageList;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FramePlayerForm extends JPanel implements WidgetForm, MouseListener {

	private static final long serialVersionUID = 1L;
	private WidgetUIEventSource event;
	private FramePlayer fp;
	private int position;
	private String pageID;
	private ArrayList<String> filePaths;
	private JTextField txtfNumFrames;
	/**
	 * Frames per second; the widget stores its reciprocal as step time.
	 */
	private double framerate;

	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display, WidgetUIEventSource event) {
		this.event = event;
		this.addMouseListener(this);
		fp = (FramePlayer)display.getWidget();
		position = display.getPosition();
		pageID = display.getParentPage();
		filePaths = new ArrayList<String>();
		
		// Initializing filePaths & Frame Rate
		
		if (fp.getStep_time() != 0) {
			// A step of 0.04 gives 25; a zero step falls back to 25.
			framerate = 1/fp.getStep_time();
		} else {
			framerate = 25;
		}
		
		if (fp.getFrames() != null) {
			// The paths are the keys of the widget's path-to-file-name map, in its frames' order.
			filePaths = new ArrayList<String>(fp.getFNFPMAP().keySet());
			// A path whose file name is absent from the frames list gets index -1 and sorts first;
			// paths sharing a name share an index and keep their key-set order, since List.sort is
			// stable.
			filePaths.sort(Comparator.comparing(path -> fp.getFrames().indexOf(fp.getFNFPMAP().get(path))));
		}
				
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.weightx = 1;
		gbc.weighty = 1;
		JButton btnDefine = new JButton("Define");
		btnDefine.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// this is a dialog for placing files into an ordered list
				OrderedImageList dialog = new OrderedImageList((JFrame)event.getParent(), filePaths);
				dialog.setFrameInterval(framerate);
				dialog.setVisible(true);
				// The list and interval are read back once setVisible returns and replace the
				// current ones, and the frame count is refreshed from the new list.
				filePaths = dialog.getFilePaths();
				txtfNumFrames.setText(Integer.toString(filePaths.size()));
				framerate = dialog.getFrameInterval();
				validate();
				repaint();
			}
		});
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		add(btnDefine, gbc);
		
		JPanel framesPanel = new JPanel(new GridBagLayout());
		JLabel lblFrames = new JLabel("Frames:");
		txtfNumFrames = new JTextField(Integer.toString(filePaths.size()));
		txtfNumFrames.setEditable(false);
		txtfNumFrames.setOpaque(false);
		txtfNumFrames.setFocusable(false);
		txtfNumFrames.setBorder(null);
		// gbc still holds the Define button's settings here, so the label sits at column 0
		// anchored EAST, and the same constraints then place framesPanel at column 1 of the outer
		// panel.
		framesPanel.add(lblFrames, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		framesPanel.add(txtfNumFrames, gbc);
		gbc.anchor = GridBagConstraints.CENTER;
		add(framesPanel, gbc);
		
		JPanel buttonPane = new JPanel();
		GridBagConstraints gbc_buttonPane = new GridBagConstraints();
		gbc_buttonPane.gridwidth = 3;
		gbc_buttonPane.insets = new Insets(0, 0, 0, 5);
		gbc_buttonPane.gridx = 0;
		gbc_buttonPane.gridy = 1;
		gbc_buttonPane.anchor = GridBagConstraints.SOUTH;
		
		add(buttonPane, gbc_buttonPane);
		JButton btnCancelVignette = new JButton("Cancel");
		btnCancelVignette.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Page and position are read from display at click time, not from the copies
				// stored above.
				event.cancelWidget(display.getParentPage(), display.getPosition());
			}
		});
		buttonPane.add(btnCancelVignette);
		
		return this;
	}
	
	protected void splitFilePaths() {
		ArrayList<String> fileNames = new ArrayList<String>();
		HashMap<String, String> fNFPMap = new HashMap<String, String>();
		for (String s: filePaths) {
			// Splits on backslash or slash and keeps the last token with spaces turned to
			// underscores, so "C:\imgs\my frame.png" becomes "my_frame.png"; the map pairs each
			// full path with that name.
			String[] tokens = s.split("[\\\\/]");
			fNFPMap.put(s, tokens[tokens.length-1].replaceAll(" ", "_"));
			fileNames.add(tokens[tokens.length-1].replaceAll(" ", "_"));
		}
		fp.setFrames(fileNames);
		fp.setFNFPMap(fNFPMap);
	}
	
	/**
	 * True when Double.parseDouble accepts the text, which trims surrounding whitespace: " 2.5 "
	 * passes and "2,5" fails.
	 */
	public boolean isNumeric(String text)
	{
		try
		{
			Double.parseDouble(text);
			return true;
		}
		catch( NumberFormatException nfe ) {
			return false;
		}
	}
	
	protected void createFramePlayerWidget() {
		fp.setStep_time(1/framerate);
		// The widget counts as a placeholder unless its path map holds at least one entry.
		if (fp.getFNFPMAP() != null && fp.getFNFPMAP().size() != 0) {
			fp.setPlaceHolder(false);
		} else {
			fp.setPlaceHolder(true);
		}
		event.createWidget(fp, pageID, position , true);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Splitting runs first so the path map that createFramePlayerWidget checks reflects the
		// latest dialog result.
		splitFilePaths();
		createFramePlayerWidget();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	/**
	 * Always false; this form sends its widget through createFramePlayerWidget when the pointer
	 * leaves the panel.
	 */
	@Override
	public boolean saveWidget() {
		return false;
	}

	@Override
	public void cancelChanges() {
		
	}

	@Override
	public boolean restoreState(Widget widget) {
		return false;
	}
}
