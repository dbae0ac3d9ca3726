/*
 * Collects the status text that board items write about themselves, at a chosen Detail level. Text
 * first goes into a StringBuilder. The first flush moves that text into a CompactBuffer, and from
 * then on all appends go there, with each flush ending one line. clear, isEmpty and toString act
 * on whichever buffer is active. Elements are written through the LabelProvider's formatter for
 * their type when one matches, and otherwise as name and description.
 */
package nl.gallafen.train.swing.blink;

import nl.gallafen.train.item.TextAppender;
import nl.gallafen.train.item.Detail;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.EmptyTabModel;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.LabelProvider;
import nl.gallafen.util.CompactBuffer;

public class TextBuilder implements TextAppender, EmptyTabModel {

    private final StringBuilder buffer;
    private final CompactBuffer compactBuffer;
    private final LabelProvider context;
    private Detail mode;
    /**
     * False until the first flush; after that, text goes to compactBuffer until clear resets it.
     */
    private boolean buffered;

    public TextBuilder( LabelProvider context ) {
        // Both buffers start with room for 128 characters.
        this( context, 0x80 );
    }

    public TextBuilder( LabelProvider context, int initialCapacity ) {
        this.context = context;
        this.buffer = new StringBuilder( initialCapacity );
        this.compactBuffer = CompactBuffer.create( initialCapacity );
        this.mode = Detail.BASE;
    }

    @Override
    public final void clear() {
        // Clearing the compact buffer also switches writing back to the StringBuilder, which flush
        // left empty, so the next text starts unbuffered.
        if ( buffered ) {
            compactBuffer.clear();
            buffered = false;
        } else {
            buffer.setLength( 0 );
        }
    }

    @Override
    public final boolean isEmpty() {
        // Once buffered, this returns false even if nothing was appended after the flush.
        return !buffered && ( buffer.length() == 0 );
    }

    @Override
    public final Detail getMode() {
        return mode;
    }

    @Override
    public final void setMode( Detail mode ) {
        this.mode = mode;
    }

    @Override
    public final TextAppender append( Object obj ) {
        // A null object is written as a single dash.
        return append( obj == null ? "-" : obj.toString() );
    }
    @Override
    public final TextAppender append( CharSequence s ) {
        if ( buffered ) {
            compactBuffer.append( s );
        } else {
            buffer.append( s );
        }
        return this;
    }

    @Override
    public final TextAppender append( char c ) {
        if ( buffered ) {
            compactBuffer.append( c );
        } else {
            buffer.append( c );
        }
        return this;
    }
    @Override
    public final TextAppender append( int r ) {
        if ( buffered ) {
            // Integers go through the compact buffer's own appendInt instead of being turned into
            // a string first.
            compactBuffer.appendInt( r );
        } else {
            buffer.append( r );
        }
        return this;
    }

    @Override
    public final TextAppender flush() {
        // switch to the compact buffer once, moving the collected text over
        if ( ! buffered ) {
            compactBuffer.append( buffer );
            buffer.setLength( 0 );
            buffered = true;
        }
        // endLine runs on every flush, including the first, so each flush closes exactly one line.
        compactBuffer.endLine();
        return this;
    }

    private String labelFor( ElementProperties el ) {
        // No formatter is tried without a LabelProvider. The types are tested in order, so for a
        // value of several of these types the first match decides the formatter.
        if ( context != null ) {
            if ( el instanceof RailItem ) {
                return context.getRailItemFormatter().describe( (RailItem) el );
            }
            if ( el instanceof TrackElement ) {
                return context.getTrackElementFormatter().describe( (TrackElement) el );
            }
            if ( el instanceof Block2 ) {
                return context.getBlockFormatter().describe( (Block2) el );
            }
            if ( el instanceof Accessory ) {
                return context.getAccessoryFormatter().describe( (Accessory) el );
            }
        }
        return null;
    }
    @Override
    public TextAppender appendElement( ElementProperties el ) {
        if ( el != null ) {
            final String label = labelFor( el );
            if ( label != null ) {
                append( label );
            } else {
                final String name = el.getName();
                final String descr = el.getDescription();
                append( name );
                // The description follows " : " only when it is non-empty and differs from the
                // name. A name "S1" with the description "S1" gives just "S1".
                if ( ( descr.length() > 0 ) && ! descr.equals( name ) ) {
                    append( " : " );
                    append( descr );
                }
            }
        }
        return this;
    }

    @Override
    public final String toString() {
        return buffered ? compactBuffer.toString() : buffer.toString();
    }

}
