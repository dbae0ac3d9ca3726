package nl.gallafen.train.swing;

import nl.gallafen.common.Reporter;
import nl.gallafen.swing.dialog2.ContentWindow;

/*
 * A Runnable that applies the main frame settings, shows the main window,
 * reports the progress as done and finally starts the timer for the dialog.
 */
class ShowMainWindowTask implements Runnable {

	final TrainControlFrame application;

	final Reporter progress;

	final ContentWindow dialog;

	final TrainController owner;

	ShowMainWindowTask(TrainController owner, TrainControlFrame application,
			Reporter progress, ContentWindow dialog) {
		this.owner = owner;
		this.application = application;
		this.progress = progress;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Settings are applied and the title set before the frame becomes visible, so it first
		// appears at its stored bounds.
		application.loadState(owner.getSettings(PreferenceKeys.FRAME_MAIN, false));
		application.updateTitle();
		application.setVisible(true);
		progress.report(100, "Done");
		// The status timer starts only after progress reports 100, with a 1000 ms delay.
		owner.startStatusTimer(dialog, 1000);
	}
}
