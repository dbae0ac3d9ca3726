/*
 * Lists the properties of a locomotive, each bound to the class of its value, which getType,
 * getValueType and getBoxedType all return unchanged. Whether a property is read-only or visible
 * is fixed per constant rather than stored.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.model.decoder.DecoderSpec;

public enum LocomotiveProperty2 implements Property, TypedEnum
{
   NAME(String.class),
   DESCRIPTION(String.class),
   
   INTERFACE(Slot.class), 
   ADDRESS(Integer.class), 

   SECOND_ADDRESS(Integer.class), 
   INITIAL_DIRECTION(TrainDirection.class), 
   
   ID(Integer.class), 
   ACTIVE(Boolean.class),
   DECODER(DecoderSpec.class), 
   TYPE(LocomotiveType.class), 
   POLARITY(OutputPolarity.class), 
   LENGTH(Float.class), 
   DETECTED(Boolean.class), 

   DELAY(Float.class), 
   ACCELERATION(Acceleration.class), 
   DECELERATION(Acceleration.class), 
   IMAGE(ImageFile.class), 
   COMMENT(String.class), 
   FUNCTIONS_INFO(SparseList.class), 
   FUNCTION_ADDRESS(Integer.class), 
   MAX_SPEED(Float.class), 
   MAX_SPEED_BACKWARDS(Float.class), 
   
   SPEED_INFO(SpeedTable.class), 
   SPEED_INFO_BACKWARDS(SpeedTable.class),
   
   PERMISSIONS(Permissions.class),
   TRACTION(Traction.class), 
   TRAIN(Vehicle.class), 
   ROUTE(Signal2.class),
   
   RACK(Boolean.class),
   GAUGE(Gauge2.class),
      
   /**
    * The lone semicolon closes the constant list; a new property goes above it together with its
    * value class.
    */
   ;
   
   private final Class type;
   
   LocomotiveProperty2(Class type) { 
      this.type = type; 
   }
   
   @Override public Class getType() { return type; }
   
   @Override public Class getValueType() { return getType(); }
   
   /**
    * Only NAME reports read-only; every other constant, ID included, reports writable.
    */
   @Override public boolean isReadOnly() { return this == NAME; }
   
   /**
    * Only ACTIVE reports visible; all the others return false.
    */
   @Override public boolean isVisible() { return this == ACTIVE; }
   
   /**
    * The value classes are already the boxed ones.
    */
   @Override public Class getBoxedType() { return getType(); }
}
