package bravabex.presentation.widgets;

import bravabex.Application;
import bravabex.models.Page;
import bravabex.models.widgets.TextBranch;
import bravabex.models.widgets.Widget;
import bravabex.presentation.customcomponents.TabKeyListener;
import bravabex.presentation.dialogs.TextBranchPanel;
import bravabex.presentation.dialogs.TextBranchPanel.InputOptionField;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Supports branching a question and answer using a text input method. This
 * is then used to detect which page the user should go next based on the
 * answer they type
 */
public class TextBranchForm extends JPanel implements WidgetForm, MouseListener  {

    private static final long serialVersionUID = 7181027610618208099L;
    
    private WidgetUIEventSource event;
    private String[] pageIDs;
    private JPanel buttonPane;    
    private TextBranchPanel mainPanel;
    private int position;
    private String pageID;
    private JTextArea txtQuestionPrompt;
    private JComboBox<String> cbxInputMode, cbxCaseSensitive;
    private JTextField exportsTo;
    private TextBranch branch;
    /**
     * Create new TextBranchForm   
     */
    public TextBranchForm() {
        // Page IDs are read only once, so pages created after this form was built are not offered.
        List<String> list = Application.getInstance().getApplicationLogic().getPageIDs();
        pageIDs = new String[list.size()];
        pageIDs = list.toArray(pageIDs);
    }

