package nl.gallafen.train.swing.scroll;

import nl.gallafen.graphics.GridPoint;
import nl.gallafen.train.core.board.PartView;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item2;

/**
 * The view of one part of a switchboard in the layout of a host: a part that is an item shows
 * that item on its cell.
 */
public class DefaultPartView implements PartView {

	private final Object part;
	private final Host host;

	public DefaultPartView(Object part, Host host) {
		this.part = part;
		this.host = host;
	}

	public Object getPart() {
		return part;
	}

	/**
	 * @return the layout the part belongs to
	 */
	public Host getHost() {
		return host;
	}

	@Override
	public Item2 getItemAt(GridPoint point) {
		return part instanceof Item2 ? (Item2) part : null;
	}
}
