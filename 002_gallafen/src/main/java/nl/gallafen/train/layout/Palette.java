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
}
