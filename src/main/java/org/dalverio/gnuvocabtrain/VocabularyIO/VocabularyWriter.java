/*
 * Builds vocabulary text files in the vocabulary directory under the save path and writes them as
 * UTF-8. writeFile puts a header line with the list name, both languages and the category, each in
 * triple braces, above one line per card. writeExampleFile writes a fixed sample list in the same
 * format. Both go through doWrite, which reports failures to the ErrorHandler instead of throwing.
 */
package org.dalverio.gnuvocabtrain.VocabularyIO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.Language.Language;

public class VocabularyWriter {
    
    
    public static void writeFile(String filename, List<Map.Entry<String, String[]>> voc, String lang1, String lang2, String category, String listname) {
        
    	// With no name there is nowhere to write, so the user sees a message dialog and nothing is
    	// saved.
    	if (filename == null) {
        	JOptionPane.showMessageDialog(null, Language.getInstance().getText(Language.COULD_NOT_WRITE_FILE));
        	return;
        }
    	
    	// Each of these characters becomes a dash before ".txt" is appended, so "a/b.c" is written
    	// as "a-b-c.txt" directly in the vocabulary directory.
    	filename = filename.replace("?", "-");
    	filename = filename.replace("/", "-");
    	filename = filename.replace("\\", "-");
    	filename = filename.replace(":", "-");
    	filename = filename.replace("*", "-");
    	filename = filename.replace(".", "-");
    	filename = filename.replace("|", "-");
    	filename = filename.replace("<", "-");
    	filename = filename.replace(">", "-");

        File writeit = new File(Config.getInstance().getSavePath() + "/vocabulary/" + filename + ".txt");
        
        String ausgabe = "";
        
        for (Map.Entry<String, String[]> card: voc) {
            String s = card.getKey();
            
            // mnemonics are appended as {{{mnemonic1}}}{{{mnemonic2}}}
            String mnemonic = "";
            // Index 0 of the value holds the second-language side, and indices 1 and 2 hold the
            // two mnemonics; if both mnemonics are null or empty, no braces are added.
            if (card.getValue().length > 1) { 
                if ((card.getValue()[1] != null && card.getValue()[1].length() > 0) || (card.getValue()[2] != null && card.getValue()[2].length() > 0)) {
                    //there are mnemonics
                    String m1 = card.getValue()[1];
                    String m2 = card.getValue()[2];
                    if (m1 == null) m1 = "";
                    if (m2 == null) m2 = "";
                    mnemonic = "{{{" + VocabularyAdapter.escapeSymbols(m1) + "}}}{{{" + VocabularyAdapter.escapeSymbols(m2) + "}}}";
                }
            }
            // Each line goes in front of the earlier ones, so lines come out in the reverse of the
            // list's order. Both sides are written as given, without escaping.
            ausgabe = s + " : " + card.getValue()[0] + mnemonic + "\n" + ausgabe;
        }
        // Null languages and category become empty strings, so the header still has all four
        // fields and three separators, which is the form the reader takes as a full header.
        if (lang1 == null) lang1 = ""; if (lang2 == null) lang2 = ""; if (category == null) category = "";
        // The header must come first, because the reader only treats the first line as a header.
        ausgabe = "{{{" + VocabularyAdapter.escapeSymbols(listname) + "}}}" + "{{{" + VocabularyAdapter.escapeSymbols(lang1) + "}}}{{{" + VocabularyAdapter.escapeSymbols(lang2) + "}}}{{{" + VocabularyAdapter.escapeSymbols(category) + "}}}\n" +ausgabe;
        doWrite(ausgabe, writeit);
    }
    
    public static void writeExampleFile() {
    	writeExampleFile(null);
    }
    
    public static void writeExampleFile(String savepath) {
    	System.out.println("Writing example file...");
		if (savepath == null) savepath = Config.getInstance().getSavePath();
        String s = "example";
        // The vocabulary directory is not created here; read makes it before it calls this method.
        File writeit = new File(savepath + "/vocabulary/" + s + ".txt");
        String ausgabe = "{{{example}}}{{{English}}}{{{Deutsch}}}{{{Beispiele}}}\n"
        		+ "{chest} : {Brust, Brustkorb}, {Kiste, Koffer, Truhe}\n"
        		+ "{den} : {Bau, H\u00f6hle, Lager, Verschlag, Versteck}\n"
        		+ "{endearing} : {einnehmend, liebenswert, reizend}\n"
        		+ "{evidence} : {Beleg, Beweismittel, Indiz, Nachweis}\n"
        		+ "{foolish} : {albern, dumm, n\u00e4rrisch, t\u00f6richt, unklug}\n"
        		+ "{free} : {frei}, {gratis, kostenlos}\n"
        		+ "{heaven}, {sky} : {Himmel}\n"
        		+ "{intolerable, unbearable} : {unausstehlich, unertr\u00e4glich}\n"
        		+ "{line} : {Gleis}, {Grenze}, {Schnur, Band}, {Strich}, {Zeile}\n"
        		+ "{Tit for tat.} : {Auge um Auge\\, Zahn um Zahn., Wie du mir\\, so ich dir.}";
        doWrite(ausgabe, writeit);
    }
    
    private static void doWrite(String text, File destination) {
        // FileOutputStream replaces any existing file, and try-with-resources flushes and closes
        // the writer even when writing fails.
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destination), "UTF8"))) {
            out.write(text);
        } catch (Exception e) {
            ErrorHandler.getInstance().addError(e);
            System.out.println("Failed to write the vocabulary file");
        }
    }
}
