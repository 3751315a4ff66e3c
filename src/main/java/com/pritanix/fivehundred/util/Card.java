/*
 * Playing card stored as an index in 0..56 plus the number and suit derived from it. CardHelper
 * converts between the two forms, and IsGreater and IsNull supply the comparisons used when
 * judging a trick.
 */
package com.pritanix.fivehundred.util;

import java.io.Serializable;

 public class Card implements Serializable{
     private static final long serialVersionUID = 100000L;
     private int _Index;
     protected int _Number;
	 protected Suit _Suit;
	 /**
	  * Empty card: index -1 makes IsNull return true.
	  */
	 public Card(){
	 	_Index = -1;
	 	_Number = 0;
	 	_Suit = Suit.PASS;
	 }

     /**
      * Suit and number are derived from the index; getNumber throws for any index outside 0..56.
      */
     public Card(int crdNumber) throws Exception{
    	_Index = crdNumber;
    	this._Suit = CardHelper.getSuit(crdNumber);
    	this._Number = CardHelper.getNumber(crdNumber);
     }
     
     /**
      * The index is computed from suit and number, e.g. number 4 of the first suit gives 0.
      */
     public Card(int cardNum, Suit SuitType)throws Exception{
    	_Index = CardHelper.getCard(SuitType, cardNum);
        _Suit = SuitType;
        _Number = cardNum;
    } 
      public String ToString(){
    	  return CardHelper.GetNumberPicture(_Number, _Suit) + " " + _Suit.toString();
     }
     public boolean Equals(Card card){
    	 return _Index == card.getIndex();
     }
      public Suit getSuit(){
	  return _Suit;
     } 
      public int getNumber(){
	  return _Number;
      }
      public int getIndex(){
        return _Index;
      }
      /**
       * True when this card beats cmp: cmp is not the joker, and it is either off-suit non-trump
       * or lower in the same suit.
       */
      public boolean IsGreater(Card cmp, Suit trumpSuit){
    	  if(cmp.getSuit() == Suit.JOKER) return false;
    	  if(cmp.getSuit() != this.getSuit()){//cmp is not same suit as This
    		  if(cmp.getSuit() == trumpSuit) return false;
    		  return true;  //This is winner if cmp not same suit and not trump
    	  }
    	  return (this._Number > cmp.getNumber());
      }
      /**
       * Index -1 or number 100 marks an empty slot; any other index outside 0..56 throws.
       */
      public boolean IsNull() throws Exception{
	  if(_Index == -1 || _Number == 100) return true;
	  if(_Index < 0 || _Index > 56) throw new Exception("Erroneous index:" + _Index);
	  return false;
     }
}
