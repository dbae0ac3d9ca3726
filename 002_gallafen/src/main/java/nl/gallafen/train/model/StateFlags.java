package nl.gallafen.train.model;

/**
 * Status queries for a unit, with an ordering inherited from Ordered.
 */
public interface StateFlags extends Ordered
{
  /**
   ** Indicate if the unit is ready for processing.
   **
   ** @return True if the vehicle is ready for processing.
   **/
  public boolean isReady();


  /**
   ** Indicates if the unit is locked.
   **
   ** @return True if the vehicle is locked, otherwise false.
   **/
  public boolean isLocked();


  /**
   ** Indicates if the unit is running.
   **
   ** @return True if this vehicle is running, otherwise false.
   **/
  public boolean isRunning();


  /**
   ** Indicates if the unit is one of the common properties that every kind of element has, such
   ** as its name and description.
   **
   ** @return True if the unit is a common property; a unit of its own kind gives false.
   **/
  public default boolean isGeneral()
  {
    return false;
  }
}
