package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.Messages;

/**
 * A table of the layout's items with a check box each; a checked item is one of the station's.
 *
 * @param <K> the layout's item
 * @param <V> the station's entry for the item
 */
abstract class ChosenItemsPanel<K, V> extends ListEditorPanel {

  /** Data source for all items that may be chosen. */
  private ListModel<?> source;

  /** The entries of the station, by their item, in the order they were chosen. */
  protected final Map<K, V> chosen = new LinkedHashMap<>();

  ChosenItemsPanel(final MainFrame controller, final String key, final String chosenKey, final String nameKey) {
    super(controller, new ListTableModel(), key);
    tableModel.addColumn(new ChosenColumn(chosenKey));
    tableModel.addColumn(new NameColumn(nameKey));
    buildColumns();
    initListeners();
  }

  /** The station's entry for a newly checked item. */
  protected abstract V createEntry(K item);

  /** The name shown for the item. */
  protected abstract String getItemName(K item);

  /** Whether the item of the source gets a row. */
  protected boolean accepts(final K item) {
    return true;
  }

  /**
   * Data source for all items that may be chosen.
   *
   * @param source
   *          The data source.
   */
  protected final void setSource(final ListModel<?> source) {
    this.source = source;
    source.addListDataListener(new ListDataListener() {
      @Override
      public void intervalAdded(final ListDataEvent e) {
        showRows();
      }

      @Override
      public void intervalRemoved(final ListDataEvent e) {
        showRows();
      }

      @Override
      public void contentsChanged(final ListDataEvent e) {
        showRows();
      }
    });
    showRows();
  }

  /**
   * One row for each item of the source that is accepted, then the items of the station the source
   * does not hold; the chosen ones are checked.
   */
  @SuppressWarnings("unchecked")
  protected final void showRows() {
    final List<Object> rows = new ArrayList<>();
    if (source != null) {
      for (int i = 0; i < source.getSize(); i++) {
        final K item = (K) source.getElementAt(i);
        if (accepts(item)) {
          rows.add(item);
        }
      }
    }
    for (final K item : chosen.keySet()) {
      if (item != null && !rows.contains(item)) {
        rows.add(item);
      }
    }
    tableModel.setItems(rows);
  }

  /**
   * Whether the item belongs to the station; checking it adds the item.
   */
  private final class ChosenColumn extends Column<K> {

    ChosenColumn(final String key) {
      super(Messages.get(key));
    }

    @Override
    public Class getValueClass() {
      return Boolean.class;
    }

    @Override
    public Object getValue(final K item) {
      return Boolean.valueOf(chosen.containsKey(item));
    }

    @Override
    public boolean isEditable(final K item) {
      return true;
    }

    @Override
    public Object convertValue(final K item, final Object value) {
      if (Boolean.TRUE.equals(value)) {
        chosen.putIfAbsent(item, createEntry(item));
      } else {
        chosen.remove(item);
      }
      return item;
    }
  }

  private final class NameColumn extends Column<K> {

    NameColumn(final String key) {
      super(Messages.get(key));
    }

    @Override
    public Class getValueClass() {
      return String.class;
    }

    @Override
    public Object getValue(final K item) {
      return getItemName(item);
    }
  }

  /**
   * build table with columns.
   */
  @Override
  protected void buildColumns() {
    super.buildColumns();
    getContentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
  }
}
