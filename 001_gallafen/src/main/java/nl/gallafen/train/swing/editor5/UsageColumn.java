/*
 * Text column that shows, for each item, its first decoder address that the owner's decoder list
 * knows, as formatted by describeDecoder. Rows sort by this text, ignoring case.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.DecoderLink;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;

class UsageColumn extends AccessoryColumn {

	UsageColumn(ItemTablePanel2 owner, String tag) {
		super(tag);
		this.owner = owner;
	}

	final ItemTablePanel2 owner;

	@Override
	public final Class getValueClass() {
		return String.class;
	}

	public final String getUsageText(Item2 item) {
		DecoderLink link = ((Item)item).getFirstAddress();
		
		// Follows the linked addresses in order and stops at the first non-empty description. For
		// example, with addresses 5 then 12 where only 12 is known, the text for 12 is shown. An
		// item with no known address shows an empty string.
		while (link != null) {
			String s = owner.describeDecoder(link.getAddress());
			if (s.length() > 0) {
				return s;
			}
			link = link.getNext();
		}
		return ""; //$NON-NLS-1$
	}

	public final int compareText(String value1, String value2) {
		return ItemTablePanel2.SORT_IGNORE_CASE.compare(value1, value2);
	}

	/**
	 * Both compareValues and compare cast to String and use the shared case-ignoring alphanumeric
	 * comparator.
	 */
	@Override
	public int compareValues(Comparable value1, Comparable value2) {
		return compareText((String)value1, (String)value2);
	}

	@Override
	public Comparable getItemKey(Object item) {
		return getUsageText((Item2)item);
	}

	@Override
	public int compare(Object value1, Object value2) {
		return compareText((String)value1, (String)value2);
	}
}
