/*
 * Feedback label for a turntable that adds a fixed offset and a replaceable link to a
 * TurnoutControl on top of FeedbackItem2. Both join FeedbackItem2's matching. The offset is
 * written as an attribute after FeedbackItem2's attributes, and the control through
 * ItemFormat.writeTurntable ahead of the feedback reference.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

public final class TurntableItem extends FeedbackItem2 {

	private final int offset;
	private volatile ResourceSet turntableRef;

	public TurntableItem(int x, int y, int gridWidth, int gridHeight, TrackGroup track, nl.gallafen.text.Direction direction, Alignment alignment, float width, int offset) {
		super(x, y, gridWidth, gridHeight, track, direction, alignment, width);
		this.offset = offset;
		turntableRef = ResourceSet.empty();
	}

	public int getOffset() {
		return offset;
	}

	public TurnoutControl getTurntable() {
		return (TurnoutControl) turntableRef.get();
	}
	public void setTurntable(TurnoutControl turntable) {
		if (turntable == null) turntableRef = ResourceSet.empty();
		else this.turntableRef = turntable.getResources();
	}

	@Override
	protected boolean matchesFields(Item o) {
		TurntableItem o2 = (TurntableItem) o;
		return super.matchesFields(o)
			&& offset == o2.offset
			&& getTurntable() == o2.getTurntable();
	}

	@Override
	public String getTagName() {
		return "turntable-item";
	}

	@Override
	protected void writeAttributes(XmlWriter target) {
		super.writeAttributes(target);
		int offset = getOffset();
		// A zero offset is omitted, so an offset of 2 writes offset="2" and 0 writes nothing.
		if (offset != 0) target.intAttribute("offset", offset);
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		// The | runs both writers, the turntable first and then the feedback reference. The result
		// is the OR of the two.
		return ItemFormat.writeTurntable(target, getTurntable()) | super.writeExtras(target);
	}

}
