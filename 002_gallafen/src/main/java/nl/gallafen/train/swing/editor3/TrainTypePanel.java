package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.ChangeDirection;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.data.model.TrainTypeSource;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Class for editing the train types of a station.
 */
public final class TrainTypePanel extends ListEditorPanel {

  /** Data source for all available train types. */
  private TrainTypeSource trainTypeSource;

  /** The train types of the station, by their type, in the order they were chosen. */
  private final Map<TrainType2, TrainType> chosen = new LinkedHashMap<>();

  /**
   * Constructor of class TrainTypePanel.
   *
   *          The controller.
   */
  public TrainTypePanel(final MainFrame controller) {
    super(controller, new ListTableModel(), "station.train.types");
    tableModel.addColumn(new ChosenColumn());
    tableModel.addColumn(new NameColumn());
    buildColumns();
    initListeners();
  }

  /**
   * reset the train types.
   */
  @Override
  public void reset() {
    setTrainTypes(TrainTypes.empty);
  }

  /**
   * Get the train types of the station.
   *
   * @return The train types.
   */
  public TrainTypes getTrainTypes() {
    return TrainTypes.of(ImmutableList.mapCollection(chosen.values(), Function.identity()));
  }

  /**
   * Set the train types of the station.
   *
   *          The train types.
   */
  public void setTrainTypes(final TrainTypes trainTypes) {
    chosen.clear();
    for (final Object type : trainTypes) {
      chosen.put(((TrainType) type).getType(), (TrainType) type);
    }
    showRows();
  }

  /**
   * Data source for all available train types.
   *
   *          The data source for the train types.
   */
  public void setTrainTypeSource(final TrainTypeSource trainTypeSource) {
    this.trainTypeSource = trainTypeSource;
    trainTypeSource.addListDataListener(new ListDataListener() {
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
   * One row for each train type of the source, then the types of the station the source does not
   * hold; the chosen ones are checked. The "none" entry has no row and is kept as it is.
   */
  private void showRows() {
    final List<Object> rows = new ArrayList<>();
    if (trainTypeSource != null) {
      for (int i = 0; i < trainTypeSource.getSize(); i++) {
        rows.add(trainTypeSource.getElementAt(i));
      }
    }
    for (final TrainType2 type : chosen.keySet()) {
      if (type != null && !rows.contains(type)) {
        rows.add(type);
      }
    }
    tableModel.setItems(rows);
  }

  /**
   * Whether trains of the type stop at the station; checking it adds the type.
   */
  private final class ChosenColumn extends Column<TrainType2> {

    ChosenColumn() {
      super(Messages.get("station"));
    }

    @Override
    public Class getValueClass() {
      return Boolean.class;
    }

    @Override
    public Object getValue(final TrainType2 type) {
      return Boolean.valueOf(chosen.containsKey(type));
    }

    @Override
    public boolean isEditable(final TrainType2 type) {
      return true;
    }

    @Override
    public Object convertValue(final TrainType2 type, final Object value) {
      if (Boolean.TRUE.equals(value)) {
        chosen.putIfAbsent(type, TrainType.of(type, WaitingChance.STANDARD, ChangeDirection.NONE));
      } else {
        chosen.remove(type);
      }
      return type;
    }
  }

  private static final class NameColumn extends Column<TrainType2> {

    NameColumn() {
      super(Messages.get("train.type"));
    }

    @Override
    public Class getValueClass() {
      return String.class;
    }

    @Override
    public Object getValue(final TrainType2 type) {
      return type.getName();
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
