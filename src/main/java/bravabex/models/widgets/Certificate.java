package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravabex.exceptions.ErrorHandler;
import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Scanner;

@WidgetTemplate(values = "certificate")
public class Certificate extends Widget implements Serializable {
    @SerializedName("imports_from")
    @Expose
    private String importsFrom;
    @SerializedName("prevent_back")
    @Expose
    private boolean preventBack;

    /**
     * serialize = false keeps this text out of the JSON output, so the HTML file written by
     * createWidget is its only stored copy. The backslash tokens stay in the string as literal
     * text.
     */
    @Expose(serialize = false)
    private String content = "<p align='center'>DEFAULT CERTIFICATE</p>\n" +
                             "<p align='center'>Time:\\hours : \\minutes : \\seconds</p>\n" +
                             "<p align='center'>Date: \\date</p>\n";

    /**
     * Passes position and id to the parent constructor and copies the remaining fields one by one.
     */
    public Certificate(Certificate c) {
        super(c.position, c.id);
        this.importsFrom = c.importsFrom;
        this.preventBack = c.preventBack;
        this.initialized = c.initialized;
        this.placeHolder = c.placeHolder;
        this.content = c.content;
    }

    /**
     * Builds the id as P<id>_W<position>, so id "3" at position 2 gives "P3_W2". The same id also
     * names the HTML file that loadWidget and createWidget use.
     */
    public Certificate(int position, String id) {
        super(position, "P" + id + "_" + "W" + position);
    }

    public Certificate(int position) {
        super(position);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImportsFrom() {
        return importsFrom;
    }

    public void setImportsFrom(String importsFrom) {
        this.importsFrom = importsFrom;
    }

    public void setPreventBack(boolean preventBack) {
        this.preventBack = preventBack;
    }

    @Override
    public String getTemplateName() {
        return "certificate";
    }

    public boolean getPreventBack() {
        return preventBack;
    }

    @Override
    public void loadWidget(JsonObject data, FileSystemStructure.FileType vft, String root) {
        String url = root + File.separator + vft.getDirectory() + File.separator + "resources" + File.separator + "Text" + File.separator + this.getId() + ".html";
        File file = new File(url);
        try {
            // The \Z delimiter makes next() return the whole file as one token; an empty file
            // reads as empty text.
            Scanner scanner = new Scanner(file).useDelimiter("\\Z");
            String content = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            this.setContent(content);
            setInitialized(true);
        } catch (FileNotFoundException e) {
            ErrorHandler.handleUserError(null, "File not found: " + e.getMessage());
        }
    }

    @Override
    public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
            throws IOException, VignetteExistsException, UninitializedWidgetException
    {
        // Returns null rather than a JSON object, so the certificate text reaches the output only
        // through this file.
        structure.putFile(FileSystemStructure.FileType.Text, this.getId() + ".html", this.getContent(), true);
        return null;
    }
}
