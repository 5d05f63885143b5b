package org.dalverio.gnuvocabtrain.VocabularyIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.Play.VocabularyCard;

/**
 * provides functionality to read a txt file into a list
 */
public class VocabularyReader {
    
    /**
     * Set by read to the file actually read, which after a fallback can differ from the file
     * passed in.
     */
    private File vocabFile;
    
    public File getVocabFile() {
        return vocabFile;
    }
    
    /**
     * reads the given file or, if it does not exist, the current vocabulary file in the vocabulary directory of savepath
     * @param file file to read (can be null and given with savepath)
     * @param savepath directory where the vocabulary directory is stored (null means the configured save path)
     * @return List that contains entries from vocabulary file
     */
    public VocabularyList read (File file, String savepath) {
    	if (savepath == null) savepath = Config.getInstance().getSavePath();
        // The given file is used only if it exists; otherwise the current vocabulary file named in
        // the config is tried.
        if (file != null && file.exists()) vocabFile = file;
        else vocabFile = new File(savepath + "/vocabulary/" + Config.getInstance().getCurrentVocabularyFile() + ".txt");
        List<VocabularyCard> result = new ArrayList<VocabularyCard>();
    	String lang1 = null; 
    	String lang2 = null; 
    	String category = null;
        String listName = null;
    	if(!vocabFile.exists()) {
            // vocabulary file not found:
            // fall back to the first file in the vocabulary directory,
            // or create the example file if there is none
        	File vocdir = new File(savepath + "/vocabulary/");
        	// The directory is created first so that listFiles and the example write below have a
        	// place to work in.
        	if (!(vocdir.exists() && vocdir.isDirectory()))
                vocdir.mkdir();
        	File example = new File(savepath + "/vocabulary/example.txt");
    		// listFiles gives no guaranteed order, so the file picked depends on the file system;
    		// example.txt is chosen only when the directory is empty.
    		File[] files = (new File(savepath + "/vocabulary/")).listFiles();
    		if (files != null && files.length > 0) example = files[0];
        	// The example is written only when the chosen file is missing, so an existing
        	// example.txt is never overwritten here.
        	if (!example.exists()) VocabularyWriter.writeExampleFile(savepath);
            vocabFile = example;
        }
        // If writing the example failed, nothing is read and an empty list with null languages and
        // category is returned.
        if(vocabFile.exists()) {
    		try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(vocabFile), "UTF8"));
                VocabularyCard vc;
                String line;
            	// i counts every line, blank ones too, so a header is recognised only on the very
            	// first line of the file.
            	int i = 0; // counter to tell whether we are in first line or not (to identify category line)
    			while ((line = br.readLine()) != null) {
    				if (line.length() > 0) {
                        // Header form: exactly three separators, e.g.
                        // {{{example}}}{{{English}}}{{{Deutsch}}}{{{Beispiele}}} gives four
                        // fields. Escaped colons are masked so only a real colon, which marks a
                        // card line, rules the header out.
                        if (i == 0 && Config.countSubstrings(line, "}}}{{{") == 3 && line.startsWith("{{{") && line.endsWith("}}}") && !(line.replace("\\:", "__").contains(":"))) {
                            //header line with list name, languages and category
                            String cp = line;
                            // Drop the leading {{{ and cut at the first separator to get the list
                            // name.
                            cp = cp.substring(3);
                            cp = cp.substring(0, cp.indexOf("}}}{{{"));
                            listName = VocabularyAdapter.unescapeSymbols(cp);
                            cp = line;
                            // Each skip past a separator adds 6, its length.
                            cp = cp.substring(cp.indexOf("}}}{{{") + 6);
                            cp = cp.substring(0, cp.indexOf("}}}{{{"));
                            lang1 = VocabularyAdapter.unescapeSymbols(cp);
                            cp = line;
                            cp = cp.substring(cp.indexOf("}}}{{{") + 6);
                            cp = cp.substring(cp.indexOf("}}}{{{") + 6);
                            lang2 = VocabularyAdapter.unescapeSymbols(cp.substring(0, cp.indexOf("}}}{{{")));
                            cp = cp.substring(cp.indexOf("}}}{{{") + 6);
                            // The last field ends with }}} instead of a separator, so three
                            // characters are cut.
                            category = VocabularyAdapter.unescapeSymbols(cp.substring(0, cp.length() - 3));
                        } else if (i == 0 && Config.countSubstrings(line, "}}}{{{") == 2 && line.startsWith("{{{") && line.endsWith("}}}") && !(line.replace("\\:", "__").contains(":"))) {
                            //header line with languages and category only; list name is taken from the file name
                            String cp = line;
                            cp = cp.substring(3);
                            cp = cp.substring(0, cp.indexOf("}}}{{{"));
                            lang1 = VocabularyAdapter.unescapeSymbols(cp);
                            cp = line;
                            cp = cp.substring(cp.indexOf("}}}{{{") + 6);
                            lang2 = VocabularyAdapter.unescapeSymbols(cp.substring(0, cp.indexOf("}}}{{{")));
                            cp = cp.substring(cp.indexOf("}}}{{{") + 6);
                            category = VocabularyAdapter.unescapeSymbols(cp.substring(0, cp.length() - 3));
                            // File name without .txt or .bak, matched case-insensitively, e.g.
                            // Words.TXT gives Words; any other name is used whole.
                            String s = vocabFile.getName();
                            if(s.toLowerCase().endsWith(".txt")) s = s.substring(0, s.toLowerCase().lastIndexOf(".txt"));
                            else if(s.toLowerCase().endsWith(".bak")) s = s.substring(0, s.toLowerCase().lastIndexOf(".bak"));
                            listName = s;
                        } else {
                            // Lines that are neither a first-line header nor a card, such as a
                            // header further down, are dropped.
                            if((vc = createVocabCard(line)) != null) result.add(vc);
                        }
                	}
                	i++; //now we are no longer in first line... 
                }
                br.close();
            } catch (FileNotFoundException e) {
                ErrorHandler.getInstance().addError(e);
                System.out.println("File not found");
            } catch (IOException e) {
                ErrorHandler.getInstance().addError(e);
                System.out.println("Ooops. Shit happens.");
            }
        }
    	// Returned even when nothing was read; header fields stay null if the file had no header.
    	VocabularyList vl = new VocabularyList(result, lang1, lang2, category, vocabFile, listName);
        return vl;
    	
    }
    
       
    /**
     * reads the given file from the configured save path.
     * @return list of cards
     */
    public VocabularyList read(File f) {
    	return read(f, null);
    }
    
    /**
     * reads the file named Config.getInstance().getCurrentVocabularyFile()
     * from the configured save path.
     * @return list of cards
     */
    public VocabularyList read() {
    	return read(null, null);
    }
    
    /**
     * Parses one card line of the form first : second, optionally starting with # for an inactive
     * card and ending with {{{m1}}}{{{m2}}} mnemonics. Returns null for lines that are not cards
     * or fail to parse.
     */
    private VocabularyCard createVocabCard(String line) {
        if (line.length() > 0) {
            boolean active = true;
            if (line.startsWith("#")) {
                active = false;
                // replaceFirst takes a regex, but # is a plain character in it, so only the
                // leading # is removed.
                line = line.replaceFirst("#", "");
            }
            try {//malformed lines must not break reading the file
                // Escaped colons are masked with two characters of the same length, so indexes
                // found on the masked text are valid in the original line.
                if (!line.replace("\\:", "--").contains(":")) return null; //no vocabulary line so no vocabulary card
                
                // Split at the first unescaped colon; spaces around it stay part of both sides.
                int ch = line.replace("\\:", "--").indexOf(":");
                String lang1 = line.substring(0, ch);
                String lang2 = line.substring(ch + 1, line.length());
                
                String mnemonic1 = null, mnemonic2 = null; //for first and second language
                // Besides the separator, lang2 must still hold }}} and {{{ and end with }}} to
                // count as carrying mnemonics.
                if (lang2.replace("}}}{{{", "------").contains("}}}") && lang2.replace("}}}{{{", "------").contains("{{{")
                    && lang2.contains("}}}{{{") && lang2.endsWith("}}}")) {
                    ch = lang2.indexOf("{{{");
                    String temp = lang2.substring(ch);
                    lang2 = lang2.substring(0, ch);
                    temp = temp.substring(3);
                    // The last separator splits the two mnemonics, e.g. a}}}{{{b}}} gives a, then
                    // b out of b}}}.
                    ch = temp.lastIndexOf("}}}{{{");
                    if (ch >= 0) {
                        mnemonic1 = temp.substring(0, ch);
                        mnemonic1 = VocabularyAdapter.unescapeSymbols(mnemonic1);
                        temp = temp.substring(ch + 6);
                        ch = temp.lastIndexOf("}}}");
                        if (ch >= 0) {
                            mnemonic2 = temp.substring(0, ch);
                            mnemonic2 = VocabularyAdapter.unescapeSymbols(mnemonic2);
                        }
                    }
                }
                List<List<String>> lang1list = VocabularyAdapter.oneLanguageOfAlineOfVocFileToListOfListOfStrings(lang1);
                List<List<String>> lang2list = VocabularyAdapter.oneLanguageOfAlineOfVocFileToListOfListOfStrings(lang2);
                return new VocabularyCard(lang1list, lang2list, active, mnemonic1, mnemonic2);
            } catch (Exception e) {
                ErrorHandler.getInstance().addError(e);
                return null;
            }
        }
        return null;
    }
    
    /**
     * Only changes the stored file; nothing is read.
     */
    public void setNewVocabFile(String newFile) {
    	vocabFile = new File(newFile);
    }
}
