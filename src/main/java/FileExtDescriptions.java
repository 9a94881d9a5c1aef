import java.util.HashMap;

/**
 * Descriptions of file types by lowercase extension, shown in the Properties window.
 */
public class FileExtDescriptions {
    private HashMap<String, String> descs = new HashMap<>();

    // Returns itself so that initExtDescs can chain the calls.
    public FileExtDescriptions setDesc(String ext, String desc) {
        descs.put(ext, desc);
        return this;
    }

    public String getDesc(String ext) {
        return descs.getOrDefault(ext, "File");
    }
}
