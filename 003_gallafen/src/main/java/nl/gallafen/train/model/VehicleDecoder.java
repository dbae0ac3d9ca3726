package nl.gallafen.train.model;

import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * The decoder of a vehicle: its module address, its unique id and the protocol it speaks.
 */
public interface VehicleDecoder {

  /**
   * @return the unique id of the decoder, {@link Uid#NONE} when it has none.
   */
  Uid getUid();

  /**
   * @param uid the unique id of the decoder.
   */
  void setUid(Uid uid);

  /**
   * @return the counter the decoder reports beside its unique id; a change in either marks a
   *         changed decoder.
   */
  int getCounter();

  /**
   * @param address the module address of the decoder.
   */
  void setAddress(Identifier address);

  /**
   * @return the decoder configuration, with the protocol the decoder is driven with.
   */
  DecoderConfig getDecoderType();

}
