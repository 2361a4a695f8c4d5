package andon.isa.sortlist;

import andon.isa.database.Country;

import java.util.Comparator;

/**
 * Orders countries by their sort letter, A to Z, with '#' (names not starting with a letter)
 * last.
 */
public class PinyinComparator implements Comparator<Country> {

	@Override
	public int compare(Country o1, Country o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 && other2) {
			return 0;
		}
		if (other1) {
			return 1;
		}
		if (other2) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
