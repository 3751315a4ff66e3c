/*
 * Keeps one hand's state and the running score of a trick-taking card game with bidding, a blind
 * and trumps, and moves it through the GameTime phases. Deal sets FIRSTBIDS, Bid moves bidding on
 * one seat per call, ExchangeTable gives the blind to the high bidder, PlayCard plays one card per
 * call, and GetScore returns the game to DEAL or END. GiveCard and Discard keep _Cards, the holder
 * of each card index, in step with the Player hands.
 */
package com.pritanix.fivehundred.util;

import android.content.Context;
import android.widget.Toast;

import java.io.Serializable;
import java.util.Random;

public class Game implements Serializable
{
    /**
     * Fixed serialization version, so a Game written by SessionManager.saveGame can be read back;
     * if it changes, older saves fail and loadGame starts a new Game.
     */
    private static final long serialVersionUID = 100000;

    /**
     * Indexed by seat (0-3) and suit ordinal (0-4); set true once that seat fails to follow that
     * suit, and cleared by Deal.
     */
    private boolean[][] IsOut;
    /**
     * Static, so every Game shares it; it is not serialized with a Game and it grows until
     * clearLog.
     */
    static StringBuilder sb = new StringBuilder();
    public boolean _waitingForYourPlay = false;
    public boolean _autoMode = false;
    private int ScoreOO, ScoreYP;
    /**
     * PlayCount also counts the turn of a seat that sits out; TableExchanges counts only blind
     * exchanges by computer seats.
     */
    public int PlayCount = 0, TableExchanges = 0;
    /**
     * maxbid holds the points of the standing bid and is -1 until a bid is accepted; bidnumber
     * holds that bid's trick count.
     */
    private int maxbid = -1, bidnumber = 0;

    public Suit TrumpSuit = Suit.PASS;
    public Person LeadPlayer = Person.BLIND, CurrentPlayer, Dealer;
    public Player[] Players;
    public Card[] Table, LastTable;
    private Person[] _Cards; // holder of each card, by card index
    public boolean Cheating = false, SwitchedTables;
    private Person maxbidder;
    private GameTime time;
    private int numberbids;

