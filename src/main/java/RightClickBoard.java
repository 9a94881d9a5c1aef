import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The panel inside a right-click menu window. Board fills in the file, itself and the items;
 * each item is a 30 px row, as rightClickMenu sizes the panel.
 */
public class RightClickBoard extends JPanel {

    public int hoverItem = -1;
    public File file;
    public Board superParent;
    public RightClickMenuItem[] items = new RightClickMenuItem[0];
    private JFrame frame;

    public RightClickBoard(int x, int y, JFrame frame) {
        this.frame = frame;
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                hoverItem = e.getY() / 30;
                repaint();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                int item = e.getY() / 30;
                if (item >= 0 && item < items.length) {
                    clickItem(items[item].name);
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private void clickItem(String name) {
        frame.dispose();
        try {
            switch (name) {
                case "Open":
                    Desktop.getDesktop().open(file);
                    break;
                case "Edit":
                    // The JDK has no edit action on Linux, so the file is opened there instead.
                    if (Desktop.getDesktop().isSupported(Desktop.Action.EDIT)) {
                        Desktop.getDesktop().edit(file);
                    } else {
                        Desktop.getDesktop().open(file);
                    }
                    break;
                case "Properties":
                    superParent.openProperties(file);
                    break;
                case "O\u200bpen": // the folder menu's Open shows the folder in the board
                    superParent.windowPath = file.getAbsolutePath();
                    superParent.selFile = -1;
                    superParent.windowYOffset = 0;
                    superParent.repaint();
                    break;
            }
        } catch (IOException ignore) { }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setFont(new Font("SansSerif", Font.PLAIN, 16));
        for (int i = 0; i < items.length; i++) {
            g.setColor(i == hoverItem ? new Color(180, 180, 180) : Color.white);
            g.fillRect(0, i * 30, getWidth(), 30);
            g.setColor(Color.black);
            g.drawString(items[i].name, 10, i * 30 + 20);
        }
    }
}
