/*
 * Icon that draws a decoupler through DecouplerItem at a fixed scale, showing a DecouplerState
 * mode that is set directly or from a generic State.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.render.DecouplerItem;

public final class DecoupleIcon implements ConfigurableIcon {

	private final double scale;
	private DecouplerState mode;

	public DecoupleIcon() {
		this(0.9);
	}

	public DecoupleIcon(double scale) {
		this.scale = scale;
		// New icons start as DECOUPLE_NO_DELAY, while setOption falls back to NONE instead.
		this.mode = DecouplerState.DECOUPLE_NO_DELAY;
	}

	public DecouplerState getMode() {
		return mode;
	}

	public void setMode(DecouplerState mode) {
		this.mode = mode;
	}

	public void setOption(State option) {
		if (option instanceof DecouplerState) {
			setMode((DecouplerState) option);
		} else {
			// Any option that is not a DecouplerState, null included, lands here.
			setMode(DecouplerState.NONE);
		}
	}

	public int getIconWidth() {
		return DecouplerItem.iconWidth(scale);
	}

	public int getIconHeight() {
		return DecouplerItem.iconHeight(scale);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		DecouplerItem.drawIcon(g, x, y, scale, mode);
	}
}
