package org.dalverio.gnuvocabtrain.Play;

import java.awt.Color;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dalverio.gnuvocabtrain.Config.Config;
import org.dalverio.gnuvocabtrain.GUI.Panels.PlayPanel;
import org.dalverio.gnuvocabtrain.GUI.Statistics.PlaySummary;
import org.dalverio.gnuvocabtrain.Language.Language;
import org.dalverio.gnuvocabtrain.Look.Theme;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyAdapter;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyList;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyReader;
import org.dalverio.gnuvocabtrain.VocabularyIO.VocabularyWriter;
import org.dalverio.gnuvocabtrain.VocabularyListOrganizer.MetaDataAndStatistics;

/** Class contains the main logic of questioning and answering.
 */
public class Play {
	
	private VocabularyReader vr;
	private List<VocabularyCard> vocabcards;
	private RandomWord rw;
	/**
	 * Keys are indices into vocabcards and only active cards are added. Values are correct
	 * answers; count_fails uses the same keys.
	 */
	private Map<Integer, Integer> asked; //VocCard id, count vocable asked in this cycle
	private PlayPanel pp;
	
	/**
	 * Smallest correct-answer count of all cards at the end of the last completed round.
	 */
	private int lastSmallestNumber;
	private int indexLastAsked = -1;
	private int indexCurrentlyAsked;
	private int lastaskedvocabulary; //id of vocable
	private double percent;
	private VocabularyList voclist;
	private File vr_file;
	private double rightanswered;
	private double countasked;
	private int cardsOutOfCycle;
	private Map<Integer, Integer> count_fails;
	
	
	/**
	 * Returns the current play session's state.
	 * @return a Map<String, String> containing the current state information:
	 * - vr_file
	 * - asked word ids and their rights
	 * - fails word ids and their fails
	 * - lastSmallestNumber
	 * - indexLastAsked
	 * - indexCurrentlyAsked
	 * - rightanswered
	 * - lastaskedvocabulary
	 * - percent
	 * - countasked
	 * - cardsOutOfCycle
	 * - rw_type
	 */
	public Map<String, String> getCurrentState(){
		Map<String, String> result = new HashMap<String, String>();
		
		result.put("vr_file", vr.getVocabFile().getAbsolutePath());
		
		for (Integer i : asked.keySet()) {
			// Per-card counters are flattened to keys "asked_<id>" and "fails_<id>" so the state
			// fits a String map.
			result.put("asked_"+String.valueOf(i), String.valueOf(asked.get(i)));
		}
		
		for (Integer i : count_fails.keySet()) {
			result.put("fails_"+String.valueOf(i), String.valueOf(count_fails.get(i)));
		}
		
		result.put("lastSmallestNumber", String.valueOf(lastSmallestNumber));
		result.put("indexLastAsked", String.valueOf(indexLastAsked));
		result.put("indexCurrentlyAsked", String.valueOf(indexCurrentlyAsked));
		result.put("rightanswered", String.valueOf(rightanswered));
		result.put("lastaskedvocabulary", String.valueOf(lastaskedvocabulary));
		result.put("percent", String.valueOf(percent));
		result.put("countasked", String.valueOf(countasked));
		result.put("cardsOutOfCycle", String.valueOf(cardsOutOfCycle));
		
		// Exact class comparison, so a subclass of IntelligentRandom would be saved as "cr".
		// initialize restores "ir" as IntelligentRandom and anything else as CompletelyRandom.
		if(rw.getClass()==IntelligentRandom.class){
			result.put("rw_type", "ir");
		} else {
			result.put("rw_type", "cr");
		}
		
		return result;
	}
	
	
	/**
	 * Reads the vocabulary file again and replaces the vocabulary list
	 * and the vocabulary cards with the newly read ones.
	 */
	public void reReadVoclist(){
		// The counters stay keyed by index, so after the reread they apply to whatever cards sit
		// at those indices.
		if(vr_file!=null){
			vr = new VocabularyReader();
			voclist = vr.read(vr_file);
			vocabcards = voclist.getList();
		}
	}
	
	
	/** Initializes Play with the given parameters.
	 */
	public void initialize(int lastSmallestNumber, Double countasked, Double rightanswered,
			Double percent, int cardsOutOfCycle, String rw_type, File vr_file, Map<Integer, Integer> asked,
			int indexLastAsked, int indexCurrentlyAsked, int lastaskedvocabulary, Map<Integer, Integer> fails){
		
		this.lastSmallestNumber = lastSmallestNumber;
		this.countasked = countasked;
		this.rightanswered = rightanswered;
		this.cardsOutOfCycle = cardsOutOfCycle;
		this.vr_file = vr_file;
		vr = new VocabularyReader();
		voclist = vr.read(vr_file);
		vocabcards = voclist.getList();
		if(rw_type.equals("ir")){
			rw = new IntelligentRandom();
		} else {
			rw = new CompletelyRandom();
		}
		// The given maps are stored directly, not copied, so later scoring changes the caller's
		// maps too.
		this.asked = asked;
		this.count_fails = fails;
		this.percent = percent;
		this.indexLastAsked = indexLastAsked;
		this.indexCurrentlyAsked = indexCurrentlyAsked;
		this.lastaskedvocabulary = lastaskedvocabulary;
	}
	
