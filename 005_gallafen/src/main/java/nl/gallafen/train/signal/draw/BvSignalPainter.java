/*
 * Maps each DivisionAspect to a private painter that colours the left, right and bottom-left
 * lamps. paintSignal instead defers to the superclass and then draws the top, middle and bottom
 * lamps. Each painter calls setColor and then draws the lamps that share that colour, so a lamp
 * takes the colour last set before its draw call. Many aspects share one painter, and some
 * painters with different names produce identical colours. Editing a painter therefore changes
 * every aspect routed to it, but not its look-alikes.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DivisionAspect;

/**
 * Paints the left, right and bottom-left lamps for each DivisionAspect,
 * after the base class has painted the rest of the signal.
 */
public final class BvSignalPainter extends AbstractBvDrawer {

	@Override
	public void paintSignal(Canvas g, boolean withDetail) {
		super.paintSignal(g, withDetail);
		
		// No setColor comes before these three calls, so they use whatever colour the canvas holds
		// after super.paintSignal returns.
		drawTopLamp(g);
		drawMidLamp(g);
		drawBottomLamp(g);
	}
	
	@Override
	public void drawBvAspect(Canvas g, DivisionAspect aspect) {
		// Several constants share a painter. For example, LIM_DIV, LIM_SLW, MED_DIV, MED_SLW,
		// DIV_LIM and SLW_LIM all go to paintClr_med_med, which gives left red, right orange and
		// bottom-left green. There is no default, so a constant with no case draws no lamps, and a
		// null aspect throws NullPointerException at the switch.
		switch (aspect) {
			case STP: paintStp(g); break;
			// TL_SID shows the same three red lamps as STP.
			case TL_SID: paintStp(g); break;
			case CLR: paintClr(g); break;
			case ADV_CLR_STP: paintClr_stp(g); break;
			case CLR_STP: paintClr_stp(g); break;
			case CLR_LIM: paintClr_lim(g); break;
			case CLR_MED: paintClr_med(g); break;
			case CLR_DIV: paintClr_div(g); break;
			case CLR_SLW: paintClr_slw(g); break;
			case CLR_RES: paintClr_res(g); break;
			case ADV_CLR_LIM: paintClr_lim(g); break;
			case ADV_CLR_MED: paintClr_med(g); break;
			case ADV_CLR_DIV: paintClr_div(g); break;
			case ADV_CLR_SLW: paintClr_slw(g); break;
			case LIM_CLR: paintClr_lim_clr(g); break;
			case LIM_STP: paintLim_stp(g); break;
			// LIM_LIM, LIM_MED, MED_LIM and MED_MED all use paintLim_lim: left red, right and
			// bottom-left orange.
			case LIM_LIM: paintLim_lim(g);break;
			case LIM_MED: paintLim_lim(g);break;
			case LIM_DIV: paintClr_med_med(g); break;
			case LIM_SLW: paintClr_med_med(g); break;
			// LIM_RES, MED_STP and MED_RES reuse paintLim_stp along with LIM_STP: left and
			// bottom-left red, right green.
			case LIM_RES: paintLim_stp(g); break;
			case MED_CLR: paintClr_lim_clr(g); break;
			case MED_LIM: paintLim_lim(g);break;
			case MED_MED: paintLim_lim(g);break;
			case MED_DIV: paintClr_med_med(g);break;
			case MED_SLW: paintClr_med_med(g);break;
			case MED_STP: paintLim_stp(g); break;
			case MED_RES: paintLim_stp(g); break;
			case DIV_LIM: paintClr_med_med(g);break;
			case SLW_LIM: paintClr_med_med(g);break;
			case DIV_CLR: paintDiv_clr(g);break;
			case DIV_DIV: paintClr_local_clr(g);break;
			case SLW_SLW: paintClr_local_clr(g);break;
			// DIV, SLW_STP, DIV_STP and RES all map to paintDiv: left and right red, bottom-left
			// green.
			case DIV: paintDiv(g);break;
			case SLW_CLR: paintDiv_clr(g);break;
			case SLW_STP: paintDiv(g);break;
			case SLW_MED: paintDiv_med(g);break;
			case DIV_STP: paintDiv(g);break;
			case DIV_MED: paintDiv_med(g);break;
			case RES: paintDiv(g); break;
			case OFF: paintOff(g); break;
			// Every constant from OFF to _MED_OFF, apart from ALL and NONE, goes to a painter that
			// sets at least one lamp to COLOR_OFF. For example, _OFF leaves the right lamp off and
			// the other two red.
			case _OFF: paint_off(g); break;
			case OFF_OFF: paintApp_off_off(g); break;
			case __OFF: paintApp_off_off_top(g);break;
			case TO_OFF: paintTo_off(g);break;
			case _TO_OFF: paint_to_off(g); break;
			case TO__OFF: paintTo_top(g); break;
			case ALL: paintAllOn(g); break;
			case NONE: paintNone(g); break;
			case OFF_TO: paintOffTo(g); break;
			case _OFF_OFF: paint_OffOff(g);break;
			case OFF_MED: paint_off_med(g);break;
			case _OFF_MED: paint_stp_off_med(g);break;
			case _MED_OFF: paint_off_med_off(g);break;
			
		}
	}

