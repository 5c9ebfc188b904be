/*
 * Pins how BelvalinUtils reads server strings. The boolean selects UTC when true and the device's
 * default zone when false, and text in any other form gives null.
 */
package mx.belvalin.servicemanager.core.utils;

import org.junit.Test;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BelvalinUtilsTest {

    @Test
    public void utcFlagChoosesZoneAndUnparseableInputGivesNull() {
        TimeZone saved = TimeZone.getDefault();
        // Mexico City is six hours behind UTC in December. So 10:00 read in the local zone is
        // 16:00 UTC, and a bare date starts at 06:00 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
        try {
            assertEquals(Date.from(Instant.parse("2026-12-17T10:00:00Z")), BelvalinUtils.parseStringToDate("2026-12-17T10:00:00.00", true));
            assertEquals(Date.from(Instant.parse("2026-12-17T16:00:00Z")), BelvalinUtils.parseStringToDate("2026-12-17T10:00:00.00", false));
            assertEquals(Date.from(Instant.parse("2026-12-17T00:00:00Z")), BelvalinUtils.parseStringToJustDate("2026-12-17", true));
            assertEquals(Date.from(Instant.parse("2026-12-17T06:00:00Z")), BelvalinUtils.parseStringToJustDate("2026-12-17", false));
            assertNull(BelvalinUtils.parseStringToDate("2026-12-17 10:00:00", true));
            assertNull(BelvalinUtils.parseStringToJustDate("17/12/2026", false));
            // An hour without its date part gives an empty string, not the hour.
            assertEquals("", BelvalinUtils.parseHourStringToString("09:15"));
        } finally {
            // Restores the zone so that later tests in the same JVM see the original default.
            TimeZone.setDefault(saved);
        }
    }
}
