package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.ElementBase;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train2;

/**
 * Allows only locomotives for the gauge of the currently selected train
 * that are not bound to another train.
 */
class TrainLinkFilter extends nl.gallafen.train.swing.item.model.ItemFilter {
	final nl.gallafen.train.measure.Gauge gauge;
	final nl.gallafen.train.model.Train2 train;
	final TrainEditor editor;
	
	/**
	 * Makes a new instance of this class.
	 * @param editor The owning editor.
	 * @param gauge The gauge of the train tracks.
	 * @param train The edited train.
	 */
	TrainLinkFilter(final TrainEditor editor, final nl.gallafen.train.measure.Gauge gauge, final nl.gallafen.train.model.Train2 train) {
		super();
		this.editor = editor;
		this.gauge = gauge;
		this.train = train;
	}

	@Override
	public boolean dependsOn(final StateFlags i) {
		// The filter is reevaluated for general changes and for changes to a locomotive's gauge or
		// train.
		return i.isGeneral() || Attribute.GAUGE == i || Attribute.TRAIN == i;
	}
	
	/**
	 * Accepts active locomotives of the gauge that have no train, belong to the edited train,
	 * or belong to a train whose consist allows them and whose name starts with the locomotive's name.
	 */
	public boolean acceptsLocomotive(final DecoderLocomotive loco) {
		// Inactive locomotives and those of another gauge are always rejected; the gauge is
		// compared by identity.
		if ((!loco.isActive()) || (loco.getGauge() != gauge)) {
			return false;
		}

		final Train2 train2 = loco.getTrain3();
		// Otherwise accepted when unbound, bound to the edited train, or bound to a train whose
		// consist allows locomotives and whose name starts with the locomotive's name.
		return (train2 == null) || ((train2 == train) || train2.getConsist().allowsLocomotives() && train2.getName().startsWith(loco.getName()));
	}

	@Override
	public boolean accepts(final ElementBase item) {
		return acceptsLocomotive((DecoderLocomotive)item);
	}
	
	@Override
	public boolean isAllowed(final ElementProperties item) {
		return acceptsLocomotive((DecoderLocomotive)item);
	}
}
