/*
 * Shows a Swing window for editing a GraphSettings object, with checkboxes, two numeric text
 * areas, a marker-style combo box and a color button. The constructor builds the widgets in initUI
 * and then copies the current settings into them with restoreState. OK writes the widget values
 * back into the same settings object through saveState and hides the window, while Cancel only
 * hides it. The widgets keep any edits made before Cancel until restoreState runs again. The
 * picked color is held as a "#RRGGBB" string in lineColor, which the color button handler,
 * restoreState and saveState all share.
 */
package bravabex.presentation.customcomponents;

import bravabex.Application;
import bravabex.exceptions.ErrorHandler;
import bravabex.models.widgets.helpers.GraphSettings;
import bravabex.util.UIHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 *         class which represents graph settings form
 */
public class GraphSettingsForm {

    /**
     * enumeration for marker styles
     *
     */
    public static enum MarkerStyle {
        /**
         * The constant names are the strings stored in the settings by saveState and matched again
         * by getMarkerStyle.
         */
        filledCircle, filledDiamond, filledSquare, circle, diamond, square;

        /**
         * Linear search by constant name, so "circle" returns circle. A null or unknown name
         * throws IllegalArgumentException instead of returning null, and restoreState passes that
         * exception on for a stored unknown style.
         */
        public static MarkerStyle getMarkerStyle(String style) {
            for (MarkerStyle mStyle : MarkerStyle.values()) {
                if (mStyle.toString().equals(style)) {
                    return mStyle;
                }
            }
            throw new IllegalArgumentException("Marker style not found!");
        }
    }


    private JFrame mainFrame;
    private JPanel mainPanel;
    /**
     * Shared with the caller and changed in place by saveState, so the caller sees the new values
     * without getting a copy back.
     */
    private GraphSettings settings;

    private JCheckBox cbxTrendLine;
    private JCheckBox cbxDraggable;
    private JCheckBox cbxVelocity;
    private JCheckBox cbxSmooth;
    private JCheckBox cbxShowLine;
    private JCheckBox cbxShowMarkers;

    private JComboBox<?> cmbxMarkerStyle;
    private JTextArea txtLineWidth;
    private JTextArea txtMarkerSize;

    private JButton btnColor;
    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Holds an upper-case "#RRGGBB" string after a pick, otherwise whatever the settings held; it
     * is null if the settings had no color and the user picked none.
     */
    private String lineColor;

    /**
     * Graph settings form constructor
     * @param settings the graph settings
     */
    public GraphSettingsForm(GraphSettings settings) {
        // Order matters: restoreState writes into widgets that initUI creates, so swapping these
        // calls would dereference null fields.
        this.settings = settings;
        initUI();
        restoreState();
    }

