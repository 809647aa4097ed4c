// Stand-in for Kawa's gnu.expr.Language: the language that is in force by default.
package gnu.expr;

public class Language {
    static Language defaultLanguage;

    public static void setDefaults(Language language) {
        defaultLanguage = language;
    }
}
