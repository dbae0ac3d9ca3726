/*
 * Builds, once at class load, fixed lists of function channels and registers one catalog per
 * vehicle kind in a static map: locomotives and wagons share one list, cars get a smaller one, and
 * a sparse table of default car slots is built from the car catalog. Each catalog indexes its
 * channels by key, and lookups go through find, getOrEmpty, resolve or getOrCreate. The static
 * helpers decide whether a locomotive function is on by finding the key's slot in the locomotive's
 * sound group and reading that slot in its function group. The static fields above the static
 * block must stay there, since static initializers run in text order.
 */
package nl.gallafen.train.model;

import java.util.Map;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ObjectList;

/**
 * Immutable catalog of the function channels for one entity kind. A channel is
 * addressed by its string {@code key}; its label is localized from
 * {@code "function." + key}.
 */
public final class FunctionCatalog {

	// Key suffixes.
	public static final String SUFFIX_MAIN = ".main";
	/**
	 * Channel.mirroredKey and baseKey cut exactly this many characters off a FRONT, REAR, LEFT or
	 * RIGHT key. A key with such a placement must therefore end in the matching suffix, or the cut
	 * lands in the wrong place.
	 */
	public static final String SUFFIX_FRONT = ".front";
	public static final String SUFFIX_REAR = ".rear";
	public static final String SUFFIX_HEAD = ".head";
	public static final String SUFFIX_TAIL = ".tail";
	public static final String SUFFIX_OFF = ".off";
	public static final String SUFFIX_TURN = ".turn";
	public static final String SUFFIX_UP = ".up";
	public static final String SUFFIX_DOWN = ".down";
	public static final String SUFFIX_LEFT = ".left";
	public static final String SUFFIX_RIGHT = ".right";
	public static final String SUFFIX_HIGH = ".high";
	public static final String SUFFIX_LOW = ".low";
	public static final String SUFFIX_LONG = ".long";
	public static final String SUFFIX_SHORT = ".short";
	public static final String SUFFIX_SINGLE = ".single";
	public static final String SUFFIX_CABIN = ".cabin";
	public static final String SUFFIX_1 = ".1";
	public static final String SUFFIX_2 = ".2";
	public static final String SUFFIX_3 = ".3";
	public static final String SUFFIX_4 = ".4";
	public static final String SUFFIX_5 = ".5";
	public static final String EMPTY_SUFFIX = "";

