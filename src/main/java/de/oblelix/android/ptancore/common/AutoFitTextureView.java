package de.oblelix.android.ptancore.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** A {@link TextureView} that can be adjusted to a specified aspect ratio. */
public class AutoFitTextureView extends TextureView {

	/**
	 * Zero in either ratio field disables fitting, so the view takes whatever size its parent
	 * offers.
	 */
	public int ratioWidth = 0;
	public int ratioHeight = 0;

	public AutoFitTextureView(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/** Sets the aspect ratio the view is fitted to; only the ratio of the two values counts. */
	public void setAspectRatio(final int width, final int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Size cannot be negative.");
		}
		ratioWidth = width;
		ratioHeight = height;
		requestLayout();
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		if (0 == ratioWidth || 0 == ratioHeight) {
			setMeasuredDimension(width, height);
		}
		else if (width < height * ratioWidth / ratioHeight) {
			setMeasuredDimension(width, width * ratioHeight / ratioWidth);
		}
		else {
			// Integer division truncates, so the fitted side can be up to one pixel short of the
			// exact ratio.
			setMeasuredDimension(height * ratioWidth / ratioHeight, height);
		}
	}

}
