/*
 * Declares the fonts, strokes and colors used to draw a route layout, for borders, routes, tracks,
 * switches, signals, text, feedback, power and blocks. A LayoutView hands one out through
 * getColors and takes a new one through setColors. SelectionTool, for one, takes its label color
 * and font from it.
 */
package nl.gallafen.train.route;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.Palette;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.ChangeKind;
import nl.gallafen.train.model.PowerState;

public interface ColorScheme {
	/**
	 * The base colors the other colors of this scheme follow from.
	 */
	Palette palette();

	Font2 getTitleFont();

	Font2 getTextFont();

	Font2 getSmallFont();

	Color2 getBorderColor();

	Color2 getLineColor();

	Color2 getSelectionColor();

	Color2 getOkColor();

	Color2 getWarnColor();

	/**
	 * Returns a color made from the given one; the rule is left to each implementation.
	 */
	Color2 derive(Color2 color);

	Color2 getPanelColor();

	Color2 getDisabledColor();

	Stroke getThinStroke();

	Color2 getInactiveColor();

	Color2 getRouteColor();

	Color2 getRouteActiveColor();

	Stroke getThickStroke();

	Color2 getRouteBorderColor();

	Color2 getRouteTextColor();

	Stroke getMediumStroke();

	Stroke getDashedStroke();

	Stroke getSignalStroke();

	Stroke getSignalAltStroke();

	Color2 getTrackColor();

	Color2 getTrackActiveColor();

	Color2 getTrackReservedColor();

	Color2 getTrackFreeColor();

	Color2 getSwitchColor();

	Color2 getSwitchActiveColor();

	Color2 getSignalRed();

	Color2 getSignalYellow();

	Color2 getActiveColor();

	Color2 getChangeColor(ChangeKind type);

	/**
	 * Takes a Boolean object, so null can be passed as a third value beside true and false.
	 */
	Color2 getStateColor(Boolean state);

	Color2 getTextColor();

	Color2 getSecondaryTextColor();

	Color2 getHighlightColor();

	Color2 getMutedColor();

	Color2 getOccupiedColor();

	Color2 getFeedbackColor();

	Color2 getWarningColor();

	Color2 getErrorColor();

	Color2 getPowerColor(PowerState ps);

	Color2 getBlockColor();

	Color2 getBlockBorderColor();

	Color2 getBlockTextColor();

	Color2 getBlockHighlightColor();
}