	// Channel keys. The bare "light" and "sound" keys are mapped by
	// normalizeKey.
	public static final String LIGHT = "light";
	public static final String LIGHT_1 = "light.1";
	public static final String LIGHT_2 = "light.2";
	public static final String LIGHT_3 = "light.3";
	public static final String LIGHT_4 = "light.4";
	public static final String LIGHT_5 = "light.5";
	public static final String LIGHT_MAIN = "light.main";
	public static final String LIGHT_MAIN_OFF = "light.main.off";
	public static final String LIGHT_MAIN_FRONT = "light.main.front";
	public static final String LIGHT_MAIN_REAR = "light.main.rear";
	public static final String LIGHT_MAIN_OFF_FRONT = "light.main.off.front";
	public static final String LIGHT_MAIN_OFF_REAR = "light.main.off.rear";
	public static final String LIGHT_HEAD = "light.head";
	public static final String LIGHT_HEAD_FRONT = "light.head.front";
	public static final String LIGHT_HEAD_REAR = "light.head.rear";
	public static final String LIGHT_TAIL = "light.tail";
	public static final String LIGHT_TAIL_FRONT = "light.tail.front";
	public static final String LIGHT_TAIL_REAR = "light.tail.rear";
	public static final String LIGHT_TAIL_SINGLE = "light.tail.single";
	public static final String LIGHT_TAIL_SINGLE_FRONT = "light.tail.single.front";
	public static final String LIGHT_TAIL_SINGLE_REAR = "light.tail.single.rear";
	public static final String LIGHT_CABIN = "light.cabin";
	public static final String LIGHT_CABIN_FRONT = "light.cabin.front";
	public static final String LIGHT_CABIN_REAR = "light.cabin.rear";
	public static final String LIGHT_DASHBOARD = "light.dashboard";
	public static final String LIGHT_SHUNT = "light.shunt";
	public static final String LIGHT_DISTRESS = "light.distress";
	public static final String LIGHT_BRAKE = "light.brake";
	public static final String LIGHT_TURN_LEFT = "light.turn.left";
	public static final String LIGHT_TURN_RIGHT = "light.turn.right";
	public static final String LIGHT_NUMBER = "light.number";
	public static final String LIGHT_DESTINATION = "light.destination";
	public static final String LIGHT_INTERIOR = "light.interior";
	public static final String LIGHT_TABLE = "light.table";
	public static final String LIGHT_PLATFORM = "light.platform";
	public static final String LIGHT_TOILET = "light.toilet";
	public static final String LIGHT_ENGINE = "light.engine";
	public static final String LIGHT_FIREBOX = "light.firebox";
	public static final String LIGHT_DRIVING_WHEEL = "light.driving.wheel";
	public static final String LIGHT_FLASHING = "light.flashing";
	public static final String LIGHT_FLASHING_YELLOW = "light.flashing.yellow";
	public static final String LIGHT_FLASHING_RED = "light.flashing.red";
	public static final String LIGHT_FLASHING_BLUE = "light.flashing.blue";
	public static final String LIGHT_FLASHING_FRONT = "light.flashing.front";
	public static final String LIGHT_FLASHING_REAR = "light.flashing.rear";
	public static final String SOUND = "sound";
	public static final String SOUND_1 = "sound.1";
	public static final String SOUND_2 = "sound.2";
	public static final String SOUND_3 = "sound.3";
	public static final String SOUND_4 = "sound.4";
	public static final String SOUND_5 = "sound.5";
	public static final String SOUND_BELL = "sound.bell";
	public static final String SOUND_WHISTLE = "sound.whistle";
	public static final String SOUND_WHISTLE_SHORT = "sound.whistle.short";
	public static final String SOUND_WHISTLE_LONG = "sound.whistle.long";
	public static final String SOUND_STEAM_WHISTLE = "sound.steam.whistle";
	public static final String SOUND_STEAM_BLOW = "sound.steam.blow";
	public static final String SOUND_HORN = "sound.horn";
	public static final String SOUND_HORN_1 = "sound.horn.1";
	public static final String SOUND_HORN_2 = "sound.horn.2";
	public static final String SOUND_HORN_3 = "sound.horn.3";
	public static final String SOUND_WARNING = "sound.warning";
	public static final String SOUND_WARNING_HIGH = "sound.warning.high";
	public static final String SOUND_WARNING_LOW = "sound.warning.low";
	public static final String SOUND_ENGINE = "sound.engine";
	public static final String SOUND_NOTCH = "sound.notch";
	public static final String SOUND_NOTCH_UP = "sound.notch.up";
	public static final String SOUND_NOTCH_DOWN = "sound.notch.down";
	public static final String SOUND_FAN = "sound.fan";
	public static final String SOUND_AIR = "sound.air";
	public static final String SOUND_PUMP = "sound.pump";
	public static final String SOUND_COMPRESSOR = "sound.compressor";
	public static final String SOUND_BRAKE = "sound.brake";
	public static final String SOUND_GENERATOR = "sound.generator";
	public static final String SOUND_RELAY_STEPS = "sound.relay.steps";
	public static final String SOUND_CYLINDER = "sound.cylinder";
	public static final String SOUND_COUPLER = "sound.coupler";
	public static final String SOUND_BUFFER = "sound.buffer";
	public static final String SOUND_COAL = "sound.coal";
	public static final String SOUND_SAND = "sound.sand";
	public static final String SOUND_GRATE_SHAKE = "sound.grate.shake";
	public static final String SOUND_DOOR = "sound.door";
	public static final String SOUND_DOOR_OPEN = "sound.door.open";
	public static final String SOUND_DOOR_CLOSE = "sound.door.close";
	public static final String SOUND_DOOR_CABIN = "sound.door.cabin";
	public static final String SOUND_ANNOUNCE = "sound.announce";
	public static final String SOUND_ANNOUNCE_TRAIN = "sound.announce.train";
	public static final String SOUND_ANNOUNCE_STATION = "sound.announce.station";
	public static final String SOUND_ANNOUNCE_STATION_1 = "sound.announce.station.1";
	public static final String SOUND_ANNOUNCE_STATION_2 = "sound.announce.station.2";
	public static final String SOUND_ANNOUNCE_STATION_3 = "sound.announce.station.3";
	public static final String SOUND_MUSIC = "sound.music";
	public static final String SOUND_RADIO = "sound.radio";
	public static final String SOUND_RADIO_1 = "sound.radio.1";
	public static final String SOUND_RADIO_2 = "sound.radio.2";
	public static final String SOUND_RADIO_3 = "sound.radio.3";
	public static final String SOUND_CURVE = "sound.curve";
	public static final String SOUND_TRACK = "sound.track";
	public static final String SOUND_FADE = "sound.fade";
	public static final String SOUND_OFF = "sound.off";
	public static final String DIRECT = "direct";
	public static final String SMOKE = "smoke";
	public static final String SLOW = "slow";
	public static final String DOOR = "door";
	public static final String DOOR_LEFT = "door.left";
	public static final String DOOR_RIGHT = "door.right";
	public static final String DECOUPLE = "decouple";
	public static final String DECOUPLE_FRONT = "decouple.front";
	public static final String DECOUPLE_REAR = "decouple.rear";
	public static final String PANTOGRAPH = "pantograph";
	public static final String PANTOGRAPH_FRONT = "pantograph.front";
	public static final String PANTOGRAPH_REAR = "pantograph.rear";

