/*
 * Card made from a bid's number and suit; its index stays -1 yet IsNull reports false.
 */
package com.pritanix.fivehundred.util;

public class BidAsCard extends Card {

	public BidAsCard(int num, Suit suit) {
		_Number = num;
		_Suit = suit;
	}
    public boolean IsNull() throws Exception{
    	return false;
    }
}
