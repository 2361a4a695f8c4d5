package andon.isa.sortlist;

import static org.junit.Assert.assertEquals;

import andon.isa.database.Country;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The country and home lists file each name under its first letter as the choose-country page
 * does (the spelling's first character, '#' when it is not A to Z) and sort with
 * PinyinComparator.
 */
public class CountrySortTest {

	private static Country country(String name) {
		Country c = new Country();
		c.setCountryName(name);
		String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		c.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
		return c;
	}

	@Test
	public void accentedNamesSortUnderTheirLetterAndOthersLast() {
		List<Country> list = new ArrayList<Country>();
		list.add(country("Zambia"));
		list.add(country("\u4e2d\u56fd"));
		list.add(country("\u00d6sterreich"));
		list.add(country("\u00c5land Islands"));
		list.add(country("Brazil"));

		Collections.sort(list, new PinyinComparator());

		assertEquals("\u00c5land Islands", list.get(0).getCountryName());
		assertEquals("A", list.get(0).getSortLetters());
		assertEquals("Brazil", list.get(1).getCountryName());
		assertEquals("O", list.get(2).getSortLetters());
		assertEquals("Zambia", list.get(3).getCountryName());
		assertEquals("#", list.get(4).getSortLetters());
	}
}
