package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.swing.zoom.ZoomView;

/**
 * Right-click menu of a view that prepares its items for the point clicked before the popup
 * shows, and gives the tooltip for a point of the view.
 */
public abstract class EditorMenu extends PopupMenuHandler implements PanelModel {

	protected final JComponent component;

	protected EditorMenu(ZoomView component) {
		super(component);
		this.component = component;
		// The opening listener must hear the trigger before the popup is shown, so it goes in
		// ahead of the trigger listener.
		detachFrom(component);
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				openOn(event);
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				openOn(event);
			}
		});
		attachTo(component);
	}

	private void openOn(MouseEvent event) {
		if (event.isPopupTrigger() && event.getComponent().isEnabled()) {
			onPopupOpen(event);
		}
	}

	/**
	 * Called with the trigger event right before the popup shows; nothing by default.
	 */
	public void onPopupOpen(MouseEvent event) {
	}

	/**
	 * The tooltip for the point x, y of the view, or null for none.
	 */
	public String getToolTip(int x, int y, MouseEvent event) {
		return null;
	}

	/**
	 * Called for a click at the point x, y of the view; nothing by default.
	 */
	public void onMouseClick(int x, int y, MouseEvent event) {
	}

	@Override
	public void mouseClicked(int logicalX, int logicalY, MouseEvent event) {
		onMouseClick(logicalX, logicalY, event);
	}

	@Override
	public String getTooltip(int logicalX, int logicalY, MouseEvent event) {
		return getToolTip(logicalX, logicalY, event);
	}
}
