package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.MapFactory;
import nl.gallafen.common.Messages;

/**
 * Known function names with labels and icons, in one catalog for locomotives and one for cars.
 */
public final class KnownFunctions {
    // suffixes
    public static final String SUFFIX_FRONT = ".front";
    public static final String SUFFIX_REAR = ".rear";

    /**
     * Name used for a null name and by UNKNOWN.
     */
    public static final String EMPTY = "";

    public static final String LIGHT = "light";
    public static final String LIGHT_FRONT = "light.front";
    public static final String LIGHT_REAR = "light.rear";

    public static final String LIGHT_HEAD = "light.head";
    public static final String LIGHT_HEAD_FRONT = "light.head.front";
    public static final String LIGHT_HEAD_REAR = "light.head.rear";

    public static final String LIGHT_BRAKE = "light.brake";
    public static final String LIGHT_TURN_LEFT = "light.turn.left";
    public static final String LIGHT_TURN_RIGHT = "light.turn.right";

    public static final String LIGHT_CABIN = "light.cabin";
    public static final String LIGHT_CABIN_FRONT = "light.cabin.front";
    public static final String LIGHT_CABIN_REAR = "light.cabin.rear";

    public static final String LIGHT_NUMBER = "light.number";
    public static final String LIGHT_DESTINATION = "light.destination";
    public static final String LIGHT_INTERIOR = "light.interior";
    public static final String LIGHT_ENGINE = "light.engine";
    public static final String LIGHT_FIREBOX = "light.firebox";
    public static final String LIGHT_DRIVING_WHEEL = "light.driving.wheel";
    public static final String LIGHT_FLASHING = "light.flashing";
    public static final String LIGHT_FLASHING_YELLOW = "light.flashing.yellow";
    public static final String LIGHT_FLASHING_RED = "light.flashing.red";
    public static final String LIGHT_FLASHING_BLUE = "light.flashing.blue";

    public static final String SOUND = "sound";
    public static final String SOUND_BELL = "sound.bell";
    public static final String SOUND_WHISTLE = "sound.whistle";
    public static final String SOUND_STEAM_WHISTLE = "sound.steam.whistle";
    public static final String SOUND_HORN = "sound.horn";
    public static final String SOUND_ENGINE = "sound.engine";
    public static final String SOUND_FAN = "sound.fan";
    public static final String SOUND_AIR = "sound.air";
    public static final String SOUND_PUMP = "sound.pump";
    public static final String SOUND_BRAKE = "sound.brake";
    public static final String SOUND_GENERATOR = "sound.generator";
    public static final String SOUND_RELAY_STEPS = "sound.relay.steps";
    public static final String SOUND_CYLINDER = "sound.cylinder";
    public static final String SOUND_COUPLER = "sound.coupler";
    public static final String SOUND_BUFFER = "sound.buffer";
    public static final String SOUND_COAL = "sound.coal";
    public static final String SOUND_GRATE_SHAKE = "sound.grate.shake";
    public static final String SOUND_DOOR = "sound.door";
    public static final String SOUND_DOOR_OPEN = "sound.door.open";
    public static final String SOUND_DOOR_CLOSE = "sound.door.close";
    public static final String SOUND_ANNOUNCE = "sound.announce";
    public static final String SOUND_ANNOUNCE_TRAIN = "sound.announce.train";
    public static final String SOUND_ANNOUNCE_STATION = "sound.announce.station";
    public static final String SOUND_MUSIC = "sound.music";

    public static final String DIRECT = "direct";

    public static final String SMOKE = "smoke";
    public static final String SLOW = "slow";

    public static final String TELEX = "telex";
    public static final String TELEX_FRONT = "telex.front";
    public static final String TELEX_REAR = "telex.rear";

    public static final String PANTOGRAPH = "pantograph";
    public static final String PANTOGRAPH_FRONT = "pantograph.front";
    public static final String PANTOGRAPH_REAR = "pantograph.rear";

