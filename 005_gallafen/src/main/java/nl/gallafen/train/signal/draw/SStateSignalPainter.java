/*
 * Picks, for each ApproachAspect, a private painter for the left, right and bottom-left lamps,
 * while paintSignal draws the superclass output followed by the top, middle and bottom lamps. Each
 * painter sets a canvas colour and then draws the lamps that share it, so each lamp takes the
 * colour last set before its draw call. Unlike BvSignalPainter and LxSignalPainter, this painter
 * also uses COLOR_WHITE.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.ApproachAspect;

/**
 * Paints the left, right and bottom-left lamps for each ApproachAspect,
 * after the base class has painted the rest of the signal.
 */
public final class SStateSignalPainter extends BaseShuntDrawer {

	@Override
	public void paintSignal(Canvas g, boolean withDetail) {
		super.paintSignal(g, withDetail);
		
		// These three lamps use whatever colour super.paintSignal leaves on the canvas, since
		// nothing sets a colour first.
		drawTopLamp(g);
		drawMidLamp(g);
		drawBottomLamp(g);
	}
	
	@Override
	public void paintState(Canvas g, ApproachAspect aspect) {
		// Fall-through groups APP with ADV_APP, APP_LIM with APP_ADV, and DIV_CLR with
		// DIV_CLR_LIM. There is no default, so an unlisted constant draws no lamps, and null
		// throws NullPointerException.
		switch (aspect) {
			case STP: paintApp_Stp(g); break;

			case CLR: paintApp_Clr(g); break;

			case APP: 
			case ADV_APP: 
			paintApp_App(g); break;

			case APP_RES: paintApp_AppRes(g); break;
			case APP_LIM: 
			case APP_ADV: 
				paintApp_App_lim(g); break;
			case APP_DIV: paintApp_App_med(g); break;
			case DIV_CLR:
			case DIV_CLR_LIM:
				paintApp_Div_Stp(g); break;
			case DIV_APP: paintDiv_app(g); break;
			case DIV_APP_DIV: paintDiv_div(g);break;
			case DIV_ADV_APP: paintDiv_adv_app(g);break;
			case RES: paintApp_Res(g); break;
			case OFF: paintApp_off(g); break;
			case _OFF: paintApp_off_off(g); break;
			case __OFF: paintApp_off_off_top(g); break;
			case APP_OFF: paintApp_App_off(g); break;
			case ALL: paintApp_all(g); break;
			case NONE: paintApp_none(g); break;
		}
	}

	private void paintApp_Stp(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	private void paintApp_Clr(Canvas g) {
		g.setColor(COLOR_ORANGE);
		drawLeftLamp(g);
		g.setColor(COLOR_RED);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	private void paintApp_App(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_RED);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	/**
	 * APP_RES gives left green, right white and bottom-left red; RES puts white on the bottom-left
	 * lamp instead, with left and right red.
	 */
	private void paintApp_AppRes(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_WHITE);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paintApp_App_lim(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_ORANGE);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	/**
	 * APP_DIV: left and right both green, bottom-left red.
	 */
	private void paintApp_App_med(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	/**
	 * Bottom-left is drawn before the switch to orange, so it stays red with the left lamp;
	 * DIV_CLR and DIV_CLR_LIM both show this.
	 */
	private void paintApp_Div_Stp(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawBottomLeftLamp(g);
		g.setColor(COLOR_ORANGE);
		drawRightLamp(g);
	}

	private void paintDiv_app(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawBottomLeftLamp(g);
		g.setColor(COLOR_GREEN);
		drawRightLamp(g);
	}

	private void paintDiv_div(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		g.setColor(COLOR_GREEN);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	private void paintDiv_adv_app(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_GREEN);
		drawBottomLeftLamp(g);
	}

	private void paintApp_Res(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_WHITE);
		drawBottomLeftLamp(g);
	}

	private void paintApp_off(Canvas g) {
		g.setColor(COLOR_OFF);
		drawLeftLamp(g);
		g.setColor(COLOR_RED);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	/**
	 * This draw order keeps left and bottom-left red and turns only the right lamp off.
	 */
	private void paintApp_off_off(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawBottomLeftLamp(g);
		g.setColor(COLOR_OFF);
		drawRightLamp(g);
	}

	private void paintApp_off_off_top(Canvas g) {
		g.setColor(COLOR_RED);
		drawLeftLamp(g);
		drawRightLamp(g);
		g.setColor(COLOR_OFF);
		drawBottomLeftLamp(g);
	}

	private void paintApp_App_off(Canvas g) {
		g.setColor(COLOR_GREEN);
		drawLeftLamp(g);
		g.setColor(COLOR_OFF);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}

	private void paintApp_none(Canvas g) {
		g.setColor(COLOR_OFF);
		drawLeftLamp(g);
		drawRightLamp(g);
		drawBottomLeftLamp(g);
	}

	private void paintApp_all(Canvas g) {
		g.setColor(COLOR_ORANGE);
		drawLeftLamp(g);
		g.setColor(COLOR_GREEN);
		drawRightLamp(g);
		g.setColor(COLOR_RED);
		drawBottomLeftLamp(g);
	}
}
