/*
 * Formats text lines: createHeaderLine("a") gives "[a]\n", and createContentLine("k", 3) gives "k
 * = 3\n".
 */
package com.ur.safety;

public class SafetyWriterUtils
{
    public static String createHeaderLine(String header)
    {
        return "[" + header + "]" + '\n';
    }

    public static String createContentLine(String key, String value)
    {
        return key + " = " + value + '\n';
    }

    public static String createContentLine(String key, int value)
    {
        return createContentLine(key, value + "");
    }
}
