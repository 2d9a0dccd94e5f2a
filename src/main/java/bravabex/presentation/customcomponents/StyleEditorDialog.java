/*
 * Shows a modal dialog for editing the vignette CSS on one of two pages that take turns inside
 * mainPanel. The preset page uses combo boxes and check boxes to set single properties on a
 * CSSEditor. The custom page holds the raw text of Style.css and TemplateStyle.css. Both save
 * paths give the CSSEditor to BusinessLogic, hide the dialog and ask the MenuBar to save. The
 * constructor prepares the CSSEditor before initUI, which copies its text into the text areas, and
 * initUI must run before restoreState, which selects values in the pickers it creates.
 */
package bravabex.presentation.customcomponents;

import bravabex.bll.BusinessLogic;
import bravabex.bll.CSSEditor;
import bravabex.presentation.MenuBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.css.sac.CSSParseException;

public class StyleEditorDialog extends JDialog 
{
	private static final long serialVersionUID = 1L;

	private final BusinessLogic logic;
	private final MenuBar menuBar;
	
	/**
	 * Created fresh for each dialog, given file paths only when BusinessLogic has a vignette
	 * directory, and handed to BusinessLogic on either save.
	 */
	private CSSEditor cssEditor;

	private JPanel mainPanel;
	
	// Fields for default page
	private final JLabel backgroundColorLabel = new JLabel("Vignette Background Color:");
	private JComboBox<String> colorPicker;
	/**
	 * These String fields only receive copies of the picker values during a preset save; the
	 * pickers themselves are what the rest of the code reads.
	 */
	private String backgroundColor;
	
	private final JLabel titleFontLabel = new JLabel("Vignette Title Font:");
	private JComboBox<String> titleFontPicker;
	private String titleFont;
	
	private JLabel fontSizeLabel; 
	private JComboBox<String> fontSizePicker;
	private String fontSize;
	
	private final JLabel titleTextColorLabel = new JLabel("Title Text Color:");
	private JComboBox<String> titleTextColorPicker;
	private String titleTextColor;

    private final JLabel popupButtonColorLabel = new JLabel("Popup Button Color:");
    private JComboBox<String> popupButtonColorPicker;
    private String popupButtonColor;
    private final JLabel popupButtonTextColorLabel = new JLabel("Popup Button Text Color:");
    private JComboBox<String> popupButtonTextColorPicker;
    private String popupButtonTextColor;
	
	private final JLabel italicTextLabel = new JLabel("Italic Text:");
	private JCheckBox italicTextCheckBox;
	
	private final JLabel boldTextLabel = new JLabel("Bold Text:");
	private JCheckBox boldTextCheckBox;
	
	// Fields for custom page
	private final JLabel customStyleLabel = new JLabel("Style.css Styles");
	private JScrollPane customStyleScroll;
	private JTextArea customStyleTextArea;

    private final JLabel customTemplateStyleLabel = new JLabel("TemplateStyle.css Styles");
    private JScrollPane customTemplateStyleScroll;
    private JTextArea customTemplateStyleTextArea;
	
	/**
	 * Stays empty until a custom save fails to parse, and only the custom page shows it.
	 */
	private final JLabel cssErrorLabel = new JLabel();
	
	// Buttons for saving, cancelling and switching between pages
	private JButton saveButton;
	private JButton cancelButton;
	private JButton saveCustomButton;
	private JButton showCustomButton;
	private JButton showPresetButton;
	
	public StyleEditorDialog(Component owner, BusinessLogic logic, MenuBar menuBar)
	{
		this.logic = logic;
		this.menuBar = menuBar;
		cssEditor = new CSSEditor();
		// Without a vignette directory the editor gets no paths, and restoreState also leaves the
		// pickers on their first entries.
		if(logic.getVignetteDirectory() != null)
		{
			cssEditor.setFilePaths(logic.getVignetteDirectory());
		}
		setTitle("Style Editor");
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		Dimension dim = new Dimension(1100, 900);
		setSize(dim);
		setLocationRelativeTo(owner);
		setLayout(new BorderLayout());
		
		initUI();
		restoreState();
	}

