/*
 * Suits and bid kinds; ordinals 0-4 index Game's out-of-suit table.
 */
package com.pritanix.fivehundred.util;

public enum Suit {
    SPADES, CLUBS, DIAMONDS, HEARTS, NOTRUMP, NUELA, GRNUELA, DBLNUELA, PASS, JOKER
}
