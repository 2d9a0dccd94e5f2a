/*
 * Analysis widget that tracks displacement. Its createWidget copies each source file into the
 * analysis resource folder named by the widget id, then records that folder's relative URL in the
 * page JSON and returns it.
 */
package bravabex.models.widgets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import bravabex.exceptions.UninitializedWidgetException;
import bravabex.filesystem.FileSystemStructure;
import bravabex.filesystem.VignetteExistsException;
import bravabex.filesystem.WidgetTemplate;

import java.io.File;
import java.io.IOException;

@WidgetTemplate(values = "x-y-analysis")
public class DisplacementAnalysis extends Analysis {
    private static final long serialVersionUID = 1L;

    public DisplacementAnalysis(int position, String id) {
        // Ids take the form P<id>_W<position>_Analysis, for example "P3_W2_Analysis".
        super(position, "P" + id + "_W" + position + "_Analysis");

        this.tracks = "displacement";
    }
    
    public DisplacementAnalysis(int position) {
        super(position);
        
        this.tracks = "displacement";
    }

    public DisplacementAnalysis(DisplacementAnalysis a) {
        // The parent copy runs first; instructions and hint are then assigned here from the
        // source.
        super(a);
        this.instructions = a.instructions;
        this.hint = a.hint;
    }
    
    // Resources are copied to resources/Analysis/<id>, one file per frame

    @Override
    public JsonObject createWidget(JsonElement data, FileSystemStructure structure)
            throws IOException, VignetteExistsException, UninitializedWidgetException {
        int index = 0;
        // The i-th source path is saved under the i-th entry of getFrames, so frames must hold at
        // least as many entries as there are files.
        for (String path : this.getFiles()) {
            structure.copyFile(
                FileSystemStructure.FileType.AnalysisRes.getDirectory() + File.separator + this.getId(),
                this.getFrames().get(index),
                new File(path),
                true
            );
            index++;
        }
        
        // data must be a JSON object; it is changed in place and returned, not copied.
        JsonObject obj = data.getAsJsonObject();
        obj.addProperty("resource_url", "resources/Analysis/" + this.getId());
        
        return obj;
    }
}
