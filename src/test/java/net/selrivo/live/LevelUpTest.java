/*
 * A member given 150 gold sends 100 from a portrait room and must get a level-up dialog naming
 * Silver. After that dialog is dismissed, a second gift of 10 must not raise it again.
 */
package net.selrivo.live;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.live.view.LevelUpDialog;

public class LevelUpTest extends AppRun {

    @Test
    public void aGiftReachingTheNextGradeShowsTheLevelUpOnce() {
        int me = newMember();
        Activity live = LiveGiftTest.giver(me, 150);
        LiveGiftTest.amount(live, "100");
        live.findViewById(R.id.send_gift_LL).performClick();
        // The first gift leaves 150 − 100 = 50 gold.
        LevelUpDialog notice = GoldPromotionTest.dialog(LevelUpDialog.class);
        assertTrue(texts(notice.getWindow().getDecorView()).toString().contains("Silver"));
        notice.dismiss();
        LiveGiftTest.amount(live, "10");
        live.findViewById(R.id.send_gift_LL).performClick();
        // 50 − 10 = 40 on the server.
        waitFor("the next gift", () -> server.gold(me) == 40);
        LiveGiftTest.goldShown(live, "40");
        // The latest dialog is still the dismissed notice, so the second gift opened no new
        // dialog.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }
}
