/*
 * Translates remote-control requests (throttle, functions, CV programming, accessory addresses)
 * into actions on the train model, and pushes model changes back to the ChangeSink. Four
 * selections are kept in AtomicReferences: the interface controller, the vehicle, the track
 * element and the switching route. Each setActive method swaps its reference with getAndSet and
 * moves its listener from the old object to the new one. The listener classes call back into the
 * package-private methods here. Addresses of 2000 and above name switching routes by their numeric
 * name suffix (address minus 2000); lower addresses go to layout rows of accessory interfaces or
 * to track elements.
 */
package nl.gallafen.train.remote;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.event.InterfaceListener;
import nl.gallafen.train.events.JunctionObserver;
import nl.gallafen.train.events.ModelListener;
import nl.gallafen.train.events.StatusListener;
import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Kind;
import nl.gallafen.train.model.ListSearch;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.UpdateFlags;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.util.ImmutableList;

/**
 * Verwijzing naar een instantie die de modelstatus kan beinvloeden.
 */
public final class VehicleController implements VehicleControl
{
   private static final Logger LOG =
      Logger.getLogger(VehicleController.class.getName());

   private final TrainContext context;
   /**
    * Receives every change reported back to the remote: power, vehicle, address, CV value and
    * accessory state.
    */
   private final ChangeSink sink;

   private final AtomicReference<Controller> currentController;
   private final InterfaceListener controllerListener;

   /**
    * The selected vehicle. readByte and writeByte act on it, and onValueChanged forwards values
    * only from it.
    */
   private final AtomicReference<Locomotive> currentVehicle;
   private final TrackListener2 locomotiveListener;
   private final JunctionObserver segmentListener;
   private final StatusListener carListener;

   private final AtomicReference<TrackElement> currentElement;
   private final TimetableListener timetableListener;

   private final AtomicReference<SwitchingRoute> currentRoute;
   private final ModelListener modelListener;

   public VehicleController(final TrainContext model, final ChangeSink sink)
   {
      this.context = model;
      this.sink = sink;

      // Each listener is created once and reused for every selection, so removeListener gets the
      // same instance that addListener received.
      currentController = new AtomicReference<>();
      controllerListener = new ControllerListener(this);

      currentVehicle = new AtomicReference<>();
      locomotiveListener = new LocomotiveListener(this);
      segmentListener = new WagonListener(this);
      carListener = new CarListener(this);

      currentElement = new AtomicReference<>();
      timetableListener = new TimetableAdapter(this);

      currentRoute = new AtomicReference<>();
      modelListener = new AccessoryListener(this);
   }

   /**
    * Wissen van de interne details.
    */
   @Override
   public void reset()
   {
      // Each call detaches its listener from the previously selected object, so none of the four
      // listeners stays registered afterwards.
      setActiveWorld((Controller) null);
      setActiveVehicle((Locomotive) null);
      setActiveBlock((TrackElement) null);
      setActiveAccessory((SwitchingRoute) null);
   }

   private TrainContext getModel()
   {
      return context;
   }

   @Override
   public ControlAction getMode()
   {
      final Controller world;

      world = currentController.get();
      // Without a selected interface the mode is UNKNOWN, which refresh then passes to the sink as
      // the power state.
      return world != null ? world.getConfig() : ControlAction.UNKNOWN;
   }

   private Controller findWorldByCategory(final ControlType category)
   {
      // Returns the first interface in model order that supports the category, or null when none
      // does.
      for (final Controller world : getModel().getInterfaces())
      {
         if (world.supports(category))
         {
            return world;
         }
      }
      return null;
   }

   @Override
   public void refresh()
   {
      // When no interface handles vehicles, null is selected and the listener is detached from the
      // previous interface.
      setActiveWorld(findWorldByCategory(ControlType.VEHICLES));
      sink.onPowerChanged(getMode());
   }

   /**
    * The swap and the listener changes run under one lock, so each listener is removed exactly
    * once even when two threads switch at the same time.
    */
   synchronized void setActiveWorld(final Controller world)
   {
      Controller old;

      old = currentController.getAndSet(world);
      // Reselecting the same instance, or null twice, returns before touching listeners, so the
      // listener is not removed and re-added.
      if (old == world)
      {
         return;
      }
      if (old != null)
      {
         old.removeListener(controllerListener);
      }
      if (world != null)
      {
         world.addListener(controllerListener);
      }
   }

