package nl.gallafen.train.swing.editor3;

import java.util.List;
import java.util.function.Function;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * The rows of the feedback table of an accessory; the change listeners are told of every edit.
 */
final class FeedbackWidgetTableModel extends ListTableModel {

  private static final long serialVersionUID = 1L;

  private final EventListenerList listeners = new EventListenerList();

  FeedbackWidgetTableModel() {
    setChangeListener(this::fireChanged);
  }

  public int size() {
    return getItemCount();
  }

  public Object getRow(int index) {
    return getItem(index);
  }

  /**
   * @return the rows in table order, each mapped by the given function
   */
  public <R> ImmutableList map(Function<FeedbackWidgetRow, R> mapper) {
    Object[] values = new Object[size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = mapper.apply((FeedbackWidgetRow) getItem(i));
    }
    return ImmutableList.copyOf(values);
  }

  /**
   * Adds the rows, in table order, to the given list.
   */
  public void copyRowsTo(List target) {
    int count = size();
    for (int i = 0; i < count; i++) {
      target.add(getItem(i));
    }
  }

  /**
   * Replaces all rows; the change listeners are told.
   */
  public void setRows(List rows) {
    setItems(rows);
    fireItemsChanged();
  }

  public void addChangeListener(ChangeListener listener) {
    listeners.add(ChangeListener.class, listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    listeners.remove(ChangeListener.class, listener);
  }

  private void fireChanged(ChangeEvent event) {
    for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
      listener.stateChanged(event);
    }
  }
}
