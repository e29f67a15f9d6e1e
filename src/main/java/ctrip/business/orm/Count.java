package ctrip.business.orm;

/**
 * The row of a count query: its column "count".
 */
public class Count {
    public int count;
}