   void setActiveVehicle(final Locomotive vehicle)
   {
      Locomotive old;

      old = currentVehicle.getAndSet(vehicle);
      if (old == vehicle)
      {
         return;
      }

      // DecoderLocomotive is checked before TrainVehicle and Vehicle, so an object matching several of
      // these gets only the first listener; removal uses the same order so it removes the listener
      // that was added.
      if (old instanceof DecoderLocomotive)
      {
         ((DecoderLocomotive) old).removeListener(locomotiveListener);
      }
      else if (old instanceof TrainVehicle)
      {
         ((TrainVehicle) old).removeListener(segmentListener);
      }
      else if (old instanceof ControlledVehicle)
      {
         ((ControlledVehicle) old).removeListener(carListener);
      }

      // instanceof is false for null, so selecting null only detaches the old listener; a vehicle
      // of none of the three types gets no listener.
      if (vehicle instanceof DecoderLocomotive)
      {
         ((DecoderLocomotive) vehicle).addListener(locomotiveListener);
      }
      else if (vehicle instanceof TrainVehicle)
      {
         ((TrainVehicle) vehicle).addListener(segmentListener);
      }
      else if (vehicle instanceof ControlledVehicle)
      {
         ((ControlledVehicle) vehicle).addListener(carListener);
      }

   }

   /**
    * Locomotives are searched before wagons and cars, so a locomotive wins when several vehicles
    * share the address.
    */
   private Locomotive findVehicle(final int address)
   {
      for (final Locomotive vehicle : getModel().getLocomotives())
      {
         if (vehicle.getAddressValue() == address)
         {
            return vehicle;
         }
      }
      for (final Locomotive vehicle : getModel().getTrainVehicles())
      {
         if (vehicle.getAddressValue() == address)
         {
            return vehicle;
         }
      }
      for (final Locomotive vehicle : getModel().getVehicleItems())
      {
         if (vehicle.getAddressValue() == address)
         {
            return vehicle;
         }
      }
      // No vehicle in any of the three lists has the address.
      return null;
   }

   @Override
   public void selectAddress(final int address)
   {
      final Locomotive vehicle;

      vehicle = findVehicle(address);
      // The selection is replaced even when no vehicle matches, so an unknown address clears the
      // previous vehicle and its listener.
      setActiveVehicle(vehicle);
      if (vehicle != null)
      {
         sink.onVehicleChanged(vehicle);
      }
      else
      {
         // For an unknown address the sink only gets the number back.
         sink.onAddressChanged(address);
      }
   }

   /**
    * The control type of the train of a locomotive, or of a car.
    */
   private static ControlType2 modeOf(final RouteController cc)
   {
      // cc must be a Train2 or a ControlledVehicle; any other RouteController fails the cast.
      return cc instanceof Train2 ?
         ((Train2) cc).getControlType() : ((ControlledVehicle) cc).getControlType();
   }

   private static RouteController controlOf(final Locomotive vehicle)
   {
      RouteController cc;

      // A decoder locomotive is controlled through its train; other vehicles count only if they
      // are themselves a RouteController, and otherwise the result is null.
      if (vehicle instanceof DecoderLocomotive)
      {
         cc = ((DecoderLocomotive) vehicle).getTrain3();
      }
      else if (vehicle instanceof RouteController)
      {
         cc = (RouteController) vehicle;
      }
      else
      {
         cc = null;
      }
      return cc;
   }

   private static boolean isDrivable(final Locomotive vehicle)
   {
      boolean valid;

      // Only a null vehicle, or one whose train or own control type is automatic, is refused; a
      // decoder locomotive without a train and any other vehicle type can be driven.
      if (vehicle == null)
      {
         valid = false;
      }
      else
      {
         if (vehicle instanceof DecoderLocomotive)
         {
            final Train2 tr;

            tr = ((DecoderLocomotive) vehicle).getTrain3();
            valid = tr == null || !tr.getControlType().isAutomatic();
         }
         else if (vehicle instanceof ControlledVehicle)
         {
            valid = !((ControlledVehicle) vehicle).getControlType().isAutomatic();
         }
         else
         {
            valid = true;
         }
      }

      return valid;
   }

