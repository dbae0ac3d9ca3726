/*
 * Builds short temporary routes for a train and starts them through RouteExecutor. Each build
 * first calls RouteHandler.stop for the train and creates a uniquely named Train in the train
 * factory. It fills that Train with a two-item route, from the start block to either a target
 * block or a station, and passes it to startRoute with the chosen control policy. The overridden
 * executor hooks route cancel, stop and create callbacks to RouteHandler calls or to a new
 * RouteController2 built from the executor, trainEvents and routeListener fields.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.EntryWaitingDeparture;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Kind;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainFunction;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.path.PathListener;
import nl.gallafen.train.path.RouteController2;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;

public final class RouteBuilder extends RouteExecutor
{
    public RouteBuilder(TrainContext factory)
    {
        super(factory);
    }

    protected RouteController2 createController(Train2 train)
    {
        // Each call creates a new controller bound to the given train and the shared route
        // listener.
        return new RouteController2(executor, trainEvents, train, routeListener);
    }

    protected void prepare(Train2 train)
    {
        RouteHandler.start(train);
    }

    protected void finish(Train2 train)
    {
        RouteHandler.stop(train);
    }

    // ==========================================================================
    // build
    public boolean buildRoute(Train2 train, BlockFacing from, BlockFacing to, WaitPosition waitPos,
        ControlType2 policy, RouteMode mode, BlockState2 restrictShunt)
    {
        // A missing end returns false before any state changes; finish and train creation run only
        // when both blocks are given.
        if(from == null || to == null)
        {
            return false;
        }

        finish(train);

        TrainFactory trains = train.getContext().getTrainFactory();
        String title = "\u2192  " + to.getBlock().getName();
        String name = title;
        // find a free name by appending a counter
        for(int i = 2; trains.containsName(name); i++)
        {
            // Example: if "→  B" is taken, the loop tries "→  B{2}", then "→  B{3}", stopping at
            // the first name the factory does not contain.
            name = title + '{' + i + '}';
        }

        Train newTrain = trains.createTrain(name, from.getBlock().getName() + "\u2192 " + to.getBlock().getName(), false);

        // WaitingChance.of receives 2.0 for an open target block and 1.0 otherwise, together with
        // the requested wait position.
        float reserve = to.isOpen() ? 2.0F : 1.0F;
        WaitingChance waiting = WaitingChance.of(reserve, waitPos);
        RouteItem fromItem = RouteItem.of(from);
        RouteItem toItem = RouteItem.of(to, waiting);
        // In the occupied or normal restriction states, the route switches the locomotive's
        // light.shunt channel on at departure from the first item and off when waiting at the
        // last, and the new train is typed SHUNT.
        if(restrictShunt.isOccupiedOrNormal())
        {
            Channel channel = FunctionCatalog.locomotiveCatalog().getOrCreate("light.shunt");
            fromItem = fromItem.withExtras(EntryWaitingDeparture.ofDepartureHandle(functionFor(channel, Kind.ON)));
            toItem = toItem.withExtras(EntryWaitingDeparture.ofWaitingHandle(functionFor(channel, Kind.OFF)));
            if(restrictShunt.isOccupied())
            {
                // Only the occupied state also adds ENTER_OCCUPIED, letting the route enter an
                // occupied target.
                toItem = toItem.withKey(FlagSet.of(RouteRestriction.ENTER_OCCUPIED));
            }
            newTrain.setType(RouteType.SHUNT);
        }

        TrainType2 route = train.getRoute();
        // The route always holds exactly two items, start first and target second.
        newTrain.setItems(TrainRouteItems.of(ImmutableList.of(fromItem, toItem)));
        newTrain.setReservationCount(1);
        // Without a current route, the repeat count defaults to 3.
        newTrain.setRepeatCount(route != null ? route.getReservationCount() : 3);

        // Only target-block routes set a direction change mode; buildStationRoute never calls
        // this.
        newTrain.setDirectionChange(mode);
        startRoute(train, newTrain, policy);
        return true;
    }

    public boolean buildStationRoute(Train2 train, BlockFacing from, StationData station, ControlType2 policy)
    {
        if(from == null || station == null)
        {
            return false;
        }

        finish(train);

        TrainFactory trains = train.getContext().getTrainFactory();
        String title = "\u2192  " + station.getName();
        String name = title;
        // find a free name by appending a counter
        for(int i = 2; trains.containsName(name); i++)
        {
            name = title + '{' + i + '}';
        }

        Train newTrain = trains.createTrain(name, from.getBlock().getName() + "\u2192 " + station.getName(), false);

        // A station stop uses the single-argument WaitingChance with 5.0, not the
        // reserve-and-position form used for block targets.
        WaitingChance stop = WaitingChance.of(5.0F);
        TrainType2 route = train.getRoute();
        newTrain.setItems(TrainRouteItems.of(ImmutableList.of(RouteItem.of(from), RouteItem.of(station, stop))));

        newTrain.setReservationCount(1);
        newTrain.setRepeatCount(route != null ? route.getReservationCount() : 3);

        startRoute(train, newTrain, policy);
        return true;
    }

    private static TrainFunction functionFor(Channel channel, Kind state)
    {
        // Wraps the channel and its state in a TrainFunction with a null first argument and 0 as
        // its last; the shunt handles above call it with Kind.ON and Kind.OFF.
        ChannelBinding function = ChannelBinding.of(channel, state);
        return new TrainFunction(null, function, 0);
    }

    @Override
    protected void cancelRoute(RouteController k)
    {
        finish((Train2)k);
    }

    @Override
    protected void stopRoute(RouteController k)
    {
        prepare((Train2)k);
    }

    @Override
    protected PathListener createRoute(RouteController k)
    {
        return createController((Train2)k);
    }
}
