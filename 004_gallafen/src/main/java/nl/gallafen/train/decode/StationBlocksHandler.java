package nl.gallafen.train.decode;

import nl.gallafen.train.model.StationBlockRefs;

/**
 * Casts the value to StationBlockRefs; a value of another type throws ClassCastException.
 */
class StationBlocksHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  StationBlocksHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeBlockItems((StationBlockRefs) value);
  }
}
