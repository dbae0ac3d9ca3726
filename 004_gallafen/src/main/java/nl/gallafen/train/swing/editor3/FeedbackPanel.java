package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.HashSets;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Messages;
import nl.gallafen.common.SimpleList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.ChangeNotifyingFormPanel;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.renderer.FormattedItemRenderer;
import nl.gallafen.train.swing.selection.SelectionListModel;
import nl.gallafen.train.swing.view.list.SpeedLimitList;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.settings.list.GroupListSelector;

/**
 * A panel for editing a list of feedback entries with their positions.
 */

public final class FeedbackPanel extends ChangeNotifyingFormPanel  {

	/**
	 * Builds all fields before initialize, which relies on every one of them. Without sortable
	 * there is no selection model and syncSelection does nothing.
	 */
	public FeedbackPanel(ScaledFloatSpinner speedModel, 
            ItemFormatter itemModels, FloatUnitFormatter lengthModel, boolean sortable) {
		this.speedField = speedModel;
		rowStyle = new GroupListSelector(null, false, itemModels); 
		settings = new FormattedItemRenderer(itemModels);
		selection = sortable ? new SelectionListModel() : null;
		// Length editor spans 0 to 10000 with step 1.
		lengthField = new ScaledFloatSpinner(null, 0, 10000, 1.0f, 0, lengthModel);
		floatModel = new FormattedRenderer(lengthModel, Float.class);
		tableModel = new ControlListParser(this);
		table = new ResizableTable(tableModel);
		scrollPane = new JScrollPane(table);
		buttons = new FeedbackButtonPanel(this);
		initialize();
	}
    
	private final ScaledFloatSpinner speedField;
    private final GroupListSelector rowStyle;
    private final FormattedItemRenderer settings;
    private final ScaledFloatSpinner lengthField;
    private final FormattedRenderer floatModel;
	private final ControlListParser tableModel;
	private final ResizableTable table;
    private final JScrollPane scrollPane;
    private final ButtonBarPanel buttons;

	private final SelectionListModel selection;
	private float offset;
	
	
    private static final String FEEDBACKS_KEY = "feedbacks";
    /**
     * Arrows mark the direction each pair of position columns is measured in.
     */
    private static final String ARROW_RIGHT = " \u2192", ARROW_LEFT = " \u2190";
	
	
    private void initialize() {
    	String label = Messages.get("feedback");
    	String lengthLabel = Messages.get("feedback.length");
    	String startPosLabel = Messages.get("block.feedback.position.start");
    	String endPosLabel = Messages.get("block.feedback.position.end");
        // Column order matters: the minimum widths below address columns by index, with 1 as
        // length and 2 to 5 as positions.
        tableModel.addColumn(new FeedbackEntryColumn(this, label));
    	tableModel.addColumn(new FeedbackPanelLengthColumn(this, lengthLabel));
        tableModel.addColumn(new ValueColumn(this, startPosLabel + ARROW_RIGHT));
        tableModel.addColumn(new LengthColumn2(this, endPosLabel + ARROW_RIGHT));
        tableModel.addColumn(new RemainingColumn(this, startPosLabel + ARROW_LEFT));
        tableModel.addColumn(new SpareColumn(this, endPosLabel + ARROW_LEFT));
        table.setDefaultRendererFor(settings);
        table.setDefaultRendererFor(floatModel);
        table.setDefaultEditor(Sensor.class, rowStyle.getEditor());
        table.setDefaultEditor(Float.class, lengthField.getEditor());
        table.setRowHeight(rowStyle.getRowHeight());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.fitColumnMinWidth(1, 90);
        table.fitColumnMinWidth(2, 90);
        table.fitColumnMinWidth(3, 70);
        table.fitColumnMinWidth(4, 90);
        table.fitColumnMinWidth(5, 70);
        // Preferred height for eight rows.
        table.updatePreferredSize(8);
        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        table.getTableHeader().addMouseListener(new DoubleClickHandler(this));

        buttons.build();
        
        // The panel is built only after the buttons exist, so buttons.getPanel is ready.
        panel.setLayout(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);        
        panel.add(buttons.getPanel(), BorderLayout.EAST);
    }

	@Override
	public void setChangeListener(ChangeListener listener) {
		tableModel.addChangeListener(listener);		
	}

	/**
	 * Returns the feedback offset.
	 */
    public float getOffset() { return offset; }

    /**
     * Sets the feedback offset and refreshes the table.
     */
    public void setOffset(float value) {
    	// Repaints only on a real change, since every position column depends on the offset.
    	if (offset != value) {
    		offset = value;
    		tableModel.fireTableDataChanged();
    	}
    }

