/*
 * Fixed set of five colour states a card can take.
 */
package com.pritanix.fivehundred.util;

public enum CardColor { Red, Black, White, Highlight, Win }
