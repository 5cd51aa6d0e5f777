/* Stand-in for the Oracle library's locale information (oracle.i18n.util.OraLocaleInfo): the Java
   locale for an NLS language and territory (AMERICAN/AMERICA is the US). */
package oracle.i18n.util;

import java.util.Locale;

public class OraLocaleInfo {
    private final Locale _locale;

    private OraLocaleInfo(Locale locale) {
        _locale = locale;
    }

    public static OraLocaleInfo getInstance(String language, String territory) {
        for (Locale l : Locale.getAvailableLocales())
            if (l.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(language)
                    && l.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(territory))
                return new OraLocaleInfo(l);
        return new OraLocaleInfo(Locale.US);
    }

    public Locale getLocale() {
        return _locale;
    }
}
