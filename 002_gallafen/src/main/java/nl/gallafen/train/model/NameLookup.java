package nl.gallafen.train.model;

/**
 ** Callback interface for re-creating diagram information from descriptions.
 */
public interface NameLookup
{

  /**
   ** Returns the {@link DecoderLocomotive} with the given name.
   * @param name name of the decoder to retrieve.
   */
  public DecoderLocomotive findLocomotive2(final String name);

  /**
   ** Returns a track element with a name.
   *
   ** @param  id                 Unique track element identifier.
   *
   ** @return                    The track element.
   */
  public TrackElement findTrackElement(final String id);


  /**
   ** Returns a track element with a name.
   *
   ** @param  id                 Unique track element identifier.
   ** @param type                type of the track element to find.
   *
   ** @return                    The track element.
   */
  public TrackElement findTrackElementOfType(final String id, final Class type);

  /**
   ** Returns the Rail item with a name.
   *
   ** @param id                  Unique rail item identifier.
   *
   ** @return                    The rail item.
   */
  public RailItem findRailItem(String id);

  /**
   ** Returns the block with a name.
   *
   ** @param id                  Unique block identifier.
   *
   ** @return                    The block.
   */
  public Block2 findBlock2(String id);

  /**
   ** Returns a route with a name.
   *
   ** @param id                  Unique route identifier.
   *
   ** @return                    The route.
   */
  public SwitchingRoute findRouteItem(String id);

  /**
   ** Returns the train set with a name.
   **
   ** @param id                  Unique train set identifier.
   **
   ** @return                    The train set.
   */
  public Train2 findTrain2(String id);

  /**
   ** Returns the train with a name.
   **
   ** @param id                  Unique train identifier.
   **
   ** @return                    The train.
   */
  public Train findTrainByName(String id);
}