    /**
     * The direct function is looked up by name, for example by isDirectOn.
     */
    public static final boolean isDirect(String name) {
        return DIRECT.equals(name);
    }

    private static final KnownFunctions LOCOMOTIVE_CATALOG;
    private static final KnownFunctions CAR_CATALOG;

    private static final SparseList ROUTE_FUNCTIONS;

    static {
        // List order becomes the order of getFunctionList; UNKNOWN comes first with the empty
        // name.
        List functions = ListFactory.newList(32);
        functions.add(Function.UNKNOWN);
        functions.add(createFunction(LIGHT, "Light", false));
        functions.add(createFunction(LIGHT_FRONT, "FrontLight", false));
        functions.add(createFunction(LIGHT_REAR, "RearLight", false));
        functions.add(createFunction(LIGHT_HEAD, "HeadLight", false));
        functions.add(createFunction(LIGHT_HEAD_FRONT, "HeadLightFront", false));
        functions.add(createFunction(LIGHT_HEAD_REAR, "HeadLightRear", false));
        functions.add(createFunction(LIGHT_CABIN, "CabinLight", false));
        functions.add(createFunction(LIGHT_CABIN_FRONT, "CabinLightFront", false));
        functions.add(createFunction(LIGHT_CABIN_REAR, "CabinLightRear", false));
        functions.add(createFunction(LIGHT_NUMBER, "NumberLight", false));
        functions.add(createFunction(LIGHT_DESTINATION, "DestinationLight", false));
        functions.add(createFunction(LIGHT_INTERIOR, "InteriorLight", false));
        functions.add(createFunction(LIGHT_ENGINE, "EngineLight", false));
        functions.add(createFunction(LIGHT_FIREBOX, "FireBox", false));
        functions.add(createFunction(LIGHT_DRIVING_WHEEL, "DrivingWheelLight", false));
        functions.add(createFunction(LIGHT_FLASHING, "FlashLight", false));
        functions.add(createFunction(LIGHT_FLASHING_YELLOW, "FlashLightYellow", false));
        functions.add(createFunction(LIGHT_FLASHING_RED, "FlashLightRed", false));
        functions.add(createFunction(LIGHT_FLASHING_BLUE, "FlashLightBlue", false));

        functions.add(createFunction(SOUND, "Sound", false));
        // The true flag marks momentary functions, which withFunction and resolve treat as pulses.
        functions.add(createFunction(SOUND_BELL, "Bell", true));
        functions.add(createFunction(SOUND_WHISTLE, "Whistle", true));
        functions.add(createFunction(SOUND_STEAM_WHISTLE, "SteamWhistle", true));
        functions.add(createFunction(SOUND_HORN, "Horn", true));
        functions.add(createFunction(SOUND_ENGINE, "EngineSound", false));
        functions.add(createFunction(SOUND_FAN, "Fan", false));
        functions.add(createFunction(SOUND_AIR, "AirSound", false));
        functions.add(createFunction(SOUND_PUMP, "Pump", false));
        functions.add(createFunction(SOUND_BRAKE, "BrakeSound", false));
        functions.add(createFunction(SOUND_GENERATOR, "GeneratorSound", false));
        functions.add(createFunction(SOUND_RELAY_STEPS, "RelayStepsSound", false));
        functions.add(createFunction(SOUND_CYLINDER, "CylinderSound", false));
        functions.add(createFunction(SOUND_COUPLER, "CouplerSound", true));
        functions.add(createFunction(SOUND_BUFFER, "BufferSound", true));
        functions.add(createFunction(SOUND_COAL, "CoalSound", true));
        functions.add(createFunction(SOUND_GRATE_SHAKE, "GrateSound", true));
        functions.add(createFunction(SOUND_DOOR, "DoorSound", true));
        functions.add(createFunction(SOUND_DOOR_OPEN, "DoorOpenSound", true));
        functions.add(createFunction(SOUND_DOOR_CLOSE, "DoorCloseSound", true));
        functions.add(createFunction(SOUND_ANNOUNCE, "Announce", true));
        functions.add(createFunction(SOUND_ANNOUNCE_TRAIN, "AnnounceTrain", true));
        functions.add(createFunction(SOUND_ANNOUNCE_STATION, "AnnounceStation", true));
        functions.add(createFunction(SOUND_MUSIC, "Music", false));

        functions.add(createFunction(DIRECT, "Direct", false));

        functions.add(createFunction(SMOKE, "Smoke", false));
        functions.add(createFunction(SLOW, "Slow", false));

        functions.add(createFunction(TELEX, "Telex", false));
        functions.add(createFunction(TELEX_FRONT, "TelexFront", false));
        functions.add(createFunction(TELEX_REAR, "TelexRear", false));

        functions.add(createFunction(PANTOGRAPH, "Pantograph", false));
        functions.add(createFunction(PANTOGRAPH_FRONT, "PantographFront", false));
        functions.add(createFunction(PANTOGRAPH_REAR, "PantographRear", false));

        LOCOMOTIVE_CATALOG = new KnownFunctions(ControlType.VEHICLES, functions);

        // Cars get their own smaller set; LIGHT and LIGHT_HEAD share the HeadLight icon here.
        functions = ListFactory.newList(32);
        functions.add(Function.UNKNOWN);
        functions.add(createFunction(LIGHT, "HeadLight", false));
        functions.add(createFunction(LIGHT_BRAKE, "BrakeLight", false));
        functions.add(createFunction(LIGHT_TURN_LEFT, "TurnLightLeft", false));
        functions.add(createFunction(LIGHT_TURN_RIGHT, "TurnLightRight", false));
        functions.add(createFunction(LIGHT_HEAD, "HeadLight", false));
        functions.add(createFunction(LIGHT_FLASHING, "FlashLight", false));
        functions.add(createFunction(LIGHT_FLASHING_YELLOW, "FlashLightYellow", false));
        functions.add(createFunction(LIGHT_FLASHING_RED, "FlashLightRed", false));
        functions.add(createFunction(LIGHT_FLASHING_BLUE, "FlashLightBlue", false));
        functions.add(createFunction(DIRECT, "Direct", false));

        CAR_CATALOG = new KnownFunctions(ControlType.CARS, functions);

        // CAR_CATALOG must be assigned above, or carCatalog() returns null at this point.
        KnownFunctions carFunctions = carCatalog();
        // slots 4 to 6 stay empty
        Function[] slots = new Function[8];
        slots[0] = carFunctions.find(LIGHT);
        slots[1] = carFunctions.find(LIGHT_BRAKE);
        slots[2] = carFunctions.find(LIGHT_TURN_LEFT);
        slots[3] = carFunctions.find(LIGHT_TURN_RIGHT);
        slots[7] = carFunctions.find(DIRECT);
        // Fixed slot positions form the route function layout; null entries stay as gaps.
        ROUTE_FUNCTIONS = SparseList.of(slots);
    }

