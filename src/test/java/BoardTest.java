/*
 * Tests the file manager's Board on temporary folders by painting it into an image and checking
 * pixels, fields and files on disk after calling its mouse methods, either directly or through the
 * window that Main builds. Helpers find open windows by title, answer dialogs by filling text
 * fields and clicking buttons, and read their labels. Dangling links show that a file reached the
 * desktop without starting a program. closeWindows disposes every frame after each test, so a
 * later test cannot find a dialog or menu left open by an earlier one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives Board as Main joins it, on folders made here. The grid is 6 columns by 3 rows in a
 * 1000 x 700 panel; cell (c, 0) is centred at (255 + 130 c, 180).
 */
public class BoardTest {

    /**
     * These are the colours of a folder icon and of a .txt icon at a cell's centre, used to tell
     * which kind of entry fills that cell.
     */
    private static final Color FOLDER = new Color(225, 180, 60);
    private static final Color TXT = new Color(100, 100, 160);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This holds the last painting, and pixel reads from it, so a test must paint again after any
     * change it wants to check.
     */
    private BufferedImage image;

    /**
     * Frame.getFrames also lists frames that were disposed, which is why frame and menu check
     * isVisible.
     */
    @After
    public void closeWindows() {
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    /**
     * The board gets the size of Main's window and is painted once before any click, because tree
     * clicks are tested against the rows of the last painting. windowPath is set after init, so
     * the test folder is shown instead of whatever init chose.
     */
    private Board board(File folder) {
        Board board = new Board();
        board.init();
        board.setSize(1000, 700);
        board.windowPath = folder.getPath();
        paint(board);
        return board;
    }

    private void paint(Board board) {
        // TYPE_INT_RGB has no alpha, so getRGB gives opaque colours that equal a plain new
        // Color(r, g, b).
        image = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
        board.paint(image.getGraphics());
    }

    private Color pixel(int x, int y) {
        return new Color(image.getRGB(x, y));
    }

    private File file(File dir, String name, String text) throws Exception {
        return Files.writeString(new File(dir, name).toPath(), text).toFile();
    }

    // A link to nothing: listed as a file, but the desktop refuses it, so no program starts.
    private File dangling(String name) throws Exception {
        // The target is a relative name that exists nowhere, so the link is listed in its folder
        // while File.exists on it is false.
        return Files.createSymbolicLink(new File(tmp.getRoot(), name).toPath(), new File("missing").toPath()).toFile();
    }

    private void click(Board board, int x, int y) {
        // The click always uses button 1 at screen point 0, 0; right clicks go through press
        // instead.
        board.mouseClick(x, y, 1, 0, 0);
    }

    // Clears the selection first, so this click can never count as a double click.
    private void select(Board board, int cell) {
        board.selFile = -1;
        // Cells in row 0 sit 130 px apart from x 255, so cell 1 is clicked at (385, 180).
        click(board, 255 + 130 * cell, 180);
    }

    /**
     * Returns the first visible frame with exactly this title, or null if there is none.
     */
    private JFrame frame(String title) {
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && title.equals(f.getTitle())) {
                return (JFrame) f;
            }
        }
        return null;
    }

    private RightClickBoard menu() {
        for (Frame f : Frame.getFrames()) {
            // A visible frame is taken to be a right-click menu when the first component of its
            // content pane is a RightClickBoard.
            Component c = f.isVisible() ? ((JFrame) f).getContentPane().getComponent(0) : null;
            if (c instanceof RightClickBoard) {
                return (RightClickBoard) c;
            }
        }
        return null;
    }

    /**
     * Collects every descendant depth-first, each parent before its children.
     */
    private List<Component> all(Container c) {
        List<Component> list = new ArrayList<>();
        for (Component child : c.getComponents()) {
            list.add(child);
            if (child instanceof Container) {
                list.addAll(all((Container) child));
            }
        }
        return list;
    }

    // Fills the dialog's text field, if it has one, and presses the named button.
    private void answer(String title, String text, String button) {
        JFrame dialog = frame(title);
        for (Component c : all(dialog.getContentPane())) {
            if (c instanceof JTextField && text != null) {
                ((JTextField) c).setText(text);
            }
            // The text is set when its field is reached in the walk, so it is in place for the
            // click only if the field comes before the button.
            if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(button)) {
                ((AbstractButton) c).doClick();
            }
        }
    }

    private String labels(JFrame window) {
        // Each label's text is followed by a newline, the same form as the expected Properties
        // string.
        String text = "";
        for (Component c : all(window.getContentPane())) {
            if (c instanceof JLabel) {
                text += ((JLabel) c).getText() + "\n";
            }
        }
        return text;
    }

    // Runs on the event thread, as a real event would, so the window's own repaints can't race it.
    private void press(Component c, int id, int x, int y, int button) throws Exception {
        try {
            // The event has click count 1, is no popup trigger, and uses x, y as its screen point
            // too.
            SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, x, y, 1, false, button)));
        } catch (InvocationTargetException e) {
            // The cause is rethrown, for example Desktop's IllegalArgumentException, so a test can
            // catch it directly.
            throw (Exception) e.getCause();
        }
    }

    // The paths of the tree's rows, top down, found by clicking each row's name as a user would.
    private List<String> treeRows(Board board) {
        String path = board.windowPath;
        List<String> rows = new ArrayList<>();
        // Tree rows start at y 115 and are 25 px apart. windowPath is nulled before each click, so
        // a click that leaves it null hit no row and the list ends there.
        for (int y = 115; ; y += 25) {
            board.windowPath = null;
            click(board, 190, y);
            if (board.windowPath == null) {
                break;
            }
            rows.add(board.windowPath);
        }
        // The shown folder is put back, since each row click replaced it.
        board.windowPath = path;
        return rows;
    }

    private Board start(File home) throws Exception {
        String old = System.getProperty("user.home");
        // user.home points at the test folder only while main runs, which is enough for the board
        // to start there, as the first test checks.
        System.setProperty("user.home", home.getPath());
        SwingUtilities.invokeAndWait(() -> Main.main(new String[0]));
        System.setProperty("user.home", old);
        // Main adds only the board, so it is the first component of the Files window.
        Board board = (Board) frame("Files").getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> paint(board));
        return board;
    }

    @Test
    public void startShowsTheHomeFolderWithFoldersFirst() throws Exception {
        file(tmp.getRoot(), "a.txt", "x");
        tmp.newFolder("z");
        // Folder z is drawn first even though a.txt comes earlier by name.
        start(tmp.getRoot());
        assertEquals(new Color(70, 130, 180), pixel(55, 35));  // the Copy button
        assertEquals(FOLDER, pixel(40, 120));                  // the tree's root row
        assertEquals(FOLDER, pixel(255, 180));
        assertEquals(TXT, pixel(385, 180));
    }

    @Test
    public void emptyFolderSaysSoAndSelectsNothing() {
        Board board = board(tmp.getRoot());
        // With nothing listed, cell 0 stays white and gray message text is drawn above the grid
        // row. A click on that empty cell then selects nothing.
        assertEquals(Color.white, pixel(255, 180));
        boolean message = false;
        for (int x = 210; x < 980; x++) {
            for (int y = 125; y < 175; y++) {
                message |= pixel(x, y).equals(Color.gray);
            }
        }
        assertTrue(message);
        click(board, 255, 180);
        assertEquals(-1, board.selFile);
    }

    @Test
    public void hoverHighlightsAndClickSelects() throws Exception {
        file(tmp.getRoot(), "a.txt", "x");
        Board board = board(tmp.getRoot());
        board.mouseMv(255, 180);
        paint(board);
        // The point (207, 230) lies in cell 0 below its icon. It shows grey 180 on hover and grey
        // 120 once the cell is selected.
        assertEquals(new Color(180, 180, 180), pixel(207, 230));
        click(board, 255, 180);
        paint(board);
        assertEquals(0, board.selFile);
        assertEquals(new Color(120, 120, 120), pixel(207, 230));
        // x 645 is cell 3, which is empty with one file, so this click clears the selection.
        click(board, 645, 180);
        assertEquals(-1, board.selFile);
    }

    @Test
    public void doubleClickOpensFolder() throws Exception {
        File sub = tmp.newFolder("sub");
        Board board = board(tmp.getRoot());
        // Clicks 1.4 s apart, the second in the next second with a larger millisecond value.
        while (System.currentTimeMillis() % 1000 > 200 || System.currentTimeMillis() / 1000 % 60 > 55) {
            Thread.sleep(5);
        }
        click(board, 255, 180);
        Thread.sleep(1400);
        click(board, 255, 180);
        // The two clicks 1.4 s apart are not a double click. The third click follows the second at
        // once and opens sub with no selection left.
        assertEquals(tmp.getRoot().getPath(), board.windowPath);
        click(board, 255, 180);
        assertEquals(sub.getAbsolutePath(), board.windowPath);
        assertEquals(-1, board.selFile);
    }

    @Test
    public void doubleClickHandsFileToDesktopOpen() throws Exception {
        // Desktop.open throws IllegalArgumentException naming the path of a file that does not
        // exist, so the throw shows the file was handed over.
        File f = dangling("a.txt");
        Board board = board(tmp.getRoot());
        click(board, 255, 180);
        try {
            click(board, 255, 180);
            fail("the file was not handed to Desktop.open");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains(f.getPath()));
        }
    }

    @Test
    public void upArrowGoesUpAFolderAndStopsAtRoot() throws Exception {
        Board board = board(tmp.newFolder("sub"));
        // The ▲ moves with the divider.
        board.dragStart = new int[]{200, 200};
        // Dragging 100 px right from a width of 200 makes the tree 300 wide, which moves the ▲ to
        // x 315.
        board.mouseDg(300, 300);
        click(board, 315, 110);
        assertEquals(tmp.getRoot().getPath(), board.windowPath);
        // This folder is one level below the root, so going up reaches "/"; a further click at the
        // root keeps "/".
        board.windowPath = "/" + tmp.getRoot().toPath().getName(0);
        click(board, 315, 110);
        assertEquals("/", board.windowPath);
        paint(board);
        click(board, 315, 110);
        assertEquals("/", board.windowPath);
    }

    @Test
    public void wheelAndArrowsScrollTheGridAndWheelScrollsTheTree() throws Exception {
        for (int i = 0; i < 30; i++) {
            tmp.newFolder("d" + i);
        }
        Board board = board(tmp.getRoot());
        // Thirty folders make 5 rows of 6 against 3 visible rows. A wheel turn of 1 sets the
        // offset to 1, a turn of 5 leaves it there, and the down arrow at (990, 690) stops at 2,
        // that is 5 rows minus 3.
        board.scroll(500, 400, 1);
        assertEquals(1, board.windowYOffset);
        board.scroll(500, 400, 5);
        assertEquals(1, board.windowYOffset);
        click(board, 990, 690);
        assertEquals(2, board.windowYOffset);
        click(board, 990, 690);
        assertEquals(2, board.windowYOffset);
        click(board, 990, 128);
        assertEquals(1, board.windowYOffset);

        // At x 100 the wheel scrolls the tree instead, so after a repaint the top row at y 115 is
        // no longer the root.
        click(board, 190, 115);
        assertEquals("/", board.windowPath);
        board.scroll(100, 400, 1);
        paint(board);
        click(board, 190, 115);
        assertNotEquals("/", board.windowPath);
    }

    @Test
    public void wheelUpInAFolderThatFitsKeepsTheFirstRow() throws Exception {
        file(tmp.getRoot(), "a.txt", "x");
        Board board = board(tmp.getRoot());
        // Turning the wheel up in a folder that fits keeps the offset at 0, so the first cell
        // stays where a click selects it.
        board.scroll(500, 400, -1);
        assertEquals(0, board.windowYOffset);
        select(board, 0);
        assertEquals(0, board.selFile);
    }

    @Test
    public void treeOpensDownToTheStartFolder() throws Exception {
        File sub = tmp.newFolder("sub");
        Board board = board(sub);
        // The start folder's ancestors are expanded, so the rows run from the root down to sub.
        List<String> rows = treeRows(board);
        assertEquals("/", rows.get(0));
        assertTrue(rows.contains(tmp.getRoot().getPath()));
        assertTrue(rows.contains(sub.getPath()));
    }

    @Test
    public void treeArrowTogglesAndNameOpens() throws Exception {
        File sub = tmp.newFolder("sub");
        Board board = board(sub);
        List<String> rows = treeRows(board);
        int row = rows.indexOf(tmp.getRoot().getPath());
        // Arrows move 15 px right per nesting level from x 12: root "/" has 0 name parts and its
        // arrow at 12, and a path with 2 parts has its arrow at 42.
        int arrowX = 12 + 15 * tmp.getRoot().toPath().getNameCount();
        click(board, arrowX, 115 + 25 * row);
        paint(board);
        // The first arrow click collapses the temp folder and hides sub; the second shows sub
        // again.
        assertFalse(treeRows(board).contains(sub.getPath()));
        click(board, arrowX, 115 + 25 * row);
        paint(board);
        assertTrue(treeRows(board).contains(sub.getPath()));
        click(board, 190, 115 + 25 * rows.indexOf(sub.getPath()));
        assertEquals(sub.getPath(), board.windowPath);
    }

    @Test
    public void dividerDragResizesTheTreeWithinBounds() throws Exception {
        // The board comes from start so that the presses reach Main's adapter, which decides
        // between a divider drag and a click.
        Board board = start(tmp.getRoot());
        press(board, MouseEvent.MOUSE_PRESSED, 200, 300, MouseEvent.BUTTON1);
        press(board, MouseEvent.MOUSE_DRAGGED, 260, 300, MouseEvent.NOBUTTON);
        assertEquals(260, board.lmWidth);
        press(board, MouseEvent.MOUSE_DRAGGED, 5000, 300, MouseEvent.NOBUTTON);
        // The drag clamps the width between 100 and the board width minus 300. After the release,
        // a drag changes nothing.
        assertEquals(board.getWidth() - 300, board.lmWidth);
        press(board, MouseEvent.MOUSE_DRAGGED, 0, 300, MouseEvent.NOBUTTON);
        assertEquals(100, board.lmWidth);
        press(board, MouseEvent.MOUSE_RELEASED, 0, 300, MouseEvent.BUTTON1);
        press(board, MouseEvent.MOUSE_DRAGGED, 400, 300, MouseEvent.NOBUTTON);
        assertEquals(100, board.lmWidth);
    }

    @Test
    public void copyThenPasteCopiesWithoutOverwriting() throws Exception {
        File from = tmp.newFolder("from");
        File to = tmp.newFolder("to");
        File f = file(from, "a.txt", "one");
        Board board = board(from);
        select(board, 0);
        // The toolbar buttons clicked here sit at y 50, 95 px apart: Copy 55, Paste 245, Rename
        // 340, Delete 435, New file 530, New folder 625.
        click(board, 55, 50);    // Copy
        board.windowPath = to.getPath();
        click(board, 245, 50);   // Paste
        assertEquals("one", Files.readString(new File(to, "a.txt").toPath()));
        file(from, "a.txt", "two");
        // A second Paste after the source changes leaves the copy already in the target folder
        // unchanged.
        click(board, 245, 50);
        assertEquals("one", Files.readString(new File(to, "a.txt").toPath()));
    }

    @Test
    public void dialogsCreateRenameAndDelete() throws Exception {
        File dir = tmp.getRoot();
        Board board = board(dir);
        click(board, 530, 50);   // New file
        answer("New file", "b.txt", "OK");
        click(board, 625, 50);   // New folder
        answer("New folder", "c", "OK");
        assertTrue(new File(dir, "b.txt").isFile());
        assertTrue(new File(dir, "c").isDirectory());
        paint(board);
        // Folder c takes cell 0 ahead of b.txt, so b.txt is in cell 1.
        assertEquals(FOLDER, pixel(255, 180));
        assertEquals(TXT, pixel(385, 180));

        select(board, 1);
        click(board, 340, 50);   // Rename
        click(board, 900, 500);  // clears the selection; the dialog keeps its file
        answer("Rename", "d.txt", "OK");
        assertTrue(new File(dir, "d.txt").isFile());
        assertFalse(new File(dir, "b.txt").exists());

        paint(board);
        select(board, 1);
        click(board, 435, 50);   // Delete
        answer("Delete", null, "No");
        assertTrue(new File(dir, "d.txt").exists());
        click(board, 435, 50);
        // The selection moves to folder c before Yes, yet only d.txt is deleted, so the dialog
        // deletes the file it opened with; the selection is cleared afterwards.
        select(board, 0);
        answer("Delete", null, "Yes");
        assertFalse(new File(dir, "d.txt").exists());
        assertTrue(new File(dir, "c").exists());
        assertEquals(-1, board.selFile);
    }

    @Test
    public void dialogsRefuseAnExistingNameAndNeedASelection() throws Exception {
        File f = file(tmp.getRoot(), "a.txt", "keep");
        Board board = board(tmp.getRoot());
        click(board, 530, 50);
        // A new file named like an existing one leaves that file's content. Rename and Delete with
        // nothing selected open no dialog.
        answer("New file", "a.txt", "OK");
        assertEquals("keep", Files.readString(f.toPath()));
        click(board, 340, 50);
        click(board, 435, 50);
        assertNull(frame("Rename"));
        assertNull(frame("Delete"));

        File b = file(tmp.getRoot(), "b.txt", "other");
        paint(board);
        select(board, 0);
        click(board, 340, 50);
        // The answer is whichever name the dialog does not show, so the rename would collide and
        // both files keep their text.
        answer("Rename", labels(frame("Rename")).contains("a.txt") ? "b.txt" : "a.txt", "OK");
        assertEquals("keep", Files.readString(f.toPath()));
        assertEquals("other", Files.readString(b.toPath()));
    }

    @Test
    public void rightClickMenusOpenEditShowPropertiesAndOpenFolders() throws Exception {
        File sub = tmp.newFolder("sub");
        File f = dangling("a.txt");
        Board board = start(tmp.getRoot());
        press(board, MouseEvent.MOUSE_PRESSED, 385, 180, MouseEvent.BUTTON3);
        // Menu rows are 30 px tall, so y 75 is the third row, Properties, and y 15 and 45 are Open
        // and Edit. Choosing an item closes the menu.
        press(menu(), MouseEvent.MOUSE_PRESSED, 20, 75, MouseEvent.BUTTON1);   // Properties
        assertTrue(labels(frame("Properties")).contains("Name: a.txt"));
        assertNull(menu());

        for (int y : new int[]{15, 45}) {   // Open, Edit
            press(board, MouseEvent.MOUSE_PRESSED, 385, 180, MouseEvent.BUTTON3);
            try {
                press(menu(), MouseEvent.MOUSE_PRESSED, 20, y, MouseEvent.BUTTON1);
                fail("the file was not handed to the desktop");
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage().contains(f.getPath()));
            }
        }

        press(board, MouseEvent.MOUSE_PRESSED, 255, 180, MouseEvent.BUTTON3);
        // The folder menu's first row opens that folder in the board.
        press(menu(), MouseEvent.MOUSE_PRESSED, 20, 15, MouseEvent.BUTTON1);
        assertEquals(sub.getPath(), board.windowPath);
    }

    @Test
    public void propertiesShowNameTypeDescriptionAndSize() throws Exception {
        Board board = board(tmp.getRoot());
        board.openProperties(file(tmp.getRoot(), "Notes.TXT", "abc"));
        // The file type is the extension in upper case, while the description is found under the
        // lowercase key. An unknown extension gets the default File.
        assertEquals("Properties of Notes.TXT\nName: Notes.TXT\nFile type: TXT\n"
                + "Description: Plain text file\nFile size: 3 bytes\n", labels(frame("Properties")));
        frame("Properties").dispose();
        board.openProperties(file(tmp.getRoot(), "x.qqq", ""));
        assertTrue(labels(frame("Properties")).contains("Description: File\n"));
    }
}
