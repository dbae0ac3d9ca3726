/*
 * Icon that draws an item through TransferTableItem, combining a fixed size factor and copy count
 * with a settable ConnectionTable kind and StepState style. The constructors chain to the
 * three-argument form, which defaults size to 1.0, style to NO_STEP and count to 1. The kind stays
 * null until setKind is called.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.swing.render.TransferTableItem;

public final class BlockIcon implements ConfigurableIcon {

	private final int count;
	private final double size;
	private ConnectionTable kind;
	private StepState style;

	public BlockIcon() {
		this(1.0);
	}
	public BlockIcon(double size) {
		this(size, StepState.NO_STEP);
	}
	public BlockIcon(StepState style) {
		this(1.0, style);
	}

	public BlockIcon(double size, StepState style) {
		this(size, style, 1);
	}

	public BlockIcon(double size, StepState style, int count) {
		this.size = size;
		this.style = style;
		this.count = count;
	}

	public void setKind(ConnectionTable kind) {
		this.kind = kind;
	}

	public StepState getStyle() {
		return style;
	}

	public void setStyle(StepState style) {
		this.style = style;
	}

	/**
	 * Any option that is not a StepState, null included, resets the style to NO_STEP.
	 */
	public void setOption(State option) {
		if (option instanceof StepState) {
			setStyle((StepState) option);
		} else {
			setStyle(StepState.NO_STEP);
		}
	}

	public int getIconWidth() {
		// Count scales both dimensions: if sizeWidth returns 20 and count is 3, the icon is 60
		// wide.
		return TransferTableItem.sizeWidth(size) * count;
	}

	public int getIconHeight() {
		return TransferTableItem.sizeHeight(size) * count;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		TransferTableItem.paintIcon(g, x, y, size, kind, style, count);
	}

}
