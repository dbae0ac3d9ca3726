/*
 * Base for a change that sets the whole function state of a locomotive at once, held as a
 * BitVector.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

public abstract class FunctionStateChange extends TrainChange
{
   // New function state
   
   protected final BitVector functionState;


   // Life cycle
   
   public FunctionStateChange(Locomotive2 loc, BitVector functionState) 
   { 
      super(loc); 
      
      this.functionState = functionState;
   }

   @Override
   final public boolean isEqualTo(ItemBase that) 
   {
      boolean duplicate;
      
      // Any two such changes for the same locomotive count as duplicates, whatever bits they
      // carry; FunctionChange also compares the function number.
      if (that instanceof FunctionStateChange) {
        FunctionStateChange thatStop = (FunctionStateChange) that;
        
        duplicate = locomotive == thatStop.locomotive;
      }
      else {
         duplicate = false;
      }
      
      return duplicate;
   }

   public final BitVector getFunctionState()
   {
      return functionState;
   }

   @Override
   final public void describeTo(StringBuilder build)
   {
      super.describeTo(build);
      
      build.append(", newFunction=");
      build.append(functionState);
   }
}
