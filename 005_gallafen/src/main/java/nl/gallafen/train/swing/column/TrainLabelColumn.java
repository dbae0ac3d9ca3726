/*
 * Shows each Train row's label name as a String cell, or "-" when the train has no label. The
 * Object-typed overrides cast the row and forward it to the Train overloads: getValue to
 * getTrainName, convertValue to setTrainName, and isEditable to the Train version.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.util.AlphanumericComparator;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Label;
import nl.gallafen.train.model.Train;

public final class TrainLabelColumn extends BaseColumn {

    public TrainLabelColumn( Attribute restriction ) {
        this( Messages.get( "train" ), restriction );
    }

    public TrainLabelColumn( String name, Attribute restriction ) {
        super( name, restriction );
    }

    public boolean isEditable( Train object ) {
        return true;
    }

    @Override
    public Class<?> getValueClass() {
        return String.class;
    }

    /**
     * "-" is used only for display. The comparator still treats such a row as unlabelled, so it
     * sorts ahead of a train whose label is literally named "-".
     */
    public Object getTrainName( Train object ) {
        Label label = object.getLabel();
        return label != null ? label.getName() : "-";
    }

    public Train setTrainName( Train object, Object value ) {
        return null;
    }

    /**
     * Example: an unlabelled t1 and a labelled t2 give -1, two unlabelled trains give 0, and a
     * labelled t1 against an unlabelled t2 gives 1. Two labelled trains compare their names with
     * AlphanumericComparator.INGORE_CASE.
     */
    @Override
    public Comparator<Train> getComparator() {
        // Entries without a label sort first
        return ( t1, t2 ) -> {
            Label l1 = t1.getLabel();
            Label l2 = t2.getLabel();
            if( l1 == null ) {
                return l2 == null ? 0 : -1;
            }
            if( l2 == null ) {
                return 1;
            }
            return AlphanumericComparator.INGORE_CASE.compare( l1.getName(), l2.getName() );
        };
    }

    @Override
    public Object convertValue( Object object, Object value ) {
        return setTrainName( (Train) object, value );
    }

    @Override
    public Object getValue( Object object ) {
        return getTrainName( (Train) object );
    }

    @Override
    public boolean isEditable( Object object ) {
        return isEditable( (Train) object );
    }
}
