/*
 * Lays out the four cards of a trick in a cross inside a relative layout, one slot per player, and
 * slides them toward the trick winner's slot. Each slot's position lives only in that card's
 * margins, and animateMove subtracts margins to get slide offsets, so the margins set in init must
 * stay the source of position. hideCards stops any slide and makes all four slots invisible.
 */
package com.pritanix.fivehundred;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pritanix.fivehundred.util.DisplayHelper;
import com.pritanix.fivehundred.util.Person;

public class TableView extends RelativeLayout {

	CardView cardYou;
	CardView cardPartner;
	CardView cardOppA;
	CardView cardOppB;
	int w,h;

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TableView(Context context) {
		super(context);
		init();
	}

	// other init
	void init() {
		Context context=getContext();
		cardOppA=new CardView(context);
		cardOppB=new CardView(context);
		cardPartner=new CardView(context);
		cardYou=new CardView(context);

		int cardW=cardOppA.w;
		int cardH=cardOppA.h;
		w=DisplayHelper.getScreenWidth((Activity) getContext());
		// Two card heights plus the two 3 px gaps; e.g. cardH=151 gives h=308.
		h=cardH*2 + 2 * 3; // magic number. but margins are sep layers

		// center
		int centerX=cardW * 2;
		int centerY=0;

		RelativeLayout.LayoutParams params;

		// Partner sits at the top of the centre column at x=2*cardW, and you directly below with a
		// 3 px gap.
		params=new RelativeLayout.LayoutParams(cardW, cardH);
		params.leftMargin=centerX;
		params.topMargin=centerY;
		this.addView(cardPartner, params);

		params=new RelativeLayout.LayoutParams(cardW, cardH);
		params.leftMargin=centerX;
		params.topMargin=centerY + cardH + 3;
		this.addView(cardYou, params);

		// Opponents flank the centre column, vertically centred in h; with cardW=98 and cardH=151,
		// OppA lands at (95,79) and OppB at (297,79).
		params=new RelativeLayout.LayoutParams(cardW, cardH);
		params.leftMargin=centerX - cardW - 3;
		params.topMargin=h / 2 - (cardH) / 2;
		this.addView(cardOppA, params);

		params=new RelativeLayout.LayoutParams(cardW, cardH);
		params.leftMargin=centerX + cardW + 3;
		params.topMargin=h / 2 - (cardH) / 2;
		this.addView(cardOppB, params);
	}
	
	
	public void animatePickup(Person winPerson) {
		CardView dest;
		switch (winPerson) {
		case PARTNER:
			dest=cardPartner;
			break;
		case OPPA:
			dest=cardOppA;
			break;
		case OPPB:
			dest=cardOppB;
			break;
		// Any Person other than PARTNER, OPPA or OPPB moves the cards to your slot.
		default:
			dest=cardYou;
			break;
		}
		
		// animate uses topMargin, leftMargin
		animateMove(cardOppA, dest);
		animateMove(cardOppB, dest);
		animateMove(cardYou, dest);
		animateMove(cardPartner, dest);
	}

	void animateMove(CardView startMove, CardView endMove) {
		// The winner's own card stays where it is.
		if (startMove == endMove)
			return;
		int offsetLeft = 0;
		int offsetTop = 0;
        // this is the src
        RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startMove.getLayoutParams();
        
        // that is the dest
        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endMove.getLayoutParams();
        
        // animate from start to end.
        if (startParams != null && endParams != null) {
            // E.g. OppA moving to your slot gives offsetLeft 196-95=101 and offsetTop 154-79=75.
            offsetLeft = endParams.leftMargin - startParams.leftMargin;
            offsetTop = endParams.topMargin - startParams.topMargin;
            if (offsetLeft != 0 || offsetTop != 0) {
	    		startMove.animate(offsetLeft, offsetTop);  
            }
        }

	}
	
	
	public void hideCards() {
		cardOppA.clearAnimation();
		// INVISIBLE rather than GONE keeps each slot's space, so the other slots keep their
		// places.
		cardOppA.setVisibility(View.INVISIBLE);
		cardOppB.clearAnimation();
		cardOppB.setVisibility(View.INVISIBLE);
		cardYou.clearAnimation();
		cardYou.setVisibility(View.INVISIBLE);
		cardPartner.clearAnimation();
		cardPartner.setVisibility(View.INVISIBLE);
	}
}
