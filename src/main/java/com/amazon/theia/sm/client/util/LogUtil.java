package com.amazon.theia.sm.client.util;

public class LogUtil
{
    public static final String SMART_MOTION_CLIENT = "smc";
    public static final String SEPARATOR = "/";

    private static final int PACKAGE_STRING_LENGTH = 4;


    /**
     * This method will return a string of TAG for the class with the format
     * smc/<first characters of the last package segment>/<classname>
     *
     * @param c           The class that we want to get the TAG for.
     * @param <T>         The type of the class.
     * @return TAG        A tag.
     */
    public static <T> String generateTag(Class<T> c)
    {
        String packageName = c.getPackage().getName();
        String className = c.getSimpleName();
        // With no dot, lastIndexOf returns -1, so the segment starts at index 0.
        int substringStart = packageName.lastIndexOf(".") + 1;
        // Clamped so a segment shorter than four characters is taken whole;
        // com.amazon.theia.sm.client.util with LogUtil gives "smc/util/LogUtil".
        int substringEnd = Math.min(packageName.length(), substringStart + PACKAGE_STRING_LENGTH);
        return SMART_MOTION_CLIENT + SEPARATOR + packageName.substring(substringStart, substringEnd) + SEPARATOR + className;
    }
}
