package ctrip.business.enumclass;

/**
 * An enum with a wire value, which pay's enums also let be set.
 */
public interface IEnum {
    int getValue();

    /** Enums whose wire value can be changed override this. */
    default void setValue(int value) {
    }
}
