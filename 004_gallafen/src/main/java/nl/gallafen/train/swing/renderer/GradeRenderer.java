/*
 * Formats Gauge2 slope values against a Gauge that defaults to Gauge.DEFAULT and can be swapped
 * with setGrade. Other values, including null, go to renderDefault unchanged.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;

/**
 * Renderer used to display slope values.
 */
public class GradeRenderer extends LabelRenderer {

	private static final long serialVersionUID = 3959794957702858305L;

	/** The selected slope grade. */
	private Gauge grade;

	public GradeRenderer() {
		this(Gauge.DEFAULT);
	}
	
	public GradeRenderer(Gauge grade) {
		this.grade = grade;
	}

	public void setGrade(Gauge grade) {
		this.grade = grade;
	}

	public Class getType() {
		return Gauge2.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget layoutContext) {
		if (value instanceof Gauge2) {
			Gauge2 slope = (Gauge2)value;
			// The grade field is read on every render, so a setGrade call changes later cells
			// without a new renderer.
			label.setText(slope.format(grade));
		} else {
			renderDefault(value, label);
		}
	}
}
