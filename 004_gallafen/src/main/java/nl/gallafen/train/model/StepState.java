/*
 * Value object for a transfer table's position: a step number plus an active flag that may be
 * unset. It converts to and from a signed int code. Equality uses step and flag, and the hash uses
 * the code. NO_STEP is the shared state with an unset flag.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Equality;

public class StepState implements State {
    
    public static final StepState NO_STEP = new StepState (0, null);
    /**
     * Same step as NO_STEP but with the flag set to false, so it is set, inactive, not equal to
     * NO_STEP, and has code -1.
     */
    public static final StepState IDLE_STEP = new StepState (0, Boolean.FALSE);
    
    /**
     * Reverses getCode: 0 is no step, 3 gives step 2 active, -3 gives step 2 inactive.
     */
    public static StepState fromValue (int value) {
        
        if (value == 0) {
            
            return NO_STEP;
        }
        
        if (value < 0) {
            
            // Example: -1 gives step 0 inactive, which equals IDLE_STEP but is a new instance;
            // only 0 returns a shared constant.
            return new StepState (-value - 1, Boolean.FALSE);
        }
        
        return new StepState (value - 1, Boolean.TRUE);
    }
    
    public static StepState create (int step, boolean active) {
        
        // Any negative step collapses to NO_STEP and the active argument is dropped.
        if (step < 0) {
            
            return NO_STEP;
        }
        else {
            
            return new StepState (step, Boolean.valueOf (active));
        }
    }
    
    private final int step;
    private final Boolean active;
    
    private StepState (int step, Boolean active) {
        super ();

        this.step = step;
        this.active = active;
    }
    
    public int getStep () {
        
        return step;
    }
    
    public boolean isActive () {

        // An unset flag reads as inactive.
        return active != null ? active.booleanValue () : false;
    }

    @Override
    public ElementType getElementType () {

        return ElementType.TRANSFER_TABLE;
    }

    @Override
    public boolean isSet () {

        return active != null;
    }

    @Override
    public boolean isNone () {

        // Identity test with the shared constant, which fromValue(0) and create with a negative
        // step return.
        return this == NO_STEP;
    }

    @Override
    public String name () {

        return Integer.toString (getCode ());
    }

    @Override
    public int getCode () {
        
        // Shifts the step by one so that step 0 stays distinct from no step. Step 2 active gives
        // 3, inactive gives -3, and step 0 inactive gives -1.
        return isNone () ?
            0 :
            isActive () ?
                getStep () + 1 :
                - getStep () - 1;
    }

    @Override
    public String getLabel () {
        
        return isNone () ? "None" : "Step=" + getStep () + ", active=" + isActive ();
    }

    @Override
    public int hashCode () {
        
        // Equal step and flag give an equal code, so this hash agrees with equals.
        return getCode ();
    }
    
    @Override
    public boolean equals (Object obj) {
        
        if (this == obj) {
            return true;
        }

        if ((obj == null) || (getClass () != obj.getClass ())) {
            return false;
        }

        final StepState other = (StepState) obj;

        // The flag is compared through Equality so that an unset flag can be compared without a
        // null dereference.
        return
            this.step == other.step &&
            Equality.equalObjects (this.active, other.active);
    }
    
    public String toString () {
        
        return getLabel ();
    }
}
