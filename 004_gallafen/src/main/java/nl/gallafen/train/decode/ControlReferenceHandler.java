package nl.gallafen.train.decode;

import nl.gallafen.train.control.Slot;

/**
 * Casts the value to Slot and writes it as an interface slot reference.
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
    dispatcher.writeSlot((Slot) value);
  }
}
