/*
 * Models a question widget whose typed answer chooses among branch pages. The constructors build
 * it from question text, input options and optional answer pages, mark it initialized, and leave
 * it a placeholder until it has at least one input option. Gson reads and writes the exposed
 * fields, but answer pages are read and never written. loadWidget only marks the widget
 * initialized when options are already present, and the widget serves as its own drag-and-drop
 * payload under the Widget data flavor.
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

@WidgetTemplate(values = "text-branch")
public class TextBranch extends Widget implements Serializable, ExportsTo, Branchable{

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("exports_to")
	@Expose
	private String exportsTo;
	
	@Expose
	private List<String> input_options;
	
	@SerializedName("question_text")
	@Expose
	private String question;
	
	@SerializedName("question_prompt")
	@Expose
	private String questionPrompt;

	@Expose
	private String input_mode;
	
	@Expose
	private String case_sensitive;

	/**
	 * Read from JSON but left out when serializing; getBranchPages guards against this being null.
	 */
	@Expose(serialize = false)
	private List<String> answerPages = new ArrayList<String>();
		
	public TextBranch(String question, List<String> input_options, int position, String projectName) {
		// The id joins project name and position, so project "Demo" at position 3 gives
		// "PDemo_W3_question".
		super(position, "P" + projectName + "_" + "W" + position + "_question");
		this.question = question;
		// Copies the options so later changes to the caller's list do not reach this widget; a
		// null list throws NullPointerException here.
		this.setInputOptions(new ArrayList<String>(input_options));
		setInitialized(true);
		this.exportsTo = exportsTo;

		// An empty option list leaves the placeholder flag true, as the Widget constructor set it.
		if (!getInputOptions().isEmpty()) {
			setPlaceHolder(false);
		}
	}
	
	public TextBranch(String question, List<String> input_options, List<String> answerPages, int position, String projectName) {
		super(position, "P" + projectName + "_" + "W" + position + "_question");
		this.question = question;
		this.setInputOptions(new ArrayList<String>(input_options));
		this.answerPages = new ArrayList<String>(answerPages);
		setInitialized(true);
		this.exportsTo = exportsTo;

		if (!getInputOptions().isEmpty()) {
			setPlaceHolder(false);
		}
	}
	
	public TextBranch(TextBranch tb) {
		super(tb.position, tb.getId());
		question = tb.question;
		// The copy shares the option and page lists with the source widget rather than copying
		// them, so edits to one list show in both.
		setInputOptions(tb.getInputOptions());
		answerPages = tb.answerPages;
		exportsTo = tb.exportsTo;
		this.initialized = tb.initialized;
		this.placeHolder = tb.placeHolder;
		this.questionPrompt = tb.questionPrompt;
		this.input_mode = tb.input_mode;
		this.case_sensitive = tb.case_sensitive;
	}
	
	/**
	 * Leaves the question, options and every other field of this class null, and the widget an
	 * uninitialized placeholder.
	 */
	public TextBranch(int position) {
		super(position);
	}

	@Override
	public String getExportsTo() {
		return exportsTo;
	}

	@Override
	public void setExportsTo(String exportsTo) {
		this.exportsTo = exportsTo;
	}
	
	public String getCase_sensitive() {
		return case_sensitive;
	}

	public void setCase_sensitive(String case_sensitive) {
		this.case_sensitive = case_sensitive;
	}

	public List<String> getBranchPages() {
		// A null field yields a new empty list that is not stored, so additions to that result are
		// lost.
		if (answerPages == null)
			return new ArrayList<String>();
		return answerPages;
	}
	
	public void setBranchPages(List<String> answerPages) {
		// Stores a copy and turns null into an empty list, so the field always holds a list after
		// this call.
		if (answerPages == null) {
			this.answerPages = new ArrayList<String>();
		} else {
			this.answerPages = new ArrayList<String>(answerPages);
		}
	}
	
	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	@Override
	public String getTemplateName() {
		return "text-branch";
	}

	public String getQuestionPrompt() {
		return questionPrompt;
	}

	public void setQuestionPrompt(String questionPrompt) {
		this.questionPrompt = questionPrompt;
	}

	public List<String> getInputOptions() {
		return input_options;
	}

	public void setInputOptions(List<String> input_options) {
		this.input_options = input_options;
	}

	public String getInputMode() {
		return input_mode;
	}

	public void setInputMode(String input_mode) {
		this.input_mode = input_mode;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Offers a single flavor for the Widget class, and getTransferData hands back this very
		// object rather than a copy.
		return new DataFlavor[]{new DataFlavor(Widget.class, "Widget")};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return new DataFlavor(Widget.class, "Widget").equals(flavor);
	}

	@Override
	public void loadWidget(JsonObject data, FileSystemStructure.FileType fileType, String root) {
		
		// Only the options already on this object decide initialization; the JSON data, file type
		// and root are not read.
		if(this.getInputOptions() != null){
			setInitialized(true);
		}
		
	}

	@Override
	public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
			throws IOException, VignetteExistsException, UninitializedWidgetException {

		return null;
	}


}
