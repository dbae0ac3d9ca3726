package nl.gallafen.train.model;

/**
 * A locomotive function as the function registry knows it, e.g. "light.main".
 */
public interface Function2 {

  /**
   * @return the name of the image that shows the function; empty when it has none
   */
  String getImageName();

}
