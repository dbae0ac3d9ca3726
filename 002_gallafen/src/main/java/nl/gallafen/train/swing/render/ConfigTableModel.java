package nl.gallafen.train.swing.render;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nl.gallafen.train.model.DecoderAddress;
import nl.gallafen.train.swing.grouping.GroupingFilter;
import nl.gallafen.util.Messages;

/**
 * The outputs of an accessory's address chain, a row an output: the address in the grouping of
 * the editor and the side of its pair. It also holds how many states the accessory takes and
 * whether the second output of a pair mirrors the first.
 */
public final class ConfigTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final GroupingFilter filter;
	private final List<DecoderAddress> outputs = new ArrayList<>();
	private final List<Boolean> seconds = new ArrayList<>();
	private DecoderAddress address;
	private boolean hasAddress;
	private boolean mirrored;
	private int stateCount;

	public ConfigTableModel(GroupingFilter filter) {
		this.filter = filter;
	}

	/**
	 * Shows the outputs of the given chain; null shows none.
	 */
	public void setAddress(DecoderAddress address) {
		this.address = address;
		outputs.clear();
		seconds.clear();
		for (DecoderAddress a = address; a != null; a = a.getNext()) {
			if (a.getSide().isHalf()) {
				outputs.add(a);
				seconds.add(Boolean.valueOf(a.getSide() == nl.gallafen.train.model.AddressSide.SECOND));
			} else {
				outputs.add(a);
				seconds.add(Boolean.FALSE);
				outputs.add(a);
				seconds.add(Boolean.TRUE);
			}
		}
		fireTableDataChanged();
	}

	public DecoderAddress getAddress() {
		return address;
	}

	public boolean hasAddress() {
		return hasAddress;
	}

	public void setHasAddress(boolean hasAddress) {
		this.hasAddress = hasAddress;
		fireTableDataChanged();
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	public int getStateCount() {
		return stateCount;
	}

	public void setStateCount(int stateCount) {
		this.stateCount = stateCount;
	}

	@Override
	public int getRowCount() {
		return hasAddress ? outputs.size() : 0;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? Messages.get("interface.address") : Messages.get("accessory.address.side");
	}

	@Override
	public Object getValueAt(int row, int column) {
		final DecoderAddress output = outputs.get(row);
		if (column == 0) {
			return filter != null ? filter.format(output.getNumber()) : String.valueOf(output.getNumber());
		}
		return seconds.get(row).booleanValue() ? "2" : "1";
	}
}
