/*
 * Checks AppController's text formatting under Robolectric: thousands commas, player times from
 * milliseconds, durations from a seconds string, and dates cut from a server timestamp.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppControllerFormatTest {

    @Test
    public void goldAndCountsGetThousandsCommas() {
        assertEquals("0", AppController.makeStringComma("0"));
        assertEquals("999", AppController.makeStringComma("999"));
        assertEquals("1,234,567", AppController.makeStringComma("1234567"));
    }

    @Test
    public void playerTimesShowHoursOnlyFromOneHourOn() {
        // The buffer starts with "old", yet the results hold none of it, so getTimeString does not
        // append to earlier contents.
        StringBuffer buffer = new StringBuffer("old");
        assertEquals("0:59", AppController.getTimeString(buffer, 59999));
        assertEquals("59:59", AppController.getTimeString(buffer, 3599000));
        // 3600000 ms is exactly one hour, the first value that gains an hours field; 3599000 still
        // shows as 59:59.
        assertEquals("1:00:00", AppController.getTimeString(buffer, 3600000));
        // 3725 s is 1 h 2 min 5 s. A non-numeric string such as "live" comes back unchanged.
        assertEquals("1:02:05", AppController.getDuration("3725"));
        assertEquals("live", AppController.getDuration("live"));
        assertEquals("2026.12.15", AppController.getVodDate("2026-12-15 21:24:55"));
    }
}