    public static final KnownFunctions locomotiveCatalog() {
        return LOCOMOTIVE_CATALOG;
    }

    public static final KnownFunctions carCatalog() {
        return CAR_CATALOG;
    }

    /**
     * Locomotives and wagons share the locomotive catalog; cars have their own.
     */
    public static final KnownFunctions forType(VehicleType2 kind) {
        return kind == VehicleType2.CAR ? CAR_CATALOG : LOCOMOTIVE_CATALOG;
    }

    public static final SparseList routeFunctions() {
        return ROUTE_FUNCTIONS;
    }

    /**
     * Maps older alternative names to current constants; null becomes the empty name and unknown
     * names pass through unchanged.
     */
    public static String normalizeName(String name) {
        if (name == null) return EMPTY;

        if ("sound.flute".equals(name)) return SOUND_WHISTLE;
        if ("light.flood".equals(name)) return LIGHT_HEAD;
        if ("shunt".equals(name)) return DIRECT;
        if ("sound.whistle.steam".equals(name)) return SOUND_STEAM_WHISTLE;

        return name;
    }

    private static Function createFunction(String name, String icon, boolean momentary) {
        // Labels come from message keys "function." plus the name.
        String label = Messages.get("function." + name);
        Object image = icon != null ? ResourceLoader.load(icon) : null;
        return new Function(name, label, momentary, image);
    }

