/*
 * Models a multiple-choice question widget that can be plain, horizontal, multi-select or
 * branching, with optional answer images. Branching is tracked twice: the isBranched flag, set by
 * constructors and setBranchPages, picks the template, while isQuestionBranched recomputes it from
 * the page list. Answer images flow through fNFPMap, which maps a source file path to a file name.
 * loadWidget or setMapFromImagePaths fill the map, and createWidget copies each entry into the
 * Question resource directory and sets resource_url on the output JSON.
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
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@WidgetTemplate(values = { "question", "question-branch","horizontal-question" ,"question-checkbox" })
public class Question extends Widget implements  Serializable,
		ExportsTo, Branchable {
	/**
	 * The serial version uid.
	 */
	private static final long serialVersionUID = 3L;
	public static final String FINISHING_PAGE="-1";
	private static final String BRANCHING_TEMPLATE = "question-branch";
	@SerializedName("exports_to")
	@Expose
	private String exportsTo = "";

	@SerializedName("question_text")
	@Expose
	private String question;

	@SerializedName("question_answers")
	@Expose
	private List<String> answers;

	// Branch target page per answer; Gson reads it but never writes it, and it starts as an empty
	// list.
	@Expose(serialize = false)
	private List<String> answerPages = new ArrayList<String>();

	// Both randomize and isBranched carry the annotation; only isBranched is given an explicit
	// false.
	@Expose
	private boolean randomize, isBranched = false;

	@Expose
	private boolean isMultiSelect = false;
	
	@SerializedName("question_prompt")
	@Expose
	private String questionPrompt;
	
	@SerializedName("question_answers_images")
	@Expose
	private List<String> answerImages;
	
	// Keyed by source file path, valued by the bare file name the file is copied under; Gson does
	// not write it.
	@Expose(serialize = false)
	private HashMap<String,String> fNFPMap;	
	
	@Expose
	private boolean isHorizontalQue = false;
	
	@Expose
	private ArrayList<ArrayList<Integer>> combinations;
	
	
	public ArrayList<ArrayList<Integer>> getCombination() {
		return combinations;
	}

	public void setCombination(
			ArrayList<ArrayList<Integer>> combinations) {
		this.combinations = combinations;
	}

	public Question(String question, List<String> answers, int position, String id, boolean isBranch, boolean isMultiSelected, boolean isHorizontalQue) {
		// The id gets a "_question" suffix, e.g. id "3" at position 2 gives "P3_W2_question", and
		// exportsTo then defaults to that id. Answers are copied into a new list, and placeHolder
		// is cleared only when at least one answer is given.
		super(position, "P" + id + "_W" + position + "_question");
		this.question = question;
		this.answers = new ArrayList<String>(answers);
		this.isBranched = isBranch;
		this.isMultiSelect = isMultiSelected;
		this.isHorizontalQue = isHorizontalQue;
		this.initialized = true;
		this.exportsTo = this.id;
		if(!this.answers.isEmpty()) this.placeHolder = false;
	}

	public Question(String question, List<String> answers, List<String> pages, int position, String id, boolean isBranch, boolean isMultiSelected, boolean isHorizontalQue) {
		super(position, "P" + id + "_W" + position + "_question");
		this.question = question;
		this.answers = new ArrayList<String>(answers);
		this.answerPages = new ArrayList<String>(pages);
		this.isBranched = isBranch;
		this.isMultiSelect = isMultiSelected;
		this.isHorizontalQue = isHorizontalQue;
		this.initialized = true;
		this.exportsTo = this.id;
		if(!this.answers.isEmpty()) this.placeHolder = false;
	}

	// Shallow copy: answers, pages, images, combinations and fNFPMap are shared with q, not
	// duplicated.
	public Question(Question q) {
        super(q.position, q.id);
        this.question = q.question;
        this.answers = q.answers;
        this.answerPages = q.answerPages;
        this.isBranched = q.isBranched;
        this.exportsTo = q.exportsTo;
        this.initialized = q.initialized;
        this.placeHolder = q.placeHolder;
        this.randomize = q.randomize;
        this.isMultiSelect = q.isMultiSelect;
        this.questionPrompt = q.questionPrompt;
        this.answerImages = q.answerImages;
        this.isHorizontalQue = q.isHorizontalQue;
        this.combinations = q.combinations;
        this.fNFPMap = q.fNFPMap;
    }
	
	public boolean isHorizontalQue() {
		return isHorizontalQue;
	}

	public void setHorizontalQue(boolean isHorizontalQue) {
		this.isHorizontalQue = isHorizontalQue;
	}

	public List<String> getAnswerImages() {
		return answerImages;
	}

	public void setAnswerImages(List<String> answerImages) {
		this.answerImages = answerImages;
	}

	public Question(int position) {
		super(position);
		this.answers = new ArrayList<String>();
		// A blank question starts with two empty answers.
		addEmptyAnswers();
	}

	public String getExportsTo() {
		return this.exportsTo;
	}
	
	public void setExportsTo(String exportsTo) {
		this.exportsTo = exportsTo;
	}
	
	public List<String> getAnswers() {
		return this.answers;
	}
	
	public HashMap<String, String> getfNFPMap() {
		return fNFPMap;
	}

	public void setfNFPMap(HashMap<String, String> fNFPMap) {
		this.fNFPMap = fNFPMap;
	}

	public void setAnswers(List<String> answers) {
		this.answers = new ArrayList<String>(answers);
	}

	public List<String> getBranchPages(){
		// Never returns null: a null page list reads as a fresh empty list, which is not stored
		// back.
		if (this.answerPages == null){
			return new ArrayList<String>();
		}
		return this.answerPages;
	}
	
	public void setBranchPages(List<String> pages){
		if (pages == null){
			this.answerPages = new ArrayList<String>();
		}
		else{
			this.answerPages = new ArrayList<String>(pages);
		}
		// Two or more pages turn branching on; fewer leave isBranched as it was, so this method
		// never turns it off. E.g. ["2","5"] sets it, ["2"] does not.
		if( this.answerPages.size()>1 ){
			this.isBranched=true;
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
		// Checks run in order, so multi-select wins over branching and branching over horizontal;
		// a question that is both multi-select and branched gets "question-checkbox".
		if(this.isMultiSelect) return "question-checkbox";
		else if( this.isBranched ) return BRANCHING_TEMPLATE;
		else if(this.isHorizontalQue) return "horizontal-question";                 
		else return "question";
	}
	
	protected void setMapFromImagePaths() {
		HashMap<String, String> pathMap = new HashMap<String, String>();
		// answerImages must be non-null here, since it is iterated directly.
		for(String image : answerImages) {
			// Splits on either slash or backslash and keeps the last piece as the file name, e.g.
			// "img\\a.png" gives the value "a.png" under the key <Question dir>/img\\a.png.
			String[] path_type =  image.split("[\\\\/]");
			pathMap.put(FileSystemStructure.FileType.Question.getDirectory()+File.separator+image, path_type[path_type.length-1]);
		}
		setfNFPMap(pathMap);
	}

	private void addEmptyAnswers() {
		this.answers.add("");
		this.answers.add("");
	}

	public boolean isQuestionBranched(){
        // True only for a non-null list with at least two entries and no null entry; a single page
        // counts as not branched.
        if( this.answerPages!=null && !this.answerPages.isEmpty() && !this.answerPages.contains(null) && this.answerPages.size()!=1 ){
            return true;
        }
        return false;
    }

	public boolean isBranched() {
		return this.isBranched;
	}

	public boolean isRandomize() {
		return this.randomize;
	}

	public void setRandomize(boolean randomize) {
		this.randomize = randomize;
	}
	
	public boolean isMultiSelect() {
		return this.isMultiSelect;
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
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { new DataFlavor(Widget.class, "Widget") };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return new DataFlavor(Widget.class, "Widget").equals(flavor);
	}

	@Override
	public void loadWidget(JsonObject wid, FileSystemStructure.FileType vft, String map_save_dir){
		if (this.getAnswers() != null ) {
			this.setInitialized(true);
		}
		if(wid.has("resource_url"))
		{	
			String url = wid.get("resource_url").getAsString();
			File f = new File(map_save_dir + File.separator + vft.getDirectory() + File.separator + url);
			
			// The resource directory is used only when it exists, is a directory and passes
			// isInside against the save directory; otherwise fNFPMap keeps its earlier value.
			if(f.isDirectory() && f.exists() && isInside(new File(map_save_dir), f))
			{
				// Map the absolute path of each answer image found in the resource directory to its file name
				HashMap<String,String> fNFPMap = new  HashMap<String,String>();
				
				File[] fs = f.listFiles();
				
				for(File fin : fs)
				{
					// Only files whose names appear in answerImages are mapped, so any other files
					// in the directory are ignored.
					if(this.answerImages != null && this.answerImages.contains(fin.getName()))
						fNFPMap.put(fin.getAbsolutePath(), fin.getName());
				}
				setfNFPMap(fNFPMap);			
			}
		}
		else
		{
			// Without resource_url the map is reset to empty, so createWidget then copies no
			// images.
			setfNFPMap(new HashMap<String,String>());
		}
	}

	@Override
	public JsonObject createWidget(JsonElement wid_data, FileSystemStructure wid_creator) throws IOException,
			VignetteExistsException, UninitializedWidgetException {

		// getAsJsonObject returns the same object, so the property added below changes the
		// caller's JSON as well as the returned value.
		JsonObject wid = wid_data.getAsJsonObject();
		
		if(answerImages!=null)
		{
			for ( int i =0; i <answerImages.size(); i++)
			{
				System.out.println(answerImages.get(i));
			}
		}
	
		HashMap<String, String> fNFPMap = getfNFPMap();
		
		if(fNFPMap!=null && !fNFPMap.isEmpty())
		{
			for(Map.Entry<String, String> entry : fNFPMap.entrySet())
			{
				// Entries with an empty path or an empty name are skipped rather than copied.
				if(entry.getKey().equals("") || entry.getValue().equals(""))
					continue;
				else
				{
					wid_creator.copyFile(FileSystemStructure.FileType.Question.getDirectory()+File.separator, entry.getValue(), new File(entry.getKey()), true);
				}
				
			}
			// Set whenever the map is non-empty, even if every entry was skipped above.
			wid.addProperty("resource_url", "resources/Question");
		}
		
		return wid;
	}
}
