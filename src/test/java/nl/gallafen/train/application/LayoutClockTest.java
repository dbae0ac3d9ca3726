package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import nl.gallafen.train.events.SpeedListener;
import nl.gallafen.train.listener2.ViewportListener;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.util.Weekday;

/**
 * The model clock of the layout: what the clock's controls set goes through the layout clock back
 * into the clock, which counts seconds of the week from Monday 00:00 and tells its time listeners
 * of each new minute and each start and stop; a rate and range is taken only when it differs.
 * The layout clock also tells its own listeners of each change of its time and of its rate and
 * range.
 */
public class LayoutClockTest {

    @Test
    public void clockControlsRunThroughTheLayoutClock() {
        LayoutClock layoutClock = new LayoutClock(null);
        SpeedClock clock = layoutClock.getCondition();
        List<String> told = new CopyOnWriteArrayList<>();
        clock.addTimeListener(new ViewportListener() {
            @Override public void onViewportResize(Weekday day, int hour, int minute) {
                told.add(day.getValue() + " " + hour + ":" + minute);
            }
            @Override public void onViewportToggle(boolean running) {
                told.add(running ? "run" : "stop");
            }
        });

        // Wednesday (day 2) 07:30:15.
        clock.setDateTime(Weekday.fromValue(2), 7, 30, 15);
        assertEquals(((2 * 24 + 7) * 60 + 30) * 60 + 15, layoutClock.getCount());
        // A second within the same minute tells no time listener.
        clock.setTime(layoutClock.getCount() + 1);
        clock.toggle();
        assertTrue(layoutClock.isEnabled());
        layoutClock.stop();
        assertFalse(clock.isRunning());
        assertEquals(List.of("2 7:30", "run", "stop"), told);

        TimeConfig fast = TimeConfig.forFactor(4);
        assertTrue(layoutClock.acceptsConfig(fast));
        assertFalse(layoutClock.acceptsConfig(TimeConfig.forFactor(4)));
        assertEquals(fast, clock.getSourceState());
    }

    @Test
    public void ownListenersAreToldOfTimeAndConfig() {
        LayoutClock layoutClock = new LayoutClock(null);
        List<String> told = new CopyOnWriteArrayList<>();
        layoutClock.addListener(new SpeedListener() {
            @Override public void onSpeedStep(TimeSettings model, int ticks) {
                told.add("time " + ticks);
            }
            @Override public void onSpeedChange(TimeSettings model, TimeConfig speed) {
                told.add("config");
            }
        });
        layoutClock.setCount(3600);
        layoutClock.setTimeConfig(TimeConfig.forFactor(4));
        assertEquals(List.of("time 3600", "config"), told);
    }
}