	public Play(PlayPanel pp){
		this.pp = pp;
	}
	
	public int getIndexLastAsked() {
		return indexLastAsked;
	}

	public int getIndexCurrentlyAsked() {
		return indexCurrentlyAsked;
	}
	
	public void initialize(){
		lastSmallestNumber = 0;
		countasked = 0;
		rightanswered = 0;
		cardsOutOfCycle = 0;
		vr = new VocabularyReader();
		voclist = vr.read(null);
		vocabcards = voclist.getList();
		if(Config.getInstance().getIntelligentRandom()){
			rw = new IntelligentRandom();
		} else {
			rw = new CompletelyRandom();
		}
		asked = new HashMap<Integer, Integer>();
		count_fails = new HashMap<Integer, Integer>();
		
		for (int i = 0; i < vocabcards.size(); i++) {
			if(vocabcards.get(i).isActive()){
				// The key is the card's list index, so asked and count_fails depend on vocabcards
				// keeping its order.
				asked.put(i, 0);
				count_fails.put(i, 0);
			}
		}
	}
	
	public int getLastAsked(){
		return lastaskedvocabulary;	
	}
	
	/** returns the color, depending on the current score percentage value, 
	 * which should be displayed in the statistics page in the play panel.
	 * 
	 * @return the color:
	 * <br/>( percent &lt; 50 ) is the wrongly answered color
	 * <br/>( 50 &le; percent &lt; 75 ) is the almost correct color
	 * <br/>( percent &ge; 75 ) is the correctly answered color
	 */
	public Color getStatsColor(){
		
		if(percent<50){
			return Theme.getWronglyAnswered();
		} else if(percent>=50 && percent<75){
			return Theme.getAlmostCorrect();
		} else {
			return Theme.getCorrectlyAnswered();
		}
	}
	
	
	/** 
	 * Calls the random word generator ({@link RandomWord}) and
	 * retrieves it's next random word ID.<br/> Then it sets in 
	 * PlayPanel the first letter's of the next 
	 * vocable answer which will be asked and also sets its mnemonic.<br/> 
	 * 
	 * @return == lastaskedvocabulary
	 */
	public int getNextAsked(){
		// The outgoing card becomes indexLastAsked before the next ID is drawn.
		indexLastAsked = indexCurrentlyAsked;
		lastaskedvocabulary = rw.nextWordID(asked);

		// When language 1 is asked, its answers supply the first-letter hint.
		if(pp.getCurrentlyAsked()==1){
			
			pp.setFirstletters(vocabcards.get(lastaskedvocabulary).getLang1noMeanings());
			pp.setMnemonic(vocabcards.get(lastaskedvocabulary).getMnemonic1());
			
		} else {
			
			pp.setFirstletters(vocabcards.get(lastaskedvocabulary).getLang2noMeanings());
			pp.setMnemonic(vocabcards.get(lastaskedvocabulary).getMnemonic2());
			
		}
		setTranslationDirection();
		indexCurrentlyAsked = lastaskedvocabulary;
		return lastaskedvocabulary;
	}
	
	
	
