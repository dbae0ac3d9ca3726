package nl.gallafen.swing;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.logging.Logger;

import nl.gallafen.util.Platform;

/**
 * Platform support for full-screen windows; each platform that has it gives a subclass.
 */
public abstract class FullScreenSupport {

	private static final Logger LOG = Logger.getLogger(FullScreenSupport.class.getName());

	/** The support of the running platform, chosen on first use. */
	private static FullScreenSupport instance;

	/**
	 * The support of the running platform: the native full-screen mode on macOS, the whole screen
	 * of the window's device elsewhere or when the native one cannot be loaded.
	 */
	public static synchronized FullScreenSupport getInstance() {
		if (instance == null) {
			if (Platform.getInstance().getOsType().isMacOs()) {
				try {
					instance = (FullScreenSupport)Class.forName("nl.gallafen.swing.apple.AppleFullScreenControl").getDeclaredConstructor().newInstance(); //$NON-NLS-1$
				} catch (final Exception e) {
					LOG.config("No native full-screen support: " + e); //$NON-NLS-1$
				}
			}
			if (instance == null) {
				instance = new DeviceFullScreenSupport();
			}
		}
		return instance;
	}

	/** Tells whether windows can be put into full-screen mode here. */
	public abstract boolean isSupported();

	public abstract FullScreenControl create(Window window);

	/**
	 * Full-screen windows on platforms without a native full-screen mode: the window takes the whole
	 * screen of its graphics device.
	 */
	private static final class DeviceFullScreenSupport extends FullScreenSupport {

		@Override
		public boolean isSupported() {
			return !GraphicsEnvironment.isHeadless()
					&& GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isFullScreenSupported();
		}

		@Override
		public FullScreenControl create(final Window window) {
			return new DeviceFullScreen(window);
		}

		/**
		 * One window's full-screen state; the switch is made at once, so the listener hears of the
		 * start and the end of a transition in the same call.
		 */
		private static final class DeviceFullScreen implements FullScreenControl {

			private final Window window;

			private FullScreenListener2 callbacks;

			DeviceFullScreen(final Window window) {
				this.window = window;
			}

			@Override
			public Window getWindow() {
				return window;
			}

			/** The device the window is shown on, or the default screen while it has none. */
			private GraphicsDevice getDevice() {
				final GraphicsConfiguration config = window.getGraphicsConfiguration();
				return config != null ? config.getDevice()
						: GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			}

			@Override
			public boolean isFullScreen() {
				return !GraphicsEnvironment.isHeadless() && getDevice().getFullScreenWindow() == window;
			}

			@Override
			public void toggle() {
				setFullScreen(!isFullScreen());
			}

			@Override
			public void setFullScreen(final boolean on) {
				if (GraphicsEnvironment.isHeadless() || isFullScreen() == on) {
					return;
				}
				if (callbacks != null) {
					callbacks.onToggle();
				}
				getDevice().setFullScreenWindow(on ? window : null);
				if (callbacks != null) {
					if (on) {
						callbacks.onEnter();
					} else {
						callbacks.onExit();
					}
				}
			}

			@Override
			public void exitFullScreen() {
				setFullScreen(false);
				callbacks = null;
			}

			@Override
			public void addListener(final FullScreenListener2 callbacks) {
				// Only one callback is held; a later call replaces the earlier one.
				this.callbacks = callbacks;
			}
		}
	}
}
