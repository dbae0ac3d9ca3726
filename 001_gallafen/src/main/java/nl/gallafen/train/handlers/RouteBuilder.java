/*
 * Builds routes for a decoder on demand and starts them. Each builder locks the decoder's routes,
 * picks a free name in the station's route table, and makes a route with a from condition and a to
 * condition. It then sets the modes and hands the route to activate with the control mode given.
 * Shunting routes also switch the shunt light on at the start and off at the end.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.model.ActionSet;
import nl.gallafen.train.model.Assignment;
import nl.gallafen.train.model.ConditionSet;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.ElementRegistry;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ItemPlacement;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Location2;
import nl.gallafen.train.model.OccupancyState;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOptions;
import nl.gallafen.train.model.RouteTable;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.TrackCondition;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitSpec;
import nl.gallafen.train.path.RouteController2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Token;

/**
 * Creates routes for decoders.
 */
public final class RouteBuilder extends AbstractRouteBuilder<Decoder> {

  public RouteBuilder(final Host host) {
    super(host);
  }

  @Override
  protected RouteController2 createRouteStep(final Decoder item) {
    // A new controller is made for each decoder, using the inherited model, host and executor.
    return new RouteController2(model, host, item, executor);
  }

  @Override
  protected void unlockRoute(final Decoder item) {
    LayoutUtil.unlockRoutes(item);
  }

  @Override
  protected void lockRoute(final Decoder item) {
    LayoutUtil.lockRoutes(item);
  }

  /**
   * Creates a route for the decoder from one step to another.
   *
   * When the options ask for shunting, the shunt light is switched on at the start
   * and off at the end of the route, and the route is marked as a shunting route.
   */
  public boolean buildShuntRoute(final Decoder decoder, final Step from, final Step to, final WaitPosition waitPosition,
      final ControlType2 controlMode, final RouteMode routeMode, final RouteOptions opts) {

    // A missing step is rejected before anything is locked or created, so false means the route
    // table is unchanged.
    if(from == null || to == null)
      return false;

    // The lock is taken before the route table is read or changed.
    LayoutUtil.lockRoutes(decoder);

    final RouteTable t = decoder.getStation().getRouteTable();
    final String ss = from.getItem().getName(), ds = to.getItem().getName();
    // find an unused route name
    final String key = "\u2192  " + ds;
    String name = key;
    for(int i = 2; t.find(name) != null; ++i) {
      name = key + '{' + i + '}';
    }
    // The description joins the source and destination names, such as "A→ B", while the unique
    // name is the key.
    final Route route = t.create(name, ss + "\u2192 " + ds, false);

    // Long destination steps get a wait of 2 and other steps get 1, at the wait position given.
    final WaitSpec waitSpec = WaitSpec.create(to.isLong() ? 2f: 1f, waitPosition);
    ConditionSet fromCond = ConditionSet.fromStep(from), toCond = ConditionSet.toStep(to, waitSpec);

    if(opts.isShunt()) {
      final FunctionItem shuntAccessory = ElementRegistry.getInstance().lookup("light.shunt");
      // The light placement is added to the existing conditions, so the normal step conditions
      // still apply.
      fromCond = fromCond.with(TrackCondition.atStart(createSignalItem(shuntAccessory, Location2.ON)));
      toCond = toCond.with(TrackCondition.atEnd(createSignalItem(shuntAccessory, Location2.OFF)));
      if(opts.isEnterOccupied()) {
        // Only shunting routes can allow entry into an occupied destination. The flag is ignored
        // without isShunt.
        toCond = toCond.withState(Token.of(OccupancyState.ENTER_OCCUPIED));
      }
      route.setType(RouteType.SHUNT);
    }

    final Signal2 signal = decoder.getSignal();

    route.setActions(ActionSet.of(ImmutableList.pair(fromCond, toCond)));
    route.setFromMode(1);
    // The signal's brake mode is used when there is a signal. Otherwise the fixed value 3 is used.
    route.setBrakeMode(signal != null ? signal.getBrakeMode() : 3);
    route.setMode(routeMode);

    activate(decoder, route, controlMode);
    return true;
  }

  public boolean buildRouteToLocation(final Decoder decoder, final Step from, final Junction to, final ControlType2 controlMode) {

    if(from == null || to == null)
      return false;

    LayoutUtil.lockRoutes(decoder);

    final RouteTable t = decoder.getStation().getRouteTable();
    final String ss = from.getItem().getName(), ds = to.getName();
    // find an unused route name
    final String key = "\u2192  " + ds;
    String name = key;
    for(int i = 2; t.find(name) != null; ++i) {
      name = key + '{' + i + '}';
    }
    final Route route = t.create(name, ss + "\u2192 " + ds, false);

    // A route to a junction always waits 5, with no wait position and no long-step check.
    final WaitSpec waitSpec = WaitSpec.simple(5f);
    final ConditionSet fromCond = ConditionSet.fromStep(from), toCond = ConditionSet.toJunction(to, waitSpec);

    final Signal2 signal = decoder.getSignal();

    route.setActions(ActionSet.of(ImmutableList.pair(fromCond, toCond)));
    route.setFromMode(1);
    // Unlike buildShuntRoute, no route mode is set here, and the route is never marked as
    // shunting.
    route.setBrakeMode(signal != null ? signal.getBrakeMode() : 3);

    activate(decoder, route, controlMode);
    return true;
  }

  private static ItemPlacement createSignalItem(final FunctionItem shuntAccessory, final Location2 loc) {
    final Assignment shuntAccessoryStep = Assignment.of(shuntAccessory, loc);
    // The placement has no owner and offset 0, and carries only the accessory assignment.
    return new ItemPlacement(null, shuntAccessoryStep, 0);
  }

}
