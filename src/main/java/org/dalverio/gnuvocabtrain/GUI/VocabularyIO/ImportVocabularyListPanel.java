/*
 * Imports a vocabulary file from one of several formats and saves it as a new list under a name
 * the user types. The file button opens a chooser, proposes a list name from the file name and
 * rejects files the format check refuses, except CSV files the user confirms as spreadsheet
 * exports. The OK button picks a parser by file extension, builds VocabularyCard objects, writes
 * them with VocabularyWriter, registers them with MetaDataAndStatistics and then calls
 * finishImportOperations to refresh the start panel and reopen the vocabulary editor. For a
 * confirmed spreadsheet CSV, OK instead opens a second options window, and that window's OK button
 * does the parsing and finishing. One shared frame is handed out by getInstance and rebuilt when
 * the language or theme changes, and a toolkit-wide key listener maps Escape and Ctrl+Enter to the
 * cancel and OK buttons.
 */
package org.dalverio.gnuvocabtrain.GUI.VocabularyIO;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.Config.ExtensionFileFilter;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.ColoredJComboBox;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientButton;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.GradientPanel;
import org.dalverio.gnuvocabtrain.GUI.BasicElements.IconizedJFrame;
import org.dalverio.gnuvocabtrain.GUI.Panels.StartPanel;
import org.dalverio.gnuvocabtrain.Help.HelpBox;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Fonts;
import org.dalverio.gnuvocabtrain.Media.Media;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyWriter;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;

/**
 * Displays a panel in which to choose vocabulary lists for importing.
 */
public class ImportVocabularyListPanel extends IconizedJFrame implements ActionListener, AWTEventListener, MouseListener {
    private static final long serialVersionUID = 8701776520368245554L;
    /**
     * Shared frame returned by getInstance. It is set to null when the CSV options window is
     * cancelled, so the next getInstance call builds a fresh frame.
     */
    private static ImportVocabularyListPanel me;
    private GradientPanel content;
    private JFileChooser fc;
    /**
     * Localized placeholder shown in info2 whenever no file is selected. Every reset path writes
     * it back.
     */
    private String nofile;
    private JLabel info;
    private JLabel info2;
    private JLabel info3;
    private GradientButton file;
    private GradientButton ok;
    private GradientButton cancel;
    /**
     * File picked in the chooser, or null when none is selected. The OK branch checks that it is
     * non-null, exists and is a regular file before parsing it.
     */
    private File chosen;
    private JTextField name;
    /**
     * Start panel that is told to reset its chooser value on cancel and to refresh its file lists
     * after an import.
     */
    private StartPanel mother;
    /**
     * Language and theme values read at construction. getInstance compares them with the current
     * configuration to decide whether to rebuild the frame.
     */
    private String lang;
    private int theme_hue;
    private double theme_sat;
    /**
     * Content size in pixels. It is also passed to the configuration when the window position is
     * computed.
     */
    private static final int SIZE_X = 355;
    private static final int SIZE_Y = 190;
    /**
     * Set when the user answers Yes to the spreadsheet question for a CSV file. While it is true,
     * the OK branch opens the options window instead of importing, and it delays
     * finishImportOperations until the options window's OK button.
     */
    private boolean csv_office_file = false;
    /**
     * Widgets of the CSV options window. They are created anew each time that window opens and are
     * null before that, so comparing an event source with them is harmless.
     */
    private ColoredJComboBox csv_encoding;
    private ColoredJComboBox csv_column_delimiter;
    private ColoredJComboBox csv_text_delimiter;
    private GradientButton csv_cancel;
    private GradientButton csv_ok;
    private IconizedJFrame csv_office_import_panel;
    private JLabel help_csv_formats;
    private JCheckBox csv_synonyms;
    private JCheckBox csv_firstrow_langnames;
    private JTextField csv_synonyms_del;
    /**
     * Target file name computed when OK is pressed. finishImportOperations reads it later,
     * including after the CSV options step.
     */
    private String filename;
    /**
     * Screen index the window was last placed on. The setVisible override compares it with the
     * current screen.
     */
    private int screen;

    private ImportVocabularyListPanel(StartPanel m) {
        // The listener receives key events from every window of the application. eventDispatched
        // filters them down to the moments when this frame is visible and focused.
        getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);

        lang = Config.getInstance().getLanguage();
        theme_hue = Config.getInstance().getThemeHue();
        theme_sat = Config.getInstance().getThemeSaturation();

        screen = Config.getCurrentScreen();

        mother = m;

        content = new GradientPanel();
        content.setPreferredSize(new Dimension(SIZE_X, SIZE_Y));
        setResizable(false);

        // With no layout manager, each component is placed by the setBounds call that follows it.
        content.setLayout(null);
        setContentPane(content);

        // Packing before any component is added sizes the frame from the content panel's preferred
        // 355 by 190 size.
        pack();

        setVisible(false);

