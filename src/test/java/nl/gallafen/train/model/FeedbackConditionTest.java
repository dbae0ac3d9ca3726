package nl.gallafen.train.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Feedback conditions as the condition editor builds them (operator plus slider value) and as a
 * route or action checks them against a sensor state.
 */
public class FeedbackConditionTest {

	@Test
	public void onAndOffIgnoreTheOperandOthersKeepIt() {
		assertSame(FeedbackCondition.fromBoolean(true), FeedbackCondition.of(FeedbackValue.ON, 200));
		assertSame(FeedbackCondition.fromBoolean(false), FeedbackCondition.of(FeedbackValue.OFF, 7));
		assertTrue(FeedbackCondition.of(FeedbackValue.GREATER, 42).isActive());
		assertFalse(FeedbackCondition.fromBoolean(true).isActive());
	}

	@Test
	public void matchesComparesTheSensorValue() {
		final TimedState three = TimedState.ofValue(3);
		assertTrue(FeedbackCondition.of(FeedbackValue.ON, 0).matches(three));
		assertFalse(FeedbackCondition.of(FeedbackValue.OFF, 0).matches(three));
		assertTrue(FeedbackCondition.of(FeedbackValue.OFF, 0).matches(TimedState.OFF));
		assertTrue(FeedbackCondition.of(FeedbackValue.EQUAL, 3).matches(three));
		assertFalse(FeedbackCondition.of(FeedbackValue.EQUAL, 2).matches(three));
		assertTrue(FeedbackCondition.of(FeedbackValue.GREATER, 2).matches(three));
		assertFalse(FeedbackCondition.of(FeedbackValue.GREATER, 3).matches(three));
		assertTrue(FeedbackCondition.of(FeedbackValue.LESS, 4).matches(three));
		assertFalse(FeedbackCondition.of(FeedbackValue.LESS, 3).matches(three));
		assertTrue(FeedbackCondition.of(FeedbackValue.NOT, 2).matches(three));
		assertFalse(FeedbackCondition.of(FeedbackValue.NOT, 3).matches(three));
		// An unknown state fails ON and OFF but is less than zero.
		assertFalse(FeedbackCondition.of(FeedbackValue.ON, 0).matches(TimedState.UNKNOWN));
		assertFalse(FeedbackCondition.of(FeedbackValue.OFF, 0).matches(TimedState.UNKNOWN));
		assertTrue(FeedbackCondition.of(FeedbackValue.LESS, 0).matches(TimedState.UNKNOWN));
	}
}
