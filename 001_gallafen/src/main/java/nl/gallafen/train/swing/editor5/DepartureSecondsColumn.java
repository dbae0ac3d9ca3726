/*
 * Table column that shows a train row's maximum wait in seconds, for example "30 s", and sorts
 * rows by that maximum. Rows whose wait reports no chance show "0 s" in place of the formatted
 * maximum.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.train.model.TrainRow;
import nl.gallafen.train.model.WaitSpec;

class DepartureSecondsColumn extends ColumnBase3 {

	final private TrainSwingOwner owner;

	DepartureSecondsColumn(final TrainSwingOwner owner, final String key) {
		super(key);
		this.owner = owner;
	}
	
    /**
     * Format the maximum wait in seconds for display.
     * @param e train row
     * @return string
     */
    public Object formatSeconds(final TrainRow e) {
        Object result = "0 s";
        final WaitSpec dur = e.getWait();
        if (dur.hasChance()) {
        	result = TrainSwingOwner.secondsFormat.format(dur.getMax()) + " s";
        }
        return result;
    }


	@Override
	@SuppressWarnings("rawtypes")
	public Class getValueClass() {
		return Number.class;
	}

	@Override
	public Comparator<TrainRow> getComparator() {
		// Float.compare orders by the number, so a 10-second maximum sorts after 9, where plain
		// text order would put it first.
		return (final TrainRow lns, final TrainRow rns) -> Float.compare(lns.getWait().getMax(), rns.getWait()
				.getMax());
	}


	@Override
	public Object getValue(final Object owner) {
		return formatSeconds((TrainRow) owner);
	}
}
