/*
 * Builds a protocol that accepts every control type and returns the shared ASPECT_PARAMS for any
 * accessory. For each connection setting, which it ignores, it creates a ControlBase that marks
 * all feedback rows through applyMask on each start.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ImmutableList;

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
		return new ControlBase(this) {
			@Override
			public void onStart() {
				super.onStart();
				// As a station reports its contacts when it connects: all of the demo station's are free.
				for (int row = 0; row < getRowCount(); row += 32) {
					// Rows go in blocks of at most 32: with 70 rows, the masks cover rows 0 to 31,
					// 32 to 63 and 64 to 69.
					applyMask(row, 0, Math.min(32, getRowCount() - row));
				}
			}
		};
	}

}
