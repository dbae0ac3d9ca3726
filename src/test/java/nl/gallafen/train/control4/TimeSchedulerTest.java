package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import nl.gallafen.train.events.SpeedListenerAdapter;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;

/**
 * The model clock of the program on its own: a running clock moves on with each tick, and its
 * listeners hear the rate and range it now has.
 */
public class TimeSchedulerTest {

    @Test
    public void aRunningClockAdvancesOnEachTick() {
        TimeScheduler clock = (TimeScheduler) ConfigurableBlock.createEmpty().getTimeSettings();
        try {
            clock.acceptsCount(60);
            clock.setEnabled(true);
            clock.tick(1);
            assertEquals(61, clock.getCount());
            clock.setEnabled(false);
            clock.tick(1);
            assertEquals(61, clock.getCount());
        } finally {
            clock.stop();
        }
    }

    @Test
    public void configListenersHearTheNewConfig() {
        TimeScheduler clock = (TimeScheduler) ConfigurableBlock.createEmpty().getTimeSettings();
        List<TimeConfig> told = new CopyOnWriteArrayList<>();
        clock.addListener(new SpeedListenerAdapter() {
            @Override
            public void onSpeedChange(TimeSettings model, TimeConfig speed) {
                told.add(speed);
            }
        });
        try {
            TimeConfig fast = TimeConfig.forFactor(4);
            clock.acceptsConfig(fast);
            assertEquals(List.of(fast), told);
        } finally {
            clock.stop();
        }
    }
}
