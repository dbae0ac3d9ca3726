package nl.gallafen.train.swing.editor4;

import java.util.logging.Logger;

import nl.gallafen.train.swing.settings.BoosterSetting;
import nl.gallafen.train.swing.settings.GroupSetting;
import nl.gallafen.train.swing.settings.Panel;

/**
 * The settings the item tables follow: whether editing of the items is locked, whether deleting a
 * row selects the row after it, and the address grouping of each table. The tables write their warnings to its log.
 */
final class AppSettings {
   private static final Logger LOG = Logger.getLogger(AppSettings.class.getName());

   private static final AppSettings settings = new AppSettings();

   private boolean editLocked;
   private boolean moveNext = true;
   private boolean sortByName = true;
   private final BoosterSetting boosterSetting = new BoosterSetting();
   private final GroupSetting groupSetting = new GroupSetting();
   private final Panel panelSetting = new Panel();

   private AppSettings() {
   }

   static AppSettings getSettings() {
      return settings;
   }

   boolean isEditLocked() {
      return this.editLocked;
   }

   /**
    * When false, deleting a row selects the row before it.
    */
   boolean isMoveNext() {
      return this.moveNext;
   }

   /**
    * The address grouping of the booster table.
    */
   BoosterSetting getBoosterSetting() {
      return this.boosterSetting;
   }

   /**
    * The address grouping of the block table.
    */
   GroupSetting getGroupSetting() {
      return this.groupSetting;
   }

   /**
    * The address grouping of the accessory table.
    */
   Panel getPanelSetting() {
      return this.panelSetting;
   }

   static void logWarning(final String message) {
      LOG.warning(message);
   }

   /**
    * Whether the item combos are sorted by name, and show the names; else by description.
    */
   static boolean getSortOrder() {
      return settings.sortByName;
   }

   static void setSortOrder(final boolean sortByName) {
      settings.sortByName = sortByName;
   }
}
