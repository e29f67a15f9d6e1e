package ctrip.business.enumclass;

/**
 * An enum with a wire value.
 */
public interface IEnum {
    int getValue();
}
