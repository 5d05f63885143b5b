package org.dalverio.gnuvocabtrain.VocabularyListOrganizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.ErrorHandler.ErrorHandler;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.Run.RunGUI;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;

/**
 * Singleton holding one ListMetaInformation per vocabulary file, keyed by file name without
 * ".txt", mirrored to "<save path>/config/.stats". Each line after the version line is: file
 * name;count;last practiced in epoch millis;percentage;count of words;category;lang1;lang2;list
 * name.
 */
public class MetaDataAndStatistics {
	
	private final int							statisticsversion	= 2;
	
	private Map<String, ListMetaInformation>	entries;
	private static MetaDataAndStatistics		instance;
	private File								stats;
	private boolean								unsavedChanges		= false;
	
	private static String						workspace;
	
	private static Map<String, ArrayList<String>>	knownLanguageCombinations;
	
	private boolean								shouldBeSaved		= false;
	
	/**
	 * Take the two vocabulary list languages and create the right string for the
	 * tree. If the combination is already known in reversed order, that order
	 * is used; otherwise the language with the index 1 is put behind a slash.<br>
	 * <b>Example with input of English and German:</b><br>
	 * English / German
	 * 
	 * @param language1 First language
	 * @param language2 Second language
	 * @return String for the tree
	 */
	public static String createLanguageCombinationString(
			final String language1, final String language2) {
		// The text "null" for both languages counts as unset, because a null language written to
		// the statistics file comes back as "null".
		if (language1 == null || language1.equals("") || language2 == null
				|| language2.equals("")
				|| (language1.equals("null") && language2.equals("null")))
			return Language.getInstance().getText(
					Language.GUI_CONFIG_PANEL_VOCABULARY_LIST_TREE_LANG_NOT_SET);
		if (knownLanguageCombinations == null)
			knownLanguageCombinations = new HashMap<String, ArrayList<String>>();
		// If the reversed pair is already known, the known order is reused, so both orders show
		// the same text. Example: after ("English", "German"), the call ("German", "English") also
		// returns English / German. A pair of one language twice is its own reversed pair and
		// takes the branches below.
		if (!language1.equals(language2) && knownLanguageCombinations.containsKey(language2)
				&& knownLanguageCombinations.get(language2).contains(language1)) {
			return createLanguageCombinationString(language2, language1);
		}
		else if (knownLanguageCombinations.containsKey(language1)) {
			final ArrayList<String> list = knownLanguageCombinations
					.get(language1);
			if (!list.contains(language2))
				knownLanguageCombinations.get(language1).add(language2);
		}
		else {
			final ArrayList<String> tmp = new ArrayList<String>();
			tmp.add(language2);
			knownLanguageCombinations.put(language1, tmp);
		}
		// Callers that embed this text in other HTML strip the "<html>" wrapper again.
		return new StringBuilder("<html>").append(language1).append(
				"<span class=\"langdelimiter\"> / </span>").append(language2)
				.append("</html>").toString();
	}
	
