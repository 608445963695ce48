package dk.dortaren.documentsharing.core.interval;

import org.joda.time.DateTime;

/**
 * A time interval where either end may be open (null).
 */
public class UnboundableInterval {

    private DateTime start;
    private DateTime end;

    public UnboundableInterval(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }
}
