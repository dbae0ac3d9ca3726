/*
 * Passes project-store detail events to the image panel. setImage runs later through
 * SwingUtil.invokeLater, not inside the store's callback.
 */
package nl.gallafen.train.swing.pages;

import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.events.StationAdapter;
import nl.gallafen.train.model.ProjectStore;

/**
 * Listener for changes in model.
 */
class ImagePanelListener extends StationAdapter
{
	final ImagePanel owner;

	ImagePanelListener(ImagePanel panel)
	{
		super();
		this.owner = panel;
	}

	@Override
	public void onStationDetail(ProjectStore res, FileLocation file, Object data)
	{
		SwingUtil.invokeLater(() -> {
			this.owner.setImage(file, data);
		});
	}

}
