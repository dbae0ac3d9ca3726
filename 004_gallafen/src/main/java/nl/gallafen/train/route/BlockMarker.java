/*
 * Start and finish markers of a block, each holding a label from Messages that toString also
 * returns. FINISH_START joins the finish and start labels with a slash and counts as both for
 * hasStart and hasFinish.
 */
package nl.gallafen.train.route;

import nl.gallafen.common.Messages;

public enum BlockMarker {

	NONE(Messages.get("route.block.marker.none")),
	START(Messages.get("route.block.marker.start")),
	FINISH(Messages.get("route.block.marker.finish")),
	FINISH_START(Messages.get("route.block.marker.finish") + "/" + Messages.get("route.block.marker.start"));

	private final String label;

	private BlockMarker(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	public boolean isNone() {
		return this == NONE;
	}

	public boolean hasStart() {
		return this == START || this == FINISH_START;
	}

	public boolean hasFinish() {
		return this == FINISH || this == FINISH_START;
	}
}
