/*
 * Dropdown question that can branch: it holds the question text, a prompt, an answer list and a
 * list of branch pages. The answers are written to the JSON, but the branch pages are not, and
 * isQuestionBranched decides from them whether the question leads to different pages. Except for
 * the copy constructor, constructors and setters copy incoming lists, and the export link defaults
 * to the widget's own id. loadWidget flags the widget initialized when answers exist, and
 * createWidget writes nothing and returns null.
 */
package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.ExportsTo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@WidgetTemplate(values = "dropdown-branch")
public class DropDownBranch extends Widget implements Serializable, ExportsTo, Branchable {
    public static final String FINISHING_PAGE = "-1";

    private static final long serialVersionUID = 3L;

    @SerializedName("exports_to")
    @Expose
    private String exportsTo;
    @Expose
    private ArrayList<ArrayList<Integer>> combinations;

    @SerializedName("question_answers")
    @Expose
    private List<String> answers;
    @SerializedName("question_text")
    @Expose
    private String question;
    @SerializedName("question_prompt")
    @Expose
    private String questionPrompt;

    @Expose(serialize = false)
    private List<String> answerPages = new ArrayList<String>();

    public DropDownBranch(String question, List<String> answers, int position, String id) {
        // Ids take the form P<id>_W<position>_question, and exportsTo is set to that same id. A
        // non-empty answer list clears the placeholder flag; an empty list leaves the flag as the
        // parent set it.
        super(position, "P" + id + "_" + "W" + position + "_question");
        this.question = question;
        this.answers = new ArrayList<String>(answers);
        this.initialized = true;
        this.exportsTo = this.id;

        if(!this.answers.isEmpty())
            this.placeHolder = false;
    }

    /**
     * Same as the constructor above, but also copies the given branch pages into a new list.
     */
    public DropDownBranch(String question, List<String> answers, List<String> answerPages, int position, String id) {
        super(position, "P" + id + "_" + "W" + position + "_question");
        this.question = question;
        this.answers = new ArrayList<String>(answers);
        this.answerPages = new ArrayList<String>(answerPages);
        this.initialized = true;
        this.exportsTo = this.id;

        if(!this.answers.isEmpty())
            this.placeHolder = false;
    }

    /**
     * Shares answers and answerPages by reference with the source, unlike the other constructors.
     * combinations is not carried over.
     */
    public DropDownBranch(DropDownBranch q) {
        super(q.position, q.id);
        this.question = q.question;
        this.answers = q.answers;
        this.answerPages = q.answerPages;
        this.exportsTo = q.exportsTo;
        this.initialized = q.initialized;
        this.placeHolder = q.placeHolder;
        this.questionPrompt = q.questionPrompt;
    }

    /**
     * Seeds two empty answers so a new dropdown starts with two blank choices. initialized is left
     * as the parent set it.
     */
    public DropDownBranch(int position) {
        super(position);
        this.answers = new ArrayList<String>();
        addEmptyAnswers();
    }

    @Override
    public String getExportsTo() {
        return this.exportsTo;
    }

    @Override
    public void setExportsTo(String exportsTo) {
        this.exportsTo = exportsTo;
    }

    public List<String> getAnswers() {
        return this.answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = new ArrayList<String>(answers);
    }

    @Override
    public List<String> getBranchPages() {
        // A null list yields a fresh empty list that is not stored, so adding to it changes
        // nothing. Otherwise the live list is returned.
        if(this.answerPages == null) {
            return new ArrayList<String>();
        } else {
            return this.answerPages;
        }
    }

    @Override
    public void setBranchPages(List<String> answerPages) {
        // Null becomes an empty list, and any other list is copied, so later changes to the
        // caller's list do not reach this widget.
        if(answerPages == null) {
            this.answerPages = new ArrayList<String>();
        } else {
            this.answerPages = new ArrayList<String>(answerPages);
        }
    }

    public String getQuestion() {
        return this.question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
    
    @Override
    public String getTemplateName() {
      return "dropdown-branch";
    }

    private void addEmptyAnswers() {
        this.answers.add("");
        this.answers.add("");
    }

    public boolean isQuestionBranched() {
        // The question is branched only with two or more pages and no null among them: ["2", "-1"]
        // is branched, while ["2"] and ["2", null] are not.
        if(this.answerPages == null || this.answerPages.isEmpty() || this.answerPages.contains(null) || this.answerPages.size() == 1)
            return false;

        return true;
    }

    public ArrayList<ArrayList<Integer>> getCombination() {
        return this.combinations;
    }

    public void setCombination(ArrayList<ArrayList<Integer>> comb) {
        this.combinations = comb;
    }

    public String getQuestionPrompt() {
        return questionPrompt;
    }

    public void setQuestionPrompt(String questionPrompt) {
        this.questionPrompt = questionPrompt;
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // Ignores the requested flavor and returns this widget itself.
        return this;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {new DataFlavor(Widget.class, "Widget") };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return new DataFlavor(Widget.class, "Widget").equals(flavor);
    }
    
    @Override
    public void loadWidget(JsonObject data, FileSystemStructure.FileType vft, String root) {
        // Marks the widget initialized whenever answers is non-null, even if the list is empty.
        if (this.getAnswers() != null) {
            setInitialized(true);
        }
    }
    
    @Override
    public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
            throws IOException, VignetteExistsException, UninitializedWidgetException {
        // Returns null, and no file is written for this widget.
        return null;
    }
}
