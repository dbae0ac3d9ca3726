package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleProperty;
import nl.gallafen.train.swing.model.list.ObjectFilter;

/**
 * Filter that accepts only read-only vehicles whose gauge equals that of the editor's selected
 * locomotive; the reference locomotive is re-read on each update.
 */
class LocomotiveBlockFilter extends ObjectFilter {
	final LocomotiveEditor panel;
	
	LocomotiveBlockFilter(LocomotiveEditor panel) {
		this.panel = panel;
	}
	
	@Override
	protected void update() {
		locomotive = panel.getSelectedLocomotive();
	}
	
	@Override
	public boolean isRelevant(Property property) {
		return (VehicleProperty.ACTIVE == property) ||
				(VehicleProperty.GAUGE == property);
	}
	
	public boolean matchesBlock(Vehicle item) {
		// With no locomotive selected nothing matches, so the filtered list comes out empty rather
		// than unfiltered.
		return item.isReadOnly() && (locomotive != null) &&
				(locomotive.getGauge() == item.getGauge());
	}
	
	@Override
	public boolean matches(Configurable2 object) {
		return matchesBlock((Vehicle) object);
	}
	
	private Locomotive2 locomotive;
}
