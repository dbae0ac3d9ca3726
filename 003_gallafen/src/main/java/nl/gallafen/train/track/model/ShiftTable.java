/*
 * A node sequence owned by shift table settings, whose active child is chosen by the settings'
 * current step. `getTypeAt` maps a child to the connection entry at the same absolute index and
 * derives a direction step from it. `withNodes` and `withoutOffset` give copies, or this table
 * when nothing changes. `observe` returns a `ShiftTableObserver` unless the table has no owner.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.util.ImmutableList;

public final class ShiftTable extends NodeSequence {

	public ShiftTable(ShiftTableSettings owner, ImmutableList subNodes) {
		this(owner, 0, subNodes);
	}

	public ShiftTable(ShiftTableSettings owner, int offset) {
		this(owner, offset, EMPTY_LIST);
	}

	public ShiftTable(ShiftTableSettings owner, int offset, ImmutableList subNodes) {
		super(owner, offset, subNodes);
	}

	public ShiftTableSettings getElement() {
		return (ShiftTableSettings)getOwner();
	}

	@Override
	protected Node computeFirst() {
		ShiftTableSettings element = getElement();
		if (element != null) {
			DirectionStep d = element.getStep();
			// The step must be set and match the settings' upper bounds; otherwise there is no
			// active child.
			if (!d.isNone() && d.matches(element.upperBounds())) {
				// The step value is an absolute index. For example, value 12 at offset 10 selects
				// local child 2, and a value outside the span yields null through `nodeAt`.
				int index = d.getValue();
				if (index >= 0)
					return nodeAt(index);
			}
		}
		return null;
	}

	public DirectionStep getTypeAt(Node n) {
		FunctionValue e = findEntry(n);
		// A child with no connection entry maps to `NONE`.
		return e == null ? DirectionStep.NONE : DirectionStep.activeStep(e.getStep());
	}

	private FunctionValue findEntry(Node n) {
		ShiftTableSettings element = getElement();
		if (element != null) {
			// `indexOf` gives the absolute index, and the connection list is read at that same
			// index. Offset and connection positions must therefore line up.
			int index = indexOf(n);
			if (index >= 0)
				return (FunctionValue)element.connections().getItemAt(index);
		}
		return null;
	}

	@Override
	public final boolean equals(Object o) {
		final boolean result;
		if (this == o)
			result = true;
		else if (o == null || getClass() != o.getClass())
			result = false;
		else
			result = sameSequence((ShiftTable)o);
		return result;
	}

	@Override
	public final boolean sameNode(Node other) {
		final boolean result;
		if (this == other)
			result = true;
		else if (other == null || getClass() != other.getClass())
			result = false;
		else
			result = matchesSequence((ShiftTable)other);
		return result;
	}

	@Override
	public String toString() {
		return "ShiftTable '" + ownerName() + "', subNodes=" + size();
	}

	@Override
	public ShiftTable withoutOffset() {
		// Any other table is replaced by an empty one at offset 0, so all children are dropped,
		// not only the offset.
		return getOffset() == 0 && size() == 0 ?  this : new ShiftTable(getElement(), 0, EMPTY_LIST);
	}

	@Override
	public ShiftTable withNodes(ImmutableList subNodes) {
		// The `ImmutableList` argument selects this overload rather than the `List` one in
		// `NodeSequence`, which replaces only the valid nodes.
		return getNodes().sameElements(subNodes) ? this : new ShiftTable(getElement(), getOffset(), subNodes);
	}

	@Override
	public NodeObserver observe(NodeListener detach) {
		return isUnheld() ? null : new ShiftTableObserver(this, detach);
	}

}
