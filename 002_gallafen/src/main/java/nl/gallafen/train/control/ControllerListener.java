package nl.gallafen.train.control;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.ConfigAction;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TravelDirection;

/**
 * Callbacks for controller lifecycle, locomotive, element, address and block events.
 */
public interface ControllerListener {
  void onStart();
  /**
   * A query that sits among the callbacks. It lets the source check the listener's stopped state
   * before dispatching.
   */
  boolean isStopped();
  void onStop();

  void onPause();
  void onResume();

  void onError();
  void onWarning();

  /**
   * The boolean marks whether the identifier belongs to a locomotive.
   */
  void onIdentifierChanged(Identifier identifier, boolean loco);

  void onAccessoryChanged(Accessory accessory, Direction direction);
  void onLocomotiveAdded(Locomotive locomotive);
  void onElementChanged(TrackElement element);
  /**
   * Reports a locomotive moving to another controller, given as host, under the given identifier.
   */
  void onLocomotiveHandOver(Locomotive locomotive, Controller host, Identifier identifier);
  void onLocomotiveRemoved(Locomotive locomotive);
  void onLocomotiveStep(Locomotive locomotive, int step, TravelDirection direction);
  void onLocomotiveSpeed(Locomotive locomotive, int speed);
  void onLocomotiveDirection(Locomotive locomotive, TravelDirection direction);
  void onLocomotiveFunction(Locomotive locomotive, int function, boolean state);
  void onLocomotiveFunctions(Locomotive locomotive, BitMask mask);
  /**
   * The adapter is passed as a plain Object, so receivers must check its type themselves.
   */
  void onLocomotiveReleased(Locomotive locomotive, Identifier identifier, Object adapter);
  void onLocomotiveConfig(Locomotive locomotive, Identifier identifier, ConfigAction action, CvAction cvAction);

  void onElementReservation(TrackElement element, Reservation reservation);
  /**
   * The modifier accompanies the state. Its meaning is defined by the sender.
   */
  void onElementState(TrackElement element, State state, int modifier);

  void onAddressChanged(Address address, boolean free);
  /**
   * The block is identified by an int number, while its state is passed as a Block.
   */
  void onBlockChanged(int block, Block state);
  void onElementConfig(TrackElement element, Identifier identifier, ConfigAction action, CvAction cvAction);

  void onUpdate();

  /**
   * Lets a source skip listeners that do not support a capability.
   */
  boolean isCompatible(Capability capability);
}
