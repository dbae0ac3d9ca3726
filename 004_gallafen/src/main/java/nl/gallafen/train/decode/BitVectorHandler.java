package nl.gallafen.train.decode;

import nl.gallafen.train.model.BitVector;

/**
 * Casts the value to BitVector and writes it as a bit vector.
 */
class BitVectorHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  BitVectorHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeBitVector((BitVector) value);
  }
}
