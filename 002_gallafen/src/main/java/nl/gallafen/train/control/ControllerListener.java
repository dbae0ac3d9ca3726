/*
 * Declares the callbacks a controller's listener receives. These cover life-cycle events (start,
 * stop, pause, resume, error, warning), changes of identifiers, and the commands and reports for
 * boosters, vehicles, accessories, addresses and signal aspects, plus a check of compatibility
 * with a Protocol. The interface holds no state and no default behaviour, so each implementation
 * decides what every call does.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Direction2;

public interface ControllerListener {
  void onStart();
  boolean isStopped();
  void onStop();

  void onPause();
  void onResume();

  void onError();
  void onWarning();

  void notifyIdentifierChange(Identifier identifier, boolean loco);

  void setBooster(Accessory accessory, ControlAction state);
  void getVehicle(Locomotive locomotive);
  void getAccessory(TrackElement element);
  void handOverVehicle(Locomotive locomotive, Controller host, Identifier identifier);
  void initVehicle(Locomotive locomotive);
  void setVehicle(Locomotive locomotive, int step, Direction2 direction);
  void setDecoderStep(Locomotive locomotive, int speed);
  void setDirection(Locomotive locomotive, Direction2 direction);
  void setFunction(Locomotive locomotive, int function, boolean state);
  void setFunctions(Locomotive locomotive, BitMask mask);
  void releaseVehicle(Locomotive locomotive, Identifier identifier, Object adapter);
  void setVehicleConfiguration(Locomotive locomotive, Identifier identifier, Register action, CvAction cvAction);

  void onAccessoryUpdate(TrackElement element, Reservation reservation);
  void setSwitch(TrackElement element, State state, int modifier);

  void setAddress(Address address, boolean free);
  void setAspect(int block, Block state);
  /**
   * The accessory counterpart of setVehicleConfiguration, taking the same identifier, register
   * action and CV callback, but for a track element instead of a locomotive.
   */
  void setAccessoryConfiguration(TrackElement element, Identifier identifier, Register action, CvAction cvAction);

  void onUpdate();

  boolean isCompatible(Protocol capability);
}
