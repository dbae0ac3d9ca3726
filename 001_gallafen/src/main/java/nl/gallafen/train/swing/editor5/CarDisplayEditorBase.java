package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.route.RouteState;

/**
 * Base of the row editors that show a state on the display of a car.
 */
abstract class CarDisplayEditorBase extends StateChoiceEditor<RouteState>
{
	protected CarDisplayEditorBase(final ItemTablePanel panel)
	{
		super(panel, "car.display.state", RouteState.values());
	}
}
