package nl.gallafen.train.application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.events.SpeedListener;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.train.model.TrainContext;

/**
 * The model clock of the layout of the service: its time, whether it runs and its rate and range.
 * The clock tells its own listeners of each change; the devices of the layout follow it.
 */
final class LayoutClock implements TimeSettings
{
	private final Scheduler scheduler;
	private final AtomicReference<TimeConfig> config = new AtomicReference<>(TimeConfig.DEFAULT);
	private final SpeedClock clock = new SpeedClock(this);
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	LayoutClock(Scheduler scheduler)
	{
		this.scheduler = scheduler;
	}

	@Override
	public SpeedClock getCondition()
	{
		return clock;
	}

	@Override
	public boolean isEnabled()
	{
		return clock.isRunning();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		acceptsFlag(enabled);
	}

	@Override
	public boolean acceptsFlag(boolean flag)
	{
		return clock.setRunning(flag);
	}

	@Override
	public int getCount()
	{
		return clock.getTime();
	}

	@Override
	public void setCount(int count)
	{
		acceptsCount(count);
	}

	@Override
	public boolean acceptsCount(int count)
	{
		boolean changed = clock.setTimeAndNotify(count);
		if (changed)
			for (Listener listener : listeners)
				if (listener instanceof SpeedListener)
					((SpeedListener) listener).onSpeedStep(this, count);
		return changed;
	}

	@Override
	public TimeConfig getTimeConfig()
	{
		return config.get();
	}

	@Override
	public void setTimeConfig(TimeConfig value)
	{
		acceptsConfig(value);
	}

	@Override
	public boolean acceptsConfig(TimeConfig value)
	{
		boolean changed = !config.getAndSet(value).equals(value);
		if (changed)
			for (Listener listener : listeners)
				if (listener instanceof SpeedListener)
					((SpeedListener) listener).onSpeedChange(this, value);
		return changed;
	}

	/**
	 * The layout of the service keeps no train context of its own.
	 * @return {@code null}
	 */
	@Override
	public TrainContext getControllerState()
	{
		return null;
	}

	@Override
	public Scheduler getTrack()
	{
		return scheduler;
	}

	@Override
	public void start()
	{
		acceptsFlag(true);
	}

	@Override
	public void stop()
	{
		acceptsFlag(false);
	}

	@Override
	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(Listener listener)
	{
		listeners.remove(listener);
	}
}
