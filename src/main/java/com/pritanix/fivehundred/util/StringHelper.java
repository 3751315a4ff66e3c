/*
 * Pads a string with spaces to width n; a longer string is returned as it is, e.g. padLeft("42",
 * 4) gives "  42".
 */
package com.pritanix.fivehundred.util;

public class StringHelper
{
    public static String padLeft(String s, int n)
    {
        while (s.length() < n)
        {
            s = " " + s;
        }
        return s;
    }
    public static String padRight(String s, int n)
    {
        while (s.length() < n)
        {
            s = s + " ";
        }
        return s;
    }
}
