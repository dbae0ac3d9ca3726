package nl.gallafen.train.session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryDefinition;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.OutputState;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackOption;
import nl.gallafen.train.model.TrackPartItem;
import nl.gallafen.util.ImmutableList;

/**
 * Feedback from accessory outputs sets the part's position, and a position gives the outputs to
 * switch: a three-way turnout on outputs 10 and 11.
 */
public class RouteHelperTest {

	private static final TrackOption LEFT = new TrackOption(SignalState.GREEN, "left", true,
			ImmutableList.of(OutputState.of(0, AccessoryColor.GREEN), OutputState.of(1, AccessoryColor.GREEN)));
	private static final TrackOption STRAIGHT = new TrackOption(SignalState.RED, "straight", true,
			ImmutableList.of(OutputState.of(0, AccessoryColor.RED), OutputState.of(1, AccessoryColor.GREEN)));
	private static final TrackOption RIGHT = new TrackOption(SignalState.ACTIVE, "right", true,
			ImmutableList.of(OutputState.of(0, AccessoryColor.RED), OutputState.of(1, AccessoryColor.RED)));

	private static TrackPartItem threeWayTurnout() {
		final TrackPartItem part = new TrackPartItem();
		part.setBitChain(BitChain.of(10, AccessoryColor.GREEN, BitChain.of(11, AccessoryColor.GREEN)));
		part.setDefinition(new AccessoryDefinition() {
			@Override
			public ElementType getKind() {
				return ElementType.TURNOUT;
			}

			@Override
			public TrackOption getOption(final State value) {
				for (TrackOption option : getOptions()) {
					if (option.getState() == value) {
						return option;
					}
				}
				return null;
			}

			@Override
			public ImmutableList<TrackOption> getOptions() {
				return ImmutableList.of(LEFT, STRAIGHT, RIGHT);
			}
		});
		part.setState(SignalState.GREEN);
		return part;
	}

	@Test
	public void outputFeedbackSelectsTheOptionClosestToTheCurrentOne() {
		final TrackPartItem part = threeWayTurnout();
		// Output 10 turned red: both "straight" and "right" have it, "straight" shares output 11.
		RouteHelper.applyRoute(part, 10, AccessoryColor.RED);
		assertEquals(SignalState.RED, part.getState());
		// An address that is not one of the part's outputs changes nothing.
		RouteHelper.applyRoute(part, 12, AccessoryColor.GREEN);
		assertEquals(SignalState.RED, part.getState());
	}

	@Test
	public void positionGivesTheOutputsToSwitch() {
		final BitChain outputs = RouteHelper.getRouteSignal(threeWayTurnout(), SignalState.RED);
		assertEquals(10, outputs.getAddress());
		assertEquals(AccessoryColor.RED, outputs.getColor());
		assertEquals(11, outputs.next().getAddress());
		assertEquals(AccessoryColor.GREEN, outputs.next().getColor());
	}
}
