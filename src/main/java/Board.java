/*
 * Draws and drives a Swing file browser: a toolbar of seven file actions across the top, a folder
 * tree in a resizable left column, and a grid of the current folder's entries with a scroll bar on
 * the right. Each paint rebuilds everything from windowPath. drawOnCanvas calls drawMenus, which
 * rebuilds the tree and records each drawn row in renderedLeftFolders, then drawFiles, which
 * re-lists the folder into currFiles and sets filesX, filesY and drawStartY. The public mouse
 * methods (mouseMv, mouseDg, mouseClick, scroll) take panel coordinates and hit-test against the
 * geometry left by the last paint. selFile, hoverSelFile and windowYOffset are shared between
 * painting and input, and init must run before the first paint.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Board extends JPanel {

    /**
     * Every label, measurement and hit test uses this font, so changing its size moves the grid
     * rows and the tree rows together.
     */
    private Font windowFont = new Font("SansSerif", Font.PLAIN, 16);
    /**
     * The folder being shown. Nothing is cached: the next paint re-lists whatever path is stored
     * here, so assigning it is enough to navigate.
     */
    public String windowPath = System.getProperty("user.home");

    /**
     * Side of each icon in pixels. A grid cell is fileDisplaySize + 30 wide and fileDisplaySize +
     * 30 + ascent tall. The same value limits the width of wrapped names, so painting, hit tests
     * and wrapping all change together.
     */
    private int fileDisplaySize = 100;

    // Files
    private DisplayedFile[] currFiles = new DisplayedFile[0];

    // Images
    private Image folderImg;
    /**
     * Fallback icon returned by getExtImg. drawFiles compares the returned image by identity
     * against this field to decide whether to print the extension over the icon.
     */
    private Image fileImg;

    // Scrolling
    public int windowYOffset = 0;
    /**
     * Pixel shift of the tree. drawSideFolder subtracts it from each row's y, and scroll moves it
     * 25 px per wheel unit.
     */
    private int foldersYOffset = 0;
    /**
     * Top edge of the grid, set by drawFiles to 110 + ascent. Input code treats drawStartY - 5 as
     * the top of the grid area. It is 0 until the first paint.
     */
    private int drawStartY = 0;
    /**
     * Columns of cells that fit, recomputed on every paint. Each cell index is row * filesX +
     * column.
     */
    private int filesX = 0;
    /**
     * Rows of cells that fit completely. This is the visible row count used by the scroll bounds
     * and the scroll thumb.
     */
    private int filesY = 0;

    // Mouse selection
    public int selFile = -1;
    /**
     * Index of the cell under the pointer, or -1. mouseMv does not check it against
     * currFiles.length, so it can point past the last entry; drawFiles only highlights cells that
     * exist.
     */
    private int hoverSelFile = -1;
    /**
     * Index into fmbs of the toolbar button under the pointer, or -1.
     */
    private int hoverButton = -1;
    /**
     * 0 after a successful listing and 3 after a failed one. drawFiles reads it only to pick the
     * message for an empty grid.
     */
    private int currFolderStatus = 0;

    // Left menu
    public int lmWidth = 200;
    /**
     * Pixel height of the tree contents, set by drawSideMenu. scroll uses it to bound
     * foldersYOffset.
     */
    private int lmHeight = 0;
    /**
     * Paths of the expanded tree rows, matched by exact string equality: against getAbsolutePath()
     * in addChildrenToFTD, and against the clicked row's path in mouseClick.
     */
    private String[] expandedFolders = new String[0];
    /**
     * Stays false until the first drawSideMenu, which seeds expandedFolders with every ancestor of
     * windowPath. After that only tree clicks change the list.
     */
    private boolean writtenEF = false;
    /**
     * Rows below the root, in depth-first order. It is rebuilt on every paint by addChildrenToFTD.
     */
    private LeftMenuFolder[] foldersToDraw = new LeftMenuFolder[0];
    /**
     * Rows exactly as drawn, each with its on-screen y after scrolling. It is rebuilt on every
     * paint and read by mouseClick to find the clicked row.
     */
    private RenderedFolder[] renderedLeftFolders = new RenderedFolder[0];
    /**
     * Slot 0 holds the pointer x when the drag began, with -1 meaning no drag. Slot 1 holds
     * lmWidth at that moment. The field is public, and mouseDg only reads it.
     */
    public int[] dragStart = {-1, 200};

    /**
     * Time of the previous mouseClick call of any kind. It is compared with the current click to
     * detect a double click.
     */
    private Date lastMouseClick = new Date();

    /**
     * Metrics of windowFont, refreshed at the start of each paint and in drawCenteredString. It is
     * null before the first paint, so the grid hit tests in mouseMv and mouseClick need one paint
     * to have happened.
     */
    private FontMetrics metrics;
    /**
     * Window icon for every frame this panel opens. It is loaded by init.
     */
    public Image programLogo;

    /**
     * Lookup from a lower-case extension to a description. initExtDescs fills it and
     * openProperties reads it.
     */
    private FileExtDescriptions descs = new FileExtDescriptions();
    /**
     * Context-menu frames currently open. mouseClick closes and empties the list on every click.
     */
    private RightClickFrame[] rcms = new RightClickFrame[0];

    /**
     * The array index is the button number that clickFileMenuButton switches on, so reordering
     * entries changes which action each button runs. Only Delete has a divider after it.
     */
    private FileMenuButton[] fmbs = {
            fmb("copy.png",    "Copy",    0),
            fmb("cut.png",     "Cut",     0),
            fmb("paste.png",   "Paste",   0),
            fmb("rename.png",  "Rename",  0),
            fmb("delete.png",  "Delete",  1),
            fmb("file.png",    "New file",   0),
            fmb("folder.png",  "New folder", 0)
    };

    /**
     * Loads an icon from a class-path resource beside this class; a divider value of 1 means a
     * separator line is drawn after the button. Being called from a field initializer, it runs at
     * construction, before init.
     */
    private FileMenuButton fmb(String iconName, String label, int divider) {
        return new FileMenuButton(new ImageIcon(getClass().getResource(iconName)).getImage(), label, divider == 1);
    }

    /**
     * Loads the remaining images and the extension descriptions. Painting uses folderImg and
     * fileImg, and every window uses programLogo, so this has to run first.
     */
    public void init() {
        folderImg = new ImageIcon(getClass().getResource("folder.png")).getImage();
        fileImg = new ImageIcon(getClass().getResource("file.png")).getImage();
        programLogo = new ImageIcon(getClass().getResource("fileslogo.png")).getImage();
        initExtDescs();
    }

    /**
     * Routes a wheel amount by pointer position. Right of lmWidth and below the grid top, it moves
     * the grid by whole rows. In the left column below y 100, it moves the tree 25 px per unit.
     * The hover is then cleared, because another cell is now under the pointer.
     */
    public void scroll(int x, int y, int amount) {
        if (x >= lmWidth && y >= drawStartY - 5) {
            windowYOffset += amount;

            if (windowYOffset < 0) {
                windowYOffset = 0;
            }
            // The top row cannot go past total rows minus visible rows. Example: 25 files, filesX
            // = 4 and filesY = 3 give ceil(25 / 4) - 3 = 4. A step that would pass this is undone
            // as a whole rather than clamped, so a large amount near the end leaves the offset
            // where it was. An offset of 0 always stays, for a folder whose rows all fit.
            if (windowYOffset > 0 && windowYOffset > Math.ceil((double) currFiles.length / filesX) - filesY) {
                windowYOffset -= amount;
            }
        } else if (x <= lmWidth && y >= 100) {
            // Largest tree offset that still shows the bottom row, plus 10 px. Example: lmHeight
            // 900 and a 600 px panel give 310, so the thirteenth step of 25 (325) is clamped to
            // 310.
            int maxHeight = lmHeight - this.getHeight() + 10;
            foldersYOffset += 25 * amount;
            if (foldersYOffset < 0) {
                foldersYOffset = 0;
            } else if (foldersYOffset > maxHeight) {
                foldersYOffset = maxHeight;
            }
        }
        // Cleared on every wheel event, including ones outside both areas, until the next mouseMv.
        hoverSelFile = -1;
    }

    /**
     * Resizes the left column while a drag is active. The new width is the width at drag start
     * plus pointer travel; example: start x 200 and width 200, pointer at 260, gives 260. The
     * upper bound is checked first, so in a panel narrower than 400 px the width follows
     * getWidth() - 300.
     */
    public void mouseDg(int mouseX, int mouseY) {
        if (dragStart[0] != -1) {
            lmWidth = dragStart[1] + (mouseX - dragStart[0]);
            if (lmWidth > this.getWidth() - 300) {
                lmWidth = this.getWidth() - 300;
            } else if (lmWidth < 100) {
                lmWidth = 100;
            }
        }
    }

    /**
     * Recomputes hover state from the pointer: a grid cell, a toolbar button, or the splitter
     * cursor. It clears the hover item of every open context menu and repaints those menus, but
     * leaves repainting this panel to the caller.
     */
    public void mouseMv(int mouseX, int mouseY) {
        hoverButton = -1;
        hoverSelFile = -1;
        boolean resize = false;
        for (RightClickFrame rcm : rcms) {
            rcm.board.hoverItem = -1;
            rcm.frame.getContentPane().repaint();
        }
        if (mouseX >= lmWidth + 5 && mouseY >= drawStartY - 5) {
            // Splits the offset into a cell and a position inside it. Example with fileDisplaySize
            // 100 and ascent 15: the column pitch is 130 and the row pitch is 145. An x of lmWidth
            // + 270 gives fX 2 and dX 10, which is inside the icon.
            int dmx = mouseX - lmWidth;
            int dmy = mouseY - drawStartY - 5;
            int fX = (mouseX - lmWidth) / (fileDisplaySize + 30);
            int fY = (mouseY - drawStartY - 5) / (fileDisplaySize + 30 + metrics.getAscent());
            int dX = dmx - fX * (fileDisplaySize + 30);
            int dY = dmy - (fY * (fileDisplaySize + 30 + metrics.getAscent()));

            // Only the icon and the two name lines below it count. dX above fileDisplaySize falls
            // in the 30 px gap between columns. The row adds windowYOffset so the index refers to
            // the scrolled list.
            if (fX < filesX && fY < filesY && dX <= fileDisplaySize && dY <= fileDisplaySize + 2 * metrics.getAscent()) {
                hoverSelFile = (fY + windowYOffset) * filesX + fX;
            }
        } else if (mouseY <= 90 && mouseY >= 10 && mouseX >= 10) {
            int tmX = mouseX - 10;
            int curB = (mouseX - 10) / 95;
            if (tmX - curB * 95 <= 90) {
                if (curB < fmbs.length) {
                    hoverButton = curB;
                }
            }
        } else if (mouseX >= lmWidth - 5 && mouseX <= lmWidth + 5 && mouseY >= 100) {
            resize = true;
            this.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
        }
        // Any move outside that band restores the default cursor, so the resize cursor never
        // persists.
        if (!resize) {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private JLabel propertyLabel(String text) {
        JLabel l = new JLabel(text);
        l.setFont(windowFont);
        return l;
    }

    /**
     * Uses binary thresholds (2^10, 2^20, 2^30) and integer division, so values truncate: 1536
     * bytes gives "1KB" and 1.5 GiB gives "1GB".
     */
    private String formatFileSize(long sizeInBytes) {
        String tempString = "";
        if (sizeInBytes < 1024) {
            tempString = sizeInBytes + " bytes";
        } else if (sizeInBytes < 1048576) {
            tempString = sizeInBytes / 1024 + "KB";
        } else if (sizeInBytes < 1073741824) {
            tempString = sizeInBytes / 1024 / 1024 + "MB";
        } else {
            tempString = sizeInBytes / 1024 / 1024 / 1024 + "GB";
        }
        return tempString;
    }

    /**
     * Opens a fixed-size window that lists the name, extension, description and size. The
     * extension is the text after the last '.', or the whole name when there is none, because
     * lastIndexOf returns -1. Example: "notes.TXT" shows type "TXT" and looks up "txt".
     */
    public void openProperties(File file) {
        JFrame window = new JFrame("Properties");
        window.setIconImage(programLogo);
        JPanel main = new JPanel(new BorderLayout());
        JLabel title = new JLabel("Properties of " + file.getName());
        title.setFont(new Font("SansSerif", Font.BOLD, 16));
        main.add(title, BorderLayout.NORTH);

        JPanel propertiesPanel = new JPanel(new GridBagLayout());
        propertiesPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        GridBagConstraints gbc = new GridBagConstraints();
        // REMAINDER puts each label on its own row, and HORIZONTAL stretches it to the panel
        // width.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        propertiesPanel.add(propertyLabel("Name: " + file.getName()), gbc);
        propertiesPanel.add(propertyLabel("File type: " + file.getName().substring(file.getName().lastIndexOf('.') + 1)), gbc);
        propertiesPanel.add(propertyLabel("Description: " + descs.getDesc(file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase())), gbc);
        propertiesPanel.add(propertyLabel("File size: " + formatFileSize(getFileSize(file))), gbc);
        main.add(propertiesPanel, BorderLayout.SOUTH);
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        window.add(main);

        // pack sizes the window to its labels before it is centred over this panel.
        window.pack();
        window.setLocationRelativeTo(this);
        window.setResizable(false);
        window.setVisible(true);
    }

    /**
     * File.length() yields 0 for a path that does not exist.
     */
    private long getFileSize(File file) {
        return file.length();
    }

    /**
     * Runs toolbar button number button. Paste, New file and New folder (2, 5, 6) work without a
     * selection; Copy, Cut, Rename and Delete run only when selFile > -1. mouseClick has already
     * checked selFile against currFiles.length. Cut falls through to Copy's code and does the same
     * thing.
     */
    private void clickFileMenuButton(int button) {
        if (button >= 5 || button == 2 || selFile > -1) {
            switch (button) {
                case 0:  // copy
                case 1:  // cut
                    // The clipboard gets a one-element list wrapped in FileTransferable.
                    File file = currFiles[selFile].file;
                    ArrayList<File> files = new ArrayList<>();
                    files.add(file);
                    FileTransferable t = new FileTransferable(files);
                    // The owner callback is empty, so nothing happens when another program
                    // replaces the clipboard.
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, new ClipboardOwner() {
                        public void lostOwnership(Clipboard clipboard, Transferable transferable) {

                        }
                    });
                    break;
                case 2: // paste
                    Transferable cc = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
                    try {
                        if (cc != null && cc.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                            // The flavor's data is a list of File, so a ", " in a name is kept.
                            List<?> clipboardFiles = (List<?>) cc.getTransferData(DataFlavor.javaFileListFlavor);
                            for (int i = 0; i < clipboardFiles.size(); i++) {
                                File fil = (File) clipboardFiles.get(i);
                                // Copies into windowPath under the source's own name.
                                // REPLACE_EXISTING is not given, so an existing name makes
                                // Files.copy throw; the catch below then ends the loop, and files
                                // already copied stay.
                                Files.copy(Paths.get(fil.getAbsolutePath()), Paths.get(windowPath, fil.getName()), StandardCopyOption.COPY_ATTRIBUTES);
                            }
                        }
                    } catch (Exception e) {
                        // Failures only reach standard error; the user sees no message.
                        e.printStackTrace();
                    }
                    break;
                case 3: // rename
                    // Every dialog in this method is a plain, non-modal JFrame, so the board keeps
                    // taking clicks while it is open.
                    JFrame rf = new JFrame();
                    rf.setIconImage(programLogo);
                    rf.setTitle("Rename");
                    rf.setLayout(new BorderLayout());
                    // The file is taken when the dialog opens, so a click in the board before OK
                    // does not change what is renamed.
                    File toRename = currFiles[selFile].file;
                    JLabel l = new JLabel("Rename " + currFiles[selFile].file.getName() + " to:");
                    JTextField name = new JTextField(20);
                    name.setText(currFiles[selFile].file.getName());
                    JButton yes = new JButton("OK");
                    yes.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // The target is built from windowPath when OK is pressed. If the board
                            // has moved to another folder by then, the file is moved into that
                            // folder.
                            String newName = name.getText();
                            rf.dispose();
                            Path source = Paths.get(toRename.getAbsolutePath());
                            Path target = Paths.get(windowPath, newName);
                            try {
                                // With ATOMIC_MOVE, a move that cannot be done atomically fails;
                                // failures here leave the file unchanged and show nothing. It
                                // would also replace another file of the new name, so that one
                                // is left alone.
                                if (!Files.exists(target, LinkOption.NOFOLLOW_LINKS) || Files.isSameFile(source, target)) {
                                    Files.move(source, target, StandardCopyOption.ATOMIC_MOVE);
                                }
                            } catch (IOException ex) {
                            }
                        }
                    });
                    JButton no = new JButton("Cancel");
                    no.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            rf.dispose();
                        }
                    });
                    // The label and text field form the top row, and the buttons sit below them.
                    JPanel textInputPanel = new JPanel();
                    textInputPanel.setLayout(new FlowLayout());
                    textInputPanel.add(l);
                    textInputPanel.add(name);
                    rf.add(textInputPanel, BorderLayout.NORTH);
                    JPanel buttonPanel = new JPanel();
                    buttonPanel.setLayout(new FlowLayout());
                    buttonPanel.add(yes);
                    buttonPanel.add(no);
                    rf.add(buttonPanel, BorderLayout.CENTER);
                    rf.pack();
                    rf.setLocationRelativeTo(this);
                    rf.setVisible(true);
                    break;
                case 4: // delete
                    // Builds a Yes/No confirmation; nothing is deleted until Yes is pressed.
                    JFrame deleteconf = new JFrame();
                    deleteconf.setIconImage(programLogo);
                    deleteconf.setTitle("Delete");
                    JPanel pane = new JPanel();
                    pane.setLayout(new BorderLayout());
                    // As in rename, the file named in the prompt is the one deleted.
                    File toDelete = currFiles[selFile].file;
                    JLabel promptText = new JLabel("Are you sure you want to delete " + currFiles[selFile].file.getName() + "?");
                    pane.add(promptText, BorderLayout.NORTH);
                    JPanel buttonHolder = new JPanel();
                    buttonHolder.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
                    JButton yesButton = new JButton("Yes");
                    yesButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent actionEvent) {
                            deleteconf.dispose();
                            Path source = Paths.get(toDelete.getAbsolutePath());
                            try {
                                // Files.delete refuses a non-empty directory with an IOException;
                                // the catch leaves the selection and shows nothing.
                                Files.delete(source);
                                // Cleared only on success, because after the next listing the old
                                // index would point at a different entry.
                                selFile = -1;
                            } catch (IOException e) {

                            }
                        }
                    });
                    JButton noButton = new JButton("No");
                    noButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent actionEvent) {
                            deleteconf.dispose();
                        }
                    });
                    buttonHolder.add(yesButton);
                    buttonHolder.add(noButton);
                    pane.add(buttonHolder, BorderLayout.CENTER);
                    pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                    deleteconf.add(pane);
                    deleteconf.pack();
                    deleteconf.setLocationRelativeTo(this);
                    deleteconf.setVisible(true);
                    break;
                case 5: // new file
                case 6: // new dir
                    // One dialog serves both actions. button 5 selects the file title, the default
                    // name "NewFile.txt" and createFile; button 6 selects the folder versions.
                    JFrame newfwindow = new JFrame();
                    newfwindow.setIconImage(programLogo);
                    String title = button == 5 ? "New file" : "New folder";
                    newfwindow.setTitle(title);
                    JPanel main = new JPanel();
                    main.setLayout(new BorderLayout());
                    JPanel leftPane = new JPanel();
                    leftPane.setLayout(new FlowLayout());
                    String type = button == 5 ? "file" : "folder";
                    JLabel title2 = new JLabel("New " + type + " name:");
                    JTextField newName = new JTextField(20);
                    if (button == 5) {
                        newName.setText("NewFile.txt");
                    } else {
                        newName.setText("NewFolder");
                    }
                    leftPane.add(title2);
                    leftPane.add(newName);
                    main.add(leftPane, BorderLayout.NORTH);
                    JPanel buttonPanel2 = new JPanel();
                    buttonPanel2.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
                    JButton yesButton2 = new JButton("OK");
                    yesButton2.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent actionEvent) {
                            String fileName = newName.getText();
                            newfwindow.dispose();
                            // Resolved against windowPath when OK is pressed, like the rename
                            // target.
                            Path source = Paths.get(windowPath, fileName);
                            try {
                                if (button == 5) {
                                    // createFile and createDirectory throw if the name already
                                    // exists. That exception is caught here, so nothing is
                                    // replaced and no message appears.
                                    Files.createFile(source);
                                } else {
                                    Files.createDirectory(source);
                                }

                            } catch (IOException e) {

                            }
                        }
                    });
                    JButton noButton2 = new JButton("Cancel");
                    noButton2.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent actionEvent) {
                            newfwindow.dispose();
                        }
                    });
                    buttonPanel2.add(yesButton2);
                    buttonPanel2.add(noButton2);
                    main.add(buttonPanel2, BorderLayout.CENTER);
                    main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                    newfwindow.add(main);
                    newfwindow.pack();
                    newfwindow.setLocationRelativeTo(this);
                    newfwindow.setVisible(true);
                    break;
            }
        }
    }

    /**
     * Passes its arguments to RightClickMenuItem unchanged.
     */
    private RightClickMenuItem rcmi(String name,  RightClickMenuItem menu, boolean inten, boolean separator) {
        return new RightClickMenuItem(name, menu, inten, separator);
    }

    /**
     * Opens an undecorated frame at screen point (x, y) holding a RightClickBoard for
     * currFiles[selFile]. "selFile" gives three items, "selFolder" one, and any other string an
     * empty menu with a zero-height board. It reads currFiles[selFile] directly, so the caller
     * must pass a valid selection.
     */
    private void rightClickMenu(int x, int y, String object) {
        JFrame fr = new JFrame();
        fr.setIconImage(programLogo);
        fr.setUndecorated(true);
        fr.setLocation(x, y);
        fr.setVisible(true);
        RightClickBoard board = new RightClickBoard(x, y, fr);
        RightClickMenuItem[] menu = new RightClickMenuItem[0];
        if (object.equals("selFile")) {
            menu = new RightClickMenuItem[]{
                    rcmi("Open", null, false, false),
                    rcmi("Edit", null, false, false),
                    rcmi("Properties", null, false, false)
            };
        } else if (object.equals("selFolder")) {
            menu = new RightClickMenuItem[]{
                    rcmi("O\u200bpen", null, false, false)
            };
        }
        board.file = currFiles[selFile].file;
        board.superParent = this;
        board.items = menu;
        // Each item gets a 30 px row in a 200 px wide board.
        board.setPreferredSize(new Dimension(200, menu.length * 30));
        fr.add(board);
        fr.pack();
        // The array grows by one frame per menu. mouseClick disposes all of them on the next
        // click and empties it, and mouseMv repaints all of them.
        RightClickFrame[] rcmtemp = Arrays.copyOf(rcms, rcms.length + 1);
        rcmtemp[rcmtemp.length - 1] = new RightClickFrame(fr, board);
        rcms = rcmtemp;
    }

    /**
     * clicks is a code from the caller. In the grid, 1 is timed for double clicks, 3 opens the
     * context menu, and even codes are ignored. realX and realY are screen coordinates, used only
     * to place that menu. Each branch below tests a screen region, in priority order.
     */
    public void mouseClick(int mouseX, int mouseY, int clicks, int realX, int realY) {
        int width = this.getWidth();
        int height = this.getHeight();
        // Every click closes the open context menus first. That includes the click that opens a
        // new one, because rightClickMenu runs later in this call.
        for (RightClickFrame rcm : rcms) {
            rcm.frame.dispose();
        }
        rcms = new RightClickFrame[0];
        // The right 15 px column is the scroll bar. Its top 15 px step up one row, and its bottom
        // 15 px step down one row within the same bound that scroll uses.
        if (mouseX >= width - 15 && mouseY >= drawStartY - 5) {
            if (mouseY <= drawStartY + 10) {
                if (windowYOffset > 0) {
                    windowYOffset--;
                }
            } else if (mouseY >= height - 15) {
                // Example: 25 files, 4 columns and 3 visible rows give a bound of 4. Offset 3 may
                // step to 4; offset 4 stays.
                if (windowYOffset < Math.ceil((double) currFiles.length / filesX) - filesY) {
                    windowYOffset++;
                }
            }
        } else if (mouseX >= lmWidth && mouseY >= drawStartY - 5) {
            if (clicks % 2 == 1) {
                int dmx = mouseX - lmWidth;
                int dmy = mouseY - drawStartY - 5;
                int fX = (mouseX - lmWidth) / (fileDisplaySize + 30);
                int fY = (mouseY - drawStartY - 5) / (fileDisplaySize + 30 + metrics.getAscent());
                int dX = dmx - fX * (fileDisplaySize + 30);
                int dY = dmy - (fY * (fileDisplaySize + 30 + metrics.getAscent()));
                if (fX < filesX && fY < filesY && dX <= fileDisplaySize && dY <= fileDisplaySize + 2 * metrics.getAscent()) {
                    boolean doubleClick = false;
                    // The previous selection is saved, because a double click opens an entry only
                    // if both clicks landed on it.
                    int tempselfile = selFile;
                    if (clicks == 1) {
                        Date currentClick = new Date();
                        SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat sdfSec = new SimpleDateFormat("ss");
                        String firstTime = sdfHour.format(currentClick);
                        String secondTime = sdfHour.format(lastMouseClick);
                        if (firstTime.equals(secondTime)) {
                            String time = sdfSec.format(currentClick);
                            String lastTime = sdfSec.format(lastMouseClick);
                            // A double click is a second left click on the same file within 700
                            // ms. The times are compared by their formatted minute, second and
                            // millisecond fields. Example: a last click at 12.850 s and a new one
                            // at 13.200 s in the same minute gives seconds 13 - 1 == 12, so 200
                            // becomes 1200, and 1200 - 850 = 350 < 700. Two clicks on either
                            // side of a minute boundary never count, because the minute strings
                            // differ.
                            if (time.equals(lastTime) || Integer.parseInt(time) - 1 == Integer.parseInt(lastTime)) {
                                SimpleDateFormat sdfMilli = new SimpleDateFormat("SSS");
                                int last = Integer.parseInt(sdfMilli.format(lastMouseClick));
                                int now = Integer.parseInt(sdfMilli.format(currentClick));
                                now = time.equals(lastTime) ? now : now + 1000;
                                if (now - last < 700) {
                                    doubleClick = true;
                                }
                            }
                        }
                    }   /* Otherwise its a right click, dont do anything */
                    // Clicks in the empty cells after the last entry give an index at or beyond
                    // currFiles.length, which the next line turns into no selection.
                    selFile = (fY + windowYOffset) * filesX + fX;
                    if (currFiles.length <= selFile) selFile = -1;
                    if (doubleClick && tempselfile == selFile && selFile != -1) {
                        // A folder becomes windowPath with the scroll reset. repaint only queues a
                        // paint, so the later offset change still shows up in it.
                        if (currFiles[selFile].isDirectory) {
                            windowPath = currFiles[selFile].file.getAbsolutePath();
                            repaint();
                            windowYOffset = 0;
                        } else {
                            try {
                                // Opens the file with the desktop's associated program. An
                                // IOException, such as when no program is registered, is ignored.
                                Desktop.getDesktop().open(currFiles[selFile].file);
                            } catch (IOException ignore) { }
                        }
                        selFile = -1;
                    }
                } else {
                    // A click in the gaps between cells clears the selection.
                    selFile = -1;
                }
                // Because selFile was set above, a right click first selects the entry under the
                // pointer and then opens its menu.
                if (clicks == 3 && selFile != -1) {
                    rightClickMenu(realX, realY, currFiles[selFile].isDirectory ? "selFolder" : "selFile");
                }
            }
        } else if (mouseY <= 90 && mouseY >= 10 && mouseX >= 10) {
            int tmX = mouseX - 10;
            int curB = (mouseX - 10) / 95;
            if (tmX - curB * 95 <= 90) {
                if (curB < fmbs.length) {
                    clickFileMenuButton(curB);
                }
            }
        } else if (mouseX >= lmWidth && mouseX <= lmWidth + 30 && mouseY >= 100 && mouseY <= 105 + metrics.getAscent()) {
            // Backslash paths drop the last segment and put a separator back on a bare drive.
            // Example: "C:\Users" becomes "C:\". From "C:\" the result is again "C:\", so the
            // drive root is a fixed point.
            if (windowPath.indexOf('\\') != -1) {
                windowPath = windowPath.substring(0, windowPath.lastIndexOf('\\'));
                if (windowPath.indexOf('\\') == -1) {
                    windowPath += "\\";
                }
                selFile = -1;
            } else {
                // Slash paths drop the last segment: "/home/u" becomes "/home", and "/home"
                // keeps the root's separator, becoming "/".
                windowPath = windowPath.substring(0, Math.max(windowPath.lastIndexOf('/'), 1));
                selFile = -1;
            }
            repaint();
        } else if (mouseX <= lmWidth && mouseY >= 100) {
            repaint();
            String toCheck = "";
            String delimiter = "";
            boolean modifyArray = false;
            boolean open = false;
            for (RenderedFolder folder : renderedLeftFolders) {
                toCheck = folder.lmf.fullPath;
                delimiter = toCheck.contains("/") ? "/" : "\\";
                // Each row owns a 20 px band from its drawn y. Inside it, the arrow, from 10 +
                // indent to the arrow's width, toggles expansion; anything to the right opens the
                // folder; anything to the left is skipped.
                if (mouseY >= folder.y && mouseY <= folder.y + 20) {
                    int tempLeft = 10 + folder.lmf.indent;
                    if (mouseX > tempLeft + metrics.stringWidth("▼")) {
                        open = true;
                    } else if (mouseX >= tempLeft) {
                        modifyArray = true;
                    } else {
                        continue;
                    }
                    break;
                }
            }
            // A path with no separator gets one, for example "C:" becomes "C:\". If no row was
            // hit, toCheck keeps the last row's path, but both flags are false, so nothing
            // changes.
            if (!toCheck.contains(delimiter)) {
                toCheck += delimiter;
            }
            // Toggles toCheck: a matching entry is removed by shifting the later entries left,
            // otherwise the path is appended. Example: removing "b" from [a, b, c] copies a, then
            // skips to c, giving [a, c].
            if (modifyArray) {
                boolean isThere = false;
                for (int i = 0; i < expandedFolders.length; i++) {
                    if (expandedFolders[i].equals(toCheck)) {
                        isThere = true;
                        String[] temp = Arrays.copyOf(expandedFolders, expandedFolders.length - 1);
                        for (int j = 0; j < temp.length; j++) {
                            int add = j >= i ? 1 : 0;
                            temp[j] = expandedFolders[j + add];
                        }
                        expandedFolders = temp;
                        break;
                    }
                }
                if (!isThere) {
                    String[] temp = Arrays.copyOf(expandedFolders, expandedFolders.length + 1);
                    temp[temp.length - 1] = toCheck;
                    expandedFolders = temp;
                }
            } else if (open) {
                windowPath = toCheck;
                selFile = -1;
                windowYOffset = 0;
            }
        }
        // Stored after every click, in any region, so a click elsewhere between two grid clicks
        // resets the double-click timing.
        lastMouseClick = new Date();
    }

    @Override
    public void paintComponent(Graphics g) {
        // The superclass paints the background before the board is drawn over it.
        super.paintComponent(g);
        drawOnCanvas(g);
    }

    /**
     * Button i's icon is at x = 30 + i * 95. Its hover box begins 20 px to the left, at 10 + i *
     * 95, and is 90 px wide, matching the hit test. The divider after a button sits at 105 + i *
     * 95, where the next button's box begins; for Delete (i = 4) that is 485.
     */
    private void drawFileMenuButtons(Graphics g) {
        int size = 50;
        g.setColor(Color.black);
        for (int i = 0; i < fmbs.length; i++) {
            int x = 30 + i * (size + 45);
            if (i == hoverButton) {
                g.setColor(new Color(140, 140, 140));
                g.fillRect(x - 20, 10, size + 40, size + metrics.getAscent() + 10);
                g.setColor(new Color(180, 180, 180));
                g.fillRect(x - 20 + 1, 10 + 1, size + 40 - 2, size + 8 + metrics.getAscent());
                g.setColor(Color.black);
            }
            g.drawImage(fmbs[i].icon, x, 10, size, size, null);
            // The label sits in a 10 px band 10 px below the 50 px icon.
            Rectangle rr = new Rectangle(x, 10 + 10 + size, size, 10);
            drawCenteredString(g, fmbs[i].label, rr, false);
            if (fmbs[i].dividerAfter) {
                g.setColor(Color.gray);
                int dx = size + 5 + 50 + i * (size + 45);
                g.drawLine(dx, 10, dx, 10 + 80);
                g.setColor(Color.black);
            }
        }
    }

    /**
     * Draws one tree row shifted by foldersYOffset and indented 15 px per level, with ▲ for an
     * expanded row. It records the shifted y and the pixel indent, which are the screen values
     * mouseClick tests against.
     */
    private void drawSideFolder(Graphics g, String name, int numBack, int y, boolean symbol, String fullPath) { // symbol: true - ^ false - v
        y -= foldersYOffset;
        String arrow = symbol ? "▲" : "▼";
        int tab = numBack * 15;
        g.drawImage(folderImg, 30 + tab, y, 20, 20, null);
        g.drawString(name, 55 + tab, y + metrics.getAscent());
        g.drawString(arrow, 10 + tab, y + metrics.getAscent() - 2);
        RenderedFolder[] temp = Arrays.copyOf(renderedLeftFolders, renderedLeftFolders.length + 1);
        temp[temp.length - 1] = new RenderedFolder(new LeftMenuFolder(name, tab, fullPath, symbol), y);
        renderedLeftFolders = temp;
    }

    /**
     * Returns the subdirectories of path in listFiles order. listFiles gives null for a path it
     * cannot list, so the loop throws, the catch swallows the error, and the result is an empty
     * array.
     */
    private File[] getFolderChildren(String path) {
        File current = new File(path);
        File[] children = new File[0];
        try {
            for (File f : current.listFiles()) {
                if (f.isDirectory()) {
                    File[] childrenTemp = Arrays.copyOf(children, children.length + 1);
                    childrenTemp[childrenTemp.length - 1] = f;
                    children = childrenTemp;
                }
            }
        } catch (Exception e) { }
        return children;
    }

    /**
     * Appends the subfolders of folder depth-first. Each one is followed at once by its own
     * children, one level deeper, when its absolute path is in expandedFolders. The recursion is
     * as deep as the nesting of expanded folders. numBack is stored as a level here and turned
     * into pixels only in drawSideFolder.
     */
    private void addChildrenToFTD(String folder, int numBack) {
        for (File f : getFolderChildren(folder)) {
            boolean symbol = false;
            for (int i = 0; i < expandedFolders.length; i++) {
                if (expandedFolders[i].equals(f.getAbsolutePath())) {
                    symbol = true;
                    break;
                }
            }   /* add to array */
            LeftMenuFolder[] temp = Arrays.copyOf(foldersToDraw, foldersToDraw.length + 1);
            temp[temp.length - 1] = new LeftMenuFolder(f.getName(), numBack, f.getAbsolutePath(), symbol);
            foldersToDraw = temp;
            if (symbol) {
                addChildrenToFTD(f.getAbsolutePath(), numBack + 1);
            }
        }
    }

    /**
     * Draws the separators, the root row at y 110, and then every row of foldersToDraw 25 px
     * apart. Example: "/home/u" splits into ["", "home", "u"]. The root row gets an empty name,
     * the path "/", and an up arrow because there is more than one part. On the first paint,
     * expandedFolders becomes ["", "/home", "/home/u"].
     */
    private void drawSideMenu(Graphics g) {
        g.setColor(Color.black);
        g.drawLine(0, 100, this.getWidth(), 100);
        g.drawLine(lmWidth, 100, lmWidth, this.getHeight());
        String[] spathSplit;
        String delimiter;
        if (windowPath.indexOf('\\') > -1) {
            spathSplit = windowPath.split("\\\\");
            delimiter = "\\";
        } else {
            // The limit keeps the empty root part, so "/" splits into two parts.
            spathSplit = windowPath.split("/", -1);
            delimiter = "/";
        }
        // Cleared here, because drawSideFolder appends each row it draws during this paint.
        renderedLeftFolders = new RenderedFolder[0];
        drawSideFolder(g, spathSplit[0], 0, 110, spathSplit.length > 1, spathSplit[0] + delimiter);
        if (!writtenEF) {
            String fullPath = spathSplit[0] + delimiter;
            expandedFolders = new String[]{spathSplit[0]};
            for (int i = 1; i < spathSplit.length; i++) {
                fullPath = Paths.get(fullPath, spathSplit[i]).toString();
                String[] tempexpandedFolders = Arrays.copyOf(expandedFolders, expandedFolders.length + 1);
                tempexpandedFolders[tempexpandedFolders.length - 1] = fullPath;
                expandedFolders = tempexpandedFolders;
            }
        }
        writtenEF = true;
        foldersToDraw = new LeftMenuFolder[0];
        // The tree is rebuilt from the root on every paint, so each expanded folder is listed
        // again each time.
        addChildrenToFTD(spathSplit[0] + delimiter, 1);
        int y = 110;
        for (int i = 0; i < foldersToDraw.length; i++) {
            String name = foldersToDraw[i].name;
            int indent = foldersToDraw[i].indent;
            y += 25;
            drawSideFolder(g, name, indent, y, foldersToDraw[i].expanded, foldersToDraw[i].fullPath);
        }
        // 20 px below the top of the last row.
        lmHeight = y + 20;
    }

    /**
     * The order matters. The left column is filled and the tree drawn first; then the top 100 px
     * are filled again, hiding tree rows that have scrolled above the toolbar line. The path bar
     * and toolbar are drawn last. Metrics are refreshed before the path bar is measured.
     */
    private void drawMenus(Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, lmWidth, height);
        g.setFont(windowFont);
        drawSideMenu(g);
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, width, 100);
        g.setColor(new Color(210, 210, 210));
        metrics = g.getFontMetrics(windowFont);
        g.fillRect(lmWidth + 1, 101, width - lmWidth - 1, metrics.getAscent() + 4);
        g.setColor(Color.black);
        // This ▲ is the target that mouseClick tests between lmWidth and lmWidth + 30.
        g.drawString("▲     " + windowPath, lmWidth + 10, 100 + metrics.getAscent());
        drawFileMenuButtons(g);
    }

    /**
     * Re-lists windowPath into currFiles with directories first and then files, each group in
     * listFiles order. A null listing makes requireNonNull throw. currFiles was already emptied,
     * so a failure leaves an empty grid with status 3.
     */
    private void getFiles() {
        currFolderStatus = 0;
        try {
            File folder = new File(windowPath);
            currFiles = new DisplayedFile[0];
            DisplayedFile[] files = new DisplayedFile[0];
            File[] children = folder.listFiles();
            for (int i = 0; i < Objects.requireNonNull(children).length; i++) {
                File item = Objects.requireNonNull(children)[i];
                if (item.isDirectory()) {
                    DisplayedFile[] tmp = Arrays.copyOf(currFiles, currFiles.length + 1);
                    tmp[tmp.length - 1] = new DisplayedFile(item.getName(), true, item);
                    currFiles = tmp;
                } else {
                    DisplayedFile[] tmp = Arrays.copyOf(files, files.length + 1);
                    tmp[tmp.length - 1] = new DisplayedFile(item.getName(), false, item);
                    files = tmp;
                }
            }
            for (DisplayedFile file : files) {
                DisplayedFile[] tmp = Arrays.copyOf(currFiles, currFiles.length + 1);
                tmp[tmp.length - 1] = file;
                currFiles = tmp;
            }
        } catch (Exception e) {
            currFolderStatus = 3;
        }
    }

    /**
     * Centres string in r. With wrap, the first line is the longest prefix no wider than
     * fileDisplaySize, and the remainder becomes a second line one ascent lower. If the remainder
     * is still too wide, it is cut until it fits and its last four characters are replaced by
     * "...".
     */
    private void drawCenteredString(Graphics g, String string, Rectangle r, boolean wrap) {
        metrics = g.getFontMetrics(windowFont);
        String string2 = "";
        if (wrap) {
            String olds = string;
            int oldlen = string.length();
            boolean shortened = false;
            while (metrics.stringWidth(string) > fileDisplaySize) {
                string = olds.substring(0, oldlen);
                oldlen--;
                shortened = true;
            }
            if (shortened) {
                string2 = olds.substring(oldlen + 1);
                oldlen = string2.length() - 2;
                String olds2 = string2;
                shortened = false;
                while (metrics.stringWidth(string2) > fileDisplaySize) {
                    string2 = olds2.substring(0, oldlen);
                    oldlen--;
                    shortened = true;
                }
                if (shortened) {
                    string2 = string2.substring(0, string2.length() - 4) + "...";
                }
            }
        }
        int x = r.x + (r.width - metrics.stringWidth(string)) / 2;
        // Vertical centring puts the baseline at top + (box height - font height) / 2 + ascent.
        int y = r.y + (r.height - metrics.getHeight()) / 2 + metrics.getAscent();
        g.setFont(windowFont);
        g.drawString(string, x, y);
        if (string2.length() > 0) {
            g.drawString(string2, r.x + (r.width - metrics.stringWidth(string2)) / 2, r.y + (r.height - metrics.getHeight()) / 2 + 2 * metrics.getAscent());
        }
    }

    /**
     * Keys are lower case; openProperties lower-cases the extension before looking it up.
     */
    private void initExtDescs() {
        descs.setDesc("jpg", "Joint Photographics Experts Group file").setDesc("jpeg", "Joint Photographics Experts Group file").setDesc("gif", "Graphics Interchange Format file")
                .setDesc("png", "Portable Network Graphics file").setDesc("tiff", "Tagged Image File Format file").setDesc("bmp", "Bitmap image file")
                .setDesc("tif", "Tagged Image File Format file")
                .setDesc("aac", "Advanced Audio Coding file").setDesc("cda", "CD Audio file").setDesc("midi", "Musical Instrument Digital Interface file")
                .setDesc("mid", "Musical Instrument Digital Interface file").setDesc("ogg", "OGG Vorbis audio file").setDesc("wav", "Waveform Audio file")
                .setDesc("wma", "Windows Media Audio file").setDesc("m4a", "MPEG 4 Audio file").setDesc("mp3", "MPEG Audio Layer 3 file")
                .setDesc("avi", "Audio Video Interleave file").setDesc("flv", "Flash Video file")
                .setDesc("h264", "H.264 compression file").setDesc("m4v", "MPEG 4 Video file").setDesc("wmv", "Windows Media Video file")
                .setDesc("mp4", "MPEG Video Layer 4 file").setDesc("html", "Hypertext Markup Language file").setDesc("htm", "Hypertext Markup Language file")
                .setDesc("php", "PHP: Hypertext Preprocessor file").setDesc("xml", "Extensible Markup Language file")
                .setDesc("js", "JavaScript source file").setDesc("py", "Python source file").setDesc("class", "Compiled Java class file")
                .setDesc("bat", "Batch file").setDesc("com", "Command file").setDesc("c", "C source file").setDesc("cpp", "C++ source file")
                .setDesc("cs", "C# source file").setDesc("h", "C header file").setDesc("vb", "VisualBasic source file").setDesc("jar", "Java Archive file")
                .setDesc("json", "JavaScript Object Notation file").setDesc("java", "Java source file").setDesc("docx", "Microsoft Word file")
                .setDesc("doc", "Microsoft Word file").setDesc("odt", "OpenOffice Writer file").setDesc("pdf", "Portable Document Format file")
                .setDesc("rtf", "Rich Text File").setDesc("txt", "Plain text file").setDesc("pptx", "Microsoft PowerPoint file")
                .setDesc("ppt", "Microsoft PowerPoint file").setDesc("key", "Keynote file").setDesc("odp", "OpenOffice Impress file")
                .setDesc("pps", "Microsoft PowerPoint slideshow file").setDesc("xlsx", "Microsoft Excel file").setDesc("xls", "Microsoft Excel file")
                .setDesc("ods", "OpenOffice Calc file").setDesc("dll", "Dynamic Link Library file").setDesc("dat", "Generic data file")
                .setDesc("sys", "Windows system file").setDesc("log", "Log file").setDesc("ini", "Windows Initialisation file")
                .setDesc("7z", "7-Zip compressed file").setDesc("rar", "WinRAR compressed file").setDesc("zip", "ZIP compressed file");

    }

    /**
     * Maps an extension to an icon name shared by its group, for example every image type to
     * "jpg", then loads "<name>.png" from the class path. An unmapped extension uses its own name.
     * A missing resource makes getResource return null, the constructor's failure is caught, and
     * the method returns fileImg itself. That identity is what drawFiles relies on.
     */
    private Image getExtImg(String ext) {
        Image unknown = fileImg;
        String toCheck = ext.toLowerCase();
        switch (toCheck) {
            case "jpeg":
            case "png":
            case "bmp":
            case "tiff":
            case "tif":
            case "gif":
                toCheck = "jpg";
                break;
            case "aac":
            case "cda":
            case "mid":
            case "midi":
            case "mpa":
            case "ogg":
            case "wav":
            case "wma":
            case "m4a":
                toCheck = "mp3";
                break;
            case "avi":
            case "flv":
            case "h264":
            case "m4v":
            case "mov":
            case "mpg":
            case "wmv":
                toCheck = "mp4";
                break;
            case "htm":
            case "html":
            case "php":
            case "xml":
            case "js":
            case "py":
            case "class":
            case "bat":
            case "com":
            case "c":
            case "cpp":
            case "cs":
            case "h":
            case "vb":
            case "jar":
            case "json":
                toCheck = "java";
                break;
            case "docx":
            case "doc":
            case "odt":
            case "pdf":
            case "rtf":
                toCheck = "txt";
                break;
            case "ppt":
            case "key":
            case "odp":
            case "pps":
                toCheck = "pptx";
                break;
            case "xls":
            case "ods":
                toCheck = "xlsx";
                break;
            case "dll":
            case "dat":
            case "sys":
            case "log":
                toCheck = "ini";
                break;
            case "7z":
            case "rar":
                toCheck = "zip";
                break;
        }

        // The resource is loaded again on every call, and drawFiles calls this for every visible
        // cell on every paint.
        URL url = getClass().getResource(toCheck + ".png");
        try {
            unknown = new ImageIcon(url).getImage();
        } catch (Exception ignore) { }
        return unknown;
    }

    /**
     * Re-lists the folder and derives the grid from the panel size. Example: a 1000 x 700 panel,
     * lmWidth 200 and ascent 15 give 795 / 130 = 6 columns and 575 / 145 = 3 rows, starting at y
     * 125. It then draws the visible rows, an empty-folder or error message, and the scroll bar.
     */
    private void drawFiles(Graphics g) {
        getFiles();
        metrics = g.getFontMetrics(windowFont);
        Rectangle drawBox = new Rectangle(0, 0, 0, 0);
        int contentWidth = this.getWidth() - lmWidth - 5;
        int contentHeight = this.getHeight() - 110 - metrics.getAscent();
        filesX = contentWidth / (fileDisplaySize + 30);
        filesY = contentHeight / (fileDisplaySize + 30 + metrics.getAscent());
        drawStartY = 110 + metrics.getAscent();
        g.setColor(Color.white);
        g.fillRect(lmWidth + 1, drawStartY - 5, this.getWidth() - lmWidth - 14, this.getHeight() - drawStartY + 5);
        g.setColor(Color.black);
        if (currFiles.length > 0) {
            // Only the visible rows are drawn, from windowYOffset to windowYOffset + filesY - 1.
            for (int y = windowYOffset; y < filesY + windowYOffset; y++) {
                for (int x = 0; x < filesX; x++) {
                    if (y * filesX + x < currFiles.length) {
                        DisplayedFile c = currFiles[y * filesX + x];
                        drawBox.x = lmWidth + 5 + x * (fileDisplaySize + 30);
                        drawBox.y = drawStartY + (y - windowYOffset) * (fileDisplaySize + 30 + metrics.getAscent());
                        // The selected cell gets a darker box than the hovered cell. The box
                        // covers the icon and two name lines.
                        if (y * filesX + x == selFile || y * filesX + x == hoverSelFile) {
                            if (y * filesX + x == selFile) {
                                g.setColor(new Color(80, 80, 80));
                            } else {
                                g.setColor(new Color(140, 140, 140));
                            }
                            g.fillRect(drawBox.x, drawBox.y, fileDisplaySize, fileDisplaySize + 2 * metrics.getAscent());
                            if (y * filesX + x == selFile) {
                                g.setColor(new Color(120, 120, 120));
                            } else {
                                g.setColor(new Color(180, 180, 180));
                            }
                            g.fillRect(drawBox.x + 1, drawBox.y + 1, fileDisplaySize - 2, fileDisplaySize + 2 * metrics.getAscent() - 2);
                            g.setColor(Color.black);
                        }
                        String ext = "";
                        // Only files whose first dot comes after the first character get an
                        // extension. Example: ".bashrc" gets none, and "a.b.c" gets "c".
                        if (!c.isDirectory && c.name.indexOf('.') > 0) {
                            ext = c.name.substring(c.name.lastIndexOf('.') + 1);
                        }
                        Image selected = getExtImg(ext);
                        g.drawImage((c.isDirectory ? folderImg : selected), drawBox.x, drawBox.y, fileDisplaySize, fileDisplaySize, null);
                        // Extensions of one to four characters are printed in white over the
                        // generic icon, and only when no specific icon was found.
                        if (ext.length() < 5 && ext.length() > 0 && selected == fileImg) {
                            g.setColor(Color.white);
                            Rectangle displayExt = new Rectangle(drawBox.x, drawBox.y + fileDisplaySize / 2 - metrics.getAscent() / 2, fileDisplaySize, metrics.getAscent());
                            drawCenteredString(g, ext, displayExt, false);
                            g.setColor(Color.black);
                        }
                        // The name box sits directly below the icon and is one ascent tall. A
                        // wrapped second line falls one ascent lower, still inside the selection
                        // box.
                        drawBox = new Rectangle(lmWidth + 5 + x * (fileDisplaySize + 30), drawStartY + fileDisplaySize + (y - windowYOffset) * (fileDisplaySize + 30 + metrics.getAscent()), fileDisplaySize, metrics.getAscent());
                        drawCenteredString(g, c.name, drawBox, true);
                    }
                }
            }
        } else {
            String text = currFolderStatus == 3 ? "There was an error opening this folder." : "This folder is empty.";
            Rectangle err = new Rectangle(lmWidth, drawStartY, this.getWidth() - lmWidth - 15, 50);
            g.setColor(Color.gray);
            drawCenteredString(g, text, err, false);
        }
        g.setColor(new Color(200, 200, 200));
        // The scroll bar is a 15 px column on the right, with arrow squares at its top and bottom.
        int width = this.getWidth() - 15;
        int height = this.getHeight() - drawStartY + 5;
        g.fillRect(width, drawStartY - 5, 15, height);
        g.setColor(new Color(180, 180, 180));
        g.fillRect(width, drawStartY - 5, 15, 15);
        Rectangle scroll = new Rectangle(width, drawStartY - 5, 15, 15);
        g.fillRect(width, this.getHeight() - 15, 15, 15);
        Rectangle scroll2 = new Rectangle(width, this.getHeight() - 15, 15, 15);
        // The thumb is the track times visible rows over total rows, with a minimum of 30 px.
        // Example: 25 files in 4 columns make 7 rows; with 3 visible rows and a 550 px track, the
        // thumb is 235 px.
        int barHeight = (int) ((height - 30) * (filesY / Math.ceil((double) currFiles.length / filesX)));
        if (barHeight < 30) {
            barHeight = 30;
        }
        // Offset over total rows places the thumb. In the example above, offset 4 puts it 314 px
        // down the track, just below the top arrow.
        int barY = (int) ((height - 30) * (windowYOffset / Math.ceil((double) currFiles.length / filesX)));
        g.setColor(new Color(130, 130, 130));
        g.fillRect(width, barY + drawStartY + 10, 15, barHeight);
        g.setColor(Color.black);
        drawCenteredString(g, "▲", scroll, false);
        drawCenteredString(g, "▼", scroll2, false);
    }

    /**
     * metrics is set before drawMenus, because drawSideMenu measures text before drawMenus
     * refreshes the metrics itself; without this, the first paint would have none.
     */
    private void drawOnCanvas(Graphics g) {
        metrics = g.getFontMetrics(windowFont);
        drawMenus(g);
        drawFiles(g);
    }
}
