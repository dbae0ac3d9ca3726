package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.swing.data.model.LocomotiveListModel;

/**
 * Keeps the locomotive list of the locomotive editor in step with the locomotives of the layout,
 * and hands the editor the configuration values the controllers read and write.
 */
class LocomotiveListAdapter extends nl.gallafen.train.swing.lists.adapter.LocomotiveListAdapter {

	final LocomotiveEditorPanel owner;

	LocomotiveListAdapter(final LocomotiveEditorPanel owner, final LocomotiveListModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public void onConfigured(final Controller source, final int address, final int index, final int value) {
		// Notices may arrive on any thread; the panel is only updated on the Swing event thread.
		if (SwingUtilities.isEventDispatchThread()) {
			owner.onDeviceEvent(source, address, index, value);
		}
		else {
			SwingUtilities.invokeLater(() -> owner.onDeviceEvent(source, address, index, value));
		}
	}
}
