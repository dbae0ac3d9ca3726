package nl.gallafen.train.model;

/**
 * Channel with index consumer
 *
 */
@FunctionalInterface
public interface IndexedVisitor
{
  /**
   * Receives only named channels from SparseTable.forEach, along with their table index.
   */
  void execute(Channel channel, int index);
}
