package com.amazon.comms.devicecalling.symphony;

/**
 * Perform semantic version comparisons for versions in the format of <major>.<minor>.
 */
public class SymphonySemanticVersioning {

    /**
     * Split the version string using period as the delimiter.
     *
     * @param currentVersion the version string to be split
     *
     * @return the string array containing all the version information
     */
    private static String[] getSplitVersion(String currentVersion) {
        // The dot is escaped because split takes a regex. For example, "1" gives ["1"], "" gives
        // [""], and trailing empty parts are dropped.
        return currentVersion.split("\\.");
    }

    /**
     * Get the major version from the string array received.
     *
     * @param splitString an array of a parsed string
     *
     * @return the major version information
     */
    private static int getMajorVersion(String[] splitString) {
        int majorVersion = 0;
        // An empty first part counts as major 0, so ".5" has major 0. Text that is not a number
        // throws NumberFormatException.
        if (splitString.length != 0 && !splitString[0].isEmpty()) {
            majorVersion = Integer.parseInt(splitString[0]);
        }

        return majorVersion;
    }

    /**
     * Get the minor version from the string array received.
     *
     * @param splitString an array of a parsed string
     *
     * @return the minor version information
     */
    private static int getMinorVersion(String[] splitString) {
        int minorVersion = 0;
        // A missing minor counts as 0, and parts after the second are ignored, so "1.2.3" has
        // minor 2.
        if (splitString.length > 1) {
            minorVersion = Integer.parseInt(splitString[1]);
        }

        return minorVersion;
    }

    /**
     * Compare if the two versions have the same major version.
     *
     * @param firstVersion the first version string
     * @param secondVersion the second version string
     *
     * @return boolean if the two versions have the same major version.
     */
    public static boolean isMajorEquivalentTo(String firstVersion, String secondVersion) {
        String[] firstVersionSplit = getSplitVersion(firstVersion);
        String[] secondVersionSplit = getSplitVersion(secondVersion);

        return getMajorVersion(firstVersionSplit) == getMajorVersion(secondVersionSplit);
    }

    /**
     * Compare the two versions and see if the minor version of the first one is greater
     * than the minor version of the second one.
     *
     * @param firstVersion the first version string
     * @param secondVersion the second version string
     *
     * @return boolean if the first one is bigger than the second one.
     */
    public static boolean isMinorGreaterThan(String firstVersion, String secondVersion) {
        String[] firstVersionSplit = getSplitVersion(firstVersion);
        String[] secondVersionSplit = getSplitVersion(secondVersion);

        // Minor versions are compared as integers, not text, so "1.10" is greater than "1.9"
        // because 10 > 9.
        return getMinorVersion(firstVersionSplit) > getMinorVersion(secondVersionSplit);
    }

}
