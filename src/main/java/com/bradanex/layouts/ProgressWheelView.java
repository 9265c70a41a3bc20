/*
 * Draws a quarter arc inside its bounds and, while spinning, moves the arc's start angle and asks
 * for another frame from within onDraw, so the wheel turns for as long as frames keep coming; spin
 * and stopSpinning only flip the flag and redraw.
 */
package com.bradanex.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading wheel: an arc that turns by the spin speed, in degrees, each frame while it spins.
 */
public class ProgressWheelView extends View {
	private static final float STROKE = 8;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int spinSpeed = 2;
	private int angle = 0;
	private boolean spinning = false;

	public ProgressWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE);
		paint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
	}

	public void setSpinSpeed(int spinSpeed) {
		this.spinSpeed = spinSpeed;
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		invalidate();
	}

	public boolean isSpinning() {
		return spinning;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by the stroke width on each side so the thick line is not clipped at the edges.
		bounds.set(STROKE, STROKE, getWidth() - STROKE, getHeight() - STROKE);
		canvas.drawArc(bounds, angle, 90, false, paint);
		if (spinning) {
			// Wraps at 360: at angle 358 with speed 2 the next frame starts at 0.
			angle = (angle + spinSpeed) % 360;
			invalidate();
		}
	}
}
