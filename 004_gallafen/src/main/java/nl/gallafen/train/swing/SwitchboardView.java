package nl.gallafen.train.swing;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.print.PrintableDocument;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.swing.zoom.ZoomModel;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.dispatch.InteractionHandler;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.dnd.RouteDropTarget;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * The run-time view of one switchboard board: the zoomable board panel in a scroll pane. The
 * start, stop and reset signals of the main frame zoom in, zoom out and zoom to fit.
 */
public final class SwitchboardView {

	/**
	 * The fixed zoom steps, smallest first; zooming in or out moves to the next step.
	 */
	private static final ZoomLevel[] STEPS = { ZoomLevel.ZOOM_10, ZoomLevel.ZOOM_25, ZoomLevel.ZOOM_50,
			ZoomLevel.ZOOM_75, ZoomLevel.ZOOM_100, ZoomLevel.ZOOM_125, ZoomLevel.ZOOM_150, ZoomLevel.ZOOM_200,
			ZoomLevel.ZOOM_300, ZoomLevel.ZOOM_400, ZoomLevel.ZOOM_500, ZoomLevel.ZOOM_800 };

	private final SwitchboardPanel panel;

	private final JScrollPane scrollPane;

	private final RouteDropTarget dropTarget;

	public SwitchboardView(TrackLayout board) {
		this(board, null, null);
	}

	/**
	 * Clicks on the board operate its turnouts, signals and blocks; a double-click on a block hands
	 * it to the selector, which puts a train on it. A locomotive of the layout dropped on a block is
	 * put on it.
	 */
	public SwitchboardView(TrackLayout board, TrainListener selector, Layout layout) {
		final InteractionHandler handler = new InteractionHandler(selector);
		panel = new SwitchboardPanel(1.0, false, false, board, handler);
		handler.setPanel(panel);
		scrollPane = new JScrollPane(panel);
		dropTarget = layout != null ? RouteDropTarget.create(panel, layout) : null;
	}

	public TrackLayout getBoard() {
		return panel.getBoard();
	}

	public JComponent getComponent() {
		return scrollPane;
	}

	/**
	 * @return the board panel, which zooms on the requests of a zoom selector
	 */
	public ZoomModel getZoomModel() {
		return panel;
	}

	/**
	 * @return the board panel, which prints the board
	 */
	public PrintableDocument getPrintableDocument() {
		return panel;
	}

	public void setLook(SwitchboardLook look) {
		panel.setLook(look);
	}

	/**
	 * Zooms in to the next larger step; at the largest step the zoom stays.
	 */
	public void sendStart() {
		final double scale = panel.getScale();
		for (int i = 0; i < STEPS.length; i++) {
			if (STEPS[i].getFactor() > scale) {
				panel.setZoomLevel(STEPS[i]);
				return;
			}
		}
	}

	/**
	 * Zooms out to the next smaller step; at the smallest step the zoom stays.
	 */
	public void sendStop() {
		final double scale = panel.getScale();
		for (int i = STEPS.length - 1; i >= 0; i--) {
			if (STEPS[i].getFactor() < scale) {
				panel.setZoomLevel(STEPS[i]);
				return;
			}
		}
	}

	/**
	 * Zooms so that the whole board fits the visible area.
	 */
	public void sendReset() {
		panel.setZoomLevel(ZoomLevel.ZOOM_FIT);
	}

	public void loadState(ConfigElement element) {
		panel.loadState(element);
	}

	public void saveState(ConfigElement element) {
		panel.saveState(element);
	}

	/**
	 * Detaches the panel from its board and its input.
	 */
	public void dispose() {
		if (dropTarget != null) {
			dropTarget.detach();
		}
		panel.unload();
		panel.dispose();
	}
}
