package amazon.speech.model.utils;

/**
 * Equality of fields that may be null.
 */
public final class EqualsHelper {

    private EqualsHelper() {
    }

    /**
     * @return true when both are null, or when both are set and equal.
     */
    public static boolean nullCheckEquals(Object first, Object second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.equals(second);
    }
}
