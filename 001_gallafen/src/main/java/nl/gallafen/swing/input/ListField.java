package nl.gallafen.swing.input;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import nl.gallafen.swing.list.render.HandlerCellRenderer;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.ImmutableList;

/**
 * Provides field management for a list.
 */
public final class ListField extends FieldBase {

	/* Default number of rows in a list. */
	public static final int DEFAULT_ROWS = 15;

	/* Display label for this list. */
	private final JLabel label;

	/* The wrapped list. */
	private final JList list = new JList();

	/* This provides a scroll pane to put the list in. */
	private final JScrollPane scrollPane;

	/* Indicates the enabled state of this list. */
	private boolean enabled;

	public ListField(String name) {
		this(name, 0);
	}

	/**
	 * A row count of zero or less keeps the list's own visible row count.
	 */
	public ListField(String name, int rows) {
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		if (rows > 0)
			list.setVisibleRowCount(rows);
		scrollPane = new JScrollPane(list);
		// Selection changes are forwarded as field changes through SelectionHandler.
		selectionModel().addListSelectionListener(new SelectionHandler(this));
		// Caches the list's initial state so that setEnabled can skip calls that change nothing.
		enabled = list.isEnabled();
		if (name != null) {
			label = new JLabel();
			Localizer.setLabel(label, name);
			label.setLabelFor(list);
		} else {
			label = null;
		}
	}

	public void setRenderer(Renderer renderer) {
		list.setCellRenderer(new HandlerCellRenderer(renderer));
	}

	public void setFont(Font font) {
		if (label != null)
			label.setFont(font);
		list.setFont(font);
	}

	public JLabel getLabel() {
		return label;
	}

	public JList getList() {
		return list;
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}

	public void setModel(ListModel model) {
		list.setModel(model);
	}

	private ListSelectionModel selectionModel() {
		return list.getSelectionModel();
	}

	//--------------------------------------------------------------------------
	// Field implementation.

	@Override
	public boolean isEnabled() {
		return list.isEnabled();
	}

	@Override
	public boolean isVisible() {
		return list.isVisible();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Compares with the cached flag, not with list.isEnabled(), so a direct change to the list
		// is not detected here.
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (label != null)
				label.setEnabled(enabled);
			list.setEnabled(enabled);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (label != null)
			label.setVisible(visible);
		list.setVisible(visible);
		scrollPane.setVisible(visible);
	}

	/**
	 * Returns the number of items in the wrapped list.
	 */
	public final int size() {
		return list.getModel().getSize();
	}

	/**
	 * Returns the item at the given index.
	 */
	public final Object getItem(int index) {
		return list.getModel().getElementAt(index);
	}

	/**
	 * Clears the selection.
	 */
	public void clearSelection() {
		selectionModel().clearSelection();
	}

	/**
	 * Returns the selected items.
	 * This can be empty, a single item or a list of items.
	 */
	public ImmutableList getSelection() {
		// Only indices between the minimum and maximum selected index are scanned; with multiple
		// intervals the gaps are skipped using isSelectedIndex.
		ListSelectionModel selectionModel = selectionModel();
		if (selectionModel.isSelectionEmpty())
			return ImmutableList.empty();
		int iMin = selectionModel.getMinSelectionIndex();
		int iMax = selectionModel.getMaxSelectionIndex();
		// A single selected index yields a one-item command without building a list.
		if (iMin == iMax) {
			return ImmutableList.of(getItem(iMin));
		}
		List items = new ArrayList();
		for (int i = iMin; i <= iMax; i++) {
			if (selectionModel.isSelectedIndex(i))
				items.add(getItem(i));
		}
		return ImmutableList.copyOfList(items);
	}

	/**
	 * Sets the current selection by marking all elements that are contained in the given list.
	 * The selection is cleared before elements are marked.
	 * @param list is a list of elements to select.
	 */
	public void setSelection(List list) {
		ListSelectionModel selectionModel = selectionModel();
		// Clearing comes first, so an empty list leaves nothing selected.
		selectionModel.clearSelection();
		if (list.isEmpty())
			return;
		int firstIndex = -1;
		int count = size();
		Object item;
		// Consecutive matching items are grouped into runs, and each run is added as one interval.
		// For example, matches at 2, 3 and 5 add the intervals [2,3] and [5,5].
		for (int i = 0; i < count; i++) {
			item = getItem(i);
			if (list.contains(item)) {
				if (firstIndex < 0)
					firstIndex = i;
			} else {
				if (firstIndex >= 0) {
					selectionModel.addSelectionInterval(firstIndex, i-1);
					firstIndex = -1;
				}
			}
		}
		// Closes a run that reaches the last item.
		if (firstIndex >= 0)
			selectionModel.addSelectionInterval(firstIndex, count-1);
	}

	@Override
	public JComponent getLabelComponent() {
		return getLabel();
	}

}