    /**
     * Deal moves the dealer on one seat before dealing, so the first deal is made by the seat
     * after this random one.
     */
    public Game()
    {
        Random r = new Random();
        Dealer = Person.values()[r.nextInt(4)];
        time = GameTime.DEAL;
        SwitchedTables = false;
    }
    public int getScoreYP() {
        return ScoreYP;
    }
    public int getScoreOO() {
        return ScoreOO;
    }
    public static void Log(String s)
    {
        Log(s, "MESSAGELOG");
    }
    public static void Log(String s, String filename)
    {
        sb.append(filename + ": " + s + "\r\n");
    }
    public static void clearLog()
    {
        sb = new StringBuilder();
    }
    public static String getLog()
    {
        return sb.toString();
    }
    public GameTime getTime()
    {
        return time;
    }
    public void setTime(GameTime time)
    {
        this.time = time;
    }
    public int getMaxBid()
    {
        return maxbid;
    }
    public void setMaxBid(int mb)
    {
        maxbid = mb;
    }
    public int getBidNumber()
    {
        return bidnumber;
    }
    public void setBidNumber(int mb)
    {
        bidnumber = mb;
    }
    public Person getMaxBidder()
    {
        return maxbidder;
    }
    public void setMaxBidder(Person b)
    {
        maxbidder = b;
    }
    public Person[] getCards()
    {
        return _Cards;
    }
    public void setCards(Person[] cards)
    {
        _Cards = cards;
    }
    /**
     * Must run while time is DEAL, so that GiveCard uses AddCard; it resets every per-hand field,
     * deals the joker and 44 suit cards, and sets FIRSTBIDS.
     */
    public Person[] Deal() throws Exception
    {
        // Modulo 4 keeps the dealer in seats 0-3, e.g. OPPB (3) wraps to YOU (0).
        Dealer = Person.values()[(Dealer.ordinal() + 1) % 4];
        CurrentPlayer = Dealer;
        Log("Deal - Setting current player " + CurrentPlayer.name());
        Players = new Player[5];
        for (int i = 0; i < 5; i++) Players[i] = new Player(Person.values()[i]);

        _Cards = new Person[57];
        for (int i = 0; i < 57; i++) _Cards[i] = Person.DISCARD;
        Table = new Card[4];
        LastTable = new Card[4];
        IsOut = new boolean[4][5];
        for (int i = 0; i < 4; i++) {
            Table[i] = new Card();
            LastTable[i] = new Card();
            for (int j = 0; j < 5; j++) IsOut[i][j] = false;
        }

        Random r = new Random();
        maxbidder = CurrentPlayer;
        numberbids = 0;

        int c, p, n = 11;
        TrumpSuit = Suit.PASS;//Default
        LeadPlayer = Person.BLIND;//Default
        maxbid = -1;
        PlayCount = 0;
        TableExchanges = 0;
        _autoMode = false;
        bidnumber = 0;

        // Joker seat: 0-7 are halved to seats 0-3, each with chance 2/9, and 8 gives the blind (4)
        // with chance 1/9; e.g. 5 becomes PARTNER (2).
        c = r.nextInt(9);
        if (c < 8)
        {
            c /= 2;
        }
        else
        {
            c = 4;
        }
        GiveCard(Person.values()[c], new Card(CardHelper.JOKER_IX));
        for (c = 0; c < 4; c++)
        {
            for (int j = 0; j < n; j++)
            {
                // Redraws a seat until it holds fewer than MaxAllowed cards; if every seat were
                // full this would never end.
                do
                {
                    p = r.nextInt(5);
                }
                while (Players[p].TotalCards() == Player.MaxAllowed(Person.values()[p]));
                // Index is suit times 14 plus rank, e.g. suit 2, rank 3 gives 31; ranks 0-10 are
                // dealt.
                GiveCard(Person.values()[p], new Card((c * 14) + j));
            }
        }
        time = GameTime.FIRSTBIDS;
        return _Cards;
    }
    /**
     * The holder is recorded first in both branches; AddCard is used during DEAL and TakeCard at
     * any other time.
     */
    public void GiveCard(Person toWho, Card card) throws Exception
    {
        if (time == GameTime.DEAL)
        {
            _Cards[card.getIndex()] = toWho;
            Players[toWho.ordinal()].AddCard(card);
        }
        else
        {
            _Cards[card.getIndex()] = toWho;
            Players[toWho.ordinal()].TakeCard(card);
        }
    }
    /**
     * toWho must be the card's holder, or the index map and the hands disagree.
     */
    public void Discard(Person toWho, Card c) throws Exception
    {
        _Cards[c.getIndex()] = Person.DISCARD;
        Players[toWho.ordinal()].DropCard(c);
    }
    /**
     * After four bids it returns BLIND as an end marker; otherwise it returns the seat after
     * CurrentPlayer, and Deal starts that from the dealer.
     */
    public Person getNextBidder()
    {
        if (numberbids >= 4)
        {
            return Person.BLIND;
        }
        else
        {
            return Person.values()[(CurrentPlayer.ordinal() + 1) % 4];
        }
    }
    /**
     * Returns an empty string on the fifth call or when the seat is YOU; for a computer seat it
     * gets a bid, checks it and records it.
     */
    public String Bid() throws Exception
    {
        String s = "";

        CurrentPlayer = getNextBidder();
        Log("Bid() - Setting current player " + CurrentPlayer.name());
        numberbids++;

        if (numberbids > 4)
        {
            return s;
        }

        if (CurrentPlayer == Person.YOU)
        {
            return s;
        }

        boolean first = (numberbids <= 2);
        Suit bid = Players[CurrentPlayer.ordinal()].GetBid(this, first);
        int amt = 0;
        if (bid != Suit.PASS) //If not pass
        {
            amt = (int)Players[CurrentPlayer.ordinal()].BidValue(bid);
        }
        int points = CardHelper.GetBidPoints(amt, bid);
        // A pass, a lower bid, or a bid equal to a positive maxbid becomes a pass; e.g. with
        // maxbid 120, a 120 bid is passed.
        if (points < maxbid || bid == Suit.PASS || (maxbid > 0 && points == maxbid))
        {
            bid = Suit.PASS;
            amt = 0;
            points = 0;
        }
        else if (points == 0 && maxbid == 0 && (TrumpSuit != Suit.PASS && bid.ordinal() <= TrumpSuit.ordinal()))
        {
            bid = Suit.PASS;
            amt = 0;
            points = 0;
        }
        else
        {
            submitBid(points, amt, bid, CurrentPlayer);
        }
        s = CardHelper.DescribeBid(CurrentPlayer, amt, bid, points);
        Table[CurrentPlayer.ordinal()] = new BidAsCard(amt, bid);
        return s;
    }
    /**
     * Records the standing bid and tells the other three seats: true for the partner, false for
     * each opponent.
     */
    public void submitBid(int points, int amt, Suit bid, Person player) throws Exception
    {
        maxbid = points;
        bidnumber = amt;
        TrumpSuit = bid;
        maxbidder = player;
        Players[Player.GetPartner(maxbidder).ordinal()].AddExternalBid(true, bid, amt);
        Players[Player.GetOpp1(maxbidder).ordinal()].AddExternalBid(false, bid, amt);
        Players[Player.GetOpp2(maxbidder).ordinal()].AddExternalBid(false, bid, amt);
    }
    /**
     * For a computer player it swaps cards with the blind; for YOU it only revalues, and only when
     * LeadPlayer is not YOU. In both cases the high bidder becomes current and lead player.
     */
    public Person ExchangeTable(Person player) throws Exception
    {
        if (player != Person.YOU)
        {
            TableExchanges++;
            // Only the first computer exchange revalues, so the joker and rank-11 cards are
            // rewritten once per hand.
            if (TableExchanges == 1)
            {
                RevalueCards();
            }
            Log("ex w/ blind; TRUMPSUIT:" + TrumpSuit.name());
            for(int i = 0; i < 57; i++)
            {
                if(_Cards[i] == Person.BLIND)
                    _Cards[i] = player;
            }
            Card[] newCards = Players[player.ordinal()].ExchangeTable(Players[Person.BLIND.ordinal()].getCards(), TrumpSuit, this);
            // The blind is refilled only with returned cards; a negative index throws.
            Players[Person.BLIND.ordinal()] = new Player(Person.BLIND);
            for (Card c : newCards)
            {
                int index = c.getIndex();
                if (index >= 0)
                {
                    _Cards[index] = Person.BLIND;
                    Players[Person.BLIND.ordinal()].TakeCard(c);
                }
                else
                {
                    throw new Exception("No Card in Blind");
                }
            }
        }
        else if (LeadPlayer != Person.YOU)
        {
            Log("You win!  Exchange cards with blind.", "GAMELOG");
            RevalueCards();
        }
        CurrentPlayer = getMaxBidder();
        Log("After bid - Setting current player " + CurrentPlayer.name());
        LeadPlayer = getMaxBidder();
        Log("Setting lead player from bid: " + LeadPlayer.name());
        return player;
    }
    /**
     * When the trump's TrumpType is SPADES, the joker and the rank-11 cards of the trump suit and
     * its complement suit become trump cards of rank 17, 16 and 15, each given to the holder of
     * the card it replaces.
     */
    public void RevalueCards() throws Exception
    {
        if (CardHelper.TrumpType(TrumpSuit) == Suit.SPADES) // if spades, switch joker and BB/BR
        {
            Card joker = new Card(CardHelper.JOKER_IX);
            Card jb = new Card(11, TrumpSuit);
            Card jr = new Card(11, CardHelper.GetComplementSuit(TrumpSuit));
            Player p1 = Players[_Cards[joker.getIndex()].ordinal()];
            Player p2 = Players[_Cards[jb.getIndex()].ordinal()];
            Player p3 = Players[_Cards[jr.getIndex()].ordinal()];
            Discard(p1.getName(), joker);
            Discard(p2.getName(), jb);
            Discard(p3.getName(), jr);
            Card jbn = new Card(17, TrumpSuit);
            Card jrn = new Card(16, TrumpSuit);
            Card sjrn = new Card(15, TrumpSuit);
            GiveCard(p1.getName(), jbn);
            GiveCard(p2.getName(), jrn);
            GiveCard(p3.getName(), sjrn);
        }
    }
    /**
     * Returns YOU while it waits for a valid card from YOU, DISCARD when a trick closes, and BLIND
     * when the trick goes on.
     */
    public Person PlayCard(Context c) throws Exception  // default is that player will play from players hand; not necessarily keyboard
    {
        Suit suit = Table[LeadPlayer.ordinal()].getSuit();
        Log("Playing card, leadplayer: " + LeadPlayer.name() + ", curr player: " + CurrentPlayer.name() + ", lead suit: " + suit.name() + "PCt" + String.valueOf(PlayCount));
        Card crd = new Card();
        Player p = Players[CurrentPlayer.ordinal()];
        // If the leader holds more than four cards and hasAllTricks is true, a toast is shown and
        // auto mode lets the computer play for YOU as well.
        if (!_autoMode && CurrentPlayer == LeadPlayer && p.TotalCards() > 4 && p.hasAllTricks(this))
        {
            Toast.makeText(c, CurrentPlayer.name() + (CurrentPlayer == Person.YOU ? " have " : " has ") + " the rest.", Toast.LENGTH_LONG).show();
            _autoMode = true;
        }
        // In NUELA and GRNUELA the bidder's partner plays no card, but the turn still counts
        // toward the four plays of a trick.
        if ((!(TrumpSuit == Suit.NUELA || TrumpSuit == Suit.GRNUELA)) || Player.GetPartner(CurrentPlayer) != maxbidder)
        {
            if (CurrentPlayer != Person.YOU || _autoMode)
            {
                crd = p.PlayCard(Table, LeadPlayer, suit, TrumpSuit, IsOut, this);
                Discard(CurrentPlayer, crd);
                // A led joker becomes a rank-17 card of the shortest suit if that suit's TrumpType
                // is SPADES; otherwise, or when the hand is empty, it becomes a SPADES card.
                if (CurrentPlayer == LeadPlayer && crd.getSuit() == Suit.JOKER)
                {
                    Suit newsuit = Suit.SPADES;

                    if (p.TotalCards() > 0)
                    {
                        newsuit = p.ShortestSuit(this);
                        if (CardHelper.TrumpType(newsuit) != Suit.SPADES)
                        {
                            newsuit = Suit.SPADES;
                        }
                    }

                    crd = new Card(17, newsuit);
                    Toast.makeText(c, "Joker played as a " + newsuit.name() + ".", Toast.LENGTH_SHORT).show();
                }
                Table[CurrentPlayer.ordinal()] = crd;
            }
            else
            {
                // YOU's card must already be in Table[YOU]; if that slot is empty, or YOU fails to
                // follow the lead suit while still holding it, the slot is cleared so YOU can
                // choose again.
                crd = Table[Person.YOU.ordinal()];
                if (crd.IsNull() || (crd.getSuit() != Table[LeadPlayer.ordinal()].getSuit() && LeadPlayer != Person.YOU &&
                        Players[Person.YOU.ordinal()].Count(Table[LeadPlayer.ordinal()].getSuit()) != 0))
                {
                    Log("null" + String.valueOf(crd.IsNull()) + "," + crd.getSuit().name() + "," + Table[LeadPlayer.ordinal()].getSuit().name() + ",lp:" + LeadPlayer.name() + Players[Person.YOU.ordinal()].Count(Table[LeadPlayer.ordinal()].getSuit()));
                    Table[Person.YOU.ordinal()] = new Card();

                    return Person.YOU; // tell controller you have not played card yet
                }
                else
                {
                    Discard(Person.YOU, crd);
                    Log("Not null");
                }
            }
        }
        else
        {
            Log("Skipped Player " + CurrentPlayer.name()); // partner of a nula bidder sits out
        }
        // Marks a follower who leaves the lead suit as out of that suit; this is not done for the
        // leader or after a joker lead.
        if (LeadPlayer != CurrentPlayer && crd.getSuit() != suit && suit != Suit.JOKER)
        {
            if (suit == Suit.PASS)
            {
                Log("Play Card when no player went - should not happen??");
                return LeadPlayer; //It should never reach this, but I'd rather play for the lead player than crash.
            }
            IsOut[CurrentPlayer.ordinal()][suit.ordinal()] = true;
            Log(CurrentPlayer.name() + " is out of " + suit.name());
            p.LogSlough(crd);
        }

        // In GRNUELA, on the fourth and fifth plays the bidder's flags are copied for all five
        // ordinals; after that they are copied only for the suit the bidder plays.
        if (PlayCount > 2 && TrumpSuit == Suit.GRNUELA)
        {
            if (PlayCount < 5)
            {
                for (int i = 0; i < 5; i++)
                {
                    if (Players[maxbidder.ordinal()].IsOut(Suit.values()[i]))
                    {
                        IsOut[maxbidder.ordinal()][i] = true;
                    }
                }
            }
            else
            {
                if (CurrentPlayer == maxbidder && p.IsOut(crd.getSuit()))
                {
                    IsOut[CurrentPlayer.ordinal()][crd.getSuit().ordinal()] = true;
                }
            }
        }

        PlayCount++;
        // Every fourth play closes a trick, e.g. PlayCount 8 closes the second; the winner then
        // leads and gains one trick.
        if ((PlayCount % 4) == 0)
        {
            for (int i = 0; i < 4; i++)
            {
                LastTable[i] = Table[i];
            }
            CurrentPlayer = CardHelper.Winner(Table, LeadPlayer, TrumpSuit);

            Log("PC%4 - Setting current player " + CurrentPlayer.name());
            LeadPlayer = CurrentPlayer;
            Log("Setting lead player " + LeadPlayer.name());
            Players[CurrentPlayer.ordinal()].setTricks(Players[CurrentPlayer.ordinal()].getTricks() + 1);

            Log("Table:");
            for (Card c2 : Table)
            {
                Log(c2.ToString());
            }
            Log("*****" + CurrentPlayer.name());
            return Person.DISCARD;
        }
        CurrentPlayer = Person.values()[(CurrentPlayer.ordinal() + 1) % 4];
        Log("Still going - Setting current player " + CurrentPlayer.name());
        return Person.BLIND;
    }

