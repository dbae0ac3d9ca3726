/*
 * Gives access to a Decoder and a Block2, plus a close call.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Decoder;

public abstract interface ModelSession
{
	Decoder getModel();

	Block2 getController();

	void close();
}
