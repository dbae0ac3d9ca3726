package nl.gallafen.train.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

import org.junit.Test;

import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TaskHandle;

/**
 * The blink ticker of the layout's signals runs only while someone listens.
 */
public class PeriodicTickerTest {

	/** Records the scheduled tick and the cancels; posts run at once. */
	private static final class RecordingTicker extends PeriodicTicker {
		final List<Runnable> scheduled = new ArrayList<>();
		final List<Boolean> cancels = new ArrayList<>();
		int posts;

		@Override
		protected Scheduler getScheduler() {
			return new Scheduler() {
				@Override
				public TaskHandle scheduleAtRate(Runnable task, long initialDelay, long period) {
					assertEquals(100L, initialDelay);
					assertEquals(100L, period);
					scheduled.add(task);
					return new TaskHandle() {
						@Override
						public boolean cancel(boolean now) {
							cancels.add(now);
							return true;
						}

						@Override
						public boolean isCancelled() {
							return !cancels.isEmpty();
						}

						@Override
						public boolean isDone() {
							return isCancelled();
						}
					};
				}

				@Override
				public TaskHandle schedule(Runnable task, long delay) {
					throw new AssertionError();
				}

				@Override
				public TaskHandle scheduleWithDelay(Runnable task, long initialDelay, long delay) {
					throw new AssertionError();
				}

				@Override
				public void execute(Runnable task) {
					throw new AssertionError();
				}

				@Override
				public ScheduledFuture scheduleOnce(Runnable task, long delay) {
					throw new AssertionError();
				}

				@Override
				public ScheduledFuture scheduleAtFixedRate(Runnable task, long initialDelay, long period) {
					throw new AssertionError();
				}

				@Override
				public ScheduledFuture scheduleWithFixedDelay(Runnable task, long initialDelay, long delay) {
					throw new AssertionError();
				}

				@Override
				public Future submit(Runnable task) {
					throw new AssertionError();
				}

				@Override
				public void shutdown() {
				}
			};
		}

		@Override
		public void post(Runnable runnable) {
			posts++;
			runnable.run();
		}
	}

	@Test
	public void ticksOnlyWhileListenersAreRegistered() {
		RecordingTicker ticker = new RecordingTicker();
		TickListener a = time -> { };
		TickListener b = time -> { };

		ticker.addListener(a);
		ticker.addListener(b);
		assertEquals(1, ticker.scheduled.size());

		ticker.removeListener(a);
		assertTrue(ticker.cancels.isEmpty());
		ticker.removeListener(b);
		assertEquals(1, ticker.cancels.size());
		assertFalse(ticker.cancels.get(0));

		ticker.addListener(a);
		assertEquals(2, ticker.scheduled.size());
		ticker.removeAll();
		assertEquals(2, ticker.cancels.size());
	}

	@Test
	public void oneTickPostsOnceAndGivesEveryListenerTheSameTime() {
		RecordingTicker ticker = new RecordingTicker();
		List<Long> times = new ArrayList<>();
		ticker.addListener(times::add);
		ticker.addListener(times::add);

		ticker.scheduled.get(0).run();
		assertEquals(1, ticker.posts);
		assertEquals(2, times.size());
		assertEquals(times.get(0), times.get(1));
	}
}
