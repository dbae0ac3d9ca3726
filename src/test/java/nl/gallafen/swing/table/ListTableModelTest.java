package nl.gallafen.swing.table;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The row list behind the item tables.
 */
public class ListTableModelTest {

    @Test
    public void setItemsTellsTheChangeListener() {
        ListTableModel model = new ListTableModel();
        AtomicInteger changes = new AtomicInteger();
        model.setChangeListener(event -> changes.incrementAndGet());

        model.setItems(Arrays.asList("a", "b"));

        assertEquals(1, changes.get());
        assertEquals(2, model.getItemCount());
    }
}
