package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ElementBase;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;

/**
 * Allows only vehicles for the gauge of the currently selected train
 * that are not bound to another train.
 */
class TrainRouteFilter extends nl.gallafen.train.swing.item.model.ItemFilter {
	final nl.gallafen.train.measure.Gauge gauge;
	final nl.gallafen.train.model.Train2 train;
	final TrainEditor editor;
	
	/**
	 * Makes a new instance of this class.
	 * @param editor The owning editor.
	 * @param gauge The gauge of the train tracks.
	 * @param train The edited train.
	 */
	TrainRouteFilter(final TrainEditor editor, final nl.gallafen.train.measure.Gauge gauge, final nl.gallafen.train.model.Train2 train) {
		super();
		this.editor = editor;
		this.gauge = gauge;
		this.train = train;
	}

	@Override
	public boolean dependsOn(final StateFlags i) {
		// The filter is reevaluated for general changes and for changes to a wagon's gauge or
		// train.
		return i.isGeneral() || WagonProperty.GAUGE == i || WagonProperty.TRAIN == i;
	}
	
	/**
	 * Accepts active vehicles of the gauge that have no train, belong to the edited train, or
	 * belong to a train whose consist allows wagons and whose name starts with the vehicle's name.
	 */
	public boolean acceptsVehicle(final TrainVehicle wagon) {
		// The gauge is compared by identity, as in TrainLinkFilter.
		if ((!wagon.isActive()) || (wagon.getGauge() != gauge)) {
			return false;
		}

		final Train2 train2 = wagon.getTrain3();
		return (train2 == null) || ((train2 == train) || train2.getConsist().allowsWagons() && train2.getName().startsWith(wagon.getName()));
	}

	@Override
	public boolean accepts(final ElementBase item) {
		return acceptsVehicle((TrainVehicle)item);
	}
	
	@Override
	public boolean isAllowed(final ElementProperties item) {
		return acceptsVehicle((TrainVehicle)item);
	}
}