	/**
	 * Left off, right green, bottom-left red. paintTo_off swaps the left and right colours of this
	 * pattern.
	 */
	private void paintOffTo(Canvas g) {
		g.setColor(COLOR_OFF);
		drawLeftLamp(g);
		g.setColor(COLOR_GREEN);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paintTo_off(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_OFF);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	/**
	 * Left red, right green, bottom-left off; paintTo_top is the same pattern with left and right
	 * swapped.
	 */
	private void paint_to_off(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		g.setColor(COLOR_GREEN);
		drawRightLamp(g);
		g.setColor(COLOR_OFF);
		drawBottomLeftLamp(g);
	}

	private void paintTo_top(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_RED);
		drawRightLamp(g);
		g.setColor(COLOR_OFF);
		drawBottomLeftLamp(g);
	}

	private void paintNone(Canvas g) {
		g.setColor(COLOR_OFF);
		drawLeftLamp(g);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	private void paintAllOn(Canvas g) {
		g.setColor(COLOR_ORANGE);
		drawLeftLamp(g);
		g.setColor(COLOR_GREEN);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paintApp_off_off(Canvas g) {
		g.setColor(COLOR_OFF);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paintOff(Canvas g) {
		g.setColor(COLOR_OFF);
		drawLeftLamp(g);
		g.setColor(COLOR_RED);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	/**
	 * Bottom-left is drawn before the switch to COLOR_OFF, so it stays red like the left lamp and
	 * only the right lamp goes dark.
	 */
	private void paint_off(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawBottomLeftLamp(g);
		g.setColor(COLOR_OFF);
		drawRightLamp(g);
	}
	
	private void paint_off_med_off(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		g.setColor(COLOR_ORANGE);
		drawRightLamp(g);
		g.setColor(COLOR_OFF);
		drawBottomLeftLamp(g);
	}
	
	private void paint_off_med(Canvas g) {
		g.setColor(COLOR_OFF);
		drawLeftLamp(g);
		g.setColor(COLOR_ORANGE);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paint_stp_off_med(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		g.setColor(COLOR_OFF);
		drawRightLamp(g);
		g.setColor(COLOR_ORANGE);
		drawBottomLeftLamp(g);
	}
	
	private void paint_OffOff(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		g.setColor(COLOR_OFF);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	private void paintApp_off_off_top(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_OFF);
		drawBottomLeftLamp(g);
	}

	private void paintLim_lim(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		g.setColor(COLOR_ORANGE);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	private void paintLim_stp(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawBottomLeftLamp(g);
		g.setColor(COLOR_GREEN);
		drawRightLamp(g);
	}

	private void paintStp(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	private void paintDiv(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_GREEN);
		drawBottomLeftLamp(g);
	}

	private void paintDiv_clr(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_ORANGE);
		drawBottomLeftLamp(g);
	}

	private void paintDiv_med(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		g.setColor(COLOR_GREEN);
		drawRightLamp(g);
		g.setColor(COLOR_ORANGE);
		drawBottomLeftLamp(g);
	}

	private void paintClr(Canvas g) {
		g.setColor(COLOR_ORANGE);
		drawLeftLamp(g);
		g.setColor(COLOR_RED);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	/**
	 * paintClr_res draws the same colours: left green, right and bottom-left red.
	 */
	private void paintClr_stp(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_RED);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	private void paintClr_lim_clr(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawBottomLeftLamp(g);
		g.setColor(COLOR_ORANGE);
		drawRightLamp(g);
	}

	/**
	 * paintClr_med draws identical colours, so CLR_LIM and CLR_MED look alike; changing only one
	 * of the two painters makes them differ.
	 */
	private void paintClr_lim(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_ORANGE);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paintClr_med(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_ORANGE);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paintClr_med_med(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		g.setColor(COLOR_ORANGE);
		drawRightLamp(g);
		g.setColor(COLOR_GREEN);
		drawBottomLeftLamp(g);
	}

	/**
	 * Same colours as paintClr_slw: left and right green, bottom-left red.
	 */
	private void paintClr_div(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paintClr_slw(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paintClr_res(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_RED);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	/**
	 * Reached from DIV_DIV and SLW_SLW: left red, right and bottom-left green.
	 */
	private void paintClr_local_clr(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		g.setColor(COLOR_GREEN);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}
}
