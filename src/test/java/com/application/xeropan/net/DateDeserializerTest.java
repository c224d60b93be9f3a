/*
 * Checks that DateDeserializer, registered with Gson for Date, reads ISO dates with an offset,
 * reads dates without a zone as UTC, and gives null for malformed text.
 */
package com.application.xeropan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import org.junit.Test;

public class DateDeserializerTest {

    static class Holder {
        Date date;
    }

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    private Date parse(String text) {
        // Wraps the text as a JSON string field, so it reaches the adapter the same way a server
        // date would.
        return gson.fromJson("{\"date\":\"" + text + "\"}", Holder.class).date;
    }

    @Test
    public void readsIsoDatesWithAnOffset() {
        assertEquals(1709288130000L, parse("2024-03-01T10:15:30Z").getTime());
        // The +01:00 offset puts the instant one hour before the same clock reading in UTC:
        // 1709288130000 − 3600000 + 250 ms = 1709284530250.
        assertEquals(1709284530250L, parse("2024-03-01T10:15:30.250+01:00").getTime());
    }

    @Test
    public void readsDatesWithoutAZoneAsUtc() {
        assertEquals(1709288130000L, parse("2024-03-01 10:15:30").getTime());
        // A date with no time is read as UTC midnight, 36930000 ms (10:15:30) before the value
        // above.
        assertEquals(1709251200000L, parse("2024-03-01").getTime());
    }

    @Test
    public void aMalformedDateGivesNull() {
        assertNull(parse("yesterday"));
        // A time without seconds is rejected, and so is month 13 with day 45.
        assertNull(parse("2024-03-01 10:15"));
        assertNull(parse("2024-13-45"));
    }
}
