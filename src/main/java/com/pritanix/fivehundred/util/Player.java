package com.pritanix.fivehundred.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One of the five hands (four seats and the blind), and the decisions of a computer seat: its
 * bid, its exchange with the blind and the card it plays. Saved with the Game.
 */
public class Player implements Serializable {
    private static final long serialVersionUID = 100000L;
    private final Person _Name;
    private final ArrayList<Card> _Cards = new ArrayList<Card>();
    private int _Tricks = 0;
    // latest top bid that this player was told of
    private Suit _TopSuit = Suit.PASS;
    private boolean _TopFromPartner = false;

    public Player(Person name) {
        _Name = name;
    }
    public Person getName() {
        return _Name;
    }
    public Card[] getCards() {
        return _Cards.toArray(new Card[0]);
    }
    public int TotalCards() {
        return _Cards.size();
    }
    public int Count(Suit suit) {
        int n = 0;
        for (Card c : _Cards) if (c.getSuit() == suit) n++;
        return n;
    }
    public boolean IsOut(Suit suit) {
        return Count(suit) == 0;
    }
    /**
     * While dealing; a hand takes no more than MaxAllowed.
     */
    public void AddCard(Card card) throws Exception {
        if (TotalCards() >= MaxAllowed(_Name)) throw new Exception(_Name.name() + " is full");
        TakeCard(card);
    }
    public void TakeCard(Card card) {
        _Cards.add(card);
    }
    /**
     * Drops the held card with the same index, if any.
     */
    public void DropCard(Card card) {
        for (int i = 0; i < _Cards.size(); i++) {
            if (_Cards.get(i).Equals(card)) {
                _Cards.remove(i);
                return;
            }
        }
    }
    public int getTricks() {
        return _Tricks;
    }
    public void setTricks(int tricks) {
        _Tricks = tricks;
    }
    public String ToString() {
        StringBuilder sb = new StringBuilder(_Name.name() + ":");
        for (Card c : _Cards) sb.append(" ").append(c.ToString()).append(",");
        return sb.toString();
    }
    public static int MaxAllowed(Person p) {
        return p == Person.BLIND ? 5 : 10;
    }
    // Seats sit YOU, OPPA, PARTNER, OPPB around the table.
    public static Person GetPartner(Person p) {
        return Person.values()[(p.ordinal() + 2) % 4];
    }
    public static Person GetOpp1(Person p) {
        return Person.values()[(p.ordinal() + 1) % 4];
    }
    public static Person GetOpp2(Person p) {
        return Person.values()[(p.ordinal() + 3) % 4];
    }

    private static boolean isPlainSuit(Suit s) {
        return CardHelper.TrumpType(s) == Suit.SPADES;
    }
    private static boolean isNula(Suit trump) {
        return CardHelper.TrumpType(trump) == Suit.NUELA;
    }
    /**
     * Suit of a card once the trump is known: before the cards are revalued the joker and both
     * jacks of the trump colour already count as trumps.
     */
    private static Suit suitOf(Card c, Suit trump) {
        if (isPlainSuit(trump) && rank(c, trump) > 14) return trump;
        return c.getSuit();
    }
    private static int rank(Card c, Suit trump) {
        if (isPlainSuit(trump) && c.getNumber() == 11) {
            if (c.getSuit() == trump) return 16;
            if (c.getSuit() == CardHelper.GetComplementSuit(trump)) return 15;
        }
        return c.getNumber();
    }
    private int countOf(Suit suit, Suit trump) {
        int n = 0;
        for (Card c : _Cards) if (suitOf(c, trump) == suit) n++;
        return n;
    }