	/**
	 * Saves changes to the disk if unsaved changes are found.
	 * 
	 * @return true If changes were found, otherwise false.
	 */
	public boolean doUnsavedChanges() {
		// unsavedChanges is only set while reading entries in the old format.
		if (unsavedChanges == true) {
			saveChanges();
			unsavedChanges = false;
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a list of all available categories for the given language
	 * combination. This means, the list should look like this:<br>
	 * <br>
	 * <b>Input:</b> List containing "English" and "German"<br>
	 * <b>Output:</b> List containing all categories from all vocabulary lists
	 * that have English as lang1 and German as lang2 or English as lang2 and
	 * German as lang1.<br>
	 * An empty input returns the categories of all lists without both
	 * languages set.
	 * 
	 * @param input List (size: 2) with two languages
	 * @return All categories that are used and bound to the input language
	 *         combination.
	 */
	public List<String> getAllCategoriesForLanguageCombination(
			final List<String> input) {
		final ArrayList<String> result = new ArrayList<String>();
		// An empty input selects only lists that lack at least one language. Otherwise input must
		// hold at least two languages, matched in either order. The empty string stands for lists
		// without a category.
		if (input.size() == 0)
			for (final String key : entries.keySet()) {
				final ListMetaInformation metaInfo = entries.get(key);
				if (metaInfo.getLang1() != null
						&& metaInfo.getLang1().length() != 0
						&& metaInfo.getLang2() != null
						&& metaInfo.getLang2().length() != 0)
					continue;
				if (metaInfo.getCategory() != null
						&& metaInfo.getCategory().length() != 0) {
					if (metaInfo.getCategory() != null
							&& result.contains(metaInfo.getCategory()) == false)
						result.add(metaInfo.getCategory());
				}
				else if (result.contains("") == false)
					result.add("");
			}
		else
			for (final String key : entries.keySet()) {
				final ListMetaInformation metaInfo = entries.get(key);
				final String l1 = metaInfo.getLang1();
				final String l2 = metaInfo.getLang2();
				if (l1 != null
						&& l2 != null
						&& (l1.equals(input.get(0)) && l2.equals(input.get(1)) || l1
								.equals(input.get(1))
								&& l2.equals(input.get(0))))
					if (metaInfo.getCategory() != null
							&& metaInfo.getCategory().length() != 0) {
						if (result.contains(metaInfo.getCategory()) == false)
							result.add(metaInfo.getCategory());
					}
					else if (result.contains("") == false)
						result.add("");
			}
		// Sorted with TreeListComparator, so "Unit 9" comes before "Unit 10".
		Collections.sort(result, new TreeListComparator());
		return result;
	}
	
	/**
	 * Returns a list of all available language combinations. Each entry has a
	 * size of 2 and contains the following: <b>Entry 1:</b> Language from lang1
	 * <b>Entry 2:</b> Language from lang2
	 * 
	 * @return all available language combinations
	 */
	public List<List<String>> getAllLanguageCombinations() {
		final ArrayList<List<String>> result = new ArrayList<List<String>>();
		for (final String key : entries.keySet()) {
			final ListMetaInformation metaInfo = entries.get(key);
			final String l1 = metaInfo.getLang1();
			final String l2 = metaInfo.getLang2();
			final ArrayList<String> languages = new ArrayList<String>();
			if (l1 != null && l2 != null && l1.length() != 0
					&& l2.length() != 0) {
				boolean found = false;
				// Pairs count as the same in either order; the first order met is kept.
				for (final List<String> list : result)
					if ((list.size() == 2)
							&& ((list.get(0).equals(l1) && list.get(1).equals(
									l2)) || (list.get(0).equals(l2) && list
									.get(1).equals(l1))))
						found = true;
				if (found == false) {
					languages.add(l1);
					languages.add(l2);
					if (result.contains(languages) == false)
						result.add(languages);
				}
			}
			else {
				// At most one empty list is added; it stands for all lists that lack a language.
				boolean found = false;
				for (final List<String> list : result)
					if (list.size() == 0) {
						found = true;
						break;
					}
				if (found == false && result.contains(languages) == false)
					result.add(languages);
			}
		}
		return result;
	}
	
	/**
	 * Default constructor
	 */
	private MetaDataAndStatistics() {
		workspace = Config.getInstance().getSavePath();
		stats = new File(workspace + "/config/" + ".stats");
		if (stats.exists() == false) {
			createNewStatisticsFile();
		}
		// An empty map means the file had no usable entry or could not be read; the file is then
		// rebuilt from the configured vocabulary files and read once more.
		entries = readStatisticsFile(stats);
		if (entries.size() == 0) {
			createNewStatisticsFile();
			entries = readStatisticsFile(stats);
		}
		// readStatisticsFile sets shouldBeSaved when it adds lists found only in the vocabulary
		// directory, so they are written back at once.
		if (shouldBeSaved == true) {
			saveChanges();
			shouldBeSaved = false;
		}
	}
	
	/**
	 * Return instance of this singelton.
	 * 
	 * @return this object
	 */
	public static MetaDataAndStatistics getInstance() {
		// A new instance is also built when the configured save path differs from the one the
		// current instance was loaded from, so a workspace change reloads its own statistics file.
		if (instance == null
				|| (workspace != null && !workspace.equals(Config.getInstance()
						.getSavePath())))
			instance = new MetaDataAndStatistics();
		return instance;
	}
	
	/**
	 * Creates a new statistics file with zeroed entries for all configured
	 * vocabulary files.
	 */
	private void createNewStatisticsFile() {
		// Each configured file that exists gets count 0, date 0 (the epoch) and percentage 0.0.
		// Word count and meta data come from reading the file. Files that do not exist are left
		// out.
		String write = "" + statisticsversion + "\n";
		for (final String s : Config.getInstance().getVocabularyFiles()) {
			final File tmp = new File(Config.getInstance().getSavePath()
					+ "/vocabulary/" + s + ".txt");
			if (tmp.exists()) {
				final VocabularyList vl = new VocabularyReader().read(tmp);
				write += VocabularyAdapter.escapeSymbols(s) + ";" + 0 + ";"
						+ 0 + ";" + 0.0 + ";" + vl.getList().size() + ";"
						+ vl.getCategory() + ";" + vl.getLang1() + ";"
						+ vl.getLang2() + ";" + vl.getListName() + "\n";
			}
		}
		// A write failure is only reported; the old file, if any, stays as it was.
		try {
			final BufferedWriter out = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(stats), "UTF8"));
			out.write(write);
			out.close();
		}
		catch (final Exception e) {
			ErrorHandler.getInstance().addError(e);
			System.out.println("Failed to write the statistics file");
		}
	}
	