    /**
     * initializes the graphical interface
     */
    private void initUI() {

        mainFrame = new JFrame();
        mainFrame.setTitle("Line Settings");

        mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // One constraints object is reused for every add in this method, so anchor, insets and
        // gridheight set for one component carry over to later ones until they are reassigned.
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.anchor = GridBagConstraints.WEST;

        cbxTrendLine = new JCheckBox("Display trendline");
        // Layout grid: the checkboxes fill column 0, rows 0 to 5; the settings widgets fill column
        // 1, rows 0 to 4; OK and Cancel share row 6.
        gbc.gridx = 0;
        gbc.gridy = 0;
        mainPanel.add(cbxTrendLine, gbc);

        cbxDraggable = new JCheckBox("Draggable points");
        gbc.gridx = 0;
        gbc.gridy = 1;
        mainPanel.add(cbxDraggable, gbc);

        cbxVelocity = new JCheckBox("Velocity graph");
        gbc.gridx = 0;
        gbc.gridy = 2;
        mainPanel.add(cbxVelocity, gbc);

        cbxSmooth = new JCheckBox("Smooth");
        gbc.gridx = 0;
        gbc.gridy = 3;
        mainPanel.add(cbxSmooth, gbc);

        cbxShowLine = new JCheckBox("Show line");
        gbc.gridx = 0;
        gbc.gridy = 4;
        mainPanel.add(cbxShowLine, gbc);

        cbxShowMarkers = new JCheckBox("Show points");
        gbc.gridx = 0;
        gbc.gridy = 5;
        mainPanel.add(cbxShowMarkers, gbc);

        JPanel lineWidthPanel = new JPanel();
        txtLineWidth = new JTextArea(1, 4);
        JLabel lblLineWidth = new JLabel("Line width:");
        lineWidthPanel.add(lblLineWidth);
        lineWidthPanel.add(txtLineWidth);
        gbc.gridx = 1;
        gbc.gridy = 0;
        mainPanel.add(lineWidthPanel, gbc);

        JPanel markerSizePanel = new JPanel();
        txtMarkerSize = new JTextArea(1, 3);
        JLabel lblMarkerSize = new JLabel("Marker size:");
        markerSizePanel.add(lblMarkerSize);
        markerSizePanel.add(txtMarkerSize);
        gbc.gridx = 1;
        gbc.gridy = 1;
        mainPanel.add(markerSizePanel, gbc);

        JPanel markerStylePanel = new JPanel(new GridBagLayout());
        JLabel lblMarkerStyle = new JLabel("Marker style:");
        GridBagConstraints gbc_markerStyle = new GridBagConstraints();
        gbc_markerStyle.weightx = 1d;
        gbc_markerStyle.weighty = 1d;
        gbc_markerStyle.anchor = GridBagConstraints.SOUTHWEST;
        gbc_markerStyle.gridx = 0;
        gbc_markerStyle.gridy = 0;
        markerStylePanel.add(lblMarkerStyle, gbc_markerStyle);
        cmbxMarkerStyle = new JComboBox<MarkerStyle>(MarkerStyle.values());
        // Default shown before restoreState, which replaces it only when the settings hold a style
        // name.
        cmbxMarkerStyle.setSelectedItem(MarkerStyle.filledCircle);
        gbc_markerStyle.gridy = 1;
        gbc_markerStyle.anchor = GridBagConstraints.NORTHWEST;
        markerStylePanel.add(cmbxMarkerStyle, gbc_markerStyle);
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.gridx = 1;
        gbc.gridy = 2;
        // Spans rows 2 and 3, so the two-line label and combo stack sits beside the Velocity and
        // Smooth checkboxes.
        gbc.gridheight = 2;
        mainPanel.add(markerStylePanel, gbc);

        // The blank text only gives the button its width, and its background shows the chosen
        // color.
        btnColor = new JButton("                       ");
        btnColor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Color color = chooseColor();
                // the dialog returns null when it is cancelled
                if (color == null)
                    return;
                // Builds a hex string from the channels, e.g. red 255, green 128, blue 0 gives
                // "#ff8000", upper-cased to "#FF8000". Color.decode reads it back for the
                // background, and saveState stores the same string.
                lineColor = String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue()).toUpperCase();
                btnColor.setOpaque(true);
                btnColor.setBackground(Color.decode(lineColor));
            }
        });
        btnColor.setOpaque(true);
        // A null or empty stored color leaves the button with its default background.
        if (settings.getColor() != null && !settings.getColor().equals(""))
            btnColor.setBackground(Color.decode(settings.getColor()));
        // Overrides the insets carried over from the marker-style panel and resets the two-row
        // span to one.
        gbc.insets = new Insets(2, 5, 0, 0);
        gbc.gridheight = 1;
        gbc.gridx = 1;
        gbc.gridy = 4;
        mainPanel.add(btnColor, gbc);

        btnOK = new JButton("OK");
        // Fixed size so OK and Cancel match; the east anchor in column 0 and the west anchor in
        // column 1 put the two buttons side by side in the middle.
        btnOK.setPreferredSize(new Dimension(74, 26));
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveState();
                mainFrame.setVisible(false);
            }
        });
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5, 0, 5, 10);
        gbc.gridx = 0;
        gbc.gridy = 6;
        mainPanel.add(btnOK, gbc);


        btnCancel = new JButton("Cancel");
        btnCancel.setPreferredSize(new Dimension(74, 26));
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mainFrame.setVisible(false);
            }
        });
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 0, 5, 0);
        gbc.gridx = 1;
        gbc.gridy = 6;
        mainPanel.add(btnCancel, gbc);

        mainFrame.add(mainPanel);
        mainFrame.setLocationRelativeTo(null);
    }

    /**
     * opens a color picker dialog
     * @return the selected color
     */
    private Color chooseColor() {
        // Starts at white whatever the current line color is.
        Color newColor = JColorChooser.showDialog(
                mainPanel,
                "Choose Line Color",
                Color.WHITE);
        return newColor;
    }

    /**
     * saves the chosen settings
     */
    public void saveState() {
        // The flags, color and style are stored before the numbers are parsed, so they are kept
        // even when parsing fails.
        settings.setTrendLine(cbxTrendLine.isSelected());
        settings.setDraggable(cbxDraggable.isSelected());
        settings.setVelocityGraph(cbxVelocity.isSelected());
        settings.setSmooth(cbxSmooth.isSelected());
        settings.setShowLine(cbxShowLine.isSelected());
        settings.setShowMarkers(cbxShowMarkers.isSelected());
        settings.setColor(lineColor);
        // toString gives the constant name, the same string getMarkerStyle matches in
        // restoreState.
        settings.setMarkerStyle(cmbxMarkerStyle.getSelectedItem().toString());
        try {
            // Empty text leaves the earlier value in the settings. Parsing runs in order: for
            // width "2.5" and size "x", the width 2.5 is stored and then the NumberFormatException
            // message is shown over the application's main frame.
            if (!txtLineWidth.getText().equals(""))
                settings.setLineWidth(Double.valueOf(txtLineWidth.getText()));
            if (!txtMarkerSize.getText().equals(""))
                settings.setMarkerSize(Integer.valueOf(txtMarkerSize.getText()));
        } catch (NumberFormatException e) {
            ErrorHandler.handleUserError(Application.getInstance().getGui().getFrame(), e.getMessage());
        }
    }

    /**
     * restores the chosen settings
     */
    public void restoreState() {
        cbxTrendLine.setSelected(settings.isTrendLine());
        cbxDraggable.setSelected(settings.isDraggable());
        cbxVelocity.setSelected(settings.isVelocityGraph());
        cbxSmooth.setSelected(settings.isSmooth());
        cbxShowLine.setSelected(settings.isShowLine());
        cbxShowMarkers.setSelected(settings.isShowMarkers());
        // Numbers are shown through string concatenation, and saveState parses the same text back
        // on OK.
        txtLineWidth.setText(settings.getLineWidth() + "");
        txtMarkerSize.setText(settings.getMarkerSize() + "");
        // A null style keeps the current combo selection, which is filledCircle on the first call.
        if (settings.getMarkerStyle() != null)
            cmbxMarkerStyle.setSelectedItem(MarkerStyle.getMarkerStyle(settings.getMarkerStyle()));
        // Resets lineColor to the stored value, which discards a color picked but not saved with
        // OK.
        lineColor = settings.getColor();
        if (lineColor != null && !lineColor.equals(""))
            btnColor.setBackground(Color.decode(lineColor));
    }

    /**
     * shows and refreshes the form
     */
    public void show() {
        // Sizes the frame to the preferred layout before it is made visible.
        mainFrame.pack();
        mainFrame.setVisible(true);
        UIHelper.refreshComponent(mainFrame);
    }
}