    /**
     * Returns the JPanel that displays information about the widget for in editing mode.
     * @param display this stores the information about the widget
     * @param event the event that is occurring with the widget
     * 
     * @return the panel for the widget
     */
    @Override
    public JPanel getFormPanel(WidgetUIEventDisplay display, WidgetUIEventSource event) {
        // Builds the editor and fills it from the displayed widget, which must be a TextBranch.
        this.event = event;
        position = display.getPosition();
        pageID = display.getParentPage();
        branch = (TextBranch) display.getWidget();
        setSize(777, 380);
        addMouseListener(this);
        this.setBorder(new EmptyBorder(50, 50, 50, 50));
        this.setLayout(new BorderLayout());

        buttonPane = new JPanel();
        mainPanel = new TextBranchPanel(pageIDs);
        

        JButton btnCancelVignette = new JButton("Cancel");
        btnCancelVignette.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelWidget(display.getParentPage(), display.getPosition());
            }
        });
        
        buttonPane.add(btnCancelVignette);
        
        JLabel lblCaseSensitive = new JLabel("Case Sensitive:");
        // These strings are what createWidget stores and what restoreState selects by value, so
        // they must match the stored text.
        String[] cbxOptionsCaseSensitive = {"Yes", "No"};
        cbxCaseSensitive = new JComboBox<String>(cbxOptionsCaseSensitive);
       
        JLabel lblExportsTo = new JLabel("Exports To:");
        exportsTo = new JTextField(10);
   
        
        
        JLabel lblInputMode = new JLabel("Input mode:");
        
        // restoreState selects "Number" by index 1, so this order matters.
        String[] cbxOptionsInputMode = {"Text", "Number"};
        cbxInputMode = new JComboBox<String>(cbxOptionsInputMode);
        
        JPanel inputModePanel = new JPanel();
        inputModePanel.add(lblInputMode);
        inputModePanel.add(cbxInputMode);
        
        inputModePanel.add(lblCaseSensitive);
        inputModePanel.add(cbxCaseSensitive);
        
        inputModePanel.add(lblExportsTo);
        inputModePanel.add(exportsTo);
        
        mainPanel.add(inputModePanel, BorderLayout.CENTER);
        
        JLabel lblQuestionPrompt = new JLabel("Error prompt:");
        txtQuestionPrompt = new JTextArea(3, 20);
        txtQuestionPrompt.setLineWrap(true);
        txtQuestionPrompt.setWrapStyleWord(true);
        txtQuestionPrompt.setBorder(new LineBorder(Color.lightGray));
        txtQuestionPrompt.addKeyListener(new TabKeyListener(txtQuestionPrompt));
        
        JPanel promptPane = new JPanel();
        promptPane.setLayout(new FlowLayout());
        promptPane.add(lblQuestionPrompt);
        promptPane.add(txtQuestionPrompt);
        

        mainPanel.add(promptPane, BorderLayout.SOUTH);
        
        
        this.add(mainPanel, BorderLayout.CENTER);
        this.add(buttonPane, BorderLayout.SOUTH);
        // show the destination page selectors
        for (InputOptionField field : mainPanel.getInputOptionFields()) {
            field.getDestinationPageComponent().setVisible(true);
        }

        // Runs last because it writes into the components created above.
        restoreState(display.getWidget());

        return this;
    }

    /**
     * Delete the current widget and refresh the display panel.
     */
    public void deleteWidget(String parentPage, int position) {
        event.deleteWidget(parentPage, position);
    }

    /**
     * Create widget, add it to the current page and refresh the display panel.
     */
    private void createWidget(ArrayList<String> answersText, String[] selectedBranchedPages, String defaultPage, String question, String parentPage, int position) {
        
        // Branch list layout is the answer pages followed by the default page. For example,
        // answers [A, B] with default D give [A, B, D]. restoreState relies on the last entry
        // being the default.
        String[] finalBranches = Arrays.copyOf(selectedBranchedPages, selectedBranchedPages.length+1); 
        finalBranches[selectedBranchedPages.length] = defaultPage;
        TextBranch tb = new TextBranch(question, answersText, Arrays.asList(finalBranches), position, parentPage);
        
        // remove branch pages from "next pages," as they should no longer be
        // neighbors
        Page pPage = event.getVignette().getPage(pageID);
        // Any next-page link whose title matches a branch target is dropped from the parent page.
        for (Page p : new ArrayList<Page>(pPage.getNextPages().values())) {
            for (String branchedPage : selectedBranchedPages) {
                if (branchedPage.equals(p.getTitle()))
                    pPage.removeNextPage(branchedPage);
            }
        }
   
        tb.setPlaceHolder(false);
        // An empty question marks the widget as a placeholder.
        if (tb.getQuestion().equals("")) {
            tb.setPlaceHolder(true);
        }
        tb.setQuestionPrompt(txtQuestionPrompt.getText());
        // Stored in lower case ("text" or "number"), and restoreState compares ignoring case.
        tb.setInputMode(((String)cbxInputMode.getSelectedItem()).toLowerCase());
        tb.setCase_sensitive(cbxCaseSensitive.getSelectedItem().toString());
        tb.setExportsTo(exportsTo.getText());
        event.createWidget(tb, parentPage, position, true);
    }

    /**
     * Cancel current widget and redraw the display screen.
     */
    public void cancelWidget(String parentPage, int position) {
        // Puts the original widget back before cancelling, replacing any version written by
        // mouseExited.
        event.createWidget(branch, parentPage, position, true);
        event.cancelWidget(parentPage, position);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        //pass in all the user answers to the logic so we can store them in the widget
        //list of user answers for this widget
        ArrayList<String> answersText = new ArrayList<String>();
        for (String answer : mainPanel.getAnswers()) {
            answersText.add(answer);
        }
        
        //list of branched page names
        String[] branchedPages = mainPanel.getSelectedNeighboringPages();
        String defaultPage = mainPanel.getDefaultPage();
        
        createWidget(answersText, branchedPages, defaultPage, mainPanel.getQuestion(), pageID, position);
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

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

    @Override
    public boolean saveWidget() {
        return false;
    }

    @Override
    public void cancelChanges() {
        
    }

    /**
     * This restores the state of the text branch form.
     */
    @Override
    public boolean restoreState(Widget widget) {
        if (widget == null)
            return false;
        
        TextBranch existingWidget = (TextBranch) widget;
        if (existingWidget.getInputOptions() == null) {
            return false; 
        }
       
        // update UI with vignette values
        mainPanel.getQuestionField().setUserQuestion(existingWidget.getQuestion());
        // Adds answer fields when the widget holds more answers than the panel currently shows.
        for (int i = 0; i < existingWidget.getInputOptions().size(); i++) {
            if (i >= mainPanel.getInputOptionFields().size()) 
                mainPanel.appendAnswer(mainPanel.getNeighboringPages());
            mainPanel.getInputOptionFields().get(i).setUserAnswer(existingWidget.getInputOptions().get(i));
        }
        
        // update branches
        // by convention, the answer branches are always the first few pages,
        // and the error branch is last in the list
        if (existingWidget.getBranchPages().size() > 0) {
            // Every entry but the last is an answer page, and the last is the default. For
            // example, [A, B, D] gives answers [A, B] and default D. A single entry gives no
            // answer pages.
            String[] answerPages = new String[existingWidget.getBranchPages().size() - 1];
            List<String> branchList = existingWidget.getBranchPages();
            answerPages = branchList.subList(0, branchList.size()-1).toArray(answerPages);
            
            String defaultPage = branchList.get(branchList.size()-1);
            mainPanel.setSelectedNeighboringPages(answerPages);
            mainPanel.setDefaultPage(defaultPage);
        }
        mainPanel.setAddRemoveAnswerButtonsEnabled();
        txtQuestionPrompt.setText(existingWidget.getQuestionPrompt());
        // Select the numerical input mode if the widget uses it
        
        String inputMode = existingWidget.getInputMode();
        // Only switches to "Number"; any other value leaves the default "Text".
        if (inputMode != null && inputMode.equalsIgnoreCase("number")) {
            cbxInputMode.setSelectedIndex(1);
        }
        String caseSensitive = existingWidget.getCase_sensitive();
        // A null or empty value leaves the combo box on its default "Yes".
        if (caseSensitive != null && !caseSensitive.equals("")) {
            cbxCaseSensitive.setSelectedItem(caseSensitive);
        }
        exportsTo.setText(existingWidget.getExportsTo());
        return true;
    }
    
    /**
     * This returns the corresponding key from the value.
     * @param map
     * @param value
     * @return the key from the map
     */
    public String getKeyFromValue(HashMap<String, String> map, String value){
        // Returns the first key found whose value equals value, or null if none does. HashMap
        // order is unspecified, so with duplicate values any matching key may be returned.
        for(String o: map.keySet()){
          if(map.get(o).equals(value)) {
            return o;
          }
        }
        return null;
      }
}