	/**
	 * Destroys the instance of the object. The next time the object is needed
	 * the constructor will be used to create a new object.
	 */
	public static void destroyInstance() {
		if (instance != null) {
			try {
				instance.finalize();
			}
			catch (final Throwable e) {
			}
			// The next getInstance call reloads everything from disk.
			instance = null;
		}
	}
	
	/**
	 * Reads file with the statistics and return them as a map or an empty map
	 * if the file is invalid.
	 * 
	 * @param statisticsFile File with statistics data
	 * @return A map with the statistics and meta data or an empty map
	 */
	private Map<String, ListMetaInformation> readStatisticsFile(
			final File statisticsFile) {
		final Map<String, ListMetaInformation> result = new HashMap<String, ListMetaInformation>();
		
		try {
			final BufferedReader br = new BufferedReader(
					new InputStreamReader(
							new FileInputStream(statisticsFile), "UTF8"));
			String line;
			boolean firstline = true;
			while ((line = br.readLine()) != null) {
				// Reading stops at the first empty line; later lines are ignored.
				if (line.length() <= 0)
					break;
				// The first line holds the format version; it is skipped without being checked.
				if (firstline == true) {
					firstline = false;
					continue;
				}
				String[] splitted = null;
				boolean allfine = true;
				int count = -1;
				Date date = null;
				double percentage = -1;
				int countofwords = 0;
				String category = null;
				String lang1 = null;
				String lang2 = null;
				String listName = null;
				try {
					// Splits on semicolons not preceded by a backslash, so an escaped "\;" stays
					// inside a field.
					splitted = line.split("(?<!\\\\);");
					count = Integer.valueOf(splitted[1]);
					percentage = Double.valueOf(splitted[3]);
					final long sdate = Long.valueOf(splitted[2]);
					final Calendar cal = GregorianCalendar.getInstance();
					cal.setTimeInMillis(sdate);
					date = cal.getTime();
					
					countofwords = 0;
					category = null;
					lang1 = null;
					lang2 = null;
					
					// Lines with five or more fields come from the current format. Shorter lines
					// are completed from the vocabulary file itself, and unsavedChanges is set so
					// doUnsavedChanges writes them back in the new format.
					if (splitted.length > 4) {
						try {
							countofwords = Integer.valueOf(splitted[4]);
						}
						catch (final NumberFormatException nfe) {
							countofwords = 0;
						}
						if (splitted.length >= 6 && splitted[5] != null)
							category = splitted[5];
						if (splitted.length >= 7 && splitted[6] != null)
							lang1 = splitted[6];
						if (splitted.length >= 8 && splitted[7] != null)
							lang2 = splitted[7];
						if (splitted.length >= 9 && splitted[8] != null)
							listName = splitted[8];
						else
							listName = splitted[0];
						final File file = new File(Config.getInstance()
								.getSavePath()
								+ "/vocabulary/"
								+ VocabularyAdapter.unescapeSymbols(splitted[0])
								+ ".txt");
						// An entry whose vocabulary file no longer exists is dropped.
						if (file.exists() == false)
							allfine = false;
					}
					else {
						final File file = new File(Config.getInstance()
								.getSavePath()
								+ "/vocabulary/"
								+ VocabularyAdapter.unescapeSymbols(splitted[0])
								+ ".txt");
						if (file.exists()) {
							System.out
									.println("Updating old statistics entry: "
											+ splitted[0]);
							final VocabularyList vl = new VocabularyReader()
									.read(file);
							lang1 = vl.getLang1();
							lang2 = vl.getLang2();
							category = vl.getCategory();
							countofwords = vl.getList().size();
							unsavedChanges = true;
							listName = splitted[0];
						}
						else
							allfine = false;
					}
				}
				catch (final Exception e) {
					allfine = false;
				}
				if (allfine) {
					// A null written by string concatenation appears as the text "null" and is
					// mapped back here.
					if (listName == null || listName.equals("null"))
						listName = splitted[0];
					if (category != null && category.equals("null"))
						category = null;
					final ListMetaInformation tmp = new ListMetaInformation(
							VocabularyAdapter.unescapeSymbols(splitted[0]),
							VocabularyAdapter.unescapeSymbols(listName),
							count, date,
							percentage, countofwords, VocabularyAdapter.unescapeSymbols(category), VocabularyAdapter.unescapeSymbols(lang1), VocabularyAdapter
									.unescapeSymbols(lang2));
					// A list with no words is not kept, and its vocabulary file is deleted.
					if (tmp.getCountofwords() > 0)
						result.put(VocabularyAdapter
								.unescapeSymbols(splitted[0]), tmp);
					else
						new File(Config.getInstance().getSavePath()
								+ "/vocabulary/" + splitted[0] + ".txt")
								.delete();
				}
			}

			br.close();
			// Vocabulary files with no statistics line get a zeroed entry whose last-practiced
			// date is the epoch. Empty lists are deleted here too.
			for (final File fi : new File(Config.getInstance().getSavePath()
					+ "/vocabulary/").listFiles())
				if (fi.isFile()
						&& fi.getName().toLowerCase().endsWith(".txt")) {
					final String name = fi.getName().substring(0,
							fi.getName().length() - 4);
					if (result.containsKey(name) == false) {
						final VocabularyList vl = new VocabularyReader()
								.read(fi);
						final ListMetaInformation tmp = new ListMetaInformation(
								name, vl.getListName(), 0, new Date(0L), 0.0, vl.getList().size(), vl
										.getCategory(), vl.getLang1(), vl
										.getLang2());
						if (tmp.getListName() == null
								|| tmp.getListName().equals("null"))
							tmp.setListName(tmp.getVocabularyListFileName());
						if (tmp.getCategory() != null
								&& tmp.getCategory().equals("null"))
							tmp.setCategory(null);
						if (tmp.getCountofwords() > 0) {
							result.put(name, tmp);
							shouldBeSaved = true;
						}
						else
							fi.delete();
					}
				}
		}
		catch (final Exception e) {
			ErrorHandler.getInstance().addError(e);
			System.out
					.println("An error occured while reading the statistics file.");
		}
		return result;
	}
	
