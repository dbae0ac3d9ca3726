package nl.gallafen.train.decode;

import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Casts the value to DecoderSpec and writes it as a decoder specification.
 */
class DecoderHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  DecoderHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeDecoder((DecoderSpec) value);
  }
}
