/*
 * Builds and runs the Swing editing form for an EnhancedText widget. getFormPanel must run first:
 * it copies the display's widget into snapShotWidget, records the page and position, and lays out
 * a north bar (Question/Custom choice, exports name, Set Order) and a south bar (error prompt,
 * popup and cancel buttons). Choosing Question or Custom lazily creates the matching preset or
 * custom panel in the centre and hides the other. Whenever the mouse leaves the form, mouseExited
 * takes the field list from the selected panel and createEnhancedWidget builds a new EnhancedText
 * that it hands to the event source. The inner popupConfigFrame edits the shared
 * popupConfiguartion, which is copied into every widget built.
 */
package bravabex.presentation.widgets;

import bravabex.Application;
import bravabex.models.widgets.EnhancedText;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.EnhancedField;
import bravabex.models.widgets.helpers.Popup;
import bravabex.presentation.customcomponents.EnhancedTextCustomPanel;
import bravabex.presentation.customcomponents.EnhancedTextPresetPanel;
import bravabex.presentation.customcomponents.TabKeyListener;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Implements MouseListener only so that mouseExited can act as the save trigger; the other mouse
 * callbacks do nothing.
 */
public class EnhancedTextForm extends JPanel implements MouseListener, WidgetForm {
	private static final long serialVersionUID = 1L;

	private WidgetUIEventSource event;
	/**
	 * Set from the display in getFormPanel and read there for the initial exports name, fields,
	 * popup, prompt and custom choice; getFormPanel also writes a default exports name back into
	 * it.
	 */
	private EnhancedText snapShotWidget; // holds all the values for the widget

	// UI elements
	private JPanel buttonPane = null;
	private JRadioButton preSet;
	private JRadioButton custom;
	private JTextField txtfExportsTo;
	private JPanel enhancedIntroPanel;

	// tracks index location
	private int position;
	private String pageID;

	// Data structure to store fields
	private ArrayList<EnhancedField> fields;
	private String[] pageIDs;
	private JCheckBox chkPreventBack;
	private JPanel promptPane;
	private JTextArea txtQuestionPrompt;

	private JButton btnCancelVignette;
	private JButton btnConfigPopup;
	/**
	 * Created on the first Configure Popup click and then reused, so its text areas keep their
	 * contents between openings.
	 */
	private popupConfigFrame popupConfig;
	private GridBagConstraints gbc_buttonPane;

	private EnhancedTextPresetPanel presetPanel;
	private EnhancedTextCustomPanel customPanel;

	private JButton setOrder;

	/**
	 * Null means the widget has no popup; the frame's Save sets it when the timeout is positive
	 * and clears it otherwise.
	 */
	private Popup popupConfiguartion;

	
	/**
	 * Matches any single character that is not an ASCII letter or digit; exportDefaultName
	 * replaces each match with an underscore, so "Intro Page!" becomes "Intro_Page_".
	 */
	private static final String SAFE_NAME_PATTERN = "[^A-Za-z0-9]";

