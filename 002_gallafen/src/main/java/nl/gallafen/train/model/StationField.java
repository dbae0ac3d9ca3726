/*
 * Property keys for station fields, each holding a value class and an option class. The option
 * class equals the value class except for OPTIONS, where it is StationKind. NAME reports isReady,
 * ID reports isRunning, and no field is locked.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.util.FlagSet;

public enum StationField implements StateFlags {

   NAME(String.class),
   DESCRIPTION(String.class),
   COMMENT(String.class),
   ID(Identifier.class),
   OPTIONS(FlagSet.class, StationKind.class),
   TYPE(StationType.class),
   SELECTION(SelectionMode.class),
   THRESHOLD(Integer.class),
   BLOCKS(StationBlocks.class),
   TRAIN_TYPES(TrainTypes.class),
   PERMISSIONS(StationAllowances.class);

   /**
    * Holds NAME, DESCRIPTION, COMMENT, ID, a null in the fifth slot, and PERMISSIONS.
    */
   public static final PropertyKeys REGISTRY
      = new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, null, PERMISSIONS);

   private final Class valueType;
   private final Class optionType;

   private StationField(Class type) {
      this(type, type);
   }

   private StationField(Class valueType, Class optionType) {
      this.valueType = valueType;
      this.optionType = optionType;
   }

   /**
    * getOwnerClass returns the value class, and getValueClass returns the option class.
    */
   @Override
   public Class getOwnerClass() {
      return this.valueType;
   }

   @Override
   public Class getValueClass() {
      return this.optionType;
   }

   @Override
   public boolean isReady() {
      return this == NAME;
   }

   @Override
   public boolean isRunning() {
      return this == ID;
   }

   @Override
   public boolean isLocked() {
      return false;
   }

}
