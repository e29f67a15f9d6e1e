package ctrip.business.pay.bus;

/**
 * Reads a Bus answer as the type the caller expects.
 */
class ProxyUtil {

    /** The answer cast to the class, or null when it is absent or of another type. */
    static <T> T transObjectToT(Object object, Class<T> clazz) {
        if (clazz.isInstance(object)) {
            return clazz.cast(object);
        }
        return null;
    }
}
