package nl.gallafen.train.swing.items.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * A choice list keeps offering its items when it is filtered again, as it is each time a filtered
 * property of an item changes.
 */
public class ItemModelTest {

	@Test
	public void itemsStayAfterFilteringAgain() {
		ItemModel model = new ItemModel();
		model.setItems(Arrays.asList("loc 1", "loc 2"));
		model.refilter();
		assertEquals(2, model.getSize());
		assertEquals("loc 2", model.getElementAt(1));
	}
}