   @Override
   public void setThrottle(final int address, final float value,
      final Direction2 direction)
   {
      final Locomotive vehicle;

      vehicle = findVehicle(address);
      if (!isDrivable(vehicle))
      {
         return;
      }

      // A direction change never sets speed in the same call: a stopped vehicle turns and a moving
      // one is only stopped, so the turn happens on a later call once the speed is 0.
      if (vehicle.getDirection() != direction)
      {
         if (vehicle.getSpeed3() == 0)
         {
            vehicle.setDirection(direction);
         }
         else
         {
            vehicle.stop();
         }
      }
      else if (value == 0)
      {
         // With the direction matching, a value of 0 stops the vehicle and a negative value calls
         // start instead of setting a speed.
         vehicle.stop();
      }
      else if (value < 0)
      {
         vehicle.start();
      }
      else
      {
         // Example: value 0.5 with a maximum speed of 126 gives Math.round(63.0), so speed 63.
         vehicle.setSpeed(Math.round(value * vehicle.getMaxSpeed()));
      }
   }

   @Override
   public void setFunction(final int address, final int function,
      final Kind kind)
   {
      final Locomotive vehicle;

      // Functions are looked up by address, not through the selected vehicle.
      vehicle = findVehicle(address);
      if (vehicle == null)
      {
         return;
      }

      {
         final SparseTable f0_fx;
         final int lca; // Nummer na de laatste gedefinieerde functie.

         f0_fx = vehicle.getSoundGroup();
         // A function counts as defined when the sound group has an entry for it; this check
         // decides between a normal function and the control-mode switch below.
         if (f0_fx.get(function) != null)
         {
            final boolean flag;

            switch (kind)
            {
               case OFF:
                  flag = false;
                  break;

               case ON:
                  flag = true;
                  break;

               case TOGGLE:
                  // Toggle reads the current state from the function group, not from the sound
                  // group used for the existence check.
                  flag = !vehicle.getFunctionGroup().get(function);
                  break;

               default:
                  // Any other kind leaves the function untouched and skips the log message.
                  return;
            }

            vehicle.setFunction(function, flag);
            return;
         }
         else if ((lca = f0_fx.last() + 1) < 20 && function == 20 || lca >= 20 && function == lca)
         {
            // Reached for an undefined function that acts as the control-mode switch: function 20
            // while lca is below 20, otherwise the number right after the last defined one.
            // Example: last() = 12 gives lca 13, so f20 switches; last() = 24 gives lca 25, so f25
            // switches.
            final RouteController cc;

            cc = controlOf(vehicle);
            if (cc != null)
            {
               final ControlType2 mode;

               // OFF selects SEMI and ON selects MANUAL; TOGGLE reads the current mode through
               // modeOf and picks the other one.
               switch (kind)
               {
                  case OFF:
                     mode = ControlType2.SEMI;
                     break;

                  case ON:
                     mode = ControlType2.MANUAL;
                     break;

                  case TOGGLE:
                     mode = modeOf(cc).isManual() ? ControlType2.SEMI : ControlType2.MANUAL;
                     break;

                  default:
                     return;

               }

               cc.setMode(mode);
            }
            else if (LOG.isLoggable(Level.CONFIG))
            {
               LOG.config("Cannot change control type of vehicle " + vehicle.getName());
            }

            return;
         }
      }

      // Only reached for a function that is neither defined nor the control-mode switch.
      if (LOG.isLoggable(Level.CONFIG))
      {
         LOG.config("f" + function +
            " not defined and cannot be set to " + kind);
      }
   }

   @Override
   public boolean readByte(final int cv)
   {
      final Locomotive vehicle;

      // Acts on the selected vehicle rather than on an address, and only through the controller
      // returned by its getTrain.
      vehicle = currentVehicle.get();
      if (vehicle != null)
      {
         Controller controller;

         controller = vehicle.getTrain();
         if (controller != null)
         {
            final Capabilities definition;

            definition = controller.getSettings2().getCvDefinition();
            // cv must not exceed definition.getAddress(), and READ_BYTE must be in the getProgram
            // set; otherwise false is returned and nothing is sent.
            if (cv <= definition.getAddress())
            {
               if (definition.getProgram().contains(CvMode.READ_BYTE))
               {
                  final Register action;

                  // The false flag here goes with the getProgram check, just as true in programCv
                  // goes with getMain.
                  action = Register.of(false, cv);
                  vehicle.process(controller, Identifier.NONE, action, CvAction.READ_ZERO);
                  // true only means the read was sent; values reported by the vehicle reach the
                  // sink through the listeners and onValueChanged.
                  return true;
               }

            }
         }
      }
      return false;
   }

