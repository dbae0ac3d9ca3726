/*
 * Extends TrainListener with one onChange callback taking a SwitchTable, a Decoder and a
 * SwitchProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.SwitchProperty;
import nl.gallafen.train.model.SwitchTable;

public interface DecoderListener extends TrainListener {
	void onChange(SwitchTable provider, Decoder item, SwitchProperty data);
}
