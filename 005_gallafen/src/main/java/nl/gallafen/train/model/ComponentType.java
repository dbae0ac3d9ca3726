/*
 * Gives each logical component type a numeric code and a label that Messages resolves once, in the
 * constructor. NONE gets the fixed label "-" and no lookup. Codes fall in bands: accessories in
 * the 40s, block states in the 60s, lanes in the 70s, trains in the 80s and cars in the 90s. A
 * shared CodeLookup serves fromAccessory and relative, and byCode delegates to relative.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

/**
 * Logical component types with a numeric code and a translated label.
 */
public enum ComponentType implements Coded {

	NONE            ( 0, null),

	  OPERATOR          ( 1, "logical.operator"),
	  RANDOM            (    4, "random"),
	  TIME              (    5, "time"),
	INTERFACE         (10, "interface"),

	BOOSTER           (20, "booster"),

	FEEDBACK          (30, "feedback"),

	ACCESSORY         (40, "accessory"),
		ASPECT         (41, "aspect"),
		TURNOUT        (42, "turnout"),
		SIGNAL         (43, "signal"),
		DECOUPLER      (44, "decoupler"),
		RELAY          (45, "relay"),
		LIGHT          (46, "light"),
		SOUND          (47, "sound"),
		CROSSING       (49, "crossing"),

		BLOCK_FREE     (60, "block.free"),
		BLOCK_OCCUPIED (61, "block.occupied"),
		BLOCK_STATE    (62, "block.state"),
		BLOCK_WAIT     (63, "block.wait"),
		BLOCK_POSITION (64, "block.position"),

		LANE_FREE      (70, "lane.free"),
		LANE_OCCUPIED  (71, "lane.occupied"),
		LANE_STATE     (72, "lane.state"),

	TRAIN             (80, "train"),
		TRAIN_DIRECTION(81, "train.direction"),
		TRAIN_STATE    (82, "train.state"),
		TRAIN_TYPE     (85, "train.type"),
		TRAIN_ROUTE    (86, "train.route"),
	CAR               (90, "car"),
		CAR_STATE      (92, "car.state"),
		CAR_FUEL       (94, "car.fuel"),
		CAR_TYPE       (95, "car.type"),
	/**
	 * Declaration order does not follow the codes: CAR_SPEED (91) and CAR_LOAD (93) come after
	 * CAR_ROUTE (96). So values() and ordinal() are not sorted by code.
	 */
	CAR_ROUTE         (96, "car.route"),
		CAR_SPEED      (91, "car.speed"),
		CAR_LOAD       (93, "car.load"),
		CAR_NAME       (97, "car.name");

	/**
	 * Lookup of component types by code.
	 */
	private static final CodeLookup REGISTRY=CodeLookup.of(values());

	/**
	 * Offsets the element type's code by ACCESSORY's 40. An element code of 2 gives 42, TURNOUT,
	 * while a code with no constant, such as 8 (48), falls back to RELAY.
	 */
	public static ComponentType fromAccessory(ElementType type){
		return (ComponentType)REGISTRY.get(ACCESSORY.code+type.getCode(), RELAY);
	}

	/**
	 * Numeric code for this logical component type.
	 */
	private final int code;

	/**
	 * Translated label for this component type.
	 */
	private final String label;

	ComponentType(int code, String id){
		this.code=code;
		// A null id is reserved for NONE and gives "-" instead of a Messages lookup.
		this.label=id!=null?Messages.get(id):"-";
	}

	@Override
	public int getCode(){
		return this.code;
	}

	public String getLabel(){
		return this.label;
	}

	@Override
	public String toString(){
		return label;
	}

	public ComponentType relative(int code){
		return (ComponentType)REGISTRY.get(code, this);
	}

	public boolean isNone(){
		return this==NONE;
	}

	public boolean isOperator(){
		return this==OPERATOR;
	}

	/**
	 * A bounded type is one that stands for no component: NONE, which holds no value to act on.
	 */
	public boolean isBounded(){
		return this==NONE;
	}

	@Override
	public Coded byCode(int code){
		return relative(code);
	}
}
