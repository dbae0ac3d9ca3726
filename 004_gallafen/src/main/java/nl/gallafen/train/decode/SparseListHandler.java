package nl.gallafen.train.decode;

import nl.gallafen.train.model.SparseList;

/**
 * Casts the value to SparseList and writes it as a sparse list.
 */
class SparseListHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  SparseListHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeFunctionList((SparseList) value);
  }
}
