package nl.gallafen.train.model;

/**
 ** Callback interface for loading data items.
 */
interface ValueRegistry
{

  /**
   ** Store a decoder with a name.
   **
   ** @param name    Unique decoder identifier.
   ** @param decoder the decoder.
   */
  public void register(
    final String name,
    final DecoderLocomotive decoder
  );

  /**
   ** Store a track element with a name.
   **
   ** @param name       Unique track element identifier.
   ** @param element    the track element.
   */
  public void register(
    final String name,
    final TrackElement element
  );

  /**
   ** Store a rail item with a name.
   **
   ** @param name        Unique railItem identifier.
   ** @param railItem    Rail item.
   */
  public void register(
    final String name,
    final RailItem railItem
  );

  /**
   ** Store a block with a name.
   **
   ** @param name        Unique block identifier.
   ** @param block       The block.
   */
  public void register(
    final String name,
    final Block2 block
  );

  /**
   ** Store a route with a name.
   **
   ** @param name        Unique route identifier.
   ** @param set         the route.
   */
  public void register(
    final String name,
    final SwitchingRoute set
  );

  /**
   ** Store a train set with a name.
   **
   ** @param name        Unique train set identifier.
   ** @param set         the train set.
   */
  public void register(
    final String name,
    final Train2 set
  );

  /**
   ** Store a train with a name.
   **
   ** @param name         Unique train identifier.
   ** @param trainModule  the train.
   */
  public void register(
    final String name,
    final Train trainModule
  );

  /**
   ** Store a decoder with an index.
   **
   ** @param idx      index in the table.
   ** @param decoder  indexed decoder.
   */
  public void registerIndexed(
    final int idx,
    final DecoderLocomotive decoder
  );

  /**
   ** Store an alternate decoder with an index.
   **
   ** @param idx         index in the table.
   ** @param decoder     the alternate decoder.
   */
  public void registerAlternate(
    final int idx,
    final DecoderLocomotive decoder
  );

  /**
   ** Store an indexed track element.
   **
   ** @param idx       index in the table.
   ** @param element   the indexed track element.
   */
  public void registerIndexedElement(
    final int idx,
    final TrackElement element
  );

  /**
   ** Store a track element with two indexed accessories.
   **
   ** @param idx1        index of the first accessory.
   ** @param first       the first accessory.
   ** @param idx2        index of the second accessory.
   ** @param second      the second accessory.
   ** @param element     the track element.
   */
  public void registerPair(
    final int idx1,
    final Accessory first,
    final int idx2,
    final Accessory second,
    final TrackElement element
  );

  /**
   ** Store an indexed rail item.
   **
   ** @param idx      index in the table.
   ** @param railItem the indexed Rail item.
   */
  public void registerIndexedRailItem(
    final int idx,
    final RailItem railItem
  );
}
