/*
 * Ways a block can be selected. Each constant holds a label looked up in Messages when the enum is
 * initialised, and toString returns that label.
 */
package nl.gallafen.train.route;

import nl.gallafen.common.Messages;

public enum BlockSelection {

	ORDER(Messages.get("route.block.selection.order")),
	RANDOM(Messages.get("route.block.selection.random")),
	LENGTH(Messages.get("route.block.selection.length")),
	PATH(Messages.get("route.block.selection.path")),
	FIRST(Messages.get("route.block.selection.first"));

	private final String label;

	private BlockSelection(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}
}
