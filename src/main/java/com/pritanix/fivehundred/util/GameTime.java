/*
 * Phases of a hand that Game steps through from DEAL to END.
 */
package com.pritanix.fivehundred.util;

public enum GameTime {
    DEAL, FIRSTBIDS, YOURBID, LASTBIDS, EXCHANGE, RUNGAME, SCORE, END
}
