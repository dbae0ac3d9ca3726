package nl.gallafen.train.swing.editor3;

import java.util.function.Function;

import nl.gallafen.train.model.ChangeDirection;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.data.model.TrainTypeSource;
import nl.gallafen.util.ImmutableList;

/**
 * Class for editing the train types of a station.
 */
public final class TrainTypePanel extends ChosenItemsPanel<TrainType2, TrainType> {

  public TrainTypePanel(final MainFrame controller) {
    super(controller, "station.train.types", "station", "train.type");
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
   * @param trainTypes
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
   * @param trainTypeSource
   *          The data source for the train types.
   */
  public void setTrainTypeSource(final TrainTypeSource trainTypeSource) {
    setSource(trainTypeSource);
  }

  @Override
  protected TrainType createEntry(final TrainType2 type) {
    return TrainType.of(type, WaitingChance.STANDARD, ChangeDirection.NONE);
  }

  @Override
  protected String getItemName(final TrainType2 type) {
    return type.getName();
  }
}
