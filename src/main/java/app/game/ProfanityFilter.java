package app.game;

import com.google.android.gms.internal.ads.zn0;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Three word sets are built once in the static initializer. The two derived sets copy blockedWords
 * while it is being built, so words added to blockedWords later never reach them.
 */
public abstract class ProfanityFilter {
	
	public static final HashSet blockedWords = new HashSet();
	public static final HashSet searchBlockedWords;
	public static final HashSet moderatorWords;

	/**
	 * Does a case-insensitive substring match, so a listed word anywhere inside a longer text
	 * counts. Locale.US keeps lowercasing the same on every device locale, for example the Turkish
	 * dotted I. A null text throws NullPointerException.
	 */
	public static boolean containsModeratorWord(String text) {
		for(Iterator iterator = moderatorWords.iterator(); iterator.hasNext();) {
			String word = (String) iterator.next();
			if(text.toLowerCase(Locale.US).contains(word.toLowerCase(Locale.US)))
				return true;
		}
		return false;
	}

	static {

		// Entries use several scripts and casings. Only containsModeratorWord lowercases both
		// sides; any other lookup on these sets sees the exact strings.
		zn0.p(blockedWords, "sex", "feucht", "fuck", "vagina");
		zn0.p(blockedWords, "penis", "nude", "porn", "nigga");
		zn0.p(blockedWords, "\uC2DC\uBC1C", "\uC2DC\uD314", "\uC528\uBC1C", "\uC528\uBE68");
		zn0.p(blockedWords, "\uC528\uD314", "\uBCD1\uC2E0", "\u3142\u3145", "\u3144");
		zn0.p(blockedWords, "\u3131\u3145\u3132", "\uB2C8\uC560\uBBF8", "\uC560\uBBF8", "\uAE08\uB9C8");
		zn0.p(blockedWords, "\uB2C8\uBBF8", "\uB2C8\uAE30\uBBF8", "\u3137\u314A", "\uAC1C\uAC04\uB098");
		zn0.p(blockedWords, "\uC885\uAC04\uB098", "\uC886\uAC04\uB098", "\uAC08\uBCF4", "\uB4F1\uC2E0");
		zn0.p(blockedWords, "\uB9E4\uAD6D\uB178", "\uBBF8\uCE5C\uB188", "\uBBF8\uCE5C\uB144", "\uBCF4\uC9C0");
		zn0.p(blockedWords, "\uBE60\uAC00", "\uBE68\uD1B5", "\uC591\uB188", "\uC5E0\uCC3D");
		zn0.p(blockedWords, "\uC5FC\uBCD1", "\uC618\uBCD1", "\uC560\uBE44", "\uC815\uBC15\uC544");
		zn0.p(blockedWords, "\uC820\uC7A5", "\uC81C\uAE30\uB784", "\uC886", "\uC9C0\uB784");
		zn0.p(blockedWords, "\uCC3D\uB140", "\uD638\uAD6C", "\uD638\uBAA8", "\uD6C4\uBE68");
		zn0.p(blockedWords, "kurwa", "skurwysyn", "kurwo", "jebany");
		zn0.p(blockedWords, "jebaniec", "jeba\u0144cu", "chuju", "zajebany");
		zn0.p(blockedWords, "zjebany cipa ", "peda\u0142", "cwele", "cwelu");
		zn0.p(blockedWords, "debil", "pojebany", "pojebani", "pokurwi");
		zn0.p(blockedWords, "siktir", "yarrak", "orospu", "Fahi\u015Fe");
		zn0.p(blockedWords, "am\u0131na", "amc\u0131k", "g\u00F6ts\u00FCn", "sikim");
		zn0.p(blockedWords, "yarram", "g\u00F6t\u00FCn", "Sikeyim", "Kahpe");
		zn0.p(blockedWords, "Kaltak", "cycki", "fiuty", "kutas");
		zn0.p(blockedWords, "wyjeba", "zjeba\u0107", "filho da puta", "arrombado");
		zn0.p(blockedWords, "viado", "corno", "macaco", "seu preto");
		zn0.p(blockedWords, "puta", "cuz\u00E3o", "cus\u00E3o", "buceta");
		zn0.p(blockedWords, "vai toma no cu", "vai se foder", "fuder", "foder");
		zn0.p(blockedWords, "porra", "poha", "lixo", "vagabundo");
		zn0.p(blockedWords, "otario", "troxa", "trouxa", "filho duma egua");
		zn0.p(blockedWords, "meu pinto", "meu pau", "tua bunda", "me chupa");
		zn0.p(blockedWords, "putinha", "vagabunda", "bucetinha", "arrombada");
		zn0.p(blockedWords, "pau no cu", "boquete", "gozar", "pendej");
		zn0.p(blockedWords, "chinga", "perra", "subnormal", "malparid");
		zn0.p(blockedWords, "ojete", "puto", "hijueput", "maric");
		zn0.p(blockedWords, "joto", "maldit", "teta", "hijo de puta");
		zn0.p(blockedWords, "mierda", "mierdero", "pja", "pechos");
		zn0.p(blockedWords, "poronga", "panocha", "narizon", "gordo");
		zn0.p(blockedWords, "frenton", "teton", "obeso", "obesa");
		zn0.p(blockedWords, "gorda", "retrasado mental", "inbesil", "orejon");
		zn0.p(blockedWords, "drix", "chupame", "una paja", "panzon");
		zn0.p(blockedWords, "tablona", "putito", "putita", "cabezona");
		zn0.p(blockedWords, "pudrete", "ojala te mueras", "narizota", "panzota");
		zn0.p(blockedWords, "muerete", "bastardo", "jebem", "picka");
		zn0.p(blockedWords, "kurac", "kurva", "drolja", "muda");
		zn0.p(blockedWords, "\u0643\u0633\u0645\u0643", "\u0642\u062D\u0628\u0647", "\u0645\u0645\u062D\u0648\u0646", "\u0645\u0645\u062D\u0648\u0646\u0647");
		zn0.p(blockedWords, "\u0634\u0631\u0645\u0648\u0637", "\u0645\u0646\u064A\u0648\u0643", "\u0627\u0646\u064A\u0643\u0643", "\u0634\u0631\u0645\u0648\u0637\u0647");
		zn0.p(blockedWords, "\u0645\u0646\u064A\u0648\u0643\u0647", "\u0632\u0628\u064A", "\u062E\u0646\u064A\u062B", "\u0639\u0627\u0647\u0631\u0647");
		zn0.p(blockedWords, "\u0637\u064A\u0632\u0643", "\u0645\u0643\u0648\u062A\u0643", "\u0645\u0643\u0648\u0647", "\u0645\u0643\u0627\u0648\u064A");
		blockedWords.add("\u0627\u0633\u062A\u0643");
		blockedWords.add("\u0632\u0628\u0643");
		blockedWords.add("\u0645\u0635\u064A");
		// This is an alias of blockedWords, not a copy. addAll below copies the contents at this
		// point.
		HashSet rawWords = blockedWords;
		searchBlockedWords = new HashSet();
		searchBlockedWords.addAll(rawWords);
		// These search-only terms are added after the copy and do not enter moderatorWords.
		searchBlockedWords.add("suche");
		searchBlockedWords.add("chupo");
		searchBlockedWords.add("chupa");
		zn0.p(searchBlockedWords, "pica", "Admin", "Administrator", "GameMaster");
		zn0.p(searchBlockedWords, "junge", "busco", "girl", "boy");
		zn0.p(searchBlockedWords, "chico", "lindo", "novia", "boyfriend");
		searchBlockedWords.add("girlfriend"); 
		// Built from blockedWords, not searchBlockedWords, so search-only terms such as "girl" are
		// absent. Staff titles appear in several casings, which match alike under
		// containsModeratorWord.
		moderatorWords = new HashSet();
		moderatorWords.addAll(blockedWords);
		moderatorWords.add("Admin");
		moderatorWords.add("Administrator");
		moderatorWords.add("GameMaster");
		zn0.p(moderatorWords, "MOD", "ADMIN", "SERVER", "Moderador");
		moderatorWords.add("Moderator"); 
	}
}
