/*
 * Casts the accepted value to BlockInfo and passes it to the writer's writeBlockInfo; other types
 * throw ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.BlockInfo;

class BlockInfoHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  BlockInfoHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeBlockInfo((BlockInfo) value);
  }
}