	/**
	 * Return the meta data object for the given vocabulary list. The name is
	 * required to be the name of the vocabulary file (without .txt ending).
	 * 
	 * @param vocfile
	 * @return
	 */
	public ListMetaInformation getMetaInformation(final String vocfile) {
		// Returns null for unknown names; callers that dereference the result need the entry to
		// exist.
		if (entries.containsKey(vocfile))
			return entries.get(vocfile);
		return null;
	}
	
	/**
	 * Update the meta data and statistics of a vocabulary list. Set the number
	 * of times practiced to the old number + 1 and set the percentage. The
	 * vocabulary list is referenced by
	 * Config.getInstance().getCurrentVocabularyFile().
	 * 
	 * @param percentage
	 */
	public void setLastPracticed(final double percentage) {
		// The current vocabulary file must have an entry, or this fails with a
		// NullPointerException.
		final ListMetaInformation metaInfo = getMetaInformation(Config
				.getInstance().getCurrentVocabularyFile());
		metaInfo.setPercentage(percentage);
		metaInfo.setCount(metaInfo.getCount() + 1);
		metaInfo.setLastpracticed(new Date());
		// Every change below is written to disk at once by rewriting the whole file.
		saveChanges();
	}
	
	/**
	 * Writes the statistics map to the hard disk in UTF encoding.
	 */
	private void saveChanges() {
		String write = "" + statisticsversion + "\n";
		for (final String key : entries.keySet()) {
			final ListMetaInformation metaInfo = entries.get(key);
			// Entries without a last-practiced date are not written. fileAdded and addLostFile
			// therefore call resetEntry, which sets the date to the epoch.
			if (metaInfo != null && metaInfo.getLastpracticed() != null)
				write += VocabularyAdapter
						.escapeSymbols(metaInfo.getVocabularyListFileName())
						+ ";"
						+ metaInfo.getCount()
						+ ";"
						+ metaInfo.getLastpracticed().getTime()
						+ ";"
						+ metaInfo.getPercentage()
						+ ";"
						+ metaInfo.getCountofwords()
						+ ";"
						+ VocabularyAdapter.escapeSymbols(metaInfo
								.getCategory())
						+ ";"
						+ VocabularyAdapter.escapeSymbols(metaInfo.getLang1())
						+ ";"
						+ VocabularyAdapter.escapeSymbols(metaInfo.getLang2())
						+ ";"
						+ VocabularyAdapter.escapeSymbols(metaInfo
								.getListName()) + "\n";
		}
		try {
			final BufferedWriter out = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(stats), "UTF8"));
			out.write(write);
			out.close();
		}
		catch (final Exception e) {
			ErrorHandler.getInstance().addError(e);
			System.out.println("Failed to write the statistics file");
		}
	}
	
	/**
	 * Reset the data of the vocabulary list identified by vocfile to the number
	 * of times practiced to zero and percentage to zero.
	 * 
	 * @param vocfile Name of the vocabulary list without .txt file ending.
	 */
	public void resetEntry(final String vocfile) {
		final ListMetaInformation metaInfo = getMetaInformation(vocfile);
		metaInfo.setCount(0);
		metaInfo.setPercentage(0.0);
		final Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(0L);
		metaInfo.setLastpracticed(cal.getTime());
		saveChanges();
	}
	
	/**
	 * Removes the entry from the entries map.
	 * 
	 * @param vocfile
	 */
	public void fileRemoved(final String vocfile) {
		if (entries.containsKey(vocfile))
			entries.remove(vocfile);
		saveChanges();
	}
	
	/**
	 * Rename the vocabulary list in the data map.
	 * 
	 * @param vocfile original file name
	 * @param newfilename new file name
	 */
	public void fileRenamed(final String vocfile, final String newfilename) {
		if (entries.containsKey(vocfile)) {
			final ListMetaInformation metaInfo = entries.get(vocfile);
			metaInfo.setVocabularylist(newfilename);
			entries.remove(vocfile);
			entries.put(newfilename, metaInfo);
		}
		saveChanges();
	}
	
	/**
	 * Update the given value in the data map.
	 * 
	 * @param vocfile File to be changed
	 * @param countofwords new count of words
	 * @param category New category
	 * @param lang1 New value for first language
	 * @param lang2 New value for second language
	 * @param listName New value for the name of the list
	 */
	public void fileChanged(final String vocfile, final int countofwords,
			final String category, final String lang1, final String lang2,
			final String listName) {
		if (entries.containsKey(vocfile)) {
			final ListMetaInformation metaInfo = entries.get(vocfile);
			metaInfo.setCountofwords(countofwords);
			metaInfo.setCategory(category);
			metaInfo.setLang1(lang1);
			metaInfo.setLang2(lang2);
			metaInfo.setListName(listName);
		}
		saveChanges();
	}
	
	/**
	 * Add the new entry to the internal data map and reset the entry.
	 * 
	 * @param filename Name of the file (without .txt ending)
	 * @param listName Name of the vocabulary list inside the file
	 * @param countofwords Count of words
	 * @param category Category
	 * @param lang1 Value for first language
	 * @param lang2 Value for second language
	 */
	public void fileAdded(final String filename, final String listName,
			final int countofwords, final String category, final String lang1,
			final String lang2) {
		if (RunGUI.iAmReady()) {
			// Nothing is added unless RunGUI.iAmReady() returns true.
			entries.put(filename, new ListMetaInformation(filename, listName, 0,
					null, 0.0, countofwords, category, lang1, lang2));
			resetEntry(filename);
		}
	}
	
	/**
	 * 
	 * @return All entries
	 */
	public Map<String, ListMetaInformation> getStatistics() {
		return entries;
	}
	
	/**
	 * Reset all data and create a new empty statistics file.
	 */
	public void reset() {
		// Discards all counts and percentages; entries are rebuilt from the configured files.
		createNewStatisticsFile();
		entries = readStatisticsFile(stats);
	}
	
	/**
	 * Used to add lost but not in the data list existing vocabulary list files.
	 * 
	 * @param f Vocabulary list file to be added
	 */
	public void addLostFile(final File f) {
		if (f.exists()) {
			// Assumes a four-character extension such as ".txt".
			final String name = f.getName().substring(0,
					f.getName().length() - 4);
			final VocabularyList vl = new VocabularyReader().read(f);
			entries.put(name, new ListMetaInformation(name, vl.getListName(),
					0, null, 0.0, vl.getList().size(), vl.getCategory(), vl
							.getLang1(), vl.getLang2()));
			resetEntry(name);
		}
	}
	
	/**
	 * Returns a list with the meta data of all known vocabulary lists sorted
	 * by their file name with a smart sorting method suited for human users.
	 * 
	 * @return Sorted list of the meta data of all known vocabulary lists.
	 */
	public List<ListMetaInformation> getStatisticsAsAlphabeticallySortedList() {
		final ArrayList<String> entries2 = new ArrayList<String>(entries
				.keySet());
		Collections.sort(entries2, new TreeListComparator());
		final ArrayList<ListMetaInformation> result = new ArrayList<ListMetaInformation>();
		for (final String s : entries2)
			result.add(entries.get(s));
		return result;
	}
	
	/**
	 * Returns a list with all available vocabulary list files sorted by a smart
	 * method suited for human users.
	 * 
	 * @return
	 */
	public List<String> getAllAvailableVocabularyListFiles() {
		final ArrayList<String> result = new ArrayList<String>(entries.keySet());
		Collections.sort(result, new TreeListComparator());
		return result;
	}
	
	/**
	 * Provides a map of all available vocabulary lists with their categories
	 * which is usable as source for a list.
	 * 
	 * @return Map containing all available vocabulary lists which can be used
	 *         as list source.
	 */
	public Map<String, String> getAllAvailableVocabularyListsAsListInCategoryInLanguageList() {
		final Map<String, String> result = new HashMap<String, String>();
		String details;
		for (final String s : entries.keySet()) {
			final ListMetaInformation metaInfo = getMetaInformation(s);
			details = metaInfo.getListName();
			
			String langComb = MetaDataAndStatistics
					.createLanguageCombinationString(metaInfo.getLang1(),
							metaInfo.getLang2());
			// The wrapper is removed so the text can sit inside the HTML built below.
			if (langComb.startsWith("<html>"))
				langComb = langComb.substring(6).trim();
			if (langComb.endsWith("</html>"))
				langComb = langComb.substring(0, langComb.length() - 7).trim();
			
			if (metaInfo.getCategory() != null
					&& !metaInfo.getCategory().trim().equals(""))
				details = "<html>" + metaInfo.getListName()
						+ "  <span style=\"color: #"
						+ Integer.toHexString(
								Theme.getVocabularyTreeCountOfWords().getRGB())
								.substring(2) + ";\"> [" + langComb + ": "
						+ metaInfo.getCategory() + "]" + "</span></html>";
			else
				details = "<html>" + metaInfo.getListName()
						+ "  <span style=\"color: #"
						+ Integer.toHexString(
								Theme.getVocabularyTreeCountOfWords().getRGB())
								.substring(2) + ";\"> [" + langComb + "]"
						+ "</span></html>";
			// The display text is the key and the file name the value; lists with identical
			// display text keep only the last one.
			result.put(details, s);
		}
		return result;
	}
	
	/**
	 * Returns a suitable file name of a vocabulary list for a new vocabulary
	 * list.
	 * 
	 * @param listName
	 * @return
	 */
	public String getFileNameForNewVocabularyList(final String listName) {
		// Characters that are invalid or awkward in file names become "-". Example: "Unit 1:
		// Food." gives "Unit 1- Food-".
		String filename = listName;
		filename = filename.replace("?", "-");
		filename = filename.replace("/", "-");
		filename = filename.replace("\\", "-");
		filename = filename.replace(":", "-");
		filename = filename.replace("*", "-");
		filename = filename.replace(".", "-");
		filename = filename.replace("|", "-");
		filename = filename.replace("<", "-");
		filename = filename.replace(">", "-");
		filename = filename.replace("!", "-");
		filename = filename.replace("$", "-");
		filename = filename.replace("%", "-");
		filename = filename.replace("&", "-");
		filename = filename.replace("=", "-");
		filename = filename.replace("@", "-");
		filename = filename.replace("\u00a7", "-");
		// If the name is taken, the first free suffix "_0", "_1" and so on is appended. Example:
		// with Food and Food_0 present, Food_1 is returned.
		if (new File(Config.getInstance().getSavePath() + "/vocabulary/"
				+ filename + ".txt").exists()) {
			int i = 0;
			while (true) {
				if (new File(Config.getInstance().getSavePath()
						+ "/vocabulary/" + filename + "_" + i + ".txt")
						.exists())
					i++;
				else
					break;
			}
			filename += "_" + i;
		}
		return filename;
	}
	
	/**
	 * Return a file name for a given listName. If the file name is invalid or
	 * already exists, a new one is suggested. If the oldFileName is the same as
	 * the current filename it will be returned as suggestion.
	 * 
	 * @param newListName The new name of the list.
	 * @param oldFileName Current file name.
	 * @return Suggested file name.
	 */
	public String getFileNameForRenameVocabularyList(final String newListName,
			final String oldFileName) {
		String filename = newListName;
		filename = filename.replace("?", "-");
		filename = filename.replace("/", "-");
		filename = filename.replace("\\", "-");
		filename = filename.replace(":", "-");
		filename = filename.replace("*", "-");
		filename = filename.replace(".", "-");
		filename = filename.replace("|", "-");
		filename = filename.replace("<", "-");
		filename = filename.replace(">", "-");
		filename = filename.replace("!", "-");
		filename = filename.replace("$", "-");
		filename = filename.replace("%", "-");
		filename = filename.replace("&", "-");
		filename = filename.replace("=", "-");
		filename = filename.replace("@", "-");
		filename = filename.replace("\u00a7", "-");
		// An unchanged name keeps the current file even though that file exists.
		if (filename.equals(oldFileName))
			return oldFileName;
		int i = 0;
		// A trailing "_N" with N not starting with 0 is removed and N becomes the first suffix
		// tried. Example: "Food_3" gives base "Food" and starts at 3. If the base name is free, it
		// is returned without any suffix.
		if (Pattern.matches(".*(_[1-9]+[0-9]*){1,1}", filename)) {
			final String ending = filename.substring(filename.lastIndexOf("_") + 1);
			i = Integer.valueOf(ending);
			filename = filename.substring(0, filename.lastIndexOf("_"));
			while (filename.endsWith("_"))
				filename = filename.substring(0, filename.length() - 1);
		}
		if (new File(Config.getInstance().getSavePath() + "/vocabulary/"
				+ filename + ".txt").exists()) {
			while (true) {
				if (new File(Config.getInstance().getSavePath()
						+ "/vocabulary/" + filename + "_" + i + ".txt")
						.exists())
					i++;
				else
					break;
			}
			filename += "_" + i;
		}
		return filename;
	}
}
