package nl.gallafen.train.swing.scroll;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import nl.gallafen.swing.zoom.NullCanvasListener;
import nl.gallafen.train.core.Accessories;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.handler.SwitchboardHandler;

/**
 * Handles a switchboard in control mode: a single left click switches the accessory under the
 * pointer and tells the handler of the item; the tooltip names the item.
 */
public class ControlHandler extends NullCanvasListener {

	private final SwitchboardView view;
	private final Accessories accessories;
	private final SwitchboardHandler handler;

	public ControlHandler(SwitchboardView view, Accessories accessories, SwitchboardHandler handler) {
		this.view = view;
		this.accessories = accessories;
		this.handler = handler;
	}

	@Override
	public String tooltipAt(int x, int y, MouseEvent event) {
		Item2 item = view.getItemAt(view.toCell(x, y));
		return item != null ? item.getName() : null;
	}

	@Override
	public void onClick(int x, int y, MouseEvent event) {
		if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 1) {
			Item2 item = view.getItemAt(view.toCell(x, y));
			if (item != null) {
				if (accessories != null) {
					accessories.operate(item);
				}
				if (handler != null) {
					handler.itemActivated(item);
				}
			}
		}
	}
}
