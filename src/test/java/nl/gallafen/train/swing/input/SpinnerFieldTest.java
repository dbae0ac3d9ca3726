package nl.gallafen.train.swing.input;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Every listener of a spinner field hears the old and the new value of a change.
 */
public class SpinnerFieldTest {

	@Test
	public void eachListenerHearsTheOldValue() {
		final SpinnerField field = new SpinnerField(0, 10, 3, null);
		final List<String> heard = new ArrayList<>();
		field.addChangeListener((source, oldValue, newValue) -> heard.add(oldValue + ">" + newValue));
		field.addChangeListener((source, oldValue, newValue) -> heard.add(oldValue + ">" + newValue));

		field.setValue(5);

		assertEquals("[3>5, 3>5]", heard.toString());
	}
}
