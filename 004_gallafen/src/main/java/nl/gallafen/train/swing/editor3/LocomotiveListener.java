package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.swing.dispatch.EdtObjectListener;

/**
 * Keeps the selected locomotive valid when locomotives are removed or the
 * registry is reloaded.
 */
final class LocomotiveListener extends EdtObjectListener {
	final LocomotiveEditor panel;
	
	LocomotiveListener(LocomotiveEditor panel) {
		this.panel = panel;
	}
	
	@Override
	public void onObjectNoticed(LocomotiveRegistry registry, Locomotive2 train) {
	}
	
	@Override
	protected void handleObjectAdded(LocomotiveRegistry registry, Locomotive2 train) {
	}
	
	@Override
	protected void handleObjectRemoved(LocomotiveRegistry registry, Locomotive2 train) {
		// Compared by identity: only the exact selected instance clears the selection.
		if (panel.getSelectedLocomotive() == train) {
			panel.setLocomotive((Locomotive2) null);
		}
	}
	
	@Override
	protected void handleObjectReset(LocomotiveRegistry registry) {
		// After a reload the registry may hold new instances, so the selection is looked up again
		// by name.
		Locomotive2 train = panel.getSelectedLocomotive();
		if (train != null) {
			Locomotive2 latest = (Locomotive2) registry.findByName(train.getName2());
			// Replaces the selection only when the instance differs; if the name is no longer found,
			// find's result is passed on as returned.
			if (latest != train) {
				panel.setLocomotive(latest);
			}
		}
	}
	
	@Override
	public void onObjectUpdated(LocomotiveRegistry registry, Locomotive2 train, LocomotiveProperty2 key, Object value) {
	}
	
	@Override
	protected void handleObjectUpdated(LocomotiveRegistry registry, Locomotive2 train, LocomotiveProperty2 property) {
	}
}
