/*
 * Builds three word sets once, at class initialization. blockedWords holds the base list.
 * searchBlockedWords copies it and adds further terms, and moderatorWords copies it and adds
 * staff-title terms. Only moderatorWords is read here, through containsModeratorWord, which does
 * case-insensitive substring matching. Both derived sets copy blockedWords while the static block
 * runs, so words added to blockedWords later are not in them. The sets are public raw HashSets
 * that callers can change; final fixes only the references.
 */
package app.game;

import java.util.Collections;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public abstract class ProfanityFilter {
	
	/**
	 * Base list, filled at the top of the static block. Entries mix single words, multi-word
	 * phrases and escaped non-Latin strings, and are stored exactly as written, case included.
	 */
	public static final HashSet blockedWords = new HashSet();
	/**
	 * Superset of blockedWords, built only after blockedWords is complete.
	 */
	public static final HashSet searchBlockedWords;
	/**
	 * Superset of blockedWords, scanned by containsModeratorWord.
	 */
	public static final HashSet moderatorWords;

	/**
	 * Returns true on the first entry found anywhere inside text, so "xxAdminxx" matches the entry
	 * "Admin"; otherwise it returns false. Iteration order of the set is unspecified but does not
	 * change the result. A null text fails with NullPointerException on the first entry checked.
	 */
	public static boolean containsModeratorWord(String text) {
		for(Iterator iterator = moderatorWords.iterator(); iterator.hasNext();) {
			String word = (String) iterator.next();
			// Both sides are lowered with Locale.US, so the default locale has no effect. Because
			// the match is a substring match, the entry "MOD" also matches "model". The text is
			// lowered again for each entry.
			if(text.toLowerCase(Locale.US).contains(word.toLowerCase(Locale.US)))
				return true;
		}
		return false;
	}

	static {

		// Must finish before the copies below, because they snapshot the set's contents at that
		// point.
		Collections.addAll(blockedWords, "sex", "feucht", "fuck", "vagina");
		Collections.addAll(blockedWords, "penis", "nude", "porn", "nigga");
		Collections.addAll(blockedWords, "\uC2DC\uBC1C", "\uC2DC\uD314", "\uC528\uBC1C", "\uC528\uBE68");
		Collections.addAll(blockedWords, "\uC528\uD314", "\uBCD1\uC2E0", "\u3142\u3145", "\u3144");
		Collections.addAll(blockedWords, "\u3131\u3145\u3132", "\uB2C8\uC560\uBBF8", "\uC560\uBBF8", "\uAE08\uB9C8");
		Collections.addAll(blockedWords, "\uB2C8\uBBF8", "\uB2C8\uAE30\uBBF8", "\u3137\u314A", "\uAC1C\uAC04\uB098");
		Collections.addAll(blockedWords, "\uC885\uAC04\uB098", "\uC886\uAC04\uB098", "\uAC08\uBCF4", "\uB4F1\uC2E0");
		Collections.addAll(blockedWords, "\uB9E4\uAD6D\uB178", "\uBBF8\uCE5C\uB188", "\uBBF8\uCE5C\uB144", "\uBCF4\uC9C0");
		Collections.addAll(blockedWords, "\uBE60\uAC00", "\uBE68\uD1B5", "\uC591\uB188", "\uC5E0\uCC3D");
		Collections.addAll(blockedWords, "\uC5FC\uBCD1", "\uC618\uBCD1", "\uC560\uBE44", "\uC815\uBC15\uC544");
		Collections.addAll(blockedWords, "\uC820\uC7A5", "\uC81C\uAE30\uB784", "\uC886", "\uC9C0\uB784");
		Collections.addAll(blockedWords, "\uCC3D\uB140", "\uD638\uAD6C", "\uD638\uBAA8", "\uD6C4\uBE68");
		Collections.addAll(blockedWords, "kurwa", "skurwysyn", "kurwo", "jebany");
		Collections.addAll(blockedWords, "jebaniec", "jeba\u0144cu", "chuju", "zajebany");
		Collections.addAll(blockedWords, "zjebany cipa ", "peda\u0142", "cwele", "cwelu");
		Collections.addAll(blockedWords, "debil", "pojebany", "pojebani", "pokurwi");
		Collections.addAll(blockedWords, "siktir", "yarrak", "orospu", "Fahi\u015Fe");
		Collections.addAll(blockedWords, "am\u0131na", "amc\u0131k", "g\u00F6ts\u00FCn", "sikim");
		Collections.addAll(blockedWords, "yarram", "g\u00F6t\u00FCn", "Sikeyim", "Kahpe");
		Collections.addAll(blockedWords, "Kaltak", "cycki", "fiuty", "kutas");
		Collections.addAll(blockedWords, "wyjeba", "zjeba\u0107", "filho da puta", "arrombado");
		Collections.addAll(blockedWords, "viado", "corno", "macaco", "seu preto");
		Collections.addAll(blockedWords, "puta", "cuz\u00E3o", "cus\u00E3o", "buceta");
		Collections.addAll(blockedWords, "vai toma no cu", "vai se foder", "fuder", "foder");
		Collections.addAll(blockedWords, "porra", "poha", "lixo", "vagabundo");
		Collections.addAll(blockedWords, "otario", "troxa", "trouxa", "filho duma egua");
		Collections.addAll(blockedWords, "meu pinto", "meu pau", "tua bunda", "me chupa");
		Collections.addAll(blockedWords, "putinha", "vagabunda", "bucetinha", "arrombada");
		Collections.addAll(blockedWords, "pau no cu", "boquete", "gozar", "pendej");
		Collections.addAll(blockedWords, "chinga", "perra", "subnormal", "malparid");
		Collections.addAll(blockedWords, "ojete", "puto", "hijueput", "maric");
		Collections.addAll(blockedWords, "joto", "maldit", "teta", "hijo de puta");
		Collections.addAll(blockedWords, "mierda", "mierdero", "pja", "pechos");
		Collections.addAll(blockedWords, "poronga", "panocha", "narizon", "gordo");
		Collections.addAll(blockedWords, "frenton", "teton", "obeso", "obesa");
		Collections.addAll(blockedWords, "gorda", "retrasado mental", "inbesil", "orejon");
		Collections.addAll(blockedWords, "drix", "chupame", "una paja", "panzon");
		Collections.addAll(blockedWords, "tablona", "putito", "putita", "cabezona");
		Collections.addAll(blockedWords, "pudrete", "ojala te mueras", "narizota", "panzota");
		Collections.addAll(blockedWords, "muerete", "bastardo", "jebem", "picka");
		Collections.addAll(blockedWords, "kurac", "kurva", "drolja", "muda");
		Collections.addAll(blockedWords, "\u0643\u0633\u0645\u0643", "\u0642\u062D\u0628\u0647", "\u0645\u0645\u062D\u0648\u0646", "\u0645\u0645\u062D\u0648\u0646\u0647");
		Collections.addAll(blockedWords, "\u0634\u0631\u0645\u0648\u0637", "\u0645\u0646\u064A\u0648\u0643", "\u0627\u0646\u064A\u0643\u0643", "\u0634\u0631\u0645\u0648\u0637\u0647");
		Collections.addAll(blockedWords, "\u0645\u0646\u064A\u0648\u0643\u0647", "\u0632\u0628\u064A", "\u062E\u0646\u064A\u062B", "\u0639\u0627\u0647\u0631\u0647");
		Collections.addAll(blockedWords, "\u0637\u064A\u0632\u0643", "\u0645\u0643\u0648\u062A\u0643", "\u0645\u0643\u0648\u0647", "\u0645\u0643\u0627\u0648\u064A");
		blockedWords.add("\u0627\u0633\u062A\u0643");
		blockedWords.add("\u0632\u0628\u0643");
		blockedWords.add("\u0645\u0635\u064A");
		// An alias of the same set, not a copy.
		HashSet rawWords = blockedWords;
		searchBlockedWords = new HashSet();
		// Copies the current contents. Later changes to either set do not reach the other.
		searchBlockedWords.addAll(rawWords);
		searchBlockedWords.add("suche");
		searchBlockedWords.add("chupo");
		searchBlockedWords.add("chupa");
		Collections.addAll(searchBlockedWords, "pica", "Admin", "Administrator", "GameMaster");
		Collections.addAll(searchBlockedWords, "junge", "busco", "girl", "boy");
		Collections.addAll(searchBlockedWords, "chico", "lindo", "novia", "boyfriend");
		searchBlockedWords.add("girlfriend"); 
		moderatorWords = new HashSet();
		// Copies blockedWords as it stands here, so every base entry also counts as a moderator
		// match.
		moderatorWords.addAll(blockedWords);
		moderatorWords.add("Admin");
		moderatorWords.add("Administrator");
		moderatorWords.add("GameMaster");
		// Entries that differ only in case, such as "Admin" and "ADMIN", are kept as separate
		// strings. Under containsModeratorWord they match the same input.
		Collections.addAll(moderatorWords, "MOD", "ADMIN", "SERVER", "Moderador");
		moderatorWords.add("Moderator"); 
	}
}
