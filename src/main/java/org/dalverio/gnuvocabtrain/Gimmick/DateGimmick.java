/*
 * Picks a localized flavor message from the current local date and hour. Special days are checked
 * in a fixed priority, then an early-morning greeting is tried, and if nothing matches an empty
 * string is returned.
 */
package org.dalverio.gnuvocabtrain.Gimmick;

import java.util.Calendar;

import org.dalverio.gnuvocabtrain.Language.Language;

/**
 * Change the flavor text depending on the current date
 */
public class DateGimmick {
	
	public static String getMessageOfTheDay() {
		Calendar c = Calendar.getInstance();
		// Calendar months count from zero, so one is added: December gives 11 + 1 = 12.
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
        int h = c.get(Calendar.HOUR_OF_DAY);
		// The weekday is later compared with 6, which is Calendar.FRIDAY.
		int w = c.get(Calendar.DAY_OF_WEEK);
		
		String message = "";

		if(m == 12 && d == 24 || m == 12 && d == 25 || m == 12 && d == 26)
			message = Language.getInstance().getText(Language.DATE_GIMMICK_MERRY_XMAS);
		else if(m == 12 && d == 31)
			message = Language.getInstance().getText(Language.DATE_GIMMICK_NEW_YEARS_EVE);
		else if(m == 1 && d == 1)				
			message = Language.getInstance().getText(Language.DATE_GIMMICK_HAPPY_NEW_YEAR);
		else if(w == 6 && d == 13)
			message = Language.getInstance().getText(Language.DATE_GIMMICK_FRIDAY_13TH);
		else if(d == 1 && m == 4)
			message = Language.getInstance().getText(Language.DATE_GIMMICK_APRIL_1ST);
		else if(h >= 0 && h < 8)
			message = Language.getInstance().getText(Language.DATE_GIMMICK_GOOD_MORNING);
						
		return message;
	}
	
}
