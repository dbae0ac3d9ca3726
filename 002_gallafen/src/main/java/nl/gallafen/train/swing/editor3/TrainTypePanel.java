package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.function.IntFunction;

import javax.swing.JScrollPane;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.data.model.TrainTypeSource;
import nl.gallafen.util.ImmutableList;

/**
 * Class for editing the train types of a station.
 */
public final class TrainTypePanel extends ListEditorPanel {

  /** Data source for all available train types. */
  private TrainTypeSource trainTypeSource;

  /**
   * Constructor of class TrainTypePanel.
   *
   * @param controller
   *          The controller.
   */
  public TrainTypePanel(final MainFrame controller) {
    super(controller, new ListTableModel(), "station.train.types");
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
    return TrainTypes.of(ImmutableList.generate(tableModel.getItemCount(),
        (IntFunction<TrainType>) index -> (TrainType) tableModel.getItem(index)));
  }

  /**
   * Set the train types of the station.
   *
   * @param trainTypes
   *          The train types.
   */
  public void setTrainTypes(final TrainTypes trainTypes) {
    tableModel.clearItems();
    for (final Object type : trainTypes) {
      tableModel.addItem(type);
    }
  }

  /**
   * Data source for all available train types.
   *
   * @param trainTypeSource
   *          The data source for the train types.
   */
  public void setTrainTypeSource(final TrainTypeSource trainTypeSource) {
    this.trainTypeSource = trainTypeSource;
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