   @Override
   public boolean writeByte(final int cv, final int value)
   {
      final Locomotive vehicle;

      vehicle = currentVehicle.get();
      if (vehicle != null)
      {
         Controller controller;

         controller = vehicle.getTrain();
         if (controller != null)
         {
            final Capabilities definition;

            definition = controller.getSettings2().getCvDefinition();
            if (cv <= definition.getAddress())
            {
               if (definition.getProgram().contains(CvMode.WRITE_BYTE))
               {
                  final Register action;

                  action = Register.of(false, cv);
                  vehicle.process(controller, Identifier.NONE,
                     action, CvAction.writeOf(value));
                  // The sink is told the written value right after the request is sent, without a
                  // read-back.
                  sink.onValueChanged(cv, value);
                  return true;
               }

            }
         }
      }
      return false;
   }

   @Override
   public boolean programCv(final int address, final int cv, final int value,
      final CvMode mode)
   {
      boolean result;

      result = false;
      {
         final Locomotive vehicle;

         // Unlike readByte and writeByte, the vehicle is found by address, and the requested mode
         // must be in the getMain set.
         vehicle = findVehicle(address);
         if (vehicle != null)
         {
            Controller controller;

            controller = vehicle.getTrain();
            if (controller != null)
            {
               final Capabilities definition;

               definition = controller.getSettings2().getCvDefinition();
               if (cv <= definition.getAddress())
               {
                  if (definition.getMain().contains(mode))
                  {
                     final Register action;

                     action = Register.of(true, cv);
                     switch (mode)
                     {
                        case READ_BYTE:
                           vehicle.process(controller, Identifier.NONE,
                              action, CvAction.READ_ZERO);
                           result = true;
                           break;
                        case WRITE_BYTE:
                           vehicle.process(controller, Identifier.NONE,
                              action, CvAction.writeOf(value));
                           result = true;
                           break;

                        case WRITE_BIT:
                           // value packs the bit: bits 0 to 2 give its position and bit 3 its new
                           // value. Example: value 13 (binary 1101) writes 1 to bit 5.
                           vehicle.process(controller, Identifier.NONE,
                              action, CvAction.writeBitOf(value & 7,
                                 (value & 8) != 0));
                           result = true;
                           break;

                        default:
                           // Any other mode in the getMain set sends nothing and returns false.
                           break;
                     }
                  }
               }
            }
         }
      }
      return result;
   }

   void onValueChanged(final Locomotive vehicle, final int cv, final int value)
   {
      // Values from a vehicle that is no longer the selected instance are dropped.
      if (currentVehicle.get() == vehicle)
      {
         sink.onValueChanged(cv, value);
      }
   }

   void setActiveBlock(final TrackElement e)
   {
      TrackElement old;

      old = currentElement.getAndSet(e);
      if (old == e)
      {
         return;
      }
      if (old != null)
      {
         old.removeListener(timetableListener);
      }

      if (e != null)
      {
         // A non-null block clears the route first, so the route's listener is gone before the
         // block's listener is added.
         setActiveAccessory((SwitchingRoute) null);
         e.addListener(timetableListener);
      }
   }

   private ImmutableList<Controller> getAccessories()
   {
      // Copies the interface list and keeps those that support accessories, in model order;
      // setAccessory and activateAddress use the first one whose layout has tracks for the row.
      return ImmutableList.copyOfList(context.getInterfaces().getItems())
         .filter(w -> ((Controller) w).supports(ControlType.ACCESSORIES));
   }

