/*
 * Wraps a SpeedClock and a time configuration. Time and configuration changes go to local
 * listeners. The running flag, time and configuration are also sent to the dispatcher of the
 * InfoServer from getCarSettings when it has connections. Each accepts method returns false and
 * sends nothing when its value did not change.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import nl.gallafen.train.events.SpeedListener;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.train.decoding.ChangeKind;

public abstract class Timer2 extends AbstractComponent implements TimeSettings {

    private final AtomicReference config = new AtomicReference(TimeConfig.DEFAULT);
    private final SpeedClock clock = new SpeedClock(this);
    
    protected Timer2(ContextProvider value) {
		super(value);
	}

    @Override
    public final SpeedClock getCondition() {
        return clock;
    }

    @Override
    public final boolean isEnabled() {
        return clock.isRunning();
    }

    @Override
    public final boolean acceptsFlag(boolean value) {
        // setRunning reports whether the running flag actually changed; an unchanged flag ends
        // here without a broadcast.
        if (clock.setRunning(value) != true) {
            return false;
        }
        InfoServer dispatcher = getCarSettings();
        if (dispatcher != null && dispatcher.hasConnections() == true) {
        	dispatcher.getDispatcher().sendTimeFlag(ChangeKind.PAUSED, value);
        }
        return true;
    }

    @Override
    public final int getCount() {
        return clock.getTime();
    }

    @Override
    public final boolean acceptsCount(int value) {
        if (clock.setTimeAndNotify(value) != true) {
            return false;
        }
        // Local listeners are called before the dispatcher is sent the new time.
        onTimeChanged(value);
        InfoServer dispatcher = getCarSettings();
        if (dispatcher != null && dispatcher.hasConnections() == true) {
        	dispatcher.getDispatcher().sendTime(ChangeKind.TIME_CHANGED, value);
        }
        return true;
    }

    private void onTimeChanged(final int value) {
        forEachListener((Consumer<SpeedListener>) listener -> listener.onSpeedStep(this, value));
    }

    @Override
    public final TimeConfig getTimeConfig() {
        return (TimeConfig) config.get();
    }

    @Override
    public final boolean acceptsConfig(TimeConfig value) {
    	// The new config is stored before the comparison, so an equal value replaces the old one
    	// even though the method then returns false.
    	TimeConfig oldValue = (TimeConfig) config.getAndSet(value);
        if (oldValue.equals(value) == true) {
            return false;
        }
        // Listeners receive the new config.
        onConfigChanged(value);
        InfoServer dispatcher = getCarSettings();
        // A null InfoServer, or one without connections, skips the broadcast, but the method still
        // reports the change.
        if (dispatcher != null && dispatcher.hasConnections() == true) {
        	dispatcher.getDispatcher().sendTimeValue(ChangeKind.CONFIG_CHANGED, value);
        }
        return true;
    }

    private void onConfigChanged(final TimeConfig value) {
        forEachListener((Consumer<SpeedListener>) listener -> listener.onSpeedChange(Timer2.this, value));
    }
    
}
