import javax.swing.JFrame;

/**
 * An open right-click menu: its window and the panel that draws its items.
 */
public class RightClickFrame {
    public JFrame frame;
    public RightClickBoard board;

    public RightClickFrame(JFrame frame, RightClickBoard board) {
        this.frame = frame;
        this.board = board;
    }
}
