/*
 * Builds an editable list of login input definitions. Each row is a LoginFieldForm with a label,
 * width and max-length box plus a restriction combo, and the rows sit in a single-column
 * GridLayout inside a scroll pane with + and - buttons beside it. The constructor turns the given
 * LoginField models into rows numbered from 1, or makes one blank row when the list is empty. Each
 * row mirrors its widgets into private fields through document and action listeners, and callers
 * read those values through getFields and the row getters. The GridLayout row count is kept equal
 * to fields.size(), and addLabel and removeLabel use that count to number and find rows.
 */
package bravabex.presentation.customcomponents;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *         class which represents a login field input panel
 */
public class LoginPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    protected JPanel mainPanel;
    protected JPanel inputsPanel;
    protected JPanel buttonPanel;
    protected JButton addLabelButton;
    protected JButton removeLabelButton;
    /**
     * Kept in the same order as the components in inputsPanel, so index i holds the row labelled
     * "Input i+1".
     */
    protected ArrayList<LoginFieldForm> fields;


    /**
     *         enumeration for input restrictions
     */
    private enum Restrict {
        /**
         * Each value string is what a row stores and returns from getRestrict, e.g. NO_SYMBOLS
         * stores "no_symbols".
         */
        DEFAULT("default"), LETTERS("letters"), NUMBERS("numbers"), NO_SYMBOLS("no_symbols"), NAME(
                "name");

        private String value;

        Restrict(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns null for a null or unknown string, so callers must check the result, as the
         * row's initializeFields does.
         */
        public static Restrict findByValue(String restrict) {
            for (Restrict r : Restrict.values()) {
                if (r.value.equals(restrict)) {
                    return r;
                }
            }
            return null;
        }
    }

    /**
     * Login panel constructor
     * @param fields the input fields
     */
    public LoginPanel(ArrayList<bravabex.models.widgets.helpers.LoginField> fields) {
        setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());

        initializeFields(fields);
    }

    /**
     * initializes the login fields
     * @param existingFields the input fields
     */
    private void initializeFields(ArrayList<bravabex.models.widgets.helpers.LoginField> existingFields) {
        mainPanel = new JPanel(new BorderLayout());
        JLabel inputsLabel = new JLabel("Inputs:");
        mainPanel.add(inputsLabel, BorderLayout.NORTH);

        // Zero rows and one column let any number of rows stack with 10 px gaps; the row count is
        // then set to match the list.
        inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));

        // The list must be non-null because size() is called on it directly.
        if (existingFields.size() != 0) {
            fields = new ArrayList<LoginFieldForm>();
            int i = 1;
            for (bravabex.models.widgets.helpers.LoginField l : existingFields) {
                // The index only sets the row's "Input n:" caption.
                LoginFieldForm lf = new LoginFieldForm(i, l);
                fields.add(lf);
                i++;
            }
        } else {
            // A null model leaves the single row's boxes empty.
            fields = new ArrayList<LoginFieldForm>(1);
            LoginFieldForm lf = new LoginFieldForm(1, null);
            fields.add(lf);
        }

        int i = 1;
        for (LoginFieldForm l : fields) {
            ((GridLayout) inputsPanel.getLayout()).setRows(i);
            inputsPanel.add(l);
            i++;
        }

        addLabelButton = new JButton("+");
        GridBagConstraints gbc_addLabelButton = new GridBagConstraints();
        gbc_addLabelButton.fill = GridBagConstraints.HORIZONTAL;
        gbc_addLabelButton.anchor = GridBagConstraints.EAST;
        gbc_addLabelButton.weightx = 1d;
        gbc_addLabelButton.insets = new Insets(5, 10, 5, 10);
        gbc_addLabelButton.gridx = 0;
        gbc_addLabelButton.gridy = 0;
        addLabelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addLabel();
                refresh();
            }
        });

        removeLabelButton = new JButton("-");
        GridBagConstraints gbc_removeLabelButton = new GridBagConstraints();
        gbc_removeLabelButton.fill = GridBagConstraints.HORIZONTAL;
        gbc_removeLabelButton.anchor = GridBagConstraints.EAST;
        gbc_removeLabelButton.weightx = 1d;
        gbc_removeLabelButton.insets = new Insets(5, 10, 5, 10);
        gbc_removeLabelButton.gridx = 0;
        gbc_removeLabelButton.gridy = 1;
        // Starts disabled; setAddRemoveLabelbuttonsEnabled at the end of this method enables it
        // when more than one row exists.
        removeLabelButton.setEnabled(false);
        removeLabelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeLabel();
                refresh();
            }
        });

        buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.add(addLabelButton, gbc_addLabelButton);
        buttonPanel.add(removeLabelButton, gbc_removeLabelButton);

        inputsPanel.setMinimumSize(inputsPanel.getSize());
        JScrollPane scroll = new JScrollPane(inputsPanel);
        // Only vertical scrolling is offered, so rows are fitted to the pane's width.
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        mainPanel.add(scroll, BorderLayout.CENTER);

        mainPanel.add(buttonPanel, BorderLayout.EAST);

        add(mainPanel);

        setAddRemoveLabelbuttonsEnabled();
    }

    /**
     * enables or disables the remove button depending on the number of input fields
     */
    public void setAddRemoveLabelbuttonsEnabled() {
        // Only "-" is toggled and "+" stays enabled. Disabling "-" at one row keeps removeLabel
        // from emptying the list.
        if (fields.size() == 1) {
            removeLabelButton.setEnabled(false);
        }
        if (fields.size() > 1) {
            removeLabelButton.setEnabled(true);
        }
    }

    /**
     * adds a new input field
     */
    public void addLabel() {
        // With 3 rows this makes "Input 4" and sets the row count to 4, matching fields.size().
        int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() + 1;
        ((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
        LoginFieldForm field = new LoginFieldForm(rowNum, null);
        fields.add(field);
        inputsPanel.add(field);
        refresh();
    }

    /**
     * removes the last input field
     */
    public void removeLabel() {
        // The last row sits at index rows-1, e.g. with 4 rows index 3 is removed and the count
        // drops to 3. This relies on the row count equalling fields.size().
        int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() - 1;
        LoginFieldForm fieldToRemove = fields.get(rowNum);
        inputsPanel.remove(fieldToRemove);
        fields.remove(rowNum);
        ((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
        refresh();
    }

    /**
     * revalidates and repaints the panel
     */
    public void refresh() {
        setAddRemoveLabelbuttonsEnabled();
        // Components were added or removed, so the layout is revalidated before repainting.
        this.validate();
        this.repaint();
    }

    /**
     * returns the input fields
     * @return list containing all input fields
     */
    public ArrayList<LoginFieldForm> getFields() {
        // Returns the live list itself, so a caller that changes it also changes the rows this
        // panel tracks.
        return fields;
    }

    /** Non-digit text in a number box gives 0. */
    private static int parseOrZero(String text) {
        // "12" gives 12; "", "abc" or a value outside the int range gives 0.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * class which represents a login field form
     */
    public class LoginFieldForm extends JPanel {
        private static final long serialVersionUID = 1L;

        public JTextField txtfLabel;
        public JTextField txtfWidth;
        public JTextField txtfMaxLength;
        public JComboBox<?> cmbxRestrict;

        /**
         * label and restrict stay null until the user edits them or a model loads them; width and
         * maxLength use 0 for unset, matching initializeFields, which skips 0.
         */
        private String label;
        private String restrict;
        private int width;
        private int maxLength;

        /**
         * Constructor for the LoginFieldForm class
         * @param index the field index
         * @param field the field containing the values
         */
        public LoginFieldForm(int index, bravabex.models.widgets.helpers.LoginField field) {
            GridBagLayout gbl = new GridBagLayout();
            this.setLayout(gbl);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(2, 5, 2, 5);
            gbc.weightx = 1d;
            gbc.weighty = 1d;

            // Spans both rows, so the caption sits left of the two rows of inputs.
            JLabel lblNumber = new JLabel("Input " + index + ":");
            gbc.gridheight = 2;
            gbc.gridx = 0;
            gbc.gridy = 0;
            this.add(lblNumber, gbc);

            gbc.gridheight = 1;
            JLabel lblLabel = new JLabel("Label:");
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbc.gridx = 1;
            gbc.gridy = 0;
            this.add(lblLabel, gbc);

            txtfLabel = new JTextField(10);
            txtfLabel.setMaximumSize(txtfLabel.getSize());
            txtfLabel.addKeyListener(new TabKeyListener(txtfLabel));
            // Every edit copies the text into label, so getLabel is current without a separate
            // save step.
            txtfLabel.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(DocumentEvent e) {
                    label = txtfLabel.getText();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    label = txtfLabel.getText();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    label = txtfLabel.getText();
                }
            });
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbc.gridx = 2;
            gbc.gridy = 0;
            this.add(txtfLabel, gbc);

            JLabel lblWidth = new JLabel("Width:");
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 1;
            gbc.gridy = 1;
            this.add(lblWidth, gbc);

            txtfWidth = new JTextField(4);
            txtfWidth.addKeyListener(new TabKeyListener(txtfWidth));
            txtfWidth.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(DocumentEvent e) {
                    // Clearing the box gives 0, which is unset, as is non-digit text.
                    width = parseOrZero(txtfWidth.getText());
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    // Text with a non-digit such as "1a" sets width to 0 through parseOrZero.
                    if (!txtfWidth.getText().isEmpty()) {
                        width = parseOrZero(txtfWidth.getText());
                    }
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    if (!txtfWidth.getText().isEmpty()) {
                        width = Integer.parseInt(txtfWidth.getText());
                    }
                }
            });
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 2;
            gbc.gridy = 1;
            this.add(txtfWidth, gbc);

            JLabel lblMaxLength = new JLabel("Max length:");
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbc.gridx = 3;
            gbc.gridy = 0;
            this.add(lblMaxLength, gbc);

            txtfMaxLength = new JTextField(4);
            txtfMaxLength.addKeyListener(new TabKeyListener(txtfMaxLength));
            txtfMaxLength.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(DocumentEvent e) {
                    // Same rule as width: clearing the box gives 0.
                    maxLength = parseOrZero(txtfMaxLength.getText());
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    if (!txtfMaxLength.getText().isEmpty()) {
                        maxLength = parseOrZero(txtfMaxLength.getText());
                    }
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    if (!txtfMaxLength.getText().isEmpty()) {
                        maxLength = Integer.parseInt(txtfMaxLength.getText());
                    }
                }
            });
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbc.gridx = 4;
            gbc.gridy = 0;
            this.add(txtfMaxLength, gbc);

            JLabel lblRestrict = new JLabel("Input restriction:");
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 3;
            gbc.gridy = 1;
            this.add(lblRestrict, gbc);

            // The combo shows DEFAULT at first, but restrict stays null until an item is selected
            // or a model value loads, so getRestrict can return null.
            cmbxRestrict = new JComboBox<Restrict>(Restrict.values());
            cmbxRestrict.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Stores the enum's value string, not the constant.
                    restrict = ((Restrict) cmbxRestrict.getSelectedItem()).getValue();

                }
            });
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 4;
            gbc.gridy = 1;
            this.add(cmbxRestrict, gbc);


            // Runs after the listeners are attached, so the setText calls in initializeFields fire
            // them, and they reassign the same values.
            if (field != null) {
                initializeFields(field);
            }
        }

        public String getLabel() {
            return label;
        }

        /**
         * Named apart from getWidth because a no-argument int getWidth here would override the
         * pixel width JPanel inherits from Component.
         */
        public int getFieldWidth() {
            return width;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public String getRestrict() {
            return restrict;
        }


        /**
         * fills the input fields with the stored values
         * @param loginField the field containing the values
         */
        private void initializeFields(bravabex.models.widgets.helpers.LoginField loginField) {
            // Model values go into the fields first; the widgets are filled only for non-null or
            // non-zero values, so 0 shows as an empty box.
            label = loginField.getLabel();
            width = loginField.getWidth();
            maxLength = loginField.getMaxLength();
            restrict = loginField.getRestrict();

            if (label != null) {
                txtfLabel.setText(label);
            }

            if (width != 0) {
                txtfWidth.setText(width + "");
            }

            if (maxLength != 0) {
                txtfMaxLength.setText(maxLength + "");
            }

            // An unknown restriction string stays in restrict while the combo keeps its current
            // item.
            if (restrict != null && Restrict.findByValue(restrict) != null) {
                cmbxRestrict.setSelectedItem(Restrict.findByValue(restrict));
            }
        }
    }

}
