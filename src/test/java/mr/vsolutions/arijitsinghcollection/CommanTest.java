/*
 * Checks the player's time text and the seek-bar percent conversions.
 */
package mr.vsolutions.arijitsinghcollection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import mr.vsolutions.arijitsinghcollection.utils.Comman;

public class CommanTest {

    @Test
    public void playerTimesAndSeekBarPercentConvert() {
        assertEquals("0:09", Comman.milliSecondsToTimer(9999));
        assertEquals("12:05", Comman.milliSecondsToTimer(725000));
        // 3723000 ms is 1 h 2 min 3 s; the two shorter cases drop the hour field.
        assertEquals("1:02:03", Comman.milliSecondsToTimer(3723000));
        // 1000 of 3000 ms is 33.3 percent, truncated to 33.
        assertEquals(33, Comman.getProgressPercentage(1000, 3000));
        assertEquals(0, Comman.getProgressPercentage(0, 0));
        assertEquals(2250, Comman.progressToTimer(75, 3000));
    }
}
