/*
 * Plain data holder for one AI message's question, rating and passthrough fields, with no
 * behavior.
 */
package ctrip.android.imlib.sdk.implus;

public class AIMsgModel {
    public int qType;
    public boolean specialNoneKeyQ;
    public int solvedCode;
    public String rateTags;
    public String questionId;
    public String questionKey;
    public String questionValue;
    public String passthrough;
}
