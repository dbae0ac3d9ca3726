/*
 * Builds nine int tables that map an enum constant's ordinal to a small case number, one table per
 * enum, all filled once by the static initializer when the class is first used. A switch that
 * reads table[value.ordinal()] branches on the stored number, so its case labels depend on these
 * numbers and not on the ordinals themselves. Each table's length comes from the enum's values()
 * at run time, so every ordinal of the loaded enum is a valid index. Each slot is written in its
 * own try block, so a constant missing from the loaded enum leaves its slot at 0 without stopping
 * the writes that follow. A slot left at 0 matches no numbered case.
 */
package nl.gallafen.train.decoding;

import nl.gallafen.util.ValueType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.control4.VehicleType;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.VehicleClass;

// Ordinal lookup tables used by switch statements over these enums.
class EnumSwitchMaps2 {
    /**
     * Indexed by ValueType ordinals and filled last in the static block with five cases, 1 to 5.
     * Like the other fields declared without an initializer, it must be assigned exactly once in
     * the static block.
     */
    static final int[] $SwitchMap$nl$gallafen$util$ValueType;
    /**
     * Indexed by ElementType ordinals, as the static block shows, and holds 11 cases numbered 1 to
     * 11.
     */
    static final int[] $SwitchMap$nl$gallafen$train$core$AccessoryType;
    /**
     * Indexed by VehicleClass ordinals, with VEHICLE as case 1 and CAR as case 2; any other
     * VehicleClass constant reads as 0.
     */
    static final int[] $SwitchMap$nl$gallafen$train$core$VehicleCategory;
    /**
     * Indexed by DecoderProtocol ordinals; DCC, MOTOROLA and SELECTRIX get cases 1, 2 and 3 in
     * that order.
     */
    static final int[] $SwitchMap$nl$gallafen$train$core$protocol$DecoderProtocol;
    static final int[] $SwitchMap$nl$gallafen$train$core$ComponentType;
    /**
     * Indexed by ActionType ordinals and holds the largest set here, 48 cases numbered 1 to 48
     * without gaps.
     */
    static final int[] $SwitchMap$nl$gallafen$train$core$ActionType;
    /**
     * Indexed by ObjectType ordinals, with 17 consecutive cases starting at 1.
     */
    static final int[] $SwitchMap$nl$gallafen$train$core$decoding$ObjectType;
    /**
     * Indexed by MeasurementType ordinals, as the static block shows, with three cases.
     */
    static final int[] $SwitchMap$nl$gallafen$train$core$ViewMode;
    /**
     * Created at its declaration rather than in the static block. Field initializers and static
     * blocks run in the order they are written, so this array already exists when the first write
     * inside the static block indexes into it.
     */
    static final int[] $SwitchMap$nl$gallafen$train$core$vehicle$VehicleType = new int[VehicleType.values().length];

