package nl.gallafen.swing;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Shows the tooltip text of a component as a balloon for a while.
 */
public final class Balloons {

	private Balloons() {
		// Only static methods
	}

	/**
	 * Shows the component's tooltip text in a balloon at the given offset from the component's
	 * top left corner, and hides it again after the given time.
	 *
	 * @param owner the component the balloon belongs to
	 * @param x horizontal offset from the component
	 * @param y vertical offset from the component
	 * @param millis how long the balloon stays, in milliseconds
	 * @return the balloon shown, or one that never shows when the component is not on the screen
	 */
	public static Balloon show(JComponent owner, int x, int y, int millis) {
		if (!owner.isShowing()) {
			// A component off the screen has no place for a balloon: one that never shows.
			return new Balloon(null);
		}
		JToolTip tip = owner.createToolTip();
		tip.setTipText(owner.getToolTipText());
		Point p = owner.getLocationOnScreen();
		Balloon balloon = new Balloon(PopupFactory.getSharedInstance().getPopup(owner, tip, p.x + x, p.y + y));
		balloon.show();

		Timer timer = new Timer(millis, e -> balloon.hide());
		timer.setRepeats(false);
		timer.start();
		return balloon;
	}
}
