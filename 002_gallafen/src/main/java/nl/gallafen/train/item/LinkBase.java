/*
 * Abstract base for items tied to a turnout. It keeps a turnout type, a step value and a
 * replaceable turnout reference, and fixes the XML type name, attributes and saved reference for
 * every subclass. The step attribute is written only when it differs from 1, so 1 acts as the
 * default. The turnout reference is saved only by items without a parent.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public abstract class LinkBase extends LabelBase {
	private final TurnoutType turnoutType;
	private final int step;
	/**
	 * This field is volatile and replaced as a whole by setTurnout. The empty set stands for no
	 * turnout, so it is never null after construction.
	 */
	private volatile ResourceSet turnoutRef;

	public LinkBase(final int x, final int y, final int width,
			final Direction spec, final XmlItem item,
			final TurnoutType turnoutType, final int step) {
		super(x, y, width, spec, item);

		this.turnoutType = turnoutType;
		this.step = step;
		this.turnoutRef = ResourceSet.empty();
	}

	public final int getStep() {
		return this.step;
	}

	public final TurnoutType getTurnoutType() {
		return this.turnoutType;
	}

	public final TrainSettings getTurnout() {
		return (TrainSettings) this.turnoutRef.get();
	}

	public final void setTurnout(final TrainSettings turnout) {
		if (turnout == null) {
			this.turnoutRef = ResourceSet.empty();
		} else {
			this.turnoutRef = turnout.getResources();
		}
	}

	@Override
	protected boolean sameAs(final Placeable element) {
		final LinkBase other = (LinkBase) element;

		// The turnout is compared by identity, not equals.
		return super.sameAs(element) && this.turnoutType == other.turnoutType
				&& this.step == other.step && getTurnout() == other.getTurnout();
	}

	@Override
	public final String getTypeName() {
		return "turnout-item";
	}

	@Override
	protected final void writeAttributes(final XmlWriter writer) {
		super.writeAttributes(writer);

		// The type is written using the text that getKey returns.
		writer.writeAttribute("type", this.turnoutType.getKey());

		// For example, step 1 writes no attribute, while step 2 writes step="2".
		if (this.step != 1) {
			writer.writeAttribute("step", this.step);
		}
	}

	@Override
	protected final boolean saveAttributes(final XmlWriter writer) {
		// An item with a parent does not write its own turnout reference.
		if (getParent() != null) {
			return false;
		}

		return ControlXmlWriter.writeNamedRef(writer, "turnout", getTurnout());
	}
}