    /**
     * Scores the bidding side's tricks against bidnumber; time becomes END once either score
     * reaches 500 or -500, and DEAL otherwise.
     */
    public Person GetScore(Context c) throws Exception
    {
        Player p = Players[maxbidder.ordinal()];
        String s = " <- " + maxbidder.name();
        int t = p.getTricks() + Players[Player.GetPartner(maxbidder).ordinal()].getTricks();

        // For nula the target is 0 and the count is negated, so any trick taken is a miss: 1 trick
        // gives -1, which is below 0.
        if (CardHelper.TrumpType(TrumpSuit) == Suit.NUELA)
        {
            bidnumber = 0;
            t = t * -1;
        }

        if (t < bidnumber)
        {
            maxbid = maxbid * -1;
            s += " MISSED ";
        }
        else
        {
            s += " MADE ";
        }
        s += String.valueOf(bidnumber) + " " + TrumpSuit.name() + ": " + String.valueOf(maxbid);
        s += " (" + String.valueOf(t) + " tricks)";
        if (CardHelper.TrumpType(TrumpSuit) == Suit.NUELA)
        {
            // Gives 10 minus the tricks taken, e.g. 1 trick gives 9, so the opponents score 10 per
            // trick the bidders took.
            t = 10 - (t * -1);
        }

        // Opponents score 10 per trick the bidders missed, e.g. 7 tricks leave 3, which is worth
        // 30.
        int opptricks = 10 - t;
        int opp = 10 * opptricks;

        if (maxbidder == Person.YOU || maxbidder == Person.PARTNER)
        {
            ScoreYP += maxbid;
            ScoreOO += opp;
        }
        else
        {
            ScoreOO += maxbid;
            ScoreYP += opp;
        }
        String ypstring = StringHelper.padLeft(String.valueOf(ScoreYP), 4);
        String oostring = StringHelper.padRight(String.valueOf(ScoreOO), 3);
        s = ypstring + " | " + oostring + s;
        Log(s, "SCORELOG");

        if (ScoreOO >= 500 || ScoreYP >= 500 || ScoreOO <= -500 || ScoreYP <= -500)
        {
            Log("Game over", "SCORELOG");
            setTime(GameTime.END);
            SessionManager sm = new SessionManager(c);
            if (ScoreYP != ScoreOO)
            {
                sm.logWin(ScoreYP > ScoreOO);
            }
        }
        else
        {
            setTime(GameTime.DEAL);
        }
        // A missed bid made maxbid negative, so YOU is returned only when YOU's bid kept a
        // positive value.
        if (maxbidder == Person.YOU && maxbid > 0)
        {
            return Person.YOU;
        }
        return Person.DISCARD;
    }
}