   @Override
   public void activateAddress(final int address)
   {

      // Accessoires gaan voor op artikelen.
      {
         final ImmutableList<Controller> worlds = getAccessories();
         boolean ok;

         ok = false;
         for (final Controller world : worlds)
         {
            final AccessoryStore layout;
            final int row;
            final ImmutableList<TrackElement> tracks;

            layout = world.getLayout();
            // Row numbers are relative to each layout's offset. Example: address 105 with offset
            // 100 is row 5.
            row = address - layout.getOffset();
            tracks = layout.getSetFor(row, AccessoryColor.BOTH);
            ok = !tracks.isEmpty();
            if (ok)
            {
               final AccessoryColor mode;

               // Each track is selected in turn, so the last one in the set stays selected.
               tracks.forEach(this::setActiveBlock);

               mode = layout.getColor(row);
               sink.onAccessoryChanged(address, mode);
               // The first interface with tracks for the row wins; later interfaces and the route
               // and block lookups are skipped.
               return;
            }
         }
         // Reached only when no accessory layout had tracks for the address.
         ok = address >= 2000;
         if (ok)
         {
            final SwitchingRoute acc;

            // Example: address 2003 looks up the route with index 3.
            acc = findAccessory(address - 2000);

            // When no route has that index, nothing is selected and the sink hears nothing.
            if (acc != null)
            {
               final AccessoryColor mode;

               mode = AccessoryColor.fromLight(acc.getPrimary().isOn());
               setActiveAccessory(acc);
               sink.onAccessoryChanged(address, mode);
            }
         }
         else
         {
            final TrackElement track;

            track = findBlockByAddress(address);
            if (track != null)
            {
               Address3 a;

               setActiveBlock(track);
               // Walks the addresses of the route for the track's current head state and reports
               // the first valid state stored for this address.
               a = TrackRouting.findRoute(track, track.getHead());
               while (a != null)
               {
                  if (a.getNumber() == address)
                  {
                     final AccessoryColor accessory;

                     accessory = a.getState();
                     if (accessory.isValid())
                     {
                        sink.onAccessoryChanged(address, accessory);
                        return;
                     }
                  }

                  a = a.next();
               }
               // The track exists but its current route has no valid state for the address, so
               // NONE is reported; an address with no track at all is not reported.
               sink.onAccessoryChanged(address, AccessoryColor.NONE);
            }
         }

      }
   }

   @Override
   public void setAccessory(final int address, final AccessoryColor mode,
      final UpdateFlags flags)
   {
      final ImmutableList<Controller> worlds;

      worlds = getAccessories();
      for (final Controller world : worlds)
      {
         final AccessoryStore layout;
         final int row;

         layout = world.getLayout();
         row = address - layout.getOffset();

         {
            final ImmutableList<TrackElement> tracks;

            // Unlike activateAddress, the set is looked up for the requested mode, not for BOTH.
            tracks = layout.getSetFor(row, mode);
            if (!tracks.isEmpty())
            {
               // The layout is switched only when every track in the set has a non-empty
               // reservation; otherwise nothing is switched, and the return still skips every
               // fallback below.
               if (!tracks.anyMatch(e -> e.getReservation().isEmpty()))
               {
                  world.setDirection(layout, row, mode, flags.isForced());
               }

               return;
            }
         }
      }

      // Local requests end here; only non-local ones reach routes, blocks and setSimpleDirection.
      if (!flags.isLocal())
      {
         boolean ok = false;
         if (address >= 2000)
         {
            SwitchingRoute acc;

            acc = findAccessory(address - 2000);
            if (acc != null)
            {

               ok = true;
               setActiveAccessory(acc);
               // A set mode reserves the route's primary state; any other mode turns it off.
               acc.setPrimary(mode.isSet()
                  ? TrackRouteState.RESERVED : TrackRouteState.OFF);
            }
         }
         else
         {
            final TrackElement track;

            track = findBlockByAddress(address);
            if (track != null)
            {
               // Only a track with a non-empty reservation is switched through TrackRouting; other
               // tracks fall through to setSimpleDirection.
               if (!track.getReservation().isEmpty())
               {
                  ok = true;

                  setActiveBlock(track);
                  TrackRouting.applyBestSignal(track, address, mode);
               }
            }
         }

         if (!ok)
         {
            ok = setSimpleDirection(address, mode);
         }
      }
   }

