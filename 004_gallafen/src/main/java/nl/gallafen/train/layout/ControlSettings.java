/*
 * Holds the control scheduler pool, three replaceable settings and two fixed defaults. The
 * settings live in AtomicReferences, so their getters and setters need no lock, and each getter
 * casts the stored object back to its type. shutdown and restart are both synchronized on this, so
 * the stopped flag and the scheduler field change together. getModel restarts a stopped pool
 * before handing it out.
 */
package nl.gallafen.train.layout;

import java.util.concurrent.atomic.AtomicReference;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.ResourceSet;
import nl.gallafen.train.model.Scheduler;

public class ControlSettings implements ResourceSet {
    /**
     * Volatile because getModel reads it after leaving the lock that restart holds.
     */
    private volatile Scheduler scheduler = ScheduledTaskRunner.createPool("Control scheduler", 2, 7);
    private volatile boolean stopped;
    private final LengthUnit defaultRoute;
    private final SpeedUnit defaultMode;
    private final AtomicReference speedSetting;
    private final AtomicReference directionSetting;
    private final AtomicReference functionSetting;

    public ControlSettings() {
        defaultRoute = LengthUnit.DEFAULT;
        defaultMode = SpeedUnit.DEFAULT;
        speedSetting = new AtomicReference(Gauge.DEFAULT);
        directionSetting = new AtomicReference(Gauge2.DEFAULT);
        functionSetting = new AtomicReference(SpeedControl.DEFAULT);
    }

    public Scheduler getModel() {
        // Restart comes first, so a caller after shutdown gets a fresh pool rather than the
        // stopped one.
        this.restart();
        return scheduler;
    }

    public Gauge getTextures() {
        return (Gauge)speedSetting.get();
    }

    public void setSpeedSetting(Gauge control) {
        speedSetting.set(control);
    }

    public Gauge2 getSounds() {
        return (Gauge2)directionSetting.get();
    }

    public void setDirectionSetting(Gauge2 setting) {
        directionSetting.set(setting);
    }

    public SpeedControl getScripts() {
        return (SpeedControl)functionSetting.get();
    }

    public void setFunctionSetting(SpeedControl control) {
        functionSetting.set(control);
    }

    public LengthUnit getFonts() {
        return defaultRoute;
    }

    public SpeedUnit getLabels() {
        return defaultMode;
    }

    public synchronized void shutdown() {
        // The flag is set first, so the next getModel sees it and builds a new pool.
        stopped = true;
        scheduler.shutdown();
    }

    /**
     * Makes a new scheduler pool when shutdown stopped the last one, so tasks (such as reading a
     * layout file) can run again after the unit was stopped.
     */
    private synchronized void restart() {
        if (stopped) {
            scheduler = ScheduledTaskRunner.createPool("Control scheduler", 2, 7);
            stopped = false;
        }
    }
}