	@Override
	public JPanel getFormPanel(final WidgetUIEventDisplay display, final WidgetUIEventSource event) {

		// When the display carries no widget, the snapshot from an earlier call is kept.
		if (display.getWidget() != null) {
			this.snapShotWidget = (EnhancedText) display.getWidget();
		}

		// Add outer components
		setLayout(new BorderLayout());
		JPanel grid = new JPanel(new GridBagLayout());

		// Registers this panel for its own mouse events so leaving it triggers mouseExited and a
		// rebuild of the widget.
		addMouseListener(this);

		this.event = event;

		// Add tracking info
		this.position = display.getPosition();
		this.pageID = display.getParentPage();

		// Get the PageIDs for the dropdown menu for later use
		List<String> list = Application.getInstance().getApplicationLogic().getPageIDs();
		// toArray fills the exactly sized array in list order; the array is passed to the preset
		// panel for its page choices.
		pageIDs = new String[list.size()];
		pageIDs = list.toArray(pageIDs);

		// stores fields from previous widget forms
		if (this.snapShotWidget.getExportsTo() != null) {
			fields = this.snapShotWidget.getFields();
		} else {
			fields = new ArrayList<EnhancedField>();
		}
		
		this.popupConfiguartion = this.snapShotWidget.getPopup();

		
		///////////////////////////////////////////////////////////////////////////////////////////////
		// Exports to field
		txtfExportsTo = new JTextField(10);
		// Default export name
		final String defaultExport = this.snapShotWidget.getId();


		// A null or empty exports name falls back to the widget id, written both to the snapshot
		// and the text field.
		if (this.snapShotWidget.getExportsTo() != null && !this.snapShotWidget.getExportsTo().isEmpty()) {
			txtfExportsTo.setText(this.snapShotWidget.getExportsTo());
		} else {
			this.snapShotWidget.setExportsTo(defaultExport);
			txtfExportsTo.setText(defaultExport);
		}
		
		
		///////////////////////////////////////////////////////////////////////////////////////////////
		// Add Buttons
		this.buttonPane = new JPanel();
		buttonPane.setLayout(new GridBagLayout());
		this.gbc_buttonPane = new GridBagConstraints();
		gbc_buttonPane.gridheight = 2;
		gbc_buttonPane.weighty = 1; // pushes buttons to bottom
		gbc_buttonPane.gridx = 0;
		gbc_buttonPane.gridy = 2;
		gbc_buttonPane.insets = new Insets(0, 0, 20, 0);
		gbc_buttonPane.anchor = GridBagConstraints.SOUTH;

		this.btnCancelVignette = new JButton("Cancel");
		btnCancelVignette.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hands the unedited snapshot back to the event source at this form's page and
				// position, then asks it to cancel the widget at the display's location.
				event.createWidget(snapShotWidget, pageID, position, true);
				event.cancelWidget(display.getParentPage(), display.getPosition());
			}
		});

		///////////////////////////////////////////////////////////////////////////////////////////////
		// Popup configuration button
		btnConfigPopup = new JButton("Configure Popup");
		btnConfigPopup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// loadData runs only when a popup exists; otherwise the frame shows whatever it
				// held last, which is blank on first opening.
				if(popupConfig == null)
					popupConfig = new popupConfigFrame();
				if(EnhancedTextForm.this.popupConfiguartion != null){
					popupConfig.loadData(
							EnhancedTextForm.this.popupConfiguartion.getNeedHelp(), 
							EnhancedTextForm.this.popupConfiguartion.getSteppedAway(), 
							EnhancedTextForm.this.popupConfiguartion.getWorking(), 
							EnhancedTextForm.this.popupConfiguartion.getTimeout()
						);
				}
				popupConfig.setVisible(true);
				
			}
		});
		
		JLabel lblQuestionPrompt = new JLabel ("Error prompt:");
		this.txtQuestionPrompt = new JTextArea(3, 20);
		txtQuestionPrompt.setLineWrap(true);
		txtQuestionPrompt.setWrapStyleWord(true);
		txtQuestionPrompt.setBorder(new LineBorder(Color.lightGray));
		txtQuestionPrompt.addKeyListener(new TabKeyListener(txtQuestionPrompt));
		
		if(this.snapShotWidget.getQuestionPrompt() != null)
			txtQuestionPrompt.setText(this.snapShotWidget.getQuestionPrompt());
		
		promptPane = new JPanel();
		promptPane.setLayout(new FlowLayout());
		promptPane.add(lblQuestionPrompt);
		promptPane.add(txtQuestionPrompt);
		
		
		///////////////////////////////////////////////////////////////////////////////////////////////
		// New Enhanced text
		
		
		setOrder = new JButton("Set Order");


		JLabel lblEnhancedIntro = new JLabel("Do you want a Question or a Customized EnhancedText Widget?");
		GridBagConstraints gbc_lblEnhancedIntro = new GridBagConstraints();
		gbc_lblEnhancedIntro.insets = new Insets(0, 0, 0, 0);
		gbc_lblEnhancedIntro.gridx = 2;
		gbc_lblEnhancedIntro.gridy = 0;

		preSet = new JRadioButton("Question");
		GridBagConstraints gbc_txtrEnhancedIntro = new GridBagConstraints();
		gbc_txtrEnhancedIntro.gridx = 3;
		gbc_txtrEnhancedIntro.gridy = 0;
		gbc_txtrEnhancedIntro.insets = new Insets(0, 0, 0, 10);
		preSet.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// An ItemListener fires for both selection and deselection; acting only on
				// SELECTED builds or shows a panel once per switch.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					addEnhancedPanel(display, event);
					revalidate();
					repaint();
				}
			}
		});
		
		

		custom = new JRadioButton("Custom");
		GridBagConstraints gbc_txtrEnhancedIntro2 = new GridBagConstraints();
		gbc_txtrEnhancedIntro2.gridx = 4;
		gbc_txtrEnhancedIntro2.gridy = 0;
		gbc_txtrEnhancedIntro2.insets = new Insets(0, 0, 0, 10);
		custom.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					addEnhancedPanelCustom(display, event);
					revalidate();
					repaint();
				}
			}
		});
		
		// The group keeps the two choices exclusive; for a new widget neither starts selected, so
		// no centre panel exists until the user picks one.
		ButtonGroup group = new ButtonGroup();
		group.add(preSet);
		group.add(custom);


		enhancedIntroPanel = new JPanel(new GridBagLayout());
		enhancedIntroPanel.add(lblEnhancedIntro, gbc_lblEnhancedIntro);

		enhancedIntroPanel.add(preSet, gbc_txtrEnhancedIntro);
		enhancedIntroPanel.add(custom, gbc_txtrEnhancedIntro2);

		GridBagConstraints gbc_enhancedIntroPanel = new GridBagConstraints();
		gbc_enhancedIntroPanel.anchor = GridBagConstraints.CENTER;
		gbc_enhancedIntroPanel.insets = new Insets(20, 10, 0, 0);
		gbc_enhancedIntroPanel.gridheight = 1;
		gbc_enhancedIntroPanel.gridwidth = 4;
		gbc_enhancedIntroPanel.weightx = 1;
		gbc_enhancedIntroPanel.weighty = 1;
		gbc_enhancedIntroPanel.gridx = 0;
		gbc_enhancedIntroPanel.gridy = 0;
		
		// Selecting a button here fires its item listener, so the matching panel is built and
		// shown while the form is still being constructed; because no preset panel exists yet, a
		// custom widget's panel receives the full snapshot.
		if (this.snapShotWidget.getExportsTo() != null) {
			if (this.snapShotWidget.getCustom()) {
				preSet.setSelected(false);
				custom.setSelected(true);
			} else {
				preSet.setSelected(true);
				custom.setSelected(false);
			}
		}
		

		JLabel lblExportsTo = new JLabel("Exports to:");
		GridBagConstraints gbc_lblExportsTo = new GridBagConstraints();
		gbc_lblExportsTo.insets = new Insets(0, 0, 0, 0);
		gbc_lblExportsTo.gridx = 2;
		gbc_lblExportsTo.gridy = 1;
		gbc_lblExportsTo.anchor = GridBagConstraints.EAST;

		GridBagConstraints gbc_txtfExportsTo = new GridBagConstraints();
		gbc_txtfExportsTo.gridx = 3;
		gbc_txtfExportsTo.gridy = 1;
		gbc_txtfExportsTo.anchor = GridBagConstraints.WEST;
		
		GridBagConstraints gbc_setOrder = new GridBagConstraints();
		gbc_setOrder.gridx = 5;
		gbc_setOrder.gridy = 1;
		gbc_setOrder.anchor = GridBagConstraints.EAST;
		

		setOrder.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				presetPanel.showSetOrder();
			}
			
		});
		
		// Set Order acts on the preset panel, so it is shown only when Question is selected; for a
		// new widget it starts hidden.
		if(preSet.isSelected()){
			setOrder.setVisible(true);
		}else{
			setOrder.setVisible(false);
		}
		
		enhancedIntroPanel.add(lblExportsTo, gbc_lblExportsTo);
		enhancedIntroPanel.add(txtfExportsTo, gbc_txtfExportsTo);
		enhancedIntroPanel.add(setOrder, gbc_setOrder);

		// GridBagLayout copies the constraints on each add, so changing insets between adds
		// affects only later components; the 250 and 275 insets spread the prompt, popup button
		// and cancel button apart.
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.insets = new Insets(0, 0, 0, 250);
		buttonPane.add(this.promptPane, gbc1);
		
		gbc1.insets = new Insets(0, 0, 0, 0);
		buttonPane.add(btnConfigPopup, gbc1);
		gbc1.insets = new Insets(0, 275, 0, 0);
		buttonPane.add(btnCancelVignette, gbc1);

		this.add(enhancedIntroPanel, BorderLayout.NORTH);
		this.add(buttonPane, BorderLayout.SOUTH);

		// Add default name to exportsTo field
		if (txtfExportsTo.getText().equals(""))
			this.exportDefaultName(event);

		return this;
	}
	
	public void exportDefaultName(WidgetUIEventSource event) {
		// Add default name to exportsTo field
		txtfExportsTo.setText(String.format("%s-%d", pageID.replaceAll(SAFE_NAME_PATTERN, "_"), this.snapShotWidget.getWidgetPosition()));
	}

	
	public void addEnhancedPanel(WidgetUIEventDisplay display, WidgetUIEventSource event) {

		// hide other widget form (custom)
		if (this.customPanel != null) {
			this.customPanel.setVisible(false);
		}
		// Each panel is created once and reused; switching choices only toggles visibility, so
		// entries made in a hidden panel are kept.
		if (this.presetPanel == null) {
			this.presetPanel = new EnhancedTextPresetPanel(fields, event, pageIDs);
			add(this.presetPanel, BorderLayout.CENTER);
		}
		
		this.presetPanel.setVisible(true);
		setOrder.setVisible(true);
	}

	public void addEnhancedPanelCustom(WidgetUIEventDisplay display, WidgetUIEventSource event) {

		// Leaving the preset view gives the custom panel a blank widget that keeps only the
		// position and id. The custom panel receives this blank widget only if it is being
		// created right now. The snapshot itself is left untouched.
		EnhancedText customSource = this.snapShotWidget;
		if (this.presetPanel != null) {
			customSource = new EnhancedText(this.snapShotWidget.getWidgetPosition(), this.snapShotWidget.getId());
			this.presetPanel.setVisible(false);
		}
		
		if (this.customPanel == null) {
			this.customPanel = new EnhancedTextCustomPanel(customSource, event);
			add(customPanel, BorderLayout.CENTER);
		}
		
		this.customPanel.setVisible(true);
		// Hidden here because Set Order only drives the preset panel.
		setOrder.setVisible(false);
	}
	
	public void createEnhancedWidget() {
		
		// Builds a fresh widget from the form's current state on every call rather than editing
		// the snapshot.
		EnhancedText et = new EnhancedText(this.position, this.pageID);
		et.setInitialized(true);
		et.setExportsTo(txtfExportsTo.getText());
		
		// Sorts the list in place by ascending field position, so positions 2, 0, 1 end up ordered
		// 0, 1, 2.
		Collections.sort(fields, (o1, o2) -> (o1.getPosition() - o2.getPosition()));
		et.setFields(fields);
		if(popupConfiguartion != null){
			et.setPopup(popupConfiguartion);
		}
	
		// Preset image paths are copied whenever a preset panel exists, even with Custom selected.
		if (this.presetPanel != null) {
			et.setImagePaths(presetPanel.getImagePaths());
		}
		
		
		// Runs after the preset step, so while the custom option is selected the custom panel's
		// image paths replace the preset ones.
		if (this.customPanel != null && custom.isSelected()) {
			et.setImages(this.customPanel.getImageList());
			et.setImagePaths(this.customPanel.getImagePaths());
			et.setVimeos(this.customPanel.getVimeos());

		}
		
		// When Custom is selected its item listener has already created customPanel, so reading
		// its content next has a panel to read from.
		et.setCustom(custom.isSelected());
		
		if(et.getCustom()){
			
			et.setContent(customPanel.getContent());
		}
		
		// Read prevent back checkbox
		et.setPreventBack(chkPreventBack == null ? false : chkPreventBack.isSelected());
		
		// After sorting, the first field is the one with the lowest position; once it has a label
		// the widget is marked as no longer a placeholder.
		if(et.getFields().size() > 0 && et.getFields().get(0).getLabel() != null)
			et.setPlaceHolder(false);
		
		// The prompt is copied even when empty, so clearing the text area clears the stored
		// prompt.
		if(txtQuestionPrompt != null) {
			et.setQuestionPrompt(txtQuestionPrompt.getText());
		}

		// Hand the widget to the event source
		this.event.createWidget(et, this.pageID, this.position, true);
	}

	@Override
	public void cancelChanges() {
	}

	@Override
	public boolean restoreState(Widget arg0) {
		return false;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	/**
	 * Runs on every exit of the pointer from this panel, so each exit rebuilds and resubmits the
	 * widget.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// get fields data from both preset and custom panels
		if (preSet.isSelected()) {
			fields = presetPanel.getFieldsList();
		} else if (custom.isSelected()) {
			fields = customPanel.getFieldsList();
		}
		this.createEnhancedWidget();
	}
	
	
	/**
	 * Separate window editing the three popup messages and timeout; it is hidden rather than
	 * disposed on close, so the same instance and its text are shown again.
	 */
	class popupConfigFrame extends JFrame{
		private static final long serialVersionUID = 1L;

		JTextArea helpTitle;
		JTextArea helpContentText;
		JTextArea awayTitle;
		JTextArea awayContentText;
		JTextArea workingTitle;
		JTextArea workingContentText;
		JTextField timeoutVal;
		
		public popupConfigFrame() {
			super("Configure Popup");
			this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			setSize(new Dimension(600,600));
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			
			
			// Centres the window; on a 1920x1080 screen the 600x600 frame is placed at (660, 240).
			this.setLocation(dim.width/2-this.getSize().width/2, dim.height/2-this.getSize().height/2);
			// With a GridLayout the constraint objects passed to add do not affect placement; rows
			// are filled in add order: headings, help, away, working, timeout, buttons.
			this.setLayout(new GridLayout(6,1, 0, 0));
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			JPanel titles = new JPanel(new GridLayout(1, 3));
			JLabel btnLabel = new JLabel("Button text", JLabel.CENTER);
			titles.add(btnLabel, gbc);
			JLabel titleLable = new JLabel("Pop-up title", JLabel.CENTER);
			gbc.gridx++;
			titles.add(titleLable, gbc);
			JLabel contentLabel = new JLabel("Pop-up content", JLabel.CENTER);
			gbc.gridx++;
			titles.add(contentLabel, gbc);
			gbc.gridy = 0;
			gbc.gridx = 0;
			gbc.anchor = GridBagConstraints.NORTH;
			add(titles, gbc);
			gbc.fill = GridBagConstraints.NONE;
			
			JPanel helpContent = new JPanel(new GridLayout(1,3));
			helpContent.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 10));
			JLabel help = new JLabel("I need more help", JLabel.CENTER);
			helpContent.add(help, gbc);
			helpTitle = new JTextArea();
			helpTitle.setLineWrap(true);
			JScrollPane helpTitleScroll = new JScrollPane(helpTitle);
			helpTitleScroll.setPreferredSize(new Dimension(50,50));
			gbc.gridx++;
			helpContent.add(helpTitleScroll, gbc);
			helpContentText = new JTextArea();
			helpContentText.setLineWrap(true);
			JScrollPane helpContentTextScroll = new JScrollPane(helpContentText);
			helpContentTextScroll.setPreferredSize(new Dimension(50,50));
			gbc.gridx++;
			helpContent.add(helpContentTextScroll, gbc);
			gbc.gridy = 1;
			add(helpContent, gbc);
			
			JPanel awayContent = new JPanel(new GridLayout(1,3));
			awayContent.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 10));
			JLabel away = new JLabel("I Stepped away", JLabel.CENTER);
			gbc.gridx =0;
			gbc.gridx =0;
			awayContent.add(away, gbc);
			awayTitle = new JTextArea();
			awayTitle.setLineWrap(true);
			JScrollPane awayTitleScroll = new JScrollPane(awayTitle);
			awayTitleScroll.setPreferredSize(new Dimension(50,50));
			gbc.gridx++;
			awayContent.add(awayTitleScroll, gbc);
			awayContentText = new JTextArea();
			awayContentText.setLineWrap(true);
			JScrollPane awayContentTextScroll = new JScrollPane(awayContentText);
			awayContentTextScroll.setPreferredSize(new Dimension(50,50));
			gbc.gridx++;
			awayContent.add(awayContentTextScroll, gbc);
			gbc.gridy = 2;
			add(awayContent, gbc);
			
			// A GridLayout with no arguments puts all components in one row, giving the same three
			// columns as the other message rows.
			JPanel workingContent = new JPanel(new GridLayout());
			workingContent.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 10));
			JLabel working = new JLabel("I am still working", JLabel.CENTER);
			gbc.gridx =0;
			gbc.gridx =0;
			workingContent.add(working, gbc);
			workingTitle = new JTextArea();
			workingTitle.setLineWrap(true);
			JScrollPane workingTitleScroll = new JScrollPane(workingTitle);
			workingTitleScroll.setPreferredSize(new Dimension(50,50));
			gbc.gridx++;
			workingContent.add(workingTitleScroll, gbc);
			workingContentText = new JTextArea();
			workingContentText.setLineWrap(true);
			JScrollPane workingContentTextScroll = new JScrollPane(workingContentText);
			workingContentTextScroll.setPreferredSize(new Dimension(50,50));
			gbc.gridx++;
			workingContent.add(workingContentTextScroll, gbc);
			gbc.gridy = 3;
			add(workingContent, gbc);
			
			JPanel timeoutPanel = new JPanel();
			JLabel timeout = new JLabel("Timeout(seconds)");
			timeoutVal = new JTextField(3);
			timeoutPanel.add(timeout);
			timeoutPanel.add(timeoutVal);
			gbc.gridy++;
			add(timeoutPanel, gbc);
			
			JPanel closePanel = new JPanel();
			
			JButton save = new JButton("Save");
			save.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// A positive timeout stores or updates the popup, and zero or a negative
					// number removes it; non-numeric text parses as 300, so "abc" still saves a
					// popup while "0" removes it.
					if(getTimeout() > 0){
						if(EnhancedTextForm.this.popupConfiguartion == null)
							EnhancedTextForm.this.popupConfiguartion = new Popup();
						
						EnhancedTextForm.this.popupConfiguartion.setTimout(getTimeout());
						EnhancedTextForm.this.popupConfiguartion.setNeedHelp(getHelpValues());
						EnhancedTextForm.this.popupConfiguartion.setSteppedAway(getAwayValues());
						EnhancedTextForm.this.popupConfiguartion.setWorking(getWorkingValues());
					}else{
						EnhancedTextForm.this.popupConfiguartion = null;
					}
					// Only hides the frame; its fields keep what was typed for the next opening.
					isVisible(false);
				}
			});
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					isVisible(false);
				}
			});
			closePanel.add(save);
			closePanel.add(cancel);
			gbc.gridy++;
			add(closePanel, gbc);
		}

		private void isVisible(boolean visible) {
			this.setVisible(visible);			
		}

		/**
		 * Reads the same "title" and "content" keys that the get methods below write, so saved
		 * values load back into the matching text areas.
		 */
		public void loadData(HashMap<String, String> needHelp, HashMap<String, String> steppedAway,
				HashMap<String, String> working, int timeout) {
			this.helpTitle.setText(needHelp.get("title"));
			this.helpContentText.setText(needHelp.get("content"));
			this.awayTitle.setText(steppedAway.get("title"));
			this.awayContentText.setText(steppedAway.get("content"));
			this.workingTitle.setText(working.get("title"));
			this.workingContentText.setText(working.get("content"));
			this.timeoutVal.setText(timeout+"");
		}

		public HashMap<String, String> getHelpValues() {
			HashMap <String, String> values = new HashMap<>();
			values.put("title", helpTitle.getText());
			values.put("content", helpContentText.getText());
			
			return values;
		}

		public HashMap<String, String> getAwayValues() {
			HashMap <String, String> values = new HashMap<>();
			values.put("title", awayTitle.getText());
			values.put("content", awayContentText.getText());
			
			return values;
		}

		public HashMap<String, String> getWorkingValues() {
			HashMap <String, String> values = new HashMap<>();
			values.put("title", workingTitle.getText());
			values.put("content", workingContentText.getText());
			
			return values;
		}

		/**
		 * Integer.parseInt does not trim, so empty text, " 30" or "1.5" all fall back to 300; Save
		 * calls this twice and parses the text each time.
		 */
		public int getTimeout() {
			try{
				return Integer.parseInt(timeoutVal.getText());
			}catch(NumberFormatException nfe){
				return 300;
			}
		}
		
	
	}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	@Override
	public boolean saveWidget() {
		return false;
	}

}
