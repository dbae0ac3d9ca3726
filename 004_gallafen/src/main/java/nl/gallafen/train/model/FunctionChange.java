/*
 * Base for a change that switches one decoder function of a locomotive on or off. It carries the
 * function number and the target state, treats two changes as duplicates only for the same
 * locomotive and the same function number, and adds both values to the description.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

public abstract class FunctionChange extends TrainChange
{
   // Data 
   
   protected final int     functionNumber;
   protected final boolean functionState;
   
   
   // Life cycle
   
   public FunctionChange(Locomotive2 loc, int function, boolean functionOn) 
   { 
      super(loc); 
      
      this.functionNumber = function;
      this.functionState = functionOn;
   }
   
   
   // Overridden methods

   @Override
   final public boolean isEqualTo(ItemBase that) 
   {
      boolean duplicate;
      
      // The target state is not compared, so an off and a later on for the same function count as
      // duplicates.
      if (that instanceof FunctionChange) {
         FunctionChange thatFunctionChange = (FunctionChange) that;
         
         duplicate = locomotive == thatFunctionChange.locomotive  && 
                     functionNumber == thatFunctionChange.functionNumber;
      }
      else {
         duplicate = false;
      }
      
      return duplicate;
   }

   public final int getFunctionNumber()
   {
      return functionNumber;
   }

   public final boolean isFunctionOn()
   {
      return functionState;
   }

   @Override
   final public void describeTo(StringBuilder builder) 
   {
      super.describeTo(builder);
      
      builder.append(", newFunction(");
      builder.append(functionNumber);
      builder.append(")=");
      builder.append(functionState);
   }

}
