package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;

/**
 * The clock time dialog: a confirmed time is set on the clock.
 */
public class TimeControlTest {

	@Test
	public void confirmedTimeIsSetOnTheClock() throws Exception {
		final AtomicInteger count = new AtomicInteger(SpeedClock.UNSET);
		final TimeSettings settings = (TimeSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { TimeSettings.class }, (proxy, method, args) -> {
					if (method.getName().equals("setCount"))
						count.set((Integer) args[0]);
					if (method.getName().equals("getTimeConfig"))
						return TimeConfig.forFactorAndBounds(1, 0, SpeedClock.SECONDS_PER_DAY - 1);
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		final SpeedClock clock = new SpeedClock(settings);
		clock.setTimeAndNotify(SpeedClock.SECONDS_PER_DAY + 3600);
		// Press OK once the dialog shows.
		final Timer ok = new Timer(200, e -> {
			for (final Window window : Window.getWindows())
				if (window instanceof ButtonDialog && window.isShowing())
					((ButtonDialog) window).confirm();
		});
		ok.start();
		try {
			SwingUtilities.invokeAndWait(() -> TimeControl.showTimeDialog(null, clock, null));
		} finally {
			ok.stop();
		}
		assertEquals(SpeedClock.SECONDS_PER_DAY + 3600, count.get());
	}
}
