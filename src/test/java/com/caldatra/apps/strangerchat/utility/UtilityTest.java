/*
 * Checks two pure helpers of Utility: shareTheApp builds a plain-text ACTION_SEND intent with the
 * store link and a subject, and the date texts render a time relative to a given now.
 */
package com.caldatra.apps.strangerchat.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void theShareIntentSendsTheStoreLink() {
        Intent share = Utility.shareTheApp();

        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only containment is checked, so the text may hold more than the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.caldatra.apps.strangerchat"));
        assertEquals("Download this app!", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void listTimesReadTodayYesterdayOrTheDate() {
        // Months are zero-based, so 11 is the twelfth month; now is 18:00 on day 10.
        GregorianCalendar now = new GregorianCalendar(2026, 11, 10, 18, 0);

        assertEquals("Today at 03:07 PM", Utility.getDateText(new GregorianCalendar(2026, 11, 10, 15, 7).getTime(), now.getTime()));
        assertEquals("Yesterday at 11:30 PM", Utility.getDateText(new GregorianCalendar(2026, 11, 9, 23, 30).getTime(), now.getTime()));
        assertEquals("Yesterday at 09:00 AM", Utility.getDateText(new GregorianCalendar(2026, 11, 9, 9, 0).getTime(), now.getTime()));
        // Day 7 is more than one calendar day back, so the date is shown.
        assertEquals("12/07/2026 at 08:00 AM", Utility.getDateText(new GregorianCalendar(2026, 11, 7, 8, 0).getTime(), now.getTime()));
        // Day 8 at 20:00 is only 46 hours before now, yet it shows the date, while day 9 at 09:00,
        // 33 hours back, reads Yesterday: the choice follows the calendar day, not elapsed hours.
        assertEquals("two days back, under 48 hours", "12/08/2026 at 08:00 PM",
                Utility.getDateText(new GregorianCalendar(2026, 11, 8, 20, 0).getTime(), now.getTime()));
        // The notification form shows only the time for today, YESTERDAY in capitals for the day
        // before, and only the date otherwise.
        assertEquals("03:07 PM", Utility.getNotificationDateText(new GregorianCalendar(2026, 11, 10, 15, 7).getTime(), now.getTime()));
        assertEquals("YESTERDAY", Utility.getNotificationDateText(new GregorianCalendar(2026, 11, 9, 9, 0).getTime(), now.getTime()));
        assertEquals("12/07/2026", Utility.getNotificationDateText(new GregorianCalendar(2026, 11, 7, 8, 0).getTime(), now.getTime()));
        assertEquals("12/08/2026", Utility.getNotificationDateText(new GregorianCalendar(2026, 11, 8, 20, 0).getTime(), now.getTime()));
    }
}
