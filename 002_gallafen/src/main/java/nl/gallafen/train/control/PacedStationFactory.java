package nl.gallafen.train.control;

import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ImmutableList;

/**
 * Accepts every control type and returns the same aspects for every element type. It builds a new
 * ControlBase for each call, whatever the channel setting.
 */
public final class PacedStationFactory extends AbstractInterface {

	public PacedStationFactory( CommandStationContext context ) {
		super(context);
	}

	@Override
	public ImmutableList getAspects( ElementType accessory ) {
		return ASPECT_PARAMS;
	}

	@Override
	public boolean isSupported( ControlType type ) {
		return true;
	}

	@Override
	public ControllerListener createState( Connection setting ) {
		return new ControlBase(this);
	}

}
