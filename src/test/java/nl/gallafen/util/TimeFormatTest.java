package nl.gallafen.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Clock times as the layout file gives them (the clock's start time, timed actions) and as the
 * program shows them again.
 */
public class TimeFormatTest {

    @Test
    public void parsesHoursMinutesAndOptionalSeconds() {
        assertEquals(7 * 3600 + 5 * 60, TimeFormat.parseTime("7:05"));
        assertEquals(23 * 3600 + 59 * 60 + 30, TimeFormat.parseTime("23:59:30"));
        assertEquals(0, TimeFormat.parseTime("00:00"));
    }

    @Test
    public void rejectsTextWithoutAValidTime() {
        assertEquals(TimeFormat.INVALID_VALUE, TimeFormat.parseTime("0700"));
        assertEquals(TimeFormat.INVALID_VALUE, TimeFormat.parseTime("7:xx"));
        assertEquals(TimeFormat.INVALID_VALUE, TimeFormat.parseTime(":30"));
        assertEquals(TimeFormat.INVALID_VALUE, TimeFormat.parseTime("7:30:-1"));
    }

    @Test
    public void timeOfDayWrapsButDurationDoesNot() {
        assertEquals("01:00:00", TimeFormat.formatTimeOfDay(25 * 3600));
        assertEquals("25:00:00", TimeFormat.formatDuration(25 * 3600));
        assertEquals("07:05", TimeFormat.formatHourMinute(TimeFormat.parseTime("7:05:59")));
        assertEquals(TimeFormat.UNKNOWN_TIME, TimeFormat.formatTimeOfDay(-1));
        assertEquals("--:--", TimeFormat.formatHourMinute(-1));
    }
}
