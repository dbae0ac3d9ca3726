/*
 * Unboxes the accepted Boolean and writes it through writeBoolean; a null value throws
 * NullPointerException.
 */
package nl.gallafen.train.decode;

class BooleanHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  BooleanHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeBoolean(((Boolean) value).booleanValue());
  }
}
