/*
 * Gives each Suit a readable label, such as "Grand Nula" for GRNUELA.
 */
package com.pritanix.fivehundred.util;

public class SuitHelper
{
    public static String getSuitDisplayName(Suit s)
    {
        switch(s)
        {
            case NUELA:
                return "Nula";
            case GRNUELA:
                return "Grand Nula";
            case DBLNUELA:
                return "Double Nula";
            case PASS:
                return "Pass";
            case NOTRUMP:
                return "No Trump";
            case SPADES:
                return "Spades";
            case CLUBS:
                return "Clubs";
            case DIAMONDS:
                return "Diamonds";
            case HEARTS:
                return "Hearts";
        }
        // JOKER has no case, so it falls through and is returned as its enum name.
        return s.name();
    }
}
