/**
 * One entry of a right-click menu. The name is also what RightClickBoard runs on a click.
 */
public class RightClickMenuItem {
    public String name;
    public RightClickMenuItem menu;
    public boolean inten;
    public boolean separator;

    public RightClickMenuItem(String name, RightClickMenuItem menu, boolean inten, boolean separator) {
        this.name = name;
        this.menu = menu;
        this.inten = inten;
        this.separator = separator;
    }
}
