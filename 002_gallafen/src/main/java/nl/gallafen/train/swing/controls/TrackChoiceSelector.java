package nl.gallafen.train.swing.controls;

import java.util.Collection;

import nl.gallafen.swing.file.ChoiceField;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.swing.render.ChannelRenderer;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

/**
 * Channel drop-down, optionally leaving out Channel.NONE.
 */
public final class TrackChoiceSelector extends ChoiceField {
	
	public TrackChoiceSelector(FunctionCatalog catalog, String label, boolean withNone) {
		super(label, 24, null);
		Channel defaultType = Channel.NONE;
		ImmutableList<Channel> values = catalog.getChannels();
		if (withNone) {
			setListWithValue(values, defaultType);
		} else {
			// Works on a copy so the catalog's own channel list is not changed.
			ConnectionSet<Channel> newValues = ConnectionSet.copyOf((Collection<Channel>) values);
			newValues.remove(defaultType);
			// Without NONE no value is preselected.
			setListWithValue(newValues, null);
		}
		setRenderer(new ChannelRenderer());
	}
	
}
