/*
 * Casts the accepted value to Feedbacks and passes it to writeFeedbackList; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.Feedbacks;

class FeedbacksHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  FeedbacksHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeFeedbackList((Feedbacks) value);
  }
}
