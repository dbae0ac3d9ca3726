package nl.gallafen.train.swing.listeners;

import java.util.Collection;

import javax.swing.SwingUtilities;

import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.train.listener2.ZoneListener;
import nl.gallafen.train.model.Link;
import nl.gallafen.train.model.LinkData;
import nl.gallafen.train.model.TrackrouteProvider;

/**
 * Forwards the link events of a trackroute provider to a list: on every event the list is filled
 * again with the provider's trackroutes, on the event dispatch thread.
 */
public final class TrackrouteForwarder implements ZoneListener {

	private final ItemListModel list;

	public TrackrouteForwarder(final ItemListModel list) {
		super();

		this.list = list;
	}

	@Override
	public void onAttached(final TrackrouteProvider provider, final Link link) {
		reload(provider);
	}

	@Override
	public void onDetached(final TrackrouteProvider provider, final Link link) {
		reload(provider);
	}

	@Override
	public void onEvent(final TrackrouteProvider provider) {
		reload(provider);
	}

	@Override
	public void onEvent(final TrackrouteProvider provider, final Link link, final LinkData data, final Object value) {
		reload(provider);
	}

	private void reload(final TrackrouteProvider provider) {
		if (SwingUtilities.isEventDispatchThread()) {
			list.setItems((Collection) provider.getTrackroutes());
		} else {
			SwingUtilities.invokeLater(() -> list.setItems((Collection) provider.getTrackroutes()));
		}
	}
}
