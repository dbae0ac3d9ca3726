package nl.gallafen.train.layout;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.Length;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.TimedState;

/**
 * Colours, strokes and sizes used when painting the board; setTheme on Painter switches the
 * palette.
 */
public interface Palette {

   Font2 getFont();

   Font2 getSmallFont();

   Font2 getTinyFont();

   Color2 getDefaultColor();

   Stroke getHairStroke();

   Stroke mediumStroke();

   Stroke getThickStroke();

   Color2 background();

   Color2 line();

   Color2 lineDark();

   Color2 lineLight();

   Color2 accent();

   Color2 colorForHeight(Color2 base);

   Color2 rail();

   Color2 railDark();

   Length railWidth();

   Color2 text();

   Color2 textDim();

   Color2 textBright();

   Length lineWidth();

   Color2 dim();
   Color2 shadow();
   Length labelWidth();
   Length labelHeight();
   Length labelStroke();
   Length labelMargin();

   Color2 on();
   Color2 off();
   Color2 alert();
   Color2 clear();

   Color2 flag();

   Color2 block();
   Color2 track();
   Color2 wagon();
   Color2 signal();

   /**
    * Gives the colour for a timed on/off state.
    */
   Color2 colorForState(TimedState on);

   /**
    * Gives the colour for a plain on/off value.
    */
   Color2 colorForFlag(Boolean on);

   Color2 bridge();

   Color2 tunnel();

   Color2 ballast();

   Color2 water();

   Color2 getSteelColor();

   Color2 sleeper();

   Color2 gravel();

   Color2 platform();

   /**
    * Gives the colour that marks a travel direction.
    */
   Color2 colorForSignalState(ControlAction direction);

   Color2 stateA();

   Color2 stateB();

   Color2 stateC();

   Color2 stateD();

   Stroke getSmallStroke();

   Stroke getLargeStroke();

   Stroke getSolidStroke();

   Stroke getDashedStroke();

   Color2 getBlackColor();

   Color2 getWhiteColor();

   Color2 getLightBlueColor();

   Color2 getOrangeColor();

   Color2 getRedColor();

   Color2 getTealColor();

   Color2 getMauveColor();

   Color2 getBrownColor();

   Color2 getBlueColor();

   Color2 getAmberColor();

   Color2 getGrayColor();

   Color2 getYellowColor();

   Color2 getNullColor();

   Color2 getDarkRedColor();

   Color2 getRoseColor();

   Color2 getDarkGreenColor();

   Color2 getPaleColor();

   Color2 getDarkColor();

   Color2 getSlateColor();

   Color2 getSilverColor();

   /**
    * Outline of items drawn over the track.
    */
   default Color2 getOutlineColor() {
      return lineDark();
   }

   /**
    * Items that are switched off or not in use.
    */
   default Color2 getInactiveColor() {
      return dim();
   }

   /**
    * Track that a route runs over.
    */
   default Color2 getRouteColor() {
      return accent();
   }

   /**
    * Selected items.
    */
   default Color2 getSelectedColor() {
      return getLightBlueColor();
   }

   /**
    * Lines of secondary pieces, such as a branch that is not set.
    */
   default Stroke getSecondaryStroke() {
      return getDashedStroke();
   }

   /**
    * Text of labels.
    */
   default Color2 getLabelColor() {
      return text();
   }

   /**
    * Items at rest.
    */
   default Color2 getIdleColor() {
      return off();
   }

   /**
    * Items shown in the editor.
    */
   default Color2 getEditColor() {
      return getOrangeColor();
   }

   /**
    * Items whose state is not known.
    */
   default Color2 getUnknownColor() {
      return getGrayColor();
   }

   /**
    * The pit of a turntable or transfer table.
    */
   default Color2 getTableColor() {
      return ballast();
   }

   /**
    * Shunting aspects.
    */
   default Color2 getShuntColor() {
      return getYellowColor();
   }

   /**
    * Control pieces such as buttons on the track.
    */
   default Color2 getControlColor() {
      return signal();
   }

   /**
    * The bed under the track.
    */
   default Stroke getBedStroke() {
      return getLargeStroke();
   }

   /**
    * The bed under the track.
    */
   default Color2 getBedColor() {
      return ballast();
   }

   /**
    * The track itself.
    */
   default Stroke getTrackStroke() {
      return mediumStroke();
   }

   /**
    * The rails of a track drawn in detail.
    */
   default Stroke getRailStroke() {
      return getSmallStroke();
   }

   /**
    * Marks and numbers of the ruler.
    */
   default Color2 getRulerForeground() {
      return text();
   }

   default Color2 getRulerBackground() {
      return background();
   }

   /**
    * Meters, such as a booster's current.
    */
   default Color2 getMeterColor() {
      return getTealColor();
   }

   /**
    * Items linked to the one selected.
    */
   default Color2 getLinkedColor() {
      return getBlueColor();
   }

   /**
    * Frames around items.
    */
   default Color2 getFrameColor() {
      return line();
   }

   /**
    * Inside of frames around items.
    */
   default Color2 getFrameFill() {
      return background();
   }

   /**
    * Items that are not set.
    */
   default Color2 getUnsetColor() {
      return getNullColor();
   }

   /**
    * Lines of the grid.
    */
   default Color2 getGridColor() {
      return lineLight();
   }

   /**
    * Background of the grid.
    */
   default Color2 getGridFill() {
      return background();
   }

   /**
    * Lines of a crossing box.
    */
   default Color2 getCrossColor() {
      return line();
   }

   /**
    * Inside of a crossing box.
    */
   default Color2 getCrossFill() {
      return getPaleColor();
   }

   /**
    * Border of an area.
    */
   default Color2 getAreaColor() {
      return lineLight();
   }

   /**
    * Inside of an area.
    */
   default Color2 getAreaFill() {
      return getPaleColor();
   }

   /**
    * The colour as this palette draws it; no colour gives the default colour.
    */
   default Color2 getColor(Color2 color) {
      return color != null ? color : getDefaultColor();
   }

   /**
    * Labels of items that are in use, such as a block with a station.
    */
   default Color2 getEnabled() {
      return on();
   }

   /**
    * Labels of items that are not in use.
    */
   default Color2 getDisabled() {
      return off();
   }

   /**
    * Borders around labels.
    */
   default Color2 getBorder() {
      return line();
   }
}
