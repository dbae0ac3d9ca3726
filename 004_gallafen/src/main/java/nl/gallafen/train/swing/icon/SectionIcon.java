/*
 * Icon that draws a turnout through TurnoutItem with a fixed size factor and a settable shape,
 * TurnoutState mode and copy count. The mode starts at ALL. setOption falls back to ALL for any
 * option that is not a TurnoutState, null included.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.render.TurnoutItem;

public final class SectionIcon implements ConfigurableIcon {

	private TurnoutShape kind;
	private int count;
	private TurnoutState mode;
	private final double size;

	public SectionIcon(TurnoutShape kind) {
		// The shape-only constructor uses a size factor of 0.6.
		this(kind, 0.6);
	}

	public SectionIcon(TurnoutShape kind, double size) {
		this(kind, size, 1);
	}

	public SectionIcon(TurnoutShape kind, double size, int count) {
		this.kind = kind;
		this.mode = TurnoutState.ALL;
		this.count = count;
		this.size = size;
	}

	public TurnoutShape getKind() {
		return kind;
	}

	public void setKind(TurnoutShape kind) {
		this.kind = kind;
	}

	public TurnoutState getMode() {
		return mode;
	}

	public void setMode(TurnoutState mode) {
		this.mode = mode;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setOption(State option) {
		if (option instanceof TurnoutState) {
			setMode((TurnoutState) option);
		} else {
			setMode(TurnoutState.ALL);
		}
	}

	public int getIconWidth() {
		// Count is not multiplied in here, since it only reaches the painter. The reported size
		// therefore stays that of one item, whatever the count.
		return TurnoutItem.scaledWidth(size);
	}

	public int getIconHeight() {
		return TurnoutItem.scaledHeight(size);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		TurnoutItem.paintIcon(g, x, y, size, mode, kind, count);
	}

}