        setTitle(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_PANEL_TITLE));

        info = new JLabel(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_PANEL_INFO));
        info3 = new JLabel(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_PANEL_INFO3));
        file = new GradientButton(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_PANEL_CHOOSE_FILE));
        nofile = Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_PANEL_NO_FILE);
        cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
        ok = new GradientButton(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_PANEL_IMPORT));

        // JFrame.add forwards to the content pane, so these components land on the gradient panel
        // set above.
        add(info);
        info.setFont(Fonts.getFontBold());
        info.setBounds(10, 10, 400, 25);

        add(file);
        file.setBounds(10, 35, 150, 25);
        file.addActionListener(this);

        info2 = new JLabel(nofile);
        info2.setFont(Fonts.getFontNormal());
        info2.setBounds(180, 40, 165, 25);
        add(info2);

        prepareFileChooser();

        info3.setBounds(10, 70, 200, 25);
        info3.setFont(Fonts.getFontBold());
        add(info3);

        name = new JTextField();
        name.setFont(Fonts.getFontNormal());
        name.setBounds(10, 95, 250, 25);
        // Pressing Enter in the name field fires an action event, and actionPerformed turns it
        // into a click on the OK button.
        name.addActionListener(this);
        add(name);

        ok.setBounds(185, 140, 160, 25);
        add(ok);

        cancel.setBounds(10, 140, 160, 25);
        add(cancel);

        cancel.addActionListener(this);
        ok.addActionListener(this);

        // Closing the window runs the same reset as the cancel button: the start panel chooser is
        // reset and the selection is cleared.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                cancel.doClick();
                setVisible(false);
            }
        });
    }

    /**
     * Builds a new chooser each time it is called, so after an import the chooser starts again in
     * the configured save path with no previous selection. Both lower and upper case forms of
     * every extension are listed in the filter.
     */
    private void prepareFileChooser() {
        fc = new JFileChooser();

        fc.setCurrentDirectory(new File(Config.getInstance().getSavePath()));
        fc.setMultiSelectionEnabled(false);
        FileFilter filter1 = new ExtensionFileFilter("*.txt, *.bak, *.vtl2, *.vtl3, *.csv, *.pau, *.pau.gz, *.xml, *.asc", new String[]{"txt", "TXT", "bak", "BAK", "vtl2", "VTL2", "vtl3", "VTL3", "csv", "CSV", "PAU", "pau", "PAU.GZ", "pau.gz", "XML", "xml", "ASC", "asc"});
        fc.setFileFilter(filter1);
        // Removing the "All files" choice leaves the vocabulary filter as the only one offered.
        fc.setAcceptAllFileFilterUsed(false);
    }

    /**
     * Creates the frame on first use. Later calls rebuild it when the configured language, theme
     * hue or theme saturation differs from the values captured at construction, so labels built
     * from Language texts are created again. The window is placed again on every call, even when
     * the frame is reused.
     */
    public static ImportVocabularyListPanel getInstance(StartPanel m) {
        if (me == null) {
            me = new ImportVocabularyListPanel(m);
        } else {
            if (!me.lang.equals(Config.getInstance().getLanguage()) || me.theme_hue != Config.getInstance().getThemeHue() || me.theme_sat != Config.getInstance().getThemeSaturation()) {
                requestNewInstance(m);
            }
        }

        me.setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));

        return me;
    }

    /**
     * Replaces the shared frame unconditionally with a new one built for the given start panel.
     * The new frame starts hidden.
     */
    public static void requestNewInstance(StartPanel p) {
        // The old frame is released: its key listener is removed and the frame disposed.
        if (me != null) {
            me.getToolkit().removeAWTEventListener(me);
            me.dispose();
        }
        me = new ImportVocabularyListPanel(p);
    }

    /**
     * Handles every button, field and checkbox of both windows. The first chain covers the synonym
     * checkbox, Enter in the name field and the file button. Separate checks then follow for
     * cancel, OK, the options window's cancel and the options window's OK. Because Enter calls
     * ok.doClick, the OK branch runs in a nested call before this one returns.
     */
    public void actionPerformed(ActionEvent event) {
        if (csv_synonyms == event.getSource()) {
            // The synonym delimiter field can be edited only while synonym splitting is switched
            // on.
            csv_synonyms_del.setEnabled(csv_synonyms.isSelected());
        } else if (event.getSource() == name) {
            ok.doClick();
        } else if (event.getSource() == file) {
            // Modal dialog: the code waits here until the user approves a file or cancels.
            int result = fc.showOpenDialog(this);

            if (result == JFileChooser.APPROVE_OPTION) {
                chosen = fc.getSelectedFile();

                info2.setText(chosen.getName());

                // The proposed list name is the file name without its extension, for example "Unit
                // 3.csv" gives "Unit 3". Files with an extension not listed here leave the name
                // field unchanged.
                if (chosen.getName().toLowerCase().endsWith(".txt")) {
                    name.setText(chosen.getName().substring(0, chosen.getName().length() - 4));
                } else if (chosen.getName().toLowerCase().endsWith(".bak")) {
                    // A backup "unit2.txt.1.bak" gives unit2.
                    name.setText(chosen.getName().replaceFirst("(?i)(\\.txt\\.\\d+)?\\.bak$", ""));
                } else if (chosen.getName().toLowerCase().endsWith(".vtl2")) {
                    // ".vtl2" and ".vtl3" are five characters long, so five are cut.
                    name.setText(chosen.getName().substring(0, chosen.getName().length() - 5));
                } else if (chosen.getName().toLowerCase().endsWith(".vtl3")) {
                    name.setText(chosen.getName().substring(0, chosen.getName().length() - 5));
                } else if (chosen.getName().toLowerCase().endsWith(".csv")) {
                    name.setText(chosen.getName().substring(0, chosen.getName().length() - 4));
                } else if (chosen.getName().toLowerCase().endsWith(".xml")) {
                    name.setText(chosen.getName().substring(0, chosen.getName().length() - 4));
                } else if (chosen.getName().toLowerCase().endsWith(".pau")) {
                    name.setText(chosen.getName().substring(0, chosen.getName().length() - 4));
                } else if (chosen.getName().toLowerCase().endsWith(".asc")) {
                    name.setText(chosen.getName().substring(0, chosen.getName().length() - 4));
                } else if (chosen.getName().toLowerCase().endsWith(".pau.gz")) {
                    // The ".pau" test before this one fails for "lesson.pau.gz", so that name
                    // arrives here and loses seven characters, giving "lesson".
                    name.setText(chosen.getName().substring(0, chosen.getName().length() - 7));
                }

                // When the general format check refuses the file, a CSV may still be accepted as a
                // spreadsheet export. Every other refusal clears the selection, the label and the
                // proposed name.
                if (!Config.getInstance().isValidVocabularyFile(chosen)) {
                    if (chosen.getName().toLowerCase().endsWith(".csv")) {
                        int n = JOptionPane.showConfirmDialog(this, Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_OFFICE_FILE_QUESTION), Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_OFFICE_FILE_TITLE), JOptionPane.YES_NO_OPTION);

                        // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so this test is
                        // true for the Yes answer.
                        if (n == JOptionPane.OK_OPTION) {
                            csv_office_file = true;
                        } else {
                            JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_UNKNOWN_CSV));
                            info2.setText(nofile);
                            chosen = null;
                            name.setText("");
                        }
                    } else if (chosen.getName().toLowerCase().endsWith(".xml")) {
                        JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_UNKNOWN_XML));
                        info2.setText(nofile);
                        chosen = null;
                        name.setText("");
                    } else {
                        JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_INFO_UNKNOWN_FORMAT));
                        info2.setText(nofile);
                        chosen = null;
                        name.setText("");
                    }
                }
            } else {
                // Cancelling the chooser clears the selection but keeps any name already typed.
                info2.setText(nofile);
                chosen = null;
            }
        }

        // Hides the frame and undoes the selection. csv_office_file is not touched here.
        if (event.getSource() == cancel) {
            setVisible(false);
            mother.resetVocabularyListChooserValue();
            chosen = null;
            info2.setText(nofile);
            name.setText("");
        }

        // The start panel's profiles are refreshed before the target file name is derived from the
        // typed name.
        if (event.getSource() == ok) {
            mother.updateAvailableProfiles();

            filename = MetaDataAndStatistics.getInstance().getFileNameForNewVocabularyList(name.getText());

            // A blank name imports nothing. The flag-clearing block at the end of this branch is
            // skipped too, because it tests the same blank filename.
            if (filename.trim().equals("")) {
                JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.NO_INPUT));
            } else {
                if (chosen != null && chosen.exists() && chosen.isFile()) {
                    // Text and backup files share one check that returns a code. Code 1 goes to
                    // the vocabulary reader and code 2 to the "=" line parser. Any other code
                    // writes nothing, though the frame still finishes at the end of this branch.
                    if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".txt") || chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".bak")) {
                        if (Config.getInstance().isValidGnuVocabTrainOrWordsReminderList(chosen) == 1) { // GnuVocabTrain list
                            VocabularyList vl = new VocabularyReader().read(chosen);

                            // Only a list with at least one card is written. Its language names
                            // and category come from the source file.
                            if (vl.getList().size() > 0) {
                                VocabularyWriter.writeFile(filename, VocabularyAdapter.vocabularyCardsToWriteMap(vl.getList()), vl.getLang1(), vl.getLang2(), vl.getCategory(), name.getText().trim());
                                MetaDataAndStatistics.getInstance().fileAdded(filename, name.getText().trim(), vl.getList().size(), vl.getCategory(), vl.getLang1(), vl.getLang2());
                            }
                        } else if (Config.getInstance().isValidGnuVocabTrainOrWordsReminderList(chosen) == 2) { // WordsReminder list
                            // Reads UTF-8 lines of the form "left = right". Each side is split on
                            // commas into synonyms. Only the text between the first and second "="
                            // is used as the right side. Lines without "=" are skipped, and so is
                            // "a=", because split drops the trailing empty field. For example
                            // "house, home = Haus" gives ["house", " home"] and ["Haus"]; the
                            // pieces are not trimmed, only the whole side is.
                            try {
                                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(chosen), "UTF8"));

                                String line;
                                ArrayList<VocabularyCard> result = new ArrayList<VocabularyCard>();

                                while ((line = br.readLine()) != null) {
                                    if (line.length() > 0) {
                                        String[] spl = line.split("=");

                                        if (spl.length > 1) {
                                            ArrayList<String> al1 = new ArrayList<String>();
                                            ArrayList<String> al2 = new ArrayList<String>();

                                            String l1 = spl[0].trim();
                                            String l2 = spl[1].trim();

                                            if (l1.contains(",")) {
                                                spl = l1.split(",");

                                                for (String s : spl) {
                                                    al1.add(s);
                                                }
                                            } else {
                                                al1.add(l1);
                                            }

                                            if (l2.contains(",")) {
                                                spl = l2.split(",");

                                                for (String s : spl) {
                                                    al2.add(s);
                                                }
                                            } else {
                                                al2.add(l2);
                                            }

                                            List<List<String>> res_l1 = new ArrayList<List<String>>();
                                            List<List<String>> res_l2 = new ArrayList<List<String>>();

                                            res_l1.add(al1);
                                            res_l2.add(al2);

                                            // Each side is wrapped in a one-element outer list
                                            // that holds all its synonyms. Every parser below
                                            // builds the same shape.
                                            result.add(new VocabularyCard(res_l1, res_l2, true, null, null));
                                        }
                                    }
                                }

                                br.close();

                                VocabularyWriter.writeFile(filename, VocabularyAdapter.vocabularyCardsToWriteMap(result), null, null, null, name.getText().trim());
                                MetaDataAndStatistics.getInstance().fileAdded(filename, name.getText().trim(), result.size(), null, null, null);
                            } catch (Exception e) {
                                ErrorHandler.getInstance().addError(e);
                            }
                        }
                    } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".vtl2")) { // vtl2 list
                        // Each UTF-16 line is a row of "|"-terminated fields. Fields 0 to 2 go to
                        // the first side and later fields to the second, and empty fields are
                        // dropped. For example "dog|hound||Hund|||" gives [dog, hound] and [Hund].
                        // Text after the last "|" is ignored, and a card is added for every line,
                        // even when both sides stay empty.
                        ArrayList<VocabularyCard> result = new ArrayList<VocabularyCard>();

                        for (String s : Config.readUTF16File(chosen)) {
                            int count = 0;
                            ArrayList<String> l1 = new ArrayList<String>();
                            ArrayList<String> l2 = new ArrayList<String>();

                            while (s.contains("|")) {
                                int i = s.indexOf("|");

                                String a = s.substring(0, i);

                                if (count < 3 && !a.equals("")) {
                                    l1.add(a);
                                }

                                if (count >= 3 && !a.equals("")) {
                                    l2.add(a);
                                }

                                s = s.substring(i + 1);

                                count++;
                            }

                            List<List<String>> res_l1 = new ArrayList<List<String>>();
                            List<List<String>> res_l2 = new ArrayList<List<String>>();

                            res_l1.add(l1);
                            res_l2.add(l2);

                            result.add(new VocabularyCard(res_l1, res_l2, true, null, null));
                        }

                        VocabularyWriter.writeFile(filename, VocabularyAdapter.vocabularyCardsToWriteMap(result), null, null, null, name.getText().trim());
                        MetaDataAndStatistics.getInstance().fileAdded(filename, name.getText().trim(), result.size(), null, null, null);
                    } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".vtl3")) { // vtl3 list
                        // Line-based state machine over tagged text: -1 before the root tag, 0
                        // between records, 1 inside a record, 2 reading word strings, 3 reading
                        // translations and 4 reading comments. Each tag must begin its own trimmed
                        // line, and each string must open and close on a single line to be picked
                        // up.
                        ArrayList<VocabularyCard> result = new ArrayList<VocabularyCard>();

                        int state = -1;

                        ArrayList<String> l1 = new ArrayList<String>();
                        ArrayList<String> l2 = new ArrayList<String>();

                        String mnemonic = "";

                        for (String s : Config.readUTF16File(chosen)) {
                            s = s.trim();

                            // The root tag is found with contains rather than startsWith, so it
                            // may follow other text on its line.
                            if (state == -1 && s.contains("<Vokabeldatensatz>")) {
                                state = 0;
                            } else if (state == 0 && s.startsWith("<Datensatz>")) {
                                state = 1;
                                l1 = new ArrayList<String>();
                                l2 = new ArrayList<String>();

                                mnemonic = "";
                            } else if (state == 1 && s.startsWith("<Vokabeln>")) {
                                state = 2;
                            } else if (state == 2 && s.startsWith("<string>") && s.endsWith("</string>")) {
                                // Eight characters are cut to drop "<string>", and the closing tag
                                // is removed next. For example, <string>a &lt;b&gt;</string>
                                // yields a <b>.
                                s = s.substring(8);
                                s = s.substring(0, s.lastIndexOf("</string>"));

                                // Only "&lt;" and "&gt;" are decoded. Any other entity stays as
                                // written.
                                s = s.replace("&lt;", "<");
                                s = s.replace("&gt;", ">");

                                if (s.length() > 0) {
                                    l1.add(s);
                                }
                            } else if (state == 2 && s.startsWith("<Uebersetzungen>")) {
                                state = 3;
                            } else if (state == 3 && s.startsWith("<string>") && s.endsWith("</string>")) {
                                s = s.substring(8);
                                s = s.substring(0, s.lastIndexOf("</string>"));

                                s = s.replace("&lt;", "<");
                                s = s.replace("&gt;", ">");

                                if (s.length() > 0) {
                                    l2.add(s);
                                }
                            } else if (state == 3 && s.startsWith("<Kommentare>")) {
                                state = 4;
                            } else if (state == 4 && s.startsWith("<string>") && s.endsWith("</string>")) {
                                s = s.substring(8);
                                s = s.substring(0, s.lastIndexOf("</string>"));

                                s = s.replace("&lt;", "<");
                                s = s.replace("&gt;", ">");

                                if (s.length() > 0) {
                                    // Comment strings are joined with single spaces, for example
                                    // "a" and "b" give "a b".
                                    if (mnemonic.length() == 0) {
                                        mnemonic = s;
                                    } else {
                                        mnemonic += " " + s;
                                    }
                                }
                            } else if (s.startsWith("</Datensatz>")) {
                                state = 0;

                                if (l1.size() > 0 && l2.size() > 0) {
                                    List<List<String>> res_l1 = new ArrayList<List<String>>();
                                    List<List<String>> res_l2 = new ArrayList<List<String>>();

                                    res_l1.add(l1);
                                    res_l2.add(l2);

                                    // The joined comments are passed in both of the last two card
                                    // arguments. A record with an empty side yields no card.
                                    result.add(new VocabularyCard(res_l1, res_l2, true, mnemonic, mnemonic));
                                }
                            } else if (s.startsWith("</Vokabeldatensatz>")) {
                                break;
                            }
                        }

                        VocabularyWriter.writeFile(filename, VocabularyAdapter.vocabularyCardsToWriteMap(result), null, null, null, name.getText().trim());
                        MetaDataAndStatistics.getInstance().fileAdded(filename, name.getText().trim(), result.size(), null, null, null);
                    } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".csv")) { // csv lists
                        // For a confirmed spreadsheet CSV, this branch only builds and shows the
                        // options window. The file is parsed when the options window's OK button
                        // is pressed.
                        if (csv_office_file) {
                            // A new window and new widgets are created each time. The fields are
                            // reassigned, so actionPerformed compares events against the newest
                            // set.
                            csv_office_import_panel = new IconizedJFrame();
                            GradientPanel question = new GradientPanel();
                            Dimension d = new Dimension(330, 235);
                            question.setPreferredSize(d);
                            question.setMinimumSize(d);
                            question.setMaximumSize(d);
                            question.setLayout(null);

                            csv_office_import_panel.setContentPane(question);

                            csv_office_import_panel.setTitle(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_OFFICE_FILE_TITLE));

                            JLabel encod = new JLabel(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_ENCODING));
                            JLabel delimit_col = new JLabel(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_COLUMN_DELIMITER));
                            JLabel delimit_text = new JLabel(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_TEXT_DELIMITER));

                            encod.setBounds(10, 10, 120, 25);
                            delimit_col.setBounds(10, 40, 120, 25);
                            delimit_text.setBounds(10, 70, 120, 25);

                            encod.setHorizontalAlignment(SwingConstants.RIGHT);
                            delimit_col.setHorizontalAlignment(SwingConstants.RIGHT);
                            delimit_text.setHorizontalAlignment(SwingConstants.RIGHT);

                            csv_office_import_panel.add(encod);
                            csv_office_import_panel.add(delimit_col);
                            csv_office_import_panel.add(delimit_text);

                            // The selected entry is passed unchanged as the charset name to
                            // InputStreamReader when the options window's OK button is pressed.
                            String[] encodings = new String[]{"UTF-8", "ISO-8859-1", "ISO-8859-2", "ISO-8859-4", "ISO-8859-5", "ISO-8859-7", "ISO-8859-9", "ISO-8859-13", "ISO-8859-15", "Cp1250", "Cp1251", "Cp1252", "Cp1253", "Cp1254", "Cp1257", "KOI8_R", "US-ASCII", "UTF-16", "UTF-16BE", "UTF-16LE", "UTF_32", "UTF_32BE", "UTF-32LE"};
                            String[] text_delimiters = new String[]{"\"", "'"};
                            // Space and tab are offered as localized words. The options window's
                            // OK handler maps them back to the characters " " and "\t".
                            String[] col_delmiters = new String[]{",", ";", ":", Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_SPACE), Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_TAB)};

                            csv_encoding = new ColoredJComboBox(encodings);
                            csv_column_delimiter = new ColoredJComboBox(col_delmiters);
                            csv_text_delimiter = new ColoredJComboBox(text_delimiters);

                            csv_encoding.setBounds(145, 10, 175, 25);
                            csv_column_delimiter.setBounds(145, 40, 175, 25);
                            csv_text_delimiter.setBounds(145, 70, 175, 25);

                            csv_office_import_panel.add(csv_encoding);
                            csv_office_import_panel.add(csv_column_delimiter);
                            csv_office_import_panel.add(csv_text_delimiter);

                            csv_synonyms = new JCheckBox(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_SYNONYMS));
                            csv_synonyms.setOpaque(false);
                            // Synonym splitting and treating the first row as language names both
                            // start switched on. The synonym delimiter defaults to a comma.
                            csv_synonyms.setSelected(true);
                            csv_synonyms.addActionListener(this);
                            csv_synonyms.setBounds(10, 100, 310, 25);
                            csv_office_import_panel.add(csv_synonyms);

                            JLabel csv_syn = new JLabel(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_SYNONYMS_DELIMITER));
                            csv_syn.setBounds(10, 130, 120, 25);
                            csv_office_import_panel.add(csv_syn);

                            csv_synonyms_del = new JTextField(",");
                            csv_synonyms_del.setBounds(145, 130, 175, 25);
                            csv_office_import_panel.add(csv_synonyms_del);

                            csv_firstrow_langnames = new JCheckBox(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_FIRST_ROW_CONAINTS_LANGUAGE_NAMES));
                            csv_firstrow_langnames.setOpaque(false);
                            csv_firstrow_langnames.setSelected(true);
                            csv_firstrow_langnames.addActionListener(this);
                            csv_firstrow_langnames.setBounds(10, 160, 310, 25);
                            csv_office_import_panel.add(csv_firstrow_langnames);

                            csv_cancel = new GradientButton(Language.getInstance().getText(Language.CANCEL));
                            csv_cancel.addActionListener(this);

                            csv_ok = new GradientButton(Language.getInstance().getText(Language.OK));
                            csv_ok.addActionListener(this);

                            csv_ok.setBounds(155, 190, 135, 25);
                            csv_office_import_panel.add(csv_ok);

                            csv_cancel.setBounds(10, 190, 135, 25);
                            csv_office_import_panel.add(csv_cancel);

                            help_csv_formats = new JLabel();
                            help_csv_formats.setToolTipText(Config.stringToHTMLTooltip(Language.getInstance().getText(Language.GUI_CONFIG_PANEL_SELECTAPROFILE_HELP)));
                            // A click on the info icon is handled by mouseClicked, which opens the
                            // CSV format help.
                            help_csv_formats.addMouseListener(this);
                            help_csv_formats.setBounds(300, 191, 30, 25);

                            help_csv_formats.setToolTipText(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_HINTS_TITLE));
                            try {
                                // The icon is loaded from a resource next to the Media class. If
                                // the URL conversion fails, the error is logged and the label
                                // stays without an icon.
                                help_csv_formats.setIcon(new ImageIcon(Media.class.getResource("info.png").toURI().toURL()));
                            } catch (MalformedURLException e) {
                                ErrorHandler.getInstance().addError(e);
                            } catch (URISyntaxException e) {
                                ErrorHandler.getInstance().addError(e);
                            }

                            csv_office_import_panel.add(help_csv_formats);

                            // Packing sizes the options window from the question panel's fixed 330
                            // by 235 dimension.
                            csv_office_import_panel.pack();

                            // The options window appears where this frame was, and this frame is
                            // hidden. The flow continues at the options window's OK or cancel
                            // button.
                            csv_office_import_panel.setLocation(getLocation());

                            setVisible(false);

                            csv_office_import_panel.setVisible(true);
                        } else if (Config.isVocupFile(Config.readUTF16File(chosen))) {
                            ArrayList<VocabularyCard> cards = new ArrayList<VocabularyCard>();

                            int count = 0;

                            String lang1 = null;
                            String lang2 = null;

                            for (String s : Config.readUTF16File(chosen)) {
                                // The header counts only if it has a tab and at least three
                                // characters. For example "de\ten" sets lang1 to "de" and lang2 to
                                // "en".
                                if (count == 0 && s.contains("\t") && s.length() >= 3) {
                                    String[] tmp = s.split("\t");

                                    if (tmp.length > 1) {
                                        lang1 = tmp[0];
                                        lang2 = tmp[1];
                                    }
                                }

                                // The second line (count 1) never becomes a card. Columns after
                                // the second are ignored.
                                if (count > 1) {
                                    ArrayList<String> l1 = new ArrayList<String>();
                                    ArrayList<String> l2 = new ArrayList<String>();

                                    // An error on one line is logged and the loop goes on with the
                                    // next line.
                                    try {
                                        String[] splitted = s.split("\t");

                                        if (splitted.length >= 2) {
                                            if (splitted[0].contains("=")) {
                                                String[] splitted2 = splitted[0].split("=");

                                                for (String a : splitted2) {
                                                    l1.add(a);
                                                }
                                            } else {
                                                l1.add(splitted[0]);
                                            }

                                            if (splitted[1].contains("=")) {
                                                String[] splitted2 = splitted[1].split("=");

                                                for (String a : splitted2) {
                                                    l2.add(a);
                                                }
                                            } else {
                                                l2.add(splitted[1]);
                                            }

                                            List<List<String>> res_l1 = new ArrayList<List<String>>();
                                            List<List<String>> res_l2 = new ArrayList<List<String>>();

                                            res_l1.add(l1);
                                            res_l2.add(l2);

                                            cards.add(new VocabularyCard(res_l1, res_l2, true, null, null));
                                        }
                                    } catch (Exception e) {
                                        ErrorHandler.getInstance().addError(e);
                                    }
                                }

                                count++;
                            }

                            VocabularyWriter.writeFile(filename, VocabularyAdapter.vocabularyCardsToWriteMap(cards), lang1, lang2, null, name.getText().trim());
                            MetaDataAndStatistics.getInstance().fileAdded(filename, name.getText().trim(), cards.size(), null, lang1, lang2);
                        }
                    } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".pau") || chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".pau.gz") || chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".xml")) { // Pauker lists
                        try {
                            String s = Config.getInstance().readPaukerOrXmlFileCompletely(chosen);

                            if (Config.getInstance().isPaukerFile(s)) {
                                Scanner scan = new Scanner(s);

                                int state = 0;

                                ArrayList<String> l1 = new ArrayList<String>();
                                ArrayList<String> l2 = new ArrayList<String>();

                                ArrayList<VocabularyCard> result = new ArrayList<VocabularyCard>();

                                String temp = null;

                                while (scan.hasNextLine()) {
                                    String line2 = scan.nextLine();
                                    line2 = line2.trim();

                                    if (state == 0 && line2.startsWith("<Lesson")) {
                                        state = 1;
                                    } else if (state == 1 && line2.startsWith("<Card")) {
                                        state = 2;

                                        l1 = new ArrayList<String>();
                                        l2 = new ArrayList<String>();
                                    } else if (state == 2 && line2.startsWith("<FrontSide")) {
                                        state = 3;
                                    } else if (state == 3 && line2.startsWith("<Text") && line2.contains(">") && line2.trim().endsWith("</Text>")) {
                                        line2 = line2.substring(line2.indexOf("<Text") + 5);
                                        line2 = line2.substring(line2.indexOf(">") + 1);
                                        line2 = line2.substring(0, line2.lastIndexOf("</Text>"));

                                        line2 = line2.replace("&lt;", "<");
                                        line2 = line2.replace("&gt;", ">");

                                        if (line2.length() > 0) {
                                            l1.add(line2);
                                        }
                                    } else if (state == 3 && line2.startsWith("<Text")) {
                                        state = 30;

                                        line2 = line2.substring(line2.indexOf("<Text") + 5);
                                        line2 = line2.substring(line2.indexOf(">") + 1);

                                        temp = line2;
                                    } else if (state == 30 && !line2.endsWith("</Text>")) {
                                        temp = temp + " " + line2;
                                    } else if (state == 30 && line2.endsWith("</Text>")) {
                                        temp = temp + " " + line2.substring(0, line2.lastIndexOf("</Text>"));

                                        temp = temp.replace("&lt;", "<");
                                        temp = temp.replace("&gt;", ">");

                                        temp = temp.trim();

                                        if (temp.length() > 0) {
                                            l1.add(temp);
                                        }

                                        temp = null;

                                        state = 3;
                                    } else if (state == 3 && line2.startsWith("</FrontSide>")) {
                                        state = 4;
                                    } else if (state == 4 && line2.startsWith("<ReverseSide")) {
                                        state = 5;
                                    } else if (state == 5 && line2.startsWith("<Text") && line2.contains(">") && line2.trim().endsWith("</Text>")) {
                                        line2 = line2.substring(line2.indexOf("<Text") + 5);
                                        line2 = line2.substring(line2.indexOf(">") + 1);
                                        line2 = line2.substring(0, line2.lastIndexOf("</Text>"));

                                        line2 = line2.replace("&lt;", "<");
                                        line2 = line2.replace("&gt;", ">");

                                        if (line2.length() > 0) {
                                            l2.add(line2);
                                        }
                                    } else if (state == 5 && line2.startsWith("<Text")) {
                                        state = 50;

                                        line2 = line2.substring(line2.indexOf("<Text") + 5);
                                        line2 = line2.substring(line2.indexOf(">") + 1);

                                        temp = line2;
                                    } else if (state == 50 && !line2.endsWith("</Text>")) {
                                        temp = temp + " " + line2;
                                    } else if (state == 50 && line2.endsWith("</Text>")) {
                                        temp = temp + " " + line2.substring(0, line2.lastIndexOf("</Text>"));

                                        temp = temp.replace("&lt;", "<");
                                        temp = temp.replace("&gt;", ">");

                                        temp = temp.trim();

                                        if (temp.length() > 0) {
                                            l2.add(temp);
                                        }

                                        temp = null;

                                        state = 5;
                                    } else if (state == 5 && line2.startsWith("</Card>")) {
                                        state = 1;

                                        if (l1.size() > 0 && l2.size() > 0) {
                                            List<List<String>> res_l1 = new ArrayList<List<String>>();
                                            List<List<String>> res_l2 = new ArrayList<List<String>>();

                                            res_l1.add(l1);
                                            res_l2.add(l2);

                                            result.add(new VocabularyCard(res_l1, res_l2, true, null, null));
                                        }
                                    } else if (state == 1 && line2.startsWith("</Lesson")) {
                                        break;
                                    }
                                }

                                VocabularyWriter.writeFile(filename, VocabularyAdapter.vocabularyCardsToWriteMap(result), null, null, null, name.getText().trim());
                                MetaDataAndStatistics.getInstance().fileAdded(filename, name.getText().trim(), result.size(), null, null, null);
                            }
                        } catch (Exception e) {
                            ErrorHandler.getInstance().addError(e);
                        }
                    } else if (chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".asc")) {
                        try {
                            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(chosen), "ISO-8859-1"));

                            String currentline;

                            String line1 = "";
                            String line2 = "";
                            String line3 = "";

                            int i = 1;

                            ArrayList<VocabularyCard> result = new ArrayList<VocabularyCard>();

                            while ((currentline = in.readLine()) != null) {
                                if (i % 10 == 1) {
                                    line1 = currentline;
                                }

                                if (i % 10 == 2) {
                                    line2 = currentline;
                                }

                                if (i % 10 == 3) {
                                    line3 = currentline;
                                }

                                if (i % 10 == 9) {
                                    ArrayList<String> l1 = new ArrayList<String>();
                                    ArrayList<String> l2 = new ArrayList<String>();

                                    if (currentline.equals("0")) {
                                        if (line1.contains(";")) {
                                            String[] spl = line1.split(";");

                                            for (String s : spl) {
                                                String t = s.trim();

                                                if (t.length() > 0) {
                                                    l1.add(t);
                                                }
                                            }
                                        } else if (line1.length() > 0) {
                                            l1.add(line1.trim());
                                        }

                                        if (line2.contains(";")) {
                                            String[] spl = line2.split(";");

                                            for (String s : spl) {
                                                String t = s.trim();

                                                if (t.length() > 0) {
                                                    l2.add(t);
                                                }
                                            }
                                        } else if (line2.length() > 0) {
                                            l2.add(line2.trim());
                                        }

                                        if (line3.contains(";")) {
                                            String[] spl = line3.split(";");

                                            for (String s : spl) {
                                                String t = s.trim();

                                                if (t.length() > 0) {
                                                    l2.add(t);
                                                }
                                            }
                                        } else if (line3.length() > 0) {
                                            l2.add(line3.trim());
                                        }
                                    } else if (currentline.equals("-1")) {
                                        if (line1.contains(";")) {
                                            String[] spl = line1.split(";");

                                            for (String s : spl) {
                                                String t = s.trim();

                                                if (t.length() > 0) {
                                                    l2.add(t);
                                                }
                                            }
                                        } else if (line1.length() > 0) {
                                            l2.add(line1.trim());
                                        }

                                        if (line2.contains(";")) {
                                            String[] spl = line2.split(";");

                                            for (String s : spl) {
                                                String t = s.trim();

                                                if (t.length() > 0) {
                                                    l1.add(t);
                                                }
                                            }
                                        } else if (line2.length() > 0) {
                                            l1.add(line2.trim());
                                        }

                                        if (line3.contains(";")) {
                                            String[] spl = line3.split(";");

                                            for (String s : spl) {
                                                String t = s.trim();

                                                if (t.length() > 0) {
                                                    l1.add(t);
                                                }
                                            }
                                        } else if (line3.length() > 0) {
                                            l1.add(line3.trim());
                                        }
                                    }

                                    // A block whose direction line was neither "0" nor "-1" leaves
                                    // both lists empty and therefore adds no card.
                                    if (l1.size() > 0 && l2.size() > 0) {
                                        List<List<String>> res_l1 = new ArrayList<List<String>>();
                                        List<List<String>> res_l2 = new ArrayList<List<String>>();

                                        res_l1.add(l1);
                                        res_l2.add(l2);

                                        result.add(new VocabularyCard(res_l1, res_l2, true, null, null));
                                    }

                                    // The three kept lines are cleared after each block's
                                    // decision, so a later block never reuses them.
                                    line1 = "";
                                    line2 = "";
                                    line3 = "";
                                }

                                i++;
                            }

                            in.close();

                            VocabularyWriter.writeFile(filename, VocabularyAdapter.vocabularyCardsToWriteMap(result), null, null, null, name.getText().trim());
                            MetaDataAndStatistics.getInstance().fileAdded(filename, name.getText().trim(), result.size(), null, null, null);
                        } catch (Exception e) {
                            ErrorHandler.getInstance().addError(e);
                        }
                    }

                    // Finishing happens right away except when the options window was just opened;
                    // in that case the options window's OK button finishes the import.
                    if (!chosen.getAbsoluteFile().toString().toLowerCase().endsWith(".csv") || !csv_office_file) {
                        finishImportOperations();
                    }
                } else {
                    // Shown when no file is selected or the selected path no longer exists as a
                    // regular file.
                    JOptionPane.showMessageDialog(this, Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_PANEL_NOT_A_VOCLIST));
                }
            }

            // Once a name was given, the spreadsheet flag is cleared unless a file named after
            // the typed list name already exists in the vocabulary folder under the save path.
            // Without a name nothing was imported, so the flag stays for the next try.
            if (!filename.trim().equals("") && !(new File(Config.getInstance().getSavePath() + "/vocabulary/" + name.getText().trim() + ".txt").exists())) {
                csv_office_file = false;
            }
        }

        // Releasing and clearing the shared instance makes getInstance build a fresh panel next
        // time. This window was already hidden when the option dialog opened.
        if (event.getSource() == csv_cancel) {
            csv_office_import_panel.setVisible(false);
            csv_office_import_panel = null;
            getToolkit().removeAWTEventListener(this);
            dispose();
            me = null;
        }

        // The local filename computed here hides the field. finishImportOperations reads the field
        // that was set when the main OK button was pressed.
        if (event.getSource() == csv_ok) {
            String filename = MetaDataAndStatistics.getInstance().getFileNameForNewVocabularyList(name.getText());

            String reslang1 = null;
            String reslang2 = null;

            String delimiter_column = csv_column_delimiter.getSelectedItem().toString();
            String delimiter_text = csv_text_delimiter.getSelectedItem().toString();
            String enc = csv_encoding.getSelectedItem().toString();

            // Maps the localized space and tab entries back to the characters they stand for.
            if (delimiter_column.equals(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_SPACE))) {
                delimiter_column = " ";
            } else if (delimiter_column.equals(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_TAB))) {
                delimiter_column = "\t";
            }

            try {
                // A charset name the platform does not support throws here. The error is logged,
                // and the options window stays open so another encoding can be picked.
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(chosen), enc));
                String line;

                ArrayList<VocabularyCard> result = new ArrayList<VocabularyCard>();

                int i = 0;

                while ((line = in.readLine()) != null) {
                    // Lines no longer than the column delimiter are skipped without advancing i,
                    // so the header row is the first line longer than the delimiter.
                    if (line.length() > delimiter_column.length()) {
                        line = line.trim();

                        // Lines that contain the column delimiter but no text delimiter are split
                        // plainly, and only the first two columns are used. For example
                        // "dog;Hund;extra" with ";" gives dog and Hund. Lines without the column
                        // delimiter add nothing but still advance i.
                        if (line.contains(delimiter_column) && !line.contains(delimiter_text)) {
                            String[] spl = line.split(Pattern.quote(delimiter_column));

                            if (spl.length >= 2) {
                                String part1 = spl[0].trim();
                                String part2 = spl[1].trim();

                                if (part1.length() > 0 && part2.length() > 0) {
                                    // Synonym splitting applies only when it is switched on, the
                                    // delimiter is non-empty and at least one side contains it.
                                    // For example "house, home;Haus" with "," gives [house, home]
                                    // and [Haus].
                                    if (csv_synonyms.isSelected() && csv_synonyms_del.getText().length() > 0 && (part1.contains(csv_synonyms_del.getText()) || part2.contains(csv_synonyms_del.getText()))) {
                                        List<String> l1 = new ArrayList<String>();
                                        List<String> l2 = new ArrayList<String>();

                                        if (part1.contains(csv_synonyms_del.getText())) {
                                            String[] spl2 = part1.split(Pattern.quote(csv_synonyms_del.getText()));

                                            for (String s : spl2) {
                                                if (s.trim().length() > 0) {
                                                    // On the header row every piece overwrites the
                                                    // language name, so the last non-empty piece wins.
                                                    // For example "English, British" sets reslang1 to
                                                    // "British".
                                                    if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                                        reslang1 = s.trim();
                                                    } else {
                                                        l1.add(s.trim());
                                                    }
                                                }
                                            }
                                        } else {
                                            if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                                reslang1 = part1;
                                            } else {
                                                l1.add(part1);
                                            }
                                        }

                                        if (part2.contains(csv_synonyms_del.getText())) {
                                            String[] spl2 = part2.split(Pattern.quote(csv_synonyms_del.getText()));

                                            for (String s : spl2) {
                                                if (s.trim().length() > 0) {
                                                    if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                                        reslang2 = s.trim();
                                                    } else {
                                                        l2.add(s.trim());
                                                    }
                                                }
                                            }
                                        } else {
                                            if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                                reslang2 = part2;
                                            } else {
                                                l2.add(part2);
                                            }
                                        }

                                        // The header row only sets the language names and never
                                        // becomes a card.
                                        if (!(i == 0 && csv_firstrow_langnames.isSelected())) {
                                            List<List<String>> res_l1 = new ArrayList<List<String>>();
                                            List<List<String>> res_l2 = new ArrayList<List<String>>();

                                            res_l1.add(l1);
                                            res_l2.add(l2);

                                            result.add(new VocabularyCard(res_l1, res_l2, true, null, null));
                                        }
                                    } else {
                                        if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                            reslang1 = part1;
                                            reslang2 = part2;
                                        } else {
                                            List<String> l1 = new ArrayList<String>();
                                            List<String> l2 = new ArrayList<String>();

                                            l1.add(part1);
                                            l2.add(part2);

                                            List<List<String>> res_l1 = new ArrayList<List<String>>();
                                            List<List<String>> res_l2 = new ArrayList<List<String>>();

                                            res_l1.add(l1);
                                            res_l2.add(l2);

                                            result.add(new VocabularyCard(res_l1, res_l2, true, null, null));
                                        }
                                    }
                                }
                            }
                        } else if (line.contains(delimiter_column) && line.contains(delimiter_text)) {
                            int end = 0;

                            String replacement = "";

                            // The filler has the delimiter's length and uses "a" unless the
                            // delimiter character is 'a', so it never matches the delimiter and
                            // indexOf moves on to the next one.
                            for (int j = 0; j < delimiter_column.length(); j++) {
                                if (delimiter_column.charAt(j) != 'a') {
                                    replacement += "a";
                                } else {
                                    replacement += "b";
                                }
                            }

                            String teststr = line;

                            int positionOfColumnDelimter = -1;

                            if (line.startsWith(delimiter_text)) {
                                // skip column delimiters that lie inside quoted text
                                while ((end = teststr.indexOf(delimiter_column)) != -1) {
                                    if (Config.countSubstrings(teststr.substring(0, end), delimiter_text) % 2 == 0) {
                                        positionOfColumnDelimter = end;

                                        break;
                                    } else {
                                        teststr = teststr.substring(0, end) + replacement + teststr.substring(end + 1);
                                    }
                                }
                            } else {
                                // When the line does not open with a quote, the first column
                                // delimiter is taken as is.
                                positionOfColumnDelimter = line.indexOf(delimiter_column);
                            }

                            // A position of -1 (no unquoted delimiter) or 0 (empty first column)
                            // skips the line, though i still advances.
                            if (positionOfColumnDelimter > 0) {
                                String part1 = line.substring(0, positionOfColumnDelimter);
                                String part2 = line.substring(positionOfColumnDelimter + delimiter_column.length());

                                // A text delimiter is stripped only when it both opens and closes
                                // the field. A field quoted on one side only keeps its quote.
                                if (part1.startsWith(delimiter_text) && part1.endsWith(delimiter_text)) {
                                    part1 = part1.substring(delimiter_text.length(), part1.length() - delimiter_text.length());
                                }

                                if (part2.startsWith(delimiter_text) && part2.endsWith(delimiter_text)) {
                                    part2 = part2.substring(delimiter_text.length(), part2.length() - delimiter_text.length());
                                }

                                // A doubled text delimiter becomes a single one, following CSV
                                // escaping. For example `say ""hi""` becomes `say "hi"`.
                                part1 = part1.replace(delimiter_text + delimiter_text, delimiter_text);
                                part2 = part2.replace(delimiter_text + delimiter_text, delimiter_text);

                                part1 = part1.trim();
                                part2 = part2.trim();

                                if (csv_synonyms.isSelected() && csv_synonyms_del.getText().length() > 0 && (part1.contains(csv_synonyms_del.getText()) || part2.contains(csv_synonyms_del.getText()))) {
                                    List<String> l1 = new ArrayList<String>();
                                    List<String> l2 = new ArrayList<String>();

                                    if (part1.contains(csv_synonyms_del.getText())) {
                                        String[] spl2 = part1.split(Pattern.quote(csv_synonyms_del.getText()));

                                        for (String s : spl2) {
                                            if (s.trim().length() > 0) {
                                                if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                                    reslang1 = s.trim();
                                                } else {
                                                    l1.add(s.trim());
                                                }
                                            }
                                        }
                                    } else {
                                        if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                            reslang1 = part1;
                                        } else {
                                            l1.add(part1);
                                        }
                                    }

                                    if (part2.contains(csv_synonyms_del.getText())) {
                                        String[] spl2 = part2.split(Pattern.quote(csv_synonyms_del.getText()));

                                        for (String s : spl2) {
                                            if (s.trim().length() > 0) {
                                                if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                                    reslang2 = s.trim();
                                                } else {
                                                    l2.add(s.trim());
                                                }
                                            }
                                        }
                                    } else {
                                        if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                            reslang2 = part2;
                                        } else {
                                            l2.add(part2);
                                        }
                                    }

                                    if (!(i == 0 && csv_firstrow_langnames.isSelected())) {
                                        List<List<String>> res_l1 = new ArrayList<List<String>>();
                                        List<List<String>> res_l2 = new ArrayList<List<String>>();

                                        res_l1.add(l1);
                                        res_l2.add(l2);

                                        result.add(new VocabularyCard(res_l1, res_l2, true, null, null));
                                    }
                                } else {
                                    if (i == 0 && csv_firstrow_langnames.isSelected()) {
                                        reslang1 = part1;
                                        reslang2 = part2;
                                    } else {
                                        List<String> l1 = new ArrayList<String>();
                                        List<String> l2 = new ArrayList<String>();

                                        l1.add(part1);
                                        l2.add(part2);

                                        List<List<String>> res_l1 = new ArrayList<List<String>>();
                                        List<List<String>> res_l2 = new ArrayList<List<String>>();

                                        res_l1.add(l1);
                                        res_l2.add(l2);

                                        result.add(new VocabularyCard(res_l1, res_l2, true, null, null));
                                    }
                                }
                            }
                        }

                        i++;
                    }
                }

                in.close();

                // The language names taken from the header row, or null when there was none, are
                // stored with the list.
                VocabularyWriter.writeFile(filename, VocabularyAdapter.vocabularyCardsToWriteMap(result), reslang1, reslang2, null, name.getText().trim());
                MetaDataAndStatistics.getInstance().fileAdded(filename, name.getText().trim(), result.size(), null, reslang1, reslang2);

                // The options window is hidden and dropped only after a successful write. The main
                // frame is already hidden, and finishImportOperations opens the editor.
                csv_office_import_panel.setVisible(false);
                csv_office_import_panel = null;

                finishImportOperations();
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
            }
        }
    }

    /**
     * Called after every import path that reaches its end. It hides this frame, lets the start
     * panel rescan and list the vocabulary files, rebuilds the vocabulary editor, opens the new
     * list in it and then clears the selection and name for the next import. The old editor is
     * hidden before requestNewInstance replaces it, and the new editor is filled and shown only
     * after that.
     */
    private void finishImportOperations() {
        setVisible(false);
        mother.checkForExistingVocfiles();
        mother.updateVocFilesEntries();

        VocabularyEditor.getInstance(mother).setVisible(false);
        VocabularyEditor.requestNewInstance(mother);

        // Falls back to the typed name when no OK press has computed a target file name.
        if (filename == null) {
            filename = name.getText().trim();
        }

        VocabularyEditor.getInstance(mother).vocabularyFileChanged(filename, name.getText().trim());
        VocabularyEditor.getInstance(mother).addListsToMenu();
        VocabularyEditor.getInstance(mother).setVisible(true);

        chosen = null;
        name.setText("");
        info2.setText(nofile);

        // A fresh chooser drops the previous selection and starts again in the save path.
        prepareFileChooser();
    }

    /**
     * Receives key presses from every window of the application, but acts only while this frame is
     * visible and focused. Escape without Ctrl clicks cancel, and Ctrl+Enter clicks OK. Consuming
     * the event keeps other handlers from acting on the same key.
     */
    public void eventDispatched(AWTEvent event) {
        if (event instanceof KeyEvent && isVisible() && isActive()) {
            KeyEvent key = (KeyEvent) event;

            if (key.getID() == KeyEvent.KEY_PRESSED && !key.isControlDown()) {
                switch (key.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        cancel.doClick();
                        key.consume();
                        break;
                }
            } else if (key.getID() == KeyEvent.KEY_PRESSED && key.isControlDown()) {
                if (key.getKeyCode() == KeyEvent.VK_ENTER) {
                    ok.doClick();
                    key.consume();
                }
            }
        }
    }

    /**
     * Only the info icon of the CSV options window is registered with this listener. Its help box
     * uses the start panel's own parent window.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == help_csv_formats) {
            HelpBox.showHelpBox(Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_HINTS_TITLE), Language.getInstance().getText(Language.GUI_IMPORT_VOCABULARY_LIST_CSV_HINTS), mother.getMother());
        }
    }

    /**
     * The remaining mouse callbacks are required by MouseListener and do nothing.
     */
    public void mousePressed(MouseEvent e) {

    }

    public void mouseReleased(MouseEvent e) {

    }


    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    /**
     * The window is moved only when it goes from hidden to shown and the current screen differs
     * from the one recorded at the last placement. Otherwise it reopens where it was. The
     * constructor's own setVisible(false) call passes through here after screen has been set.
     */
    public void setVisible(boolean b) {
        if (isVisible() == false && b == true && screen != Config.getCurrentScreen()) {
            setLocation(Config.getInstance().getLocationSmallerWindowDependingOnVocabularyEditor(SIZE_X, SIZE_Y));

            screen = Config.getCurrentScreen();
        }

        super.setVisible(b);
    }
}
