/*
 * Static helpers that tie vehicles, consists and trains together in a roster and answer questions
 * about a train through the lead locomotive of its consist. Finding a train runs through trainFor,
 * newTrainFor or trainForConsist; the last reaches createUniqueTrain, which either reuses a
 * matching roster train or registers a new one under a "~n" suffix. Most queries look up the lead
 * locomotive and return a neutral value (false, 0, NaN, null or NONE) when the consist has none.
 * Other helpers round speeds to steps, switch modes or routes for groups of trains, order trains
 * and locomotives, forward vehicle commands to controllers, and find the first locomotive run in a
 * consist.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.command.VehicleCommand;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Rounding;
import nl.gallafen.util.SpeedUnit;

public final class LocoUtils {
    private static final Logger logger = Logger.getLogger(LocoUtils.class.getName());

    public static final int DEFAULT_STEPS = 5;

    /**
     * Returns the item itself when it is a train, the train a vehicle is attached to when it is a
     * vehicle, and null for anything else, including null.
     */
    public static Train2 toTrain(final ResourceItem item) {
        if (item instanceof Train2)
            return (Train2) item;
        else if (item instanceof WagonDetails)
            return ((WagonDetails) item).getTrain3();
        return null;
    }

    /**
     * Prefers the train the vehicle already belongs to. Otherwise a roster entry under the
     * vehicle's name is reused only when its consist is empty; it then gets a one-vehicle consist
     * and is set active. A named entry that already holds a consist is left alone, and newTrainFor
     * builds another train.
     */
    public static Train2 trainFor(final WagonDetails vehicle, final TrainRoster model) {
        final Train2 current = vehicle.getTrain3();
        if (current != null)
            return current;
        final Train2 candidate = (Train2) model.get(vehicle.getName());
        if (candidate != null && candidate.getTimetable().isEmpty()) {
            candidate.setTimetable(Consist.forVehicle(vehicle));
            candidate.setActive(true);
            return candidate;
        }
        return newTrainFor(vehicle, model);
    }

    /**
     * Takes the train the roster gives for the vehicle and seeds it with the LIGHTS function list,
     * the vehicle's gauge as motion and a consist of only this vehicle; unlike trainFor, it does
     * not set the train active.
     */
    public static Train2 newTrainFor(final WagonDetails vehicle, final TrainRoster model) {
        final Train2 train = model.getTrain(vehicle);
        train.setHistory(FunctionList.LIGHTS);
        train.setMotion(vehicle.getGauge());
        train.setTimetable(Consist.forVehicle(vehicle));
        return train;
    }

    public static void resetTrain(final Train2 train) {
        train.setTimetable(Consist.EMPTY);
        train.setActive(false);
    }

    /**
     * Copies route, motion, function history, driver and cab state, but not name, description,
     * consist or active flag; createUniqueTrain uses it to seed a newly created train.
     */
    public static void copyTrainState(final Train2 origin, final Train2 copy) {
        copy.setRoute(origin.getRoute());
        copy.setMotion(origin.getMotion());
        copy.setHistory(origin.getHistory());
        copy.setDriver(origin.getDriver());
        copy.setCabState(origin.getCabState());
    }

    /**
     * Names a train after the consist. A locomotive-only consist uses the lead locomotive's name
     * and description, a wagon-only consist uses the longest name prefix its wagons share, and
     * anything else uses the original train's name. Because null is passed as originalTrain, an
     * existing train of that name is reused only when its consist is empty.
     */
    public static Train2 trainForConsist(final TrainRoster model, final Consist consist, final Train2 originalTrain) {
        if (consist.hasOnlyLocomotives()) {
            final DecoderLocomotive lead = consist.getLeadLocomotive();
            return trainForLocation(model, lead, null, originalTrain);
        }
        if (consist.hasOnlyWagons()) {
            final var wagonPlacements = consist.getWagons();
            final int count = wagonPlacements.size();
            final var firstWagon = ((WagonPlacement) wagonPlacements.getFirst()).getWagon();
            String name = firstWagon.getName();
            int length = name.length();
            // Shortens name to the prefix it shares with each further wagon, and stops early once
            // fewer than three characters remain, since such a prefix is rejected below anyway.
            // Example: "Coal 12" and "Coal 17" leave "Coal 1".
            for (int i = 1; i < count && length >= 3; i++) {
                final String itemName = ((WagonPlacement) wagonPlacements.get(i)).getWagon().getName();
                final int min = Math.min(length, itemName.length());
                length = 0;
                while (length < min && itemName.charAt(length) == name.charAt(length)) length++;
                name = name.substring(0, length);
            }
            // Trimming drops a trailing space left by the prefix, so "Coal A" and "Coal B" give
            // "Coal".
            name = name.trim();
            if (name.length() >= 3)
                return createUniqueTrain(model, name, firstWagon.getDescription(), null, originalTrain);
        }
        // Mixed consists, and wagon sets whose shared prefix is shorter than three characters, are
        // named after the original train, whose state is copied into the train if a new one has to
        // be created.
        return trainForLocation(model, originalTrain, null, originalTrain);
    }

    /**
     * The shown callers pass a lead locomotive or a train as the location.
     */
    public static Train2 trainForLocation(final TrainRoster model,
                                         final Location location, final Train2 originalTrain, final Train2 valuesFrom) {
        final String name = location.getName();
        final String description = location.getDescription();
        return createUniqueTrain(model, name, description, originalTrain, valuesFrom);
    }

    private static Train2 createUniqueTrain(final TrainRoster model,
                                           final String name, final String description,
                                           final Train2 originalTrain, final Train2 valuesFrom) {
        // Only the last tilde counts: "Freight~3" gives base "Freight", and a name without a tilde
        // is used whole.
        final int baseOf = name.lastIndexOf("~");
        final String base = baseOf < 0 ? name : name.substring(0, baseOf);
        String unique = base;
        // n starts at 1, so the bare base is the first name tried and the first suffix tried is
        // "~2".
        int n = 1;
        Train2 train;
        // Lookups, the reuse checks and the final add all happen under the roster's monitor, so
        // they form one step for other code that locks the roster.
        synchronized (model) {
            train = (Train2) model.get(unique);
            while (train != null) {
                // A train found under the probe name is reused when it is originalTrain itself or
                // when its consist is empty; any other train moves the probe to the next suffix.
                // Example: if "Freight" holds a consist and nothing is registered as "Freight~2",
                // a new train "Freight~2" is created.
                if (train != originalTrain) {
                    // Name is taken by another train that is in use: try the next suffix
                    final Consist consist = train.getTimetable();
                    if (!consist.isEmpty()) {
                        unique = base + "~" + (++n);
                        train = (Train2) model.get(unique);
                        continue;
                    }
                }
                // Reuse the original train or an unused train with this name
                train.setActive(true);
                // An empty description keeps the reused train's existing description.
                if (!description.isEmpty())
                    train.setDescription(description);
                return train;
            }
            // Reached only when no train is registered under the current probe name; state is
            // copied from valuesFrom before the train is added.
            train = model.createTrain(unique, description, true);
            if (valuesFrom != null)
                copyTrainState(valuesFrom, train);
            model.add(train);
        }
        return train;
    }

    public static Block2 controlBlockOf(final Train2 train) {
        return train.getBlockReservation().getControl();
    }

    /**
     * Returns null for a null vehicle and for a vehicle that belongs to no train.
     */
    public static Block2 controlBlockOf(final WagonDetails vehicle) {
        final Train2 t = vehicle != null ? vehicle.getTrain3() : null;
        return t != null ? controlBlockOf(t) : null;
    }

    /**
     * The block's polarity must accept the train's motion first; after that, a train without a
     * lead locomotive may enter, while one with a locomotive also needs TrainSpeeds to find it
     * compatible with the block.
     */
    public static boolean canEnterBlock(final Train2 train, final Block2 block) {
        if (!block.getPolarity().accepts(train.getMotion()))
            return false;
        final DecoderLocomotive loco = getLocomotive(train);
        return loco == null || TrainSpeeds.isCompatible(loco, block);
    }

    /**
     * Most queries below go through this lookup, so a consist without a lead locomotive gives
     * their neutral result.
     */
    public static DecoderLocomotive getLocomotive(final Train2 train) {
        return train.getTimetable().getLeadLocomotive();
    }

    public static boolean isHeld(final Train2 train) {
        final DecoderLocomotive loco = getLocomotive(train);
        return loco != null && loco.isHeldAtSignal();
    }

    public static boolean isHoldingSignal(final Train2 train) {
        return isHeld(train);
    }

    public static LocomotiveItem getLocoItem(final Train2 train) {
        return train.getTimetable().getLeadEntry();
    }

    /**
     * Uses the train's own limit for its current direction; a limit of 0 or below, or NaN, fails
     * the test and yields the fallback of 140, so the result is never 0 or below.
     */
    public static float maxSpeedOf(final Train2 train) {
        final Direction2 d = train.getTrainLocation();
        final float speed = train.getSpeedLimit().forDirection(d);
        return speed > 0f ? speed : 140.0f;
    }

    /**
     * @return the train's own speed limit for the direction it runs in; 0 or less when it has none
     */
    public static float getLengthLimit(final Train2 train) {
        return train.getSpeedLimit().forDirection(train.getTrainLocation());
    }

    /**
     * @return true when the train is led by a locomotive
     */
    public static boolean isLocomotive(final Train2 train) {
        return getLocomotive(train) != null;
    }

    /**
     * isUnpowered and isPowered are exact opposites: a train with no lead locomotive, or one whose
     * locomotive has no speed steps, counts as unpowered.
     */
    public static boolean isUnpowered(final Train2 train) {
        final DecoderLocomotive loco = getLocomotive(train);
        return loco == null || loco.getSpeedSteps() <= 0;
    }

    public static boolean isPowered(final Train2 train) {
        final DecoderLocomotive loco = getLocomotive(train);
        return loco != null && loco.getSpeedSteps() > 0;
    }

    public static boolean hasDecoderCapability(final Train2 train) {
        final DecoderLocomotive loco = getLocomotive(train);
        return loco != null && loco.getScheme().isAddressed();
    }

    /**
     * Becomes true at the first segment whose decoder names a protocol explicitly that is not
     * supported; segments without an explicit protocol never count.
     */
    public static boolean hasBadSegment(final Train2 train) {
        for (final TrainSegment s : (Iterable<TrainSegment>) train.getTimetable().getEntries()) {
            final ProtocolType p = s.getDecoderConfig().getProtocol();
            if (p.isExplicit() && !p.isSupported())
                return true;
        }
        return false;
    }

    /**
     * True when any segment's decoder names a protocol explicitly, whether supported or not.
     */
    public static boolean hasSegments(final Train2 train) {
        for (final TrainSegment s : (Iterable<TrainSegment>) train.getTimetable().getEntries())
            if (s.getDecoderConfig().getProtocol().isExplicit())
                return true;
        return false;
    }

    /**
     * A missing train type allows every facing; otherwise the type's permissions decide for the
     * facing's block and side.
     */
    public static boolean isAllowedBy(final TrainType2 type, final BlockFacing facing) {
        return type == null || type.getPermissions().allows(facing.getBlock(), facing.getSide());
    }

    /**
     * The train type used here is the one getRoute returns, the same value compareTypes orders by.
     */
    public static boolean canUseFacing(final Train2 train, final BlockFacing facing) {
        return isAllowedBy(train.getRoute(), facing) && canEnterBlock(train, facing.getBlock());
    }

    public static boolean isLocoPlaying(final Train2 train) {
        final DecoderLocomotive loco = getLocomotive(train);
        return loco != null ? loco.isPlaying() : false;
    }

    public static float getLocoSpeed(final Train2 train) {
        final DecoderLocomotive loco = getLocomotive(train);
        return loco != null ? loco.getSpeed() : 0;
    }

    public static MassSimulation getLocoMassMode(final Train2 train) {
        final DecoderLocomotive loco = getLocomotive(train);
        return loco != null ? loco.getMassBack() : MassSimulation.NONE;
    }

    public static double getLocoPosition(final Train2 train) {
        final DecoderLocomotive loco = getLocomotive(train);
        return loco != null ? loco.getTiming().getPosition() : 0;
    }

    /**
     * Starts from the lead locomotive's position, moves it by the rounded stop distance plus
     * margin, then by its speed converted from km/h to m/s, divided by the train's scale ratio and
     * weighted by directionWeight. Values grow running forward and shrink running backward.
     * Example: 36 km/h is 10 m/s, and with ratio 100 and weight 1 the speed term adds 0.1. Without
     * a lead entry the result is NaN.
     */
    public static double predictPosition(final Train2 train, final float stopPositionAhead, final float marginM) {
        final LocomotiveItem item = getLocoItem(train);
        if (item == null)
            return Double.NaN;
        final DecoderLocomotive loco = item.getLocomotive();
        final Direction2 dir = loco.getDirection();
        double nextPos = loco.getTiming().getPosition();
        // A NaN stop position skips the stop-distance term, so only the speed term moves the
        // position.
        if (!Float.isNaN(stopPositionAhead)) {
            final float remaining = Rounding.DEFAULT.roundToStep(stopPositionAhead + marginM);
            if (dir.isForward())
                nextPos += remaining;
            else
                nextPos -= remaining;
        }
        final Scale lim = train.getLimits();
        final double distanceUnits = (double)(SpeedUnit.KM_H.convert(SpeedUnit.M_S, loco.getSpeed()) / lim.getRatio()) *
                directionWeight(loco, dir);
        if (dir.isForward())
            nextPos += distanceUnits;
        else
            nextPos -= distanceUnits;
        return nextPos;
    }

    /**
     * The top speed of the locomotive's speed table for the direction, relative to the faster of
     * its two tables. Without tables, or with tables that reach no speed, the speed counts in full.
     */
    private static double directionWeight(final DecoderLocomotive loco, final Direction2 dir) {
        final SpeedTable table = loco.getSpeedTable(dir);
        final SpeedTable other = loco.getSpeedTable(dir.isBackward() ? Direction2.FORWARD : Direction2.BACKWARD);
        final float own = table != null ? table.getLastSpeed() : 0f;
        final float top = Math.max(own, other != null ? other.getLastSpeed() : 0f);
        // Example: a forward table topping out at 80 and a backward one at 100 weigh 0.8 running
        // forward and 1.0 running backward.
        return own > 0f && top > 0f ? own / top : 1.0;
    }

    /**
     * NaN when the train's orders define no offset for this feedback type; otherwise the offset
     * for the train's current direction.
     */
    public static float feedbackOffsetFor(final Train2 train, final FeedbackType type) {
        final FeedbackOffset offset = train.getOrders().offsetFor(type);
        return offset != null ? offset.offsetFor(train.getTrainLocation()) : Float.NaN;
    }

    /**
     * A zero distance turns the check off. Otherwise an emergency stop is reported when the
     * locomotive runs at more speed steps than TrainSpeeds derives for the distance. A stop is
     * logged as a warning; when none is needed and FINE logging is on, the stopping distance the
     * mass simulation predicts is logged.
     */
    public static boolean checkEmergencyStop(final Train2 train, final float minDistanceCm) {
        if (minDistanceCm == 0)
            return false; // No emergency stop
        final DecoderLocomotive loco = getLocomotive(train);
        if (loco == null)
            return false;
        final int steps = loco.getSpeedSteps();
        final boolean result = steps > TrainSpeeds.fractionToSteps(loco, minDistanceCm);
        if (result) {
            if (logger.isLoggable(Level.WARNING))
                logger.warning(String.format("Emergency stop of loc '%s' (%.1f km/h)", train.getName(), loco.getSpeed()));
        }
        else if (logger.isLoggable(Level.FINE)) {
            final SpeedTable table = loco.getKind();
            if (table != null) {
                final MassSimulation sim = loco.getMassBack();
                final Scale lim = train.getLimits();
                // The distance is the mass simulation's cost from the current steps down to 0 on
                // the locomotive's table, divided by the train's scale ratio.
                final float stopDistMeters = sim.cost(steps, 0, table) / lim.getRatio();
                logger.fine(String.format("Loc %s with position %.3f m will stop in %.1f cm", train.getName(),
                        loco.getTiming().getPosition(), stopDistMeters));
            }
        }
        return result;
    }

    /**
     * Rounds up to a multiple of step, then goes one more step up when the result lies within 0.1
     * of the value. Example: 19.95 with step 5 gives 20, which is within 0.1, so 25; 18 gives 20;
     * an exact multiple such as 20 always becomes 25.
     */
    public static float ceilToStep(final float value, final float step) {
        float result = (float)(Math.ceil(value / step) * step);
        if (Math.abs(result - value) < 0.1f) // Too near: try to prevent wrong step
            result += step;
        return result;
    }

    /**
     * Mirror of ceilToStep, rounding down and going one step further down when within 0.1, then
     * clamped at 0. Example: 10 with step 5 gives 5, 12 gives 10, and 0.05 drops to -5 and is
     * clamped to 0.
     */
    public static float floorToStep(final float value, final float step) {
        float result = (float)(Math.floor(value / step) * step);
        if (Math.abs(result - value) < 0.1f) // Too near: try to prevent wrong step
            result -= step;
        return Math.max(result, 0);
    }

    /**
     * Zero and negative targets pass through unchanged; a positive target is capped at maxSpeedOf.
     */
    public static float clampToMax(final Train2 train, final float target) {
        if (target <= 0)
            return target;
        final float max = maxSpeedOf(train);
        return max > 0 && max < target ? max : target;
    }

    private static boolean hasActiveBlock(final Train2 train) {
        final Block2 block = train.getBlockReservation().getControl();
        return block != null && block.isActive();
    }

    /**
     * Changes the mode only of trains that are active, whose track state is not active and whose
     * control block is active. The raw collection must hold Train2 objects, or the loop fails with
     * a ClassCastException.
     */
    public static void setModeForActive(final Collection trains, final ControlType2 type) {
        final Collection<Train2> all = trains;
        for (final Train2 train : all)
            if (train.isActive() && !train.getTrackState().isActive() && hasActiveBlock(train))
                train.setMode(type);
    }

    /**
     * Only trains whose track state is active release their route; stopRoutes below filters the
     * same way.
     */
    public static void releaseRoutes(final Collection trains) {
        final Collection<Train2> all = trains;
        for (final Train2 train : all)
            if (train.getTrackState().isActive())
                train.releaseRoute();
    }

    public static void stopRoutes(final Collection trains) {
        final Collection<Train2> all = trains;
        for (final Train2 train : all)
            if (train.getTrackState().isActive())
                train.stopRoute();
    }

    /**
     * Only a train that is not automatic and whose target speed is exactly 0 is switched to
     * AUTOMATIC.
     */
    public static void setAutomaticIfStopped(final Train2 train) {
        if (!train.getControlType().isAutomatic() && train.getTargetSpeed() == 0)
            train.setMode(ControlType2.AUTOMATIC);
    }

    /**
     * An automatic train drops to SEMI before its acceleration is set to 0; stopReverse does the
     * same with -1.
     */
    public static void stopLoco(final Train2 train) {
        if (train.getControlType().isAutomatic())
            train.setMode(ControlType2.SEMI);
        train.setAcceleration(0);
    }

    public static void stopReverse(final Train2 train) {
        if (train.getControlType().isAutomatic())
            train.setMode(ControlType2.SEMI);
        train.setAcceleration(-1);
    }

    /**
     * Compares trains by the priority of their type. Trains without a type sort last.
     */
    public static int compareTypes(final Train2 train1, final Train2 train2) {
        final TrainType2 type1 = train1.getRoute();
        final TrainType2 type2 = train2.getRoute();
        if (type1 == null) {
            return type2 == null ? 0 : 1;
        } else if (type2 == null)
            return -1;
        return type1.getPriority().compareTo(type2.getPriority());
    }

    /**
     * Locomotives attached to trains are compared by their train's lead locomotive, and two
     * locomotives of the same train by their places in its consist. Between two different trains,
     * one without a lead locomotive sorts first.
     */
    public static int compareLocos(final DecoderLocomotive a, final DecoderLocomotive b, final Comparator comp) {
        final Train2 at = a.getTrain3();
        final Train2 bt = b.getTrain3();
        if (at == null) {
            if (bt == null) {
                return comp.compare(a, b);
            }
            final DecoderLocomotive bl = getLocomotive(bt);
            final int i = comp.compare(a, bl != null ? bl : b);
            // A tie between a loose locomotive and a train's lead is broken with the loose one
            // first; the branch below breaks it with the attached one last, so these mixed pairs
            // never compare equal.
            return i == 0 ? -1 : i;
        }
        if (bt == null) {
            final DecoderLocomotive al = getLocomotive(at);
            final int i = comp.compare(al != null ? al : a, b);
            return i == 0 ? 1 : i;
        }
        if (at != bt) {
            final DecoderLocomotive al = getLocomotive(at);
            final DecoderLocomotive bl = getLocomotive(bt);
            return al == null ? (bl == null ? 0 : -1) :
                    bl == null ? 1 : comp.compare(al, bl);
        }
        final Consist consist = at.getTimetable();
        // Example: consist positions 0 and 2 give -2, so the earlier vehicle sorts first.
        return consist.indexOf((WagonDetails) a) - consist.indexOf((WagonDetails) b);
    }

    /**
     * Does nothing unless both locomotives are given and the new one has a context. The new
     * locomotive's train is found or created through trainFor; if the old locomotive was in its
     * consist it is only removed, otherwise the new one is added.
     */
    public static void relinkLoco(final DecoderLocomotive loco, final DecoderLocomotive old) {
        if (loco == null || old == null) return;
        final TrainContext ctx = loco.getContext();
        if (ctx == null) return;
        final TrainRoster registry = ctx.getTrainRegistry();
        final Train2 train = LocoUtils.trainFor(loco, registry);
        final Consist consist = train.getTimetable();
        final Consist adapted = consist.removeLocomotive(old);
        if (adapted != consist)
        // old was removed from the consist
            train.setTimetable(adapted);
        else
            train.setTimetable(consist.addLocomotive(loco));
    }

    /**
     * Sends the command to the vehicle's own controller when there is one and the vehicle is
     * active, and returns true then even if that controller is not ready; otherwise nothing is
     * sent and the result is false. Only a ready controller lets the command reach the controllers
     * of the train's reserved blocks.
     */
    public static boolean handleCommand(final VehicleCommand command) {
        final WagonDetails loco = (WagonDetails) command.getVehicle();
        final Controller controller = loco.getTrain();
        if (controller != null && loco.isActive()) {
            controller.send(command);
            if (controller.isReady()) {
                final Train2 train = loco.getTrain3();
                if (train != null) {
                    final LayoutBlockReservation res = train.getBlockReservation();
                    if (res.hasReservations()) {
                        // Pass the command once to each other controller of the reserved blocks
                        final ObjectList done = ObjectList.withCapacity(2);
                        res.forEachBlock((Consumer<Block2>) block -> {
                            final Controller other = block.getTrain();
                            if (other != null && other != controller && !done.contains(other)) {
                                done.add(other);
                                other.send(command);
                            }
                        });
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * False for NaN and for both infinities.
     */
    public static boolean isFiniteSpeed(final float speed) {
        return Float.isFinite(speed);
    }

    /**
     * NaN for an empty consist or one with no flipped vehicle. The first wait position gives the
     * length of the segment at the front in running order: the last entry running forward, the
     * first running backward.
     */
    public static float waitDistance(final Train2 train, final WaitPosition position) {
        final Consist consist = train.getTimetable();
        if (consist.isEmpty() || !consist.hasAnyFlipped())
            return Float.NaN;
        final Direction2 dir = train.getTrainLocation();
        if (position.isFirst()) {
            final TrainSegment segment = dir.isForward() ? consist.getEntries().getLast() : consist.getEntries().getFirst();
            return segment.getLength();
        }
        if (position.isLast()) {
            final TrainSegment segment = dir.isForward() ? consist.getEntries().getFirst() : consist.getEntries().getLast();
            return train.getSpeed() - segment.getLength();
        }
        // Mixed
        final ImmutableList list = consist.getEntries();
        float sum = 0;
        float result = 0;
        boolean sum2 = false;
        if (dir.isForward()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                final TrainSegment segment = (TrainSegment) list.get(i);
                if (!segment.isPresent())
                    continue;
                if (segment.getType().isLocomotive()) {
                    if (!sum2) { // First of series
                        result = sum;
                        sum2 = true;
                    }
                } else if (sum2)
                    return sum; // First series of locomotives has ended
                sum += segment.getLength();
            }
            return result;
        }
        for (final TrainSegment segment : (Iterable<TrainSegment>) list) {
            if (!segment.isPresent())
                continue;
            if (segment.getType().isLocomotive()) {
                if (!sum2) { // First of series
                    result = sum;
                    sum2 = true;
                }
            } else if (sum2)
                return sum; // First series of locomotives has ended
            sum += segment.getLength();
        }
        return result;
    }

    /**
     * Uses the same walk as waitDistance but returns a cut k, meaning the boundary between
     * segments k-1 and k, with 0 for fewer than two segments. Example: wagon, locomotive, wagon
     * gives 2 running backward and 1 running forward, the far side of the locomotive each time.
     */
    public static int firstPoweredIndex(final ImmutableList segments, final Direction2 dir) {
        final int size = segments.size();
        if (size < 2)
            return 0;
        int result = 0;
        boolean sum2 = false;
        int i;
        if (dir.isForward()) {
            for (i = size - 1; i >= 0; i--) {
                final TrainSegment segment = (TrainSegment)segments.get(i);
                if (!segment.isPresent())
                    continue;
                if (segment.getType().isLocomotive()) {
                    if (!sum2) { // First of series
                        result = i + 1;
                        sum2 = true;
                    }
                } else if (sum2)
                    return i + 1;
            }
        }
        else {
            for (i = 0; i < size; i++) {
                final TrainSegment segment = (TrainSegment) segments.get(i);
                if (!segment.isPresent())
                    continue;
                if (segment.getType().isLocomotive()) {
                    if (!sum2) { // First of series
                        result = i;
                        sum2 = true;
                    }
                } else if (sum2)
                    return i;
            }
        }
        return result;
    }

    /**
     * @return the next multiple of step above the value
     */
    public static float nextStep(final float value, final float step) {
        // Exact multiples move a full step: 10 with step 5 gives 15, and 12 also gives 15.
        return (float) (Math.floor(value / step) + 1) * step;
    }

    /**
     * @return the multiple of step below the value, not below zero
     */
    public static float previousStep(final float value, final float step) {
        // Example: 10 with step 5 gives 5, 12 gives 10, and 3 gives 0.
        return Math.max(0f, (float) (Math.ceil(value / step) - 1) * step);
    }

    // Prevent instantiation
    private LocoUtils() { }
}
