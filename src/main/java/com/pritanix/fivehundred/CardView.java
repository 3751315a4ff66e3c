/*
 * Draws one playing card, or a bid shown as a card, as a fixed-size text view sized from the
 * screen width. setValue loads the suit picture and number text, onDraw paints them with a border,
 * and animate slides the card by a pixel offset. setValue resets the playable flag and border
 * color, setPlayableColor then sets them, and registerClick highlights a card only after that
 * call. The w, h and fontSize values set by init drive every drawing position.
 */
package com.pritanix.fivehundred;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.pritanix.fivehundred.util.BidAsCard;
import com.pritanix.fivehundred.util.Card;
import com.pritanix.fivehundred.util.CardColor;
import com.pritanix.fivehundred.util.CardHelper;
import com.pritanix.fivehundred.util.DisplayHelper;
import com.pritanix.fivehundred.util.LogHelper;
import com.pritanix.fivehundred.util.Suit;

public class CardView extends TextView {
	/**
	 * Used as the duration of every card's slide in animate.
	 */
	public static int ANIMATION_LEN=250; // ms
	int w;
	int h;
	
    Drawable myImage;
    CardColor _backcolor;
	int fontSize;
	Paint paint=new Paint();
	Paint textPaint=new Paint();
	String output;
	Card _value;
	boolean _playable;
	
	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CardView(Context context) {
		super(context);
		init();
	}
	
	void init() {
		try
		{
			// Card width is one eleventh of the screen width but at least 30 px, and height is
			// 1.55 times that; e.g. a 1080 px screen gives w=98, h=151, fontSize=65. The cast
			// needs the view's context to be an Activity, and any failure is logged rather than
			// thrown.
			w=DisplayHelper.getScreenWidth((Activity)this.getContext())/11;
			if(w<30)
				w=30;
			h=(int)(w*1.55);
			
			setHeight(h);
			setWidth(w);
			
			fontSize=(w*2)/3;
			setClickable(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(4);
			textPaint.setTypeface(Typeface.MONOSPACE);
			textPaint.setTextSize(fontSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
		} catch (Exception ex)
		{
			LogHelper.printError(ex);
		}
	}
	
	public boolean registerClick()
	{
		// Until setPlayableColor has been called since the last setValue, a click returns false
		// and changes nothing.
		if (!_playable)
			return false;
		
		setBackColor(CardColor.Highlight);
		return true;
	}
	
	public CardColor getBackColor()
	{
		return _backcolor;
	}
	
	void setBackColor(CardColor value)
	{
		_backcolor=value;
		// Only Highlight and Win get their own background; any other value shows white.
		if (value == CardColor.Highlight) {
			this.setBackgroundColor(Color.parseColor("#FFF7A8"));
		}
		else if (value == CardColor.Win) {
			this.setBackgroundColor(Color.parseColor("#B8FFA0"));
		}
		else {
			this.setBackgroundColor(Color.WHITE);
		}
	}
	
	public void setValue(Card value) throws Exception
	{
		this.clearAnimation();
		// An empty card hides the view and drops the image and text.
		if (!value.IsNull())
		{
			setVisibility(View.VISIBLE);
			
			// make sure we copy
			if (value instanceof BidAsCard) {
				this._value=value;
				// Bids get a transparent border, while real cards get a dark gray one.
				paint.setColor(Color.TRANSPARENT);
			} else {
				this._value=new Card(value.getIndex());
				paint.setColor(Color.DKGRAY);
			}
			// This resets any highlight and playable flag left over from a previous card.
			setBackColor(CardColor.White);
			_playable=false;
			
			int resourceId=CardHelper.GetSuitPicture(_value);
			myImage=this.getContext().getResources().getDrawable(resourceId);
			
			// The suit picture sits below the number text, whose baseline is at fontSize; with
			// w=98 the bounds are left 10, top 68, right 88, bottom 146.
			int yOffset=fontSize+3;
			
			// draw in the middle
			myImage.setBounds((int)(w/9), yOffset, (int)(w*9/10), yOffset+(int)(w*8/10));
			
			// format output based on size for bids.
			// _value might be an increment so use getNumber
			output=CardHelper.GetNumberPicture(_value.getNumber(), _value.getSuit());
			
			invalidate();
		}
		else
		{
			setVisibility(View.GONE);
			this._value=null;
			myImage=null;
			output=null;
		}

	}
	
	public int getValueIndex() {
		// -1 marks a slot that holds no card.
		if (_value == null)
			return -1;
		return _value.getIndex();
	}
	
	/// set the color we should hilight a playable card with
	public void setPlayableColor (int color) {
		// This reuses the border paint, so the playable color replaces the border color until the
		// next setValue.
		paint.setColor(color);
		_playable=true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (_value != null && !_value.IsNull()) {
				myImage.draw(canvas);
				Suit s=_value.getSuit();
				if (s==Suit.CLUBS || s==Suit.SPADES)
					textPaint.setColor(Color.BLACK);
				else
					textPaint.setColor(Color.RED);

				// The number text starts at x=3 with its baseline at fontSize, above the picture.
				canvas.drawText(output, 3, fontSize, textPaint);
			}
		} catch (Exception ex) {
			LogHelper.printError(ex);
		}
		// The border is drawn even without a card, in whatever color setValue or setPlayableColor
		// left in paint.
		canvas.drawLine(0, 0, w, 0, paint); // top
		canvas.drawLine(w, 0, w, h, paint); // right
		canvas.drawLine(0, h, w, h, paint); // bottom
		canvas.drawLine(0, 0, 0, h, paint); // left
	}
	
	public void animate(int x, int y) {
		// Hidden or gone cards are not animated.
		if (this.getVisibility() != VISIBLE)
			return;
		// The offsets are in pixels, relative to where the card is now drawn.
		TranslateAnimation anim = new TranslateAnimation(0, x, 0, y);
		anim.setDuration(ANIMATION_LEN);

		this.startAnimation(anim);
	}
}
