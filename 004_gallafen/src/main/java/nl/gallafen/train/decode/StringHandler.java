/*
 * Casts the accepted value to String and writes it; a null value reaches writeString unchanged.
 */
package nl.gallafen.train.decode;

class StringHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  StringHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeString((String) value);
  }
}
