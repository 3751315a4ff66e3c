/*
 * These unit tests cover the computer player's choices: its bid, its swap with the five-card
 * blind, its card to a trick, and whether it holds every remaining winner. Small helpers build
 * cards, a hand filled through TakeCard, a table with only the leader's card, and a bare Game with
 * just the bidder and trump set. The exchange, play and all-tricks tests read their state from
 * that Game.
 */
package com.pritanix.fivehundred.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerTest {

    /**
     * Only shortens hand literals; it declares Exception because the Card constructor does.
     */
    static Card card(int number, Suit suit) throws Exception {
        return new Card(number, suit);
    }

    static Player hand(Person seat, Card... cards) {
        Player player = new Player(seat);
        for (Card c : cards) player.TakeCard(c);
        return player;
    }

    /**
     * Slots are indexed by Person ordinal, and the three non-leading seats hold default Cards, so
     * only the led card is on the table.
     */
    static Card[] table(Person lead, Card led) {
        Card[] table = {new Card(), new Card(), new Card(), new Card()};
        table[lead.ordinal()] = led;
        return table;
    }

    /**
     * Only the top bidder and trump are set, since those are the Game fields these tests rely on.
     */
    static Game game(Person bidder, Suit trump) {
        Game game = new Game();
        game.setMaxBidder(bidder);
        game.TrumpSuit = trump;
        return game;
    }

    @Test
    public void bidsAStrongSuitANulaForALowHandAndPassesAWeakOne() throws Exception {
        Game game = new Game();
        // The joker and both black jacks, with ace, king, queen and ten of spades, make spades
        // strong enough to bid seven or more.
        Player strong = hand(Person.OPPA, new Card(CardHelper.JOKER_IX), card(11, Suit.SPADES), card(11, Suit.CLUBS),
                card(14, Suit.SPADES), card(13, Suit.SPADES), card(12, Suit.SPADES), card(10, Suit.SPADES),
                card(14, Suit.HEARTS), card(14, Suit.DIAMONDS), card(5, Suit.CLUBS));
        assertTrue(strong.BidValue(Suit.SPADES) >= 7);
        assertEquals(Suit.SPADES, strong.GetBid(game, false));

        // No card is above eight, so the player chooses a nula bid over a suit.
        Player low = hand(Person.OPPA, card(4, Suit.SPADES), card(6, Suit.SPADES), card(4, Suit.CLUBS),
                card(6, Suit.CLUBS), card(8, Suit.CLUBS), card(5, Suit.DIAMONDS), card(7, Suit.DIAMONDS),
                card(4, Suit.HEARTS), card(6, Suit.HEARTS), card(8, Suit.HEARTS));
        assertEquals(Suit.NUELA, low.GetBid(game, false));

        // Cards are mid-ranked and no suit is longer than three, so neither a suit nor a nula is
        // worth bidding.
        Player weak = hand(Person.OPPA, card(6, Suit.SPADES), card(9, Suit.SPADES), card(7, Suit.CLUBS),
                card(10, Suit.CLUBS), card(12, Suit.CLUBS), card(8, Suit.DIAMONDS), card(11, Suit.DIAMONDS),
                card(5, Suit.HEARTS), card(9, Suit.HEARTS), card(13, Suit.HEARTS));
        assertEquals(Suit.PASS, weak.GetBid(game, false));
    }

    @Test
    public void exchangeKeepsTrumpsAndGivesBackFiveLowCardsOrInNulaTheHighest() throws Exception {
        // The blind adds two more hearts, raising the bidder's hearts from two to four.
        Card[] blind = {card(13, Suit.HEARTS), card(12, Suit.HEARTS), card(4, Suit.DIAMONDS),
                card(6, Suit.CLUBS), card(5, Suit.DIAMONDS)};
        Player bidder = hand(Person.OPPA, card(14, Suit.HEARTS), card(5, Suit.HEARTS), card(4, Suit.SPADES),
                card(5, Suit.SPADES), card(6, Suit.SPADES), card(7, Suit.CLUBS), card(8, Suit.CLUBS),
                card(9, Suit.DIAMONDS), card(10, Suit.DIAMONDS), card(14, Suit.SPADES));
        // Fifteen cards are held before the exchange: four hearts, four spades, four diamonds and
        // three clubs. Returning five non-hearts below ace leaves ten cards, including all the
        // hearts and the ace of spades.
        Card[] back = bidder.ExchangeTable(blind, Suit.HEARTS, game(Person.OPPA, Suit.HEARTS));
        assertEquals(5, back.length);
        assertEquals(10, bidder.TotalCards());
        assertEquals(4, bidder.Count(Suit.HEARTS));
        for (Card c : back) {
            assertNotEquals(Suit.HEARTS, c.getSuit());
            assertTrue(c.getNumber() < 14);
        }
        assertTrue(bidder.IsOut(Suit.CLUBS)); // the shortest side suit is emptied first

        // Every card here is eight or lower, and the blind brings in the king and queen of hearts,
        // which should go straight back.
        Player nula = hand(Person.OPPA, card(4, Suit.SPADES), card(5, Suit.SPADES), card(6, Suit.SPADES),
                card(4, Suit.CLUBS), card(5, Suit.CLUBS), card(7, Suit.CLUBS), card(4, Suit.HEARTS),
                card(6, Suit.HEARTS), card(7, Suit.HEARTS), card(8, Suit.HEARTS));
        back = nula.ExchangeTable(blind, Suit.NUELA, game(Person.OPPA, Suit.NUELA));
        assertEquals(10, nula.TotalCards());
        for (Card c : back) {
            // Using greater-or-equal lets a returned card tie a kept one, such as two sevens.
            for (Card kept : nula.getCards()) assertTrue(c.getNumber() >= kept.getNumber());
        }
    }

    @Test
    public void playFollowsSuitTrumpsWhenVoidAndDucksAsNulaBidder() throws Exception {
        // All entries are false, so no player is yet known to be void in any suit.
        boolean[][] isOut = new boolean[4][5];
        Game spades = game(Person.OPPA, Suit.SPADES);
        Card[] table = table(Person.OPPA, card(10, Suit.HEARTS));

        Player follows = hand(Person.PARTNER, card(4, Suit.HEARTS), card(13, Suit.HEARTS),
                card(14, Suit.SPADES), card(5, Suit.CLUBS));
        // PARTNER holds hearts and must follow, and plays the king, which beats the ten, rather
        // than the four.
        Card played = follows.PlayCard(table, Person.OPPA, Suit.HEARTS, Suit.SPADES, isOut, spades);
        assertEquals(card(13, Suit.HEARTS).getIndex(), played.getIndex());

        Player trumps = hand(Person.PARTNER, card(5, Suit.CLUBS), card(14, Suit.SPADES),
                card(7, Suit.SPADES), card(4, Suit.DIAMONDS));
        // With no hearts, the player trumps with the seven of spades, which already wins, and
        // keeps the ace.
        played = trumps.PlayCard(table, Person.OPPA, Suit.HEARTS, Suit.SPADES, isOut, spades);
        assertEquals(card(7, Suit.SPADES).getIndex(), played.getIndex());

        Player ducks = hand(Person.OPPA, card(4, Suit.DIAMONDS), card(8, Suit.DIAMONDS),
                card(10, Suit.DIAMONDS), card(12, Suit.DIAMONDS));
        table = table(Person.YOU, card(9, Suit.DIAMONDS));
        // OPPA bid nula, so it plays the eight of diamonds, its highest card under the led nine,
        // and avoids the trick.
        played = ducks.PlayCard(table, Person.YOU, Suit.DIAMONDS, Suit.NUELA, isOut, game(Person.OPPA, Suit.NUELA));
        assertEquals(card(8, Suit.DIAMONDS).getIndex(), played.getIndex());
    }

    @Test
    public void hasAllTricksOnlyWhileNoOpponentHoldsAHigherCard() throws Exception {
        // The array is indexed by Card.getIndex. Marking every card DISCARD means only the cards
        // set below count as held by a player.
        Person[] owners = new Person[57];
        java.util.Arrays.fill(owners, Person.DISCARD);
        Card joker = card(17, Suit.SPADES), right = card(16, Suit.SPADES), left = card(15, Suit.SPADES);
        Card ace = card(14, Suit.HEARTS);
        Game game = game(Person.YOU, Suit.SPADES);
        game.setCards(owners);

        for (Card c : new Card[]{joker, right, ace}) owners[c.getIndex()] = Person.YOU;
        // YOU holds joker, right and the ace of hearts, and nobody else holds anything, so every
        // trick is theirs.
        assertTrue(hand(Person.YOU, joker, right, ace).hasAllTricks(game));

        // Once OPPA holds the joker it can beat YOU's right, so the same check fails.
        owners[joker.getIndex()] = Person.OPPA;
        owners[left.getIndex()] = Person.YOU;
        assertFalse(hand(Person.YOU, right, left, ace).hasAllTricks(game));
    }
}
