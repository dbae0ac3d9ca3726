package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.listener2.ZoneListener;
import nl.gallafen.train.model.Link;
import nl.gallafen.train.model.LinkData;
import nl.gallafen.train.model.TrackrouteProvider;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.TextColumn;

/**
 * Model for the track route table; it follows the track routes of its provider itself.
 */
public final class TrackrouteTableModel extends BaseTableModel implements
		ZoneListener {

	public TrackrouteTableModel() {
		addColumn(new TextColumn("item.name") {
			@Override
			public Object getValue(Object object) {
				return String.valueOf(object);
			}
		});
	}

	@Override
	public void onAttached(TrackrouteProvider provider, Link link) {
		add((Object) link);
	}

	@Override
	public void onDetached(TrackrouteProvider provider, Link link) {
		remove((Object) link);
	}

	/**
	 * All track routes changed: the rows are loaded again.
	 */
	@Override
	public void onEvent(TrackrouteProvider provider) {
		addAll(provider.getTrackroutes());
	}

	/**
	 * A changed track route that has no row yet gets one.
	 */
	@Override
	public void onEvent(TrackrouteProvider provider, Link link, LinkData data, Object value) {
		if (indexOf(link) >= 0) {
			update(link);
		} else {
			add((Object) link);
		}
	}

	private static final long serialVersionUID = 1L;
}