	/**
	 * Maps each VehicleType2 to its FunctionCatalog, filled only by register inside the static
	 * block below. It is declared above that block so it already exists when register first runs.
	 */
	private static final Map CATALOGS = MapFactory.newHashMap();

	/**
	 * A plain string test against "direct": null and every other key give false, and legacy
	 * spellings are not mapped here.
	 */
	public static final boolean isDirect(String keyOrLegacy) {
		return DIRECT.equals(keyOrLegacy);
	}

	/**
	 * Car slot table built at the end of the static block from the car catalog. It is a blank
	 * final, so the static block must assign it exactly once.
	 */
	private static final SparseTable DEFAULTS;

	/**
	 * The locomotive catalog is cached so locomotiveCatalog() skips the map lookup that
	 * carCatalog() and forKind() make on every call.
	 */
	private static final FunctionCatalog LOCOMOTIVE_CATALOG;

	/**
	 * Each call wraps the list in a new catalog with its own key map, even when two kinds are
	 * given the same list.
	 */
	private static void register(VehicleType2 kind, ImmutableList functions) {
		CATALOGS.put(kind, new FunctionCatalog(kind, functions));
	}

	public static FunctionCatalog locomotiveCatalog() {
		return LOCOMOTIVE_CATALOG;
	}

	public static FunctionCatalog carCatalog() {
		return forKind(VehicleType2.CAR);
	}

	/**
	 * Gives null for any kind that was never registered; the static block registers only
	 * LOCOMOTIVE, WAGON and CAR.
	 */
	public static FunctionCatalog forKind(VehicleType2 kind) {
		return (FunctionCatalog) CATALOGS.get(kind);
	}

	public static final SparseTable defaults() {
		return DEFAULTS;
	}

