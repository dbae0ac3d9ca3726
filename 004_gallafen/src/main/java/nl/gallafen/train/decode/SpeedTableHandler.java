package nl.gallafen.train.decode;

import nl.gallafen.train.model.SpeedTable;

/**
 * Casts the value to SpeedTable and writes it as a speed table.
 */
class SpeedTableHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  SpeedTableHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeSpeedTable((SpeedTable) value);
  }
}
