/*
 * Sends an exception's message and stack trace to Game's log and to standard error.
 */
package com.pritanix.fivehundred.util;

import java.util.Arrays;

public class LogHelper
{
    public static void printError(Exception e)
    {
        Game.Log("Error: " + e.getMessage() + "; " + Arrays.toString(e.getStackTrace()));
        e.printStackTrace();
    }
}
