package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One answer of an enhanced text field's answer options: the answer value, whether it is
 * correct, and the response shown for it.
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose private boolean correct;
	@Expose private String answer;
	@Expose private String answerText;

	public Answer() {
		this(false, "", "");
	}

	public Answer(boolean correct, String answer, String answerText) {
		this.correct = correct;
		this.answer = answer;
		this.answerText = answerText;
	}

	public boolean getCorrect() {
		return correct;
	}

	public String getAnswer() {
		return answer;
	}

	public String getAnswerText() {
		return answerText;
	}
}