    static {
        // Naming VehicleType.LOCOMOTIVE resolves a static field of the enum. If the loaded enum
        // has no such constant, the JVM throws NoSuchFieldError, the empty catch absorbs it, and
        // the slot keeps its default 0. Each constant gets its own try so that one missing
        // constant does not skip the others.
        try {
            // The stored value is the case number, not the ordinal. If LOCOMOTIVE had ordinal 3,
            // then slot 3 would hold 1, and a switch reading table[v.ordinal()] would take case 1.
            $SwitchMap$nl$gallafen$train$core$vehicle$VehicleType[VehicleType.LOCOMOTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // WAGON is case 2. The array is sized from VehicleType.values(), so any further
            // VehicleType constant has a slot that stays 0 and falls to the default branch of a
            // switch.
            $SwitchMap$nl$gallafen$train$core$vehicle$VehicleType[VehicleType.WAGON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The array must be created before the three writes below, because each write indexes into
        // it.
        $SwitchMap$nl$gallafen$train$core$ViewMode = new int[MeasurementType.values().length];
        try {
            // DEVICE, DUO and CENTER become cases 1, 2 and 3. The numbers follow the order of
            // these blocks, whatever order the ordinals have.
            $SwitchMap$nl$gallafen$train$core$ViewMode[MeasurementType.DEVICE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ViewMode[MeasurementType.DUO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ViewMode[MeasurementType.CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Creates the ObjectType table before its 17 writes. Its length equals the number of
        // ObjectType constants, so no write here can go out of bounds for a constant that exists.
        $SwitchMap$nl$gallafen$train$core$decoding$ObjectType = new int[ObjectType.values().length];
        try {
            // LOCOMOTIVE is case 1 in this table and also case 1 in the VehicleType table. The
            // numbers match only by position, because each table is read through its own enum.
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.LOCOMOTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.CAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.ACCESSORY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.FEEDBACK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.LANE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.INTERSECTION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.BLOCK.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.STATION.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.TRACK_ROUTE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            // ObjectType.WAGON is case 10 here, while VehicleType.WAGON is case 2 in its own
            // table, because each table counts its cases from 1 on its own.
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.WAGON.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.TRAIN.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.TRAIN_TYPE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.TRAIN_ROUTE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.CAR_ROUTE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.BOOSTER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.ACTION.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // INTERFACE closes this table at case 17. An ObjectType constant that is not listed
            // here keeps 0 and selects no numbered case.
            $SwitchMap$nl$gallafen$train$core$decoding$ObjectType[ObjectType.INTERFACE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // Creates the ActionType table, which receives 48 writes numbered 1 to 48 in the order of
        // the blocks below.
        $SwitchMap$nl$gallafen$train$core$ActionType = new int[ActionType.values().length];
        try {
            // ACCESSORY_CHANGE is case 1. Changing any number in this run changes which branch a
            // switch over ActionType takes, so the numbers and the case labels must stay paired.
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.ACCESSORY_CHANGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.ASPECT_STATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TURNOUT_STATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.SIGNAL_STATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.RELAY_STATE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.SOUND_STATE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.CROSSING_STATE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.LIGHT_STATE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.DECOUPLER_STATE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.ASPECT_CHANGE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.SIGNAL_HOLD.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TRACK_ROUTE_STATE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TRAIN_FUNCTION.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.LOCOMOTIVE_FUNCTION.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.WAGON_FUNCTION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.CAR_FUNCTION.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TRAIN_SHUNT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.LOCOMOTIVE_SHUNT.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.WAGON_SHUNT.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.CAR_SHUNT.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            // A failed lookup of one constant, such as this one, leaves only its own slot at 0.
            // Cases 22 to 48 are still written, because each write has its own try.
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TRAIN_ROUTE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.CAR_ROUTE.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TRAIN_CHANGE_TYPE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TRAIN_CHANGE_ROUTE.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.CAR_CHANGE_ROUTE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TRAIN_INFO.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.CAR_INFO.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TRAIN_PERMISSION.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.CAR_PERMISSION.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.BLOCK_ROUTE_TRAIN.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.BLOCK_SHUNT_TRAIN.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.STATION_ROUTE_TRAIN.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.LANE_SPEED.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.BLOCK_ACTUAL_TRAIN.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.LANE_ACTUAL_CAR.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.BLOCK_ACTIVE.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.LANE_ACTIVE.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.ACTION_ACTIVE.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.STATION_STATE.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.INTERSECTION_STATE.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.BOOSTER_STATE.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.INTERFACE_STATE.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            // ACTION_EXEC and ACTION_STOP, cases 43 and 44, are separate cases. A switch reading
            // this table can therefore branch differently for each.
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.ACTION_EXEC.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.ACTION_STOP.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            // The ActionType table, the ComponentType table and the ObjectType table each have a
            // constant named TIME, TRAIN_ROUTE, CAR_ROUTE or INTERFACE. They are looked up through
            // their own enum type, so a case number in one table says nothing about another table.
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.TIME.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.SYSTEM.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.COMMAND_LINE.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            // RANDOM_DELAY is the last ActionType case, 48. Any ActionType constant not named in
            // these blocks keeps 0.
            $SwitchMap$nl$gallafen$train$core$ActionType[ActionType.RANDOM_DELAY.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        // The ComponentType table has 33 cases. NONE is case 1, which is a real case and not the 0
        // default, so a switch can tell NONE apart from a constant that has no entry.
        $SwitchMap$nl$gallafen$train$core$ComponentType = new int[ComponentType.values().length];
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.OPERATOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.RANDOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // ComponentType.TIME is case 4 here and ActionType.TIME is case 45 above. The same
            // name gives a different number in each table.
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.TIME.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.INTERFACE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.BOOSTER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.FEEDBACK.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.ASPECT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.TURNOUT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.SIGNAL.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.DECOUPLER.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.RELAY.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.LIGHT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.SOUND.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.CROSSING.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.BLOCK_FREE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.BLOCK_WAIT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            // BLOCK_FREE, BLOCK_WAIT and BLOCK_OCCUPIED, cases 16 to 18, get separate entries, so
            // a switch can give each block condition its own branch.
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.BLOCK_OCCUPIED.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.BLOCK_STATE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.BLOCK_POSITION.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.LANE_FREE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.LANE_OCCUPIED.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.LANE_STATE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.TRAIN.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.TRAIN_DIRECTION.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.TRAIN_TYPE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.TRAIN_STATE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.CAR_STATE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.TRAIN_ROUTE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.CAR_ROUTE.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.CAR.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.CAR_FUEL.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            // CAR_TYPE closes the ComponentType table at case 33, so its cases run from 1 to 33
            // with no gaps.
            $SwitchMap$nl$gallafen$train$core$ComponentType[ComponentType.CAR_TYPE.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        // Created only after the ComponentType writes finish. The order between tables does not
        // matter, because no table reads another.
        $SwitchMap$nl$gallafen$train$core$protocol$DecoderProtocol = new int[DecoderProtocol.values().length];
        try {
            $SwitchMap$nl$gallafen$train$core$protocol$DecoderProtocol[DecoderProtocol.DCC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$protocol$DecoderProtocol[DecoderProtocol.MOTOROLA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // SELECTRIX is case 3. A DecoderProtocol constant beyond these three keeps 0.
            $SwitchMap$nl$gallafen$train$core$protocol$DecoderProtocol[DecoderProtocol.SELECTRIX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The VehicleCategory table has two cases. Its CAR constant is unrelated to ObjectType.CAR
        // or ComponentType.CAR, because each table is indexed only by its own enum's ordinals.
        $SwitchMap$nl$gallafen$train$core$VehicleCategory = new int[VehicleClass.values().length];
        try {
            $SwitchMap$nl$gallafen$train$core$VehicleCategory[VehicleClass.VEHICLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // CAR is case 2. Since VEHICLE is case 1, both listed VehicleClass constants get
            // nonzero cases.
            $SwitchMap$nl$gallafen$train$core$VehicleCategory[VehicleClass.CAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The AccessoryType table has 11 cases. Its first eight constants share names with
        // ComponentType constants, but the case numbers differ. For example, ASPECT is 1 here and
        // 8 in the ComponentType table, so the numbers must not be copied between tables.
        $SwitchMap$nl$gallafen$train$core$AccessoryType = new int[ElementType.values().length];
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.ASPECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.TURNOUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.SIGNAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.DECOUPLER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.RELAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.LIGHT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.SOUND.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.CROSSING.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // TURNTABLE, TRANSFER_TABLE and SHIFT_TABLE are cases 9 to 11. These three names do not
        // appear in the ComponentType table.
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.TURNTABLE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.TRANSFER_TABLE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$train$core$AccessoryType[ElementType.SHIFT_TABLE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // The ValueType table is created and filled last. The JVM makes other threads that trigger
        // initialization of this class wait until the whole static block has finished.
        $SwitchMap$nl$gallafen$util$ValueType = new int[ValueType.values().length];
        try {
            // BOOL, INTEGER, FLOAT, STRING and VOID become cases 1 to 5 in that order.
            $SwitchMap$nl$gallafen$util$ValueType[ValueType.BOOL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$util$ValueType[ValueType.INTEGER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$util$ValueType[ValueType.FLOAT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$gallafen$util$ValueType[ValueType.STRING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // VOID is case 5. Numbers 1 to 5 appear in every table here, but a switch reads only
            // the table for its own enum, so equal numbers in different tables do not interfere.
            $SwitchMap$nl$gallafen$util$ValueType[ValueType.VOID.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
