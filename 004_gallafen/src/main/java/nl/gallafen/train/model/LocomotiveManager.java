/*
 * Declares the operations over the set of locomotives: listing and creating them, setting their
 * addresses, and applying speed, direction, control mode, route state, route info and reservation
 * to a given locomotive, plus registering function listeners. Through TrainHandle and
 * TurntableListener one manager also fills those roles.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.layout.BlockListener2;
import nl.gallafen.train.route.RouteState;

public interface LocomotiveManager extends TrainHandle, TurntableListener
{
   ImmutableList getLocomotives();
   
   BlockListener2 getBlockListener(Connection2 connection);
   
   Locomotive2 createLocomotive(String name, String description, LocomotiveType type, boolean reverse, TrainDirection direction);

   void setAddresses(Locomotive2 locomotive, int address, int address2);
   void applySpeed(Locomotive2 locomotive, int speed, TrainDirection direction, boolean localDrive);
   
   void applyDirection(Locomotive2 locomotive, TrainDirection direction);
   void applyControlMode(Locomotive2 locomotive, DrivingMode mode);
   void applyRouteState(Locomotive2 locomotive, RouteState state);
   void applyRouteInfo(Locomotive2 locomotive, RouteInfo info);
   
   void applyReservation(Locomotive2 locomotive, BlockReservation reservation);
   
   /**
    * The address is given as a bare int here, while the other calls take a locomotive.
    */
   void removeAddress(int address);

   void addListener(FunctionListener listener);
   
   void removeListener(FunctionListener listener);
   
}
