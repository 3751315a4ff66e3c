package com.pritanix.fivehundred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.pritanix.fivehundred.util.GameTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static int shownCards(HandView hand) {
        int n = 0;
        for (CardView c : hand.cardViews) if (c.getVisibility() == View.VISIBLE) n++;
        return n;
    }

    @Test
    public void launchDealsTenCardsAndStartsBidding() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.hvYou.getVisibility());
        assertEquals(10, shownCards(activity.hvYou));
        assertNotEquals(GameTime.DEAL, activity.game.getTime());
        System.out.println(activity.game.getTime() + " / " + activity.lblGameStatus.getText());
    }
}
