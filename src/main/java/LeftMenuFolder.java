/**
 * One row of the folder tree. The indent is a nesting level while the tree is built, and the
 * pixel offset once the row is drawn.
 */
public class LeftMenuFolder {
    public String name;
    public int indent;
    public String fullPath;
    public boolean expanded;

    public LeftMenuFolder(String name, int indent, String fullPath, boolean expanded) {
        this.name = name;
        this.indent = indent;
        this.fullPath = fullPath;
        this.expanded = expanded;
    }
}
