package nl.gallafen.train.handlers;

import nl.gallafen.train.model.types.EventType;
import nl.gallafen.train.model.types.ObjectType;

/**
 * Holds switch lookup tables for EventType and ObjectType so that switches in this package select
 * cases through stable case numbers rather than raw enum ordinals. Each slot that no assignment
 * reaches keeps the default 0, which matches no case label and so falls through to the default
 * branch of the switch.
 */
class EnumSwitchMaps
{
    /**
     * Lookup table for switches over ObjectType, indexed by ordinal; it is assigned in the static
     * block after the EventType table is filled.
     */
    static final int[] $SwitchMap$nl$gallafen$train$model$types$ObjectType;
    /**
     * Maps each EventType ordinal to a dense case number from 1 to 76; a switch reads this table
     * instead of the ordinal, so reordering the enum constants does not change which case runs.
     */
    static final int[] $SwitchMap$nl$gallafen$train$model$types$EventType = new int[EventType.values().length];
    /**
     * Fills both tables once, when the class is first used. Every assignment sits in its own try
     * so that a constant missing from the enum at run time throws NoSuchFieldError for that entry
     * alone; the rest of the table is still filled and the missing entry stays 0.
     */
    static
    {
        // Case numbers must stay unique within a table and must match the case labels of the
        // switches that read it; giving two constants the same number would send both to the same
        // case.
        try
        {
            // Example: if PAUSED has ordinal 0, slot 0 holds 1, and a switch on PAUSED jumps to
            // case 1.
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.PAUSED.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // Each later entry follows the same pattern, one constant per try, numbered upward in
            // the order of the switch cases.
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.SOUND_MUTED.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.MESSAGE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.TIME_CHANGED.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.CONFIG_CHANGED.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.ADD.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.LOCOMOTIVE_CHANGED.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.DECODER_INTERFACE_CHANGED.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.LOCATION_DATA_CHANGED.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.DECODER_DATA_CHANGED.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.DIRECTION_CHANGED.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.STEP_CHANGED.ordinal()] = 12;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.DESIRED_SPEED_CHANGED.ordinal()] = 13;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FUNCTION_CHANGED.ordinal()] = 14;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FUNCTIONS_CHANGED.ordinal()] = 15;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.PROPERTY_CHANGED.ordinal()] = 16;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.REMOVE.ordinal()] = 17;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.SET.ordinal()] = 18;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.CONFIGURED.ordinal()] = 19;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.WAGON_CHANGED.ordinal()] = 20;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.CAR_CHANGED.ordinal()] = 21;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.CONTROL_CHANGED.ordinal()] = 22;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.ROUTE_STATE_CHANGED.ordinal()] = 23;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.ROUTE_INFO_CHANGED.ordinal()] = 24;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.CAR_LANES_CHANGED.ordinal()] = 25;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.ACCESSORY_CHANGED.ordinal()] = 26;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.STATE_CHANGING.ordinal()] = 27;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.STATE_CHANGED.ordinal()] = 28;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.INTERMEDIATE_STATE_CHANGE.ordinal()] = 29;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.RESERVATION_CHANGED.ordinal()] = 30;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FEEDBACK_CHANGED.ordinal()] = 31;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FEEDBACK_STATE_CHANGED.ordinal()] = 32;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FEEDBACK_RAW_CHANGED.ordinal()] = 33;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FEEDBACK_FILTERED_CHANGED.ordinal()] = 34;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FEEDBACK_WIRED_CHANGED.ordinal()] = 35;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FEEDBACK_INFO_CHANGED.ordinal()] = 36;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FEEDBACK_CURRENT_CHANGED.ordinal()] = 37;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.LANE_CHANGED.ordinal()] = 38;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.LANE_CARS_CHANGED.ordinal()] = 39;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.LANE_WAITS_CHANGED.ordinal()] = 40;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.LANE_SIGNAL_CHANGED.ordinal()] = 41;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BLOCK_CHANGED.ordinal()] = 42;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BLOCK_WAITS_CHANGED.ordinal()] = 43;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BLOCK_WIRED_CHANGED.ordinal()] = 44;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BLOCK_BOOSTER_STATE_CHANGED.ordinal()] = 45;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BLOCK_TRAINS_CHANGED.ordinal()] = 46;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BLOCK_SIGNAL_CHANGED.ordinal()] = 47;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.TRACK_ROUTE_CHANGED.ordinal()] = 48;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.TRAIN_CHANGED.ordinal()] = 49;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BLOCKS_CHANGED.ordinal()] = 50;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.ACTION_CHANGED.ordinal()] = 51;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BOOSTER_CHANGED.ordinal()] = 52;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BOOSTER_STATE_CHANGED.ordinal()] = 53;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.BOOSTER_DIAGNOSTICS_CHANGED.ordinal()] = 54;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.LOG.ordinal()] = 55;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.INTERFACE_CHANGED.ordinal()] = 56;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.INTERFACE_STATUS_CHANGED.ordinal()] = 57;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.INTERFACE_MEASUREMENTS_CHANGED.ordinal()] = 58;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.INTERFACE_DETAILS_CHANGED.ordinal()] = 59;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.PROGRESS_CHANGED.ordinal()] = 60;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.ERROR.ordinal()] = 61;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.IDENTIFIED.ordinal()] = 62;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.UNKNOWN_ADDRESS.ordinal()] = 63;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.ASPECT_CHANGED.ordinal()] = 64;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.ACCESSORIES_CHANGED.ordinal()] = 65;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FEEDBACKS_CHANGED.ordinal()] = 66;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.START.ordinal()] = 67;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.FINISH.ordinal()] = 68;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // NONE still gets its own case number, so a switch can tell it apart from an unmapped
            // constant, which reads as 0.
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.NONE.ordinal()] = 69;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.DIR.ordinal()] = 70;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.LOAD.ordinal()] = 71;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.STORE.ordinal()] = 72;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.SERIAL.ordinal()] = 73;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.NETWORK_INTF.ordinal()] = 74;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.SOUND.ordinal()] = 75;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // COMPRESSED is the last EventType entry; a new constant added to the enum stays at 0
            // until an entry is added here.
            $SwitchMap$nl$gallafen$train$model$types$EventType[EventType.COMPRESSED.ordinal()] = 76;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        // Sized from ObjectType.values() when this line runs, so the table always has one slot per
        // constant present at run time, even if the enum has gained or lost members.
        $SwitchMap$nl$gallafen$train$model$types$ObjectType = new int[ObjectType.values().length];
        try
        {
            // Case numbers for ObjectType restart at 1 because each table is read only by switches
            // over its own enum type.
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.TIME.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.IMAGE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.CONTROL.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.LOCOMOTIVE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.CAR.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.ACCESSORY.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.FEEDBACK.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.LANE.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.INTERSECTION.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.BLOCK.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.STATION.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.TRACK_ROUTE.ordinal()] = 12;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.TRAIN.ordinal()] = 13;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.TRAIN_TYPE.ordinal()] = 14;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.TRAIN_ROUTE.ordinal()] = 15;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.WAGON.ordinal()] = 16;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.CAR_ROUTE.ordinal()] = 17;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.ACTION.ordinal()] = 18;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.BOOSTER.ordinal()] = 19;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.INTERFACE.ordinal()] = 20;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.SWITCHBOARDS.ordinal()] = 21;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.SETTINGS.ordinal()] = 22;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.NETWORK.ordinal()] = 23;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.FILES.ordinal()] = 24;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.PORTS.ordinal()] = 25;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.MEASUREMENTS.ordinal()] = 26;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.SERVER_CLOSED.ordinal()] = 27;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.CLEAR_ALL.ordinal()] = 28;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.INITIALIZE.ordinal()] = 29;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.FINALIZED.ordinal()] = 30;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.PROJECT.ordinal()] = 31;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // UNKNOWN gets an explicit case number, 32, so it is handled by its own case and not
            // by the default branch that unmapped slots reach.
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ObjectType.UNKNOWN.ordinal()] = 32;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
    }
}
