/*
 * Builds a swipe-to-decide control: a tinted track holds a shimmering approve label and an abort
 * label, and a slider drawn above them is dragged from the center. Dragging right blends the tint
 * toward COLOR_SUCCESS and dragging left toward COLOR_ERROR, using rightProgress and leftProgress.
 * Releasing near either end records a state, calls the listener and fades the button; otherwise
 * slideToCenter animates the slider back. The listener must be a SwipeConfirmListener set before
 * the first touch, because the handler casts it and reads its fragment's root view.
 */
package de.oblelix.android.ptancore.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.oblelix.android.R;

import app.activation.SwipeConfirmListener;

import androidx.core.graphics.ColorUtils;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.util.VersionCheck;

import swipe.FadeListener;
import swipe.TrackAlphaListener;

public class SwipeButton extends RelativeLayout {

	public RelativeLayout track;
	public ImageView slider;
	public TextViewRegular abortText;
	public TextViewRegular approveText;
	public Drawable trackBackground;
	public ShimmerFrameLayout shimmerLayout;
	/**
	 * Horizontal middle in px, set in onLayout. Both progress functions and the move handler
	 * measure from it, so it is 0 until the first layout.
	 */
	public float centerX;
	/**
	 * Holds 1 at start and after resetSwipe, 2 after a right swipe, 3 after a left swipe, and 5
	 * after cancelSwipe. cancelSwipe also handles 4.
	 */
	public int state = 1;
	public OnSwipeListener swipeListener;

	public static final int COLOR_NEUTRAL = Color.rgb(249, 103, 33);
	public static final int COLOR_SUCCESS = Color.rgb(32, 157, 69);
	public static final int COLOR_ERROR = Color.rgb(208, 5, 1);

	public SwipeButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		track = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
				.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		trackBackground = context.getDrawable(R.drawable.shape_rounded);
		track.setBackground(trackBackground);
		track.setPadding(50, 0, 50, 0);
		addView(track, layoutParams);

		//Add success text
		approveText = new TextViewRegular(context);
		approveText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		approveText.setText(getContext().getString(R.string.comfort_approve));
		approveText.setTextColor(Color.WHITE);
		// Converts 12 dp to px: at 320 dpi this is 12 * 2 = 24 px.
		int textPadding = (int) (12 * (getContext().getResources().getDisplayMetrics().densityDpi / 160f));
		approveText.setPadding(textPadding, textPadding, textPadding, textPadding);

		//Make 3000ms long shimmering effect by wrapping text into layout.
		shimmerLayout = new ShimmerFrameLayout(getContext());
		Shimmer shimmer = new Shimmer.AlphaHighlightBuilder().setDuration(3000L).build();
		shimmerLayout.setShimmer(shimmer);
		shimmerLayout.addView(approveText);

		track.addView(shimmerLayout, layoutParams);

		//Add abort text
		abortText = new TextViewRegular(context);
		abortText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		abortText.setText(getContext().getString(R.string.comfort_abort));
		abortText.setTextColor(Color.WHITE);
		abortText.setPadding(textPadding, textPadding, textPadding, textPadding);
		// 0.5 is the abort label's resting alpha. The move handler subtracts progress from it, and
		// slideToCenter animates back to it.
		abortText.setAlpha(0.5f);

		track.addView(abortText, layoutParams);

		//Add Slider
		slider = new ImageView(context);
		slider.setBackgroundResource(R.drawable.anim_slider_2_sucess);

		slider.setX(slider.getWidth() / 2f);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.setMarginStart(35);
		layoutParams.setMarginEnd(35);
		addView(slider, layoutParams);