	private void initUI() 
	{	
		// A JComboBox built from a non-empty array selects its first entry, so the preset save can
		// call toString on each selection.
		colorPicker = new JComboBox<String>(CSSEditor.BACKGROUND_COLORS);
		
		titleFontPicker = new JComboBox<String>(CSSEditor.FONTS);
		
		fontSizeLabel = new JLabel("Font Size:");
		fontSizePicker = new JComboBox<String>(CSSEditor.FONT_SIZES);
		
		titleTextColorPicker = new JComboBox<String>(CSSEditor.TEXT_COLORS);
	       
        popupButtonColorPicker = new JComboBox<String>(CSSEditor.TEXT_COLORS);
        popupButtonTextColorPicker = new JComboBox<String>(CSSEditor.TEXT_COLORS);
		
		italicTextCheckBox = new JCheckBox();
		// Ticking italic clears bold and ticking bold clears italic, so after any click at most
		// one is ticked. This listener can name boldTextCheckBox before it exists because it only
		// runs on a click, after initUI has finished.
		italicTextCheckBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event) 
			{
				if(italicTextCheckBox.isSelected())
				{
					boldTextCheckBox.setSelected(false);
				}
			}
			
		});
		
		boldTextCheckBox = new JCheckBox();
		boldTextCheckBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event) 
			{
				if(boldTextCheckBox.isSelected())
				{
					italicTextCheckBox.setSelected(false);
				}
			}
			
		});
		
		cssErrorLabel.setForeground(Color.RED);
		
		// The text is read once here, so switching pages keeps what the user typed rather than
		// reloading it from the CSSEditor.
		customStyleTextArea = new JTextArea(25,35);
		customStyleTextArea.setText(cssEditor.getStyleCssText());
		customStyleScroll = new JScrollPane(customStyleTextArea);

		customTemplateStyleTextArea = new JTextArea(25,35);
        customTemplateStyleTextArea.setText(cssEditor.getTemplateStyleCssText());
		customTemplateStyleScroll = new JScrollPane(customTemplateStyleTextArea);


		saveButton = new JButton("Save CSS Styles");
		saveButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event) 
			{
				// Each picker value is copied into the editor. The italic test comes first, so
				// italic would win if both boxes were ticked, and with neither ticked the style is
				// reset to normal.
				backgroundColor = colorPicker.getSelectedItem().toString();
				cssEditor.setVignetteBackgroundColor(backgroundColor);
				titleFont = titleFontPicker.getSelectedItem().toString();
				cssEditor.setTitleFont(titleFont);
				fontSize = fontSizePicker.getSelectedItem().toString();
				cssEditor.setFontSize(fontSize);
				titleTextColor = titleTextColorPicker.getSelectedItem().toString();
				cssEditor.setTitleTextColor(titleTextColor);

				popupButtonColor = popupButtonColorPicker.getSelectedItem().toString();
				cssEditor.setPopupButtonColor(popupButtonColor);
				popupButtonTextColor = popupButtonTextColorPicker.getSelectedItem().toString();
				cssEditor.setPopupButtonTextColor(popupButtonTextColor);
				if(italicTextCheckBox.isSelected())
				{
					cssEditor.setItalicText();
				}
				else if(boldTextCheckBox.isSelected())
				{
					cssEditor.setBoldText();
				}
				else
				{
					cssEditor.setNormalFontStyle();
				}
				
				logic.setCSSEditor(cssEditor);
				setVisible(false);
				menuBar.trySave();
			}
			
		});
		
		saveCustomButton = new JButton("Save Custom CSS");
		saveCustomButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event) 
			{
				// The TemplateStyle.css text is applied only after the Style.css call returns
				// without throwing. On a CSSParseException the error label is filled and the
				// dialog stays open, and nothing is passed to BusinessLogic or saved.
				try 
                {
                    cssEditor.setStyleCssText(customStyleTextArea.getText());
                    cssEditor.setTemplateStyleCssText(customTemplateStyleTextArea.getText());
                }
				catch(CSSParseException e)
				{
					cssErrorLabel.setText("Error in CSS text! Check your syntax before saving again.");
					e.printStackTrace();
					return;
				}
				logic.setCSSEditor(cssEditor);
				setVisible(false);
				menuBar.trySave();
			}
			
		});
		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				// Cancel only hides the dialog; edits made here never reach BusinessLogic.
				setVisible(false);
			}
			
		});
		
		showCustomButton = new JButton("Show Custom CSS Editor");
		showCustomButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) 
			{
				showCustomCSSEditor();
			}
			
		});
		
		showPresetButton = new JButton("Show Preset CSS Editor");
		showPresetButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) 
			{
				showPresetCSSEditor();
			}
			
		});
		
		mainPanel = new JPanel(new GridBagLayout());
		showPresetCSSEditor();
		add(mainPanel);
	}
	
	private void showPresetCSSEditor()
	{
		// Both pages share cancelButton, and removeAll detaches every child first, so the shared
		// button can be added again to this layout.
		mainPanel.removeAll();
		
		// Each row resets gridx to 0 and raises gridy, putting a label in column 0 and its control
		// in column 1; one constraints object is reused because GridBagLayout copies the values on
		// each add.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		mainPanel.add(backgroundColorLabel, gbc);
		gbc.gridx++;
		mainPanel.add(colorPicker, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(titleFontLabel, gbc);
		gbc.gridx++;
		mainPanel.add(titleFontPicker, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(fontSizeLabel, gbc);
		gbc.gridx++;
		mainPanel.add(fontSizePicker, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(titleTextColorLabel, gbc);
		gbc.gridx++;
		mainPanel.add(titleTextColorPicker, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
        mainPanel.add(popupButtonColorLabel, gbc);
        gbc.gridx++;
        mainPanel.add(popupButtonColorPicker, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        mainPanel.add(popupButtonTextColorLabel, gbc);
        gbc.gridx++;
        mainPanel.add(popupButtonTextColorPicker, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
		mainPanel.add(italicTextLabel, gbc);
		gbc.gridx++;
		mainPanel.add(italicTextCheckBox, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(boldTextLabel, gbc);
		gbc.gridx++;
		mainPanel.add(boldTextCheckBox, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(cancelButton, gbc);
		gbc.gridx++;
		mainPanel.add(saveButton, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		// A gridwidth of 2 makes the page switch button span both columns below Cancel and Save.
		gbc.gridwidth = 2;
		mainPanel.add(showCustomButton, gbc);
		
		// revalidate recomputes the layout after the child list changes, and repaint clears the
		// drawing of the removed page.
		mainPanel.revalidate();
		mainPanel.repaint();
	}
	
	private void showCustomCSSEditor()
	{
		mainPanel.removeAll();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		mainPanel.add(customStyleLabel, gbc);
		gbc.gridx++;
		mainPanel.add(customTemplateStyleLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		mainPanel.add(customStyleScroll, gbc);
		gbc.gridx++;
		mainPanel.add(customTemplateStyleScroll, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		// gridx is still 0 here, so the error label and then Cancel start in the first column.
		mainPanel.add(cssErrorLabel, gbc);
		gbc.gridy++;
		mainPanel.add(cancelButton, gbc);
		gbc.gridx++;
		mainPanel.add(saveCustomButton, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		mainPanel.add(showPresetButton, gbc);
		
		mainPanel.revalidate();
		mainPanel.repaint();
	}

    /**
     * Loads the saved values into the preset controls only when a vignette directory exists.
     * setSelectedItem on a non-editable combo box ignores a value that is not in its list, so an
     * unknown colour leaves the first entry selected. The check boxes are only ticked here, never
     * cleared, and a style other than italic or bold leaves both unticked.
     */
    private void restoreState()
    {
        if(logic.getVignetteDirectory() != null)
        {
            cssEditor.setFilePaths(logic.getVignetteDirectory());
            colorPicker.setSelectedItem(cssEditor.getVignetteBackgroundColor());
            titleFontPicker.setSelectedItem(cssEditor.getTitleFont());
            fontSizePicker.setSelectedItem(cssEditor.getFontSize());
            titleTextColorPicker.setSelectedItem(cssEditor.getTitleTextColor());
            popupButtonColorPicker.setSelectedItem(cssEditor.getPopupButtonColor());
            popupButtonTextColorPicker.setSelectedItem(cssEditor.getPopupButtonTextColor());
            if(cssEditor.getFontStyle().equals("italic"))
            {
                italicTextCheckBox.setSelected(true);
            }
            if(cssEditor.getFontStyle().equals("bold"))
            {
                boldTextCheckBox.setSelected(true);
            }
        }
    }
}
