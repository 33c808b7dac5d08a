/*
 * Checks two GattNames lookups under Robolectric: appearance names prefix the numeric code and
 * fall back to the given text, and property descriptions leave out bits they have no name for.
 */
package work.recon.btconsole;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lookups that no screen reaches with these inputs; SparseArray needs the Android host. */
@RunWith(RobolectricTestRunner.class)
public class GattNamesTest {
    @Test
    public void appearanceNameKeepsTheCodeAndFallsBackToTheGivenText() {
        assertEquals("(833) Heart Rate Sensor: Heart Rate Belt / Heart Rate Sensor subtype",
                GattNames.getAppearanceName(833, "x"));
        assertEquals("(9999) x", GattNames.getAppearanceName(9999, "x"));
    }

    @Test
    public void describePropertiesDropsUnknownBits() {
        assertEquals("", GattNames.describeProperties(0));
        // 0x182 is 0x100 | 0x80 | 0x02; only two names come out, so the 0x100 bit is dropped.
        assertEquals("  Read  Extended_Props", GattNames.describeProperties(0x182));
    }
}
