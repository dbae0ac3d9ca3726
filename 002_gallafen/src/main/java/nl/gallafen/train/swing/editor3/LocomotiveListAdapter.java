package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.data.model.LocomotiveListModel;

/**
 * Keeps the locomotive list of the locomotive editor in step with the locomotives of the layout.
 */
class LocomotiveListAdapter extends nl.gallafen.train.swing.lists.adapter.LocomotiveListAdapter {

	final LocomotiveEditorPanel owner;

	LocomotiveListAdapter(final LocomotiveEditorPanel owner, final LocomotiveListModel model) {
		super(model);
		this.owner = owner;
	}
}
