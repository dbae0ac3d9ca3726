/*
 * Builds a window title from a fixed prefix and the model's current switch location, and passes it
 * to an output consumer. It subscribes to the model and emits a first title when constructed, and
 * later changes arrive through TitleListener. Call dispose to unsubscribe.
 */
package nl.gallafen.train.swing;

import java.awt.EventQueue;
import java.io.File;
import java.util.function.Consumer;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.listener2.SignalListener;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.TrainModel;

public final class TitleUpdater {

	private final String title;

	private final TrainModel dataSource;

	private final SignalListener listener;

	private final Consumer output;

	public TitleUpdater(String title, TrainModel source, Consumer out) {
		this.title = title;
		this.output = out;
		this.listener = new TitleListener(this);
		this.dataSource = source;
		this.dataSource.addListener(listener);
		refresh();
	}

	public void dispose() {
		this.dataSource.removeListener(listener);
	}

	void refreshAsync() {
		// Already on the event thread, so refresh at once instead of queueing.
		if (EventQueue.isDispatchThread()) {
			refresh();
		} else {
			EventQueue.invokeLater(this::refresh);
		}
	}

	public void refresh() {
		FileLocation s = dataSource.getSwitch();
		// With no switch location the title is the bare prefix, without a separator.
		if (s == null) {
			emit(title);
		} else {
			final StringBuilder buffer = new StringBuilder();
			final SessionState connectionMode = dataSource.getConnection().getMode();

			buffer.append(title).append(" - ");

			// The suffix depends on the connection mode: a file path for NONE, the location's own
			// path joined with the platform separator for MASTER, and its label for SLAVE.
			switch (connectionMode) {
			case NONE:
				buffer.append(dataSource.pathOf(s).getPath());
				break;
			case MASTER:
				s.appendPath(buffer, File.separator);
				break;
			case SLAVE:
				buffer.append(s.getLabel());
			}
			emit(buffer.toString());
		}
	}

	private void emit(String title2) {
		output.accept(title2);
	}

}
