/*
 * Lets a user edit the answer list and the two feedback image paths of an AnswerOptions object.
 * The constructor builds the widgets in init, then loadState fills one AnswerPanel row per stored
 * answer. The + and - buttons add or drop rows through addAnswer and removeAnswer. Answer text
 * passes between the model and the widgets in Java-escaped form: loadState unescapes it and the
 * AnswerPanel getters escape it again. Answer rows reach the model only through saveState when OK
 * is pressed, while picking an image writes to the model at once.
 */
package bravabex.presentation.dialogs;

import bravabex.models.widgets.helpers.Answer;
import bravabex.models.widgets.helpers.AnswerOptions;
import bravabex.presentation.customcomponents.HelpLink;
import bravabex.presentation.customcomponents.ImageFileFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang3.StringEscapeUtils;

public class AnswerOptionsDialog extends JDialog {

    /**
     * The model is edited in place and shared with the caller; init and loadState read it, and
     * saveState and the image buttons write to it.
     */
    private AnswerOptions options;
    private JPanel answers_panel;
    /**
     * Answer rows in display order, without the title header; saveState walks this list and
     * removeAnswer takes from its end.
     */
    private ArrayList<AnswerPanel> answerPanels;
    private String correct_image_file;
    private String incorrect_image_file;
    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Next row index for added answers; it starts at 1 because row 0 of answers_panel holds the
     * column titles. Adding three answers leaves it at 4, and removing one brings it back to 3.
     */
    private int row = 1;

    public AnswerOptionsDialog(AnswerOptions options) {
        this.options = options;
        setSize(800, 800);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 800 by 800 window; on a 1920 by 1080 screen its top-left corner lands at
        // 560, 140.
        setLocation(dim.width / 2 - this.getSize().width / 2, dim.height / 2 - this.getSize().height / 2);
        setLayout(new GridBagLayout());
        // init must run first so that answerPanels and answers_panel exist before loadState adds
        // rows to them.
        init();
        loadState();
    }

