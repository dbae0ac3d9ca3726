/*
 * Shows a Feedback row's getStateSource value as a FeedbackType cell, under FeedbackProperty.TYPE
 * with the localized feedback.type header. getValue casts the untyped row and forwards it to
 * extractType.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.FeedbackType;

public final class FeedbackTypeColumn extends BaseColumn {

    public FeedbackTypeColumn() {
        super( Messages.get( "feedback.type" ), FeedbackProperty.TYPE );
    }

    @Override
    public Class<?> getValueClass() {
        return FeedbackType.class;
    }

    /**
     * A null feedback shows as FeedbackType.OTHER rather than failing.
     */
    public Object extractType( Feedback object ) {
        return object != null ? object.getStateSource() : FeedbackType.OTHER;
    }

    @Override
    public Comparator<Feedback> getComparator() {
        // Calls getStateSource on both rows directly, so sorting needs non-null rows and orders
        // them by FeedbackType's compareTo.
        return ( f1, f2 ) -> f1.getStateSource().compareTo( f2.getStateSource() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (Feedback) object );
    }
}
