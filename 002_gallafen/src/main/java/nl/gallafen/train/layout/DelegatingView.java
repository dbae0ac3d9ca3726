package nl.gallafen.train.layout;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.Length;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.TimedState;

/**
 * Palette that hands every look to another palette; the palette icons of disabled buttons are
 * drawn through it.
 */
public class DelegatingView implements Palette {

   private final Palette delegate;

   public DelegatingView(final Palette delegate) {
      this.delegate = delegate;
   }

   @Override
   public Font2 getFont() {
      return delegate.getFont();
   }

   @Override
   public Font2 getSmallFont() {
      return delegate.getSmallFont();
   }

   @Override
   public Font2 getTinyFont() {
      return delegate.getTinyFont();
   }

   @Override
   public Color2 getDefaultColor() {
      return delegate.getDefaultColor();
   }

   @Override
   public Stroke getHairStroke() {
      return delegate.getHairStroke();
   }

   @Override
   public Stroke mediumStroke() {
      return delegate.mediumStroke();
   }

   @Override
   public Stroke getThickStroke() {
      return delegate.getThickStroke();
   }

   @Override
   public Color2 background() {
      return delegate.background();
   }

   @Override
   public Color2 line() {
      return delegate.line();
   }

   @Override
   public Color2 lineDark() {
      return delegate.lineDark();
   }

   @Override
   public Color2 lineLight() {
      return delegate.lineLight();
   }

   @Override
   public Color2 accent() {
      return delegate.accent();
   }

   @Override
   public Color2 colorForHeight(final Color2 base) {
      return delegate.colorForHeight(base);
   }

   @Override
   public Color2 rail() {
      return delegate.rail();
   }

   @Override
   public Color2 railDark() {
      return delegate.railDark();
   }

   @Override
   public Length railWidth() {
      return delegate.railWidth();
   }

   @Override
   public Color2 text() {
      return delegate.text();
   }

   @Override
   public Color2 textDim() {
      return delegate.textDim();
   }

   @Override
   public Color2 textBright() {
      return delegate.textBright();
   }

   @Override
   public Length lineWidth() {
      return delegate.lineWidth();
   }

   @Override
   public Color2 dim() {
      return delegate.dim();
   }

   @Override
   public Color2 shadow() {
      return delegate.shadow();
   }

   @Override
   public Length labelWidth() {
      return delegate.labelWidth();
   }

   @Override
   public Length labelHeight() {
      return delegate.labelHeight();
   }

   @Override
   public Length labelStroke() {
      return delegate.labelStroke();
   }

   @Override
   public Length labelMargin() {
      return delegate.labelMargin();
   }

   @Override
   public Color2 on() {
      return delegate.on();
   }

   @Override
   public Color2 off() {
      return delegate.off();
   }

   @Override
   public Color2 alert() {
      return delegate.alert();
   }

   @Override
   public Color2 clear() {
      return delegate.clear();
   }

   @Override
   public Color2 flag() {
      return delegate.flag();
   }

   @Override
   public Color2 block() {
      return delegate.block();
   }

   @Override
   public Color2 track() {
      return delegate.track();
   }

   @Override
   public Color2 wagon() {
      return delegate.wagon();
   }

   @Override
   public Color2 signal() {
      return delegate.signal();
   }

   @Override
   public Color2 colorForState(final TimedState on) {
      return delegate.colorForState(on);
   }

   @Override
   public Color2 colorForFlag(final Boolean on) {
      return delegate.colorForFlag(on);
   }

   @Override
   public Color2 bridge() {
      return delegate.bridge();
   }

   @Override
   public Color2 tunnel() {
      return delegate.tunnel();
   }

   @Override
   public Color2 ballast() {
      return delegate.ballast();
   }

   @Override
   public Color2 water() {
      return delegate.water();
   }

   @Override
   public Color2 getSteelColor() {
      return delegate.getSteelColor();
   }

   @Override
   public Color2 sleeper() {
      return delegate.sleeper();
   }

   @Override
   public Color2 gravel() {
      return delegate.gravel();
   }

   @Override
   public Color2 platform() {
      return delegate.platform();
   }

   @Override
   public Color2 colorForSignalState(final ControlAction direction) {
      return delegate.colorForSignalState(direction);
   }

   @Override
   public Color2 stateA() {
      return delegate.stateA();
   }

   @Override
   public Color2 stateB() {
      return delegate.stateB();
   }

   @Override
   public Color2 stateC() {
      return delegate.stateC();
   }

   @Override
   public Color2 stateD() {
      return delegate.stateD();
   }

   @Override
   public Stroke getSmallStroke() {
      return delegate.getSmallStroke();
   }

   @Override
   public Stroke getLargeStroke() {
      return delegate.getLargeStroke();
   }

   @Override
   public Stroke getSolidStroke() {
      return delegate.getSolidStroke();
   }

   @Override
   public Stroke getDashedStroke() {
      return delegate.getDashedStroke();
   }

