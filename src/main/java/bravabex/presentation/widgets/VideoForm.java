/*
 * Edits a video widget. getFormPanel builds autoplay, muted and loop checkboxes, a Video File
 * button, a label naming the current MP4 and a subtitle panel, all seeded from the Video the
 * display carries. Choosing a file runs startConversion, which converts it to an MP4 in the studio
 * folder and, on success, holds the result in mp4 without touching the widget yet. When the mouse
 * leaves the panel, mouseExited copies the checkbox states, the filled subtitle rows and any
 * pending mp4 into vid, then publishes it through createVideoWidget. Cancel republishes vid and
 * signals a cancel at the same page and position.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.Video;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.SubSource;
import bravabex.models.widgets.helpers.VideoSource;
import bravabex.presentation.customcomponents.FileUtils;
import bravabex.presentation.customcomponents.SourceFileChooser;
import bravabex.presentation.customcomponents.VideoSubtitlePanel;
import bravabex.presentation.dialogs.VideoConversionProgressDialog;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;
import bravabex.vidconvert.VideoConverterHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VideoForm extends JPanel implements WidgetForm, MouseListener {

	private static final long serialVersionUID = 1L;
	private WidgetUIEventSource event;
	
	private JCheckBox chckbxAutoplay;
	private JCheckBox chckbxMuted;
	private JCheckBox chckbxLoop;
	private JLabel videoLabel;
	
	private Video vid;
	private int position;
	private String pageID;
	
	/**
	 * Subtitle list handed to VideoSubtitlePanel. It comes from the displayed widget when there is
	 * one; otherwise it is a new empty list.
	 */
	private ArrayList<SubSource> subSource;
	/**
	 * MP4 from the latest successful conversion. It is null until a conversion succeeds or after
	 * nullify, and mouseExited is the only place it is copied into vid.
	 */
	private VideoSource mp4;
	private JTextField numberOfSubtitles;
	private JPanel tableContent;
	
	private ArrayList<JButton> columns;
	private ArrayList<JComboBox> valueType;
	private ArrayList<ArrayList<JComponent>> labels;
	private VideoSubtitlePanel vidsubPanel;
	
	/**
	 * Regex matching each character that is not an ASCII letter or digit. replaceAll with it turns
	 * every such character into an underscore, e.g. "My Clip!" becomes "My_Clip_".
	 */
	private static final String SAFE_NAME_PATTERN = "[^A-Za-z0-9]";

	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display, WidgetUIEventSource event) {
		this.event = event;
		addMouseListener(this);
		if (display.getWidget() != null) {
			vid = (Video) display.getWidget();
			// This raw cast throws ClassCastException if getSubSource returns a list that is not
			// an ArrayList.
			subSource = (ArrayList) ((Video) display.getWidget()).getSubSource();
			
		} else {
			subSource = new ArrayList();
            }
		
		labels = new ArrayList();
		columns = new ArrayList();
		valueType = new ArrayList();
		tableContent = new JPanel(new GridBagLayout());		
		
		vid = (Video) display.getWidget();
		position = display.getPosition();
		pageID = display.getParentPage();
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{129, 117, 117, 0};
		gridBagLayout.rowHeights = new int[]{23, 23, 23, 29, 29, 48, 29, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		// Only row 6 (weight 1.0) takes extra height, so the subtitle panel placed there grows
		// while the other rows keep their fixed heights.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		chckbxAutoplay = new JCheckBox("autoplay");
		chckbxAutoplay.setSelected(vid.isAutoplay());
		GridBagConstraints gbc_chckbxAutoplay = new GridBagConstraints();
		gbc_chckbxAutoplay.anchor = GridBagConstraints.NORTH;
		gbc_chckbxAutoplay.fill = GridBagConstraints.HORIZONTAL;
		gbc_chckbxAutoplay.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxAutoplay.gridx = 0;
		gbc_chckbxAutoplay.gridy = 0;
		add(chckbxAutoplay, gbc_chckbxAutoplay);
		
		
		chckbxMuted = new JCheckBox("muted");
		chckbxMuted.setSelected(vid.isMuted());
		GridBagConstraints gbc_chckbxMuted = new GridBagConstraints();
		gbc_chckbxMuted.anchor = GridBagConstraints.NORTH;
		gbc_chckbxMuted.fill = GridBagConstraints.HORIZONTAL;
		gbc_chckbxMuted.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxMuted.gridx = 0;
		gbc_chckbxMuted.gridy = 1;
		add(chckbxMuted, gbc_chckbxMuted);
		
		final JFileChooser fileChooser = new JFileChooser();
		JButton videoFileBtn = new JButton("Video File");
		videoFileBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int returnVal = fileChooser.showOpenDialog(VideoForm.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
		            File file = fileChooser.getSelectedFile();
		            // The label shows the chosen file's name before conversion starts.
		            // startConversion resets it if the conversion fails.
		            videoLabel.setText(file.getName());
		            startConversion(file);

		        }
			}
		});

		chckbxLoop = new JCheckBox("loop");
		chckbxLoop.setSelected(vid.isLoop());
		GridBagConstraints gbc_chckbxLoop = new GridBagConstraints();
		gbc_chckbxLoop.anchor = GridBagConstraints.NORTH;
		gbc_chckbxLoop.fill = GridBagConstraints.HORIZONTAL;
		gbc_chckbxLoop.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxLoop.gridx = 0;
		gbc_chckbxLoop.gridy = 2;
		add(chckbxLoop, gbc_chckbxLoop);
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.fill = GridBagConstraints.BOTH;
		gbc_btnNewButton.insets = new Insets(0, 0, 5, 5);
		gbc_btnNewButton.gridx = 0;
		gbc_btnNewButton.gridy = 3;
		GridBagConstraints gbc_videoFileBtn = new GridBagConstraints();
		gbc_videoFileBtn.fill = GridBagConstraints.BOTH;
		gbc_videoFileBtn.insets = new Insets(0, 0, 5, 5);
		gbc_videoFileBtn.gridx = 0;
		gbc_videoFileBtn.gridy = 4;
		add(videoFileBtn, gbc_videoFileBtn);
		if(vid.getMp4() !=null){
			// Seeding the label with the stored MP4 source means reopening the form shows the
			// video already attached.
			videoLabel = new JLabel(vid.getMp4().getSource());
		}
		else{
			videoLabel = new JLabel("");
		}
		GridBagConstraints gbc_videoLabel = new GridBagConstraints();
		gbc_videoLabel.anchor = GridBagConstraints.NORTH;
		gbc_videoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_videoLabel.gridx = 0;
		gbc_videoLabel.gridy = 5;
		add(videoLabel, gbc_videoLabel);
		
		JPanel buttonPane = new JPanel();
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelWidget();
			}
		});
		buttonPane.add(btnCancel);
		GridBagConstraints gbc_buttonPane = new GridBagConstraints();
		gbc_buttonPane.anchor = GridBagConstraints.SOUTH;
		gbc_buttonPane.insets = new Insets(0, 0, 0, 5);
		gbc_buttonPane.gridx = 1;
		gbc_buttonPane.gridy = 7;
		add(buttonPane, gbc_buttonPane);
		// Built from the same subSource list. mouseExited reads its rows back through getSubs.
		vidsubPanel = new VideoSubtitlePanel(subSource);
		GridBagConstraints gbc_lblNumberOfColumns = new GridBagConstraints();
		gbc_lblNumberOfColumns.fill = GridBagConstraints.BOTH;
		gbc_lblNumberOfColumns.insets = new Insets(0, 0, 5, 5);
		gbc_lblNumberOfColumns.gridx = 0;
		gbc_lblNumberOfColumns.gridy = 6;
		add(vidsubPanel, gbc_lblNumberOfColumns);
		
		return this;
	}

	private void addColumn( int col){
		String[] types = { "English", "Chinese", "Spanish", "German", "French", "Korean", "Arabic", "Russian", "Vietnamese",
                "Italian" };
		
		JComboBox typeBox = new JComboBox(types);
		
		typeBox.setSelectedIndex(0);
		JButton addSubButton = new JButton("ADD SUBTITLE");
		addSubButton.setPreferredSize(new Dimension(200,26));
		
		SourceFileChooser sfc = new SourceFileChooser();
		addSubButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			
				int returnVal = sfc.showOpenDialog(VideoForm.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = sfc.getSelectedFile();
					addSubButton.setText(file.getName());
					SubSource newSource = new SubSource(
							file.getAbsolutePath(),
							file.getName(),
							"");
				
					if (e.getActionCommand().equals("ADD SUBTITLE")) {
						subSource.add(newSource);
					} else {
						// replace the subtitle whose source matches the button's current label
						for (int i = 0; i < subSource.size(); i++) {
							if (subSource.get(i).getSource()
									.equals(e.getActionCommand())) {
								subSource.set(i, newSource);
							}
						}
					}
				}
			}
		});
		if (col < vid.getSubSource().size()) {
			addSubButton.setText(vid.getSubSource().get( col).getSource());
			typeBox.setSelectedItem(getFullLang( vid.getSubSource().get( col).getLang()));
		}

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 45);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = col;
		tableContent.add(addSubButton, gbc);
		
		columns.add(addSubButton);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 2;
		tableContent.add(typeBox, gbc);
		valueType.add(typeBox);

		ArrayList<JComponent> colComponents = new ArrayList<JComponent>();
		colComponents.add(addSubButton);
		colComponents.add(typeBox);
		labels.add(colComponents);
	}
	
	private void updateColumnEditor() {
		int column = 0;
		
		try {
			String val = numberOfSubtitles.getText();
			if("".equals(val))
            return;
			column = Integer.valueOf(val);

		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Please enter valid number");
		}
		
		if (column < labels.size()) {
			for (int i = labels.size(); i > column; i--) {
				for (JComponent c : labels.get(i - 1)) {
					tableContent.remove(c);
				}
				labels.remove(i - 1);
				columns.remove(i - 1);
				valueType.remove(i - 1);
				if(i - 1 < subSource.size())
					subSource.remove(i-1);
			}
		} else if (column > labels.size()) {
			for (int i = labels.size(); i < column; i++) {
				addColumn(i);
			}
		}
		tableContent.revalidate();
		tableContent.repaint();
	}
	
	
	protected void createVideoWidget() {
		// Placeholder state follows whether an MP4 is attached. With one, the widget is marked
		// initialized and not a placeholder; without one, it stays a placeholder and its
		// initialized flag is left as it was.
		if (vid.getMp4() != null ) {
			vid.setInitialized(true);
			vid.setPlaceHolder(false);
		} else {
			vid.setPlaceHolder(true);
		}
		event.createWidget(vid, pageID, position, true);
	}

	
	protected void deleteWidget() {
		event.deleteWidget(pageID, position);
	}

	/**
	 * Publishes vid as it currently stands at this page and position, then signals the cancel for
	 * that same slot.
	 */
	protected void cancelWidget() {
		event.createWidget(vid, pageID,position, true);

		event.cancelWidget(pageID,position);

	}

	
	protected void startConversion(File fileToConvert)
	{
		VideoConverterHelper helper = new VideoConverterHelper();
		// The dialog is registered as a conversion listener before it is shown, so it receives the
		// converter's events for this run.
		VideoConversionProgressDialog vcpd = new VideoConversionProgressDialog(getRootPane(), this);
		helper.addConversionListener(vcpd);
		vcpd.setVisible(true);
		//Create a file path in the vignette studio folder 
		String filename = fileToConvert.getName();
		// Only the first dot ends the base name, so "clip.v2.avi" becomes "clip" before the unsafe
		// characters are replaced.
		int dot = filename.indexOf(".");
		if (dot >= 0)
			filename = filename.substring(0, dot);
		filename = filename.replaceAll(SAFE_NAME_PATTERN, "_");
		// Example: pageID "p/2", position 3 and file "My Clip.avi" give "p_23_My_Clip.mp4" inside
		// the studio folder.
		String mp4Path = FileUtils.getVignetteStudioFolder() + File.separator + pageID.replaceAll(SAFE_NAME_PATTERN, "_")+position+"_"+filename + ".mp4";
		File mp4file = new File(mp4Path);
		try {
			// mp4 is assigned only if convert returns without throwing, so a failed run leaves the
			// previous pending MP4 in place.
			helper.convert(fileToConvert, mp4file);
			mp4 = new VideoSource(mp4file.getAbsolutePath(),
					mp4file.getName(), "video/mp4");
			
		} catch (Exception e) {
			System.out.println("Bad conversion");
			e.printStackTrace();
			// On failure the label falls back to the pending MP4, then the widget's stored MP4,
			// then empty text. This replaces the file name shown when the file was chosen.
			videoLabel.setText(mp4 != null ? mp4.getSource()
					: vid.getMp4() != null ? vid.getMp4().getSource() : "");
			JOptionPane.showMessageDialog(this, "The video file could not be converted.");
		}
	}
	@Override
	public void mouseExited(MouseEvent e) {
		vid.setAutoplay(chckbxAutoplay.isSelected());
		vid.setLoop(chckbxLoop.isSelected());
		vid.setMuted(chckbxMuted.isSelected());
		vid.setSubSource(new ArrayList());
		ArrayList<SubSource> subs = new ArrayList();
		for (VideoSubtitlePanel.SubtitleFieldForm subForm : vidsubPanel.getSubs()) {
			SubSource source = new SubSource();
			// Rows with an empty source file path are dropped, so an unfilled subtitle row never
			// reaches the widget.
			if (!subForm.getSourceFilePath().equals("")) {
				source.setSourceFilePath(subForm.getSourceFilePath());
				source.setSource(subForm.getSource());
				source.setLang(subForm.getLang());
				subs.add(source);
			}
		}
		vid.setSubSource(subs);
		// Without a pending conversion, the widget keeps the MP4 it already had.
		if(mp4!=null)
			vid.setMp4(mp4);
		createVideoWidget();
	}
	
	
	/**
	 * Maps a display language name to its two-letter code. Any name not listed, such as "Japanese"
	 * or a different casing like "english", falls back to "en".
	 */
	public String getLang(String s){
		if(s.equals("English")){
			return  "en";
		}
		if(s.equals("Chinese")){
			return "zh";
		}
		if(s.equals("Spanish")){
			return "es";
		}
		if(s.equals("German")){
			return "de";
		}
		if(s.equals("French")){
			return "fr";
		}
		if(s.equals("Korean")){
			return "ko";
		}
		if(s.equals("Arabic")){
			return "ar";
		}
		if(s.equals("Russian")){
			return "ru";
		}
		if(s.equals("Italian")){
			return "it";
		}
		if(s.equals("Vietnamese")){
			return "vi";
		}
		return "en";
	}
	/**
	 * Inverse of getLang for the same ten languages. Unknown codes such as "ja" map to "English",
	 * so an unlisted language comes back as English.
	 */
	public String getFullLang(String lang){
		if(lang.equals("en")){
			return "English";
		}
		if(lang.equals("zh")){
			return "Chinese";
		}
		if(lang.equals("es")){
			return "Spanish";
		}
		if(lang.equals("de")){
			return "German";
		}
		if(lang.equals("fr")){
			return "French";
		}
		if(lang.equals("ko")){
			return "Korean";
		}
		if(lang.equals("ar")){
			return "Arabic";
		}
		if(lang.equals("ru")){
			return "Russian";
		}
		if(lang.equals("it")){
			return "Italian";
		}
		if(lang.equals("vi")){
			return "Vietnamese";
		}
		return "English";
	}
	
	/**
	 * Drops the pending MP4 and blanks the label, so the next mouseExited leaves vid's stored MP4
	 * unchanged.
	 */
	public void nullify(){
		mp4 = null;
		videoLabel.setText("");
	}
	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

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
