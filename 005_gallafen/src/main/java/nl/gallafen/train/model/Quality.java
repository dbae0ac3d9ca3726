package nl.gallafen.train.model;

import nl.gallafen.graphics.Color2;
import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;

/**
 * Quality levels assigned to measured values by a {@link LimitSet}.
 *
 * @see LimitSet
 * @see Limit
 */
public enum Quality implements Coded {

	NONE   (0, Color2.QUALITY_NONE),
	GOOD   (1, Color2.QUALITY_GOOD),
	WARNING(2, Color2.QUALITY_WARNING),
	EMERGENCY(3,Color2.QUALITY_EMERGENCY),
	COOL   (4, Color2.QUALITY_COOL),
	WARM   (5, Color2.QUALITY_WARM),
	HOT    (6, Color2.QUALITY_HOT);

	/**
	 * fromLevel falls back to NONE for an unknown level, while relative falls back to the
	 * receiving constant.
	 */
	private static final CodeLookup registry=CodeLookup.of(values());

	public static Quality fromLevel(int level){
		return (Quality)registry.get(level, NONE);
	}

	/**
	 * Numeric code for this quality level.
	 */
	private final int level;

	/**
	 * Display {@link Color2 color} of this quality level.
	 */
	private final Color2 description;

	private Quality(int level, Color2 description){
		this.level=level;
		this.description=description;
	}

	@Override
	public int getCode(){
		return this.level;
	}

	public Color2 getDescription(){
		return this.description;
	}

	public Quality relative(int code){
		// Unlike fromLevel, an unknown code returns this constant unchanged.
		return (Quality)registry.get(code, this);
	}

	@Override
	public Coded byCode(int code){
		return relative(code);
	}
}
