import java.io.File;

/**
 * One entry of the current folder, as listed by getFiles and drawn in the grid.
 */
public class DisplayedFile {
    public String name;
    public boolean isDirectory;
    public File file;

    public DisplayedFile(String name, boolean isDirectory, File file) {
        this.name = name;
        this.isDirectory = isDirectory;
        this.file = file;
    }
}
