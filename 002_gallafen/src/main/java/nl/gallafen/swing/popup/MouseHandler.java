package nl.gallafen.swing.popup;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener that shows a popup menu on the popup trigger, after bringing the menu's entries up
 * to date with the given update.
 */
public class MouseHandler extends PopupMouseListener {

	private final Runnable update;

	/**
	 * @param update run just before the menu shows; may be null
	 */
	public MouseHandler(final JPopupMenu popupMenu, final Runnable update) {
		super(popupMenu);
		this.update = update;
	}

	@Override
	protected void beforeShow(final MouseEvent event) {
		if (update != null) {
			update.run();
		}
	}
}
