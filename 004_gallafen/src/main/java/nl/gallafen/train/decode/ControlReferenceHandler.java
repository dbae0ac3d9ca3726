package nl.gallafen.train.decode;

import nl.gallafen.train.control.ControlReference;

/**
 * Casts the value to ControlReference and writes it as a status reference.
 */
class ControlReferenceHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  ControlReferenceHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeStatus((ControlReference) value);
  }
}
