package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.TrainProperty;

/**
 * Base of the listeners that react to the decoders of a layout: their properties, their adding,
 * updating and removing, and the reload of the whole layout.
 */
public abstract class ModelChangeAdapter {

	public abstract void propertyChanged(final Layout layout, final Decoder decoder, final TrainProperty property, final Object value);

	protected abstract void propertyCleared(final Layout layout, final Decoder decoder, final TrainProperty property);

	public abstract void decoderAdded(final Layout layout, final Decoder decoder);

	protected abstract void decoderUpdated(final Layout layout, final Decoder decoder);

	protected abstract void decoderRemoved(final Layout layout, final Decoder decoder);

	protected abstract void layoutReloaded(final Layout layout);
}
