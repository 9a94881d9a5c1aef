/**
 * A tree row as it was last painted, with its on-screen y, for the click hit test.
 */
public class RenderedFolder {
    public LeftMenuFolder lmf;
    public int y;

    public RenderedFolder(LeftMenuFolder lmf, int y) {
        this.lmf = lmf;
        this.y = y;
    }
}
