/*
 * Turns a bid label such as "7 Hearts" or "Dbl Nula" into a trick count, suit, point value and
 * suit ordinal. All of them are computed once in the constructor and then read from the public
 * fields.
 */
package com.pritanix.fivehundred.util;

public class BidParser {
	 public Suit suitType; // bid suit, or PASS
	 public int amountNumber = 0;// tricks bid
	 public int pointsWorth; //points of bid
	 public int iSuit;
	 public BidParser(String NumberSuit){
		  // Only the leading digit is checked, so any text starting with "6" to "10" sets the
		  // tricks; other text leaves 0.
		  if(NumberSuit.startsWith("6")) amountNumber = 6;
		  else if(NumberSuit.startsWith("7")) amountNumber = 7;
		  else if(NumberSuit.startsWith("8")) amountNumber = 8;
		  else if(NumberSuit.startsWith("9")) amountNumber = 9;
		  else if(NumberSuit.startsWith("10")) amountNumber = 10;
		  suitType = Suit.PASS;
		  if(NumberSuit.contains("Spades")) suitType = Suit.SPADES;
		  else if(NumberSuit.contains("Clubs")) suitType = Suit.CLUBS;
		  else if(NumberSuit.contains("Diamonds")) suitType = Suit.DIAMONDS;
		  else if(NumberSuit.contains("Hearts")) suitType = Suit.HEARTS;
		  else if(NumberSuit.contains("No Trump")) suitType = Suit.NOTRUMP;
		  else if(NumberSuit.startsWith("Grand Nula")) {
			  suitType = Suit.GRNUELA;
			  amountNumber = 9;
		  }
		  else if(NumberSuit.startsWith("Dbl Nula")){ 
			  suitType = Suit.DBLNUELA;
			  amountNumber = 8;
		  }
		  else if(NumberSuit.startsWith("Nula")){
			  suitType = Suit.NUELA;
			  amountNumber = 7;
		  }
		  // Text with no recognised suit stays PASS, so "8" alone ends up as 0 tricks and 0
		  // points.
		  if(suitType == Suit.PASS) amountNumber = 0;
		  pointsWorth = CardHelper.GetBidPoints(amountNumber, suitType);
		  iSuit = suitType.ordinal();
	 }
	}
