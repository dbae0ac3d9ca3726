/*
 * Mutable configuration of one station. It holds a type, selection mode, settings, blocks, train
 * types, permissions, a threshold and a rule, each with a getter and setter, plus accept checks
 * for a rule and for a StationHooks state. It also takes a SegmentListener and a Train2 schedule
 * and reports its kind and resources.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.SegmentListener;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;

public interface StationData extends CheckHolder, Configurable {

   /**
    * One FlagSet over StationKind, created with no kind set and shared as a static interface
    * constant.
    */
   public static final FlagSet REGISTRY = FlagSet.noneOf(StationKind.class);

   public abstract void setStationData(SegmentListener listener);

   @Override
   public abstract ResourceSet getResources();

   public abstract ObjectType getKind();

   public abstract StationType getType();

   public abstract void setType(StationType type);

   public abstract SelectionMode getSelection();

   public abstract void setSelection(SelectionMode mode);

   public abstract StationSettings getSettings();

   public abstract void setSettings(StationSettings settings);

   public abstract StationBlocks getBlocks();

   public abstract void setBlocks(StationBlocks blocks);

   public abstract TrainTypes getTrainTypes();

   public abstract void setTrainTypes(TrainTypes types);

   public abstract StationAllowances getPermissions();

   public abstract void setPermissions(StationAllowances permissions);

   public abstract int getThreshold();

   public abstract void setThreshold(int threshold);

   public abstract StationState2 getRule();

   public abstract void setRule(StationState2 rule);

   public abstract boolean acceptsRule(StationState2 rule);

   public abstract boolean acceptsState(StationHooks state);

   public abstract void setSchedule(Train2 schedule);

}
