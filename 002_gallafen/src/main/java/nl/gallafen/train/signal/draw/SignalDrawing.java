/*
 * Root of the signal and symbol drawings: a static registry maps each SymbolKind to one pre-built
 * drawing, and each drawing carries a ContentState whose current and expected aspects subclasses
 * can show. Callers get a drawing from forType, may set its state, then call draw or drawLamp;
 * getWidth2 and getHeight2 size it for drawBounds and totalHeight. forType returns the same object
 * on every call, so a state set on it stays in effect for every later caller of that kind.
 */
package nl.gallafen.train.signal.draw;

import java.util.EnumMap;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.Signal3;

public abstract class SignalDrawing {
	/**
	 * HEIGHT is half of LENGTH, 10.5.
	 */
	public static final double LENGTH = 21d;

	public static final double HEIGHT = LENGTH * 0.5;

	/**
	 * COLOR_OFF (dark grey) fills unlit positions, and COLOR_ON (black) fills the frames and
	 * housings of the mechanical drawings.
	 */
	public static final Color2 COLOR_OFF = Color2.DARK_GRAY;

	public static final Color2 COLOR_ON = Color2.BLACK;
	/**
	 * Colour of an unlit lamp.
	 */
	public static final Color2 stateStack = COLOR_OFF;

	/**
	 * Declared before the static block so that it is already set when the block stores it under
	 * NONE; forType also returns it for any kind without an entry.
	 */
	private static final SignalDrawing DEFAULT_DRAWING = new CountryIconSymbol();

