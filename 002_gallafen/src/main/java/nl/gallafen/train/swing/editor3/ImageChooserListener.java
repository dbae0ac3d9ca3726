/*
 * Forwards project store notifications to an ImageChooser. It turns the location into a resource
 * key and runs applyImage on the Swing event dispatch thread, where the chooser's components are
 * updated.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.events.StationAdapter;
import nl.gallafen.train.model.ProjectStore;

/* package */class ImageChooserListener extends StationAdapter {

	/* package */final ImageChooser owner;

	/* package */ImageChooserListener(ImageChooser owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onStationDetail(ProjectStore projectStore,
			FileLocation location,
			Object data) {
		final ResourceKey key = ResourceKey.of(location);
		SwingUtil.runOnEdt(() -> owner.applyImage(key, data));
	}
}