    /**
     * Tricks this hand expects to take with that trump: top trumps, length, side aces and guarded
     * kings, one for the blind and one for a partner's bid in the same suit; at most 10.
     */
    public double BidValue(Suit trump) {
        switch (trump) {
        case NUELA: return 7;
        case DBLNUELA: return 8;
        case GRNUELA: return 9;
        default: break;
        }
        double value = 1; // the five blind cards
        int trumps = 0;
        for (Card c : _Cards) {
            Suit s = suitOf(c, trump);
            int r = rank(c, trump);
            if (s == trump || s == Suit.JOKER) {
                trumps++;
                value += r >= 14 ? 1 : 0.5;
            } else if (r == 14) {
                value += 1;
            } else if (r == 13 && countOf(s, trump) > 1) {
                value += 0.5;
            }
        }
        if (trumps > 4) value += trumps - 4;
        if (_TopFromPartner && _TopSuit == trump) value += 1;
        return Math.min(10, value);
    }
    /**
     * A hand that should lose every trick: no joker, and in each suit its k-th lowest card is at
     * most 5 + 2k.
     */
    private boolean isNulaHand() {
        if (Count(Suit.JOKER) > 0) return false;
        for (int s = 0; s < 4; s++) {
            int k = 0;
            for (int n = 4; n <= 14; n++) {
                for (Card c : _Cards) {
                    if (c.getSuit().ordinal() == s && c.getNumber() == n) {
                        if (n > 5 + 2 * k) return false;
                        k++;
                    }
                }
            }
        }
        return true;
    }
    /**
     * The best suit worth 7 tricks that beats the top bid, else a nula when the hand is low enough,
     * else PASS. Of the first two bids, made before the partner has bid, a hand worth 6 bids six
     * to show its suit while no bid of points stands.
     */
    public Suit GetBid(Game game, boolean first) {
        Suit best = Suit.PASS;
        double bestValue = 0;
        for (int i = 0; i <= Suit.NOTRUMP.ordinal(); i++) {
            Suit s = Suit.values()[i];
            int value = (int) BidValue(s);
            if (value > bestValue && (value < 7 || CardHelper.GetBidPoints(value, s) > game.getMaxBid())) {
                best = s;
                bestValue = value;
            }
        }
        if (bestValue >= 7 || (first && bestValue == 6 && game.getMaxBid() <= 0)) return best;
        if (isNulaHand()) {
            if (CardHelper.GetBidPoints(7, Suit.NUELA) > game.getMaxBid()) return Suit.NUELA;
            if (CardHelper.GetBidPoints(9, Suit.GRNUELA) > game.getMaxBid()) return Suit.GRNUELA;
        }
        return Suit.PASS;
    }
    public void AddExternalBid(boolean partner, Suit suit, int amount) {
        _TopFromPartner = partner;
        _TopSuit = suit;
    }

    /**
     * Takes the blind into the hand and gives back the five cards it least needs.
     */
    public Card[] ExchangeTable(Card[] blind, Suit trump, Game game) {
        for (Card c : blind) TakeCard(c);
        Card[] back = new Card[blind.length];
        for (int i = 0; i < back.length; i++) {
            Card worst = null;
            int worstScore = Integer.MAX_VALUE;
            for (Card c : _Cards) {
                int score = keepScore(c, trump);
                if (score < worstScore) {
                    worst = c;
                    worstScore = score;
                }
            }
            back[i] = worst;
            DropCard(worst);
        }
        return back;
    }
    // Lowest goes back first: in nula the highest cards, else low cards of short side suits.
    private int keepScore(Card c, Suit trump) {
        Suit s = suitOf(c, trump);
        int r = rank(c, trump);
        if (isNula(trump)) return -r;
        if (s == trump || s == Suit.JOKER) return 2000 + r;
        if (r >= 13) return 1000 + r;
        return countOf(s, trump) * 20 + r;
    }

