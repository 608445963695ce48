/*
 * Converts Joda DateTime values to and from 14-digit yyyyMMddHHmmss strings, always in UTC.
 */
package dk.dortaren.documentsharing.xds.impl;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ValueConverter {
    
    public static String convertToDTM(DateTime dateTime) {
        // The zone is forced to UTC, so 14:30 at UTC+02:00 prints with hour digits 12.
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyyMMddHHmmss").withZone(DateTimeZone.UTC);
        return dateFormatter.print(dateTime);
    }
    
    public static DateTime convertFromDTM(String dtm) {
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyyMMddHHmmss").withZone(DateTimeZone.UTC);
        // Text is read as UTC; Joda throws IllegalArgumentException on text not matching the
        // pattern.
        return dateFormatter.parseDateTime(dtm);
    }

}