   @Override
   public Color2 getBlackColor() {
      return delegate.getBlackColor();
   }

   @Override
   public Color2 getWhiteColor() {
      return delegate.getWhiteColor();
   }

   @Override
   public Color2 getLightBlueColor() {
      return delegate.getLightBlueColor();
   }

   @Override
   public Color2 getOrangeColor() {
      return delegate.getOrangeColor();
   }

   @Override
   public Color2 getRedColor() {
      return delegate.getRedColor();
   }

   @Override
   public Color2 getTealColor() {
      return delegate.getTealColor();
   }

   @Override
   public Color2 getMauveColor() {
      return delegate.getMauveColor();
   }

   @Override
   public Color2 getBrownColor() {
      return delegate.getBrownColor();
   }

   @Override
   public Color2 getBlueColor() {
      return delegate.getBlueColor();
   }

   @Override
   public Color2 getAmberColor() {
      return delegate.getAmberColor();
   }

   @Override
   public Color2 getGrayColor() {
      return delegate.getGrayColor();
   }

   @Override
   public Color2 getYellowColor() {
      return delegate.getYellowColor();
   }

   @Override
   public Color2 getNullColor() {
      return delegate.getNullColor();
   }

   @Override
   public Color2 getDarkRedColor() {
      return delegate.getDarkRedColor();
   }

   @Override
   public Color2 getRoseColor() {
      return delegate.getRoseColor();
   }

   @Override
   public Color2 getDarkGreenColor() {
      return delegate.getDarkGreenColor();
   }

   @Override
   public Color2 getPaleColor() {
      return delegate.getPaleColor();
   }

   @Override
   public Color2 getDarkColor() {
      return delegate.getDarkColor();
   }

   @Override
   public Color2 getSlateColor() {
      return delegate.getSlateColor();
   }

   @Override
   public Color2 getSilverColor() {
      return delegate.getSilverColor();
   }

   @Override
   public Color2 getOutlineColor() {
      return delegate.getOutlineColor();
   }

   @Override
   public Color2 getInactiveColor() {
      return delegate.getInactiveColor();
   }

   @Override
   public Color2 getRouteColor() {
      return delegate.getRouteColor();
   }

   @Override
   public Color2 getSelectedColor() {
      return delegate.getSelectedColor();
   }

   @Override
   public Stroke getSecondaryStroke() {
      return delegate.getSecondaryStroke();
   }

   @Override
   public Color2 getLabelColor() {
      return delegate.getLabelColor();
   }

   @Override
   public Color2 getIdleColor() {
      return delegate.getIdleColor();
   }

   @Override
   public Color2 getEditColor() {
      return delegate.getEditColor();
   }

   @Override
   public Color2 getUnknownColor() {
      return delegate.getUnknownColor();
   }

   @Override
   public Color2 getTableColor() {
      return delegate.getTableColor();
   }

   @Override
   public Color2 getShuntColor() {
      return delegate.getShuntColor();
   }

   @Override
   public Color2 getControlColor() {
      return delegate.getControlColor();
   }

   @Override
   public Stroke getBedStroke() {
      return delegate.getBedStroke();
   }

   @Override
   public Color2 getBedColor() {
      return delegate.getBedColor();
   }

   @Override
   public Stroke getTrackStroke() {
      return delegate.getTrackStroke();
   }

   @Override
   public Stroke getRailStroke() {
      return delegate.getRailStroke();
   }

   @Override
   public Color2 getRulerForeground() {
      return delegate.getRulerForeground();
   }

   @Override
   public Color2 getRulerBackground() {
      return delegate.getRulerBackground();
   }

   @Override
   public Color2 getMeterColor() {
      return delegate.getMeterColor();
   }

   @Override
   public Color2 getLinkedColor() {
      return delegate.getLinkedColor();
   }

   @Override
   public Color2 getFrameColor() {
      return delegate.getFrameColor();
   }

   @Override
   public Color2 getFrameFill() {
      return delegate.getFrameFill();
   }

   @Override
   public Color2 getUnsetColor() {
      return delegate.getUnsetColor();
   }

   @Override
   public Color2 getGridColor() {
      return delegate.getGridColor();
   }

   @Override
   public Color2 getGridFill() {
      return delegate.getGridFill();
   }

   @Override
   public Color2 getCrossColor() {
      return delegate.getCrossColor();
   }

   @Override
   public Color2 getCrossFill() {
      return delegate.getCrossFill();
   }

   @Override
   public Color2 getAreaColor() {
      return delegate.getAreaColor();
   }

   @Override
   public Color2 getAreaFill() {
      return delegate.getAreaFill();
   }

   @Override
   public Color2 getColor(final Color2 color) {
      return delegate.getColor(color);
   }

   @Override
   public Color2 getEnabled() {
      return delegate.getEnabled();
   }

   @Override
   public Color2 getDisabled() {
      return delegate.getDisabled();
   }

   @Override
   public Color2 getBorder() {
      return delegate.getBorder();
   }
}
