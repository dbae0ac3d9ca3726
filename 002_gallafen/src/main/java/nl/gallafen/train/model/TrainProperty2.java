/*
 * Keys for train properties, each carrying two classes; the one-argument constructor uses the same
 * class for both, while OPTIONS pairs FlagSet with TrainEvent. getOwnerClass returns the first
 * class and getValueClass the second. isReady, isRunning and isLocked each hold for one constant
 * only: NAME, ID and ACTIVE respectively.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.FlagSet;

public enum TrainProperty2 implements StateFlags {
	NAME( String.class)
	, DESCRIPTION( String.class)
	, COMMENT( String.class)
	, ID( Identifier.class)
	, OPTIONS( FlagSet.class, TrainEvent.class)
	, ACTIVE( Boolean.class)
	, TYPE( TrainType2.class)
	, LENGTH( Float.class)
	, GAUGE( Gauge.class)
	, CABIN( VehicleSide.class)
	, SPEED_LIMIT( SpeedLimit.class)
	, FEEDBACK_OFFSETS( FeedbackOffsets.class)
	, PERMISSIONS( BlockAccess.class)
	, FUNCTIONS( FunctionList.class)
	, COMPOSITION( Consist.class)
	, ROUTES( RouteSelection.class)
	, COMBINED_PERMISSIONS( BlockAccess.class)
	;

	/**
	 * Passes null between ID and COMBINED_PERMISSIONS, so PropertyKeys receives a null key in that
	 * position.
	 */
	public static final PropertyKeys
		DISPLAY_PROPERTIES = new PropertyKeys( NAME, DESCRIPTION, COMMENT, ID, null, COMBINED_PERMISSIONS );

	private final Class valueClass;
	private final Class editorClass;

	TrainProperty2( Class valueClass ) {
		this( valueClass, valueClass );
	}

	TrainProperty2( Class valueClass, Class editorClass ) {
		this.valueClass = valueClass;
		this.editorClass = editorClass;
	}

	@Override
	public Class getOwnerClass() {
		return valueClass;
	}

	@Override
	public Class getValueClass() {
		return editorClass;
	}

	@Override
	public boolean isReady() { return this == NAME;	}

	@Override
	public boolean isRunning() { return this == ID;	}

	@Override
	public boolean isLocked() { return this == ACTIVE;	}

	public boolean isLength() { return this == LENGTH; }
}
