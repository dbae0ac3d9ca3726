/*
 * Casts the accepted value to Progress and passes it to writeProgress; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.common.Progress;

class ProgressHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  ProgressHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeProgress((Progress) value);
  }
}
