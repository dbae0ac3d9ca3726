/*
 * Drop-down of the catalog's channels, drawn by a ChannelRenderer.
 */
package nl.gallafen.train.swing.controls;

import java.util.Collection;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.swing.render.ChannelRenderer;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

/**
 * Channel drop-down, optionally leaving out Channel.EMPTY.
 */
public final class TrackChoiceSelector extends ChoiceField {
	
	public TrackChoiceSelector(FunctionCatalog catalog, String key, boolean withNone) {
		super(key, 24, null);
		Channel defaultType = Channel.EMPTY;
		ImmutableList<Channel> values = catalog.getFunctions();
		if (withNone) {
			setItems(values, defaultType);
		} else {
			// The catalog's list is copied into a ConnectionSet so EMPTY can be taken out without
			// changing the catalog's own list; the copy is then given with null rather than EMPTY
			// as the second argument.
			ConnectionSet<Channel> newValues = ConnectionSet.copyOf((Collection<Channel>) values);
			newValues.remove(defaultType);
			setItems(newValues, null);
		}
		setItemRenderer(new ChannelRenderer());
	}
	
}
