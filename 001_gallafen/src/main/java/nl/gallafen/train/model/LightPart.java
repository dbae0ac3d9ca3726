package nl.gallafen.train.model;

/**
 * A LightPart of the track layout.
 */
public interface LightPart extends TrackPart {

	/**
	 * @return the kind of aspect the light shows
	 */
	SignalAspectType getAspectType();

	default SignalAspectType getAspect() {
		return getAspectType();
	}
}