	/**
	 * Resets the statusbar label with the proper translation direction
	 */
	public void setTranslationDirection(){
		String l1 = voclist.getLang1(), l2 = voclist.getLang2();
		//if l1 and l2 are not set in the vocabulary file, set them to default
		if(l1==null||l1.trim().length()==0){
			l1 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_1);
		}if(l2==null||l2.trim().length()==0){
			l2 = Language.getInstance().getText(Language.DEFAULT_LANGUAGE_2);
		}
		
		//show asked direction
		if(pp.getCurrentlyAsked()==1){
			// Asking language 1 means translating from language 2 into language 1, so l2 comes
			// first.
			pp.setTranslateDirection(l2+" ► "+l1);
		} else {
			pp.setTranslateDirection(l1+" ► "+l2);
		}
	}	
	
	/**
	 * Returns a VocableCard for the given ID
	 */
	public VocabularyCard getVocabCard(int nr){
		return vocabcards.get(nr);
	}
	
	
	/**
	 * Increases the counter for the current asked vocable by one
	 * and also increases the cards out of cycle counter
	 */
	public void setRightAnswered(){
		
		// Cards removed from asked gain nothing and do not advance cardsOutOfCycle.
		if(asked.get(lastaskedvocabulary)!=null){
			asked.put(lastaskedvocabulary, asked.get(lastaskedvocabulary)+1);
			// Counts correct answers in the current round, not distinct cards. It is reset to 0
			// when allDone reports a finished round.
			cardsOutOfCycle++;
		}
		
		
	}
	
	
	public Map<Integer, Integer> getAsked() {
		return asked;
	}
	

	
	/**
	 * Main function - here all scoring fills together to a map which maps each possible 
	 * word the user typed as an input with an integer value which indicates how he
	 * performed with the current word until now.
	 * 
	 * @param askedlang - can be 1 or 2 and is 1 if language one was asked
	 * @param userinputs the list of all inputs of the user, for one vocable
	 * @return a map with all user inputed words as keys and their scores as values
	 * (0 = wrong, 1 = correct, 2 = almost correct)
	 */
	public Map<Stringcontainer, Integer> getPoints(int askedlang, List<Stringcontainer> userinputs){
		if(Config.getInstance().getSynonymAskingMode()==2){
			return getPointsForSynonymAskingMode2(askedlang, userinputs);
		}
		
		//key: the word the user typed in
		//value: its rightness-score: 0 = wrongly answered, 1 = correctly answered and 2 = almost correct
		Map<Stringcontainer, Integer> result = new LinkedHashMap<Stringcontainer, Integer>();
		
		//all right possible answers, depending on which is currently asked
		//rightanswers is a List (each vocabcards element calculated -> possible synonyms)
		List<Stringcontainer> rightanswers = new ArrayList<Stringcontainer>();
		
		int countright = 0, countalmostright = 0, countwrong = 0;
		
		int askingmode1_check = 0;

		List<String> prerightanswers;
		
		if(askedlang==1){
			prerightanswers = vocabcards.get(lastaskedvocabulary).getLang1noMeanings();
		} else {
			prerightanswers = vocabcards.get(lastaskedvocabulary).getLang2noMeanings();
		}
		
		for (String s : prerightanswers) {
			rightanswers.add(new Stringcontainer(s));
		}
		
		//To register all Stringcontainer's which are right for an user input, 
		//which means he typed exactly in the order as in the vocable file. 
		//Needed, as he can type something like "that" correctly but as "that" is 
		//there already two times, he maybe typed not that what was asked.
		List<Stringcontainer> donesolutions = new ArrayList<Stringcontainer>();
		
		//mark all which are answered correctly
		for (Stringcontainer u : userinputs) {
			for (Stringcontainer r : rightanswers) {
				if(Compare.compare(r, u)==1){
					// Each solution can be used by one input only, and each input keeps its first
					// match. This way typing the same word twice cannot cover two identical
					// solutions.
					if(!result.containsKey(u) && !donesolutions.contains(r)){
						result.put(u, 1);
						donesolutions.add(r);
						countright++;
						
						// In mode 1 one correct synonym is enough. The break ends only this
						// input's search, so askingmode1_check holds the last input that matched.
						if(Config.getInstance().getSynonymAskingMode()==1){
							askingmode1_check = 1;
							break;
						}
					}
					
				}
			}
		}
		
		
		//mark all which are almost correct
		for (Stringcontainer u : userinputs) {
			for (Stringcontainer r : rightanswers) {
				// Inputs already scored as correct are skipped, so exact matches always win over
				// almost matches.
				if(Compare.compare(r, u)==2 && !result.containsKey(u)){
									
					
					if(!result.containsKey(u) && !donesolutions.contains(r)){
						result.put(u, 2);
						countalmostright++;
						donesolutions.add(r);
						
						if(Config.getInstance().getSynonymAskingMode()==1){
							askingmode1_check = 2;
							break;
						}
					}
				}
			}
		}
		
		//set all which are not correct or almost to 0
		for (Stringcontainer u : userinputs) {
			if(!result.containsKey(u)){
				result.put(u,0);
				countwrong++;
			}
		}
		
		
		//calculate now the points the user gets for his current answere.
		
		if(Config.getInstance().getSynonymAskingMode()==0){
			
			// Pads countwrong so solutions the user left out count as wrong.
			while (rightanswers.size() > countwrong + countright + countalmostright) {
				countwrong++;
			}
			
			// Mode 0 counts each solution as one question, and an almost match earns half a point.
			// Example: 3 solutions, 2 right and 1 almost, add 3 to countasked and 2.5 to
			// rightanswered. The card is still a fail.
			countasked = countasked + rightanswers.size();
			
			rightanswered = rightanswered + countright + 0.5 * countalmostright;
	
			if(countright==rightanswers.size()){
	
				setRightAnswered();
				
			} else {
				// The unboxing assumes lastaskedvocabulary is still a key of count_fails. A card
				// removed by cardHasBeenDeleted would throw here.
				count_fails.put(lastaskedvocabulary, count_fails.get(lastaskedvocabulary)+1);  
			}
			
		} else {
			
			//adjust count of asked changes for the current scoring	
			if(askingmode1_check==0){
				count_fails.put(lastaskedvocabulary, count_fails.get(lastaskedvocabulary)+1);
			} else if(askingmode1_check==1){
				rightanswered++;
				setRightAnswered();
			} else {
				rightanswered = rightanswered + 0.5;
				count_fails.put(lastaskedvocabulary, count_fails.get(lastaskedvocabulary)+1);
			}
			
			countasked++;						
		}
		
		// Fields left empty are no answers; the keys are containers, so they are found by their text.
		for (Iterator<Stringcontainer> it = result.keySet().iterator(); it.hasNext();)
			if (it.next().getString().equals(""))
				it.remove();
		
		if(allDone()){ //Go to summary
			// Stores the whole session's percentage, not just this round's.
			MetaDataAndStatistics.getInstance().
				setLastPracticed(100.0/countasked*rightanswered);
			
			if(Config.getInstance().getCompletedCycle()){
				PlaySummary.destroyInstance();
				PlaySummary.getInstance(this).setVisible(true);
			}
			
			cardsOutOfCycle = 0;
			
		}


		return result;
	}

	
	/**Returns all data which should be displayed in the {@link PlaySummary} window,
	 * which means a table containing all asked vocables and how often they were 
	 * answered correctly and incorrectly.
	 * @return an Object array containing Object arrays containing information 
	 * for each row with the following information in that order:
	 * <ul><li> first vocable string html</li>
	 * <li> second vocable string html</li>
	 * <li> score String: e.g. "3 / 5 (60%)"</li>
	 * <li> isActive (Boolean value)</li>
	 * <li> id (Integer)</li>
	 * <li> 0-100 % ( Double )</li>
	 * </ul>
	 */
	public List<Object[]> getDataForSummaryTable(){

		List<Object[]> result = new ArrayList<Object[]>();
		
		ArrayList<Integer> arr = new ArrayList<Integer>();
		arr.addAll(asked.keySet());
		
		Collections.sort(arr);
		
		for (int i : arr) {

			VocabularyCard vc = vocabcards.get(i);
			
			
			if(!vc.isActive()) continue; //only active vocables
			if(asked.get(i)==null) continue;
			if(count_fails.get(i)==null) continue;
			
			
			// Example: 3 correct and 2 wrong give 100/5*3 = 60, shown as "3 / 5 (60%)".
			double correct = asked.get(i), wrong = count_fails.get(i),
			rate = correct+wrong;
			rate = 100/rate;
			rate*=correct;
			
			Object[] row = new Object[]{
				"<html>"+vc.getLang1Html()+"</html>",
				"<html>"+vc.getLang2Html()+"</html>",
				(int)correct+" / "+(int)(wrong+correct)+" ("+(int)rate+"%)",
				vc.isActive(),
				i,
				rate
			};
			result.add(row);
		}
		
		// Rows are sorted by success rate, highest first, before the summary row is appended. That
		// row has no index 5 and would break the comparator.
		Collections.sort(result, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] o1, Object[] o2) {
				return ((Double)o2[5]).compareTo(((Double)o1[5]));
			}
		});
		
		percent = 100/countasked*rightanswered;
		DecimalFormat df2 = new DecimalFormat("0.0");
		String ra;
		// Whole scores print without decimals, e.g. 4.0 as "4" and 4.5 as "4.5".
		if(rightanswered%1==0)
			ra = Integer.toString((int)rightanswered);
		else
			ra = df2.format(rightanswered);
		
		DecimalFormat df = new DecimalFormat("0.00");
		// The final list entry holds overall data instead of a card row: the percent formatted to
		// two decimals, countasked, rightanswered as text, and completed rounds.
		Object[] o = new Object[4];
		o[0] = df.format(percent);
		o[1] = countasked;
		o[2] = ra;
		o[3] = completedrounds;
		result.add(o);
		
		
		return result;
	}
	
	
	/**
	 * Main scoring function when {@link Config#getSynonymAskingMode()} returns 2.
	 */
	private Map<Stringcontainer, Integer> getPointsForSynonymAskingMode2(int askedlang, List<Stringcontainer> userinputs) {
		
		List<List<String>> prerightanswers = null;
		
		if(askedlang==1){
			prerightanswers = vocabcards.get(lastaskedvocabulary).getLang1();
		} else {
			prerightanswers = vocabcards.get(lastaskedvocabulary).getLang2();
		}
		
		//first: get all possible correct answers for each user's input:
		List<Map<Stringcontainer,Integer>> result = new ArrayList<Map<Stringcontainer,Integer>>();
		
		List<Stringcontainer> done_inputs = new ArrayList<Stringcontainer>();
		
		
		int iteration = 0;
		Set<Integer> meaning_correct_translated = new HashSet<Integer>();
				
		// Snapshot taken so the pass check can see what this card alone added to rightanswered.
		double rightansweredbefore = rightanswered;
		
		// Each synonym group is one meaning and adds one to countasked. All exact and almost
		// matches for a group are checked before the next group, so an earlier group's almost
		// match uses up an input before later groups see it.
		for (List<String> l : prerightanswers) {
			
			countasked++;
			
			Map<Stringcontainer, Integer> points = new HashMap<Stringcontainer, Integer>();
			List<String> done_solutions = new ArrayList<String>();
			
			//first look whether the user typed a solution correctly
			for (String s : l) {
				
				for (Stringcontainer u : userinputs) {
					// An input is matched to at most one solution across all groups.
					if(done_inputs.contains(u))
						continue;
					
					if(Compare.compare(new Stringcontainer(s), u)==1){
						done_inputs.add(u);
						done_solutions.add(s);
						// Only the first match per group scores. Further synonyms of the same
						// meaning are marked -1 (exact) or -2 (almost) and add nothing.
						if(!meaning_correct_translated.contains(iteration)){
							meaning_correct_translated.add(iteration);
							rightanswered++;
							points.put(u, 1);
						} else
							points.put(u, -1);
						//only one input per solution
						break;
					}
				}
				
			}
			
			//then look whether he typed a solution almost correct
			for (String s : l) {
								
				for (Stringcontainer u : userinputs) {
									
					if(done_inputs.contains(u))
						continue;
					
					if(Compare.compare(new Stringcontainer(s), u)==2){
						done_inputs.add(u);
						done_solutions.add(s);
						if(!meaning_correct_translated.contains(iteration)){
							meaning_correct_translated.add(iteration);
							rightanswered = rightanswered + 0.5;
							points.put(u, 2);
						} else
							points.put(u, -2);
						//only one input per solution
						break;
					}
					
				}
				
			}
			
			result.add(points);
			
			iteration++;
		}
		
		// The card passes only if every group was hit and every hit was exact. Example: two
		// groups, one exact and one almost, add 1.5 rather than 2, so it counts as a fail.
		if(meaning_correct_translated.size()==prerightanswers.size()&&
		rightansweredbefore+prerightanswers.size()==rightanswered){
			setRightAnswered();
			
			
		} else {
			count_fails.put(lastaskedvocabulary, count_fails.get(lastaskedvocabulary)+1);
		}
		Map<Stringcontainer, Integer> finalresult = new HashMap<Stringcontainer, Integer>();
		List<Stringcontainer> already_added = new ArrayList<Stringcontainer>();
		for (Map<Stringcontainer, Integer> m : result) {
			already_added.addAll(m.keySet());
			finalresult.putAll(m);
		}
		
		//inputs matching no solution are wrong
		for (Stringcontainer s : userinputs) {
			if(!already_added.contains(s)){
				finalresult.put(s, 0);
			}
				
		}
		
		if(allDone()){ //Go to summary
			MetaDataAndStatistics.getInstance().
				setLastPracticed(100.0/countasked*rightanswered);
			
			if(Config.getInstance().getCompletedCycle()){
				PlaySummary.destroyInstance();
				PlaySummary.getInstance(this).setVisible(true);
			}
			
			cardsOutOfCycle = 0;
			
		}
		
		return finalresult;
	}


	public int getCountOfVocabCards() {
		return vocabcards.size();
	}


	public int getSizeOfAskedSet() {
		return asked.keySet().size();
	}


	public List<VocabularyCard> getVocabCards() {
		return vocabcards;
	}
	
	private int smallestcounter = 0;
	private int completedrounds = 0;
	
	/**
	 * Checks for each active vocable in the asked map, which counter is the smallest:
	 * &quot;lastSmallestNumber&quot; &lt; &quot;the_smallest_count&quot; ==&gt; we just finished
	 * a complete cycle and set &quot;lastSmallestNumber&quot; &lt;=&gt;&quot;the_smallest_count&quot;.
	 * @return boolean true if this was the case so we have to go to the {@link PlaySummary}.
	 */
	public boolean allDone(){
		
		smallestcounter = Integer.MAX_VALUE;
		
		// If asked is empty, smallestcounter stays Integer.MAX_VALUE, which exceeds
		// lastSmallestNumber, so a completed round is reported.
		for (int a : asked.keySet()) {
			if(asked.get(a)<smallestcounter){
				smallestcounter = asked.get(a);
			}
		}
		
		// A round is complete once every card in asked has been answered correctly more often than
		// at the last round's end. Example: counts {2,3,2} with lastSmallestNumber 1 give 2, so
		// round 2 ends and lastSmallestNumber becomes 2.
		if (smallestcounter == 0) {
			return false;
		} else if (lastSmallestNumber < smallestcounter) {
			lastSmallestNumber = smallestcounter;
			completedrounds++;
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Sets the given vocabulary cards in the int-list to inactive and rewrites the vocabulary file.
	 * Then asks a new vocabulary card.
	 * @param deactivate - int list containing all vocable id's to set to inactive
	 * @param writeChangesToFile - true if this changes should be written to the file
	 * , false if nothing should be written to file.
	 */
	public void disableWordsAndWriteUpdatesVocabularyFile(List<Integer> deactivate, boolean writeChangesToFile) {

    	boolean currentlyAskedRemoved = false;
    	
		for(Integer i: deactivate){
			
			vocabcards.get(i).setActive(false);
			cardHasBeenDeleted(i);
			
			if(i==lastaskedvocabulary)
				currentlyAskedRemoved = true;
		}
		
		
		if(writeChangesToFile){
			writeUpdatedVocabularyFile();
		}
		
		// A new card is always drawn, even if the current one was not among those disabled.
		pp.ask(getVocabCard(getNextAsked()));
	}

	
	/**
	 * Writes the current vocabulary card list to the vocabulary file.
	 */
	public void writeUpdatedVocabularyFile(){
		
		VocabularyWriter.writeFile(Config.getInstance().getCurrentVocabularyFile(), 
				VocabularyAdapter.vocabularyCardsToWriteMap(vocabcards), 
				voclist.getLang1(), 
				voclist.getLang2(),
				voclist.getCategory(),
				voclist.getListName()
		);
	}
	
	/**
	 * Removes the given card from the asked and fails counters.
	 */
	public void cardHasBeenDeleted(Integer currentcard) {
		asked.remove(currentcard);
		count_fails.remove(currentcard);
	}
	
	
	/**
	 * Returns the count of all fields.
	 * That is for synonymAskingMode = 0: the count of all, synonym free words<br/>
	 * for synonymAskingMode = 1: the count of 1<br/>
	 * for synonymAskingMode = 2: the count of groups<br/>
	 * @param list - in case that synonymAskingMode is 1 this field isn't needed but
	 * anyways. For other cases, with its synonym groups.
	 */
	public int calculateCountOfFields(List<List<String>> list) {
		
		// Example for [[a,b],[c]]: mode 0 gives 3, mode 1 gives 1, any other mode gives 2.
		switch (Config.getInstance().getSynonymAskingMode()) {
		case 0:
			int count = 0;
			for(List<String> li: list){
				count+=li.size();
			}
			return count;
		case 1:
			return 1;
		default:
			return list.size();
		}
	}
	
	/**
	 * Returns a string which can be displayed in the statistic-table of the play 
	 * panel. It shows the currently scored words that are currently asked until 
	 * a complete cycle is finished.
	 * @return a string like "3 / 34   ( Round 3 )"
	 */
	public String getCycleStats(){
		// Rounds are shown starting at 1, while lastSmallestNumber starts at 0.
		return cardsOutOfCycle+" / "+asked.size()+"   ( "+Language.getInstance().getText(Language.GUI_PLAY_PANEL_ROUND)+" "+(lastSmallestNumber+1)+" )";
	}

	/**
	 * Returns the AskPanel's statistics text which is displayed under the answering 
	 * area and which displays the score statistic rounded to 1 or 2 digits after 
	 * the point.
	 */
	public String getStats() {
		
		DecimalFormat df = new DecimalFormat("0.00");
		DecimalFormat df2 = new DecimalFormat("0.0");
				
		// Returns early so the percentage never divides by zero. Example otherwise: 2.5 right of 4
		// gives "2.5 / 4   ( 62.50% )".
		if(countasked==0){		
			return "0 / 0"+"   ( "+df.format(0.0)+"% )";
		}
		
		// Refreshes percent, which getStatsColor reads. Until this or the summary runs, percent
		// keeps its initial or restored value.
		percent = 100/countasked*rightanswered;
				
		String ra;
		
		if(rightanswered%1==0)
			ra = Integer.toString((int)rightanswered);
		else
			ra = df2.format(rightanswered);
		
		return ra+" / "+(int)countasked+"   ( "+df.format(percent)+"% )";
	}
	
	public Double getCountasked() {
		return countasked;
	}
	
	public String getLang1(){
		return voclist.getLang1();
	}
	
	public String getLang2(){
		return voclist.getLang2();
	}
	
}