	/**
	 * Sets the selection model to the distinct feedbacks of the table entries.
	 * 
	 * Does nothing when there is no selection model.
	 */
	final void syncSelection() {
		// Clears for no rows or a single row without feedback; in one-row or many-row cases it
		// updates only when the items differ, to avoid needless selection events.
		if (selection == null) return;
		int count = tableModel.getRowCount();
		if (count == 0) {
			selection.clear();
		} else if (count == 1) {
			Sensor sensor = ((FeedbackEntry) tableModel.getRow(0)).getBlock();
			if (sensor == null) {
				selection.clear();
			} else if (selection.getSize() != 1 || selection.get(0) != sensor) {
				selection.setItems((Collection) ImmutableList.of(sensor));
			}
		} else {
			// Keeps table order and drops duplicates and empty rows; contains is linear, so this
			// is quadratic in the row count.
			List list = ListFactory.create(count);
			for (int i = 0;  i < count;  i++) {
				Sensor sensor = ((FeedbackEntry) tableModel.getRow(i)).getBlock();
				if (sensor != null && !list.contains(sensor)) {
					list.add(sensor);
				}
			}
			if (!selection.hasSameItems(list)) {
				selection.setItems((Collection) list);
			}
		}
	}
	
	public SelectionListModel getSelection() { return selection; }
	
	public void setSelection(SelectionListModel value) { rowStyle.setModel(value); }

	/**
	 * Sets the feedbacks that a row can choose from.
	 */
	public void setSource(SpeedLimitList source) { rowStyle.setModel(source); }
	
	/**
	 * Copies all rows, then keeps the first entry per distinct feedback: set.remove succeeds only
	 * the first time a sensor is seen.
	 */
	private SimpleList getSelectedRows() {
		SimpleList list = SimpleList.create(tableModel.getRowCount());
		tableModel.copyRowsTo(list);
		Set set = HashSets.create(list.size());
		for (FeedbackEntry entry : (Iterable<FeedbackEntry>) list) {
			set.add(entry.getBlock());
		}
		// Keep only the first entry of each feedback, and drop entries without one
		for (Iterator i = list.iterator();  i.hasNext();) {
			Sensor block = ((FeedbackEntry)i.next()).getBlock();
			if (block != null && set.remove(block)) continue;
			i.remove();
		}
		return list;
	}
	
	/**
	 * Replaces the table with the deduplicated rows sorted by position, so duplicates and empty
	 * rows are dropped.
	 */
	public void sortSelected() {
		SimpleList list = getSelectedRows();
		list.sortBy(createOffsetComparator());
		tableModel.setRows(list);
	}
	
	public void sortAll() {
		tableModel.sortRows(createOffsetComparator());
	}
	
	private Comparator createOffsetComparator() {
        return new OffsetComparator(this);
	}
	
	/**
	 * Returns the feedbacks of the table entries, without duplicates.
	 */
	public Feedbacks getSelectedFeedbacks() {
		return Feedbacks.of(getSelectedRows());
	}
	
	/**
	 * Loads the given feedbacks with the given offset.
	 */
	public void loadPlan(float value, Feedbacks source) {
		// The offset is set directly without firing, since setRows refreshes the table anyway.
		offset = value;
		tableModel.setRows(source.getList());
		syncSelection();
	}
	
	/**
	 * Clears the entire list and the offset.
	 */
	public void reset() {
		loadPlan(0.0f, Feedbacks.EMPTY);
	}

	/**
	 * Enables or disables editing of the feedback list.
	 */
	public void setEditable(boolean value) {
		table.setEnabled(value);
		buttons.setAppendable(value);
	}
	
	// Internal event handling
	
	final void moveUp() {
		// Moving keeps the moved row selected; row 0 and no selection (-1) do nothing.
		int row = table.getSelectedRow();
		if (row > 0) {
			tableModel.moveRow(row, row - 1);
			table.selectRow(row - 1);
		}
	}
	
	final void moveDown() {
		int row = table.getSelectedRow();
		if (row >= 0 && row + 1 < tableModel.getRowCount()) {
			tableModel.moveRow(row, row + 1);
			table.selectRow(row + 1);
		}
	}
	
	final void removeSelected() {
		int row = table.getSelectedRow();
		if (row >= 0) {
			tableModel.removeRow(row);
			// After removal select the row now in the same place, else the new last row; an
			// emptied table leaves nothing selected.
			if (row < tableModel.getRowCount()) {
				table.selectRow(row);
			} else if (row > 0) {
				table.selectRow(row - 1);
			}
		}
	}
	
	final void insertFeedback() {
		int row = table.getSelectedRow();
		// With no selection, insert appends.
		if (row < 0) {
			insertAt(tableModel.getRowCount());
		} else {
			insertAt(row);
		}
	}
	
	final void appendFeedback() {
		insertAt(tableModel.getRowCount());
	}
	
	private void insertAt(int pos) {
		// Start at the position of the nearest preceding entry with a feedback
		float startPos = 0.0f;
		// Walks back from pos; with no earlier feedback, the new row starts at 0.
		for (int i = pos;  i > 0;) {
			FeedbackEntry entry = (FeedbackEntry) tableModel.getRow(--i);
			if (entry.getBlock() != null) {
				startPos = entry.getAbsolutePosition();
				break;
			}
		}
		// The new entry has no feedback and is selected so it can be edited.
		tableModel.insertRow(pos, FeedbackEntry.at(null, startPos));
		table.selectRow(pos);
	}
	
	/**
	 * Updates the button states for feedback rows.
	 */
	final void updateButtonStates() {
		buttons.setSelectable(table.getSelectedRow() >= 0);
	}

