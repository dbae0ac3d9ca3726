package nl.gallafen.train.swing.editor2;

import java.util.HashSet;
import java.util.Set;

import nl.gallafen.util.ResourceItem;

/**
 * A row that adds items like its template item. A row either shows template details and
 * creates and updates items (createItem, updateItem), or shows a selector node and creates and
 * applies elements (createElement2, applyElement); each pair falls back on the other.
 */
public abstract class TableRow {
	/** The template item; may be null. */
	protected final ResourceItem item;
	/** The template item under its element name; may be null. */
	protected final ResourceItem element;

	private final Set<Object> filled = new HashSet<>();
	private RowDetails details;

	protected TableRow(ResourceItem item) {
		this.item = item;
		this.element = item;
	}

	/**
	 * True the first time it is asked for the given details, when they are to be filled from the
	 * template item.
	 */
	protected boolean needsDetails(RowDetails details) {
		return item != null && filled.add(details);
	}

	/**
	 * True the first time it is asked for the given node, when it is to be filled from the
	 * template element.
	 */
	protected boolean needsUpdate(LabeledSelector node) {
		return element != null && filled.add(node);
	}

	public RowDetails getDetails() {
		if (details == null) {
			LabeledSelector node = getNode();
			details = new RowDetails(node.getLabel(), node.getSelector());
		}
		return details;
	}

	public LabeledSelector getNode() {
		return getDetails();
	}

	public ResourceItem createItem(String id, String title) {
		return createElement2(id, title);
	}

	public void updateItem(ResourceItem item) {
		applyElement(item);
	}

	public ResourceItem createElement2(String id, String description) {
		return createItem(id, description);
	}

	public void applyElement(ResourceItem item) {
		updateItem(item);
	}
}
