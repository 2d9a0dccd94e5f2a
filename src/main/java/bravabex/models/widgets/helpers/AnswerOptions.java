package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers of an enhanced text input field, with the images shown for a correct and an
 * incorrect answer (paths inside the vignette, "" when none).
 */
public class AnswerOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose private List<Answer> answers = new ArrayList<Answer>();
	@Expose private String correctImage = "";
	@Expose private String incorrectImage = "";

	/**
	 * The chosen images' source files. Read from JSON but never written back out.
	 */
	@Expose(serialize = false)
	private List<String> imagePaths = new ArrayList<String>();

	public List<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<Answer> answers) {
		this.answers = answers;
	}

	public String getCorrectImage() {
		return correctImage;
	}

	public void setCorrectImage(String correctImage) {
		this.correctImage = correctImage;
	}

	public String getIncorrectImage() {
		return incorrectImage;
	}

	public void setIncorrectImage(String incorrectImage) {
		this.incorrectImage = incorrectImage;
	}

	public List<String> getImagePaths() {
		return imagePaths;
	}

	public void addImagePath(String absolutePath) {
		imagePaths.add(absolutePath);
	}
}
