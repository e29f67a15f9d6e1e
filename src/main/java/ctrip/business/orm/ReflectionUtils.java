package ctrip.business.orm;

/**
 * Class checks of the ORM.
 */
public class ReflectionUtils {
    public static boolean isSubclassOf(Class<?> type, Class<?> superType) {
        return type != null && superType.isAssignableFrom(type);
    }
}