	/**
	 * Raw map keyed by SymbolKind, so forType must cast each value. Several contexts share one
	 * drawing class, and a drawing keeps a mutable ContentState, so the map holds one instance per
	 * context.
	 */
	private static EnumMap drawingsByType = new EnumMap(SymbolKind.class);
	static{
		// The block builds every drawing once, when this class is initialised; a SymbolKind that
		// is not put here draws as DEFAULT_DRAWING.
		drawingsByType.put(SymbolKind.NONE, DEFAULT_DRAWING);
		
		drawingsByType.put(SymbolKind.GENERAL, new AspectSignalDrawer());
		
		drawingsByType.put(SymbolKind.DE_HP0_1, new HpSignalSimple());
		drawingsByType.put(SymbolKind.DE_HP0_2, new HpSignalThreeHead());
		// DE_HP0_2 and DE_HP0_1_2 share a class but get separate instances, so setting the state
		// of one leaves the other unchanged.
		drawingsByType.put(SymbolKind.DE_HP0_1_2, new HpSignalThreeHead());
		drawingsByType.put(SymbolKind.DE_HP0_1_2_SH1, new HpSignalFull());
		drawingsByType.put(SymbolKind.DE_SH0_1, new ShVrSignal());
		drawingsByType.put(SymbolKind.DE_VR0_1_2, new VrSignal());
		
		drawingsByType.put(SymbolKind.DE_HP0_1F, new BasicSignalHeadDrawer());
		drawingsByType.put(SymbolKind.DE_HP0_2F, new ExtendedSignalHeadDrawer());
		drawingsByType.put(SymbolKind.DE_HP0_1_2F, new ExtendedSignalHeadDrawer());
		drawingsByType.put(SymbolKind.DE_SH0_1F, new ShuntSignalHeadDrawer());
		drawingsByType.put(SymbolKind.DE_VR0_1_2F, new VrSignalDrawer());
		drawingsByType.put(SymbolKind.DE_KS_H, new SignalPostDrawer());
		drawingsByType.put(SymbolKind.DE_KS_M, new PlatformSignalSymbolC());
		drawingsByType.put(SymbolKind.DE_KS_V, new KsSignalSymbol());
		drawingsByType.put(SymbolKind.DE_HL_H, new PlatformSignalSymbolA());
		drawingsByType.put(SymbolKind.DE_HL_M, new ComplexSignalDrawer());
		drawingsByType.put(SymbolKind.DE_HL_V, new PlatformSignalSymbolB());
		
		drawingsByType.put(SymbolKind.CH_L_HOME2, new SignalHead2());
		drawingsByType.put(SymbolKind.CH_L_HOME3, new SignalHead3());
		drawingsByType.put(SymbolKind.CH_L_HOME4, new SignalHead4());
		drawingsByType.put(SymbolKind.CH_L_HOME5, new SignalHead5());
		drawingsByType.put(SymbolKind.CH_L_HOME7, new SignalHead7());

		drawingsByType.put(SymbolKind.CH_L_WARNING, new LightSignalDrawing());
		drawingsByType.put(SymbolKind.CH_L_MIXED, new MainSignalDrawer());
		drawingsByType.put(SymbolKind.CH_L_SHUNT, new DwarfSignalDrawer());

		drawingsByType.put(SymbolKind.CH_N_HOME, new CombinedSignalHead());
		drawingsByType.put(SymbolKind.CH_N_WARNING, new WarningSignalDrawing());
		
		drawingsByType.put(SymbolKind.AT_H1954, new AtH1954Drawing());
		drawingsByType.put(SymbolKind.AT_H1980, new AtH1980Drawing());
		drawingsByType.put(SymbolKind.AT_W, new AtWDrawing());
		drawingsByType.put(SymbolKind.AT_S, new AtSDrawing());
		
		drawingsByType.put(SymbolKind.NL_P, new CompactSignal());
		drawingsByType.put(SymbolKind.NL_HC, new MainSignal());
		drawingsByType.put(SymbolKind.NL_V, new BlockSignal());
		drawingsByType.put(SymbolKind.NL_VC, new TrackBlockSignal());
		drawingsByType.put(SymbolKind.NL_LOW, new SemaphoreSignal());
		
		// Each BE kind has an _R partner built from the same class with mirrored set to true
		// instead of false.
		drawingsByType.put(SymbolKind.BE_HOME, new BeHomeDrawing(false));
		drawingsByType.put(SymbolKind.BE_HOME_R, new BeHomeDrawing(true));
		drawingsByType.put(SymbolKind.BE_HOMED, new BeaconDrawing(false));
		drawingsByType.put(SymbolKind.BE_HOMED_R, new BeaconDrawing(true));
		drawingsByType.put(SymbolKind.BE_WARNING, new BeWarningDrawing(false));
		drawingsByType.put(SymbolKind.BE_WARNING_R, new BeWarningDrawing(true));
		drawingsByType.put(SymbolKind.BE_WARNINGD, new BeaconHalfDrawing(false));
		drawingsByType.put(SymbolKind.BE_WARNINGD_R, new BeaconHalfDrawing(true));
		
		drawingsByType.put(SymbolKind.FR_I, new ShortWagonPainter());
		drawingsByType.put(SymbolKind.FR_A, new Bogie3Painter());
		drawingsByType.put(SymbolKind.FR_B, new Bogie4Painter());
		drawingsByType.put(SymbolKind.FR_C, new Bogie5Painter());

		drawingsByType.put(SymbolKind.FR_E, new WagonSideSmall());
		drawingsByType.put(SymbolKind.FR_F, new WagonSideLarge());
		drawingsByType.put(SymbolKind.FR_G, new WagonSideCabinet());
		drawingsByType.put(SymbolKind.FR_H, new LongWagonPainter());
		
		drawingsByType.put(SymbolKind.FR_RA, new MastSignalShape());
		drawingsByType.put(SymbolKind.FR_RD, new PointMarker());
		drawingsByType.put(SymbolKind.FR_MH, new ShortMarkerPainter());
		drawingsByType.put(SymbolKind.FR_MB, new BoxWagonPainter());

		drawingsByType.put(SymbolKind.UK_H3A, new UkH3aDrawing());
		drawingsByType.put(SymbolKind.UK_H4A, new UkH4aDrawing());

		drawingsByType.put(SymbolKind.UK_H3A_DV, new UkH3aDvDrawing());
		drawingsByType.put(SymbolKind.UK_H4A_DV, new UkH4aDvDrawing());

		drawingsByType.put(SymbolKind.US_SL_1H, new UsSl1hDrawing());
		drawingsByType.put(SymbolKind.US_SL_2H, new UsSl2hDrawing());
		drawingsByType.put(SymbolKind.US_SL_3H, new UsSl3hDrawing());
		
		drawingsByType.put(SymbolKind.US_SL_1L, new UsSl1lDrawing());
		drawingsByType.put(SymbolKind.US_SL_2L, new UsSl2lDrawing());
		
		drawingsByType.put(SymbolKind.CA_SL_1H, new CaSl1hDrawing());
		
		drawingsByType.put(SymbolKind.CA_SL_2H, new CaSl2hDrawing());
		drawingsByType.put(SymbolKind.CA_SL_2H_DV, new CaSl2hDrawing());
		
		drawingsByType.put(SymbolKind.CA_SL_3H, new CaSl3hDrawing());
		drawingsByType.put(SymbolKind.CA_SL_3H_DV, new CaSl3hDrawing());

		drawingsByType.put(SymbolKind.CA_SL_1L, new CaSl1lDrawing());
		drawingsByType.put(SymbolKind.CA_SL_1L_DV, new CaSl1lDrawing());
		
		drawingsByType.put(SymbolKind.CA_SL_2L, new CaSl2lDrawing());
		drawingsByType.put(SymbolKind.CA_SL_2L_DV, new CaSl2lDrawing());

		drawingsByType.put(SymbolKind.CAR, new CarDrawing());
	}

