package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import nl.gallafen.train.events.SpeedListener;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;

/**
 * The layout clock tells its own listeners of each change of its time and of its rate and range.
 */
public class LayoutClockListenerTest {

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
