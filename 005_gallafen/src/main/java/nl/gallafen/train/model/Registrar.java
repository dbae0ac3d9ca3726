/*
 * Package-private write side for registering items. String-keyed methods file each kind of item.
 * Int-keyed methods store signals, points and switches by number, and putPointStates takes two
 * number-and-state pairs for one point.
 */
package nl.gallafen.train.model;

/**
 * Objects to register items by key.
 */
interface Registrar {

  void putSignal(String key, Signal item);

  void putPoint(String key, BlockContext item);

  void putSwitch(String key, Feedback item);

  void putRoute(String key, Block2 item);

  void putSensor(String key, Sensor item);

  void putSequence(String key, Label item);

  void putBlock(String key, BlockSection item);

  void putSignalAt(int key, Signal item);

  void setSignalAt(int key, Signal item);

  void putPointAt(int key, BlockContext item);

  void putPointStates(int key, AccessoryColor stateA, int keyB, AccessoryColor stateB,
      BlockContext item);

  void putSwitchAt(int key, Feedback item);

}
