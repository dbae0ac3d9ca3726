package nl.gallafen.train.swing.blink;

import nl.gallafen.train.item.Detail;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.TextAppender;
import nl.gallafen.train.model.BaseObject;

/**
 * Lets board items write their status into a text appender: each write is appended to it.
 */
final class AppenderWriter implements ItemWriter {

    private final TextAppender appender;

    AppenderWriter( TextAppender appender ) {
        this.appender = appender;
    }

    @Override
    public void flush() {
        appender.flush();
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public Detail getCurrent() {
        return appender.getMode();
    }

    @Override
    public void setCurrent( Detail current ) {
        appender.setMode( current );
    }

    @Override
    public ItemWriter writeText( CharSequence text ) {
        appender.append( text );
        return this;
    }

    @Override
    public ItemWriter writeInt( int value ) {
        appender.append( value );
        return this;
    }

    @Override
    public ItemWriter writeChar( char value ) {
        appender.append( value );
        return this;
    }

    @Override
    public ItemWriter writeValue( BaseObject value ) {
        appender.append( (Object) value );
        return this;
    }

    @Override
    public ItemWriter writeObject( Object value ) {
        appender.append( value );
        return this;
    }

    @Override
    public ItemWriter newLine() {
        appender.append( '\n' );
        return this;
    }
}
