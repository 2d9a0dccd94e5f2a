/*
 * Holds one question-style field for Gson to read and write and for Java serialization: name,
 * prompt, type, flags, answer values, images and target pages. The getters for values, answer
 * images and branch pages never return null, because each returns a fresh empty list when its
 * field is unset, while the other getters return exactly what is stored. setBranchPages copies the
 * list it is given and turns isBranched on when more than one page is passed.
 */
package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EnhancedField implements Serializable{

	/**
	 * Changing this value makes instances that were Java-serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;

	@Expose
	private String name;

	/**
	 * This starts at 0 rather than null, while the Boolean flags below start as null because
	 * neither constructor assigns them.
	 */
	@Expose
	private Integer position = 0;

	@Expose
	private String question; // question prompt

	@Expose
	private String type;

	@Expose
	private Boolean isBranched;

	@Expose
	private Boolean isMultiselect;

	@Expose
	private Boolean isRandomized;

	@Expose
	private Boolean isHorizontal;

	@Expose
	private ArrayList<?> values;

	@Expose
	private String label;

	/**
	 * Gson reads this from JSON but leaves it out when writing, because serialize is false.
	 */
	@Expose(serialize = false)
	private List<String> imagePaths;


	@Expose
	private AnswerOptions answer_options;

	@Expose
	private ArrayList<String> correct_answers;

	@Expose
	private ArrayList<ArrayList<Integer>> combinations;
	
	/**
	 * Read from and written to the JSON key question_answers_images.
	 */
	@SerializedName("question_answers_images")
	@Expose
	private List<String> answerImages;
	
	@Expose(serialize = false)
	private List<String> answerPages = new ArrayList<String>();

	public EnhancedField(){
		name = "";
		type = "";
		label = "";
	}
	/**
	 * This constructor leaves name and type null, unlike the no-argument constructor, which sets
	 * them to empty strings.
	 */
	public EnhancedField(String label, ArrayList<?> values){

		this.label = label;
		this.values = values;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setValues(ArrayList<?> values) {
		this.values = values;
	}


	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCorrectAnswers(ArrayList<String> correctAnswers) {
        this.correct_answers = correctAnswers;
    }

	public ArrayList<String> getCorrectAnswers() {
        return correct_answers;
    }

	/**
	 * The empty list returned for an unset field is not stored, so anything added to it is lost.
	 */
	public ArrayList<?> getValues() {
		if(values == null) {
			return new ArrayList<>();
		}else {
			return values;
		}
	}

	public List<String> getAnswerImages() {
		if(this.answerImages == null) {
			return new ArrayList<String>();
		}
		return answerImages;
	}

	public void setAnswerImages(List<String> answerImages) {
		this.answerImages = answerImages;
	}
	
	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}
	
	public List<String> getImagePaths() {
		return imagePaths;
	}

	public String getLabel(){
		return label;
	}

	public void setLabel(String label){
		this.label = label;
	}

	public  AnswerOptions getAnswerOptions() {
		return this.answer_options;
	}

	public  void setAnswerOptions(AnswerOptions options) {
		this.answer_options = options;
	}


    public Boolean getIsBranched() {
        return isBranched;
    }

    public void setIsBranched(Boolean isBranched) {
        this.isBranched = isBranched;
    }

    public Boolean getIsRandomized() {
        return isRandomized;
    }

    public void setIsRandomized(Boolean isRandomized) {
        this.isRandomized = isRandomized;
    }

    public Boolean getIsHorizontal() {
        return isHorizontal;
    }

    public void setIsHorizontal(Boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public Boolean getIsMultiselect() {
        return isMultiselect;
    }

    public void setIsMultiselect(Boolean isMultiselect) {
        this.isMultiselect = isMultiselect;
    }

    public void setCombinations(ArrayList<ArrayList<Integer>> combinations) {
		this.combinations = combinations;
	}

	public ArrayList<ArrayList<Integer>> getCombinations() {
		return this.combinations;
	}

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

	/**
	 * This exposes answerPages under the name branch pages, and when the field is set it returns
	 * the stored list itself rather than a copy.
	 */
	public List<String> getBranchPages() {
		if (answerPages == null) {
			return new ArrayList<>();
		} else {
			return answerPages;
		}
	}

	/**
	 * Copying means later edits to the caller's list do not reach this field. Passing [p1, p2]
	 * sets isBranched to true, but passing one page or none leaves isBranched as it was rather
	 * than clearing it.
	 */
	public void setBranchPages(List<String> answerPages) {
		if (answerPages == null) {
			this.answerPages = new ArrayList<>();
		} else {
			this.answerPages = new ArrayList<>(answerPages);
		}
		// more than one target page means the field branches
		if (this.answerPages.size() > 1) {
			this.isBranched = true;
		}
	}

}
