package org.dalverio.gnuvocabtrain.Config;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.zip.GZIPInputStream;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.dalverio.gnuvocabtrain.Accessibility.AccessibilityToolBox;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.ConfigBox.ConfigBox;
import org.dalverio.gnuvocabtrain.GUI.VocabularyIO.VocabularyEditor;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyWriter;

/**
 * This class provides the config files
 */
public class Config {

    public static final boolean DEBUG = false;

    /**
     * the config file
     */
    private File configFile;

    /**
     * the content of the config file
     */
    private Map<String, String> config;

    /**
     * blocks multiple tries of writing the config at the same time, since this is IMHO not valid.
     */
    private static boolean currentlywriting = false;

    /**
     * Singleton
     */
    private static Config singleton;

    /**
     * Name of the profile whose settings are loaded; "default" stands for the .gnuvocabtrainconfig
     * file. read() sets it from .lastused, and writeLastused sets it before rereading.
     */
    private String activeProfile = "default";

    /**
     * The mother Application window
     */
    private RunGUI mother;

    /**
     * The height of all windows is now a constant.
     */
    public static final int SIZE_HEIGHT = 650;

    /**
     * Window height for the small-display layout, 115 px below SIZE_HEIGHT.
     */
    public static final int SIZE_HEIGHT_NETBOOK = 535;

    /**
     * The X size of all windows is now a constant, except of the size if an accessibility toolbox is enabled.
     */
    public static final int WIDTH = 553;


    /**
     * Gaps used by getLocationAccessibilityToolboxFrame: the toolbox starts PADDING_H px below the
     * main window's top and PADDING_W px to the right of its border.
     */
    private static final int PADDING_H  = 25;

    private static final int PADDING_W  = 10;


    // At the beginning just for caching. See below for further comments.
    private static String previousworkspace;
    /**
     * Last workspace and profile file name that doReadProfile printed; it prints again only when
     * either one differs, so repeated reads of the same profile stay quiet.
     */
    private static String previousprofile;

    //
    // Handling of workspaces
    //

    private Preferences prefs;

    // All currently existing and valid workspaces.
    private ArrayList<String> workspaces;

    /*
     * A helper to block double key presses. (Enter was often clicked twice)
     */
    private long lastShortcutTimeStamp = 0;
    /**
     * Key code of the last accepted shortcut; -1 means none yet, so the first key is never
     * rejected by shortcutPressed.
     */
    private int lastShortcutKeyCode = -1;

    /** A helper to block that the user sends many mails in short time */
    private static long lastFeedbackSent = -1;


    // Used to temporarily save the users screen settings.
    private static Integer screen_count;
    /**
     * Width and height in px of the screen in use, filled lazily by getScreenSize; null until the
     * first call.
     */
    private static Integer screen_x;
    private static Integer screen_y;
    /**
     * Index into screens of the monitor the windows are placed on; 0 unless a .screen file or
     * setScreenByMainWindowLocation chose another one.
     */
    private static Integer currentscreen = 0;
    /**
     * Top-left corner of the chosen screen on the virtual desktop; both stay 0 on a single screen,
     * so adding them to a position changes nothing there.
     */
    private static Integer offsetx = 0;
    private static Integer offsety = 0;

    /**
     * Bounds of every display device, in the order of getScreenDevices; only filled when more than
     * one screen exists.
     */
    private static Rectangle[] screens;

    /**
     * Integer.valueOf throws NumberFormatException for a missing (null) value as well as for text
     * like "five", so both cases give 5 backups.
     */
    public int getCountOfBackupFiles() {
        try {
            return Integer.valueOf(config.get("backups"));
        } catch (NumberFormatException nfe) {
            return 5;
        }
    }

    /**
     * Defaults to mode 2 when the key is absent; a present but non-numeric value throws
     * NumberFormatException to the caller.
     */
    public int getSynonymAskingMode() {
        if (config.containsKey("synonyms"))
            return Integer.valueOf(config.get("synonyms"));
        else
            return 2;
    }

    /**
     * This key is only taken from .basics, because getProfileSettings drops "bugreports" from
     * profile files; absent, mode 2 is returned.
     */
    public int getBugreports() {
        if (config.containsKey("bugreports"))
            return Integer.valueOf(config.get("bugreports"));
        else
            return 2;
    }

    /**
     * @return true if the screen is lower than the default window height
     */
    public static boolean getDisplayToSmall() {
        // Compares the height of the current screen with SIZE_HEIGHT; a 1024x600 screen gives 600
        // < 650 and so true.
        if (Config.getScreenSize(true)[1] < SIZE_HEIGHT)
            return true;
        else
            return false;
    }

    /**
     * Centers the windows vertically and horizontally according to the screen size.
     *
     * Magic happens within, have a look if window positions are odd.
     */
    public Point getLocationRunGUI(Dimension size) {
        // borderwidth is how much wider the toolbox is than its default width. With the toolbox
        // on, main window, toolbox and gaps (553 + 330 + 165 + 2*borderwidth) are centred as one
        // block: on a 1920 px screen with borderwidth 0 that is 1048 px, so x = (1920 - 1048) / 2
        // = 436. Without it only the 553 px window is centred, giving x = 683.
        int borderwidth = (int) AccessibilityToolBox.getInstance().getSize().getWidth() - AccessibilityToolBox.DEFAULTWIDTH;
        int sizes[] = Config.getScreenSize(true);
        int w,h;
        if (Config.getInstance().getAccessibilityBox()) {
            w = Config.WIDTH + 330 + 165 + borderwidth * 2;
            if ((sizes[0] - w) > 0)
                w = (sizes[0] - w) / 2;
            else
                w = 10;
        }
        else {
            w = Config.WIDTH;
            w = (sizes[0] - w) / 2;
        }
        // Vertical centring uses the real window height: a 650 px window on a 1080 px screen gives
        // (1080 - 650) / 2 = 215. Values at or below 0 are clamped to 10 px.
        h = (int) ((sizes[1] - size.getHeight()) / 2);
        if (w<=0) w = 10;
        if (h<=0) h = 10;
        // The positions so far are relative to the chosen screen; adding its offset moves the
        // window onto that monitor, e.g. a second screen at x 1920 turns 683 into 2603.
        return new Point(w + sizes[2],h + sizes[3]);
    }


    /**
     * Tries to position the accessibility toolbox frame depending on the RunGUI screen position and its size.
     *
     * Magic happens within, have a look if window positions are odd.
     */
    public Point getLocationAccessibilityToolboxFrame(double x, double y, int runGuiWidthIncludingBorders) {
        // x and y are the main window's location on the desktop. The toolbox goes to its right: x
        // 683, main window width 563 and borderwidth 0 give 683 + 563 + 10 = 1256, and y + 25 for
        // the top.
        int borderwidth = (int) AccessibilityToolBox.getInstance().getSize().getWidth() - AccessibilityToolBox.DEFAULTWIDTH;
        int sizes[] = Config.getScreenSize(true);
        int h = (int) y + PADDING_H;
        int w = (int) x + runGuiWidthIncludingBorders + PADDING_W + borderwidth * 2;

        // If the toolbox would pass the right edge of the current screen (offset plus width), it
        // is pulled back so PADDING_W px remain at that edge.
        if (w + AccessibilityToolBox.getInstance().getSize().getWidth() > sizes[2] + sizes[0])
            w = (int) (sizes[0] + sizes[2] - PADDING_W - AccessibilityToolBox.getInstance().getSize().getWidth());

        // Keep the toolbox at least 10 px inside the left and top edge of the current screen; the
        // bottom check below then moves it to 50 px below the screen's top if it would still hang
        // over.
        if (w <= sizes[2]) {
            w = sizes[2] + 10;
        }
        if (h <= sizes[3]) {
            h = sizes[3] + 10;
        }

        // The toolbox should not be too large
        if (h + (int) AccessibilityToolBox.getInstance().getSize().getHeight() > sizes[1] + sizes[3])
            h = sizes[3] + 50;

        return new Point(w, h);
    }

    /**
     * Centers the smaller windows depending on the screen size.
     *
     * No hard "magic". Fuzzy logic ;-)
     */
    public Point getLocationSmallerWindow(int size_width,int size_height) {
        // Puts a dialog 50 px below the main window's top, centred against the fixed WIDTH: main
        // window at (683, 215) and a 300 px dialog give x = 683 + (553 - 300) / 2 = 809 and y =
        // 265. Before setMother is called, a fixed (200, 150) is used.
        if (mother!=null) {
            int mother_y = (int)(mother.getLocation().getY());
            int mother_x = (int)(mother.getLocation().getX());
            int h = mother_y + 50;
            int w = mother_x + (Config.WIDTH - size_width) / 2;
            if (w<=0) w = 10;
            if (h<=0) h = 10;
            return new Point(w,h);
        } else
            return new Point(200,150);
    }

    /**
     * Same placement as getLocationSmallerWindow, but relative to the open vocabulary editor and
     * its DEFAULT_WIDTH; without an editor instance the fixed (200, 150) is used.
     */
    public Point getLocationSmallerWindowDependingOnVocabularyEditor(int size_width,int size_height) {
        if (VocabularyEditor.getInstance()!=null) {
            int mother_y = (int)(VocabularyEditor.getInstance().getLocation().getY());
            int mother_x = (int)(VocabularyEditor.getInstance().getLocation().getX());
            int h = mother_y + 50;
            int w = mother_x + (VocabularyEditor.DEFAULT_WIDTH - size_width) / 2;
            if (w<=0) w = 10;
            if (h<=0) h = 10;
            return new Point(w,h);
        } else
            return new Point(200,150);
    }

    /**
     * Same placement again, relative to the open settings box and its SIZE_X; without an instance
     * the fixed (200, 150) is used.
     */
    public Point getLocationSmallerWindowDependingOnConfigBox(int size_width,int size_height) {
        if (ConfigBox.getInstance()!=null) {
            int mother_y = (int)(ConfigBox.getInstance().getLocation().getY());
            int mother_x = (int)(ConfigBox.getInstance().getLocation().getX());
            int h = mother_y + 50;
            int w = mother_x + (ConfigBox.SIZE_X - size_width) / 2;
            if (w<=0) w = 10;
            if (h<=0) h = 10;
            return new Point(w,h);
        } else
            return new Point(200,150);
    }

