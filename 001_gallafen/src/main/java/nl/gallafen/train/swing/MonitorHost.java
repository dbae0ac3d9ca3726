/*
 * Declares the formatters and settings objects a host supplies to monitor views: two enum
 * formatters plus view, feedback naming, group and booster settings.
 */
package nl.gallafen.train.swing;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.swing.settings.BoosterSetting;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.train.swing.settings.GroupSetting;
import nl.gallafen.train.swing.settings.Panel;

public interface MonitorHost {

    EnumFormatter getRenderer();

    NumberEnumFormatter getStyle();

    Panel getViewSettings();

    FeedbackSetting getNameProvider();

    GroupSetting getTrackStyle();

    BoosterSetting getLabelStyle();

}
