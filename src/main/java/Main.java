/*
 * Builds and initialises the Board and places it alone in a 1000 x 700 window titled Files, which
 * exits the program when closed. One mouse adapter passes presses, motion, drags and wheel turns
 * to the board and then repaints it; a release only ends a divider drag.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JFrame;

/**
 * Starts the file manager: one window holding the Board, which gets the window's mouse events.
 */
public class Main {

    public static void main(String[] args) {
        Board board = new Board();
        board.init();
        JFrame window = new JFrame("Files");
        window.setIconImage(board.programLogo);
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A press on the divider, where mouseMv shows the resize cursor, starts a drag.
                if (Math.abs(e.getX() - board.lmWidth) <= 5 && e.getY() >= 100) {
                    // Keeps the press x and the tree width at that moment. The tests press at 200
                    // with a 200 px tree, drag to 260 and get a width of 260, so the width follows
                    // the distance moved.
                    board.dragStart = new int[]{e.getX(), board.lmWidth};
                } else {
                    board.mouseClick(e.getX(), e.getY(), e.getButton(), e.getXOnScreen(), e.getYOnScreen());
                }
                board.repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Setting element 0 to -1 ends the drag: a later drag leaves lmWidth unchanged,
                // and the release is not passed to the board.
                board.dragStart[0] = -1;
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                board.mouseMv(e.getX(), e.getY());
                board.repaint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                board.mouseDg(e.getX(), e.getY());
                board.repaint();
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                board.scroll(e.getX(), e.getY(), e.getWheelRotation());
                board.repaint();
            }
        };
        // The adapter is added under all three listener types, because a MouseAdapter added only
        // as a mouse listener gets no motion or wheel events.
        board.addMouseListener(mouse);
        board.addMouseMotionListener(mouse);
        board.addMouseWheelListener(mouse);
        window.add(board);
        // The seven toolbar buttons take 675 px.
        window.setSize(1000, 700);
        // A null component centres the window on the screen.
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }
}
