// Stand-in for the dortaren common library's StringUtil. Working replacement.
package dk.dortaren.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True when any of the values is null or empty.
     */
    public static boolean isAnyNullOrEmpty(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