    /**
     * Requires setMother to have been called; with no main window set, mother is null and this
     * throws NullPointerException.
     */
    public Point getCurrentRunGUILocation() {
        return new Point((int)mother.getLocation().getX(), (int) mother.getLocation().getY() );
    }

    /**
     * Centers the VocabularyEditor window depending on the screen size.
     *
     * Magic happens within.
     */
    public Point getLocationVocabularyEditor(Dimension size) {
        // Centres the editor on the current screen like getLocationRunGUI. With the toolbox on,
        // the block is editor width + 10 + the toolbox's default width; e.g. an 800 px editor on
        // 1920 px gives (1920 - 800 - 10 - DEFAULTWIDTH) / 2. The result is shifted by the screen
        // offset.
        int sizes[] = Config.getScreenSize(true);
        int w,h;
        if (Config.getInstance().getAccessibilityBox()) {
            w = (int) size.getWidth() + 10 + AccessibilityToolBox.DEFAULTWIDTH;
            if ((sizes[0] - w) > 0)
                w = (sizes[0] - w) / 2;
            else
                w = 10;
        }
        else {
            w = (int) size.getWidth();
            w = (sizes[0] - w) / 2;
        }
        h = (int) size.getHeight();
        h = (sizes[1] - h) / 2;
        if (w<=0) w = 10;
        if (h<=0) h = 10;
        return new Point(w + sizes[2],h + sizes[3]);
    }

    public Point getLocationVEUboxFrame() {
        // Places the frame 10 px right of the editor and 25 px below its top. If it would pass the
        // screen width, it is pulled back to leave 10 px at the right edge. The editor's location
        // is on the desktop, so the screen's origin is taken off here and added back at the end.
        int w = VocabularyEditor.getInstance().getLocation().x + 10 + VocabularyEditor.getInstance().getSize().width;
        int sizes[] = Config.getScreenSize(true);
        w -= sizes[2];
        if (w + AccessibilityToolBox.DEFAULTWIDTH > sizes[0]) {
            w = sizes[0] - AccessibilityToolBox.DEFAULTWIDTH - 10;
        }
        int h = VocabularyEditor.getInstance().getLocation().y - sizes[3] + 25;
        if (w <= 0) {
            w = 10;
        }
        if (h <= 0) {
            h = 10;
        }
        return new Point(w + sizes[2],h + sizes[3]);
    }

    /**
     * @return int HUE value
     */
    public int getThemeHue() {
        // read() stores "0" when the key is missing, so the fallback here only applies before a
        // read; a non-numeric value throws NumberFormatException.
        if (config.containsKey("themeHue"))
            return Integer.valueOf(config.get("themeHue"));
        else
            return 0;
    }

    /**
     * @return double saturation value (full grayscale - 0, no change - 1.0)
     */
    public double getThemeSaturation() {
        // read() puts no default for this key, so the 1.0 fallback is used whenever neither
        // .basics nor setColorTemporarily supplied a value.
        if (config.containsKey("themeSaturation"))
            return Double.valueOf(config.get("themeSaturation"));
        else
            return 1.0;
    }

    /**
     * Only the exact text "true" counts. read() replaces a missing value or anything other than
     * "true"/"false" with "true", so the get never returns null after a read.
     */
    public boolean getIntelligentRandom() {
        if (config.get("intelligentrandom").equals("true"))
            return true;
        else
            return false;
    }

    /**
     * read() only adds "false" when the key is missing; a stored value like "TRUE" is kept and
     * reads as false here, because equals is case-sensitive.
     */
    public boolean getOral() {
        if (config.get("oral").equals("true"))
            return true;
        else
            return false;
    }


    /**
     * read() stores "true" when the key is missing or empty, so the first cycle-completed notice
     * is on by default.
     */
    public boolean getCompletedCycle() {
        if (config.get("cc").equals("true"))
            return true;
        else
            return false;
    }

    /**
     * Any failure, including a missing value, falls back to mode 2, matching the default read()
     * inserts.
     */
    public int getUpdateMode() {
        try {
            return Integer.valueOf(config.get("update"));
        } catch (Exception e) {
            // The number may be broken, so take the default.
            return 2;
        }
    }

    /**
     * @return the language as String
     */
    public String getLanguage() {
        // After read() this is always "Deutsch" or "English"; other stored values are replaced
        // based on the user.country property.
        return config.get("language");
    }

    /**
     * @return the current vocabulary list name (for example: "example")
     */
    public String getCurrentVocabularyFile() {
        // The list name without its ".txt" suffix; the file is getSavePath() + "/vocabulary/" +
        // name + ".txt".
        return config.get("file");
    }

    /**
     * @return Original language of vocabulary list
     */
    public String getLang1() {
        // Set by read() and setLastUsedVocList from the language fields of the loaded vocabulary
        // list, not from the profile file.
        return config.get("lang1");
    }

    /**
     * @return the second language of the vocabulary list
     */
    public String getLang2() {
        return config.get("lang2");
    }

    /**
     * Same exact "true" test as the other flags; read() normalizes halfpoints, case-sensitive and
     * iuf to "true" unless the stored value is exactly "true" or "false".
     */
    public boolean getHalfpoints() {
        if (config.get("halfpoints").equals("true"))
            return true;
        else
            return false;
    }

    public boolean getCasesensitive() {
        if (config.get("case-sensitive").equals("true"))
            return true;
        else
            return false;
    }

    /**
     * Option to ignore failures of umlauts.
     *
     * @return boolean
     */
    public boolean getIuf() {
        if (config.get("iuf").equals("true"))
            return true;
        else
            return false;
    }

    /**
     * Option to use a special layout for small displays.
     *
     * @return
     */
    public String getNetbook() {
        // After read() the value is "true", "false" or "auto": any other stored text, "auto"
        // included, is rewritten to "auto".
        if (config.get("netbook")==null)
            return "auto";
        else
            return config.get("netbook");
    }

    /**
     * The box is shown only when oral is not "true" and ubox is exactly "true"; read() makes ubox
     * "true" when it is missing or invalid.
     */
    public boolean getAccessibilityBox() {
        // This is needed to block the accessibility box in oral mode.
        if (getOral()) return false;

        if (config.get("ubox").equals("true"))
            return true;
        else
            return false;
    }


    //
    // Manage workspaces
    //

    /**
     * Retrieves the list of existing workspaces from Preferences. Removes non-existing ones.
     */
    private void getAndCheckExistingWorkspaces() {
        // Retrieve the configured workspaces
        String post_temp = java.lang.System.getProperty("user.name");
        // Preference keys carry the OS user name as suffix, so each account keeps its own list;
        // without user.name the key is just "workspaces_".
        if (post_temp==null) post_temp = "";
        String temp = prefs.get("workspaces_" + post_temp, null);
        if (temp!=null && temp.trim().length() > 0) {
            // The list is stored as one tab-separated string, e.g. "/a\t/b\t/c"; only entries
            // passing isValidWorkspace are kept, then sorted.
            String[] wsp = temp.split("\\t");
            workspaces = new ArrayList<String>();
            for (String s : wsp) {
                if (isValidWorkspace(new File(s)))
                    workspaces.add(s);
            }
            Collections.sort(workspaces);
            // If entries were dropped, the preference is rewritten from the survivors: with /b
            // gone, "/a\t/b\t/c" becomes "/a\t/c"; the loop adds a leading tab to each entry and
            // substring(1) removes the first one.
            if (workspaces.size()!=wsp.length) {
                // Some of the workspaces are not existing anymore -> drop them from preferences.
                temp = "";
                if (workspaces.size() > 0) {
                    for (String s : workspaces) temp += "\t" + s;
                    temp = temp.substring(1);
                }
                prefs.put("workspaces_" + post_temp, temp);
            }
        } else workspaces = null;
        // workspaces stays null when the preference is missing or blank; getWorkspaces turns that
        // into an empty list.
        if (workspaces!=null && workspaces.size()>0) {
            System.out.println("Found the following workspaces:");
            for (String s : workspaces) System.out.println("- " + s);
        }
    }

    /**
     * Adds the new workspace if not already existing.
     */
    private void addWorkspaceIfNotExists(String workspace) {
        // When a list is known and lacks the path, only the preference string is extended, and
        // only if that preference exists; the in-memory list keeps its contents until
        // getAndCheckExistingWorkspaces runs again. A path already in the list changes nothing.
        if (workspaces!=null && !workspaces.contains(workspace)) {
            // Retrieve the configured workspaces
            String post_temp = java.lang.System.getProperty("user.name");
            if (post_temp==null) post_temp = "";
            String temp = prefs.get("workspaces_" + post_temp, null);
            if (temp!=null) {
                if (temp.trim().length()==0)
                    prefs.put("workspaces_" + post_temp, workspace);
                else
                    prefs.put("workspaces_" + post_temp, temp + "\t" + workspace);
            }
        } else if (workspaces == null) {
            // No list yet: start one with this path and overwrite the preference with that single
            // entry.
            workspaces = new ArrayList<String>();
            workspaces.add(workspace);
            // Retrieve the configured workspaces
            String post_temp = java.lang.System.getProperty("user.name");
            if (post_temp==null) post_temp = "";
            prefs.put("workspaces_" + post_temp, workspace);
        }
    }


    /**
     * Checks if the workspace can used correctly: Is it readable and writable?
     * The folder /config and /vocabulary does have to exist.
     *
     * @param w
     * @return
     */
    public boolean isValidWorkspace(File w) {
        // A workspace needs config and vocabulary subfolders. Writability is probed with
        // config/.test: if the file exists it is deleted, otherwise created, so the file
        // alternates between calls and each success returns true. Any exception, e.g. from
        // createNewFile or a null argument, is logged and gives false.
        try {
            boolean b = ((new File(w.getAbsoluteFile() + "/config")).exists()
                    && (new File(w.getAbsoluteFile() + "/vocabulary")).exists());
            if (!b) return false;
            // See if it is writable ...
            File f = new File(w.getAbsoluteFile() + "/config/.test");
            // File.delete and createNewFile both return false on failure, and createNewFile also
            // when the file appeared meanwhile, so either way the result mirrors whether the
            // folder could be changed.
            if (f.exists()) {
                return f.delete();
            } else {
                return f.createNewFile();
            }
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
            return false;
        }
    }



