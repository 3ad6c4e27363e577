/*
 * Checks that CodetoTamilUtil.convertToTamil turns Bamini-encoded ASCII text into Unicode Tamil.
 * The cases cover plain letters and signs, vowel signs typed before their consonant, long u forms
 * and Grantha letters. A last case checks that text already in Unicode Tamil comes back unchanged.
 */
package brinoria.tamilnadu.house.land.shop.rent.fcm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Samples are lines of the Bamini messages in ST_Activity's arrays. */
public class CodetoTamilUtilTest {

    /**
     * Every case passes 0 as the first argument, so only that mode of the converter is exercised
     * here.
     */
    static String tamil(String bamini) {
        return CodetoTamilUtil.convertToTamil(0, bamini);
    }

    @Test
    public void baminiLettersAndSigns() {
        assertEquals("இந்த நாள் இனிய நாள்", tamil(",e;j ehs; ,dpa ehs;"));
        assertEquals("வாடகைக்கு வீடு வேண்டுமா?", tamil("thliff;F tPL Ntz;Lkh?"));
        assertEquals("தக்காளி என்ன ரேட்டு?, தங்கம் என்ன விலைன்னு", tamil("jf;fhsp vd;d Nul;L?> jq;fk; vd;d tpiyd;D"));
        assertEquals("இங்கே கிளிக் செய்யுங்கள்!", tamil(",q;Nf fpspf; nra;Aq;fs;!"));
        assertEquals("ஆடியோ வீடியோ", tamil("MbNah tPbNah"));
    }

    @Test
    public void prefixVowelSignsFollowTheConsonant() {
        // In the Bamini input the vowel sign comes before its consonant, and the expected Unicode
        // puts it after the consonant.
        assertEquals("கொடையில் உயர்ந்த தானமாகிய", tamil("nfhilapy; caHe;j jhdkhfpa"));
        assertEquals("ஜோதிட தேடல்", tamil("N[hjpl Njly;"));
        assertEquals("புரோக்கர்களை தேடி அலைய", tamil("GNuhf;fHfis Njb miya"));
        assertEquals("ஒவ்வொரு முறையும்", tamil("xt;nthU KiwAk;"));
    }

    @Test
    public void longUGranthaAndUnicode() {
        assertEquals("பூமி பூஜை", tamil("G+kp G+i["));
        assertEquals("கல்லூரி உள்ளூர்", tamil("fy;Y}up cs;s+H"));
        assertEquals("வாஸ்து கிரஹ விசேஷங்கள்", tamil("th];J fpu` tpNr~q;fs;"));
        // Unicode input goes through the same call, so any change to the converter must still
        // leave such text alone.
        assertEquals("இந்த நாள்", CodetoTamilUtil.convertToTamil(0, "இந்த நாள்"));
    }
}
