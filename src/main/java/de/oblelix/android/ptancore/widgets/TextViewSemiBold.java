/*
 * Text view that loads its typeface from the asset path in the semi_bold_fonts string resource
 * each time one is built from a layout.
 */
package de.oblelix.android.ptancore.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.oblelix.android.R;

public class TextViewSemiBold extends AppCompatTextView {

	public TextViewSemiBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context);
	}

	private void setTypeface(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), getContext().getString(R.string.semi_bold_fonts));
		this.setTypeface(typeface);
	}

}