    /**
     * required to ensure that there are the settings located.
     * @return
     */
    public String getSavePath() {
        try {
            String post_temp = java.lang.System.getProperty("user.name");
            if (post_temp==null) post_temp = "";
            // The per-user entry holds "app" for the application folder, an absolute workspace
            // path, or nothing. This method runs on every path lookup, so each call touches
            // Preferences and, through isValidWorkspace, the file system.
            String prefs_workspace = prefs.get("workspace_" + post_temp, null);
            if (prefs_workspace==null || prefs_workspace.equals("app") || prefs_workspace.trim().length()==0) {
                // Fall back to the home folder if the application folder is not writable.
                if (!isAppFolderWritable()) {
                    prefs.put("workspace_" + post_temp, getPathWorkspaceInHomeFolder());
                    return getPathWorkspaceInHomeFolder();
                }
                // Only "app" reaches this point with a non-blank value; the application folder is
                // writable, so the choice is confirmed and here() returned.
                if (prefs_workspace != null && prefs_workspace.trim().length() != 0) {
                    prefs.put("workspace_" + post_temp, "app");
                    return here();
                } else {
                    // If there is still an old .savepath file, use it ... otherwise use a default folder.
                    File fd = new File(here()+"/config/.savepath");
                    String oldsp = "";
                    // Of an old .savepath, the last non-empty line containing "app" or "home"
                    // decides; if none matches, oldsp stays empty. The result is moved into
                    // Preferences and the file deleted, so this migration runs once.
                    if (fd.exists()) {
                        try {
                            BufferedReader br_oldsp = new BufferedReader(new InputStreamReader(new FileInputStream(fd),"UTF8"));
                            String line_oldspath;
                            while ((line_oldspath = br_oldsp.readLine())!=null) {
                                if (line_oldspath.length()>0) {
                                    if (line_oldspath.contains("app")) {
                                        oldsp = "app";
                                    } else if (line_oldspath.contains("home")) {
                                        oldsp = getPathWorkspaceInHomeFolder();
                                    }
                                }
                            }
                            br_oldsp.close();
                        } catch (Exception e) {
                            ErrorHandler.getInstance().addError(e);
                        }

                        // Save it in Preferences, delete the old file.
                        prefs.put("workspace_" + post_temp, oldsp);
                        fd.delete();

                        // An empty or invalid migrated path falls back to the application folder
                        // when writable, otherwise to the home workspace.
                        if (oldsp.equals("app")) {
                            return here();
                        } else if (isValidWorkspace(new File(oldsp))) {
                            return oldsp;
                        } else {
                            if (Config.isAppFolderWritable())
                                return here();
                            else
                                return getPathWorkspaceInHomeFolder();
                        }
                    } else {
                        // Nothing at all found!
                        File f = new File(getPathWorkspaceInHomeFolder());
                        // A home workspace that already exists is used without storing it in
                        // Preferences, so later calls reach this branch again.
                        if (f.exists() && f.isDirectory()) {
                            return getPathWorkspaceInHomeFolder();
                        }
                    }
                }

                // We are here only if tried to create a new workspace.
                prefs.put("workspace_" + post_temp, "app");
                return here();
            } else {
                // There was a value.
                if (!(new File(prefs_workspace)).exists()) {
                    if (!isAppFolderWritable()) {
                        prefs.put("workspace_" + post_temp, getPathWorkspaceInHomeFolder());
                        return getPathWorkspaceInHomeFolder();
                    } else {
                        prefs.put("workspace_" + post_temp, "app");
                        return here();
                    }
                }

                // An existing folder missing config or vocabulary, or one that cannot be written,
                // gets the same fallback as a missing one.
                if (isValidWorkspace(new File(prefs_workspace)))
                    return prefs_workspace;
                else {
                    if (!isAppFolderWritable()) {
                        prefs.put("workspace_" + post_temp, getPathWorkspaceInHomeFolder());
                        return getPathWorkspaceInHomeFolder();
                    } else {
                        prefs.put("workspace_" + post_temp, "app");
                        return here();
                    }
                }
            }
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
        }
        return getPathWorkspaceInHomeFolder();
    }

    public String getPathWorkspaceInHomeFolder() {
        // Builds user.home + "/gnuVocabTrain/" with backslashes turned into slashes and a leading
        // slash forced: "C:\Users\x" becomes "/C:/Users/x/gnuVocabTrain/".
        String result = (java.lang.System.getProperty("user.home") + "/gnuVocabTrain/").replace("\\","/");
        if (!result.startsWith("/")) result = "/" + result;
        return result;
    }

    /**
     * Derives the application folder from the URL of RunGUI.class. From a jar,
     * "jar:file:/opt/gvt/gnuvocabtrain.jar!/org/dalverio/gnuvocabtrain/Run/RunGUI.class" first
     * becomes "/opt/gvt/gnuvocabtrain.jar!/org/dalverio/gnuvocabtrain/Run". The ".jar" trimming
     * below then reduces it to "/opt/gvt".
     */
    public static String here() {
        Class<RunGUI> c = RunGUI.class;
        String path = c.getName();
        path = "/" + path.replace(".", "/");

        String here = c.getResource(path + ".class").toString();

        String separator = "/";
        int start = here.lastIndexOf("file:") + 5;
        int end = here.lastIndexOf(separator);
        if (start >= 0 && end >= 0)
            here = here.substring(start, end);
        // A path containing "/bin" means the classes run from a development tree's class folder;
        // the result is then the working directory ".".
        if (!here.contains("/bin")) {
            if (here.contains(".jar")) {
                end = here.lastIndexOf(separator);
                here = here.substring(0, end);
            }
        } else {
            try {
                File dir1 = new File(".");
                here = (dir1.getCanonicalPath());
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }
            here = ".";
        }
        if (here.contains(".jar")) {
            here = here.substring(0, here.lastIndexOf(".jar"));
            if (here.contains("/"))
                here = here.substring(0, here.lastIndexOf("/"));
        }
        /*
         * The URL of the folder where we are could contain %20 characters for spaces.
         * If such an URL is there, it can not be used to write/read files.
         */
        String result = here;
        try {
            result =  URLDecoder.decode(here,"UTF-8");
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
        }
        return result;
    }



    /**
     * Checks if the file of the current vocabulary list exists.
     * @return true if the file exists
     */
    public boolean getVocabularyFileExists() {
        // Combines the resolved workspace with the current list name from the settings map, e.g.
        // "<workspace>/vocabulary/example.txt".
        File vf = new File(getSavePath() + "/vocabulary/" + getCurrentVocabularyFile()+".txt");
        return vf.exists();
    }


