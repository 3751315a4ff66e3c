/*
 * These Robolectric tests drive Game through a deal, a bid and scoring. They check that a bid
 * lower than the standing one is turned into a pass, and that made, missed and nula bids move both
 * teams' scores until 500 ends the game. The score helper deals, records the winning bid, forces
 * the bidder's trick count and then scores, in that order, so each round reuses one Game and its
 * running totals.
 */
package com.pritanix.fivehundred.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Gives a test a Game with hands and table already filled by Deal.
     */
    static Game dealt() throws Exception {
        Game game = new Game();
        game.Deal();
        return game;
    }

    @Test
    public void bidThatDoesNotBeatTheTopBidIsTurnedIntoAPass() throws Exception {
        Game game = dealt();
        game.submitBid(0, 6, Suit.NOTRUMP, Person.YOU); // 6 No Trump stands
        game.CurrentPlayer = Person.YOU; // OPPA bids next, among the first two bids
        // OPPA's dealt hand is replaced with fixed cards so its own choice is known before Bid
        // runs.
        Player oppA = PlayerTest.hand(Person.OPPA, new Card(CardHelper.JOKER_IX), new Card(11, Suit.SPADES),
                new Card(11, Suit.CLUBS), new Card(14, Suit.SPADES), new Card(13, Suit.SPADES),
                new Card(4, Suit.HEARTS), new Card(5, Suit.HEARTS), new Card(6, Suit.DIAMONDS),
                new Card(7, Suit.DIAMONDS), new Card(8, Suit.DIAMONDS));
        game.Players[Person.OPPA.ordinal()] = oppA;
        assertEquals(Suit.SPADES, oppA.GetBid(game, true)); // six spades, under six no trump

        // Bid downgrades OPPA's six spades to a pass because it does not beat six no trump, so the
        // top bidder and trump stay as YOU set them.
        assertEquals("OPPA passed", game.Bid());
        assertEquals(Person.YOU, game.getMaxBidder());
        assertEquals(Suit.NOTRUMP, game.TrumpSuit);
        assertEquals(Suit.PASS, game.Table[Person.OPPA.ordinal()].getSuit());
    }

    /**
     * Sets the bidder's trick count directly, so scoring reads a chosen result instead of played
     * tricks.
     */
    static void score(Game game, Context context, int points, int tricks, Suit suit, Person bidder, int taken) throws Exception {
        game.Deal();
        game.submitBid(points, tricks, suit, bidder);
        game.Players[bidder.ordinal()].setTricks(taken);
        game.GetScore(context);
    }

    @Test
    public void scoresMadeAndMissedBidsAndNulaTricksUntilFiveHundredWins() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Game game = new Game();
        score(game, context, 140, 7, Suit.SPADES, Person.YOU, 8); // made: 140, 2 tricks to them
        assertEquals(140, game.getScoreYP());
        assertEquals(20, game.getScoreOO());
        assertEquals(GameTime.DEAL, game.getTime());

        // The bidder took 6 of 7, so OO drops by the 140 bid from 20 to -120, while YP gains 40
        // for the other four tricks, going from 140 to 180.
        score(game, context, 140, 7, Suit.SPADES, Person.OPPA, 6); // missed
        assertEquals(-120, game.getScoreOO());
        assertEquals(180, game.getScoreYP());

        // The nula bidder took a trick, so OO loses the full 210 (-120 to -330), and YP gains 10
        // (180 to 190).
        score(game, context, 210, 7, Suit.NUELA, Person.OPPB, 1); // a nula that took a trick
        assertEquals(-330, game.getScoreOO());
        assertEquals(190, game.getScoreYP());

        // 190 plus 420 reaches 610, past 500, so the game moves to END and records a win.
        score(game, context, 420, 9, Suit.NOTRUMP, Person.PARTNER, 9);
        assertEquals(610, game.getScoreYP());
        assertEquals(GameTime.END, game.getTime());
        // A new SessionManager on the same context still reports the win, so the result was saved
        // outside the Game object.
        SessionManager stats = new SessionManager(context);
        assertEquals(1, stats.getWins());
        assertEquals(0, stats.getLosses());
    }
}