	public static SignalDrawing forType(SymbolKind type) {
		// EnumMap.get returns null for an unmapped kind and for a null argument, so both fall back
		// to DEFAULT_DRAWING instead of throwing.
		SignalDrawing drawing = (SignalDrawing) drawingsByType.get(type);
		return drawing != null ? drawing : DEFAULT_DRAWING;
	}

	public static double totalHeight(SymbolKind ... types) {
		// Resolves each kind through forType and sums getHeight2. No arguments give 0, and a
		// repeated kind counts each time; BE_HOMED plus BE_WARNINGD gives 35.7 + 27.3, about 63.
		double total = 0;
		for(SymbolKind type : types){
			total += forType(type).getHeight2();
		}
		return total;
	}

	/**
	 * Holds ContentState.ALL_CONTENT until setState is called; setting null makes getPrimaryAspect
	 * and getSecondaryAspect throw NullPointerException.
	 */
	private ContentState state = ContentState.ALL_CONTENT;

	public final ContentState getState() {
		return state;
	}

	public final void setState(ContentState state) {
		this.state = state;
	}

	/**
	 * Returns the current aspect of the state, while getSecondaryAspect returns the expected one.
	 */
	public final SignalAspect getPrimaryAspect(){
		SignalAspect aspect = state.getCurrent();
		return aspect.isAll() ? aspect : aspect;
	}

	public final SignalAspect getSecondaryAspect(){
		SignalAspect aspect = state.getExpected();
		return aspect.isAll() ? aspect : aspect;
	}
	
	/**
	 * These sizes define the box that drawBounds centres on the origin, and getHeight2 is also
	 * what totalHeight adds up.
	 */
	public abstract double getWidth2();

	public abstract double getHeight2();

	public abstract void drawLamp(Canvas canvas, boolean on);

	public abstract void draw(Canvas paint, Signal3 state);

	public void drawBounds(Canvas canvas) {
		// The box is centred on the origin: width 15.12 and height 35.7 give corners (-7.56,
		// -17.85) and (7.56, 17.85).
		double length = getWidth2();
		double height = getHeight2();
		canvas.setColor(Color2.LIGHT_GRAY);
		canvas.setStroke(Stroke.SOLID);
		canvas.drawRect(-0.5 * length, -0.5 * height, length, height);
	}

}
