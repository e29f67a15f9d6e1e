package ctrip.android.imkit.viewmodel;

/** A quick-reply tip of the car chat: its label and the text it puts in the input; ordered by sequence. */
public class CarTipModel implements Comparable<CarTipModel> {
    public int sequence;
    public String tip;
    public String detail;

    @Override
    public int compareTo(CarTipModel other) {
        return Integer.compare(sequence, other.sequence);
    }
}
