package nl.gallafen.swing.formatter;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ChangeListener;

import org.junit.Test;

/**
 * A field that stops showing a formatter's value takes its listener off again; later changes
 * don't reach it.
 */
public class ChangeNotifyingFormatterTest {

    private static class UnitFormatter extends ChangeNotifyingFormatter {
        void changeUnit() {
            fireStateChanged();
        }
    }

    @Test
    public void removedListenerHearsNoMoreChanges() {
        UnitFormatter formatter = new UnitFormatter();
        AtomicInteger heard = new AtomicInteger();
        ChangeListener listener = e -> heard.incrementAndGet();

        formatter.addChangeListener(listener);
        formatter.changeUnit();
        formatter.removeChangeListener(listener);
        formatter.changeUnit();

        assertEquals(1, heard.get());
    }
}
