package andon.isa.sortlist;

import java.text.Normalizer;

/**
 * Gives the spelling of a name in plain Latin letters, used to sort and index names by letter.
 * Accented Latin letters lose their accents ("Åland" gives "Aland"); other characters are kept as
 * they are, so a name that does not start with a Latin letter is filed under '#' by its callers.
 */
public class CharacterParser {

	private static final CharacterParser INSTANCE = new CharacterParser();

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder(chs.length());
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (c < 128) {
				buffer.append(c);
				continue;
			}
			String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
			char base = decomposed.charAt(0);
			buffer.append(base < 128 && Character.isLetter(base) ? base : c);
		}
		return buffer.toString();
	}
}