    private final ControlType category;
    private final Map functionsByName;
    private final ImmutableList functionList;

    /**
     * Builds a name index; a later entry with the same name replaces an earlier one in the map but
     * stays in the list.
     */
    protected KnownFunctions(ControlType category, List functions) {
        this.category = category;
        functionsByName = MapFactory.newMap();
        for (Iterator i = functions.iterator(); i.hasNext(); ) {
            Function function = (Function) i.next();
            functionsByName.put(function.getName(), function);
        }
        functionList = ImmutableList.copyOfList(functions);
    }

    public ControlType getCategory() {
        return category;
    }

    /**
     * An unknown name falls back to UNKNOWN with the empty name. A copy is made only when the
     * label or momentary flag differs, so matching calls return the shared instance.
     */
    public Function resolve(String name, String label, boolean momentary) {
        if (name == null) return null;

        Function function = find(name);
        if (function == null) {
            function = Function.UNKNOWN;
        }
        boolean momentaryChanged = function.isMomentary() != momentary;
        // A null label keeps the catalog label and only the momentary flag can change.
        if ((label != null) && (!label.equals(function.getLabel()) || momentaryChanged)) {
            function = new Function(function, label, momentary);
        } else if (momentaryChanged) {
            function = new Function(function, function.getLabel(), momentary);
        }
        return function;
    }

    public final Function find(String name) {
        return (Function) functionsByName.get(name);
    }

    public final ImmutableList getFunctionList() {
        return functionList;
    }

    /**
     * A vehicle's function table as the function editors list it; a key this catalog lacks is
     * listed as the unknown function with the table's label.
     */
    public static SparseList toList(SparseTable table, VehicleType2 kind) {
        KnownFunctions known = forType(kind);
        Function[] functions = new Function[table.last() + 1];
        for (int i = 0; i < functions.length; i++) {
            Channel channel = table.get(i);
            if (channel != null) {
                functions[i] = known.resolve(channel.getKey(), channel.getLabel(), channel.isFlagged());
            }
        }
        return SparseList.of(functions);
    }

    /**
     * The listed functions as a vehicle's function table. A number that still lists the function
     * the old table has there keeps that channel, with the listed label and momentary flag.
     */
    public static SparseTable toTable(SparseList list, SparseTable old, VehicleType2 kind) {
        KnownFunctions known = forType(kind);
        Channel[] channels = new Channel[list.lastIndex() + 1];
        for (int i = 0; i < channels.length; i++) {
            Function function = list.get(i);
            if (function != null) {
                Channel channel = old.get(i);
                if (channel == null || !function.getName().equals(known.resolve(channel.getKey(), null, false).getName())) {
                    channel = FunctionCatalog.forKind(kind).getOrCreate(FunctionCatalog.normalizeKey(function.getName()));
                }
                channels[i] = channel.copyWith(function.getLabel(), function.isMomentary(), channel.isTimed(), channel.getDelayTicks());
            }
        }
        return SparseTable.of(channels);
    }

    public static boolean isDirectOn(TurntableModel model) {
        // Uses a non-exact lookup of DIRECT; a negative index means the model has no such
        // function.
        int closest = model.getSpeedProfile().indexOfName(DIRECT, false);
        if (closest < 0) return false;

        return model.getFunctionState().isSet(closest);
    }
}
