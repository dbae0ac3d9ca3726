/*
 * Builds two static int tables that turn enum ordinals into fixed case numbers: one for
 * ChangeKind, numbered 1 to 76, and one for ItemType, numbered 1 to 32. The ChangeKind table is
 * allocated by its field initializer. The static block then fills that table, allocates the
 * ItemType table and fills it, in that order. The JVM runs class initialization once and makes
 * other threads wait for it to finish, so a reader never sees a half-filled table. Each assignment
 * is wrapped on its own, so a constant that is absent from the enum at run time costs only its own
 * slot.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;

/**
 * Holds switch lookup tables for ChangeKind and ItemType so that switches in this package select
 * cases through stable case numbers rather than raw enum ordinals. Each slot that no assignment
 * reaches keeps the default 0, which matches no case label and so falls through to the default
 * branch of the switch.
 */
class EnumSwitchMaps
{
    /**
     * Lookup table for switches over ItemType, indexed by ordinal; it is assigned in the static
     * block after the ChangeKind table is filled.
     */
    static final int[] $SwitchMap$nl$gallafen$train$model$types$ObjectType;
    /**
     * Maps each ChangeKind ordinal to a dense case number from 1 to 76; a switch reads this table
     * instead of the ordinal, so reordering the enum constants does not change which case runs.
     */
    static final int[] $SwitchMap$nl$gallafen$train$model$types$EventType = new int[ChangeKind.values().length];
    /**
     * Static initializers run in textual order, so this block starts only after the ChangeKind
     * table exists; writing to it earlier would throw NullPointerException. The ItemType table is
     * a blank final and must be assigned exactly once, so its allocation sits outside any try,
     * where that single assignment is definite on every path.
     */
    static
    {
        // Referencing ChangeKind.PAUSED throws NoSuchFieldError if the ChangeKind class loaded at
        // run time has no such constant. The catch then leaves this slot at 0 and execution
        // continues with the next block.
        try
        {
            // Example: if PAUSED had ordinal 4, slot 4 would get 1, and a switch reading
            // table[kind.ordinal()] for PAUSED would land on case 1. Moving PAUSED elsewhere in
            // the enum changes the index that is written but not the 1 stored there.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.PAUSED.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        // Each constant gets its own try. With one shared try, a single missing constant such as
        // PAUSED would skip every assignment after it, leaving SOUND_MUTED and all later slots at
        // 0 as well.
        try
        {
            // SOUND_MUTED gets 2, and the separate constant SOUND gets 75 near the end. Similar
            // names share nothing in this table; each constant is matched only on its own number.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.SOUND_MUTED.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        // Only NoSuchFieldError is caught. Any other throwable raised here, for example when
        // ChangeKind itself cannot be initialized, ends initialization of this class, and later
        // attempts to use the class fail.
        try
        {
            // Case numbers follow the order of these blocks, not the enum's declaration order, so
            // the 3 given to MESSAGE says nothing about MESSAGE's ordinal.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.MESSAGE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // TIME_CHANGED is 4 here while ItemType.TIME is 1 in the other table. The same word in
            // two enums is numbered independently, because each table is indexed only by its own
            // enum's ordinals.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.TIME_CHANGED.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.CONFIG_CHANGED.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // ADD gets 6 while REMOVE and SET get 17 and 18 further down. The numbers are plain
            // labels, so related constants need not be adjacent for a switch to group their cases.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.ADD.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.LOCOMOTIVE_CHANGED.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // DECODER_INTERFACE_CHANGED at 8 is a different constant from INTERFACE_CHANGED at 56.
            // A switch that treats them alike has to list both case numbers.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.DECODER_INTERFACE_CHANGED.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.LOCATION_DATA_CHANGED.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.DECODER_DATA_CHANGED.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.DIRECTION_CHANGED.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.STEP_CHANGED.ordinal()] = 12;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.DESIRED_SPEED_CHANGED.ordinal()] = 13;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // FUNCTION_CHANGED and FUNCTIONS_CHANGED are distinct constants with distinct numbers,
            // 14 and 15. Neither slot stands in for the other.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FUNCTION_CHANGED.ordinal()] = 14;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FUNCTIONS_CHANGED.ordinal()] = 15;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.PROPERTY_CHANGED.ordinal()] = 16;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.REMOVE.ordinal()] = 17;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.SET.ordinal()] = 18;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.CONFIGURED.ordinal()] = 19;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.WAGON_CHANGED.ordinal()] = 20;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.CAR_CHANGED.ordinal()] = 21;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.CONTROL_CHANGED.ordinal()] = 22;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // ROUTE_STATE_CHANGED and ROUTE_INFO_CHANGED take 23 and 24, while TRACK_ROUTE_CHANGED
            // is numbered separately as 48 further down.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.ROUTE_STATE_CHANGED.ordinal()] = 23;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.ROUTE_INFO_CHANGED.ordinal()] = 24;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.CAR_LANES_CHANGED.ordinal()] = 25;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.ACCESSORY_CHANGED.ordinal()] = 26;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // STATE_CHANGING, STATE_CHANGED and INTERMEDIATE_STATE_CHANGE take 27, 28 and 29. Only
            // the number stored for each constant matters to a reader of the table, so these
            // blocks could be reordered without effect as long as each constant keeps its number.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.STATE_CHANGING.ordinal()] = 27;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.STATE_CHANGED.ordinal()] = 28;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.INTERMEDIATE_STATE_CHANGE.ordinal()] = 29;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.RESERVATION_CHANGED.ordinal()] = 30;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // The seven constants from FEEDBACK_CHANGED to FEEDBACK_CURRENT_CHANGED take the
            // consecutive numbers 31 to 37. FEEDBACKS_CHANGED is a different constant and gets 66
            // much later.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FEEDBACK_CHANGED.ordinal()] = 31;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FEEDBACK_STATE_CHANGED.ordinal()] = 32;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FEEDBACK_RAW_CHANGED.ordinal()] = 33;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FEEDBACK_FILTERED_CHANGED.ordinal()] = 34;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FEEDBACK_WIRED_CHANGED.ordinal()] = 35;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FEEDBACK_INFO_CHANGED.ordinal()] = 36;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FEEDBACK_CURRENT_CHANGED.ordinal()] = 37;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // LANE_CHANGED, LANE_CARS_CHANGED, LANE_WAITS_CHANGED and LANE_SIGNAL_CHANGED take 38
            // to 41. CAR_LANES_CHANGED, despite the shared word, was given 25 earlier.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.LANE_CHANGED.ordinal()] = 38;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.LANE_CARS_CHANGED.ordinal()] = 39;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.LANE_WAITS_CHANGED.ordinal()] = 40;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.LANE_SIGNAL_CHANGED.ordinal()] = 41;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // The six BLOCK_ constants take 42 to 47, ending with BLOCK_SIGNAL_CHANGED.
            // BLOCKS_CHANGED is separate at 50, and BLOCK_BOOSTER_STATE_CHANGED at 45 is unrelated
            // to BOOSTER_STATE_CHANGED at 53.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BLOCK_CHANGED.ordinal()] = 42;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BLOCK_WAITS_CHANGED.ordinal()] = 43;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BLOCK_WIRED_CHANGED.ordinal()] = 44;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BLOCK_BOOSTER_STATE_CHANGED.ordinal()] = 45;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BLOCK_TRAINS_CHANGED.ordinal()] = 46;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BLOCK_SIGNAL_CHANGED.ordinal()] = 47;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.TRACK_ROUTE_CHANGED.ordinal()] = 48;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.TRAIN_CHANGED.ordinal()] = 49;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BLOCKS_CHANGED.ordinal()] = 50;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.ACTION_CHANGED.ordinal()] = 51;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // BOOSTER_CHANGED, BOOSTER_STATE_CHANGED and BOOSTER_DIAGNOSTICS_CHANGED take 52 to 54
            // in a row.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BOOSTER_CHANGED.ordinal()] = 52;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BOOSTER_STATE_CHANGED.ordinal()] = 53;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.BOOSTER_DIAGNOSTICS_CHANGED.ordinal()] = 54;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.LOG.ordinal()] = 55;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // The four INTERFACE_ constants take 56 to 59. NETWORK_INTF gets its own number, 74,
            // and shares no slot or number with them.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.INTERFACE_CHANGED.ordinal()] = 56;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.INTERFACE_STATUS_CHANGED.ordinal()] = 57;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.INTERFACE_MEASUREMENTS_CHANGED.ordinal()] = 58;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.INTERFACE_DETAILS_CHANGED.ordinal()] = 59;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.PROGRESS_CHANGED.ordinal()] = 60;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.ERROR.ordinal()] = 61;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // UNKNOWN_ADDRESS, at 63, is an ordinary mapped constant and not a marker. Only
            // constants that no block here reaches read 0, and no block assigns 0.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.IDENTIFIED.ordinal()] = 62;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.UNKNOWN_ADDRESS.ordinal()] = 63;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.ASPECT_CHANGED.ordinal()] = 64;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.ACCESSORIES_CHANGED.ordinal()] = 65;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FEEDBACKS_CHANGED.ordinal()] = 66;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // START and FINISH take 67 and 68, and NONE is a real constant with case 69. A switch
            // can therefore tell NONE apart from an unmapped constant, which reads 0.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.START.ordinal()] = 67;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.FINISH.ordinal()] = 68;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.NONE.ordinal()] = 69;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.DIR.ordinal()] = 70;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // LOAD and STORE, which FileHandler dispatches from onLoad and onStore, map to 71 and
            // 72. OPEN and SAVE, which it also dispatches, have no block in this table, so their
            // slots read 0.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.LOAD.ordinal()] = 71;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.STORE.ordinal()] = 72;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.SERIAL.ordinal()] = 73;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.NETWORK_INTF.ordinal()] = 74;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // SOUND at 75 and COMPRESSED at 76 close the table. With 76 assignments, at most 76
            // slots hold a non-zero value; if ChangeKind has more constants at run time, the extra
            // slots read 0.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.SOUND.ordinal()] = 75;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // COMPRESSED is the last ChangeKind entry; a new constant added to the enum stays at 0
            // until an entry is added here.
            $SwitchMap$nl$gallafen$train$model$types$EventType[ChangeKind.COMPRESSED.ordinal()] = 76;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        // Sized from ItemType.values() when this line runs, so the table always has one slot per
        // constant present at run time, even if the enum has gained or lost members.
        $SwitchMap$nl$gallafen$train$model$types$ObjectType = new int[ItemType.values().length];
        // The ItemType blocks repeat the per-constant try pattern. A missing ItemType constant
        // zeroes only its own slot and cannot touch the ChangeKind table, which is already
        // complete at this point.
        try
        {
            // Case numbers for ItemType restart at 1 because each table is read only by switches
            // over its own enum type.
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.TIME.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.IMAGE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.CONTROL.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // LOCOMOTIVE gets 4 and CAR gets 5, numbers unrelated to LOCOMOTIVE_CHANGED at 7 and
            // CAR_CHANGED at 21 in the ChangeKind table.
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.LOCOMOTIVE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.CAR.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.ACCESSORY.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.FEEDBACK.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.LANE.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.INTERSECTION.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.BLOCK.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.STATION.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.TRACK_ROUTE.ordinal()] = 12;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // TRAIN, TRAIN_TYPE and TRAIN_ROUTE take the consecutive numbers 13, 14 and 15. Each
            // is still its own case; none is a prefix match for another.
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.TRAIN.ordinal()] = 13;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.TRAIN_TYPE.ordinal()] = 14;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.TRAIN_ROUTE.ordinal()] = 15;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.WAGON.ordinal()] = 16;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.CAR_ROUTE.ordinal()] = 17;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.ACTION.ordinal()] = 18;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.BOOSTER.ordinal()] = 19;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.INTERFACE.ordinal()] = 20;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // SWITCHBOARDS through MEASUREMENTS take 21 to 26 in block order.
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.SWITCHBOARDS.ordinal()] = 21;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.SETTINGS.ordinal()] = 22;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.NETWORK.ordinal()] = 23;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.FILES.ordinal()] = 24;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.PORTS.ordinal()] = 25;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.MEASUREMENTS.ordinal()] = 26;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // SERVER_CLOSED, CLEAR_ALL, INITIALIZE and FINALIZED take 27 to 30, and PROJECT
            // follows at 31.
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.SERVER_CLOSED.ordinal()] = 27;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.CLEAR_ALL.ordinal()] = 28;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.INITIALIZE.ordinal()] = 29;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.FINALIZED.ordinal()] = 30;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.PROJECT.ordinal()] = 31;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
        try
        {
            // UNKNOWN is an ordinary constant mapped to 32, the highest ItemType number. It
            // reaches its own case instead of the default branch that unmapped slots fall into.
            $SwitchMap$nl$gallafen$train$model$types$ObjectType[ItemType.UNKNOWN.ordinal()] = 32;
        }
        catch (NoSuchFieldError e)
        {
            /* ignore */
        }
    }
}
