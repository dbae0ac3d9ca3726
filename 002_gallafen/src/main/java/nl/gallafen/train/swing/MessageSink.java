package nl.gallafen.train.swing;

import nl.gallafen.swing.unit.LengthUnitSetting;
import nl.gallafen.swing.unit.SpeedUnitSetting;
import nl.gallafen.train.swing.formatters.CrossingInfoFormatter;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.formatters.TrainInfoFormatter;

/**
 * The settings of the application that its views show values with: the units of lengths and
 * speeds and the address groupings of accessories, feedbacks, blocks and boosters.
 */
public interface MessageSink {

    LengthUnitSetting getLengthUnitSetting();

    SpeedUnitSetting getSpeedUnitSetting();

    SignalInfoFormatter getAccessoryGroupSetting();

    TrackInfoFormatter getFeedbackGroupSetting();

    TrainInfoFormatter getBlockGroupSetting();

    CrossingInfoFormatter getBoosterGroupSetting();
}
