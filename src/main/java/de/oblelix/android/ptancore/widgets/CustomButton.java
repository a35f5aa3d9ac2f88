/*
 * Button that loads its typeface from the asset path named in the regular_fonts string resource
 * each time one is built from a layout.
 */
package de.oblelix.android.ptancore.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.oblelix.android.R;

public class CustomButton extends AppCompatButton {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context);
	}

	private void setTypeface(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), getContext().getString(R.string.regular_fonts));
		this.setTypeface(typeface);
	}

}
