package nl.gallafen.train.swing.scroll;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import nl.gallafen.swing.zoom.NullCanvasListener;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.handler.SwitchboardHandler;

/**
 * Handles a read-only switchboard: nothing is switched; a left click tells the handler, when
 * there is one, of the item under the pointer, and the tooltip names the item.
 */
public class PreviewHandler extends NullCanvasListener {

	private final SwitchboardView view;
	private final SwitchboardHandler handler;

	/**
	 * @param handler
	 *            told of the clicked items, or null
	 */
	public PreviewHandler(SwitchboardView view, SwitchboardHandler handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	public String tooltipAt(int x, int y, MouseEvent event) {
		Item2 item = view.getItemAt(view.toCell(x, y));
		return item != null ? item.getName() : null;
	}

	@Override
	public void onClick(int x, int y, MouseEvent event) {
		if (handler != null && SwingUtilities.isLeftMouseButton(event)) {
			Item2 item = view.getItemAt(view.toCell(x, y));
			if (item != null) {
				handler.itemActivated(item);
			}
		}
	}
}
