/*
 * Icon that draws a turntable endpoint through SignalItem, combining a fixed size factor and copy
 * count with a settable TurntableConnections kind and TurntablePosition style. The constructors
 * chain to the three-argument form, which defaults size to 1.0, style to NONE and count to 1. The
 * kind stays null until setKind is called.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.swing.render.SignalItem;

public final class EndpointIcon implements ConfigurableIcon {

	private final double size;
	private final int count;
	private TurntableConnections kind;
	private TurntablePosition style;

	public EndpointIcon() {
		this(1.0);
	}

	public EndpointIcon(double size) {
		this(size, TurntablePosition.NONE);
	}

	public EndpointIcon(TurntablePosition style) {
		this(1.0, style);
	}

	public EndpointIcon(double size, TurntablePosition style) {
		this(size, style, 1);
	}
	
	public EndpointIcon(double size, TurntablePosition style, int count) {
		this.size = size;
		this.style = style;
		this.count = count;
	}
	
	public void setKind(TurntableConnections kind) {
		this.kind = kind;
	}
	
	public TurntablePosition getStyle() {
		return style;
	}

	public void setStyle(TurntablePosition style) {
		this.style = style;
	}

	/**
	 * Any option that is not a TurntablePosition, null included, resets the style to NONE.
	 */
	public void setOption(State option) {
		if (option instanceof TurntablePosition) {
			setStyle((TurntablePosition) option);
		} else {
			setStyle(TurntablePosition.NONE);
		}
	}

	public int getIconWidth() {
		// Both dimensions grow with count: if iconWidth returns 12 and count is 2, the icon is 24
		// wide.
		return SignalItem.iconWidth(size) * count;
	}

	public int getIconHeight() {
		return SignalItem.iconHeight(size) * count;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		SignalItem.paintIcon(g, x, y, size, kind, style, count);
	}

}
