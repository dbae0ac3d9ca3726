package nl.gallafen.train.decode;

import nl.gallafen.train.model.Address;

/**
 * Casts the value to Address and writes it as an address.
 */
class AddressHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  AddressHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeAddress((Address) value);
  }
}
