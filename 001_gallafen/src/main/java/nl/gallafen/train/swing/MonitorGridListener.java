package nl.gallafen.train.swing;

import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.swing.listeners.EdtQuadIndexListenerBase;

/**
 * Draws the monitor again when a module it shows changes; changed items also change the number of
 * cells of the module.
 */
class MonitorGridListener extends EdtQuadIndexListenerBase {
	final MonitorPanel monitor;

	MonitorGridListener(final MonitorPanel monitor) {
		this.monitor = monitor;
	}

	@Override
	protected void handleFirst(final FeedbackGrid grid, final int index) {
		monitor.modelChanged(grid);
	}

	@Override
	protected void handleSecond(final FeedbackGrid grid, final int index) {
		monitor.repaint();
	}

	@Override
	protected void handleThird(final FeedbackGrid grid, final int index) {
		monitor.repaint();
	}

	@Override
	protected void handleFourth(final FeedbackGrid grid, final int index) {
		monitor.repaint();
	}
}
