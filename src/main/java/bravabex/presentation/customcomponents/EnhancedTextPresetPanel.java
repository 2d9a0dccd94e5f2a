/*
 * Builds a scrollable editor for a text widget's fields, placing a radio/checkbox panel, a
 * text-area panel and a display-field panel in one row, all created from the same shared list of
 * EnhancedField objects. The constructor first scans every page of the vignette for exportable
 * field names and gives them to the display-field panel as import choices. getFieldsList rebuilds
 * the shared list from the three sub-panels' forms, skipping blank forms and carrying positions
 * over by label. A separate window opened by showSetOrder lets the user give each field a unique
 * position, which Save writes back onto the fields.
 */
package bravabex.presentation.customcomponents;

import bravabex.models.Page;
import bravabex.models.Vignette;
import bravabex.models.widgets.EnhancedText;
import bravabex.models.widgets.TextBranch;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.EnhancedField;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class EnhancedTextPresetPanel extends JScrollPane {
    private EnhancedRadioPanel radioPanel;
    private EnhancedTextAreaPanel textAreaPanel;
    private EnhancedDisplayFieldPresetPanel displayFieldPanel;
    private JPanel mainPanel;

    /**
     * Holds the most recent ordering window so showSetOrder can dispose it before building a new
     * one.
     */
    private JFrame OrderPanel;
    /**
     * The caller's list, handed to all three sub-panels; getSetOrderPanel sorts it in place and
     * getFieldsList clears and refills it, so the caller sees both changes.
     */
    private ArrayList<EnhancedField> fields;
    /**
     * Qualified names of the form exportsTo.label, filled once during construction.
     */
    private ArrayList<String> importFields = new ArrayList<String>();

    private static final long serialVersionUID = 1L;

    public EnhancedTextPresetPanel(ArrayList<EnhancedField> fields, WidgetUIEventSource event, String[] neighboringPages) {
        this.fields = fields;

        // Must run before the display-field panel is built, because that panel receives
        // importFields in its constructor.
        collectImportFields(event);

        this.textAreaPanel = new EnhancedTextAreaPanel(fields);
        this.radioPanel = new EnhancedRadioPanel(fields, neighboringPages);
        this.displayFieldPanel = new EnhancedDisplayFieldPresetPanel(fields, importFields);

        this.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
        this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.getHorizontalScrollBar().setUnitIncrement(10);

        init();
    }

    /**
     * Places the three sub-panels in grid row 2, each spanning two rows, at columns 0, 1 and 3;
     * column 2 holds nothing.
     */
    private void init() {
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        GridBagConstraints gbc_radioPanel = new GridBagConstraints();
        gbc_radioPanel.gridheight = 2;
        gbc_radioPanel.weightx = 1;
        gbc_radioPanel.weighty = 1;
        gbc_radioPanel.gridx = 0;
        gbc_radioPanel.gridy = 2;
        gbc_radioPanel.gridwidth = 1;
        gbc_radioPanel.insets = new Insets(0, 10, 0, 0);
        gbc_radioPanel.anchor = GridBagConstraints.SOUTHWEST;
        gbc_radioPanel.fill = GridBagConstraints.VERTICAL;
        mainPanel.add(radioPanel, gbc_radioPanel);

        GridBagConstraints gbc_textPanel = new GridBagConstraints();
        gbc_textPanel.gridheight = 2;
        gbc_textPanel.weightx = 1;
        gbc_textPanel.weighty = 1;
        gbc_textPanel.gridx = 1;
        gbc_textPanel.gridy = 2;
        gbc_textPanel.gridwidth = 1;
        gbc_textPanel.insets = new Insets(0, 10, 0, 0);
        gbc_textPanel.anchor = GridBagConstraints.SOUTHWEST;
        gbc_textPanel.fill = GridBagConstraints.VERTICAL;
        mainPanel.add(textAreaPanel, gbc_textPanel);

        GridBagConstraints gbc_displayPanel = new GridBagConstraints();
        gbc_displayPanel.gridheight = 2;
        gbc_displayPanel.weightx = 1;
        gbc_displayPanel.weighty = 1;
        gbc_displayPanel.gridx = 3;
        gbc_displayPanel.gridy = 2;
        gbc_displayPanel.gridwidth = 1;
        gbc_displayPanel.insets = new Insets(0, 10, 0, 0);
        gbc_displayPanel.anchor = GridBagConstraints.SOUTHWEST;
        gbc_displayPanel.fill = GridBagConstraints.VERTICAL;
        mainPanel.add(displayFieldPanel, gbc_displayPanel);

        this.setViewportView(mainPanel);

        // update the enabled state of the add/remove field buttons
        this.textAreaPanel.setAddRemoveFieldbuttonsEnabled();
    }

    /**
     * For each EnhancedText widget it adds exportsTo.label for every field with a type, a
     * non-empty label and a type other than display. For each TextBranch with a non-empty export
     * name it adds question, user-input and answer1 to answerN, where N is its option count. For
     * example, export "q1" with 3 options gives q1.question, q1.user-input, q1.answer1, q1.answer2
     * and q1.answer3.
     */
    private void collectImportFields(WidgetUIEventSource event) {
        Vignette v = event.getVignette();
        for (Page p : v.getPages()) {

            for (Widget w : p.getWidgets()) {
                // Compares exact classes, so subclasses of EnhancedText or TextBranch are not
                // collected.
                if (w.getClass() == EnhancedText.class) {
                    EnhancedText et = (EnhancedText) w;
                    ArrayList<EnhancedField> fields = et.getFields();

                    if (fields != null) {
                        for (EnhancedField field : fields) {
                            // The null type check comes first so equalsIgnoreCase is never called
                            // on a null type.
                            if (field.getType() == null || field.getLabel().isEmpty() || field.getType().equalsIgnoreCase("display")) {
                                continue;
                            }
                            importFields.add(et.getExportsTo() + "." + field.getLabel());
                        }
                    }
                }

                if (w.getClass() == TextBranch.class) {
                    TextBranch tb = (TextBranch) w;
                    List<String> inputOptions = tb.getInputOptions();
                    // Moves on to the next widget, so a branch without an export name adds
                    // nothing.
                    if (tb.getExportsTo() == null || tb.getExportsTo().equals("")) {
                        continue;
                    }
                    importFields.add(tb.getExportsTo() + "." + "question");
                    importFields.add(tb.getExportsTo() + "." + "user-input");
                    for (int inputOptionNumber = 1; inputOptionNumber <= inputOptions.size(); inputOptionNumber++) {
                        importFields.add(tb.getExportsTo() + "." + "answer" + inputOptionNumber);
                    }
                }
            }

        }
    }

    /*
     * Copies the positions of the given fields onto the fields
     * at the same index
     */
    public void setFieldPositions(ArrayList<EnhancedField> newPositionFields) {
        // Matches fields by index, not by label; newPositionFields must have at least as many
        // entries as this.fields.
        for (int i = 0; i < this.fields.size(); i++) {
            this.fields.get(i).setPosition(newPositionFields.get(i).getPosition());
        }
    }

    /**
     * Rebuilds the window on every call so it reflects the current fields, and disposes the
     * previous one so only one stays open.
     */
    public void showSetOrder() {
        if (this.OrderPanel != null) {
            this.OrderPanel.dispose();
        }
        this.OrderPanel = this.getSetOrderPanel();
        this.OrderPanel.setVisible(true);
    }

    /*
     * Open new window, set the display order
     */
    private JFrame getSetOrderPanel() {
        // Keyed by field label, so two fields with the same label share one entry and the later
        // combo box replaces the earlier.
        final HashMap<String, JComboBox> orders = new HashMap<String, JComboBox>();

        final JFrame setOrderFrame = new JFrame("Question Order");
        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        JPanel orderPanel = new JPanel(new GridBagLayout());
        JPanel controls = new JPanel(new GridLayout());
        JButton cancel = new JButton("Cancel");
        JButton save = new JButton("Save");
        // Stays true only when every field has position 0, meaning no order has been saved; the
        // combo boxes are then preset to row order 0, 1, 2 and so on.
        Boolean isFreshConfig = true;

        setOrderFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setOrderFrame.setSize(new Dimension(500, 500));
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 500x500 frame; on a 1920x1080 screen it lands at (710, 290).
        setOrderFrame.setLocation((dim.width/2-setOrderFrame.getSize().width/2), (dim.height/2-setOrderFrame.getSize().height/2));

        for(EnhancedField f : this.fields) {
            if(f.getPosition() != 0) {
                isFreshConfig = false;
                break;
            }
        }

        GridBagConstraints gbc = new GridBagConstraints();
        JLabel itemLabel;
        JComboBox<Integer> position;
        // Choices run from 0 to n-1, so four fields each offer 0, 1, 2 and 3.
        Integer[] ints = new Integer[this.fields.size()];

        for(int j = 0; j < this.fields.size(); j++)
            ints[j] = j;

        int i = 0;
        // Sorts the shared list in place by ascending position, so rows appear in the saved order.
        Collections.sort(this.fields, (o1, o2) -> {return o1.getPosition() - o2.getPosition();});
        for(EnhancedField field : this.fields) {
            itemLabel = new JLabel();
            position = new JComboBox<Integer>(ints);

            String label;
            // Needs a non-null type; any type other than display or textarea, such as radio or
            // checkbox, is shown as a question.
            if(field.getType().equals("display"))
                label = "Display: " + field.getLabel();
            else if(field.getType().equals("textarea"))
                label = "Text: " + field.getLabel();
            else
                label = "Question: " + field.getLabel();
            itemLabel.setText(label);
            position.setSelectedItem(isFreshConfig ? i : field.getPosition());

            gbc.gridx = 0;
            gbc.gridy = i;
            gbc.anchor = GridBagConstraints.WEST;
            orderPanel.add(itemLabel, gbc);

            gbc.gridx = 2;
            gbc.anchor = GridBagConstraints.EAST;
            orderPanel.add(position, gbc);

            orders.put(field.getLabel(), position);
            i++;
        }

        mainPanel.add(orderPanel, BorderLayout.CENTER);

        /*
         * save order, close window
         */
        save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Checks that no two combo boxes hold the same value before writing anything;
                // selections 0, 1, 1 show the message and leave every position unchanged.
                ArrayList<Object> seen = new ArrayList<Object>();

                for(JComboBox<?> selection : orders.values()) {
                    if(seen.contains(selection.getSelectedItem())) {
                        JOptionPane.showMessageDialog(setOrderFrame, "Please make sure each field has a unique position");
                        return;
                    } else
                        seen.add(selection.getSelectedItem());
                }

                for(EnhancedField field : fields) {
                    // Looks up each field's combo box by label and stores the selected number as
                    // its position.
                    field.setPosition(Integer.parseInt(orders.get(field.getLabel()).getSelectedItem().toString()));
                }

                // Hides rather than disposes the frame; the next showSetOrder call disposes it.
                setOrderFrame.setVisible(false);
            }
        });

        // Cancel hides the window without writing any position to the fields.
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for(EnhancedField field : fields) {
                    orders.get(field.getLabel()).setSelectedItem(field.getPosition() + "");
                }
                setOrderFrame.setVisible(false);
            }
        });

        // The buttons go into a GridLayout, which takes no account of these constraints, so Save
        // and Cancel appear left to right in the order they are added.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        controls.add(save, gbc);

        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        controls.add(cancel, gbc);

        mainPanel.add(controls, BorderLayout.SOUTH);
        setOrderFrame.add(mainPanel);
        return setOrderFrame;
    }

    public ArrayList<EnhancedField> getFieldsList() {
        // Remembers positions by label before clearing, because the rebuilt fields are new
        // objects.
        HashMap<String, Integer> positions = new HashMap<>();
        for(EnhancedField f : this.fields) {
            positions.put(f.getLabel(), f.getPosition());
        }

        // clear the fields list so it doesn't duplicate
        this.fields.clear();

        // A text-area form is kept unless both its question and its field name are blank.
        for (EnhancedTextAreaPanel.EnhancedTextFieldForm form : textAreaPanel.getFields()) {
            if ((form.getQuestion() == null || form.getQuestion().equals("")) &&
                (form.getFieldName() == null || form.getFieldName().equals(""))) {
                continue;
            }
            EnhancedField field = new EnhancedField();
            this.fields.add(setTextArea(field, form));
        }

        for (EnhancedRadioPanel.EnhancedRadioForm form : radioPanel.getFields()) {
            // Groups as (blank question and blank name) or no values, so a radio form with no
            // answer values is skipped even when it has a question.
            if ((form.getQuestion() == null || form.getQuestion().equals("")) &&
                (form.getFieldName() == null || form.getFieldName().equals("")) ||
                (form.getValues() == null || form.getValues().size() == 0)) {
                continue;
            }

            EnhancedField field = new EnhancedField();
            this.fields.add(setRadioForm(field, form));
        }

        // A display form is kept only when it has a field name.
        for (EnhancedDisplayFieldPresetPanel.EnhancedDisplayFieldForm form : displayFieldPanel.getFields()) {
            if (form.getFieldName() == null || form.getFieldName().equals("")) {
                continue;
            }
            EnhancedField field = new EnhancedField();
            this.fields.add(setDisplayPanel(field, form));
        }

        // Restores positions by label; labels not seen before get 0. For example, with a at 2 and
        // b at 1, renaming b to c leaves a at 2 and gives c 0.
        for(EnhancedField field : this.fields){
            field.setPosition(positions.get(field.getLabel()) != null ? positions.get(field.getLabel()) : 0);
        }

        // Returns the same list object the caller passed to the constructor.
        return this.fields;
    }

    /**
     * Only radio forms contribute image paths.
     */
    public ArrayList<String> getImagePaths() {
        ArrayList<String> imagePaths = new ArrayList<String>();
        for (EnhancedRadioPanel.EnhancedRadioForm form : radioPanel.getFields()) {
            imagePaths.addAll(form.getImagePaths());
        }
        return imagePaths;
    }

    public EnhancedField setDisplayPanel(EnhancedField field, EnhancedDisplayFieldPresetPanel.EnhancedDisplayFieldForm form) {
        // Null form values become empty strings.
        field.setName(form.getFieldName() == null ? "" : form.getFieldName());
        field.setLabel(form.getLabel() == null ? "" : form.getLabel());
        field.setType("display");
        return field;
    }

    public EnhancedField setTextArea(EnhancedField field, EnhancedTextAreaPanel.EnhancedTextFieldForm form) {
        // Values hold rows then columns, with a null entry for missing text; if parsing fails the
        // error is printed and the list keeps what was added, so rows "5" and columns "x" give
        // [5].
        ArrayList<Integer> dimensions = new ArrayList<Integer>();
        field.setType("textarea");
        field.setQuestion(form.getQuestion() == null ? "" : form.getQuestion());
        field.setLabel(form.getFieldName() == null ? "" : form.getFieldName());
        try {
            dimensions.add(form.getNumRows() == null ? null : Integer.parseInt(form.getNumRows()));
            dimensions.add(form.getNumCols() == null ? null : Integer.parseInt(form.getNumCols()));
        } catch (NumberFormatException e) {
            System.err.println(e);
        }
        field.setValues(dimensions);
        return field;
    }

    public EnhancedField setRadioForm(EnhancedField field, EnhancedRadioPanel.EnhancedRadioForm form) {
        field.setLabel(form.getFieldName() == null ? "" : form.getFieldName());
        field.setQuestion(form.getQuestion() == null ? "" : form.getQuestion());
        // A multiselect form becomes a checkbox field, otherwise a radio field.
        field.setType(form.getMultiselect() ? "checkbox" : "radio");
        field.setValues(form.getValues());
        field.setIsBranched(form.getBranch());
        field.setIsMultiselect(form.getMultiselect());
        field.setIsRandomized(form.getRandomized());
        field.setIsHorizontal(form.getHorizontal());
        field.setAnswerImages(form.getImages());
        field.setImagePaths(form.getImagePaths());
        field.setCombinations(form.getCombinations());
        field.setCorrectAnswers(form.getCorrectAnswers());
        // Branch pages are kept only when branching is on; otherwise they are cleared to null.
        if (form.getBranch()) {
            field.setBranchPages(form.getBranchPages());
        } else {
            field.setBranchPages(null);
        }
        return field;
    }

}
