/*
 * A feedback item for a transfer table. It adds a table direction and a changeable link to a
 * track-port object, kept as a volatile resource-set reference. The direction attribute appears in
 * XML only when the direction is set. Saving writes the table reference first, followed by the
 * superclass's own saved attributes.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public final class TransferTableItem extends TrackFeedbackItem {
	private final Direction table;
	private volatile ResourceSet trackRef;

	public TransferTableItem(final int x, final int y, final int width,
			final int height, final Track entry, final Direction table,
			final nl.gallafen.text.Direction orientation, final Alignment alignment,
			final float scale) {
		super(x, y, width, height, entry, orientation, alignment, scale);

		this.table = table;
		// The reference starts as the empty set, so getTrack2 can be used before setTrack is ever
		// called.
		this.trackRef = ResourceSet.empty();
	}

	public Direction getTable() {
		return table;
	}

	public TrainPorts getTrack2() {
		return (TrainPorts) this.trackRef.get();
	}

	public void setTrack(final TrainPorts track) {
		if (track == null) {
			this.trackRef = ResourceSet.empty();
		} else {
			this.trackRef = track.getResources();
		}
	}

	@Override
	protected boolean sameAs(final Placeable element) {
		final TransferTableItem other = (TransferTableItem) element;

		return super.sameAs(element) && this.table == other.table
				&& getTrack2() == other.getTrack2();
	}

	@Override
	public String getTypeName() {
		return "transfer-table-item";
	}

	@Override
	protected void writeAttributes(final XmlWriter writer) {
		super.writeAttributes(writer);

		// An unset direction leaves the direction attribute out entirely.
		if (this.table.isSet()) {
			writer.writeAttribute("direction", this.table.getLabel());
		}
	}

	@Override
	protected boolean saveAttributes(final XmlWriter writer) {
		// The | operator is used instead of ||, so super.saveAttributes still runs after the table
		// reference is written. The result is true when either call wrote something.
		return ControlXmlWriter.writeTransferTableRef(writer, getTrack2())
				| super.saveAttributes(writer);
	}
}
