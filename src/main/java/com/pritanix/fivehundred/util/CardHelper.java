/*
 * Static helpers that map card indexes to suits and numbers, score and describe bids, pick trick
 * winners and choose display pictures. Card and BidParser rely on getSuit, getNumber, getCard and
 * GetBidPoints, so index layout and bid scoring live here only.
 */
package com.pritanix.fivehundred.util;

import com.pritanix.fivehundred.R;

public class CardHelper {
     public static int JOKER_IX = 56; //joker is index 56. Internally, 57 numbers
     /**
      * Fourteen indexes per suit: 0-13 spades, 14-27 clubs, 28-41 diamonds, 42-55 hearts;
      * negatives give PASS.
      */
     public static Suit getSuit(int indx){
    	 if(indx == CardHelper.JOKER_IX) return Suit.JOKER;
         if(indx > 41) return Suit.HEARTS;
	     if(indx > 27) return Suit.DIAMONDS;
	     if(indx > 13) return Suit.CLUBS;
	     if(indx > -1) return Suit.SPADES;
	     return Suit.PASS;
     }
     public static Suit GetComplementSuit(Suit suitType){ // other suit of the same colour
    	 switch(suitType){
    	 case CLUBS: return Suit.SPADES;
    	 case SPADES: return Suit.CLUBS;
    	 case DIAMONDS: return Suit.HEARTS;
    	 case HEARTS: return Suit.DIAMONDS;
    	 default: return suitType;
    	 }
     }
     /**
      * Discarded cards are out; blind cards count only for players who never see the blind, namely
      * anyone except the max bidder, or the bidder's partner in Dbl Nula.
      */
     public static boolean InPlay(Card cd, Game gm, Person pMe) throws Exception{
    	Person owner = gm.getCards()[cd.getIndex()];
    	if(owner == Person.DISCARD) return false;
    	if(owner != Person.BLIND) return true;
    	if(pMe == gm.getMaxBidder() && gm.TrumpSuit != Suit.DBLNUELA) return false;
    	if(gm.TrumpSuit == Suit.DBLNUELA && gm.getMaxBidder() == Player.GetPartner(pMe)) return false;
		return true;
    }
    /**
     * Number 15 (shown as J) uses the picture of the same-colour suit, 17 the joker and 0 the pass
     * picture.
     */
    public static int GetSuitPicture (Card cd){
    	Suit suitType = cd.getSuit();
    	if(cd.getNumber() == 15) suitType = GetComplementSuit(suitType);
    	if(cd.getNumber() == 17) suitType = Suit.JOKER;
    	if(cd.getNumber() == 0) suitType = Suit.PASS;
        return GetSuitPicture(suitType);
    }
    public static int GetSuitPicture(Suit suitType){     
        switch(suitType){
        case SPADES: return R.drawable.spades;
        case HEARTS: return R.drawable.hearts;
        case DIAMONDS: return R.drawable.diamonds;
        case JOKER: return R.drawable.joker;
        case NOTRUMP: return R.drawable.notrump;
        case NUELA:
        case GRNUELA:
        case DBLNUELA: return R.drawable.nuella;
        case PASS: return R.drawable.pass;
        default: return R.drawable.clubs;
      }
    }
// returns something like "Q" or "J"
    public static String GetNumberPicture (int num, Suit suitType){
        String sPic = String.valueOf(num);
        // Nula suits get a fixed label whatever the number.
        if(suitType == Suit.NUELA) return "Nu";
        else if(suitType == Suit.DBLNUELA) return "DN";
        else if(suitType == Suit.GRNUELA) return "GN";
        if(num == 0) return "";
        switch(num){
        case 11: sPic = "J"; break;
        case 12: sPic = "Q"; break;
        case 13: sPic = "K"; break;
        case 14: sPic = "A"; break;
        case 15: sPic = "J"; break;
        case 16: sPic = "J"; break;
        case 17: sPic = "Jo"; break;
        default: break;
        }
        return sPic;
    }
    /**
     * Starts from the leader's card; each non-empty card that the current best does not beat
     * becomes the new best, so the joker or a trump overtakes while off-suit cards are skipped.
     */
    public static Person Winner (Card[] rnd, Person pLead, Suit trumps) throws Exception{// finds the player in rnd[] holding the winning card
        Card crMxCard = rnd[pLead.ordinal()];
        Person pMax = pLead;
        for(int i = 0; i < 4; i++){
            if(rnd[i].IsNull() || crMxCard.IsGreater(rnd[i], trumps)){ continue;}
            pMax = Person.values()[i];
            crMxCard = rnd[pMax.ordinal()];
        }
        return pMax;
    }
    /**
     * Nula bids score fixed values before the trick count is checked; otherwise 8 tricks in the
     * ordinal-0 suit give 200 + 40 = 240, and 6 or fewer tricks give 0.
     */
    public static int GetBidPoints(int num, Suit suit){
    	int Pts = (num - 6) * 100 ;
    	switch(suit){
         case PASS: return 0;
         case NUELA: return 210;
         case GRNUELA: return 310;
         case DBLNUELA: return 410;
         default: break;        	 
    	 }
    	 if(num <= 6) return 0;
         // suit value rises by 20 per suit ordinal, starting at 40
         return Pts + (suit.ordinal() * 2 + 4) * 10;
     }
     /**
      * Groups suits into categories: the four plain suits all map to SPADES and every nula variant
      * to NUELA.
      */
     public static Suit TrumpType(Suit suitType){
    	 switch(suitType){
         case SPADES: 
         case CLUBS:
         case HEARTS:
         case DIAMONDS: return Suit.SPADES;
         case NUELA: 
         case GRNUELA:
         case DBLNUELA: return Suit.NUELA;
         case NOTRUMP: return Suit.NOTRUMP;
         default: Game.Log("Returning pass at gettrumptype"); return Suit.PASS;}
     }
     /**
      * Inverse of getSuit/getNumber: ordinal 1 with value 4 gives 14; the joker gives 56 whatever
      * the value, and 100 or -100 pass through unchanged.
      */
     public static int getCard(Suit suit, int value) throws Exception{
         if(suit == Suit.JOKER) return JOKER_IX;
         if(value == 100) return 100; 
         if(value == -100) return -100;      
         if(value < 4 || value > 17) throw new Exception("Wrong value passed: " + value);
         int icd = (suit.ordinal()) * 14 + (value - 4);
         // An out-of-range result is only logged and is still returned.
         if(icd < 0 || icd > 56) LogHelper.printError(new Exception("Calculation err: suit:" + suit + "val:" + value));
         return icd;
	 }
 		/**
 		 * Subtracts each suit's offset, e.g. index 30 gives 30 - 24 = 6; index 56 gives 17.
 		 */
 		public static int getNumber(int indx) throws Exception{
 	        int iNumber = 0;
 	        if(indx >= 0 && indx < 14) iNumber = indx + 4;     
        	if(indx > 13 && indx < 28) iNumber = indx - 10;
        	if(indx > 27 && indx < 42) iNumber = indx - 24;
        	if(indx > 41 && indx < 56) iNumber = indx - 38;
        	if(indx == JOKER_IX) iNumber = 17;
        	if(iNumber < 4 || iNumber > 17) throw new Exception("error; invalid card number:" + indx);
        	return iNumber;
 		}
 		public static Suit MakeBidSuit(Suit suitType){//collapses the nula variants into NUELA
		    switch(suitType){
	          case DBLNUELA:
	          case GRNUELA:  return Suit.NUELA;
	          default: return suitType;
	          }
 		}
 	    /**
 	     * A negative max bid yields an empty description; otherwise the game's current bid is
 	     * described.
 	     */
 	    public static String DescribeBid(Game game){
 	    	if(game.getMaxBid() < 0) return "";
 	    	return DescribeBid(game.getMaxBidder(), game.getBidNumber(), game.TrumpSuit, game.getMaxBid());
 	    }
 	    /**
 	     * Nula bids omit the trick count, since their number is fixed by the suit.
 	     */
 	    public static String DescribeBid(Person maxBidder, int maxNum, Suit maxSuit, int maxBid){
 	        if(maxSuit == Suit.PASS) return maxBidder.name() + " passed";
 	        else if(maxSuit == Suit.NUELA || maxSuit == Suit.DBLNUELA || maxSuit == Suit.GRNUELA) 
 	        	return maxBidder.name() + " bid " +SuitHelper.getSuitDisplayName(maxSuit) + " (" + String.valueOf(maxBid) + ")";
 	        else return maxBidder.name() + " bid " + String.valueOf(maxNum) + " "+ SuitHelper.getSuitDisplayName(maxSuit) + " (" +String.valueOf(maxBid) + ")";
 	    }
}