    public void init() {

        //init variables
        correct_image_file = options.getCorrectImage() != null ? options.getCorrectImage() : "";
        // Null image paths become empty strings, so the isEmpty tests that label the select
        // buttons need no null checks.
        incorrect_image_file = options.getIncorrectImage() != null ? options.getIncorrectImage() : "";
        answerPanels = new ArrayList<AnswerPanel>();
        setTitle("Answer Options");

        GridBagConstraints gbc_main = new GridBagConstraints();
        gbc_main.gridx = 0;
        gbc_main.gridy = 0;

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;

        // Zero rows with one column lets GridLayout grow one equal-height row per added component,
        // with 5-pixel gaps; the titles header takes the first row.
        answers_panel = new JPanel(new GridLayout(0, 1, 5, 5));

        JPanel titles = new JPanel(new BorderLayout());
        titles.setPreferredSize(new Dimension(500, 20));

        gbc.anchor = GridBagConstraints.WEST;
        JLabel lblCorrect = new JLabel("Correct");
        JPanel correctPanel = new JPanel();
        correctPanel.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));
        correctPanel.add(lblCorrect);
        titles.add(correctPanel, BorderLayout.WEST);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx++;
        JLabel lblAnswer = new JLabel("Answer value");
        lblAnswer.setHorizontalAlignment(JLabel.CENTER);
        JPanel lblAnsPanel = new JPanel();
        lblAnsPanel.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));
        lblAnsPanel.add(lblAnswer);
        titles.add(lblAnsPanel, BorderLayout.CENTER);

        JPanel helpPanel = new JPanel();
        helpPanel.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));

        JLabel lblCorrectText = new JLabel("Answer response");
        lblCorrectText.setMinimumSize(new Dimension(100, 20));
        helpPanel.add(lblCorrectText);

        HelpLink help = new HelpLink(new AnswerOptionsHelpDialog(null));
        help.setHorizontalAlignment(SwingConstants.RIGHT);
        help.setSize(new Dimension(10, 10));
        helpPanel.add(help);

        gbc.gridx++;
        gbc.anchor = GridBagConstraints.EAST;
        titles.add(helpPanel, BorderLayout.EAST);

        answers_panel.add(titles);

        // Scrolling is vertical only, and each arrow click moves the view by 10 pixels.
        JScrollPane scrollPane = new JScrollPane(answers_panel);
        scrollPane
                .getVerticalScrollBar()
                .setUnitIncrement(10);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(600, 400));

        add(scrollPane, gbc_main);

        //add control buttons
        JPanel buttons = new JPanel(new GridLayout(2, 1));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;

        // The + button appends a blank row; revalidate and repaint are needed so the scroll pane
        // lays out and shows the new panel.
        JButton addAnswer = new JButton("+");
        buttons.add(addAnswer, gbc);
        addAnswer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addAnswer(false, "", "");
                revalidate();
                repaint();
            }
        });

        JButton removeAnswer = new JButton("-");
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        buttons.add(removeAnswer, gbc);
        removeAnswer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Drops the last answer row and does nothing when none remain, so the title header
                // is never removed.
                removeAnswer();
                revalidate();
                repaint();
            }
        });

        gbc_main.gridx = 1;
        gbc_main.anchor = GridBagConstraints.EAST;
        add(buttons, gbc_main);

        // Image selection
        gbc_main.gridx = 0;
        gbc_main.gridy++;
        gbc_main.anchor = GridBagConstraints.CENTER;

        // One chooser serves both image buttons, so the folder last visited carries over from one
        // to the other; only the image filter is offered because the accept-all filter is turned
        // off.
        final JFileChooser fileChooser = new JFileChooser();
        final FileFilter imageFilter = new ImageFileFilter();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(imageFilter);
        fileChooser.setFileFilter(imageFilter);

        JPanel panel = new JPanel(new GridBagLayout());
        JLabel lblCorrectImage = new JLabel("Correct answer image:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(lblCorrectImage, gbc);

        final JButton btnSelectCorrectImg = new JButton("Select Image...");
        if (!correct_image_file.isEmpty()) {
            File f = new File(correct_image_file);
            btnSelectCorrectImg.setText(f.getName());
        }
        btnSelectCorrectImg.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int returnVal = fileChooser.showOpenDialog(null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    try {
                        File file = fileChooser.getSelectedFile();
                        // Only the file name is kept, placed under resources/Image/. For example,
                        // picking pics/tick.png stores resources/Image/tick.png, while the
                        // absolute path goes to addImagePath separately. The model is updated here
                        // at once, not only in saveState.
                        correct_image_file = "resources/Image/" + file.getName();
                        options.setCorrectImage("resources/Image/" + file.getName());
                        options.addImagePath(file.getAbsolutePath());
                        btnSelectCorrectImg.setText(file.getName());
                        validate();
                        repaint();
                    } catch (Exception e1) {
                        JOptionPane.showMessageDialog(AnswerOptionsDialog.this, "Error reading file. Make sure file is an image.");
                    }
                }
            }
        });

        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        panel.add(btnSelectCorrectImg);
        add(panel, gbc_main);

        gbc_main.gridy++;
        final JButton btnSelectIncorrectImg = new JButton("Select Image...");
        if (!incorrect_image_file.isEmpty()) {
            File f = new File(incorrect_image_file);
            btnSelectIncorrectImg.setText(f.getName());
        }
        btnSelectIncorrectImg.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int returnVal = fileChooser.showOpenDialog(null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    try {
                        File file = fileChooser.getSelectedFile();
                        // Same handling as the correct image, but it writes to the incorrect image
                        // field and the matching model property.
                        incorrect_image_file = "resources/Image/" + file.getName();
                        options.setIncorrectImage("resources/Image/" + file.getName());
                        options.addImagePath(file.getAbsolutePath());
                        btnSelectIncorrectImg.setText(file.getName());
                        validate();
                        repaint();
                    } catch (Exception e1) {
                        JOptionPane.showMessageDialog(AnswerOptionsDialog.this, "Error reading file. Make sure file is an image.");
                    }
                }
            }
        });

        panel = new JPanel(new GridBagLayout());
        JLabel lblIncorrectImage = new JLabel("Incorrect answer image:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(lblIncorrectImage, gbc);
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        panel.add(btnSelectIncorrectImg, gbc);
        add(panel, gbc_main);

        gbc_main.gridy++;
        JPanel buttonPanel = new JPanel();
        btnOK = new JButton("OK");
        btnCancel = new JButton("Cancel");
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // OK copies the rows and image paths into the model before hiding. Cancel only
                // hides, so the model's answers stay as they were while the rows stay in the
                // dialog.
                saveState();
                setVisible(false);
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        buttonPanel.add(btnOK);
        buttonPanel.add(btnCancel);
        add(buttonPanel, gbc_main);
    }

    /**
     * Builds a row from the given values and appends it to both answerPanels and answers_panel;
     * the + handler revalidates and repaints afterwards.
     */
    public void addAnswer(boolean checked, String answer, String answer_text) {
        AnswerPanel newAnswer = new AnswerPanel(checked, answer, answer_text);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = row;
        answerPanels.add(newAnswer);
        answers_panel.add(newAnswer, gbc);
        row++;
    }

    public void removeAnswer() {
        if (answerPanels.isEmpty())
            return;
        // Takes the last row, so rows are removed in the reverse order of addition.
        AnswerPanel oldAnswer = answerPanels.get(answerPanels.size() - 1);
        answerPanels.remove(oldAnswer);
        answers_panel.remove(oldAnswer);
        row--;
    }

    public void loadState() {
        if (options == null)
            return;
        // Stored strings are Java-escaped, so a two-character \n sequence becomes a real line
        // break in the text area.
        for (Answer answer : options.getAnswers()) {
            addAnswer(answer.getCorrect(), StringEscapeUtils.unescapeJava(answer.getAnswer()),
                    StringEscapeUtils.unescapeJava(answer.getAnswerText()));
        }
        // An empty answer list still gets one blank row, so the user has a place to type.
        if (options.getAnswers().size() < 1)
            addAnswer(false, "", "");

        // Repeats init's null-to-empty handling; the buttons were already labelled from init's
        // values.
        correct_image_file = options.getCorrectImage() != null ? options.getCorrectImage() : "";
        incorrect_image_file = options.getIncorrectImage() != null ? options.getIncorrectImage() : "";
    }

    public void saveState() {
        if (options == null)
            return;
        // A fresh list is built, so the model's answers are replaced wholesale in row order; with
        // no rows the model is left with no answers.
        ArrayList<Answer> Answers = new ArrayList<Answer>();
        for (AnswerPanel answerPanel : answerPanels) {
            Answer answerField = new Answer(answerPanel.getCorrect(), answerPanel.getAnswer(), answerPanel.getAnswerText());
            Answers.add(answerField);
        }
        options.setAnswers(Answers);
        // The image fields hold either the loaded paths or the last chosen ones, so these values
        // match what the image buttons wrote earlier.
        options.setCorrectImage(correct_image_file);
        options.setIncorrectImage(incorrect_image_file);
    }


    /**
     * One editable answer row holding a correct flag, an answer value and a response text.
     */
    public class AnswerPanel extends JPanel {
        JTextArea answerText;
        JTextArea answerResponse;
        JCheckBox correct;

        public AnswerPanel(boolean checked, String answer, String answer_text) {
            // A no-argument GridLayout puts all three components in one row of equal-width cells.
            super(new GridLayout());
            setPreferredSize(new Dimension(500, 100));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            correct = new JCheckBox();
            correct.setSelected(checked);
            gbc.anchor = GridBagConstraints.CENTER;
            add(correct);
            // Each text area wraps lines and sits in its own scroll pane, so long text scrolls
            // vertically inside the 100-pixel-high row.
            answerText = new JTextArea(answer, 5, 5);
            answerText.setLineWrap(true);
            gbc.gridx++;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.insets = new Insets(0, 5, 0, 0);
            add(new JScrollPane(answerText), gbc);

            answerResponse = new JTextArea(answer_text, 5, 5);
            answerResponse.setLineWrap(true);
            gbc.gridx++;
            gbc.anchor = GridBagConstraints.CENTER;
            add(new JScrollPane(answerResponse), gbc);
        }

        /**
         * Returns the text Java-escaped, so a line break comes back as a backslash followed by n;
         * loadState reverses this with unescapeJava.
         */
        private String getAnswer() {
            return StringEscapeUtils.escapeJava(answerText.getText());
        }

        private String getAnswerText() {
            return StringEscapeUtils.escapeJava(answerResponse.getText());
        }

        private boolean getCorrect() {
            return correct.isSelected();
        }
    }
}
