package de.oblelix.android.ptancore.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import de.oblelix.android.R;

public class TextViewSemiBoldSpacing extends AppCompatTextView {

	public float spacing = 0f;
	// No initializer: it would run after the super constructor's setText and wipe that text.
	public CharSequence text;

	/**
	 * Applies the semi-bold font, as TextViewSemiBold does.
	 */
	public TextViewSemiBoldSpacing(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context);
	}

	private void setTypeface(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), getContext().getString(R.string.semi_bold_fonts));
		this.setTypeface(typeface);
	}

	/**
	 * Example: "AB" becomes "A", no-break space, "B", and the space at index 1 is scaled
	 * horizontally.
	 */
	public void applySpacing() {
		if (text == null) return;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			builder.append(text.charAt(i));
			if (i + 1 < text.length()) {
				builder.append("\u00A0");// no-break space between characters
			}
		}
		SpannableString finalText = new SpannableString(builder.toString());
		if (builder.toString().length() > 1) {
			// Inserted spaces sit at odd indices, since one follows each character except the
			// last.
			for (int i = 1; i < builder.toString().length(); i += 2) {
				// scale each inserted no-break space by the spacing
				finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		super.setText(finalText, TextView.BufferType.SPANNABLE);
	}

	public float getSpacing() {
		return spacing;
	}

	@Override
	public CharSequence getText() {
		// Returns the unspaced text, so callers never see the inserted no-break spaces.
		return text;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
		applySpacing();
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		this.text = text;
		// Like TextView, null clears the view and getText() gives an empty text.
		if (text == null) this.text = "";
		applySpacing();
	}

}
