package nl.gallafen.train.swing;

import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.locale.LocaleBindings;
import nl.gallafen.swing.dialog2.ContentWindow;

/**
 * Shows the startup splash window; it must run on the event thread, and gives Swing the
 * localizer's locale before any text is laid out.
 */
class WindowShower implements Runnable {
	final ContentWindow window;
	final ApplicationInfo appInfo;
	final TrainController owner;

	WindowShower(TrainController owner, ContentWindow window, ApplicationInfo appInfo) {
		this.owner = owner;
		this.window = window;
		this.appInfo = appInfo;
	}

	public void run() {
		LocaleBindings.apply(Localizer.getInstance().getBundle().getLocale());

		window.setName(appInfo.getName());
		window.layoutContent();
		window.pack();
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}
}
