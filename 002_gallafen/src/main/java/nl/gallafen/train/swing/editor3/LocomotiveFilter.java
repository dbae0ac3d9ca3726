package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.swing.data.model.BaseFilter;

/**
 * Bepaalt welke locomotieven in de selector worden getoond:
 * alleen locomotieven met een bekende richting en een
 * niet-lege configuratie.
 */
class LocomotiveFilter extends BaseFilter {

	//---------------------------------------------------------------
	// Member - variables.
	//---------------------------------------------------------------

	/** Onderliggend paneel. **/
	final LocomotiveEditorPanel owner;

	//---------------------------------------------------------------
	// Constructors.
	//---------------------------------------------------------------

	/**
	 * Creëert een nieuw exemplaar van <code>LocomotiveFilter</code>.
	 * @param panel onderliggend paneel.
	 */
	LocomotiveFilter(final LocomotiveEditorPanel panel) {
		super();
		owner = panel;
	}

	//---------------------------------------------------------------
	// Overridden methods.
	//---------------------------------------------------------------

	@Override
	public boolean acceptsState(final StateFlags flags) {
		// A state passes when it is ready, or when it is exactly Attribute.CONFIGURATION.
		return flags.isReady() ||
				Attribute.CONFIGURATION == flags;
	}

	public boolean isSelectable(final DecoderLocomotive loc) {
		// A locomotive is listed only when its direction is known and its configuration is not
		// empty.
		return loc.getDirection() != Direction2.NONE && !loc.getConfig().isEmpty();
	}

	@Override
	public boolean acceptsLocation(final Location location) {
		// Both checks cast to DecoderLocomotive, so this filter must only see locomotives.
		return isSelectable((DecoderLocomotive)location);
	}

	@Override
	public boolean isAllowed(final ElementProperties props) {
		return isSelectable((DecoderLocomotive)props);
	}

}
