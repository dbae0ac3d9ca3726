package nl.gallafen.train.model;

import nl.gallafen.train.control.Slot;

/**
 * Car properties, each with the class of its value.
 */
public enum LocomotiveProperty implements Property, TypedEnum, PropertyKind
{
   NAME(String.class),
   DESCRIPTION(String.class),
   
   INTERFACE(Slot.class), 
   ADDRESS(Integer.class), 
   
   ACTIVE(Boolean.class),
   TYPE(CarType.class), 
   LENGTH(Float.class), 
   
   ACCELERATION(Acceleration.class), 
   DECELERATION(Acceleration.class), 
   IMAGE(ImageFile.class), 
   COMMENT(String.class), 
   FUNCTIONS_INFO(SparseList.class), 
   MAX_SPEED(Float.class), 
   
   SPEED_INFO(SpeedTable.class), 
   PROFILE(Integer.class),
      
   ;
   
   private final Class type;
   
   LocomotiveProperty(Class type) { 
      this.type = type; 
   }
   
   @Override public Class getType() { return type; }
   
   @Override public Class getValueType() { return getType(); }
   
   /**
    * The value classes are already the boxed ones.
    */
   @Override public Class getBoxedType() { return getType(); }
   
   @Override public boolean isReadOnly() { return this == NAME; }
   
   @Override public boolean isVisible() { return this == ACTIVE; }
   
   @Override public boolean isName() { return this == NAME; }
   
}