	/**
	 * Maps the bare keys "light" and "sound" to "light.main" and "sound.engine";
	 * null becomes "" and every other key is returned unchanged.
	 */
	public static String normalizeKey(String key) {
		// Null maps to the empty key, which is the key of Channel.EMPTY, so a later find on the
		// result gives that placeholder rather than null.
		if (key == null) {
			return EMPTY_SUFFIX;
		}
		if (key.equals(LIGHT)) {
			return LIGHT_MAIN;
		}
		if (key.equals(SOUND)) {
			return SOUND_ENGINE;
		}
		return key;
	}

	/**
	 * A plain channel has placement NONE, so Channel.getName and mirroredKey give back its key
	 * unchanged.
	 */
	private static Channel plain(String key, String symKey, boolean sticky) {
		return channel(key, symKey, sticky, Placement.NONE);
	}

	private static Channel channel(String key, String symKey, boolean sticky, Placement placement) {
		// Sticky channels get a delay of 2000 ticks and the rest get 0, and timed is always false
		// on this path. Example: plain(SOUND_BELL, "Bell", true) yields flagged true, timed false,
		// delay 2000, placement NONE.
		return channel(key, symKey, sticky, false, sticky ? 2000 : 0, placement);
	}

	private static Channel channel(String key, String symKey, boolean sticky, boolean timed, int delayTicks,
			Placement placement) {
		// The label comes from the message bundle as "function." plus the key, for example
		// "function.light.main". The symbolic name is stored as the channel's note, not as its
		// label.
		String label = Messages.get("function." + key);
		return new Channel(key, label, sticky, timed, delayTicks, placement, symKey);
	}

	/**
	 * A later channel with the same key replaces an earlier one in the map, but both stay in the
	 * list. Channel.EMPTY is stored under the empty key, so find("") gives it.
	 */
	protected FunctionCatalog(VehicleType2 kind, ImmutableList functions) {
		this.kind = kind;
		this.byName = MapFactory.newHashMap();
		for (Channel c : (Iterable<Channel>) functions) {
			this.byName.put(c.getKey(), c);
		}
		// The list is kept as passed in, so the locomotive and wagon catalogs hold the same list
		// object.
		this.functions = functions;
	}

	public VehicleType2 getKind() {
		return kind;
	}

	/**
	 * Looks up the channel for a key ({@link Channel#EMPTY} if unknown) and applies
	 * the given label and flag; a null key gives null.
	 */
	public Channel resolve(String key, String symKey, boolean sticky) {
		// Null is passed back as null, unlike getOrEmpty, which turns a null key into the
		// placeholder.
		if (key == null) {
			return null;
		}
		Channel def = find(key);
		if (def == null) {
			def = Channel.EMPTY;
		}
		// With no symKey only the flag is changed and the catalog label is kept; otherwise symKey
		// replaces the label. Both paths give back the same instance when nothing changes.
		// Example: resolve("sound.bell", null, true) returns the catalog's Bell channel itself.
		return symKey == null ? def.withFlagged(sticky) : def.withLabel(symKey, sticky);
	}

	/**
	 * Null and unknown keys both give Channel.EMPTY, so callers never get null from this method.
	 */
	public Channel getOrEmpty(String key) {
		Channel c = key != null ? (Channel) byName.get(key) : null;
		return c != null ? c : Channel.EMPTY;
	}

	/**
	 * Gives null for an unknown key; use getOrEmpty or resolve when a placeholder is wanted
	 * instead.
	 */
	public final Channel find(String key) {
		return (Channel) byName.get(key);
	}

	/**
	 * Looks up the channel for a key; an unknown key gets a new plain channel, entered in this
	 * catalog. A null key gives null.
	 */
	public Channel getOrCreate(String key) {
		// Null is passed back as null and is never entered in the map.
		if (key == null) {
			return null;
		}
		Channel c = find(key);
		if (c == null) {
			// A created channel is not sticky, not timed, has delay 0, placement NONE and an empty
			// note, and takes its label from the message bundle like the built-in channels.
			c = plain(key, EMPTY_SUFFIX, false);
			// The new channel goes only into this catalog's key map, not into the list, so
			// getFunctions never shows it. Later lookups of the same key return this same
			// instance. The locomotive and wagon catalogs keep separate maps, so an entry created
			// in one is not seen by the other.
			byName.put(key, c);
		}
		return c;
	}

