package com.pritanix.fivehundred;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pritanix.fivehundred.util.Card;
import com.pritanix.fivehundred.util.Person;
import com.pritanix.fivehundred.util.Suit;

/**
 * A row holding the player label and up to 10 card views. A left margin centers shorter hands.
 */
public class HandView extends LinearLayout {
	CardView[] cardViews=new CardView[10]; // can be as many as 10 (starting)
	VerticalTextView LblPerson;
	
	public HandView(Context context) {
		super(context);
		init();
	}

	public HandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	void init() {
		LblPerson=new VerticalTextView(this.getContext());
		this.addView(LblPerson);

		// The row starts hidden. The Set methods change only the visibility of its children.
		this.setVisibility(View.GONE);

		for (int i=0; i<10;i++) {
			CardView cardView=new CardView(this.getContext());
			this.addView(cardView);
			cardViews[i]=cardView;
		}	
	} // end init()
	
	/**
	 * cardOwners must hold at least 57 entries, indexed by card index, each naming its owner.
	 * Cards show in index order. More than 10 matches overflows cardViews. thisHand must not be
	 * null.
	 */
	public void Set(Person[] cardOwners, Person thisHand) throws Exception {
		ClearCards();
		LblPerson.setText(thisHand.name());
		int count=0;
		if (cardOwners != null) {
			for (int i=0; i<57; i++) {
				if (cardOwners[i] == thisHand) { // pointer compare is cool
					// set _value
					CardView cardView=cardViews[count];
					cardView.setValue(new Card(i));
					cardView.setVisibility(View.VISIBLE);
					count++;
				}
			}
		} // end loop cards
		
		updateMargin(count);
	} // end setting during normal play
	
	// in this one, highlighted cards are playable highlight
	public void Set(Person[] cardOwners, Person thisHand, Suit trump) throws Exception {
		ClearCards();
		LblPerson.setText(thisHand.name());
		int count=0;
		if (cardOwners != null) {
			for (int i=0; i<57; i++) {
				if (cardOwners[i] == thisHand) { // pointer compare is cool
					// set _value
					CardView cardView = cardViews[count];
					Card card = new Card(i);
					cardView.setValue(card);
					cardView.setPlayableColor(Color.BLACK);
					if (trump == Suit.NOTRUMP) {
						cardView.setPlayableColor(Color.GREEN);
					}
					else if (card.getSuit() == trump) {
						cardView.setPlayableColor(Color.BLUE);
					}
					cardView.setVisibility(View.VISIBLE);
					count++;
				}
			}
		} // end loop cards
		updateMargin(count);
	} // end play mode
	
	/**
	 * Every card is playable. Cards of the lead suit get a yellow border, the rest green.
	 */
	public void Set(Person[] cardOwners, Person thisHand, Suit trump, Suit lead) throws Exception {
		ClearCards();
		LblPerson.setText(thisHand.name());
		int count=0;
		if (cardOwners != null) {
			for (int i=0; i<57; i++) {
				if (cardOwners[i] == thisHand) { // pointer compare is cool
					// set _value
					CardView cardView=cardViews[count];
					Card card=new Card(i);
					cardView.setValue(card);
					if (card.getSuit() == lead)
						cardView.setPlayableColor(Color.YELLOW);
					else
						cardView.setPlayableColor(Color.GREEN);
					cardView.setVisibility(View.VISIBLE);
					count++;
				}
			}
		} // end loop cards
		
		updateMargin(count);
	} // followmode

	
	/**
	 * This only hides the views. Each card's value and playable flag stay until overwritten.
	 */
	protected void ClearCards() {
		for (int i=0; i<10;i++) {
			cardViews[i].setVisibility(View.GONE);
		}		
	}

	protected void updateMargin(int cardCount) {
		if (cardCount > 0) {
			LblPerson.setVisibility(View.VISIBLE);
			// Half a card width is added for each missing card. Example: 7 cards with w=98 gives
			// 3*98/2=147.
			int topsize=(10-cardCount)*cardViews[0].w/2;
			MarginLayoutParams m=(MarginLayoutParams)this.getLayoutParams();
			// A row with no layout params yet gets wrap-content ones, so the margin cast has
			// something to set.
			if (m == null) {
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);
				m=(MarginLayoutParams)this.getLayoutParams();				
			}
			if (m != null) {
				m.setMargins(topsize, 0, 0, 0);
				this.setLayoutParams(m);
			}
		}
		else
			LblPerson.setVisibility(View.GONE);
	}
}
