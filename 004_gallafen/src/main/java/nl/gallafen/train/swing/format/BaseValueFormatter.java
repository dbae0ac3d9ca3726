/*
 * Keeps a QuantityFormatter whose Scale follows a direction value. setDirection sets the scale
 * straight from that number. While the direction is negative, update and updateRoute replace it
 * with the scale that subclasses resolve from a Slot's interface, or with Scale.NONE when there is
 * no slot or no interface. Subclasses hand quantityFormatter to text helpers, so the scale chosen
 * here shapes their output.
 */
package nl.gallafen.train.swing.format;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.LocomotiveHolder;

public abstract class BaseValueFormatter extends TextFormatter {
	protected final QuantityFormatter quantityFormatter;
	protected int direction = 0;

	public BaseValueFormatter() {
		this.quantityFormatter = new QuantityFormatter();
	}

	public QuantityFormatter getQuantityFormatter() {
		return quantityFormatter;
	}

	public Scale getValue() {
		return quantityFormatter.getValue();
	}

	public int getDirection() {
		return direction;
	}

	public final boolean isReversed() {
		return direction < 0;
	}

	protected void update(LocomotiveHolder component) {
		// A zero or positive direction leaves the scale set by setDirection untouched.
		if (isReversed())
			applyRoute(component.getLocomotive());
	}

	public final void updateRoute(Slot route) {
		if (isReversed())
			applyRoute(route);
	}

	protected final void applyRoute(Slot route) {
		Connection2 con = route != null ? route.getInterface() : null;
		if (con != null)
			quantityFormatter.setValue(resolve(con));
		else
			quantityFormatter.setValue(Scale.NONE);
	}

	protected abstract Scale resolve(Connection2 con);

	public void setDirection(int direction) {
		this.direction = direction;
		quantityFormatter.setValue(Scale.of(direction));
	}
}
