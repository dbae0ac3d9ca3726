/*
 * Keeps the host's selected decoder in step with model changes. The property and addition
 * callbacks are empty, so only removal and reload have an effect.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.swing.listeners.ModelChangeAdapter;

final class ModelSelectionAdapter extends  ModelChangeAdapter {

    final TrainController host;

    ModelSelectionAdapter(TrainController host) {
        this.host = host;
    }

	public void propertyChanged(Layout l, Decoder d, TrainProperty p, Object value) {}
	protected void propertyCleared(Layout l, Decoder d, TrainProperty p) {}
	public void decoderAdded(Layout l, Decoder d) {}
	protected void decoderUpdated(Layout l, Decoder d) {}
	
	protected void decoderRemoved(Layout layout, Decoder decoder) {
        // Identity check: removing any other decoder leaves the selection alone, and removing the
        // selected one clears it.
        if (host.getDecoder() == decoder) {
            host.select((Decoder) null);
        }
    }
	
	protected void layoutReloaded(Layout layout) {
		final Decoder decoder = host.getDecoder();
		if (decoder != null) {
			// look up the selected decoder again in the reloaded layout
			final Decoder other = (Decoder) layout.findById(decoder.getName());
			// Compared by identity, so the host reselects whenever the reloaded layout yields a
			// different object under the same name.
			if (other != decoder) {
				host.select(other);
			}
 		}
	}
}