	/**
	 * Restores the table column widths from the given element.
	 */
	public void load(ConfigElement source) {
		// A null source keeps the current widths.
		if (source != null) {
			ViewState.restoreColumnWidths(table, source.getChild(FEEDBACKS_KEY, false));
		}
	}

	/**
	 * Saves the table columns to the given element.
	 */
	public void save(ConfigElement target) {
		// Creates the child element if it is missing.
		ViewState.saveColumns(table, target.getChild(FEEDBACKS_KEY, true));
	}

	/**
	 * Appends the given feedbacks that are not in the table yet.
	 * 
	 * Feedbacks already in the table are removed from the given set.
	 */
	public void addFeedbacks(Set<Sensor> feedbacks) {
		// The caller's set is changed: feedbacks already present are removed, so afterwards it
		// holds only those added.
		if (feedbacks.isEmpty()) return;

		// Skip feedbacks already in the table
		Feedbacks scanned = Feedbacks.of(tableModel.getRows());
		if (!scanned.isEmpty()) {
			for (Iterator<Sensor> i = feedbacks.iterator();  i.hasNext();) {
				if (scanned.contains(i.next())) {
					i.remove();
				}
			}
		}
		if (feedbacks.isEmpty()) return;

		// Append the remaining feedbacks
		ImmutableList entries = FeedbackEntry.fromBlocks(feedbacks);
		// Rebuilds the rows from the scanned list, so existing rows are replaced by the Feedbacks
		// view of them before the new entries are appended.
		tableModel.setRows(scanned.getList().appendAll((Collection) entries));
		syncSelection();
	}
	
	/**
	 * Fills in the positions of the occupancy feedbacks from their lengths.
	 * 
	 * With force set, existing positions are overwritten. A single feedback is placed at the start;
	 * when the lengths do not add up to the total, only the first and last feedbacks are placed.
	 */
	public void distribute(boolean force) {
		float speed = speedField.getValue();
		// The spinner value is the total length to fill; NaN or zero gives nothing to distribute.
		if (Float.isNaN(speed) || speed == 0) return;
		
		SimpleList blocks = SimpleList.create();
		float length = collectFeedbacks(blocks, force);
		if (blocks.isEmpty()) return;

		// One feedback: it starts at 0.
		if (blocks.size() == 1) {
			BlockEntry block = (BlockEntry) blocks.first();
			FeedbackEntry entry = block.getBlock();
			if (force || Float.isNaN(entry.getPosition())) {
				tableModel.setRow(block.getIndex(), entry.withPosition(0.0f));
			}
		} else if (speed == length) {
			float offset = 0.0f;
			for (BlockEntry block : (Iterable<BlockEntry>) blocks) {
				FeedbackEntry entry = block.getBlock();
				float pos = entry.getPosition();
				if (force || Float.isNaN(pos)) {
					tableModel.setRow(block.getIndex(), entry.withPosition(offset));
				} else {
					// A kept position becomes the base for the following feedbacks.
					offset = pos;
				}

				float blockLength = entry.getBlock().getLength();
				if (blockLength > 0.0f) {
					offset += blockLength;
				}
			}
		} else {
			// Otherwise the first feedback starts at 0 and the last ends at the total; a last
			// feedback with no positive length keeps its position.
			BlockEntry firstBlock = (BlockEntry) blocks.first();
			FeedbackEntry firstEntry = firstBlock.getBlock();
			if (force || Float.isNaN(firstEntry.getPosition())) {
				tableModel.setRow(firstBlock.getIndex(), firstEntry.withPosition(0.0f));
			}

			BlockEntry lastBlock = (BlockEntry) blocks.last();
			FeedbackEntry lastEntry = lastBlock.getBlock();
			if (force || Float.isNaN(lastEntry.getPosition())) {
				float lastBlockLength = lastEntry.getBlock().getLength();
				if (lastBlockLength > 0.0f) {
					tableModel.setRow(lastBlock.getIndex(), lastEntry.withPosition(speed - lastBlockLength));
				}
			}
		}
	}
	
	/**
	 * Collects the occupancy feedback entries into the given list and returns
	 * the position reached after the last of them.
	 */
	private float collectFeedbacks(SimpleList blocks, boolean include) {
		// Row indices are stored with each entry so the results can be written back with setRow.
		int count = tableModel.size();
		float offset = 0.0f;
		for (int i = 0;  i < count;  i++) {
			FeedbackEntry entry = (FeedbackEntry) tableModel.getRow(i);
			Sensor feedback = entry.getBlock();
			if (feedback == null || !feedback.getType().isOccupancy()) continue;

			blocks.add(new BlockEntry(this, entry, i));
			float pos = entry.getPosition();
			// When not forcing, existing positions reset the running offset, matching how
			// distribute walks the entries.
			if (!include && !Float.isNaN(pos)) {
				offset = pos;
			}

			float blockLen = feedback.getLength();
			// Non-positive lengths add nothing.
			if (blockLen > 0.0f) {
				offset += blockLen;
			}
		}
		return offset;
	}
}
