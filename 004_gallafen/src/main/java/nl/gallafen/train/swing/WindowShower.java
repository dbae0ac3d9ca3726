package nl.gallafen.train.swing;

import nl.gallafen.app.VersionInfo;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.locale.LocalizerBinder;
import nl.gallafen.swing.dialog2.ContentWindow;

/**
 * Shows the startup splash window; it must run on the event thread, and installs the localizer
 * binder before any text is laid out.
 */
class WindowShower implements Runnable {
	final ContentWindow window;
	final VersionInfo appInfo;
	final TrainController owner;

	WindowShower(TrainController owner, ContentWindow window, VersionInfo appInfo) {
		this.owner = owner;
		this.window = window;
		this.appInfo = appInfo;
	}

	public void run() {
		LocalizerBinder.install(Localizer.getInstance());

		window.setName(appInfo.getName());
		window.layoutContent();
		window.pack();
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}
}
