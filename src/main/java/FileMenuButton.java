import java.awt.Image;

/**
 * One toolbar button: its icon, its label and whether a separator line follows it.
 */
public class FileMenuButton {
    public Image icon;
    public String label;
    public boolean dividerAfter;

    public FileMenuButton(Image icon, String label, boolean dividerAfter) {
        this.icon = icon;
        this.label = label;
        this.dividerAfter = dividerAfter;
    }
}
