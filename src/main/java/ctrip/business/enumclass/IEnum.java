package ctrip.business.enumclass;

/**
 * An enum with a wire value, which pay's enums also let be set.
 */
public interface IEnum {
    int getValue();

    void setValue(int value);
}
