package nl.gallafen.train.swing.editor4;

import java.util.logging.Logger;

/**
 * The settings the item tables follow: whether editing of the items is locked, and whether
 * deleting a row selects the row after it. The tables write their warnings to its log.
 */
final class AppSettings {
   private static final Logger LOG = Logger.getLogger(AppSettings.class.getName());

   private static final AppSettings settings = new AppSettings();

   private boolean editLocked;
   private boolean moveNext = true;
   private boolean sortByName = true;

   private AppSettings() {
   }

   static AppSettings getSettings() {
      return settings;
   }

   boolean isEditLocked() {
      return this.editLocked;
   }

   void setEditLocked(final boolean editLocked) {
      this.editLocked = editLocked;
   }

   /**
    * When false, deleting a row selects the row before it.
    */
   boolean isMoveNext() {
      return this.moveNext;
   }

   void setMoveNext(final boolean moveNext) {
      this.moveNext = moveNext;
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
