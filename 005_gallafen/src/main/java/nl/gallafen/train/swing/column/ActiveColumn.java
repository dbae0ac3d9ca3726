/*
 * Presents a Toggleable row's on/off state as an editable Boolean cell. getValue reads isOn
 * through getActive, convertValue sends an edited value to setActive, and isEditable allows every
 * row. Each Object-typed override casts the row and forwards it to its Toggleable overload.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Toggleable;

public final class ActiveColumn extends BaseColumn {

    public ActiveColumn( Attribute type ) {
        this( Messages.get( "item.active" ), type );
    }

    public ActiveColumn( String name, Attribute type ) {
        super( name, type );
    }

    public boolean isEditable( Toggleable object ) {
        return true;
    }

    @Override
    public Class<?> getValueClass() {
        return Boolean.class;
    }

    public Object getActive( Toggleable object ) {
        return Boolean.valueOf( object.isOn() );
    }

    /**
     * Switches the row and returns it only when value is a Boolean that differs from the current
     * state. A Boolean equal to the state, or any non-Boolean value such as a String, returns null
     * and leaves the row untouched.
     */
    public Toggleable setActive( Toggleable object, Object value ) {
        if( value instanceof Boolean ) {
            Boolean active = (Boolean) value;
            if( object.isOn() != active.booleanValue() ) {
                object.setOn( active );
                return object;
            }
        }
        return null;
    }

    /**
     * With t1 on and t2 off the lambda gives 0 - 1 = -1, so t1 comes first. Two rows in the same
     * state give 0.
     */
    @Override
    public Comparator<Toggleable> getComparator() {
        // Active entries sort before inactive ones
        return ( t1, t2 ) -> (t2.isOn() ? 1 : 0) - (t1.isOn() ? 1 : 0);
    }

    @Override
    public Object convertValue( Object object, Object value ) {
        return setActive( (Toggleable) object, value );
    }

    @Override
    public Object getValue( Object object ) {
        return getActive( (Toggleable) object );
    }

    @Override
    public boolean isEditable( Object object ) {
        return isEditable( (Toggleable) object );
    }
}
