/*
 * Builds one HTML editor from the widget's content and gives that same editor to four side panels,
 * so each of them inserts into it. The input and display field panels also share one field list,
 * taken from the widget or new when it has none. The display panel also gets a map of the
 * vignette's named input fields. The getters read the edited content, fields, images and videos
 * back from the editor and panels.
 */
package bravabex.presentation.customcomponents;

import bravabex.models.Page;
import bravabex.models.widgets.EnhancedText;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.AnswerOptions;
import bravabex.models.widgets.helpers.EnhancedField;
import bravabex.models.widgets.helpers.VimeoObject;
import bravabex.presentation.dialogs.EnhancedTextHelpDialog;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Custom mode of the enhanced text form: one HTML editor holding the widget's content, with
 * panels that insert input fields, display fields, images and Vimeo videos into it.
 */
public class EnhancedTextCustomPanel extends JScrollPane {

    private static final long serialVersionUID = 1L;

    private customHTMLEditorPane editor;
    private ETextCustomInputFieldPanel inputFieldPanel;
    private ETextCustomDisplayFieldPanel displayFieldPanel;
    private ETextCustomImagePanel imagePanel;
    private ETextCustomVimeoPanel vimeoPanel;

    /**
     * @param snapshot the widget whose content and fields are edited
     * @param event gives the vignette, whose other enhanced texts' inputs can be displayed
     */
    public EnhancedTextCustomPanel(EnhancedText snapshot, WidgetUIEventSource event) {
        editor = new customHTMLEditorPane();
        editor.setText(snapshot.getContent());

        // A widget without fields gets an empty list, so the panels never see null.
        ArrayList<EnhancedField> fields = snapshot.getFields() == null ? new ArrayList<EnhancedField>()
                : snapshot.getFields();
        // This one list instance goes to both field panels.
        inputFieldPanel = new ETextCustomInputFieldPanel(fields, editor);
        displayFieldPanel = new ETextCustomDisplayFieldPanel(fields, editor, collectImportFields(event));
        imagePanel = new ETextCustomImagePanel(snapshot.getImages(), editor);
        vimeoPanel = new ETextCustomVimeoPanel(snapshot.getVimeos(), editor);

        // The columns are: 0, the input and display field panels with help links; 1, the editor;
        // 2, the image and Vimeo panels.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;

        gbc.gridx = 0;
        gbc.gridy = 0;
        // the field panels ask for no height of their own, so they are stretched to the rows
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        mainPanel.add(withHelp(inputFieldPanel, EnhancedTextHelpDialog.Type.INPUT), gbc);
        gbc.gridy = 1;
        mainPanel.add(withHelp(displayFieldPanel, EnhancedTextHelpDialog.Type.DISPLAY), gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        // The editor spans both rows and takes all spare width through weightx 1.
        gbc.gridheight = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(editor, gbc);

        gbc.gridx = 2;
        // Height, weight and fill are reset so the image and Vimeo panels keep their own size;
        // gridy is still 0 from the editor.
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        mainPanel.add(imagePanel, gbc);
        gbc.gridy = 1;
        mainPanel.add(vimeoPanel, gbc);

        this.setViewportView(mainPanel);
    }

    private static JPanel withHelp(JPanel panel, EnhancedTextHelpDialog.Type type) {
        JPanel helpPanel = new JPanel(new BorderLayout());
        // Each help link gets its own dialog with no owner, built here before any click.
        helpPanel.add(new HelpLink(new EnhancedTextHelpDialog(null, type)), BorderLayout.NORTH);
        helpPanel.add(panel, BorderLayout.CENTER);
        return helpPanel;
    }

    /**
     * Maps "exportsTo.label" to each input field of the vignette's enhanced texts.
     */
    private static HashMap<String, EnhancedField> collectImportFields(WidgetUIEventSource event) {
        HashMap<String, EnhancedField> importFields = new HashMap<String, EnhancedField>();
        for (Page p : event.getVignette().getPages()) {
            for (Widget w : p.getWidgets()) {
                // The exact class test leaves out subclasses of EnhancedText.
                if (w.getClass() == EnhancedText.class && ((EnhancedText) w).getFields() != null) {
                    EnhancedText et = (EnhancedText) w;
                    for (EnhancedField field : et.getFields()) {
                        // Fields without a type or label, and display fields, are skipped, so only
                        // named input fields can be imported.
                        if (field.getType() == null || field.getLabel() == null || field.getLabel().isEmpty()
                                || field.getType().equalsIgnoreCase("display")) {
                            continue;
                        }
                        // An exportsTo of "quiz" and a label of "age" give the key "quiz.age"; a
                        // later field with the same key replaces the earlier one.
                        importFields.put(et.getExportsTo() + "." + field.getLabel(), field);
                    }
                }
            }
        }
        return importFields;
    }

    /**
     * @return the HTML content
     */
    public String getContent() {
        return editor.getText();
    }

    /**
     * @return the named input fields, then the display fields
     */
    public ArrayList<EnhancedField> getFieldsList() {
        ArrayList<EnhancedField> fields = new ArrayList<EnhancedField>();
        for (ETextCustomFieldPanel.ETextFieldForm form : inputFieldPanel.getFields()) {
            String name = form.getFieldName();
            // Input fields left without a name are dropped from the result.
            if (name == null || name.isEmpty()) {
                continue;
            }
            // The form's existing field object is changed in place, so its other settings, such as
            // answer options, are kept.
            EnhancedField field = form.getField() != null ? form.getField() : new EnhancedField();
            field.setLabel(name);
            field.setType(form.getType());
            fields.add(field);
        }
        for (ETextCustomFieldPanel.ETextFieldForm form : displayFieldPanel.getFields()) {
            EnhancedField field = form.getField() != null ? form.getField() : new EnhancedField();
            // Display fields are never dropped, even with an empty name; their name is set instead
            // of the label, and their type is forced to "display".
            field.setType("display");
            field.setName(form.getFieldName());
            fields.add(field);
        }
        return fields;
    }

    public ArrayList<String> getImageList() {
        return imagePanel.getImages();
    }

    /**
     * @return the source files of the inserted images and of the input fields' answer images
     */
    public ArrayList<String> getImagePaths() {
        // The panel's list is copied, so adding the answer images leaves it unchanged.
        ArrayList<String> paths = new ArrayList<String>(imagePanel.getImagePaths());
        for (ETextCustomFieldPanel.ETextFieldForm form : inputFieldPanel.getFields()) {
            // Forms with no field object yet, or no answer options, add no paths.
            if (form.getField() != null && form.getField().getAnswerOptions() != null) {
                AnswerOptions options = form.getField().getAnswerOptions();
                paths.addAll(options.getImagePaths());
            }
        }
        return paths;
    }

    public ArrayList<VimeoObject> getVimeos() {
        return vimeoPanel.getVimeos();
    }
}