	public final ImmutableList getFunctions() {
		return functions;
	}

	public static boolean isDirect(Locomotive locomotive) {
		return isFunctionOn(locomotive, DIRECT);
	}

	public static boolean hasEngineSound(Locomotive locomotive) {
		return isFunctionOn(locomotive, SOUND_ENGINE);
	}

	/**
	 * Assumes the sound group and the function group use the same slot numbers for a function.
	 * Example: if "sound.engine" is at index 3 of the sound group, the result is the state of slot
	 * 3 in the function group.
	 */
	public static boolean isFunctionOn(Locomotive locomotive, String key) {
		int slot = locomotive.getSoundGroup().indexOf(key);
		// A negative index means the locomotive has no slot for this key, and a missing function
		// counts as off.
		if (slot < 0) {
			return false; // no such function
		}
		return locomotive.getFunctionGroup().get(slot);
	}

	static {
		ObjectList all = ObjectList.withCapacity(32);

		// The placeholder is entered first, so both lists start with it and the empty key resolves
		// to it.
		all.add(Channel.EMPTY);

		// Numbered lights are placed everywhere (ALL) here, while the car list enters the same
		// keys as plain channels with placement NONE.
		all.add(channel(LIGHT_1, "Light1", false, Placement.ALL));
		all.add(channel(LIGHT_2, "Light2", false, Placement.ALL));
		all.add(channel(LIGHT_3, "Light3", false, Placement.ALL));
		all.add(channel(LIGHT_4, "Light4", false, Placement.ALL));
		all.add(channel(LIGHT_5, "Light5", false, Placement.ALL));

		all.add(channel(LIGHT_MAIN, "MainLight", false, Placement.BOTH));
		// Every FRONT or REAR entry has a key ending in ".front" or ".rear", as
		// Channel.mirroredKey needs. Example: light.main.front mirrors to light.main.rear and has
		// base key light.main.
		all.add(channel(LIGHT_MAIN_FRONT, "MainLightFront", false, Placement.FRONT));
		all.add(channel(LIGHT_MAIN_REAR, "MainLightRear", false, Placement.REAR));
		// The inside-off variant is the only entry placed BOTH_INSIDE; Channel treats that
		// placement like NONE when building names and mirrored keys.
		all.add(channel(LIGHT_MAIN_OFF, "MainLightInsideOff", false, Placement.BOTH_INSIDE));
		all.add(channel(LIGHT_MAIN_OFF_FRONT, "MainLightFrontOff", false, Placement.FRONT));
		all.add(channel(LIGHT_MAIN_OFF_REAR, "MainLightRearOff", false, Placement.REAR));

		all.add(channel(LIGHT_HEAD, "HeadLight", false, Placement.HEAD));
		all.add(channel(LIGHT_HEAD_FRONT, "HeadLightFront", false, Placement.FRONT));
		all.add(channel(LIGHT_HEAD_REAR, "HeadLightRear", false, Placement.REAR));

		all.add(channel(LIGHT_TAIL, "TailLight", false, Placement.TAIL));
		all.add(channel(LIGHT_TAIL_FRONT, "TailLightFront", false, Placement.FRONT));
		all.add(channel(LIGHT_TAIL_REAR, "TailLightRear", false, Placement.REAR));
		all.add(channel(LIGHT_TAIL_SINGLE, "TailLightSingle", false, Placement.TAIL));
		all.add(channel(LIGHT_TAIL_SINGLE_FRONT, "TailLightSingleFront", false, Placement.FRONT));
		all.add(channel(LIGHT_TAIL_SINGLE_REAR, "TailLightSingleRear", false, Placement.REAR));

		all.add(channel(LIGHT_SHUNT, "ShuntLight", false, Placement.BOTH));
		all.add(channel(LIGHT_DISTRESS, "DistressLight", false, Placement.BOTH));

		all.add(channel(LIGHT_CABIN, "CabinLight", false, Placement.BOTH));
		all.add(channel(LIGHT_CABIN_FRONT, "CabinLightFront", false, Placement.FRONT));
		all.add(channel(LIGHT_CABIN_REAR, "CabinLightRear", false, Placement.REAR));

		all.add(channel(LIGHT_NUMBER, "NumberLight", false, Placement.ALL));
		all.add(channel(LIGHT_DESTINATION, "DestinationLight", false, Placement.ALL));
		all.add(channel(LIGHT_INTERIOR, "InteriorLight", false, Placement.ALL));
		all.add(channel(LIGHT_PLATFORM, "PlatformLight", false, Placement.ALL));
		all.add(channel(LIGHT_ENGINE, "EngineLight", false, Placement.ALL));
		all.add(channel(LIGHT_FIREBOX, "FireBox", false, Placement.ALL));
		all.add(channel(LIGHT_DRIVING_WHEEL, "DrivingWheelLight", false, Placement.ALL));

		all.add(channel(LIGHT_FLASHING, "FlashLight", false, Placement.BOTH));
		all.add(channel(LIGHT_FLASHING_FRONT, "FlashLightFront", false, Placement.FRONT));
		all.add(channel(LIGHT_FLASHING_REAR, "FlashLightRear", false, Placement.REAR));
		all.add(channel(LIGHT_FLASHING_YELLOW, "FlashLightYellow", false, Placement.BOTH));
		all.add(channel(LIGHT_FLASHING_RED, "FlashLightRed", false, Placement.BOTH));
		all.add(channel(LIGHT_FLASHING_BLUE, "FlashLightBlue", false, Placement.BOTH));

		// Every key in this group starts with "sound", so Channel marks each as a sound. The ones
		// passed true are sticky and get the 2000-tick delay.
		all.add(plain(SOUND_1, "Sound1", false));
		all.add(plain(SOUND_2, "Sound2", false));
		all.add(plain(SOUND_3, "Sound3", false));
		all.add(plain(SOUND_4, "Sound4", false));
		all.add(plain(SOUND_5, "Sound5", false));
		all.add(plain(SOUND_BELL, "Bell", true));
		all.add(plain(SOUND_WHISTLE, "Whistle", true));
		all.add(plain(SOUND_WHISTLE_SHORT, "WhistleShort", true));
		all.add(plain(SOUND_WHISTLE_LONG, "WhistleLong", true));
		all.add(plain(SOUND_STEAM_WHISTLE, "SteamWhistle", true));
		all.add(plain(SOUND_STEAM_BLOW, "SteamBlowSound", true));
		all.add(plain(SOUND_HORN, "Horn", true));
		all.add(plain(SOUND_HORN_1, "Horn1", true));
		all.add(plain(SOUND_HORN_2, "Horn2", true));
		all.add(plain(SOUND_HORN_3, "Horn3", true));

		// The engine sound is entered with channel and placement ALL rather than plain. This is
		// the key that hasEngineSound checks and that normalizeKey gives for the bare "sound".
		all.add(channel(SOUND_ENGINE, "EngineSound", false, Placement.ALL));
		all.add(plain(SOUND_FAN, "Fan", false));
		all.add(plain(SOUND_AIR, "AirSound", false));
		all.add(plain(SOUND_PUMP, "Pump", false));
		all.add(plain(SOUND_BRAKE, "BrakeSound", false));
		all.add(plain(SOUND_GENERATOR, "GeneratorSound", false));
		all.add(plain(SOUND_RELAY_STEPS, "RelayStepsSound", false));
		all.add(plain(SOUND_CYLINDER, "CylinderSound", false));
		all.add(plain(SOUND_COUPLER, "CouplerSound", true));
		all.add(plain(SOUND_BUFFER, "BufferSound", true));
		all.add(plain(SOUND_COAL, "CoalSound", true));
		all.add(plain(SOUND_SAND, "SandSound", true));
		all.add(plain(SOUND_GRATE_SHAKE, "GrateSound", true));
		all.add(plain(SOUND_DOOR, "DoorSound", true));
		all.add(plain(SOUND_DOOR_OPEN, "DoorOpenSound", true));
		all.add(plain(SOUND_DOOR_CLOSE, "DoorCloseSound", true));
		all.add(plain(SOUND_DOOR_CABIN, "DoorCabinSound", true));
		all.add(plain(SOUND_ANNOUNCE, "Announce", true));
		all.add(plain(SOUND_ANNOUNCE_TRAIN, "AnnounceTrain", true));
		all.add(plain(SOUND_ANNOUNCE_STATION, "AnnounceStation", true));
		all.add(plain(SOUND_ANNOUNCE_STATION_1, "AnnounceStation1", true));
		all.add(plain(SOUND_ANNOUNCE_STATION_2, "AnnounceStation2", true));
		all.add(plain(SOUND_ANNOUNCE_STATION_3, "AnnounceStation3", true));
		all.add(plain(SOUND_MUSIC, "Music", false));
		all.add(plain(SOUND_RADIO, "RadioSound", true));
		all.add(plain(SOUND_RADIO_1, "RadioSound1", true));
		all.add(plain(SOUND_RADIO_2, "RadioSound2", true));
		all.add(plain(SOUND_RADIO_3, "RadioSound3", true));
		all.add(plain(SOUND_CURVE, "CurveSound", true));
		all.add(plain(SOUND_TRACK, "TrackSound", true));
		// Channel excludes sound.off from isSound even though its key starts with "sound". Here it
		// is not sticky, while the car list below makes it sticky with a 2000-tick delay.
		all.add(channel(SOUND_OFF, "SoundOff", false, Placement.ALL));

		// This is the key tested by both isDirect methods, and it fills slot 7 of the car
		// defaults.
		all.add(channel(DIRECT, "Direct", false, Placement.ALL));
		all.add(channel(SMOKE, "Smoke", false, Placement.ALL));
		all.add(plain(SLOW, "Slow", false));
		all.add(channel(DOOR, "Door", false, Placement.PLATFORM));
		// LEFT and RIGHT entries must end in ".left" and ".right" so baseKey and mirroredKey can
		// cut the suffix. Example: door.left mirrors to door.right.
		all.add(channel(DOOR_LEFT, "DoorLeft", false, Placement.LEFT));
		all.add(channel(DOOR_RIGHT, "DoorRight", false, Placement.RIGHT));
		all.add(plain(DECOUPLE, "Decouple", false));
		all.add(channel(DECOUPLE_FRONT, "DecoupleFront", false, Placement.FRONT));
		all.add(channel(DECOUPLE_REAR, "DecoupleRear", false, Placement.REAR));
		all.add(channel(PANTOGRAPH, "Pantograph", false, Placement.ALL));
		// The front and rear pantographs are placed ALL, not FRONT and REAR, so mirroredKey and
		// baseKey return their keys unchanged.
		all.add(channel(PANTOGRAPH_FRONT, "PantographFront", false, Placement.ALL));
		all.add(channel(PANTOGRAPH_REAR, "PantographRear", false, Placement.ALL));

		// locomotives and wagons share one catalog
		ImmutableList channels = all.takeAll();
		// Both kinds get separate catalog objects over the same channel list, so the wagon catalog
		// lists exactly the locomotive channels.
		register(VehicleType2.LOCOMOTIVE, channels);
		register(VehicleType2.WAGON, channels);
		// Read back through the map so the cached field is the very object registered for
		// LOCOMOTIVE.
		LOCOMOTIVE_CATALOG = forKind(VehicleType2.LOCOMOTIVE);

		// car catalog, built in the drained list
		all.add(Channel.EMPTY);
		// The car list reuses many locomotive keys with different settings. For example, light.1
		// here is plain with placement NONE, flashing lights other than front and rear are placed
		// ALL instead of BOTH, and direct is plain. The turn and brake lights appear only in this
		// list.
		all.add(plain(LIGHT_1, "Light1", false));
		all.add(plain(LIGHT_2, "Light2", false));
		all.add(plain(LIGHT_3, "Light3", false));
		all.add(plain(LIGHT_4, "Light4", false));
		all.add(plain(LIGHT_5, "Light5", false));
		all.add(channel(LIGHT_MAIN, "MainLight", false, Placement.BOTH));
		all.add(plain(LIGHT_TURN_LEFT, "TurnLightLeft", false));
		all.add(plain(LIGHT_TURN_RIGHT, "TurnLightRight", false));
		all.add(channel(LIGHT_HEAD, "HeadLight", false, Placement.HEAD));
		all.add(channel(LIGHT_BRAKE, "BrakeLight", false, Placement.TAIL));
		all.add(channel(LIGHT_INTERIOR, "InteriorLight", false, Placement.ALL));
		all.add(channel(LIGHT_FLASHING, "FlashLight", false, Placement.ALL));
		all.add(channel(LIGHT_FLASHING_FRONT, "FlashLightFront", false, Placement.FRONT));
		all.add(channel(LIGHT_FLASHING_REAR, "FlashLightRear", false, Placement.REAR));
		all.add(channel(LIGHT_FLASHING_YELLOW, "FlashLightYellow", false, Placement.ALL));
		all.add(channel(LIGHT_FLASHING_RED, "FlashLightRed", false, Placement.ALL));
		all.add(channel(LIGHT_FLASHING_BLUE, "FlashLightBlue", false, Placement.ALL));
		all.add(plain(SOUND_1, "Sound1", false));
		all.add(plain(SOUND_2, "Sound2", false));
		all.add(plain(SOUND_3, "Sound3", false));
		all.add(plain(SOUND_4, "Sound4", false));
		all.add(plain(SOUND_5, "Sound5", false));
		all.add(channel(SOUND_ENGINE, "EngineSound", false, Placement.ALL));
		all.add(plain(SOUND_BRAKE, "BrakeSound", false));
		all.add(plain(SOUND_DOOR, "DoorSound", true));
		all.add(plain(SOUND_DOOR_OPEN, "DoorOpenSound", true));
		all.add(plain(SOUND_DOOR_CLOSE, "DoorCloseSound", true));
		all.add(plain(SOUND_MUSIC, "Music", false));
		all.add(channel(SOUND_OFF, "SoundOff", true, Placement.ALL));
		all.add(plain(DIRECT, "Direct", false));
		// Registered after the locomotive list was taken from the same builder, so the car catalog
		// holds only the entries added since then.
		register(VehicleType2.CAR, all.toList());

		FunctionCatalog car = forKind(VehicleType2.CAR);
		// Slots 4, 5 and 6 are left null. Each filled slot's key is entered in the car list above,
		// so find returns a channel for every filled slot.
		Channel[] carArr = new Channel[8];
		carArr[0] = car.find(LIGHT_MAIN);       //slot 0 main light
		carArr[1] = car.find(LIGHT_BRAKE);      //slot 1 brake lights
		carArr[2] = car.find(LIGHT_TURN_LEFT);  //slot 2 left turn signals
		carArr[3] = car.find(LIGHT_TURN_RIGHT); //slot 3 right turn signals
		carArr[7] = car.find(DIRECT);           //slot 7 direct
		DEFAULTS = SparseTable.of(carArr);
	}

	private final VehicleType2 kind;
	/**
	 * Key-to-channel index built in the constructor. It is the only part of a catalog that changes
	 * after construction, and only getOrCreate changes it.
	 */
	private final Map byName;
	/**
	 * The channel list in the order it was built, shared by reference between the locomotive and
	 * wagon catalogs.
	 */
	private final ImmutableList functions;
}
