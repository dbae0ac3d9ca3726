package nl.gallafen.train.decode;

import nl.gallafen.train.model.TransitionTable;

/**
 * Casts the value to TransitionTable and writes it as a sensor list.
 */
class OutcomeHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  OutcomeHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeTransitionTable((TransitionTable) value);
  }
}
