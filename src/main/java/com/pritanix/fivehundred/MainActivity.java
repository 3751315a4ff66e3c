/*
 * Runs the screen for a card game and drives its Game object through a phase state machine.
 * onCreate builds five HandViews in the rack and wires click handling for your hand and the blind.
 * Run() switches on game.getTime() (deal, computer and human bidding, blind exchange, play,
 * scoring). Each phase either moves to the next phase at once, posts a delayed Run or
 * playAnotherCard on mPlayHandler so each step can render, or stops to wait for a button or card
 * click that changes the Game and starts the loop again. The game is saved through SessionManager
 * in onPause and reloaded in onResume when the activity holds none.
 */
package com.pritanix.fivehundred;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritanix.fivehundred.util.BidAsCard;
import com.pritanix.fivehundred.util.BidParser;
import com.pritanix.fivehundred.util.Card;
import com.pritanix.fivehundred.util.CardColor;
import com.pritanix.fivehundred.util.CardHelper;
import com.pritanix.fivehundred.util.Game;
import com.pritanix.fivehundred.util.GameTime;
import com.pritanix.fivehundred.util.LogHelper;
import com.pritanix.fivehundred.util.Person;
import com.pritanix.fivehundred.util.Player;
import com.pritanix.fivehundred.util.SessionManager;
import com.pritanix.fivehundred.util.StringHelper;
import com.pritanix.fivehundred.util.Suit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Only hvYou and hvBlind get click listeners; the partner and opponent hands are shown only in
	 * cheat mode or, during GRNUELA play, for the max bidder.
	 */
	HandView hvYou;
	HandView hvPartner;
	HandView hvOppA;
	HandView hvOppB;
	HandView hvBlind;
	TableView tableView;
	TextView lblYourBid;
	TextView lblGameStatus;
	TextView lblMessage;
	Button btnClear;
	Button btnDone;
	Button btnSubmitBid;
	Button btnNewGame;
	LinearLayout layoutRack;
	LinearLayout layoutBidButtons;
	ImageView imgTrumpSuit;
	Game game;
	/**
	 * Rebuilt at each YOURBID so it holds only the bids that are legal at that moment, with the
	 * pass entry always at index 0; gotoBid moves through this filtered list, not the full
	 * resource array.
	 */
	String[] MASTER_BID_LIST;
	/**
	 * Posts the delayed table-clearing steps; StartGame cancels anything still pending here.
	 */
	private Handler mClearHandler = new Handler();
	/**
	 * Milliseconds autoClear waits before calling clearClick; auto mode uses 0 instead.
	 */
	int AUTOCLEAR_PAUSE = 1250;
	/**
	 * Counts Run calls; it is reset only in onCreate, and Run throws once it passes 500000.
	 */
	int runCount = 0;
	/**
	 * Milliseconds between your submitted bid and the next computer bid, unless the blind is next.
	 */
	int PAUSE_BID_AFTER_YOU = 500;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
        	runCount = 0;
        	// The layout must be inflated before any findViewById below can return the views.
        	setContentView(R.layout.activity_main);
        	
        	layoutRack = (LinearLayout)findViewById(R.id.layout_rack);
        	tableView = (TableView)findViewById(R.id.tableView);
        	lblMessage = (TextView)findViewById(R.id.lblMessage);
        	btnDone = (Button)findViewById(R.id.btnDone);
        	btnSubmitBid = (Button)findViewById(R.id.btnSubmitBid);
        	layoutBidButtons = (LinearLayout)findViewById(R.id.layoutBidButtons);
        	lblYourBid = (TextView)findViewById(R.id.lblYourBid);
        	btnClear = (Button)findViewById(R.id.btnClear);
        	btnNewGame = (Button)findViewById(R.id.btnNewGame);
        	
        	// The hand views are created in code and appended to layoutRack in this order: blind,
        	// you, opponent A, partner, opponent B.
        	hvBlind = new HandView(layoutRack.getContext());
        	layoutRack.addView(hvBlind);
        	hvYou = new HandView(layoutRack.getContext());
        	layoutRack.addView(hvYou);
        	hvYou.setVisibility(View.VISIBLE);
        	
        	hvOppA = new HandView(layoutRack.getContext());
        	layoutRack.addView(hvOppA);
        	
        	hvPartner = new HandView(layoutRack.getContext());
        	layoutRack.addView(hvPartner);
        	
        	hvOppB = new HandView(layoutRack.getContext());
        	layoutRack.addView(hvOppB);
        	
        	lblGameStatus = (TextView)findViewById(R.id.lblGameStatus);
        	
        	// Each listener catches its own exceptions, so a failing click is logged instead of
        	// being thrown out of the UI callback.
        	CardView[] cards = hvYou.cardViews;
        	for (CardView card : cards)
        	{
	    		card.setOnClickListener(new View.OnClickListener()
	    		{
	    			public void onClick(View v)
	    			{
	    				try
	    				{
	    					handleCardClick((CardView)v);
	    				}
	    				catch(Exception ex)
	    				{
	    					LogHelper.printError(ex);
	    				}
	    			}
	    		});
        	}
        	
        	cards = hvBlind.cardViews;
        	for (CardView card : cards)
        	{
	    		card.setOnClickListener(new View.OnClickListener()
	    		{
	    			public void onClick(View v)
	    			{
	    				try
	    				{
	    					handleCardClick((CardView)v);
	    				}
	    				catch(Exception ex)
	    				{
	    					LogHelper.printError(ex);
	    				}
	    			}
	    		});
        	}
        }
        catch(Exception ex)
        {
        	LogHelper.printError(ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
    	try
    	{
	        switch (item.getItemId()) {
	        case R.id.action_newgame:
	        	// The menu item reuses the button handler; the View argument is not read by
	        	// newGameClick.
	        	newGameClick(null);
	        	return true;
	        case R.id.action_statistics:
	        	openStats();
	    		return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
    	}
    	catch(Exception ex)
    	{
    		LogHelper.printError(ex);
    		return true;
    	}
    }
    
    
    
    
    
    public void menuClick(View view)
    {
    	openOptionsMenu();
    }
    
    
	@Override
	public void openOptionsMenu() {
	    Configuration config = getResources().getConfiguration();
	    // On screens larger than LARGE, the configuration briefly reports LARGE while the base
	    // class opens the menu, and the original screenLayout bits are put back right after.
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	            > Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else {
	        super.openOptionsMenu();
	    }
	}
    
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	try
    	{
	        // Saves only when a game exists, so pausing before any game has loaded writes nothing.
	        if(this.game != null)
	        {
	        	new SessionManager(getApplicationContext()).saveGame(this.game);
	        }
    	}
    	catch(Exception ex)
    	{
    		Game.Log(ex.getMessage());
    		LogHelper.printError(ex);
    	}
    }
    
    /**
     * The empty override means the back key neither finishes the activity nor leaves the game.
     */
    @Override
    public void onBackPressed() {
    }

    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Loads from storage only when no game is in memory, so a game kept across an ordinary
    	// pause and resume is not replaced.
    	if(this.game == null)
    	{
	        this.game = new SessionManager(getApplicationContext()).loadGame();
	        try
	    	{
		        // Read before ReloadMe, because the redraw runs Run, which can change the phase;
		        // play is restarted only if the saved game was mid-play, since the RUNGAME case of
		        // Run only redraws and does not play cards.
		        boolean restoreAutoRun = (this.game.getTime() == GameTime.RUNGAME);
		        ReloadMe();
		        if(restoreAutoRun)
		        {
			        PlayCards();
		        }
	    	}
	    	catch(Exception ex)
	    	{
	    		Game.Log("Error on resume" + ex.getMessage());
	    		LogHelper.printError(ex);
	    	}
    	}
    }
    
    
    void openStats()
    {
    	SessionManager mgr = new SessionManager(getApplicationContext());
    	String message = "Wins:    " + String.valueOf(mgr.getWins());
    	message += "\r\nLosses:  " + String.valueOf(mgr.getLosses());
    	int gamesPlayed = mgr.getWins() + mgr.getLosses();
    	// The guard avoids dividing by zero. Example: 3 wins and 1 loss give 3 / 4 * 100 = 75,
    	// shown as "75%".
    	if(gamesPlayed > 0)
    	{
    		double percent = (double)mgr.getWins()/(double)gamesPlayed * 100;
    		message += "\r\nPercent: " + String.valueOf(Math.round(percent)) + "%";
    	}
    	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
    
    
    void loadBidDropdown()
    {
    	if(game != null)
    	{
    		String[] bidArray = getResources().getStringArray(R.array.bid_arrays);
    		new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>(Arrays.asList(bidArray)));
    	}
    }
    
    
    public void startGameClick(View view) throws Exception
    {
    	StartGame();

    }
    
    void StartGame() throws Exception
    {
    	this.btnNewGame.setVisibility(View.GONE);
    	this.btnClear.setVisibility(View.GONE);
    	this.btnDone.setVisibility(View.GONE);
    	this.lblMessage.setText("");
    	Game.clearLog();
    	// Steps still posted for the old game would otherwise run against the new one.
    	mPlayHandler.removeCallbacksAndMessages(null);
    	mClearHandler.removeCallbacksAndMessages(null);
        this.game = new Game();
        Run();
    }
    
    
    
    /**
     * Redraws every hand and the table, then re-enters Run for the current phase.
     */
    void playTurn() throws Exception
    {
        DistributeCards();
        Run();
    }
    
    
    void showTricksAndStatus(boolean visible)
    {
    	int value = visible ? View.VISIBLE : View.GONE;
    	this.lblGameStatus.setVisibility(value);
    }
    
    void showBidPanel(boolean visible)
    {
    	int value = visible ? View.VISIBLE : View.GONE;
    	this.btnSubmitBid.setVisibility(value);
    }
    
    void showClear(boolean visible)
    {
    	this.btnClear.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * With SwitchedTables set, the Clear button is shown and the player clears by hand. Otherwise
     * the table slots are blanked in the model and clearClick is posted after the pause, so the
     * last trick or bid stays on screen until then.
     */
    void autoClear()
    {
    	Game.Log("autoClear()");
    	if(game.SwitchedTables)
    	{
    		showClear(true);
    	}
    	else
    	{
    		if(game.Table != null)
        	{
        		for(int idx=0; idx < game.Table.length; idx++)
        		{
        			game.Table[idx] = new Card();
        		}
        	}
    		
	        int delay = game._autoMode ? 0 :  AUTOCLEAR_PAUSE;
	        // Run a handler on a delay to clear after rendering...
	        mClearHandler.postDelayed(new Runnable() {
	            public void run() {
	            	clearClick(btnClear);
	            }
	        }, delay);
    	}
    }
    
    
    
    void DistributeCards() throws Exception
    {
    	Game.Log("MainActivity.DistributeCards()");
    	// You see your hand with NOTRUMP plus trump when you lead or when LeadPlayer is past the
    	// first four Person values. Otherwise the lead suit is read from the lead player's table
    	// card. Example: partner led a heart and you hold two hearts, so the hand is set with
    	// hearts as the suit.
    	if(game.LeadPlayer.ordinal() >= 4 || game.LeadPlayer == Person.YOU)
    	{
    		this.hvYou.Set(game.getCards(), Person.YOU, Suit.NOTRUMP, game.TrumpSuit);
    	}
    	else
    	{
    		Suit leadSuit = game.Table[game.LeadPlayer.ordinal()].getSuit();
    		if(game.SwitchedTables)
    		{
    			//display all the cards
    			this.hvYou.Set(game.getCards(), Person.YOU);
    		}
    		else if(game.Players[Person.YOU.ordinal()].Count(leadSuit) > 0)
    		{
    			this.hvYou.Set(game.getCards(), Person.YOU, leadSuit);
    		}
    		else
    		{
    			this.hvYou.Set(game.getCards(), Person.YOU, Suit.NOTRUMP, game.TrumpSuit);
    		}
    	}
    	this.hvPartner.Set(game.getCards(), Person.PARTNER);
    	this.hvOppA.Set(game.getCards(), Person.OPPA);
    	this.hvOppB.Set(game.getCards(), Person.OPPB);
    	this.hvBlind.Set(game.getCards(), Person.BLIND, Suit.NOTRUMP);
    	
    	// Only during play in GRNUELA after more than two plays is one hand revealed, the max
    	// bidder's, and only when that is an opponent or partner. Every other redraw sets all
    	// three of these hands to GONE.
    	if(game.getTime() == GameTime.RUNGAME && game.TrumpSuit == Suit.GRNUELA && game.PlayCount > 2)
    	{
    		Person maxBidder = game.getMaxBidder();
    		switch(maxBidder)
    		{
    		case OPPA:
    			this.hvOppA.setVisibility(View.VISIBLE);
    			break;
    		case OPPB:
    			this.hvOppB.setVisibility(View.VISIBLE);
    			break;
    		case PARTNER:
    			this.hvPartner.setVisibility(View.VISIBLE);
    			break;
    		default:
    			break;
    		}
    	}
    	else
    	{
    		this.hvOppA.setVisibility(View.GONE);
    		this.hvOppB.setVisibility(View.GONE);
    		this.hvPartner.setVisibility(View.GONE);
    	}
    	DistributeTable();
    }
    
    /**
     * Copies each of the four table slots onto its seat's card view. Empty slots are made
     * INVISIBLE rather than GONE, so the seat keeps its space in the table layout.
     */
    void DistributeTable() throws Exception
    {
    	if(game.Table != null)
    	{
    		Card[] cards = game.Table;
    		tableView.cardPartner.setValue(cards[Person.PARTNER.ordinal()]);
    		if(cards[Person.PARTNER.ordinal()].IsNull())
    		{
    			tableView.cardPartner.setVisibility(View.INVISIBLE);
    		}
    		
    		tableView.cardOppA.setValue(cards[Person.OPPA.ordinal()]);
    		if(cards[Person.OPPA.ordinal()].IsNull())
    		{
    			tableView.cardOppA.setVisibility(View.INVISIBLE);
    		}
    		
    		tableView.cardOppB.setValue(cards[Person.OPPB.ordinal()]);
    		if(cards[Person.OPPB.ordinal()].IsNull())
    		{
    			tableView.cardOppB.setVisibility(View.INVISIBLE);
    		}
    		
    		tableView.cardYou.setValue(cards[Person.YOU.ordinal()]);
    		if(cards[Person.YOU.ordinal()].IsNull())
    		{
    			tableView.cardYou.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    
    
    
    /**
     * One step of the phase machine. It shows the log, then either moves to another phase and
     * calls itself, posts a delayed call, or returns to wait for user input.
     */
    void Run() throws Exception
    {
    	Game.Log("Run(): " + game.getTime().toString());
    	
    	this.lblMessage.setText(Game.getLog());
    	
    	runCount++;
    	if(runCount > 500000) throw new Exception("Infinite Loop Blocked.");
    	
    	switch(game.getTime())
    	{
    	// Deals, hides the blind, redraws, then calls Run at once so the phase after the deal
    	// starts with no input.
    	case DEAL:
    		Game.clearLog();
    		game.Deal();
    		hvBlind.setVisibility(View.GONE);
    		this.btnNewGame.setVisibility(View.GONE);
    		DistributeCards();
    		try
    		{
    			Run();
    		}
    		catch(Throwable ex)
    		{
    			throw ex;
    		}
    		return;
    	// Bidding ends when the blind is next. When you are next, the phase becomes YOURBID.
    	// Otherwise game.Bid() makes one computer bid and returns its text for the status label.
    	case FIRSTBIDS:
    		if(game.getNextBidder() == Person.YOU)
    		{
    			game.setTime(GameTime.YOURBID);
    			Run();
    			return;
    		}
    		if(game.getNextBidder() == Person.BLIND)
    		{
    			game.setTime(GameTime.LASTBIDS);
    			Run();
    			return;
    		}
    		
    		String prevBidder = game.Bid();
    		showTricksAndStatus(true);
    		this.btnNewGame.setVisibility(View.GONE);
    		this.lblGameStatus.setText(getScoreText() + prevBidder);
    		Game.Log(prevBidder, "GAMELOG");
    		DistributeTable();
    		// An empty bid text also ends bidding, moving to LASTBIDS.
    		if(prevBidder == "")
    		{
    			game.setTime(GameTime.LASTBIDS);
    			Run();
    			return;
    		}
    		
    		int delay;
    		
    		// Your turn shows at once (delay 0). Computer bids are spaced 500 ms apart so each is
    		// seen. If the blind is next, Run is called right away, and its FIRSTBIDS check then
    		// switches to LASTBIDS.
    		if(game.getNextBidder() == Person.YOU)
    		{
    			game.setTime(GameTime.YOURBID);
    			delay = 0;
    		}
    		else
    		{
    			if(game.getNextBidder() == Person.BLIND)
    			{
    				this.Run();
        			return;
    			}
    			else
    			{
    				delay = 500;
    			}
    		}
    		
    		mPlayHandler.postDelayed(new Runnable() {
	            public void run() {
	            	try {
						Run();
					} catch (Exception ex) {
						LogHelper.printError(ex);
					}
	            }
	        }, delay);
    		
    	
    		return;
    	case YOURBID:
    		Toast.makeText(getApplicationContext(), "Your bid" ,Toast.LENGTH_SHORT).show();
    		
    		showTricksAndStatus(true);
    		loadBidDropdown();
    		showBidPanel(true);
    		this.btnNewGame.setVisibility(View.GONE);
    		String bidScore = getScoreText();
    		this.layoutBidButtons.setVisibility(View.VISIBLE);
    		String s = bidScore + CardHelper.DescribeBid(this.game) +
    				"\r\nUse the arrows to select your bid\r\nand click 'Submit Bid' when done.";
    		this.lblGameStatus.setText(s);
    		showBidPanel(true);
    		
    		// Your table slot starts out showing a pass bid card until you step through bids.
    		BidAsCard bCard = new BidAsCard(0, Suit.PASS);
    		this.tableView.cardYou.setValue(bCard);
    		
    		this.lblYourBid.setVisibility(View.VISIBLE);
    		
    		MASTER_BID_LIST = getResources().getStringArray(R.array.bid_arrays);

    		// Pass is always kept. Other bids are kept when worth more than the current max.
    		// Zero-point bids are kept only before any bid is made, and only if their suit index
    		// is above the current TrumpSuit ordinal. Example: max 140 keeps a 160 bid and drops a
    		// 140 bid.
    		List<String> legalBids = new ArrayList<String>();
    		legalBids.add(MASTER_BID_LIST[0]); //PASS
    		for(int idx = 1; idx < MASTER_BID_LIST.length; idx++)
    		{
    			String b = MASTER_BID_LIST[idx];
    			BidParser p = new BidParser(b);
    			if(p.pointsWorth > game.getMaxBid())
    			{
    				legalBids.add(b);
    			}
    			else
    			{
    				if(p.pointsWorth == 0 && game.getMaxBid() == 0)
    				{
    					if(p.iSuit > game.TrumpSuit.ordinal())
    					{
    						legalBids.add(b);
    					}
    				}
    			}
    		}
    		
    		MASTER_BID_LIST = new String[legalBids.size()];
    		MASTER_BID_LIST = legalBids.toArray(MASTER_BID_LIST);
    		// The selector always starts on pass after the list is rebuilt.
    		lblYourBid.setText(MASTER_BID_LIST[0]);
    		
    		return;
    	case LASTBIDS:
    		this.btnNewGame.setVisibility(View.GONE);
    		// With too few bids the hand is redealt, and the dealer moves to the previous Person
    		// ordinal, wrapping 0 to 3. Example: dealer ordinal 2 becomes 1, and 0 becomes 3.
    		// autoClear's delayed clearClick then runs Run in DEAL.
    		if(game.getBidNumber() < 7)
    		{
    			Toast.makeText(getApplicationContext(), "All players passed; redealing." ,Toast.LENGTH_SHORT).show();
    			lblGameStatus.setText("All players passed; redealing.");
    			Game.Log("Dealer was: " + game.Dealer.toString());
    			int nextDealIdx = game.Dealer.ordinal() - 1;
    			if(nextDealIdx < 0) nextDealIdx = 3;
    			game.Dealer = Person.values()[nextDealIdx];
    			Game.Log("Dealer changed to: " + game.Dealer.toString());
    			game.setTime(GameTime.DEAL);
    			Game.Log("Redealing...", "GAMELOG");
    			autoClear();
    			break;
    		}
    		lblGameStatus.setText(CardHelper.DescribeBid(this.game) + "\r\nPress 'Done' to continue.");
    		// With a valid bid, the phase moves straight on to the exchange without waiting.
    		this.game.setTime(GameTime.EXCHANGE);
    		Run();
    		break;
    	case EXCHANGE:
    		// A card picked in an earlier exchange is not paired with this one's clicks.
    		SWITCHFROM = -1;
    		// Done stays visible so the player can end the exchange. ExchangeTable decides who
    		// exchanges, and the max bidder's table card is then marked with the Win colour.
    		this.btnDone.setVisibility(View.VISIBLE);
    		this.btnNewGame.setVisibility(View.GONE);
    		ExchangeTable();
    		
    		
    		Person mbidder = this.game.getMaxBidder();
    		
    		switch(mbidder)
    		{
    		case OPPA:
    			tableView.cardOppA.setBackColor(CardColor.Win);
    			break;
    		case OPPB:
    			tableView.cardOppB.setBackColor(CardColor.Win);
    			break;
    		case PARTNER:
    			tableView.cardPartner.setBackColor(CardColor.Win);
    			break;
    		case YOU:
    			tableView.cardYou.setBackColor(CardColor.Win);
    			break;
    		default:
    			break;
    		}
    		
    		this.lblMessage.setText(Game.getLog());
    		
    		break;
    	// This case only redraws. It highlights the lead card, and when PlayCount is a multiple of
    	// 4 it marks CurrentPlayer's card as the winner. Card play itself is driven by
    	// playAnotherCard.
    	case RUNGAME:
    		this.btnDone.setVisibility(View.GONE);
    		showTricksAndStatus(true);
    		this.hvBlind.setVisibility(View.GONE);
    		this.btnNewGame.setVisibility(View.GONE);
    		
    		updateTrickText();
    		
    		CardView lead = getCardView(this.game.LeadPlayer);
    		lead.setBackColor(CardColor.Highlight);

    		if(this.game.PlayCount % 4 == 0)
	    	{
    			CardView winner = getCardView(this.game.CurrentPlayer);
    			winner.setBackColor(CardColor.Win);
	    	}
    		
    		break;
    	case SCORE:
    		Context c = getApplicationContext();
    		// Scoring may move the phase to END. The result compares team scores: lower than the
    		// opponents loses, equal ties, higher wins. If the game is not over, hands are redrawn
    		// and Clear is shown so the player continues by hand.
    		game.GetScore(c);
    		
    		Game.Log("Game Scored.");
    		updateTrickText();
    		if(game.getTime() == GameTime.END)
    		{
    			String win = game.getScoreYP() < game.getScoreOO() ? "Game over - you lost." :
    						(game.getScoreYP() == game.getScoreOO() ? "Game over - you tied." : "Game over - you won.");
    			
    			Toast.makeText(c, win ,Toast.LENGTH_SHORT).show();
    			showClear(false);
    			this.btnNewGame.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			DistributeCards();
    			showClear(true);
    		}
    		
    		break;
    	default:
    		break;
    	}
    	
    }
    
    
    
    
   
    private String getScoreText()
    {
    	String score = "  Score\r\nUS:   " + String.valueOf(this.game.getScoreYP());
		score += "\r\nThem: " + String.valueOf(this.game.getScoreOO());
		score += "\r\n";
		return score;
    }
    
    /**
     * The four arrow handlers step the bid selector by one entry or jump by six; gotoBid can
     * shrink or clamp these steps.
     */
    public void prevprevBidClick(View v)
    {
    	gotoBid(-6);
    }
    public void prevBidClick(View v)
    {
    	gotoBid(-1);
    }
    public void nextBidClick(View v)
    {
    	gotoBid(1);
    }
    public void nextnextBidClick(View v)
    {
    	gotoBid(6);
    }
    
    void gotoBid(int change)
    {
    	try
    	{
    		// The current choice is found by matching the label text against the filtered list; if
    		// no entry matches, nothing changes.
    		String currentBidName = String.valueOf(lblYourBid.getText());
	    	for (int idx = 0; idx < MASTER_BID_LIST.length; idx++)
	    	{
	    		String s = MASTER_BID_LIST[idx];
	    		if(s.equalsIgnoreCase(currentBidName))
	    		{
	    			BidParser p = new BidParser(currentBidName);
	    			// A forward jump becomes 5 from a zero-point bid whose suit is not NOTRUMP,
	    			// and a backward jump becomes 5 below 220 points.
	    			if(change == 6 && p.pointsWorth == 0 && p.suitType != Suit.NOTRUMP)
	    			{
	    				change = 5;
	    			}
	    			else if(change == -6 && p.pointsWorth < 220)
	    			{
	    				change = -5;
	    			}
	    			
	    			// Steps are clamped to the list ends. Example: length 10 at index 8 with +6
	    			// gives change 1, landing on the last bid. At index 2 with -5, change becomes
	    			// -2, landing on pass.
	    			if(idx + change < 0)
	    			{
	    				change = idx * -1;  //go to the first bid
	    			}
	    			else if(idx + change >= MASTER_BID_LIST.length) 
	    			{
	    				change = MASTER_BID_LIST.length - idx - 1;  //go to max bid
	    			}
	    				
	    			if(idx + change < MASTER_BID_LIST.length && idx + change >= 0)
	    			{
	    				currentBidName = MASTER_BID_LIST[idx + change];
	    				lblYourBid.setText(currentBidName);
	    				BidParser parser = new BidParser(MASTER_BID_LIST[idx + change]);
	    				// The chosen bid is also shown as a card in your table slot.
	    				BidAsCard bc = new BidAsCard(parser.amountNumber, parser.suitType);
	    				this.tableView.cardYou.setValue(bc);
	    			}
	    				
	    			return;
	    		}
	    	}
    	}
    	catch(Exception ex)
    	{
    		LogHelper.printError(ex);
    	}
    }
    
    void updateTrickText()
    {
    	// Tricks are summed per team, and each team's count is padded to three characters so the
    	// score column lines up. Example: you 3 and partner 2 give "5  ".
    	int you = game.Players[Person.YOU.ordinal()].getTricks() + game.Players[Person.PARTNER.ordinal()].getTricks();
    	int oo = game.Players[Person.OPPA.ordinal()].getTricks() + game.Players[Person.OPPB.ordinal()].getTricks();
    	String score = "  Tricks  Score\r\nUS:   " + StringHelper.padRight(String.valueOf(you), 3) + " " + String.valueOf(this.game.getScoreYP());
		score += "\r\nThem: " + StringHelper.padRight(String.valueOf(oo), 3) + " " + String.valueOf(this.game.getScoreOO());
		score += "\r\n" + CardHelper.DescribeBid(this.game);
		this.lblGameStatus.setText(score);
    }
    
    /**
     * Returns null for any Person other than the four table seats.
     */
    CardView getCardView(Person hand)
    {
    	switch(hand)
    	{
    	case YOU:
    		return tableView.cardYou; 
    	case PARTNER:
    		return tableView.cardPartner; 
    	case OPPA:
    		return tableView.cardOppA; 
    	case OPPB:
    		return tableView.cardOppB; 
    	default:
    		return null;
    	}
    }
    
    
    public void newGameClick(View v) throws Exception
    {
    	StartGame();
    }
    
   
    public void submitBid(View v)
    {
    	try
    	{
    		String currentBidName = String.valueOf(lblYourBid.getText());
    		BidParser p = new BidParser(currentBidName);
    		// A non-zero bid that is not above the current max is rejected with a log line, and
    		// the bid panel stays open. A pass, worth 0, is always accepted.
    		if(p.pointsWorth <= game.getMaxBid() && p.pointsWorth != 0)
    		{
    			String msg = String.valueOf(p.pointsWorth) + " is not a high enough bid.";
    			Game.Log(msg, "GAMELOG");
    			return;
    		}
    		else
    		{
    			// Math.max keeps the max unchanged when you pass. Example: max 120 and a 140 bid
    			// make it 140.
    			game.setMaxBid(Math.max(p.pointsWorth, game.getMaxBid()));
    			Game.Log(CardHelper.DescribeBid(Person.YOU, p.amountNumber, p.suitType, p.pointsWorth), "GAMELOG");
    			
    			// Only a real bid is registered with the game, but your table slot shows the bid
    			// card, pass included, either way.
    			if(p.suitType != Suit.PASS)
    			{
    				game.submitBid(p.pointsWorth, p.amountNumber, p.suitType, Person.YOU);
    			}
    			
    			game.Table[Person.YOU.ordinal()] = new BidAsCard(p.amountNumber, p.suitType);
    			
	    		showBidPanel(false);
	    		this.layoutBidButtons.setVisibility(View.INVISIBLE);
	    		this.lblYourBid.setVisibility(View.GONE);
	    		game.Bid();
	    		game.setTime(GameTime.FIRSTBIDS);
	    		
	    		// Bidding resumes through a posted Run in FIRSTBIDS, with no pause when the blind
	    		// is next, since that only ends bidding.
	    		boolean doDelay = game.getNextBidder() != Person.BLIND;
	    		
	    		int delay = doDelay ? PAUSE_BID_AFTER_YOU : 0;  
	    		
	    		mPlayHandler.postDelayed(new Runnable() {
		            public void run() {
		            	try {
							Run();
						} catch (Exception ex) {
							LogHelper.printError(ex);
						}
		            }
		        }, delay);
    		}
    	}
    	catch(Exception ex)
    	{
    		LogHelper.printError(ex);
    	}
    	
    }

    
    
    
    
    public void doneClick(View v)
    {
    	try
    	{
    		// Done only acts during the exchange. It blanks the four table slots and counts the
    		// finished exchange. In DBLNUELA, after the first exchange, ExchangeTable runs the
    		// partner's exchange before play starts.
    		switch(this.game.getTime())
    		{
    		case EXCHANGE:
    			btnDone.setVisibility(View.GONE);
    	
    			
    			for(int idx=0;idx<4;idx++)
    			{
    				this.game.Table[idx] = new Card();
    			}

    			this.game.TableExchanges += 1;
    			
	    			if(this.game.TrumpSuit == Suit.DBLNUELA && this.game.TableExchanges <= 1)
	    			{
	    				ExchangeTable();
	    			}
	    			
	    			if(this.game.TrumpSuit == Suit.DBLNUELA && this.game.TableExchanges <= 1)
	    			{
	    				LogHelper.printError(new Exception("Why didnt computer exchange?"));
	    			}
    			
    			Game.Log("running game now in DoneClick");
    			game.setTime(GameTime.RUNGAME);
	    		PlayCards();
    			break;
    		default:
    			break;
    		}
    			
    	}
       	catch(Exception ex)
    	{
       		LogHelper.printError(ex);
    	}
    }
    
    void ExchangeTable() throws Exception
    {
    	Person exchanger;
    	// With one exchange done (outside DBLNUELA) or two done, exchanging is over: the phase
    	// becomes RUNGAME and play starts here.
    	if((this.game.TableExchanges == 1 && this.game.TrumpSuit != Suit.DBLNUELA) || this.game.TableExchanges >= 2)
    	{
    		Game.Log("running game now in ExchangeTable");
    		game.setTime(GameTime.RUNGAME);
			btnDone.setVisibility(View.GONE);
    		PlayCards();
    		return;
    	}
    	// The first exchange belongs to the max bidder and redraws the hands; the second, reached
    	// only in DBLNUELA, belongs to that bidder's partner.
    	if(this.game.TableExchanges == 0)
    	{
    		exchanger = this.game.ExchangeTable(this.game.getMaxBidder());
    		DistributeCards();
    	}
    	else
    	{
    		exchanger = this.game.ExchangeTable(Player.GetPartner(this.game.getMaxBidder()));
    	}
    	
		if(this.game.TableExchanges > 2 || (this.game.TableExchanges > 1 && this.game.TrumpSuit != Suit.DBLNUELA))
		{
			// The count is checked against the limit for the trump suit: at most two in DBLNUELA,
			// at most one otherwise.
			throw new Exception(String.valueOf(this.game.TableExchanges) + this.game.TrumpSuit.name());
		}
		
		// When you exchange, or your partner in DBLNUELA, the blind is shown and the prompt waits
		// for your swaps and Done.
		if(exchanger == Person.YOU || (exchanger == Person.PARTNER && this.game.TrumpSuit == Suit.DBLNUELA))
		{
			showTricksAndStatus(true);
			this.lblGameStatus.setText(CardHelper.DescribeBid(this.game) + "\r\nExchange cards with Blind\r\nand click 'Done' when finished.");
			hvBlind.setVisibility(View.VISIBLE);
		}
    }
    
    
    
    /**
     * Posts delayed Run and playAnotherCard calls; StartGame cancels its pending posts.
     */
    private Handler mPlayHandler = new Handler();
    /**
     * Milliseconds between computer card plays; auto mode uses 0.
     */
    int PLAY_CARD_PAUSE = 200;
    
    void PlayCards() throws Exception
    {
    		playAnotherCard();
    }
    
    /**
     * Plays one card through the game and redraws. DISCARD leads to autoClear. YOU sets the
     * waiting flag so a click can play. Any other result posts another call after the pause, so
     * play moves forward through handler posts rather than recursion and the screen redraws
     * between cards.
     */
    void playAnotherCard()
    {
    	try
    	{
	    	Person p = this.game.PlayCard(getApplicationContext());
	    	// Once PlayCount reaches 40, the phase becomes SCORE and the redraw runs Run, which
	    	// scores.
	    	if(game.PlayCount >= 40)
	    	{
	    		game.setTime(GameTime.SCORE);
	    		ReloadMe();
	    	}
	    	else
	    	{
		    	playTurn();
		    	if(p == Person.DISCARD)
		    	{
		    		autoClear();
		    	}
		    	else if(p == Person.YOU)
				{
					this.game._waitingForYourPlay = true;
					showClear(false);
				}
				else
				{
					int delay = this.game._autoMode ? 0 :  PLAY_CARD_PAUSE;
			        // Run a handler on a delay to play the next card after rendering...
			        mPlayHandler.postDelayed(new Runnable() {
			            public void run() {
			            	playAnotherCard();
			            }
			        }, delay);
				}
		    	
	    	}
    	}
    	catch(Exception ex)
    	{
    		LogHelper.printError(ex);
    	}
    }
    
    public void toggleCheat()
    {
    	// Flips cheat mode, then shows or hides the other three hands, the blind and the log label
    	// to match.
    	this.game.Cheating = !this.game.Cheating;
    	boolean cheat = this.game.Cheating;

    	int viz = cheat ? View.VISIBLE : View.GONE;
    	this.hvOppA.setVisibility(viz);
    	this.hvOppB.setVisibility(viz);
    	this.hvPartner.setVisibility(viz);
    	this.hvBlind.setVisibility(viz);
    	this.lblMessage.setVisibility(cheat ? View.VISIBLE : View.GONE);
    	if(cheat)
    	{
    		this.lblMessage.setText(Game.getLog());
    	}
    }
    
    public void clearClick(View v)
    {
    	try
    	{
    		Game.Log("clearClick: " + game.getTime().toString());
    		
    		// Does nothing while SwitchedTables is set.
    		if(game.SwitchedTables) return;
    		
    		showClear(false);
    		
    		// In DEAL, such as after a redeal or a scored hand, clearing starts the next deal.
    		if(game.getTime() == GameTime.DEAL)
    		{
    			Game.Log("clearClick running deal");
    			Run();
    			return;
    		}
    		
    		if(game.getTime() == GameTime.END)
    		{
    			return;
    		}
    		
    		if(game.getTime() == GameTime.RUNGAME)
    		{
	    		// During play the trick is animated toward CurrentPlayer. The cards are hidden
	    		// just before the animation length ends, and the model is blanked after four
	    		// animation lengths.
	    		this.tableView.animatePickup(this.game.CurrentPlayer);
    		}
    		
    		//give animation time to finish
    		mClearHandler.postDelayed(new Runnable(){
				public void run() {
					tableView.hideCards();
				}
    		
			}, CardView.ANIMATION_LEN - 10);
    		
    		mClearHandler.postDelayed(new Runnable(){
				public void run() {
					for(int idx=0;idx<4;idx++)
					{
						game.Table[idx] = new Card();
					}
					
					// The phase is read again inside the delayed step, since it may have changed
					// during the wait; play resumes only if it is still RUNGAME.
					if(game.getTime() == GameTime.RUNGAME)
					{
						try
						{
							PlayCards();
						}
						catch(Exception ex1)
						{
							LogHelper.printError(ex1);
						}
					}
					
				}
    		
			}, CardView.ANIMATION_LEN * 4);
    	}
    	catch(Exception ex)
    	{
    		LogHelper.printError(ex);
    	}
    }
    
    /**
     * Index of the first card picked in an exchange, or -1 when no card is picked.
     */
    int SWITCHFROM = -1;
    protected void handleCardClick(CardView view) throws Exception 
    {
    	// During play, clicks are ignored unless the game waits for your card; registerClick can
    	// also reject a click.
    	if(this.game.getTime() == GameTime.RUNGAME && !this.game._waitingForYourPlay) return;
    	
    	if(!view.registerClick()) return;
    	
    	Game.Log("handling card click: " + this.game.Players[Person.YOU.ordinal()].ToString());
    	int valueIdx = view.getValueIndex();
    	Card card = new Card(valueIdx);
    	Game.Log("(" + card.ToString() + "clicked)");
    	
    	switch(this.game.getTime())
    	{
    	case EXCHANGE:
    		// Exchange takes two clicks on your or the blind's cards. The first stores the index;
    		// the second swaps the two cards between owners. Example: your card 12 then blind card
    		// 30 gives you 30 and the blind 12. Two cards of one owner only clear the pick.
    		if(this.game.getCards()[valueIdx] == Person.YOU || this.game.getCards()[valueIdx] == Person.BLIND)
    		{
	    		if(SWITCHFROM < 0)
	    		{
	    			SWITCHFROM = valueIdx;
	    			return;
	    		}
	    		
	    		int sf = SWITCHFROM;
	    		SWITCHFROM = -1;
	    		
	    		Card cFrom = new Card(sf);
	    		Card cTo = new Card(valueIdx);
	    		Person pFrom = this.game.getCards()[sf];
	    		Person pTo = this.game.getCards()[valueIdx];
	    		
	    		if(pFrom != pTo)
	    		{
	    			this.game.Discard(pFrom, cFrom);
	    			this.game.Discard(pTo, cTo);
	    			
	    			this.game.GiveCard(pFrom, cTo);
	    			this.game.GiveCard(pTo, cFrom);
	    		}
	    		
	    		Game.Log("distribute from exchange");
    		}
    		DistributeCards();
    	
    		break;
    	case RUNGAME:
    		// The play is refused while Clear is showing, when not waiting, for cards that are not
    		// yours, with SwitchedTables set, or when it is not your turn. The waiting flag is
    		// cleared first, so a second click cannot play twice.
    		if(this.isClearVisible()) break;
    		if(this.game._waitingForYourPlay != true) break;
    		if(this.game.getCards()[valueIdx] != Person.YOU) break;
    		if(this.game.SwitchedTables) break;
    		if(this.game.CurrentPlayer != Person.YOU) break;
    		this.game._waitingForYourPlay = false;
    		
    		// A lead blanks the table first. A joker lead stops here for the suit dialog; the
    		// waiting flag stays false until a suit is chosen, or is set back by cancel.
    		if(this.game.LeadPlayer == Person.YOU)
    		{
    			for(int idx=0;idx<4;idx++)
    			{
    				this.game.Table[idx] = new Card();
    			}

    			if(card.getSuit() == Suit.JOKER)
    			{
    				getLeadJokerSuit();
    				return;
    			}
    		}
    		
    		// Your card is placed in your slot, and PlayCards lets the game take it and continue.
    		this.game.Table[Person.YOU.ordinal()] = card;
    		PlayCards();
    		break;
    	default:
    		break;
    	}
    	
    	
    	Game.Log("leaving cardclick");
    }

    
    void getLeadJokerSuit()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("Select suit to lead joker as.");
    	try {
    		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
    			public void onCancel(DialogInterface dialog)
    			{
    				game._waitingForYourPlay = true;
    			}
    		});
	    	builder.setItems(new CharSequence[]
	                {"Spades", "Clubs", "Diamonds", "Hearts"}, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				try
	    				{
			                // The 'which' argument contains the index position
			                // of the selected item
	    					Suit suit = Suit.values()[which];
	    					
	    					// If you no longer hold a joker, the dialog returns without playing.
	    					if(game.Players[Person.YOU.ordinal()].Count(Suit.JOKER) <= 0)
	    					{
	    						return;
	    					}
	    					
	    					// The joker in your hand is replaced by a suited card built from the
	    					// chosen suit, and that card is placed on the table and played.
	    					Card discardJoker = new Card(CardHelper.JOKER_IX);
	    					game.Discard(Person.YOU, discardJoker);
	    					Card realJoker = new Card(17, suit);
	    					game.GiveCard(Person.YOU, realJoker);
	    					
	    					Toast.makeText(getApplicationContext(), 
	    							"You played Joker as a " + suit.name() + ".", Toast.LENGTH_SHORT).show();
	    					game.Table[Person.YOU.ordinal()] = realJoker;
	    					PlayCards();
	    				}
	    				catch(Exception ex)
	    				{
	    					LogHelper.printError(ex);
	    				}
	    			}
	    	 });
	    	builder.create().show();
    	} catch(Exception e) {
    		LogHelper.printError(e);
    	}
    }
    
    boolean isClearVisible()
    {
    	// Clear's visibility also serves as the flag that the table awaits clearing; card plays
    	// are refused while it shows.
    	return this.btnClear.getVisibility() == View.VISIBLE;
    }
    
    
    
    //redraw the hands and table and continue the current phase
    private void ReloadMe() throws Exception
    {
    	playTurn();
    }


}