   /**
    * Probeert het adres te schakelen via de toestand van een spoorelement.
    */
   private boolean setSimpleDirection(final int address,
      final AccessoryColor direction)
   {
      for (final TrackElement track : getModel().getTrackElements())
      {
         int message;

         // message starts at 0 for a positive direction and at 1 otherwise, and grows by the
         // output device's address space for each following address. Example: with address space
         // 2, a negative request for the third address gives message 5.
         message = direction.isPositive() ? 0 : 1;
         // The chain is walked only while states are assigned; the first unassigned state ends the
         // search for this track.
         for (Address3 a = track.getAddresses();
            a != null && a.getState().isAssigned(); message += track.getOutputDevice().getAddressSpace())
         {
            if (a.getNumber() == address)
            {
               if (!track.getReservation().isEmpty() && track instanceof RoutableItem)
               {
                  final StateMapping mapping;
                  final MessageType mt;
                  final State current, next;

                  mapping = ((RoutableItem) track).getStateMapping();
                  mt = MessageType.of(message);
                  current = track.getHead();
                  // The state mapping turns the current head state and the message into a target
                  // state; the track is released into it only when that state is not NO, differs
                  // from the current one and has an output state.
                  next = mapping.match(current, mt);
                  if (next != AccessoryState2.NO && !next.equals(current))
                  {
                     if (mapping.hasOutputState(next))
                     {
                        track.release(next);
                     }
                  }
               }

               // A matching address returns true even when nothing was switched, which ends the
               // search over later tracks.
               return true;
            }

            a = a.next();
         }
      }
      return false;
   }

   void setPowerState(final ControlAction power)
   {
      sink.onPowerChanged(power);
   }

   void vehicleRemoved(final Locomotive vehicle)
   {
      // Resends the vehicle to the sink; the vehicle listeners call it for count, direction, level
      // and similar events.
      sink.onVehicleChanged(vehicle);
   }

   void setActiveAccessory(final SwitchingRoute llr)
   {
      SwitchingRoute old;

      old = currentRoute.getAndSet(llr);
      // The same instance, or null twice, changes nothing and keeps the listener registered.
      if (old == llr)
      {
         return;
      }
      if (old != null)
      {
         old.removeListener(modelListener);
      }

      // Selecting a route clears the block; selecting a block clears the route, and clearing
      // either leaves the other as it is.
      if (llr != null)
      {
         setActiveBlock((TrackElement) null);
         llr.addListener(modelListener);
      }
   }

   void accessoryChanged(final SwitchingRoute routing)
   {
      final TrackRouteState rs;

      rs = routing.getPrimary();
      {
         final int idx;

         // The route name's numeric suffix is its index, and a negative result means no index, so
         // nothing is reported. Example: index 4 is reported as address 2004, the form
         // activateAddress and setAccessory take for routes.
         idx = ListSearch.parseSuffixBefore(routing.getName(), "_");
         if (idx >= 0)
         {
            final int address;
            final AccessoryColor mode;

            address = 2000 + idx;
            mode = AccessoryColor.fromLight(rs.isOn());
            sink.onAccessoryChanged(address, mode);
         }
      }
   }

   void blockChanged(final TrackElement e)
   {
      // Addressed outputs take their colours from the controller's layout rows, with one report
      // per address that has a valid colour; a block without a controller reports nothing.
      if (e.getOutputDevice().isAddressed())
      {
         final Controller controller;

         controller = e.getTrain();
         if (controller != null)
         {
            final AccessoryStore layout;
            Address3 p;

            layout = controller.getLayout();
            p = e.getAddresses();
            while (p != null)
            {
               final int address;
               final AccessoryColor state;

               address = p.getNumber();
               state = layout.getColor(address - layout.getOffset());
               if (state.isValid())
               {
                  sink.onAccessoryChanged(address, state);
               }

               p = p.next();
            }
         }
      }
      else
      {
         Address3 p;

         // Other blocks report the valid states of the route for their current head state.
         p = TrackRouting.findRoute(e, e.getHead());
         while (p != null)
         {
            final AccessoryColor state;

            state = p.getState();
            if (state.isValid())
            {
               sink.onAccessoryChanged(p.getNumber(), state);
            }

            p = p.next();
         }
      }
   }

   private TrackElement findBlockByAddress(final int address)
   {
      // Returns the first track in model order whose address chain contains the number, or null.
      for (final TrackElement track : context.getTrackElements())
      {
         Address3 ai;

         ai = track.getAddresses();
         while (ai != null)
         {
            if (ai.getAddress().getNumber() == address)
            {
               return track;
            }

            ai = ai.next();
         }
      }

      return null;
   }

   private SwitchingRoute findAccessory(final int idx)
   {
      // Looks a route up in the route factory by its index, using "_" as the separator.
      return (SwitchingRoute) ListSearch.findByIndex(context.getRouteFactory(), idx, "_");
   }

}
