package brinoria.tamilnadu.house.land.shop.rent.fcm;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns text typed for a legacy Tamil font (ASCII codes drawn as Tamil glyphs) into Unicode Tamil.
 * Font 0 is Bamini, the font the push messages are written for.
 */
public class CodetoTamilUtil {

    /** Bamini codes of the consonants, the targets of the vowel signs written before them. */
    private static final Map<Character, String> CONSONANTS = new HashMap<>();
    /** Every other Bamini code; two-code glyphs are looked up before single codes. */
    private static final Map<String, String> GLYPHS = new HashMap<>();

    static {
        String[][] consonants = {
                {"f", "க"}, {"q", "ங"}, {"r", "ச"}, {"Q", "ஞ"}, {"l", "ட"}, {"z", "ண"},
                {"j", "த"}, {"e", "ந"}, {"g", "ப"}, {"k", "ம"}, {"a", "ய"}, {"u", "ர"},
                {"y", "ல"}, {"t", "வ"}, {"o", "ழ"}, {"s", "ள"}, {"w", "ற"}, {"d", "ன"},
                {"[", "ஜ"}, {"~", "ஷ"}, {"]", "ஸ"}, {"`", "ஹ"}, {"{", "க்ஷ"}};
        for (String[] c : consonants) {
            CONSONANTS.put(c[0].charAt(0), c[1]);
            GLYPHS.put(c[0], c[1]);
        }
        String[][] glyphs = {
                // vowels
                {"m", "அ"}, {"M", "ஆ"}, {",", "இ"}, {"<", "ஈ"}, {"c", "உ"}, {"C", "ஊ"},
                {"v", "எ"}, {"V", "ஏ"}, {"I", "ஐ"}, {"x", "ஒ"}, {"X", "ஓ"}, {"/", "ஃ"},
                // vowel signs written after the consonant, and the virama
                {"h", "ா"}, {"p", "ி"}, {"P", "ீ"}, {";", "்"},
                // consonant + vowel glyphs
                {"b", "டி"}, {"B", "டீ"}, {"H", "ர்"}, {"=", "ஸ்ரீ"},
                {"F", "கு"}, {"R", "சு"}, {"L", "டு"}, {"Z", "ணு"}, {"J", "து"}, {"E", "நு"},
                {"G", "பு"}, {"K", "மு"}, {"A", "யு"}, {"U", "ரு"}, {"Y", "லு"}, {"T", "வு"},
                {"O", "ழு"}, {"S", "ளு"}, {"W", "று"}, {"D", "னு"},
                {"$", "கூ"}, {"^", "டூ"}, {"&", "ரூ"}, {"s+", "ளூ"},
                // the font's comma
                {">", ","}};
        for (String[] g : glyphs) {
            GLYPHS.put(g[0], g[1]);
        }
        // a "u" glyph followed by the long tail "+" or "}" is the "uu" form (G+ = பூ, Y} = லூ)
        for (String u : "FRLZJEGKAUYTOSWD".split("")) {
            String uu = GLYPHS.get(u).charAt(0) + "ூ";
            GLYPHS.put(u + "+", uu);
            GLYPHS.put(u + "}", uu);
        }
    }

    /**
     * Converts text in the given font's encoding (0 = Bamini) to Unicode. Text that already holds
     * Unicode Tamil, or another font number, comes back unchanged.
     */
    public static String convertToTamil(int font, String text) {
        if (font != 0 || text.matches("(?s).*[\\u0B80-\\u0BFF].*")) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // e (n), ee (N) and ai (i) are drawn before the consonant; Unicode puts them after it,
            // and e/ee followed by aa (h) make o/oo.
            if ((c == 'n' || c == 'N' || c == 'i') && i + 1 < text.length()
                    && CONSONANTS.containsKey(text.charAt(i + 1))) {
                out.append(CONSONANTS.get(text.charAt(i + 1)));
                boolean aa = c != 'i' && i + 2 < text.length() && text.charAt(i + 2) == 'h';
                out.append(c == 'i' ? "ை" : c == 'n' ? (aa ? "ொ" : "ெ") : (aa ? "ோ" : "ே"));
                i += aa ? 3 : 2;
                continue;
            }
            if (c == 'n' || c == 'N' || c == 'i') {
                out.append(c == 'i' ? "ை" : c == 'n' ? "ெ" : "ே");
                i++;
                continue;
            }
            String two = i + 1 < text.length() ? GLYPHS.get(text.substring(i, i + 2)) : null;
            if (two != null) {
                out.append(two);
                i += 2;
                continue;
            }
            String one = GLYPHS.get(String.valueOf(c));
            out.append(one != null ? one : String.valueOf(c));
            i++;
        }
        return out.toString();
    }
}
