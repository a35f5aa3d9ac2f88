/*
 * Text view that sets its typeface from the asset path in the regular_fonts string resource in
 * both constructors.
 */
package de.oblelix.android.ptancore.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.oblelix.android.R;

public class TextViewRegular extends AppCompatTextView {

	public TextViewRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context);
	}

	private void setTypeface(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), getContext().getString(R.string.regular_fonts));
		this.setTypeface(typeface);
	}

	/**
	 * Used when views are built in code, as SwipeButton does for its labels.
	 */
	public TextViewRegular(Context context) {
		super(context, null);
		setTypeface(context);
	}
}