    //
    // Main config class stuff
    //
    
    
    /**
     * Prevent creating
     */
    private Config() {
        // Prepare the preferences
        prefs = Preferences.userRoot().node("/org/dalverio/gnuvocabtrain/config");

        // By now only the prefs are existing. This (definitely) has to be initialized before doing any further migration.
        getAndCheckExistingWorkspaces();

        // From now on it is possible to create profile list and vocabulary list
        File fd = new File(here()+"/config/.savepath");
        // .savepath is written only when missing and the application folder passes
        // isAppFolderWritable. It holds "app": the getSavePath call below, finding no preference,
        // reads it, stores "app" in Preferences and deletes the file.
        if (!fd.exists() && Config.isAppFolderWritable()) {
            try {
                // .savepath must not exist. Prefer writing into the application if possible.
                fd.createNewFile();
                BufferedWriter out_savepath_first = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fd),"UTF8"));
                out_savepath_first.write("app");
                out_savepath_first.close();
            } catch (Exception e) {
                ErrorHandler.getInstance().addErrorWhenConfigIsNotYetInitialized(e);
            }
        }

        // Creates if not exists. Prevents from an rare error after a update.
        try {
            // Makes sure the default profile file exists in the resolved workspace, so read()
            // always has a file to fall back on; errors here are ignored.
            File createfile = new File(getSavePath() + "/config/.gnuvocabtrainconfig");
            if (!createfile.exists()) createfile.createNewFile();
        } catch (Exception e) {}
        config = this.read();
    }

    public static Config getInstance() {
        // The instance is built on first use; everything depending on the workspace and the
        // settings map goes through this accessor.
        if (singleton==null) {
            singleton = new Config();
        }
        return singleton;
    }

    /**
     * The next getInstance call builds a new instance, which reruns the workspace checks and
     * rereads all settings files.
     */
    public static void destroyInstance() {
        singleton = null;
    }

    /**
     * Reads the config file which is present.
     */
    public Map<String, String> read() {
        // Which profile to use?
        String configname = "";
        // read() resolves the profile file from the first non-empty line of .lastused, merges
        // .basics with that profile, with profile values put last, fixes the vocabulary list and
        // its languages, then fills defaults for missing keys.
        File lastUsed = new File(getSavePath() + "/config/.lastused");
        if (lastUsed.exists()) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(lastUsed),"UTF8"));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.length() > 0) {
                        configname = line;
                        break;
                    }
                }
                br.close();
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }
        }

        // Three cases: the old default name uses .gnuvocabtrainconfig directly; a name with an
        // existing <name>.gvt uses that file, e.g. "spanish" with config/spanish.gvt makes
        // activeProfile "spanish"; anything else, including no .lastused, falls back to the
        // default file.
        if (configname.equals(".gnuvocabtrainconfig")) {
            // Old Default profile
            configFile = new File(getSavePath() + "/config/" + configname);
            activeProfile = "default";
        } else if (!(configname.trim()).equals("") && (new File(getSavePath() + "/config/" + configname + ".gvt")).exists()) {
            // .gvt profile
            configFile = new File(getSavePath() + "/config/" + configname + ".gvt");
            activeProfile = configname;
        } else {
            // In case anything is corrupted.
            configFile = new File(getSavePath() + "/config/.gnuvocabtrainconfig");
            activeProfile = "default";
        }

        // First read the basic parameters
        Map<String, String> result = doReadBasics();

        // Then read the profile.
        result.putAll(doReadProfile());

        // When the language is theoretically known, see if the vocabulary list can be determined.
        if (getLastUsedVocFile()!=null) {
            // The remembered list is gone: the folders are created if needed and the first .txt in
            // the vocabulary folder is taken, in the order listFiles returns. With none left, an
            // example list is written and used.
            if (!(new File(getSavePath() + "/vocabulary/" + getLastUsedVocFile() + ".txt")).exists()) {
                File vocdir = new File(getSavePath() + "/vocabulary/");
                File confdir = new File(getSavePath() + "/config/");
                if (!vocdir.exists() || !vocdir.isDirectory())
                    vocdir.mkdirs();
                if (!confdir.exists() || !confdir.isDirectory())
                    confdir.mkdirs();

                File[] vocfiles = vocdir.listFiles();
                File uselist = null;
                for (File f : vocfiles) {
                    if (f.getName().toLowerCase().endsWith(".txt")) {
                        uselist = f;
                        break;
                    }
                }
                if (uselist == null) {
                    // Try to write an example file again.
                    VocabularyWriter.writeExampleFile(getSavePath());
                    uselist = new File(getSavePath() + "/vocabulary/example.txt");
                }
                // The suffix is cut by length: "verbs.txt" becomes "verbs". The languages are then
                // read from the chosen list itself.
                result.put("file", uselist.getName().substring(0,uselist.getName().length() - 4));
                // read the new vocabulary list
                VocabularyList v = new VocabularyReader().read(uselist,getSavePath());
                result.put("lang1", v.getLang1());
                result.put("lang2",v.getLang2());
            } else {
                // The remembered list exists; its name and the two languages from its content go
                // into the map.
                result.put("file",getLastUsedVocFile());
                // read the new vocabulary list
                VocabularyList v = new VocabularyReader().read(new File(getSavePath() + "/vocabulary/" + getLastUsedVocFile() + ".txt"),getSavePath());
                result.put("lang1", v.getLang1());
                result.put("lang2",v.getLang2());
            }
        }



        // Add default values for new and later added configs
        if (result.get("language") == null || (!(result.get("language").equals("Deutsch") || result.get("language").equals("English")))) {
            // A missing language, or one other than "Deutsch" or "English", is chosen from the
            // user.country property: "DE" gives Deutsch, everything else English.
            if (java.lang.System.getProperty("user.country", "").equals("DE"))
                result.put("language", "Deutsch");
            else
                result.put("language", "English");
        }

        // it's possible that there is none. This happens for the first start.
        if (!result.containsKey("file") || result.get("file").trim().equals("")) {
            // With no list known, as on a first start, the example list with English and Deutsch
            // as languages is assumed.
            result.put("file", "example");
            result.put("lang1", "English");
            result.put("lang2", "Deutsch");
        }

        if (!result.containsKey("cc") || result.get("cc").equals(""))
            result.put("cc", "true");

        // && binds tighter than ||, so this reads: missing, or neither "true" nor "false". A
        // stored "yes" becomes "true", "false" stays. The following flags use the same test.
        if (!result.containsKey("intelligentrandom") || (!result.get("intelligentrandom").equals("true"))
                && (!result.get("intelligentrandom").equals("false")))
            result.put("intelligentrandom", "true");

        if (!result.containsKey("halfpoints") || (!result.get("halfpoints").equals("true"))
                && (!result.get("halfpoints").equals("false")))
            result.put("halfpoints", "true");

        if (!result.containsKey("case-sensitive") || (!result.get("case-sensitive").equals("true"))
                && (!result.get("case-sensitive").equals("false")))
            result.put("case-sensitive", "true");

        if (!result.containsKey("iuf") || (!result.get("iuf").equals("true"))
                && (!result.get("iuf").equals("false")))
            result.put("iuf", "true");

        if (!result.containsKey("ubox") || (!result.get("ubox").equals("true"))
                && (!result.get("ubox").equals("false")))
            result.put("ubox", "true");

        // Here the replacement is "auto", so the result is always one of "true", "false" or
        // "auto".
        if (!result.containsKey("netbook") || (!result.get("netbook").equals("true"))
                && (!result.get("netbook").equals("false")))
            result.put("netbook", "auto");

        // These keys only get a default when absent; existing values are not checked, so the
        // parsing getters must cope with them.
        if (!result.containsKey("themeHue")) {
            result.put("themeHue", "0");
        }

        if (!result.containsKey("backups")) {
            result.put("backups","5");
        }

        if (!result.containsKey("update")) {
            result.put("update","2");
        }

        if (!result.containsKey("oral")) {
            result.put("oral","false");
        }

        return result;
    }

    /**
     * Checks whether it is possible to write in the application's folders.
     * @return
     */
    public static boolean isAppFolderWritable() {
        // Derives the path the same way as here(), URL escapes decoded as there. Writable
        // means a probe file could be created and deleted in the application folder and in its
        // vocabulary and config subfolders. A missing subfolder or a leftover checkwrite file
        // makes the answer false.
        Class<RunGUI> c = RunGUI.class ;
        String path = c.getName();
        path = "/" + path.replace(".","/");

        String here = c.getResource(path + ".class").toString();

        String separator = "/";
        int start = here.lastIndexOf("file:") + 5;
        int end = here.lastIndexOf(separator);
        if (start >= 0 && end >=0)
            here = here.substring(start,end);
        if (!here.contains("/bin")) {
            if (here.contains(".jar")) {
                end = here.lastIndexOf(separator);
                here = here.substring(0,end);
                // Application is started from /home/user/gnuVocabTrain/gnuvocabtrain.jar
                // We are landed here without such a removal:
                // /home/user/gnuVocabTrain
                // Path with spaces (Windows) will not be destroyed by this.
            }
            try {
                here = URLDecoder.decode(here, "UTF-8");
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }

        } else {
            /*
             * We are located in a structure like this:
             *
             * .svn
             * lib
             * src
             * www
             *
             * bin
             * vocabulary (* .txt)
             */
            try {
            File dir1 = new File (".");
                here = dir1.getCanonicalPath();
                // This is actually not here.
            } catch(Exception e) {
                ErrorHandler.getInstance().addError(e);
            }
            here = ".";
        }

        if (here.contains(".jar")) {
            here = here.substring(0, here.lastIndexOf(".jar"));
            here = here.substring(0,here.lastIndexOf("/"));
        }

        // Just try to create and delete three files to check if this is working.
        boolean b1=false,b2=false,b3=false,b4=false,b5=false,b6=false;
        try {
            // Three create/delete pairs must all succeed: in the application folder and in its
            // vocabulary and config subfolders. An exception from any of them gives false at once.
            File writefile = new File(here + "/checkwrite");
            b1 = writefile.createNewFile();
            b2 = writefile.delete();
            File writefile2 = new File(here + "/vocabulary/checkwrite");
            b3 = writefile2.createNewFile();
            b4 = writefile2.delete();
            File writefile3 = new File(here + "/config/checkwrite");
            b5 = writefile3.createNewFile();
            b6 = writefile3.delete();
        } catch (Exception e) {
            return false;
        }
        if (b1 && b2 && b3 && b4 && b5 && b6) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads "key : value" lines of .basics into a fresh map; a missing file gives an empty map.
     */
    private Map<String, String> doReadBasics() {
        Map<String, String> result = new HashMap<String, String>();

        File basics = new File(getSavePath() + "/config/.basics");
        if (basics.exists()) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(basics),"UTF8"));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.length()>0) {
                        // The first colon not preceded by a backslash splits the line; replacing
                        // "\:" by the equally long "--" keeps the index valid for the original
                        // line. "language : Deutsch" gives "language" and "Deutsch" after the
                        // space loops. Escaped colons stay as "\:" in key and value. A non-empty
                        // line without any colon makes substring throw, which ends reading but
                        // keeps the entries before it.
                        int ch = line.replace("\\:", "--").indexOf(":");
                        String parameter = line.substring(0,ch);
                        String value = line.substring(ch+1,line.length());
                        while (parameter.startsWith(" ")) {
                            parameter = parameter.substring(1, parameter.length());
                        }
                        while (parameter.endsWith(" ")) {
                            parameter = parameter.substring(0, parameter.length() - 1);
                        }
                        while (value.startsWith(" ")) {
                            value = value.substring(1,value.length());
                        }
                        while (value.endsWith(" ")) {
                            value = value.substring(0,value.length()-1);
                        }
                        result.put(parameter,value);
                    }
                }
                br.close();
            } catch (FileNotFoundException e) {
                ErrorHandler.getInstance().addError(e);
            } catch (IOException e) {
                // Failed reading the file
                ErrorHandler.getInstance().addError(e);
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }

        }
        return result;
    }

    private Map<String, String> doReadProfile() {
        // Helps to avoid double logging when rereading the file.
        if (previousprofile == null
                || previousworkspace == null
                || !previousprofile.equals(configFile.getName())
                || !previousworkspace.equals(getSavePath())) {
            previousprofile = configFile.getName();
            previousworkspace = getSavePath();
            System.out.println("\nWorkspace: " + getSavePath());
            // The printed name drops ".gvt", so "spanish.gvt" is shown as "spanish"; the default
            // profile shows its file name.
            if (configFile.getName().endsWith(".gvt"))
                System.out.println("Using profile: " + configFile.getName().replace(".gvt",""));
            else
                System.out.println("Using profile: " + configFile.getName());
        }
        return getProfileSettings(configFile);
    }

    /**
     * Parses a profile file with the same "key : value" rules as doReadBasics; a null or missing
     * file gives an empty map.
     */
    public Map<String, String> getProfileSettings(File profile) {
        Map<String, String> result = new HashMap<String, String>();
        // Keys that belong to .basics (update, language, bugreports, netbook, themeHue,
        // themeSaturation, backups) are skipped case-insensitively, so an old profile file holding
        // them never overrides .basics in read().
        if (profile!=null && profile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(profile),"UTF8"));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.length() > 0) {
                        int ch = line.replace("\\:", "--").indexOf(":");
                        String parameter = line.substring(0,ch);
                        String value = line.substring(ch+1,line.length());
                        while (parameter.startsWith(" ")) {
                            parameter = parameter.substring(1, parameter.length());
                        }
                        while (parameter.endsWith(" ")) {
                            parameter = parameter.substring(0,parameter.length()-1);
                        }
                        while (value.startsWith(" ")) {
                            value = value.substring(1,value.length());
                        }
                        while (value.endsWith(" ")) {
                            value = value.substring(0,value.length()-1);
                        }
                        // If it is an old profile file, internal parameters may be used as well.
                        if (!parameter.toLowerCase().equals("update")
                                && !parameter.toLowerCase().equals("language")
                                && !parameter.toLowerCase().equals("bugreports")
                                && !parameter.toLowerCase().equals("netbook")
                                && !parameter.toLowerCase().equals("themehue")
                                && !parameter.toLowerCase().equals("themesaturation")
                                && !parameter.toLowerCase().equals("backups"))
                        result.put(parameter, value);
                    }
                }
                br.close();
            } catch (FileNotFoundException e) {
                ErrorHandler.getInstance().addError(e);
            } catch (IOException e) {
                // Failed reading the file
                ErrorHandler.getInstance().addError(e);
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }
        }
        return result;
    }


    /**
     * Returns the location of the last used vocabulary list from the file .lastused.
     *
     * If there is not already a .lastused file, we come back a null.
     */
    private String getLastUsedVocFile() {
        // The list name is the second line of .lastused. If that line is empty, the counter passes
        // 2 and null is returned, as it is for a file with a single line.
        String voclist = null;
        if ((new File(getSavePath() + "/config/.lastused")).exists()) {
            try {
                BufferedReader br_lastused = new BufferedReader(new InputStreamReader(new FileInputStream(new File(getSavePath() + "/config/.lastused")),"UTF8"));
                String line2;
                int i = 1;
                while ((line2 = br_lastused.readLine()) != null) {
                    if (i==2 && (line2.length() > 0)) {
                        voclist = line2;
                        break;
                    }
                    i++;
                }
                br_lastused.close();
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }
        }
        return voclist;
    }

    public boolean writeBasicSettings(int updateMode,String applicationLanguage,int sendErrorReports,String workspace_path,
                                        String smallDisplay, int hue, double saturation,int backups) {
        // "app" stands for the application folder; any other value is used as a folder path.
        String workspace;
        if (workspace_path.equals("app"))
            workspace = here();
        else
            workspace = workspace_path;

        // park the preferences-tree path
        String post_temp = java.lang.System.getProperty("user.name");
        if (post_temp==null) post_temp = "";

        // First: Create the workspace if it is not existing and ensure it does have all necessary folders.
        if (checkAndPrepareWorkspace(workspace)) {
            // The preference is stored before .basics is written, so the getSavePath call below
            // already resolves to the new workspace when it is valid.
            if (workspace_path.equals("app")) {
                prefs.put("workspace_" + post_temp, "app");
            } else {
                prefs.put("workspace_" + post_temp, workspace);
                addWorkspaceIfNotExists(workspace);
            }

            while (currentlywriting) System.out.println("Waiting (write lock)");
            // currentlywriting is a static flag shared with writeProfile; it is cleared on both
            // the success and the failure path so later writes can proceed.
            System.out.println("Writing .basics ...");
            currentlywriting = true;
            String basicconfigname = ".basics";
            // The file is fully rewritten each time; a language other than "Deutsch" is saved as
            // "English", matching what read() accepts.
            File writein = new File(getSavePath() + "/config/" + basicconfigname);
            String writefile = "";
            // save configuration-settings for future sessions
            writefile += "update : " + updateMode + "\n";
            if (applicationLanguage.equals("Deutsch"))
                writefile += "language : Deutsch\n";
            else
                writefile += "language : English\n";
            writefile += "bugreports : " + sendErrorReports + "\n";
            writefile += "netbook : " + smallDisplay + "\n";
            writefile += "themeHue : " + hue + "\n";
            writefile += "themeSaturation : " + saturation + "\n";
            writefile += "backups : " + backups + "\n";

            try {
                BufferedWriter out_configfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(writein),"UTF8"));
                out_configfile.write(writefile);
                out_configfile.close();
            } catch (Exception e) {
                System.out.println("Failed to write the config file");
                ErrorHandler.getInstance().addError(e);
                currentlywriting = false;
                // Returns false when the file cannot be written; when checkAndPrepareWorkspace
                // fails, nothing is stored or written and false is returned below.
                return false;
            }
            currentlywriting = false;
            return true;
        }
        return false;
    }

    private boolean checkAndPrepareWorkspace(String wk) {
        // For a new folder, config, backup and vocabulary are created, and && stops at the first
        // failure. For an existing folder, only missing subfolders are made, and a failure on
        // vocabulary does not affect the result. writeExampleFile writes into wk whenever its
        // vocabulary had to be created.
        File workspace = new File(wk);
        boolean ok = true;
        if (!workspace.exists()) {
            // Folder is not existing. Create all folders!
            ok = workspace.mkdir();
            if (ok) ok = (new File(workspace.getAbsolutePath() + "/config/")).mkdir()
                        && (new File(workspace.getAbsolutePath() + "/backup/")).mkdir()
                        && (new File(workspace.getAbsolutePath() + "/vocabulary/")).mkdir();
            VocabularyWriter.writeExampleFile(wk);
            return ok;
        } else {
            // Parent folder is already existing. Create missing (sub) folders.
            if (!(new File(workspace.getAbsolutePath() + "/config/")).exists()) {
                ok = (new File(workspace.getAbsolutePath() + "/config/")).mkdir();
            }
            if (ok && !(new File(workspace.getAbsolutePath() + "/backup/")).exists()) {
                ok = (new File(workspace.getAbsolutePath() + "/backup/")).mkdir();
            }
            if (ok && !(new File(workspace.getAbsolutePath() + "/vocabulary/")).exists()) {
                (new File(workspace.getAbsolutePath() + "/vocabulary/")).mkdir();
                VocabularyWriter.writeExampleFile(wk);
            }
            return ok;
        }
    }


    /*
     * writes into "profilename" - a config file for a vocabulary list!
     */
    public void writeProfile(String profilename,boolean chooseNextAskedVoc, boolean halfPoints, boolean checkCaseSensitive,
                              boolean ignoreUmlautFailures, boolean accessibilityTools, boolean cycleCompletedInfo,
                              int synonymAskingMode, boolean oral) {
        // Waits while another write holds the flag, then takes it for the rest of the method.
        while (currentlywriting) {
            System.out.println("Waiting (write lock)");
        }
        currentlywriting = true;
        // profilename is used as the file name as given; read() looks for <name>.gvt, so a profile
        // is only found there with that suffix.
        File writein = new File(getSavePath() + "/config/" + profilename);
        String writefile = "";
        // save configuration-settings for future sessions
        writefile += "oral : " + oral + "\n";
        writefile += "intelligentrandom : " + chooseNextAskedVoc + "\n";
        writefile += "halfpoints : " + halfPoints + "\n";
        writefile += "case-sensitive : " + checkCaseSensitive + "\n";
        writefile += "iuf : "+ ignoreUmlautFailures + "\n";
        writefile += "ubox : " + accessibilityTools + "\n";
        writefile += "cc : " + cycleCompletedInfo + "\n";
        // The last line has no trailing newline; the readers split lines with readLine, so this is
        // parsed the same way.
        writefile += "synonyms : " + synonymAskingMode;
        try {
            BufferedWriter out_configfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(writein),"UTF8"));
            out_configfile.write(writefile);
            out_configfile.close();
        } catch (Exception e) {
            System.out.println("Failed to write the config file");
            ErrorHandler.getInstance().addError(e);
        }
        currentlywriting = false;
    }

    public String getActiveProfile() {
        return activeProfile;
    }

    /**
     * Writes the new profile and the new vocabulary list into the .lastused file.
     */
    public void writeLastused(String profile, String voclist) {
        // read() sets activeProfile again from the file just written; if the write failed, the old
        // .lastused decides.
        activeProfile = profile;
        try {
            File y = new File(getSavePath() + "/config/.lastused");
            BufferedWriter out_log = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(y),"UTF8"));
            out_log.write(profile + "\n" + voclist);
            out_log.close();
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
        }

        // It is necessary to re-read the settings completely!
        config = null;
        // Rereading makes the map reflect the chosen profile, its list and the list's languages
        // together.
        config = this.read();
    }

    /*
     * Update the Map properly with the new vocabulary list and its languages
     */
    public void setLastUsedVocList(String voclist) {
        // Changes only the in-memory map; .lastused is not touched, so the next read() restores
        // the list recorded there.
        config.put("file", voclist);
        // read the new vocabulary list
        VocabularyList v = new VocabularyReader().read(new File(getSavePath() + "/vocabulary/" + voclist + ".txt"));
        config.put("lang1", v.getLang1());
        config.put("lang2", v.getLang2());
    }

    /**
     * Returns the first non-empty line of .lastused, the profile name; a missing file gives an
     * empty string without logging.
     */
    public String getLastUsedFromFile() {
        String configname = "";
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(getSavePath() + "/config/.lastused")),"UTF8"));
            //Read lastused
            String line2;
            while ((line2 = br.readLine()) != null) {
                if (line2.length() > 0) {
                    configname = line2;
                    break;
                }
            }
            br.close();
        } catch (java.io.FileNotFoundException e) {
            // No .lastused file yet, keep the empty name.
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
        }
        return configname;
    }

    /**
     * A file counts as a settings file once any non-empty line contains "language" or
     * "intelligentrandom" together with a colon anywhere in it; a vocabulary line such as
     * "language : Sprache" also matches. Both check flags are always set together.
     */
    public static boolean isValidConfigFile(File chosen) {
        boolean check1 = false, check2 = false;
        if (chosen.exists()) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(chosen),"UTF8"));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.length() > 0) {
                        // if the file is really a configuration file
                        if (line.contains("language") && line.contains(":")) {
                            check1 = true;
                            check2 = true;
                            break;
                        }
                        if (line.contains("intelligentrandom") && line.contains(":")) {
                            check1 = true;
                            check2 = true;
                            break;
                        }
                    }

                }
                br.close();
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }
        }

        if (check1 && check2) {
            return true;
        } else {
            return false;
        }
        
    }

    /*
     * Returns 0 if it is neither a GVT2 or Words Reminder List
     * Returns 1 if it is a GVT2 file
     * Returns 2 if it is a WR (Words Reminder) File.
     */
    public int isValidGnuVocabTrainOrWordsReminderList(File chosen) {
        // Returns 1 when every non-empty line contains ":" or "{{{" or starts with "#", and the
        // file is not a settings file: "house : Haus" qualifies. Otherwise a .txt file whose
        // non-empty lines all contain "=", like "house = Haus", returns 2; anything else returns
        // 0.
        boolean check1 = true;
        try {
            BufferedReader br2 = new BufferedReader(new InputStreamReader(new FileInputStream(chosen),"UTF8"));
            String line2;
            while ((line2 = br2.readLine()) != null) {
                if (line2.length() > 0) {
                    // if the line is valid
                    if (!(line2.contains(":") || line2.contains("{{{") || line2.trim().length()==0 || line2.startsWith("#"))) {
                        check1 = false;
                        break;
                    }
                }
            }
            br2.close();
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
        }
        // A settings file passes the line test too, since its lines contain colons, so it is
        // excluded here.
        boolean result = (check1 && !isValidConfigFile(chosen));
        if (result) return 1;
        // It could also be a Words Reminder list
        if (result == false && chosen.getName().toLowerCase().endsWith(".txt")) {
            // If line is not empty and this "=" sign is not existing it is not a Words Reminder list.
            try {
                BufferedReader br2 = new BufferedReader(new InputStreamReader(new FileInputStream(chosen),"UTF8"));
                String line;
                result = true;
                while ((line = br2.readLine()) != null) {
                    if (line.length() > 0) {
                        if (!(line.contains("="))) {
                            result = false;
                            break;
                        }
                    }
                }
                br2.close();
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }
            if (result) {
                return 2;
            }
        }
        return 0;
    }

    public boolean isValidVocabularyFile(File chosen) {
        // The format is chosen by extension, compared in lower case; .bak backups are checked like
        // .txt lists.
        if (chosen.exists() && (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".txt") || chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".bak"))) {
            if (isValidGnuVocabTrainOrWordsReminderList(chosen) > 0)
                return true;
            else
                return false;
        } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".vtl2") && chosen.exists()) {
            // A .vtl2 file is read as UTF-16 and only its first line is checked for a "|"; an
            // empty file falls through to false.
            List<String> v = Config.readUTF16File(chosen);
            // Only the first line is checked; it must be a card.
            for(String s : v) {
                if (s.contains("|")) return !isValidConfigFile(chosen);
                break;
            }
        } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".vtl3") && chosen.exists()) {
            // A .vtl3 file must contain <Vokabeldatensatz>, <Datensatz>, <Vokabeln>, <string>,
            // </string> and </Vokabeln> on successive matching lines in that order; true needs at
            // least one more line after </Vokabeln>.
            int state = 0; // UTF-16
            List<String> v = Config.readUTF16File(chosen);
            for(String s : v) {
                if (state == 0 && s.contains("<Vokabeldatensatz>")) {
                    state = 1;
                    continue;
                } else if (state == 1 && s.contains("<Datensatz>")) {
                    state = 2;
                    continue;
                } else if (state == 2 && s.contains("<Vokabeln>")) {
                    state = 3;
                    continue;
                } else if (state == 3 && s.contains("<string>")) {
                    // check if contains string...
                    state = 4;
                    continue;
                } else if (state == 4 && s.contains("</string>")) {
                    state = 5;
                    continue;
                } else if (state == 5 && s.contains("</Vokabeln>")) {
                    state = 6;
                    continue;
                } else if (state == 6) {
                    return true;
                }
            }
        } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".pau.gz")
                || chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".pau")) {
            return isPaukerFile(chosen);
        } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".csv")) {
            return isVocupFile(Config.readUTF16File(chosen));
        } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".xml")) {
            return isPaukerFile(chosen);
        } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".asc")) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(chosen),"ISO-8859-1"));
                String line;
                int i = 1;
                boolean ok = true;
                while ((line=in.readLine())!=null) {
                    if (i % 10 == 9) {
                        if (!line.equals("0") && !line.equals("-1")) {
                            ok = false;
                        }
                    }
                    if (ok == false || i == 1000) {
                        // Reading the full file is not necessary
                        break;
                    }
                    i++;
                }
                in.close();
                if (ok) return true;
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }
        }
        return false;
    }

    /**
     * Reading the full file into RAM checks for pauker files.
     * @param chosen
     * @return
     */
    public boolean isPaukerFile(File chosen) {
        return isPaukerFile(readPaukerOrXmlFileCompletely(chosen));
    }

    /**
     * All five Pauker markers must appear somewhere in the text; their order and nesting are not
     * checked.
     */
    public boolean isPaukerFile(String content) {
        if (content.contains("<Lesson")
            && content.contains("<Card")
            && content.contains("</Card")
            && content.contains("<FrontSide")
            && content.contains("<ReverseSide"))
            return true;
        else
            return false;
    }

    /**
     * Returns the whole text of a .pau.gz, .pau or .xml file, each line followed by "\n"; other
     * names give "". On an error the text read so far is returned.
     */
    public String readPaukerOrXmlFileCompletely(File chosen) {
        String readed;
        StringBuilder content = new StringBuilder();
        try {
            // The gzipped stream is decoded with the platform default charset, as
            // InputStreamReader gets none here; plain .pau and .xml files are read as UTF-8.
            if (chosen.getName().toLowerCase().endsWith(".pau.gz")) {
                GZIPInputStream gzipInputStream = new GZIPInputStream(new FileInputStream(chosen));
                InputStreamReader reader = new InputStreamReader(gzipInputStream);
                BufferedReader in = new BufferedReader(reader);
                while ((readed = in.readLine()) != null) {
                    content.append(readed + "\n");
                }
                in.close();
                reader.close();
                gzipInputStream.close();            
            } else if (chosen.getName().toLowerCase().endsWith(".pau") || chosen.getName().toLowerCase().endsWith(".xml")) {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(chosen),"UTF8"));
                String line2;
                while ((line2 = br.readLine()) != null) {
                    content.append(line2+"\n");
                }
                br.close();
            }
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
        }
        return content.toString();
    }

    /**
     * Returns the MD5 digest of the file as 32 lowercase hex digits, "missing" when the file does
     * not exist, and "Error" on any failure.
     */
    public static String getHashSum(File f) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
        
            if (!f.exists()) return "missing";

            InputStream is = new FileInputStream(f);
            byte[] buffer = new byte[8192];
            int read = 0;

            while((read = is.read(buffer)) > 0) {
                md.update(buffer,0,read);
            }

            is.close();

            byte[] md5 = md.digest();

            // The signum 1 makes the digest a positive number, so no minus sign appears in the hex
            // text.
            BigInteger bi = new BigInteger(1,md5);

            String output = bi.toString(16);

            // BigInteger drops leading zeros, e.g. a digest starting with byte 0x0a prints as "a…"
            // with 31 digits; padding restores 32.
            while (output.length() < 32)
                output = "0" + output;
            
            return output;
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
            System.out.println("Failed to check the md5 checksum of the bootloader.");
            return "Error";
        }
    }

    /**
     * Hashes gnuvocabtrain.jar in the application folder; a missing jar yields the localized
     * message instead of a checksum.
     */
    public static String getBootloaderSum() {
        String s = getHashSum(new File(here() + "/gnuvocabtrain.jar"));
        if (s.equals("missing")) {
            return (Language.getInstance().getText(Language.BOOTLOADER_MISSING));
        } else {
            return s;
        }
    }

    /**
     * Fetches the location of the application icon as file.
     *
     * @return
     * @throws URISyntaxException
     */
    public static URL getApplicationIcon() throws URISyntaxException {
        // Class.getResource returns null when icon.png is not next to the Media class.
        URL url = Media.class.getResource("icon.png");
        return url;
    }

    public RunGUI getMother() {
        return mother;
    }

    public void setMother(RunGUI mother) {
        this.mother = mother;
    }

    public static String stringToHTMLTooltip(String in) {
        // Text that already starts with "<html>" or ends with "</html>" is returned unchanged.
        // Otherwise newlines become <br/> and the text is wrapped in html tags.
        if (!in.startsWith("<html>") && !in.endsWith("</html>")) {
            in = in.replace("\n", "<br/>");
            // Over 100 characters, counted after the <br/> replacement, the text goes into a 250
            // px wide div so the tooltip wraps instead of growing into one long line.
            if (in.length() > 100) {
                return "<html><div style=\"width: 250px;\">" + in + "</div></html>";
            } else {
                return ("<html>" + in + "</html>");
            }
        } else {
            return in;
        }
    }

    // Used for .vtl2, .vtl3 and .csv files.
    public static List<String> readUTF16File(File chosen) {
        List<String> result = new ArrayList<String>();
        try {
            // Java's "UTF-16" decoder reads a byte order mark and assumes big-endian without one.
            // On failure the lines read so far are returned, an empty list when the file cannot be
            // opened.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(chosen),"UTF-16"));
            String line;
            while ((line=reader.readLine())!=null)
                result.add(line);
            reader.close();
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
        }
        return result;
    }

    // Vocup files are detected by their first three lines.
    public static boolean isVocupFile(List<String> v) {
        // A Vocup list has a tab in its first line, an empty second line and a tab in the third;
        // fewer than three lines gives false, and later lines are not read.
        int i=0;
        boolean check1=false,check2=false,check3=false;
        for (String s : v) {
            if (i==0 && s.contains("\t")) check1=true;
            if (i==1 && s.length() == 0)  check2=true;
            if (i==2 && s.contains("\t")) check3=true;
            if (i==2) {
                if (check1 && check2 && check3) return true; else return false;
            }
            i++;
        }
        return false;
    }

    /**
     * Returns list names without the four-character suffix; the suffix test ignores case, and the
     * set merges names that differ only there. A missing folder gives an empty set.
     */
    public Set<String> getVocabularyFiles() {
        File d = new File(Config.getInstance().getSavePath()+"/vocabulary/");
        Set<String> edit = new HashSet<String>();
        if (d.exists()) {
            for (File f : d.listFiles()) {
                if (f.getName().toLowerCase().endsWith(".txt")) {
                    String s = f.getName().substring(0, f.getName().length() - 4);
                    edit.add(s);
                }
            }
            return edit;
        } else {
            return edit;
        }
    }

    /**
     * Changes only the in-memory map for previews; nothing is written, and the next read()
     * restores the stored colours.
     */
    public void setColorTemporarily(int hue, double saturation) {
        // Save it in this thread temporarily.
        config.put("themeHue", ""+hue);
        config.put("themeSaturation", ""+saturation);
    }

    /**
     * This method has to be extended every time when migration needs to happen any longer.
     *
     * Old profile files may be moved up (.gvt).
     * Old vocabulary lists are backed up.
     *
     * Legacy!
     */
    public void migrateOldProfilesAndVocabularyLists() {
        // Migrates old settings in three steps: splits a last used .txt or .gnuvocabtrainconfig
        // profile into .basics, rewrites every visible .txt profile as .gvt, and backs up old
        // vocabulary lists. Only a newly written .basics triggers the final reread.
        boolean result = false;
        File d = new File(getSavePath() + "/config/");
        if (d.exists() && d.isDirectory()) {
            File[] files = d.listFiles();
            boolean oldfilesfound = false;
            for (File f : files) {
                if (f.getName().toLowerCase().endsWith(".txt") && !f.getName().startsWith(".")) {
                    oldfilesfound = true;
                    System.out.println("Found old config files.");
                    break;
                }
            }
            // With no .lastused this is "", so the profile looked up below is config/.txt; the old
            // default profile name counts as an old file even without .txt profiles.
            String luff = getLastUsedFromFile();
            if (luff.equals(".gnuvocabtrainconfig")) oldfilesfound = true;
            if (oldfilesfound) {
                File fi = new File(getSavePath() + "/config/" + luff + ".txt");
                if (luff.equals(".gnuvocabtrainconfig"))
                    fi = new File(getSavePath() + "/config/" + luff);
                // .basics is only created when missing. It takes the language, theme and netbook
                // lines of the last used profile, then fixed update 2, bugreports 1 and backups 5.
                if (fi.exists() && !(new File(getSavePath() + "/config/" + ".basics")).exists()) {
                    StringBuilder newfile = new StringBuilder();
                    // Create .basics and remove the settings from the old .txt/.gnuvocabtrainconfig file
                    try {
                        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fi),"UTF8"));
                        String line;
                        while ((line = br.readLine()) != null) {
                            if (line.startsWith("language") || line.startsWith("themeHue")
                                    || line.startsWith("themeSaturation") || line.startsWith("netbook")) {
                                newfile.append(line + "\n");
                            }
                        }
                        newfile.append("update : 2\n" +
                                "bugreports : 1\n" +
                                "backups : 5");
                        br.close();
                        System.out.println("Writing new .basics file...");
                        result = true;
                        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(getSavePath() + "/config/" + ".basics")),"UTF8"));
                        out.write(newfile.toString());
                        out.close();

                    } catch (Exception e) {
                        ErrorHandler.getInstance().addError(e);
                    }
                }

                // Update old config file, write .gvt from .txt
                try {
                    // Every visible .txt profile is copied to <name>.gvt without the keys now kept
                    // in .basics, and the .txt file is deleted. An error stops the loop, leaving
                    // the remaining files for the next run.
                    for (File f : files) {
                        if (f.isFile() && f.getName().toLowerCase().endsWith(".txt") && !f.getName().startsWith(".")) {
                            String name = f.getName();
                            if (name.toLowerCase().endsWith(".txt")) name = name.substring(0,name.length()-4);
                            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f),"UTF8"));
                            String line;
                            StringBuilder newfile = new StringBuilder();
                            while ((line = br.readLine()) != null) {
                                if (!line.startsWith("language")
                                        && !line.startsWith("themeHue")
                                        && !line.startsWith("themeSaturation")
                                        && !line.startsWith("netbook"))
                                    newfile.append(line + "\n");
                            }
                            br.close();
                            System.out.println("Updating config file \"" + f.getName() + "\"...");
                            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(getSavePath() + "/config/" + name + ".gvt")),"UTF8"));
                            out.write(newfile.toString());
                            out.close();
                            f.delete();
                        }
                    }
                } catch (Exception e) {
                    ErrorHandler.getInstance().addError(e);
                }
            }
            // The backup folder is created if needed before any list is copied into it.
            File vocdir = new File(getSavePath() + "/vocabulary/");
            if (vocdir.exists() && vocdir.isDirectory()) {
                File[] vfiles = vocdir.listFiles();
                File backups = new File(getSavePath() + "/backup/");
                if (!backups.exists() || !backups.isDirectory()) {
                    backups.mkdir();
                }
                for (File f : vfiles) {
                    // A list is backed up at most once; an existing prev_install_<name>.bak skips
                    // it. A name shorter than ".txt" is no list.
                    if (f.getName().length() >= 4 && !(new File(getSavePath() + "/backup/prev_install_" + f.getName().substring(0,f.getName().length()-4) + ".bak")).exists()) {
                        if (f.getName().toLowerCase().endsWith(".txt") && f.length()>0) {
                            // Check if it is an old file
                            try {
                                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f),"UTF8"));
                                String line;
                                int i=0;
                                boolean isOldList=false;
                                while ((line = br.readLine()) != null) {
                                    // A first line containing "}}}{{{{" marks a current list and
                                    // stops the scan. Otherwise any later non-empty line that does
                                    // not start with "#" and contains ":" marks the file as an old
                                    // list, backed up as backup/prev_install_<name>.bak.
                                    if (i==0) {
                                        if (line.contains("}}}{{{{")) break;
                                    } else {
                                        if (line.trim().length()>0 && !line.toLowerCase().startsWith("#") && line.contains(":")) {
                                            isOldList=true;
                                        }
                                    }
                                    i++;
                                }
                                br.close();
                                if (isOldList) {
                                    System.out.println("Creating backup of vocabulary list \"" + f.getName().substring(0,f.getName().length()-4) + "\"");
                                    copyFile(f,new File(getSavePath() + "/backup/prev_install_" + f.getName().substring(0,f.getName().length()-4) + ".bak"));
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }

            }
        }
        // Rereading applies the new .basics; profile conversions alone do not trigger it.
        if (result) {
            // A .basics must have been written. So reload. There must have been a profile file before.
            config = this.read();
        }
    }

    /**
     * Returns the same list object that Config holds, so a caller's changes to it affect later
     * calls; with no list, an empty one is returned.
     */
    public ArrayList<String> getWorkspaces() {
        if (workspaces ==null) return new ArrayList<String>();
        else
            return this.workspaces;
    }

    /**
     * Writes .continue as "key:value" lines, "currentTab:<n>" first, with every colon in keys and
     * values escaped as "\:".
     */
    public void saveCurrentState(int currentTab, Map<String, String> playpaneldata, Map<String, String> playdata) {
        // format of .continue:
        // Config:Value
        StringBuilder strb = new StringBuilder("currentTab:" + currentTab);
        // Entries of both maps go into one file; a key present in both is written twice, and
        // getCurrentState keeps the later line, the one from playdata.
        for (String s : playpaneldata.keySet()) {
            strb.append("\n" + s.replace(":", "\\:") + ":" + playpaneldata.get(s).replace(":", "\\:"));
        }
        for (String s : playdata.keySet()) {
            strb.append("\n" + s.replace(":", "\\:") + ":" + playdata.get(s).replace(":", "\\:"));
        }
        try {
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(getSavePath() + "/config/.continue")),"UTF8"));
            out.write(strb.toString());
            out.close();
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
            System.out.println("Failed to write the .continue file");
        }
    }

    public boolean getCurrentStateExists() {
        return (new File(getSavePath() + "/config/.continue")).exists();
    }

    /**
     * Deletes the saved state file .continue.
     */
    public boolean deleteCurrentState() {
        return (new File(getSavePath() + "/config/.continue")).delete();
    }

    /**
     * Reads .continue back into a map. currentTab comes back as a string under the key
     * "currentTab". Missing file or read errors are logged and yield the entries read so far.
     */
    public Map<String, String> getCurrentState() {
        Map<String, String> result = new HashMap<String, String>();
        try {
            File cont = new File(getSavePath() + "/config/.continue");
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(cont),"UTF8"));
            String line;
            while ((line=br.readLine())!=null) {
                // The escaped colon is replaced by two characters, so indexes still match the
                // original line. "a\:b:c\:d" splits at the third colon into key "a:b" and value
                // "c:d". Lines without a colon, or starting with one, are skipped.
                int split = line.replace("\\:", "__").indexOf(":");
                if (split>0) {
                    result.put(line.substring(0,split).replace("\\:", ":"), line.substring(split+1).replace("\\:", ":"));
                }
            }
            br.close();
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
        }
        return result;
    }

    /**
     * Removes this application's whole preference subtree, then the parent nodes when nothing else
     * lives under them.
     */
    public void removePrefsFromSystem() {
        try {
            // Do not create new folder when there is no preferences node /org/dalverio/gnuvocabtrain/config
            Preferences delprefs = Preferences.userRoot().node("/org/dalverio/gnuvocabtrain");
            // The prefs field still points into the removed subtree, and Preferences throws
            // IllegalStateException on a removed node; a fresh instance from destroyInstance and
            // getInstance binds a new node.
            delprefs.removeNode();
            delprefs = Preferences.userRoot().node("/org/dalverio");
            if (delprefs.childrenNames().length==0) {
                delprefs.removeNode();
            }
            delprefs = Preferences.userRoot().node("/org");
            if (delprefs.childrenNames().length==0) {
                delprefs.removeNode();
            }
        } catch (BackingStoreException e) {
            System.out.println("Failed to delete the settings.");
        }
    }

    /**
     * Appends the path to the stored tab-separated list and the in-memory list, with no check for
     * duplicates or validity and no re-sorting.
     */
    public void addCopiedWorkspace(String path) {
        String post_temp = java.lang.System.getProperty("user.name");
        if (post_temp==null) post_temp = "";
        String temp = prefs.get("workspaces_" + post_temp, null);
        if (temp!=null && temp.length()>0) {
            temp = temp + "\t" + path;
        } else
            temp = path;
        prefs.put("workspaces_" + post_temp, temp);
        if (workspaces==null) workspaces = new ArrayList<String>();
        workspaces.add(path);
    }

    /**
     * Rebuilds the list from Preferences without the victim, compared case-insensitively. Other
     * entries failing isValidWorkspace are dropped as well.
     */
    public void removeWorkspace(String victim) {
        // Retrieve the configured workspaces
        String post_temp = java.lang.System.getProperty("user.name");
        if (post_temp==null) post_temp = "";
        String temp = prefs.get("workspaces_" + post_temp, null);
        if (temp!=null && temp.trim().length() > 0) {
            String[] wsp = temp.split("\\t");
            workspaces = new ArrayList<String>();
            for (String s : wsp) {
                // "/Data/WS" and "/data/ws" count as the same workspace here.
                if (isValidWorkspace(new File(s)) && !(s.toLowerCase().equals(victim.toLowerCase()))) {
                    workspaces.add(s);
                }
            }

            // And rewrite the preferences for real.
            temp = "";
            if (workspaces.size() > 0) {
                for (String s : workspaces) temp += "\t" + s;
                temp = temp.substring(1);
            }
            // The pruned list replaces the stored one; an empty list is stored as an empty string.
            prefs.put("workspaces_" + post_temp, temp);
            for (String s : workspaces) {
                // Do not display the selected workspace.
                if (s.toLowerCase().equals(victim.toLowerCase())) {
                    workspaces.remove(s);
                    break;
                }
            }
        }
    }

    /**
     * Only angle brackets are replaced: "a<b>" becomes "a&lt;b&gt;".
     */
    public static String escapeHTML(String s){
	s = s.replace("<", "&lt;");
	s = s.replace(">", "&gt;");
	return s;
    }

    /**
     * Counts non-overlapping occurrences, since the search resumes after each match: "aaaa" with
     * "aa" gives 2.
     */
    public static int countSubstrings(String haystack, String needle)
    {
    	int lastIndex = 0;
    	int count     = 0;

    	while(lastIndex != -1){

    	    lastIndex = haystack.indexOf(needle,lastIndex);

    	    if(lastIndex != -1){
    	        count ++;
    	        lastIndex += needle.length();
    	    }
    	}

    	return count;
    }

    /**
     * Measures the timestamp of keycodes, since "2 times *ENTER*" was often been pressed.
     */

    public boolean shortcutPressed(int keyCode) {
        // The same key within 100 ms of the last accepted press is rejected, and the timestamp is
        // not refreshed then. Enter at 0 ms is accepted, at 60 ms rejected, at 120 ms accepted
        // again. A different key is always accepted.
        if ((keyCode == lastShortcutKeyCode) && (System.currentTimeMillis() - 100 < lastShortcutTimeStamp)) {
            return false;
        }
        lastShortcutTimeStamp = System.currentTimeMillis();
        lastShortcutKeyCode = keyCode;
        return true;
    }

    public boolean sendFeedback() {
        // Allows one feedback mail per 3 minutes (180000 ms). The start value -1 lets the first
        // call pass; the timestamp is static, so all callers share it.
        if (lastFeedbackSent > (System.currentTimeMillis() - 1000 * 3 * 60)) {
            return false;
        } else {
            lastFeedbackSent = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Lets the next sendFeedback call pass at once.
     */
    public void resetFeedbackTimestamp() {
        lastFeedbackSent = -1;
    }

    /**
     * Copies the whole source over the destination; FileOutputStream truncates an existing
     * destination first. Errors are logged, not thrown.
     */
    public static void copyFile(File sourceFile, File destFile) {
        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileChannel source = null;
            FileChannel destination = null;
            try {
                source = new FileInputStream(sourceFile).getChannel();
                // source.size() is taken once, so the copy covers the length the source had when
                // opened.
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
        }
    }

    /**
     * Hides the component and removes all AWT event listeners of its toolkit. Toolkit listeners
     * are application-wide, so this also removes those added for other windows.
     */
    public static void destroyComponentAndItsKeyListeners(JComponent j) {
        if (j!=null) {
            j.setVisible(false);
            // Always removes the first listener until the array is empty, so the loop stops when
            // no listener remains.
            while (j.getToolkit().getAWTEventListeners().length>0) {
                j.getToolkit().removeAWTEventListener(j.getToolkit().getAWTEventListeners()[0]);
            }
            j =null;
        }
    }

    /**
     * Same as the JComponent variant, for frames.
     */
    public static void destroyComponentAndItsKeyListeners(JFrame j) {
        if (j!=null) {
            j.setVisible(false);
            while (j.getToolkit().getAWTEventListeners().length>0) {
                j.getToolkit().removeAWTEventListener(j.getToolkit().getAWTEventListeners()[0]);
            }
            j =null;
        }
    }

    /**
     * Index of the screen chosen for placement; 0 until .screen or setScreenByMainWindowLocation
     * picks another.
     */
    public static int getCurrentScreen() {
        return currentscreen;
    }

    /**
     * Multi-display support: Try to detect the starting screen where the mother window was placed.
     */
    public static int[] getScreenSize(boolean doMultiScreen) {
        // Returns {width, height, offsetX, offsetY} of the screen used for placement. The argument
        // is overwritten with true. Any exception gives the default toolkit's screen size with
        // zero offsets.
        doMultiScreen = true;
        try {
            if (screen_count==null) {
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                GraphicsDevice[] gs = ge.getScreenDevices();
                screen_count = gs.length;
            }
            // One screen: its size is taken from the default toolkit once and cached. Several
            // screens: the work below runs on the first call and after
            // setScreenByMainWindowLocation set screenChanged.
            if (screen_count==1 && (screen_x==null || screen_y==null)) {
                screen_x = Toolkit.getDefaultToolkit().getScreenSize().width;
                screen_y = Toolkit.getDefaultToolkit().getScreenSize().height;
            } else if ((screen_count> 1 && screens==null) || (screenChanged && doMultiScreen)) {
                // Device bounds are gathered only on the first pass; after a screen change the
                // existing screens array is reused. The size first comes from the default device's
                // configuration at the desktop origin.
                if (!screenChanged) {
                    // There is no screen switching. Only get the main screen, that's seems to be acceptable to start.
                    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    GraphicsDevice g1 = ge.getDefaultScreenDevice();
                    GraphicsConfiguration[] gc = g1.getConfigurations();
                    for (int i=0;i<gc.length;i++) {
                        Rectangle r = gc[i].getBounds();
                        // Position of this fragment of the screen...
                        if (r.getX()==0 && r.getY()==0
                                // Size of this fragment of the screen...
                                && r.getWidth()>0 && r.getHeight()>0) {
                            screen_x = (int) r.getWidth();
                            screen_y = (int) r.getHeight();
                            break;
                        }
                    }
                    screens = new Rectangle[screen_count];
                    for (int i=0;i<ge.getScreenDevices().length;i++) {
                        screens[i] = ge.getScreenDevices()[i].getConfigurations()[0].getBounds();
                    }
                }

                if (doMultiScreen) {
                    // .screen holds "count;checksumX;checksumY;index". It is only trusted when
                    // count and both checksums still match the current layout.
                    File screenconfig = new File(getInstance().getSavePath() + "/config/.screen");
                    if (screenconfig.exists()) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(screenconfig),"UTF8"));
                        String line;
                        int[] values = null;
                        if ((line=br.readLine())!=null) {
                            // A non-numeric field makes Integer.valueOf throw, which reaches the
                            // outer catch and returns the default toolkit size.
                            String[] spl = line.split(";");
                            values = new int[spl.length];
                            for (int i=0;i<spl.length;i++) {
                                values[i] = Integer.valueOf(spl[i]);
                            }
                        }
                        br.close();
                        // Beginning of screen offset hack
                        // full check of screen layout
                        int checksum_x = 0;
                        // Each checksum sums the far edges of all screens. Two 1920x1080 screens
                        // at (0,0) and (1920,0) give X = 1920 + 3840 = 5760 and Y = 1080 + 1080 =
                        // 2160.
                        int checksum_y = 0;
                        for (Rectangle rx : screens) {
                            checksum_x += rx.getX() + rx.getWidth();
                            checksum_y += rx.getY() + rx.getHeight();
                        }
                        // Check consistency
                        if (values!=null) {
                            // With "2;5760;2160;1" and that layout, screen 1 is used: size
                            // 1920x1080 and offset (1920, 0).
                            if (values[0]==screen_count && values[1]==checksum_x && values[2]==checksum_y) {
                                // Ok. Screen configuration seems not to be changed.
                                // Do not re-read the detection of the screen.
                                currentscreen = values[3];
                                System.out.println("Using screen " + currentscreen);
                                Rectangle r = screens[currentscreen];
                                screen_x = (int) r.getWidth();
                                screen_y = (int) r.getHeight();
                                offsetx = (int) r.getX();
                                offsety = (int) r.getY();
                            }
                        }
                    }
                    // End of screen offset hack
                }
                // Clearing the flag means later calls return the cached values until the main
                // window moves to another screen.
                if (screenChanged) screenChanged = false;
            }
            return new int[]{screen_x,screen_y,offsetx,offsety};
        } catch (Exception e) {
            return new int[]{Toolkit.getDefaultToolkit().getScreenSize().width,Toolkit.getDefaultToolkit().getScreenSize().height,0,0};
        }
    }

    /**
     * Set by setScreenByMainWindowLocation so the next getScreenSize call applies the new .screen
     * file.
     */
    private static boolean screenChanged=false;

    /**
     * If the multiple screen was detected, this is managed and saved into .screen.
     */
    public static void setScreenByMainWindowLocation(Point p) {
        // Only with more than one screen: finds the screen whose bounds contain p, using half-open
        // ranges. If it differs from the current one, it is stored in .screen and marked for
        // getScreenSize. Any error resets the choice to screen 0.
        if (screen_count>1) {
            try {
                int i=0;
                for (Rectangle r : screens) {
                    // GraphicsConfiguration: Position r.getX(),r.getY() Size r.getWidth(),r.getHeight()

                    if (p.getX()>=r.getX() && p.getX() < (r.getX()+r.getWidth())
                        && p.getY()>=r.getY() && p.getY() < (r.getY()+r.getHeight())) {
                        // Hit of a screen.
                        if (i!=currentscreen) {
                            // Helpfully changed the screen. Let's see how this behaves
                            currentscreen=i;

                            // Create a short checksum in order to stay notified when the screen configuration has changed!
                            int checksum_x=0;
                            int checksum_y=0;
                            for (Rectangle rx : screens) {
                                checksum_x += rx.getX() + rx.getWidth();
                                checksum_y += rx.getY() + rx.getHeight();
                            }

                            File screenconfig = new File(getInstance().getSavePath() + "/config/.screen");

                            // With the two-screen example, a main window at (2000, 100) hits
                            // screen 1 and writes "2;5760;2160;1".
                            String content = ""+screen_count+";"+checksum_x+";"+checksum_y+";"+i;
                            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(screenconfig),"UTF8"));
                            out.write(content);
                            out.close();
                            screenChanged=true;
                        }
                        return;
                    }
                    i++;
                }
            } catch (Exception e) {
                // Just ignore it, without screen format properties ...
                currentscreen=0;
            }
        }
    }
}
