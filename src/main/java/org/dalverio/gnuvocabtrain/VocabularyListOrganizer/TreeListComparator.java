package org.dalverio.gnuvocabtrain.VocabularyListOrganizer;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders names case-insensitively, but compares the first run of digits by numeric value, so "Unit
 * 9" sorts before "Unit 10".
 */
public class TreeListComparator implements Comparator<Object> {
	
	@Override
	public int compare(final Object o1, final Object o2) {
		if ((o1 instanceof VocabularyNode) && (o2 instanceof VocabularyNode))
			return compare((VocabularyNode) o1, (VocabularyNode) o2);
		if ((o1 instanceof String) && (o2 instanceof String))
			return compare((String) o1, (String) o2);
		return compare(o1.toString(), o2.toString());
	}
	
	public int compare(final VocabularyNode o1, final VocabularyNode o2) {
		// List nodes are ordered by list name, other nodes by their text.
		if (o1.getUserObject() instanceof ListMetaInformation
				&& o2.getUserObject() instanceof ListMetaInformation)
			return compare(((ListMetaInformation) o1.getUserObject())
					.getListName(),
					((ListMetaInformation) o2.getUserObject()).getListName());
		return compare(o1.toString(), o2.toString());
	}
	
	public int compare(final String o1, final String o2) {
		// Subclasses can decide a pair first through additionalSorting.
		final Integer add = additionalSorting(o1, o2);
		if (add != null)
			return add;
		String test1 = getNumbersFromString(o1);
		String test2 = getNumbersFromString(o2);
		if (test1 != null && test2 != null) {
			// Leading zeros are removed so "07" and "7" have the same length; "00" keeps one zero.
			while (test1.length() > 1 && test1.startsWith("0"))
				test1 = test1.substring(1);
			while (test2.length() > 1 && test2.startsWith("0"))
				test2 = test2.substring(1);

			// Numbers of different length are compared by value only when they start at the same
			// index after equal text, ignoring case. Numbers beyond int range fall back to text
			// order.
			if (test1.length() != test2.length()) {
				if (o1.indexOf(test1) != o2.indexOf(test2))
					return o1.compareToIgnoreCase(o2);
				final String o1c = o1.substring(0, o1.indexOf(test1));
				final String o2c = o2.substring(0, o2.indexOf(test2));
				if (!o1c.toLowerCase().equals(o2c.toLowerCase()))
					return o1.compareToIgnoreCase(o2);
				try {
					final Integer integer1 = Integer.valueOf(test1);
					final Integer integer2 = Integer.valueOf(test2);
					return integer1.compareTo(integer2);
				}
				catch (final Exception e) {
					return o1.compareToIgnoreCase(o2);
				}
			}

			// Numbers of equal length sort correctly as text. If everything up to the end of the
			// number matches, the rest is compared recursively, e.g. "2 b" against "2 a".
			if (o1.substring(0, o1.indexOf(test1) + test1.length())
					.toLowerCase().equals(
							o2.substring(0, o2.indexOf(test1) + test2.length())
									.toLowerCase())) {
				return compare(o1.substring(o1.indexOf(test1) + test1.length()),
						o2.substring(o2.indexOf(test2) + test2.length()));
			}
			else
				return o1.compareToIgnoreCase(o2);
		}
		else
			return o1.compareToIgnoreCase(o2);
	}
	
	/**
	 * This method may be overwritten in order to add additional handling for
	 * certain strings. If a function returns null, the object will be compared
	 * the default way. If the compare method returns 0, both objects are equal.
	 * If it returns less than 0, o1 is less than o2. If it returns greater than
	 * 0, o1 is greater than o2.
	 * 
	 * @param o1 First object to compare.
	 * @param o2 Second object to compare.
	 * @return Null if default behaviour should be used, 0 if objects are equal,
	 *         a value less than 0 if o1 is less than o2, greater than 0 if o1
	 *         is greater than o2.
	 */
	public Integer additionalSorting(final String o1, final String o2) {
		return null;
	}
	
	/**
	 * Tries to return the first group of digits from the given string, else
	 * it returns null.
	 * 
	 * @param s Input string
	 * @return Example: ab1234cd will return 1234, ab1234cd123456def will return
	 *         1234, ab12cd34 will return 12. If no value was found, null is
	 *         returned.
	 */
	private String getNumbersFromString(final String s) {
		// If no digit is found, find() fails, group() throws, and null is returned.
		try {
			final Pattern searchInteger = Pattern.compile("\\d+");
			final Matcher matcher = searchInteger.matcher(s);
			matcher.find();
			return matcher.group();
		}
		catch (final Exception e) {
			return null;
		}
	}
}
