package nl.gallafen.train.swing.render.signal;

import java.awt.Graphics2D;
import java.util.EnumMap;
import java.util.Map;

import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.lightsignal.LightSignal;
import nl.gallafen.train.swing.lightsignal.RouteSignal;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.signal.draw.FourLampShuntingSignalPainter;
import nl.gallafen.train.swing.render.signal.draw.ThreeLampShuntingSignalPainter;
import nl.gallafen.train.swing.semaphore.MirroredSemaphore;
import nl.gallafen.train.swing.semaphore.MirroredSemaphoreAlt;
import nl.gallafen.train.swing.signal.draw.DwarfSignal;
import nl.gallafen.train.swing.signal.draw.MainSignal;
import nl.gallafen.train.swing.signal.german.ExtendedSignalPainter;
import nl.gallafen.train.swing.signal.german.FullSignalPainter;
import nl.gallafen.train.swing.signal.german.MainSignalPainter;
import nl.gallafen.train.swing.signal.german.ThreeAspectPainter;
import nl.gallafen.train.swing.signal.german.TwoAspectPainter;

/**
 * Base for the painters of signal symbols. A painter draws around the origin, in units of the
 * symbol cell, whose side is {@link #SCALE}.
 */
public abstract class SignalPainter {

	/**
	 * The side of a symbol cell; TrackIcon draws its icons 21 cells wide at scale 1.
	 */
	public static final float SCALE = 21f;

	/** The cell side, as the lamp signal painters name it. */
	public static final float unitSize = SCALE;

	/** The cell side, as the light signal painters name it. */
	public static final float baseSize = SCALE;

	/** The cell side, as the signal head painters name it. */
	public static final float unit = SCALE;

	/**
	 * The painter of the given kind of signal symbol; kinds without a painter of their own, and
	 * null, get the light signal.
	 */
	public static SignalPainter forType(SymbolKind kind) {
		SignalPainter painter = kind != null ? Painters.BY_KIND.get(kind) : null;
		return painter != null ? painter : Painters.DEFAULT;
	}

	/**
	 * The side of the square that holds a home signal with the warning signal of the next one on
	 * the same mast: the home signal stands above the warning signal.
	 */
	public static int getSize(SymbolKind homeKind, SymbolKind warningKind) {
		SignalPainter home = forType(homeKind);
		SignalPainter warning = forType(warningKind);
		double width = Math.max(home.getWidth(), warning.getWidth());
		double height = home.getHeight() + warning.getHeight();
		return (int) Math.ceil(Math.max(width, height));
	}

	/**
	 * One painter for each kind of symbol, made on first use.
	 */
	private static final class Painters {

		private static final SignalPainter DEFAULT = new LightSignal();

		private static final Map<SymbolKind, SignalPainter> BY_KIND = new EnumMap<>(SymbolKind.class);

		static {
			BY_KIND.put(SymbolKind.DE_HP0_1, new TwoAspectPainter());
			BY_KIND.put(SymbolKind.DE_HP0_1F, new TwoAspectPainter());
			for (SymbolKind threeAspect : new SymbolKind[] { SymbolKind.DE_HP0_2, SymbolKind.DE_HP0_2F,
					SymbolKind.DE_HP0_1_2, SymbolKind.DE_HP0_1_2F }) {
				BY_KIND.put(threeAspect, new ThreeAspectPainter());
			}
			BY_KIND.put(SymbolKind.DE_HP0_1_2_SH1, new ExtendedSignalPainter());
			BY_KIND.put(SymbolKind.DE_VR0_1_2, new MainSignalPainter());
			BY_KIND.put(SymbolKind.DE_VR0_1_2F, new MainSignalPainter());
			// The Ks signals show the German aspects; the full signal draws each of them.
			for (SymbolKind full : new SymbolKind[] { SymbolKind.DE_SH0_1, SymbolKind.DE_SH0_1F,
					SymbolKind.DE_KS_H, SymbolKind.DE_KS_M, SymbolKind.DE_KS_V }) {
				BY_KIND.put(full, new FullSignalPainter());
			}
			BY_KIND.put(SymbolKind.CH_L_SHUNT, new ThreeLampShuntingSignalPainter());
			BY_KIND.put(SymbolKind.FR_MH, new FourLampShuntingSignalPainter());
			BY_KIND.put(SymbolKind.FR_MB, new FourLampShuntingSignalPainter());
			BY_KIND.put(SymbolKind.AT_S, new DwarfSignal());
			BY_KIND.put(SymbolKind.FR_RD, new DwarfSignal());
			// The Dutch signals are light signals; the distant ones show yellow for stop ahead.
			BY_KIND.put(SymbolKind.NL_P, new LightSignal());
			BY_KIND.put(SymbolKind.NL_HC, new LightSignal());
			BY_KIND.put(SymbolKind.NL_V, new nl.gallafen.train.swing.lightsignal.MainSignalPainter());
			BY_KIND.put(SymbolKind.NL_VC, new nl.gallafen.train.swing.lightsignal.MainSignalPainter());
			BY_KIND.put(SymbolKind.NL_LOW, new RouteSignal());
			// The Belgian signals are semaphore symbols; the _R kinds are drawn mirrored.
			BY_KIND.put(SymbolKind.BE_HOME, new MirroredSemaphore(false));
			BY_KIND.put(SymbolKind.BE_HOME_R, new MirroredSemaphore(true));
			BY_KIND.put(SymbolKind.BE_HOMED, new MirroredSemaphore(false));
			BY_KIND.put(SymbolKind.BE_HOMED_R, new MirroredSemaphore(true));
			BY_KIND.put(SymbolKind.BE_WARNING, new MirroredSemaphoreAlt(false));
			BY_KIND.put(SymbolKind.BE_WARNING_R, new MirroredSemaphoreAlt(true));
			BY_KIND.put(SymbolKind.BE_WARNINGD, new MirroredSemaphoreAlt(false));
			BY_KIND.put(SymbolKind.BE_WARNINGD_R, new MirroredSemaphoreAlt(true));
			for (SymbolKind kind : SymbolKind.values()) {
				if (kind.isSet() && kind != SymbolKind.GENERAL && kind != SymbolKind.CAR
						&& !BY_KIND.containsKey(kind)) {
					BY_KIND.put(kind, new MainSignal());
				}
			}
		}
	}

	/**
	 * Paints the signal around the origin, in the aspect the rules give.
	 */
	public abstract void paint(Graphics2D graphics, SymbolStyle style, SignalRules rules);

	/**
	 * @return the width of the symbol
	 */
	public abstract double getWidth();

	/**
	 * @return the height of the symbol
	 */
	public abstract double getHeight();
}