		// The listener is on the whole button, so the down handler checks by hand whether the
		// touch hit the slider.
		setOnTouchListener(getButtonTouchListener());

	}

	/** Handler responsible for the slide animation
	 */
	private OnTouchListener getButtonTouchListener() {
		return new OnTouchListener() {
			public float touchOffset;
			public boolean pressed;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//Is touch on slider?
						if (slider.getX() + slider.getWidth() > event.getX() && slider.getX() < event.getX()) {
							pressed = true;
							// Keeps the grabbed point under the finger: touching 30 px into the
							// slider makes each move place its left edge 30 px left of the finger.
							touchOffset = Math.abs(event.getX() - slider.getX());
						}
						else {
							pressed = false;
						}
						// Returning true for the down event keeps the rest of the gesture coming
						// to this listener, even when the slider was missed.
						return true;
					case MotionEvent.ACTION_MOVE:
						// This is 6 dp in px, the gap kept at both ends; at 480 dpi it is 18 px.
						float padding = (getContext().getResources().getDisplayMetrics().densityDpi / 160f) * 6;
						// Moves are ignored while VersionCheck.matches accepts state 2 or 3. This
						// check runs before the root view is touched, so that view is left
						// enabled.
						if (VersionCheck.matches(2, state) || VersionCheck.matches(3, state)) return true;
						View view = ((SwipeConfirmListener) (swipeListener)).fragment.rootView;
						// The fragment's root view is disabled on any move, even one that missed
						// the slider; ACTION_UP enables it again.
						if (view!= null) view.setEnabled(false);
						if (!pressed) {
							return true;
						}

						// A finger at or right of centerX drags the slider and tints toward
						// success. The alphas fall as progress rises, so at progress 0.5 the
						// approve label is at 0.3 and the abort label at 0.
						if (event.getX() >= centerX) {
							//Slide right partly
							slider.setX(event.getX() - touchOffset);
							trackBackground.setTint(ColorUtils.blendARGB(COLOR_NEUTRAL, COLOR_SUCCESS, rightProgress(SwipeButton.this, slider.getX())));
							//Fade out texts
							approveText.setAlpha(0.8f - rightProgress(SwipeButton.this, slider.getX()));
							abortText.setAlpha(0.5f - rightProgress(SwipeButton.this, slider.getX()));
						}
						//Check if slider is at end
						if (slider.getX() + slider.getWidth() > getWidth() - padding) {
							// Clamps the slider padding px short of the right edge. With width
							// 1000, slider 100 and padding 18, x becomes 882 and both labels are
							// hidden.
							slider.setX(getWidth() - slider.getWidth() - padding);
							approveText.setAlpha(0);
							abortText.setAlpha(0);
						}

						if (event.getX() < centerX) {
							//Slide left partly
							slider.setX(event.getX() - touchOffset);
							trackBackground.setTint(ColorUtils.blendARGB(COLOR_NEUTRAL, COLOR_ERROR, leftProgress(SwipeButton.this, slider.getX())));
							//Fade out texts
							approveText.setAlpha(0.8f - leftProgress(SwipeButton.this, slider.getX()));
							abortText.setAlpha(0.5f - leftProgress(SwipeButton.this, slider.getX()));
						}


						//Check if slider is at start
						if (slider.getX() < padding) {
							// Clamps at padding on the left. Because the checks run in this order,
							// a drag past either end ends clamped with both labels at alpha 0.
							slider.setX(padding);
							approveText.setAlpha(0);
							abortText.setAlpha(0);
						}
						return true;
					case MotionEvent.ACTION_UP:
						View view_ = ((SwipeConfirmListener) (swipeListener)).fragment.rootView;
						// Re-enabled before the state check, so the root view is restored even
						// when the release is ignored.
						if (view_!= null) view_.setEnabled(true);
						// A completed swipe is confirmed once: a later tap finds the slider still at
						// the end, so it is ignored like the moves until the state changes.
						if (VersionCheck.matches(2, state) || VersionCheck.matches(3, state)) return true;
						//Slide right completely
						if (slider.getX() + slider.getWidth() > getWidth() * 0.95) {
							// A right edge past 95% of the width confirms approve. At width 1000
							// it must exceed 950, which the end clamp at 882 + 100 = 982 meets.
							state = 2;
							((SwipeConfirmListener) (swipeListener)).onSwipeComfort();
							approveText.setVisibility(View.INVISIBLE);
							abortText.setVisibility(View.INVISIBLE);
							fadeOutAfterSwipe(SwipeButton.this);
						}
						// (Slide left completely
						else if (slider.getX() < getWidth() * 0.05) {
							// A left edge under 5% of the width confirms abort. At width 1000 that
							// means under 50 px, which the start clamp at 18 meets.
							state = 3;
							((SwipeConfirmListener) (swipeListener)).onSwipeStandard();
							approveText.setVisibility(View.INVISIBLE);
							abortText.setVisibility(View.INVISIBLE);
							fadeOutAfterSwipe(SwipeButton.this);
						}
						//Dont slide completely -> slide back
						else {
							slideToCenter(true);
						}
						return true;
				}
				return false;
			}
		};
	}

	private int getMiddle() {
		return getWidth() / 2;
	}

	public OnSwipeListener getSwipeButtonListener() {
		return swipeListener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	//Notify clients if user has slid
	public interface OnSwipeListener {
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Every layout pass puts the slider back at the center and recomputes centerX, so both
		// follow the current width.
		slider.setX(getMiddle() - slider.getWidth() / 2f);
		centerX = getMiddle();
	}

	/**
	 * Calculate state of sliding right
	 *
	 * @return 0, if slider at start position, 1 if at end
	 */
	public static float rightProgress(SwipeButton button, float x) {
		// Example: width 1000, slider 100, centerX 500; at x = 450 progress is 0, and at x = 400
		// it is below 0; at x = 900, where the right edge reaches 1000, it is 1, so the slider's
		// travel never takes it beyond 1.
		return (button.slider.getWidth() / 2f + x - button.centerX) / (button.getWidth() - button.slider.getWidth() / 2f -
				button.centerX);
	}

	/** Calculate state of sliding left
	 *
	 * @return 0, if slider at start position, 1 if at end
	 */
	public static float leftProgress(SwipeButton button, float x) {
		// Example: with width 1000, slider 100 and centerX 500, x = 450 gives 1 - 500/500 = 0, x =
		// 200 gives 0.5, and x = 0 gives 0.9.
		return 1f - (button.slider.getWidth() / 2f + x) / (button.centerX - 0);
	}

	/**
	 * Fades the button after a completed swipe
	 */
	public static void fadeOutAfterSwipe(final SwipeButton button) {
		// Two 200 ms animators run together: ints 255 to 100 go to TrackAlphaListener, and floats
		// 1.0 to 0.3 go to FadeListener, each built with this button.
		ValueAnimator bgAnimator = ValueAnimator.ofInt(255, 100);
		bgAnimator.setDuration(200);
		bgAnimator.addUpdateListener(new TrackAlphaListener(button));

		ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.3f);
		alphaAnimator.setDuration(200);
		alphaAnimator.addUpdateListener(new FadeListener(button));

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(bgAnimator, alphaAnimator);
		animatorSet.start();
	}

	/** Starts animation from current position to center
	 *
	 * @param changeColor whether the track tint follows the slider
	 */
	public void slideToCenter(final boolean changeColor) {
		ValueAnimator slideBack = ValueAnimator.ofFloat(slider.getX(), getMiddle() - slider.getWidth() / 2f);
		slideBack.setInterpolator(new AccelerateDecelerateInterpolator());
		slideBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float x = (float) slideBack.getAnimatedValue();
				//Set slider to current animation value
				slider.setX(x);
				if (!changeColor) return;
				//Also change colors of slider
				if (x >= centerX - slider.getWidth() / 2) {
					// When the slider's left edge is at or right of its centered spot, the right
					// side and success tint apply; otherwise the left side and error tint apply.
					trackBackground.setTint(ColorUtils.blendARGB(COLOR_NEUTRAL, COLOR_SUCCESS, rightProgress(SwipeButton.this, x)));
				}
				else {
					trackBackground.setTint(ColorUtils.blendARGB(COLOR_NEUTRAL, COLOR_ERROR, leftProgress(SwipeButton.this, x)));
				}
			}
		});

		// The approve fade sets no duration, so it uses the animator default of 300 ms while the
		// other two take 400 ms.
		ObjectAnimator alphaAnimatorApprove = ObjectAnimator.ofFloat(approveText, "alpha", 0.8f);
		slideBack.setDuration(400);
		ObjectAnimator alphaAnimatorAbort = ObjectAnimator.ofFloat(abortText, "alpha", 0.5f);
		alphaAnimatorAbort.setDuration(400);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alphaAnimatorApprove, alphaAnimatorAbort, slideBack);
		animatorSet.start();
	}

	public void animateIcon(int newIcon) {
		ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				slider.setAlpha((float) alphaAnimator.getAnimatedValue());
			}
		});
		alphaAnimator.setDuration(1);//1 ms
		alphaAnimator.start();
		alphaAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				slider.setBackgroundResource(newIcon);
				ValueAnimator alphaAnimator2 = ValueAnimator.ofFloat(0, 1);
				alphaAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						slider.setAlpha((float) alphaAnimator2.getAnimatedValue());
					}
				});
				alphaAnimator2.setDuration(1);
				alphaAnimator2.start();
			}
		});
	}

	public void fadeInSlider() {
		// Starts at 0.3, the alpha that fadeOutAfterSwipe's float animator ends at, and returns
		// the slider to fully opaque over 400 ms.
		ValueAnimator alphaAnimatorIcon = ValueAnimator.ofFloat(0.3f, 1.0f);
		alphaAnimatorIcon.setDuration(400);
		alphaAnimatorIcon.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = (float) alphaAnimatorIcon.getAnimatedValue();
				slider.setAlpha(value);
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alphaAnimatorIcon);
		animatorSet.start();
	}

	public void fadeOutTrack() {
		// Starts at 100, the value that fadeOutAfterSwipe's int animator ends at, and takes the
		// track drawable's alpha to 0 over 400 ms.
		ValueAnimator alphaAnimatorTrack = ValueAnimator.ofInt(100, 0);
		alphaAnimatorTrack.setDuration(400);
		alphaAnimatorTrack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				trackBackground.setAlpha((int) alphaAnimatorTrack.getAnimatedValue());
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alphaAnimatorTrack);
		animatorSet.start();
	}

	public void resetSwipe() {
		// Undoes every swipe, fade and cancel change: state 1, labels shown, slider centered with
		// its original drawable, opaque neutral track, full view alpha, touches on and shimmer
		// running.
		state = 1;
		abortText.setVisibility(View.VISIBLE);
		approveText.setVisibility(View.VISIBLE);
		slider.setX(centerX - slider.getWidth() / 2f);
		// The cast below requires this background to be an AnimatedVectorDrawable, and reset()
		// rewinds it to its initial state.
		slider.setBackgroundResource(R.drawable.anim_slider_2_sucess);
		((AnimatedVectorDrawable) slider.getBackground()).reset();
		trackBackground.setAlpha(255);
		trackBackground.setTint(COLOR_NEUTRAL);
		this.setAlpha(1f);
		slider.setAlpha(1f);
		setSwipeEnabled(true);
		shimmerLayout.startShimmer();
	}

	public void setSwipeEnabled(boolean enabled) {
		// A disabled view no longer passes touches to the swipe listener.
		setEnabled(enabled);
	}

	public void hideLabel() {
		approveText.setVisibility(View.INVISIBLE);
		abortText.setVisibility(View.INVISIBLE);
	}

	public void stopAnimation() {
		shimmerLayout.stopShimmer();
	}

	public void cancelSwipe() {
		// After a completed swipe, the slider slides back without tinting, the track fades out and
		// the slider fades in, and the abort drawable plays; that drawable must be an
		// AnimatedVectorDrawable for the cast.
		if (VersionCheck.matches(2, state) || VersionCheck.matches(3, state)) {
			slideToCenter(false);

			fadeOutTrack();

			fadeInSlider();

			slider.setBackgroundResource(R.drawable.anim_slider_2_abort);
			((AnimatedVectorDrawable) (slider.getBackground())).start();

			this.state = 5;
		}
		else if (VersionCheck.matches(4, state)) {
			// State 4 only fades the slider in and swaps its icon to ic_cancel. When neither
			// branch matches, the button is left unchanged.
			fadeInSlider();

			animateIcon(R.drawable.ic_cancel);

			this.state = 5;
		}
	}
}
