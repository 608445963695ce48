package dk.dortaren.documentsharing.core.query;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats values of ebXML stored query parameters: a single value as 'v', a value of a list as
 * ('v'). A quote inside a value is doubled.
 */
public class QueryParameterFormatter {

    private static final Pattern QUOTED_VALUE = Pattern.compile("'((?:[^']|'')*)'");

    public static String createSingleValuedQueryParameter(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    public static String createMultiValuedQueryParameter(String value) {
        return "(" + createSingleValuedQueryParameter(value) + ")";
    }

    /**
     * The values of one formatted parameter value, whether single 'v', a list ('v') or a list of
     * several ('v1','v2').
     */
    public static List<String> parseQueryParameterValues(String formatted) {
        List<String> values = new ArrayList<String>();
        Matcher matcher = QUOTED_VALUE.matcher(formatted);
        while (matcher.find()) {
            values.add(matcher.group(1).replace("''", "'"));
        }
        return values;
    }
}
