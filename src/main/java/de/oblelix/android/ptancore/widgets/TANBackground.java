/*
 * Paints a patterned panel behind its children: a solid fill, thin diagonal stripes, and a white
 * top band with an arrow-shaped notch. All of these are sized from the current width, height and
 * screen density on every draw.
 */
package de.oblelix.android.ptancore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.oblelix.android.R;

public class TANBackground extends LinearLayout {

	public final Paint backgroundPaint = new Paint();
	public final Paint stripePaint = new Paint();
	public final Paint arrowPaint = new Paint();

	public final Path stripePath = new Path();
	public final Path arrowPath = new Path();

	public TANBackground(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// A LinearLayout skips onDraw by default; without this line nothing below would be
		// painted.
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// General Background
		Paint p = backgroundPaint;
		p.setColor(getContext().getResources().getColor(R.color.tan_display_background));
		p.setStrokeWidth(1);
		p.setAntiAlias(true);

		// Background
		float density = getResources().getDisplayMetrics().density;
		float  arrowHeight = 17* density;

		float arrowWidth = 35 * density;

		canvas.drawRect(0, 0, getWidth(), getHeight(), p);


		//Stripe Separators
		canvas.save();
		// Rotating the canvas about the center makes the horizontal lines drawn next appear as
		// diagonals, and restore() undoes the rotation before the band is drawn.
		canvas.rotate(-45, getWidth() / 2, getHeight() / 2);
		p = stripePaint;
		p.setStrokeWidth(2 * density);
		p.setStyle(Style.STROKE);
		p.setColor(getContext().getResources().getColor(R.color.tan_display_background_stripes));
		p.setAntiAlias(true);
		//Stripes
		// stripePath and arrowPath are reset before they are built, so each draw holds only the
		// segments of the current size.
		stripePath.reset();
		// i is an int, so each += truncates: at density 2.625 the 10.5 px step becomes 10 px.
		for (int i = 0; i < getWidth() + getWidth() / 4; i += 4 * density) {
			float y = i + arrowHeight;
			stripePath.moveTo(0, y - getWidth() / 2);
			stripePath.lineTo(getWidth(), y - getWidth() / 2);
		}
		canvas.drawPath(stripePath, p);
		canvas.restore();

		// Arrow
		p = arrowPaint;
		p.setStrokeWidth(1);
		p.setStyle(Style.FILL_AND_STROKE);
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);

		//Top Left
		arrowPath.reset();
		// The path outlines a band arrowHeight tall across the top, with a triangle cut out whose
		// tip touches the top edge at the center. At density 2 the band is 34 px tall and the
		// notch is 70 px wide at its base.
		arrowPath.moveTo(0, 0);
		//Top Right
		arrowPath.lineTo(getWidth(), 0);
		//Bottom Right
		arrowPath.lineTo(getWidth(), arrowHeight);
		//Bottom Right arrow
		arrowPath.lineTo(getWidth() / 2 + arrowWidth / 2, arrowHeight);
		//Arrow tip
		arrowPath.lineTo(getWidth() / 2, 0);
		//Bottom Left arrow
		arrowPath.lineTo(getWidth() / 2 - arrowWidth / 2, arrowHeight);
		//BOttom left
		arrowPath.lineTo(0, arrowHeight);
		//Close
		arrowPath.lineTo(0, 0);
		canvas.drawPath(arrowPath, p);
	}

}
