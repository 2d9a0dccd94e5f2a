package bravabex.presentation.customcomponents;

import bravabex.models.widgets.BarGraph;
import bravabex.util.Colors;
import bravabex.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class allows users to work with a list of colors that the user can select
 * and change
 */
public class DisplaySettingsFormBarGraph extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    private JFrame mainFrame;

    private JPanel mainPanel;

    /**
     * Panel to which we add the colorPanels
     */
    protected JPanel inputsPanel;

    /**
     * Panel holding the add/remove color buttons
     */
    protected JPanel buttonPanel;

    private JButton btnOk;

    private JButton btnCancel;
    /**
     * Button to add a color
     */
    protected JButton addColorButton;

    /**
     * Button to remove a color
     */
    protected JButton removeColorButton;


    /**
     * All the rows of colors available
     */
    protected ArrayList<BarGraphColorPanel> colors;

    /**
     * all the actual color objects available
     */
    protected ArrayList<Color> colorList;

    /**
     * pending colors, copied into colorList when the settings are saved
     */
    protected ArrayList<Color> tempColorList;

    /**
     * Need a reference to the widget to save the colors
     */
    protected BarGraph widget;

    /**
     * @param colorList The saved colorList to pre-populate the components
     */
    public DisplaySettingsFormBarGraph(ArrayList<Color> colorList, BarGraph bg) {
        // A null list is replaced by an empty one, so the size checks and loops below always have
        // a list to work on.
        if (colorList == null) {
            this.colorList = new ArrayList<>();
        } else {
            this.colorList = colorList;
        }
        // Edits go to this copy and reach colorList only on Save, so Cancel, which only hides the
        // frame, leaves colorList as it was.
        tempColorList = new ArrayList<Color>(this.colorList);
        this.widget = bg;

        // initUI must run first, because initializeFields adds to mainPanel and refresh uses
        // mainFrame, and both are created there.
        initUI();
        initializeFields();
        restoreState();
    }

    private void initUI() {
        mainFrame = new JFrame("Display Settings");

        mainPanel = new JPanel();
        mainPanel.setPreferredSize(new Dimension(450, 450));

        GridBagLayout gbl = new GridBagLayout();
        gbl.columnWeights = new double[] {1.0, 1.5};
        mainPanel.setLayout(gbl);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;

        // This local panel holds Save and Cancel; the buttonPanel field is assigned later to the
        // add/remove panel.
        JPanel buttonPanel = new JPanel();
        GridBagLayout btnLayout = new GridBagLayout();
        btnLayout.columnWeights = new double[] {1.0, 1.8};
        buttonPanel.setLayout(btnLayout);

        this.btnOk = new JButton("Save");
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 1;
        gbc.gridy = 1;
        buttonPanel.add(btnOk, gbc);

        this.btnCancel = new JButton("Cancel");
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 1;
        gbc.gridy = 2;
        buttonPanel.add(btnCancel, gbc);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridwidth = 2;
        gbc.gridx = 0;
        gbc.gridy = 1;
        mainPanel.add(buttonPanel, gbc);

        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mainFrame.setVisible(false);
            }
        });

        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The colors are written to the widget before the frame is hidden.
                saveState(); // this will be called to save the state
                mainFrame.setVisible(false);
            }
        });

        mainFrame.add(mainPanel);
    }

    /**
     * This method builds a form along with
     * any necessary form elements in order to
     * present the user a section where they can dynamically add edit
     * and delete colors for the bar graph.
     */
    private void initializeFields() {
        JPanel mainColorPanel = new JPanel(new BorderLayout());

        JLabel inputsLabel = new JLabel("Colors:");
        mainColorPanel.add(inputsLabel, BorderLayout.NORTH);

        inputsPanel = new JPanel(new GridLayout(0, 1, 10, 10));

        // An empty list still gets one blank row, so the form always starts with at least one row.
        if (this.colorList.size() != 0) {
            this.colors = new ArrayList<>();
            int i = 1;
            for (Color l : colorList) {
                BarGraphColorPanel lf = new BarGraphColorPanel(i, l);
                this.colors.add(lf);
                i++;
            }
        } else {
            this.colors = new ArrayList<>(1);

            BarGraphColorPanel lf = new BarGraphColorPanel(1, null);
            this.colors.add(lf);
        }

        int i = 1;
        for (BarGraphColorPanel l : colors) {
            ((GridLayout) inputsPanel.getLayout()).setRows(i);
            inputsPanel.add(l);
            i++;
        }

        addColorButton = new JButton("ADD COLOR");
        GridBagConstraints gbc_addLabelButton = new GridBagConstraints();
        gbc_addLabelButton.fill = GridBagConstraints.HORIZONTAL;
        gbc_addLabelButton.anchor = GridBagConstraints.EAST;
        gbc_addLabelButton.weightx = 1;
        gbc_addLabelButton.insets = new Insets(5, 10, 5, 10);
        gbc_addLabelButton.gridx = 0;
        gbc_addLabelButton.gridy = 0;
        addColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                addColor();
                refresh();
            }
        });

        removeColorButton = new JButton("REMOVE COLOR");
        GridBagConstraints gbc_removeLabelButton = new GridBagConstraints();
        gbc_removeLabelButton.fill = GridBagConstraints.HORIZONTAL;
        gbc_removeLabelButton.anchor = GridBagConstraints.EAST;
        gbc_removeLabelButton.weightx = 1;
        gbc_removeLabelButton.insets = new Insets(5, 10, 5, 10);
        gbc_removeLabelButton.gridx = 0;
        gbc_removeLabelButton.gridy = 1;
        removeColorButton.setEnabled(false);
        removeColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                removeColor();
                refresh();
            }
        });

        buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.add(addColorButton, gbc_addLabelButton);
        buttonPanel.add(removeColorButton, gbc_removeLabelButton);
        inputsPanel.setMinimumSize(inputsPanel.getSize());
        JScrollPane scroll = new JScrollPane(inputsPanel);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setPreferredSize(new Dimension(250, 250));

        mainColorPanel.add(scroll, BorderLayout.CENTER);
        mainColorPanel.add(buttonPanel, BorderLayout.EAST);

        mainPanel.add(mainColorPanel);

        setAddRemoveColorbuttonsEnabled();

    }

    /**
     * colorList becomes a new copy of tempColorList, so after Save getColorList no longer returns
     * the list passed to the constructor.
     */
    private void updateModelColors() {
        // replace all of the colors in the widget with the new colors.
        this.colorList = new ArrayList<>(this.tempColorList);
        ArrayList<String> colorStrings = new ArrayList<>();
        for (Color c : this.colorList) {
            // The widget series stores hex strings under "colors", not Color objects.
            colorStrings.add(Colors.toHexString(c));
        }
        this.widget.getSeries().put("colors", colorStrings);
    }

    /**
     * Adds a new color to the list
     */
    public void addColor() {
        // The row count equals colors.size(), so with 3 rows the new panel is numbered 4. A blank
        // row adds nothing to tempColorList until a color is picked.
        int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() + 1;
        ((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
        BarGraphColorPanel field = new BarGraphColorPanel(rowNum, null);
        colors.add(field);
        inputsPanel.add(field);
        this.refresh();
    }

    /**
     * Removes the last color in the list.
     */
    public void removeColor() {
        // rowNum is the index of the last panel: with 3 rows it removes index 2. The button is
        // disabled at one row, so this runs only when at least two rows exist.
        int rowNum = ((GridLayout) inputsPanel.getLayout()).getRows() - 1;
        BarGraphColorPanel fieldToRemove = colors.get(rowNum);
        inputsPanel.remove(fieldToRemove);
        colors.remove(rowNum);
        // A blank row never added an entry, so tempColorList can be shorter than colors.
        syncTempColorList();
        ((GridLayout) inputsPanel.getLayout()).setRows(rowNum);
        this.refresh();
    }

    public void refresh() {
        this.setAddRemoveColorbuttonsEnabled();
        mainFrame.validate();
        mainFrame.repaint();
    }

    /**
     * Enables the remove button only when more than one color row exists
     */
    public void setAddRemoveColorbuttonsEnabled() {
        // Neither branch runs at zero rows; the form never builds fewer than one.
        if (colors.size() == 1) {
            removeColorButton.setEnabled(false);
        }
        if (colors.size() > 1) {
            removeColorButton.setEnabled(true);
        }
    }

    /**
     * code for the color chooser
     * @return a chosen color
     */
    private Color chooseColor() {
        // The dialog opens on white and returns null if cancelled.
        Color newColor = JColorChooser.showDialog(mainPanel, "Choose Line Color", Color.WHITE);
        return newColor;
    }

    /**
     * Rebuilds tempColorList from the rows in order, skipping rows without a color
     */
    private void syncTempColorList() {
        tempColorList.clear();
        for (BarGraphColorPanel p : colors) {
            if (p.getColor() != null) {
                tempColorList.add(p.getColor());
            }
        }
    }

    public void restoreState() {
    }

    /**
     * A row showing one color; clicking it opens a color chooser
     */
    public class BarGraphColorPanel extends JPanel implements MouseListener {
        private static final long serialVersionUID = 1L;
        public Color newColor;
        public JLabel colorCode;

        public BarGraphColorPanel(int index, Color l) {
            addMouseListener(this);
            colorCode = new JLabel("Double click to set color");
            GridBagLayout gbl = new GridBagLayout();
            setLayout(gbl);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(2, 5, 2, 5);
            gbc.weightx = 1;
            gbc.weighty = 1;

            SourceFileChooser fileChooser = new SourceFileChooser();

            // A null color leaves a white background with the prompt text.
            if (l != null) {
                initializeFields(l);
            } else {
                setBackground(new Color(255, 255, 255));
            }

            // set border and add the color code label to the panel
            setBorder(BorderFactory.createLineBorder(Color.black));
            colorCode.setAlignmentX(CENTER_ALIGNMENT);
            add(colorCode);
        }

        @Override
        public void mouseClicked(MouseEvent me) {
            Color color = chooseColor();
            // the chooser returns null when cancelled
            if (color == null) {
                return;
            }
            // tempColorList is rebuilt from the rows in order; blank rows add nothing.
            newColor = color;
            syncTempColorList();
            // The label shows RGB as lowercase hex without alpha, e.g. Color(255, 128, 0) gives
            // "#ff8000".
            colorCode.setText(String.format("#%02x%02x%02x", newColor.getRed(), newColor.getGreen(), newColor.getBlue()));
            setOpaque(true);
            setBackground(color);
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public Color getColor() {
            return this.newColor;
        }

        private void initializeFields(Color l) {
            this.newColor = l;
            setBackground(newColor);
            colorCode.setText(String.format("#%02x%02x%02x", newColor.getRed(), newColor.getGreen(), newColor.getBlue()));
        }
    }

    public void saveState() {
        updateModelColors();
    }

    // Must call this to show the settings frame
    @Override
    public void show() {
        // pack runs before centering so the final size is used; a null argument centers the frame
        // on the screen.
        this.mainFrame.pack();
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setVisible(true);

        UIHelper.refreshComponent(mainFrame);
    }

    /**
     * Before Save this is the caller's list, or the empty list made for null.
     */
    public ArrayList<Color> getColorList() {
        return this.colorList;
    }
}
