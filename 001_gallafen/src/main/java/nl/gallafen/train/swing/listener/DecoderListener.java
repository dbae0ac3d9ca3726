package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderPart;
import nl.gallafen.train.model.DecoderSource;

/**
 * Listener given the decoder source, the decoder and the changed part.
 */
public interface DecoderListener extends TrainListener {
	void onChange(DecoderSource provider, Decoder item, DecoderPart data);
}
