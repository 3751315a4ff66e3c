package com.pritanix.fivehundred.util;

public class LogHelper
{
    /**
     * Adds the message to the game log and prints the trace to standard error.
     */
    public static void printError(Exception e)
    {
        Game.Log("Error: " + e.getMessage() + "; " + e.getStackTrace());
        e.printStackTrace();
    }
}