    /**
     * A card that the rules allow: of the led suit while it holds one. It takes the trick as
     * cheaply as it can unless its partner holds it; a nula bidder's side plays to lose.
     */
    public Card PlayCard(Card[] table, Person lead, Suit ledSuit, Suit trump, boolean[][] isOut, Game game) throws Exception {
        if (ledSuit == Suit.PASS) return Lead(trump, isOut, game);
        ArrayList<Card> legal = new ArrayList<Card>();
        for (Card c : _Cards) if (c.getSuit() == ledSuit) legal.add(c);
        if (legal.isEmpty()) legal.addAll(_Cards);
        Person winner = CardHelper.Winner(table, lead, trump);
        Card top = table[winner.ordinal()];
        Card lowest = null, cheapestWin = null, highestLoss = null, highest = null;
        for (Card c : legal) {
            boolean wins = !top.IsGreater(c, trump);
            if (lowest == null || lower(c, lowest, trump)) lowest = c;
            if (highest == null || lower(highest, c, trump)) highest = c;
            if (wins && (cheapestWin == null || lower(c, cheapestWin, trump))) cheapestWin = c;
            if (!wins && (highestLoss == null || lower(highestLoss, c, trump))) highestLoss = c;
        }
        Person bidder = game.getMaxBidder();
        if (isNula(trump)) {
            if (bidder == _Name || bidder == GetPartner(_Name)) return highestLoss != null ? highestLoss : highest;
            // Defenders: under the bidder while it is winning, else shed the highest card.
            if (winner == bidder) return highestLoss != null ? highestLoss : lowest;
            boolean bidderPlayed = !table[bidder.ordinal()].IsNull();
            return bidderPlayed ? highest : lowest;
        }
        if (winner != GetPartner(_Name) && cheapestWin != null) return cheapestWin;
        return lowest;
    }
    // Off-suit non-trumps count below trumps, then by rank.
    private static boolean lower(Card a, Card b, Suit trump) {
        int ta = a.getSuit() == trump || a.getSuit() == Suit.JOKER ? 1 : 0;
        int tb = b.getSuit() == trump || b.getSuit() == Suit.JOKER ? 1 : 0;
        if (ta != tb) return ta < tb;
        return a.getNumber() < b.getNumber();
    }
    private Card Lead(Suit trump, boolean[][] isOut, Game game) throws Exception {
        Person bidder = game.getMaxBidder();
        boolean ourBid = bidder == _Name || bidder == GetPartner(_Name);
        Person[] opps = isNula(trump) && !ourBid ? new Person[]{bidder} : new Person[]{GetOpp1(_Name), GetOpp2(_Name)};
        Card best = null;
        int bestScore = Integer.MIN_VALUE;
        for (Card c : _Cards) {
            Suit s = c.getSuit();
            boolean oppOut = false;
            for (Person o : opps) if (s.ordinal() < 5 && isOut[o.ordinal()][s.ordinal()]) oppOut = true;
            int score;
            if (isNula(trump)) {
                score = -c.getNumber();
            } else if (bidder == _Name && s == trump && !(isOut[opps[0].ordinal()][s.ordinal()] && isOut[opps[1].ordinal()][s.ordinal()])) {
                score = 200 + c.getNumber(); // draw trumps, highest first
            } else if (isSureWinner(c, trump, game)) {
                score = 100 + (s == trump ? 0 : 10);
            } else {
                score = -c.getNumber() - (s == trump ? 20 : 0);
            }
            if (oppOut) score -= 50;
            if (score > bestScore) {
                best = c;
                bestScore = score;
            }
        }
        return best;
    }
    // No higher card of its suit is still in play in another hand.
    private boolean isSureWinner(Card c, Suit trump, Game game) throws Exception {
        if (c.getSuit() == Suit.JOKER) return true;
        if (!isPlainSuit(trump) && heldByOther(CardHelper.JOKER_IX, game)) return false;
        for (int n = c.getNumber() + 1; n <= 17; n++) {
            if (heldByOther(CardHelper.getCard(c.getSuit(), n), game)) return false;
        }
        return true;
    }
    private boolean heldByOther(int index, Game game) throws Exception {
        Person owner = game.getCards()[index];
        return owner != _Name && CardHelper.InPlay(new Card(index), game, _Name);
    }
    /**
     * Every card held wins whatever the others hold: each is the highest of its suit in play, and
     * no opponent has a trump left for the side suits. Never in nula.
     */
    public boolean hasAllTricks(Game game) throws Exception {
        Suit trump = game.TrumpSuit;
        if (isNula(trump)) return false;
        boolean oppTrumps = false;
        if (isPlainSuit(trump)) {
            for (int n = 4; n <= 17; n++) {
                Person owner = game.getCards()[CardHelper.getCard(trump, n)];
                if (owner == GetOpp1(_Name) || owner == GetOpp2(_Name)) oppTrumps = true;
            }
        }
        for (Card c : _Cards) {
            if (!isSureWinner(c, trump, game)) return false;
            if (oppTrumps && c.getSuit() != trump) return false;
        }
        return true;
    }
    public Suit ShortestSuit(Game game) {
        Suit shortest = Suit.SPADES;
        for (int i = 1; i < 4; i++) {
            if (Count(Suit.values()[i]) < Count(shortest)) shortest = Suit.values()[i];
        }
        return shortest;
    }
    public void LogSlough(Card card) {
        Game.Log(_Name.name() + " sloughed " + card.ToString(), "GAMELOG");
    }
}
