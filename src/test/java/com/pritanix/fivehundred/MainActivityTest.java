/*
 * Robolectric tests drive MainActivity through games of five hundred: launching and dealing,
 * computer and user bids, the all-pass redeal, the exchange with the blind, following suit, the
 * joker's suit dialog, playing out a hand, a whole game with its recorded result, the menus,
 * saving and restoring, and the cheat view. The helpers build on one another: arranged makes a
 * fresh Game with a chosen dealer, exchanging repeats that until YOU wins the bid, and giveYou
 * rigs YOU's hand. Computer turns and table resets happen as delayed steps on the main looper, so
 * tests call idle to let them run. Several tests read the static Game log, which is shared by
 * every game the process makes.
 */
package com.pritanix.fivehundred;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritanix.fivehundred.util.BidAsCard;
import com.pritanix.fivehundred.util.Card;
import com.pritanix.fivehundred.util.CardHelper;
import com.pritanix.fivehundred.util.Game;
import com.pritanix.fivehundred.util.GameTime;
import com.pritanix.fivehundred.util.Person;
import com.pritanix.fivehundred.util.Player;
import com.pritanix.fivehundred.util.SessionManager;
import com.pritanix.fivehundred.util.Suit;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs the main-looper tasks that fall due within the given milliseconds, so delayed steps the
     * activity has posted happen inside the test.
     */
    static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Only visible views count, so the result is the number of cards the hand shows, not the
     * number of views it keeps.
     */
    static int shownCards(HandView hand) {
        int n = 0;
        for (CardView c : hand.cardViews) if (c.getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /**
     * Matches on the card index among visible views; the AssertionError stops the test at once
     * when the card is not on screen.
     */
    static CardView viewOf(HandView hand, int index) {
        for (CardView c : hand.cardViews) {
            if (c.getVisibility() == View.VISIBLE && c.getValueIndex() == index) return c;
        }
        throw new AssertionError("card " + index + " not shown");
    }

    /** A launched activity holding a new game whose deal goes to the seat after the given one. */
    static MainActivity arranged(Person dealerBefore) throws Exception {
        // Only create runs here, so the Game it made can be replaced before start and resume lay
        // out the table.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        activity.game = new Game();
        // Setting Dealer before Run puts the deal on the next seat; with seats in the order YOU,
        // OPPA, PARTNER, OPPB, PARTNER gives OPPB the deal and YOU the first bid.
        activity.game.Dealer = dealerBefore;
        controller.start().postCreate(null).resume().visible();
        activity.Run();
        return activity;
    }

    /** You bid first and win the bid with 10 No Trump, which nobody can beat. */
    static MainActivity exchanging() throws Exception {
        return exchanging("10 No Trump");
    }

    /** You bid first; a deal where a computer seat overbids you is dealt again. */
    static MainActivity exchanging(String bid) throws Exception {
        // A computer seat can overbid a weaker bid such as a nula, so up to 20 fresh deals are
        // tried before giving up.
        for (int attempt = 0; attempt < 20; attempt++) {
            MainActivity activity = arranged(Person.PARTNER);
            // submitBid reads the bid from the label, so setting its text stands for walking the
            // arrows.
            activity.lblYourBid.setText(bid);
            activity.submitBid(null);
            // Lets the seats after YOU bid; if all pass, YOU holds the top bid and the game moves
            // to the exchange.
            idle(3000);
            if (activity.game.getMaxBidder() == Person.YOU) {
                assertEquals(GameTime.EXCHANGE, activity.game.getTime());
                return activity;
            }
        }
        throw new AssertionError("always overbid");
    }

    /** Swaps cards so that YOU holds the given card indexes. */
    static void giveYou(Game game, List<Integer> wanted) throws Exception {
        // For each wanted index held elsewhere, YOU's first card that is not itself wanted goes to
        // that holder in return, so both hands keep their size; for example, wanting the joker
        // from BLIND sends YOU's first spare card to BLIND.
        for (int index : wanted) {
            Person holder = game.getCards()[index];
            // Already held cards are skipped, and cards swapped in earlier are protected by the
            // contains check below.
            if (holder == Person.YOU) continue;
            for (Card mine : game.Players[Person.YOU.ordinal()].getCards()) {
                if (wanted.contains(mine.getIndex())) continue;
                Card other = new Card(index);
                // Both cards leave their hands before either is given, so neither hand holds an
                // extra card in between.
                game.Discard(holder, other);
                game.Discard(Person.YOU, mine);
                game.GiveCard(Person.YOU, other);
                game.GiveCard(holder, mine);
                break;
            }
        }
    }

    @Test
    public void launchDealsTenCardsAndStartsBidding() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.hvYou.getVisibility());
        assertEquals(10, shownCards(activity.hvYou));
        GameTime time = activity.game.getTime();
        // Which time it is depends on whether computer seats bid before YOU in this deal.
        assertTrue(time == GameTime.FIRSTBIDS || time == GameTime.YOURBID);
    }

    @Test
    public void newGameButtonAndMenuStartFreshDeals() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Game first = activity.game;
        activity.btnNewGame.performClick();
        Game second = activity.game;
        // Each new game is a new Game object, and it has already passed its deal.
        assertNotSame(first, second);
        assertNotEquals(GameTime.DEAL, second.getTime());
        assertEquals(10, shownCards(activity.hvYou));
        shadowOf(activity).clickMenuItem(R.id.action_newgame);
        assertNotSame(second, activity.game);
        assertNotEquals(GameTime.DEAL, activity.game.getTime());

        // A step of the old game still waiting (the table reset after a trick's pickup) must not
        // empty the new game's table of the bids made before yours.
        for (int attempt = 0; attempt < 20; attempt++) {
            MainActivity playing = exchanging();
            playing.btnDone.performClick();
            // After Done YOU leads, so clicking a card plays it and starts the trick.
            playing.hvYou.cardViews[0].performClick();
            while (!Game.getLog().contains("clearClick")) idle(10);
            shadowOf(playing).clickMenuItem(R.id.action_newgame);
            idle(3000);
            Game game = playing.game;
            assertEquals(GameTime.YOURBID, game.getTime());
            if (game.Dealer == Person.OPPB) continue; // you bid first
            // Seats from the one after the dealer up to OPPB, the last ordinal, bid before YOU at
            // ordinal 0, and each must still show its bid.
            for (int seat = game.Dealer.ordinal() + 1; seat < 4; seat++) {
                assertTrue(game.Table[seat] instanceof BidAsCard);
            }
            return;
        }
        throw new AssertionError("you always bid first");
    }

    @Test
    public void computerBidsShowOnTableAndInStatus() throws Exception {
        // With OPPB as the earlier dealer, OPPA deals... the deal goes to YOU's left, so OPPA bids
        // first and the status names it before any idling.
        MainActivity activity = arranged(Person.OPPB); // OPPA, PARTNER and OPPB bid before you
        assertTrue(activity.lblGameStatus.getText().toString().contains("OPPA"));
        idle(1500);
        for (Person seat : new Person[]{Person.OPPA, Person.PARTNER, Person.OPPB}) {
            assertTrue(activity.game.Table[seat.ordinal()] instanceof BidAsCard);
            assertEquals(View.VISIBLE, activity.getCardView(seat).getVisibility());
            // Each computer bid is written to the log under its seat name.
            assertTrue(Game.getLog().contains("GAMELOG: " + seat.name() + " "));
        }
        assertEquals(GameTime.YOURBID, activity.game.getTime());
    }

    @Test
    public void arrowsWalkLegalBidsAndSubmitRecordsOnlyAHigherBid() throws Exception {
        MainActivity activity = arranged(Person.PARTNER); // you bid first
        assertEquals(GameTime.YOURBID, activity.game.getTime());
        assertEquals("Pass", activity.lblYourBid.getText().toString());
        // One single step from Pass reaches the lowest bid; the double arrows move a whole trick
        // level in the same suit.
        activity.nextBidClick(null);
        assertEquals("6 Spades", activity.lblYourBid.getText().toString());
        activity.nextnextBidClick(null);
        assertEquals("7 Spades", activity.lblYourBid.getText().toString());
        activity.nextnextBidClick(null);
        assertEquals("8 Spades", activity.lblYourBid.getText().toString());
        // Back one level from 8 Spades gives 7 Spades, then one step back gives 6 No Trump, the
        // top bid of the six level.
        activity.prevprevBidClick(null);
        activity.prevBidClick(null);
        assertEquals("6 No Trump", activity.lblYourBid.getText().toString());
        activity.nextBidClick(null);
        // The chosen bid also shows on YOU's table place as a card of that number and suit.
        Card shown = activity.tableView.cardYou._value;
        assertEquals(7, shown.getNumber());
        assertEquals(Suit.SPADES, shown.getSuit());

        // A standing top bid of 200 makes YOU's 140 too low, so the bid is refused with a logged
        // message and bidding stays open.
        activity.game.setMaxBid(200); // 7 Hearts stands
        activity.btnSubmitBid.performClick();
        assertEquals(GameTime.YOURBID, activity.game.getTime());
        assertTrue(Game.getLog().contains("140 is not a high enough bid."));

        // With no bid standing the same 140 is taken, YOU becomes top bidder and the bid label is
        // hidden.
        activity.game.setMaxBid(-1);
        activity.btnSubmitBid.performClick();
        assertEquals(Person.YOU, activity.game.getMaxBidder());
        assertEquals(140, activity.game.getMaxBid());
        assertEquals(View.GONE, activity.lblYourBid.getVisibility());
    }

    @Test
    public void allPassRedeals() throws Exception {
        MainActivity activity = arranged(Person.PARTNER);
        // The owner array is cloned, since the redeal may change the same array in place.
        Person[] firstDeal = activity.game.getCards().clone();
        // Reaching the last bids with no top bidder makes Run announce the redeal.
        activity.game.setTime(GameTime.LASTBIDS); // nobody bid
        activity.Run();
        assertEquals("All players passed; redealing.", ShadowToast.getTextOfLatestToast());
        // Gives the delayed redeal time to deal again and bring bidding back to YOU.
        idle(2000);
        assertEquals(GameTime.YOURBID, activity.game.getTime());
        assertFalse(Arrays.equals(firstDeal, activity.game.getCards()));
    }

    @Test
    public void bidderSwapsACardWithTheBlindThenDoneStartsPlay() throws Exception {
        MainActivity activity = exchanging();
        Game game = activity.game;
        assertEquals(View.VISIBLE, activity.hvBlind.getVisibility());
        int mine = activity.hvYou.cardViews[0].getValueIndex();
        int blind = activity.hvBlind.cardViews[0].getValueIndex();
        // A click on one of YOU's cards and then on a blind card swaps their owners; the blind
        // still shows five cards.
        activity.hvYou.cardViews[0].performClick();
        activity.hvBlind.cardViews[0].performClick();
        assertEquals(Person.BLIND, game.getCards()[mine]);
        assertEquals(Person.YOU, game.getCards()[blind]);
        assertEquals(5, shownCards(activity.hvBlind));

        // Done ends the exchange: the bidder YOU leads the first trick and the blind is hidden.
        activity.btnDone.performClick();
        assertEquals(GameTime.RUNGAME, game.getTime());
        assertEquals(Person.YOU, game.LeadPlayer);
        assertTrue(game._waitingForYourPlay);
        assertEquals(View.GONE, activity.hvBlind.getVisibility());

        // A card picked and left in one exchange is not paired with a click in the next.
        activity = exchanging();
        // A card picked here is left unpaired when the new game starts.
        activity.hvYou.cardViews[0].performClick();
        shadowOf(activity).clickMenuItem(R.id.action_newgame);
        idle(3000);
        activity.lblYourBid.setText("10 No Trump");
        activity.submitBid(null);
        idle(3000);
        assertEquals(GameTime.EXCHANGE, activity.game.getTime());
        Person[] dealt = activity.game.getCards().clone();
        // In the next exchange this single click must not complete a swap with the card picked
        // before, so no owner changes.
        activity.hvYou.cardViews[0].performClick();
        assertArrayEquals(dealt, activity.game.getCards());
    }

    @Test
    public void nulaPartnerExchangesInDoubleNulaAndSitsOutInGrandNula() throws Exception {
        MainActivity activity = exchanging("Dbl Nula");
        Player blind = activity.game.Players[Person.BLIND.ordinal()];
        // In Dbl Nula the partner also exchanges, making two exchanges, keeps ten cards and leaves
        // a new blind Player in its place.
        activity.btnDone.performClick();
        assertEquals(2, activity.game.TableExchanges);
        assertEquals(GameTime.RUNGAME, activity.game.getTime());
        assertEquals(10, activity.game.Players[Person.PARTNER.ordinal()].TotalCards());
        assertNotSame(blind, activity.game.Players[Person.BLIND.ordinal()]); // the partner refilled the blind

        activity = exchanging("Grand Nula");
        activity.btnDone.performClick();
        // In Grand Nula YOU leads a card; after idling the trick is complete at count 4 while the
        // partner's place in the last trick stays empty and its hand untouched.
        activity.hvYou.cardViews[0].performClick();
        idle(1000);
        assertEquals(4, activity.game.PlayCount);
        assertEquals(10, activity.game.Players[Person.PARTNER.ordinal()].TotalCards());
        assertTrue(activity.game.LastTable[Person.PARTNER.ordinal()].IsNull());
    }

    @Test
    public void offSuitCardIsRefusedWhileYouHoldTheLedSuit() throws Exception {
        for (int attempt = 0; attempt < 20; attempt++) {
            MainActivity activity = exchanging();
            activity.btnDone.performClick();
            Game game = activity.game;
            Player you = game.Players[Person.YOU.ordinal()];
            Card lead = null;
            // Looks for an OPPB card of a suit YOU holds some but not all of, so YOU has both a
            // card that follows and one that does not.
            for (Card c : game.Players[Person.OPPB.ordinal()].getCards()) {
                int held = you.Count(c.getSuit());
                if (held > 0 && held < you.TotalCards()) lead = c;
            }
            if (lead == null) continue;
            // OPPB has led the first trick.
            game.Discard(Person.OPPB, lead);
            game.Table[Person.OPPB.ordinal()] = lead;
            game.LeadPlayer = Person.OPPB;
            game.CurrentPlayer = Person.YOU;
            game.PlayCount = 1;
            // PlayCards then waits for YOU's card.
            activity.PlayCards();
            Card offSuit = null, follow = null;
            for (Card c : you.getCards()) {
                if (c.getSuit() == lead.getSuit()) follow = c;
                else offSuit = c;
            }

            // The off-suit card is refused: nothing reaches the table, the game still waits and
            // YOU still owns the card.
            viewOf(activity.hvYou, offSuit.getIndex()).performClick();
            assertTrue(game.Table[Person.YOU.ordinal()].IsNull());
            assertTrue(game._waitingForYourPlay);
            assertEquals(Person.YOU, game.getCards()[offSuit.getIndex()]);

            viewOf(activity.hvYou, follow.getIndex()).performClick();
            assertEquals(follow.getIndex(), game.Table[Person.YOU.ordinal()].getIndex());
            // After YOU follows suit, idling lets OPPA and PARTNER finish the trick, which moves
            // to LastTable.
            idle(1000);
            assertEquals(4, game.PlayCount);
            assertEquals(follow.getIndex(), game.LastTable[Person.YOU.ordinal()].getIndex());
            assertEquals(9, you.TotalCards());
            return;
        }
        throw new AssertionError("no deal with a suit to follow");
    }

    @Test
    public void leadingTheJokerInNoTrumpAsksForItsSuit() throws Exception {
        MainActivity activity = exchanging();
        // Only YOU's hand changes; a 10 No Trump bid makes the joker's lead need a suit.
        giveYou(activity.game, Arrays.asList(CardHelper.JOKER_IX));
        activity.btnDone.performClick();
        viewOf(activity.hvYou, CardHelper.JOKER_IX).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Choosing item 3 plays the joker as a Hearts card of number 17, as the asserts show.
        shadowOf(dialog).clickOnItem(3);
        Card played = activity.game.Table[Person.YOU.ordinal()];
        assertEquals(17, played.getNumber());
        assertEquals(Suit.HEARTS, played.getSuit());
        assertEquals("You played Joker as a HEARTS.", ShadowToast.getTextOfLatestToast());
        assertEquals(9, activity.game.Players[Person.YOU.ordinal()].TotalCards());
    }

    @Test
    public void leaderHoldingOnlyWinnersPlaysOutTheHand() throws Exception {
        MainActivity activity = exchanging();
        // the joker and the aces, kings and queens of spades, clubs and diamonds
        giveYou(activity.game, Arrays.asList(CardHelper.JOKER_IX, 10, 9, 8, 24, 23, 22, 38, 37, 36));
        activity.btnDone.performClick();
        assertTrue(ShadowToast.showedToast("YOU have  the rest."));
        // A long idle lets every remaining trick be played and scored.
        idle(30000);
        assertEquals(10, activity.game.Players[Person.YOU.ordinal()].getTricks());
        // Winning all ten tricks takes the score past 500 and ends the game.
        assertEquals(520, activity.game.getScoreYP()); // past 500: you won
        assertEquals(GameTime.END, activity.game.getTime());
        assertEquals(View.VISIBLE, activity.btnNewGame.getVisibility());
    }

    @Test
    public void wholeGameRunsToItsEndAndIsRecorded() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each round idles and then answers whatever waits for YOU; 5000 rounds bound the loop
        // should the game never reach its end.
        for (int step = 0; step < 5000 && activity.game.getTime() != GameTime.END; step++) {
            idle(300);
            Game game = activity.game;
            if (game.getTime() == GameTime.YOURBID) {
                // The bid label starts at Pass, so submitting without arrows passes.
                activity.btnSubmitBid.performClick(); // pass
            } else if (activity.btnDone.getVisibility() == View.VISIBLE) {
                activity.btnDone.performClick();
            } else if (activity.btnClear.getVisibility() == View.VISIBLE) {
                activity.btnClear.performClick();
            } else if (game.getTime() == GameTime.RUNGAME && game._waitingForYourPlay) {
                Player you = game.Players[Person.YOU.ordinal()];
                // A null led suit means YOU leads this trick.
                Suit led = game.LeadPlayer == Person.YOU ? null : game.Table[game.LeadPlayer.ordinal()].getSuit();
                for (Card c : you.getCards()) {
                    // On the lead the joker is held back unless it is the last card; when
                    // following, any card is allowed once YOU is out of the led suit, else only
                    // that suit.
                    boolean legal = led == null ? c.getSuit() != Suit.JOKER || you.TotalCards() == 1
                            : you.Count(led) == 0 || c.getSuit() == led;
                    if (legal) {
                        viewOf(activity.hvYou, c.getIndex()).performClick();
                        break;
                    }
                }
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // A joker played may open the suit dialog, which is answered with its first item.
                if (dialog != null && dialog.isShowing()) shadowOf(dialog).clickOnItem(0);
            }
        }
        Game game = activity.game;
        assertEquals(GameTime.END, game.getTime());
        assertEquals(View.VISIBLE, activity.btnNewGame.getVisibility());
        SessionManager stats = new SessionManager(activity);
        // Exactly one win or one loss is recorded, matching the final scores; an equal score
        // records neither.
        assertEquals(game.getScoreYP() > game.getScoreOO() ? 1 : 0, stats.getWins());
        assertEquals(game.getScoreYP() < game.getScoreOO() ? 1 : 0, stats.getLosses());
    }

    @Test
    public void menuButtonOpensTheOptionsMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The options menu opens as a new window, so the count of window views rises by one.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        int before = windows.getViews().size();
        ViewGroup buttons = (ViewGroup) activity.btnNewGame.getParent();
        // The menu button is the last child of the bar holding the new game button.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // Menu, the last button
        idle(0);
        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        StringBuilder titles = new StringBuilder();
        collectText(views.get(views.size() - 1), titles);
        assertTrue(titles.toString().contains("New Game"));
        assertTrue(titles.toString().contains("Statistics"));
    }

    /**
     * Walks the view tree depth first, collecting each text with a bar after it.
     */
    static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void statisticsShowWinsLossesAndPercent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionManager stats = new SessionManager(activity);
        // One win and one loss give 1 of 2, shown as 50%.
        stats.logWin(true);
        stats.logWin(false);
        shadowOf(activity).clickMenuItem(R.id.action_statistics);
        assertEquals("Wins:    1\r\nLosses:  1\r\nPercent: 50%", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseSavesAndRelaunchRestoresTheGame() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Game saved = first.get().game;
        // Pausing and ending the activity saves the game, and the next launch reads it back into a
        // new Game object with the same card owners and dealer.
        first.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotSame(saved, again.game);
        assertArrayEquals(saved.getCards(), again.game.getCards());
        assertEquals(saved.Dealer, again.game.Dealer);
    }

    @Test
    public void toggleCheatShowsEveryHandAndTheLogThenHidesThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cheat view shows every computer hand and the blind face up, plus the log, which includes
        // the deal; a second toggle hides them again.
        activity.toggleCheat();
        for (HandView hand : new HandView[]{activity.hvOppA, activity.hvPartner, activity.hvOppB, activity.hvBlind}) {
            assertEquals(View.VISIBLE, hand.getVisibility());
        }
        assertEquals(10, shownCards(activity.hvOppA));
        assertEquals(5, shownCards(activity.hvBlind));
        assertEquals(View.VISIBLE, activity.lblMessage.getVisibility());
        assertTrue(activity.lblMessage.getText().toString().contains("Deal"));
        activity.toggleCheat();
        assertEquals(View.GONE, activity.hvOppA.getVisibility());
        assertEquals(View.GONE, activity.lblMessage.getVisibility());
    }
}
