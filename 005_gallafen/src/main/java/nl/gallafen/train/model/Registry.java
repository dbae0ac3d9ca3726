/*
 * Read side for finding items by string key, with one getter per kind and getTyped, which also
 * takes a Class.
 */
package nl.gallafen.train.model;

/**
 * Objects to find items by key.
 */
public interface Registry {

  Signal getSignal(String key);

  BlockContext getPoint(String key);

  BlockContext getTyped(String key, Class type);

  Feedback getSwitch(String key);

  Block2 getRoute(String key);

  Sensor getSensor(String key);

  Label getSequence(String key);

  BlockSection getBlock(String key);

}
