/*
 * Model for answer widgets in three template variants: plain, checkbox and image. It holds a list
 * of answer strings, the name of the widget it imports from, optional sources and a resource URL.
 * Loading only marks the widget initialized, and createWidget returns null. Whether it is an image
 * answer is worked out from templateName.
 */
package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.FileSystemStructure.FileType;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;
import bravabex.models.widgets.helpers.ImportsFrom;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@WidgetTemplate(values = { "answer", "answer-checkbox", "answer-image" })
public class Answer extends Widget implements ImportsFrom {

	@SerializedName("imports_from")
	@Expose
	private String importsFrom;

	@Expose
	private List<String> answers;

	// Read from JSON but not written; it picks the variant and defaults to "answer".
	@Expose(serialize = false)
	private String templateName = "answer";

	@Expose
	private List<String> sources;

	// Has no @Expose, so Gson skips it.
	private boolean isImage;

	@Expose
	private String resource_url;

	public Answer(int position) {
		super(position);
		// Starts with an empty import source and an empty answer list, so addAnswer works at once.
		setImportsFrom("");
		setAnswers(new ArrayList<String>());
		initialized = true;
		isImage = false;
	}
	
	public Answer(Answer a) {
		super(a.position, a.id);
		this.placeHolder = a.getPlaceHolder();
		// Copies answers into a new list, so edits to one widget's list do not reach the other;
		// the source's answers must be non-null.
		this.answers = new ArrayList<String>(a.answers.size());
		for(String answer:a.answers)
		{
			this.answers.add(answer);
		}
		// sources stays null when the source widget has none.
		if( a.sources != null ){
			this.sources = new ArrayList<String>(a.sources.size());
			for(String answer:a.sources)
			{
				this.sources.add(answer);
			}
		}
		this.initialized =a.initialized;
		this.importsFrom = a.importsFrom;
		this.placeHolder = a.placeHolder;
		this.templateName = a.templateName;
		if(!this.templateName.equals("answer-image"))
		{
			this.isImage = false;
		}
		else
		{
			this.isImage = true;
		}
		this.resource_url = a.resource_url;
	}

	public boolean isImage() {
		// True only when templateName is "answer-image"; the isImage field is not read here.
		return templateName.equals("answer-image");
	}

	public void setImage(boolean isImage) {
		this.isImage = isImage;
	}

	public Answer(List<String> answers, String importsFrom, int position) {
		super(position);
		setImportsFrom(importsFrom);
		setAnswers(answers);
		initialized = true;
		// placeHolder is cleared only for a non-empty list, and answers must be non-null for this
		// check.
		if (!this.answers.isEmpty()) {
			placeHolder = false;
		}
	}

	public void addAnswer(String answer) {
		// Appends to the list held by reference, so a list passed to the constructor or setAnswers
		// grows too.
		answers.add(answer);
	}

	public List<String> getAnswers() {
		return answers;
	}

	public void setAnswers(List<String> answers) {
		this.answers = answers;
	}

	@Override
	public String getImportsFrom() {
		return importsFrom;
	}

	@Override
	public void setImportsFrom(String importsFrom) {
		this.importsFrom = importsFrom;
	}

	public List<String> getSources() {
		return sources;
	}

	public void setSources(List<String> sources) {
		this.sources = sources;
	}

	public String getResource_url() {
		return resource_url;
	}

	public void setResource_url(String resource_url) {
		this.resource_url = resource_url;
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
	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	@Override
	public void loadWidget(JsonObject data, FileType vft, String root) {
		// Reads nothing from data; it only marks the widget initialized.
		this.setInitialized(true);
	}

	@Override
	public JsonObject createWidget(JsonElement data, FileSystemStructure structure) throws IOException,
			VignetteExistsException, UninitializedWidgetException {
		return null;
	}

}
