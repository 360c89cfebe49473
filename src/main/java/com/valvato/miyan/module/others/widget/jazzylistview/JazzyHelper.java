package com.valvato.miyan.module.others.widget.jazzylistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.jazzylistview.effects.JazzyEffects;

import java.util.HashSet;

/**
 * Scroll listener that animates list items as they scroll into view. It passes every callback on
 * to an optional second listener.
 */
public class JazzyHelper implements AbsListView.OnScrollListener {

	/**
	 * The transition effect to be used when new items become visible to the
	 * user.
	 */
	private JazzyAnimator animator = null;

	/**
	 * Whether we are scrolling using the touch.
	 */
	private boolean touchScrolling = false;

	/**
	 * Whether flinging.
	 */
	private boolean flinging;

	/**
	 * -1 means no onScroll has been seen yet. Both values are set together at the end of
	 * animateVisibleItems.
	 */
	private int firstVisible = -1;
	private int lastVisible = -1;
	private int lastPosition = 0;
	private long lastScrollTime = 0;
	private double scrollSpeed = 0;

	/**
	 * When on, only animates items that have not been animated yet.
	 */
	private boolean onlyAnimateNew;

	/**
	 * When on, only animate when flinging.
	 */
	private boolean onlyAnimateFling;

	/**
	 * Max velocity for which the animations should be applied.
	 */
	private int maxVelocity = 0;

	/**
	 * Whether to apply animation to child views.
	 */
	private boolean animateChildren;

	/**
	 * Keeps track of the previously animated items to avoid re-animating the
	 * same items again.
	 */
	private final HashSet<Integer> animatedItems = new HashSet<Integer>();

	private AbsListView.OnScrollListener scrollListener;

	/**
	 * @param context
	 *            The Context the view is running in.
	 * @param attrs
	 *            The attributes of the XML layout tag.
	 */
	public JazzyHelper(Context context, AttributeSet attrs) {
		int transitionEffect = 8;
		int maxVelocity = 0;

		// Attributes are read only when both context and attrs are given. Otherwise the field
		// defaults and the local values above apply.
		if (context != null && attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.JazzyListView);

			transitionEffect = array.getInteger(R.styleable.JazzyListView_jazzy_effect, 0);
			maxVelocity = array
					.getInteger(R.styleable.JazzyListView_jazzy_velocity_limit, 0);
			onlyAnimateNew = array.getBoolean(
					R.styleable.JazzyListView_jazzy_only_new_items, false);
			onlyAnimateFling = array.getBoolean(
					R.styleable.JazzyListView_jazzy_only_on_fling, false);
			animateChildren = array.getBoolean(
					R.styleable.JazzyListView_jazzy_simulate_grid_with_list, false);
			array.recycle();
		}
		// Only id 1 installs an animator; any other id leaves the current one in place.
		setTransitionEffect(transitionEffect);
		setMaxVelocity(maxVelocity);
	}

	public JazzyHelper() {
		this(null, null);
	}

	public void setOnScrollListener(
			AbsListView.OnScrollListener jazzyOnScrollListener) {
		scrollListener = jazzyOnScrollListener;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// invoke the animation so we keep track of first and last visible
		// items.
		animateVisibleItems((ViewGroup) view, firstVisibleItem,
				visibleItemCount, totalItemCount);

		// The inner listener gets the call after this helper has updated its visible range.
		forwardScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * Calculates the appropriate transformations for the list children.
	 * 
	 * @param listView
	 *            The list view being scrolled
	 * @param firstVisibleItem
	 *            The first visible item
	 * @param visibleItemCount
	 *            The visible item count
	 * @param totalItemCount
	 *            The total item count
	 */
	public final void animateVisibleItems(ViewGroup listView,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int i, j;

		boolean isScrollCompleted = firstVisible != -1 && lastVisible != -1;

		// Position of the last visible item, e.g. first 10 and count 5 give 14.
		final int lastItem = firstVisibleItem + visibleItemCount - 1;

		// Once we know the of visible items we switched to we can assume we can
		// start and end the animations
		if (touchScrolling && isScrollCompleted) {
			updateScrollSpeed(firstVisibleItem, totalItemCount);

			// animate the items that came in above the previous first visible
			// item.
			i = 0;
			while (firstVisibleItem + i < firstVisible) {
				animateItem(listView.getChildAt(i), firstVisibleItem + i++, -1);
			}

			// animate the items that came in below the previous last visible
			// item.
			j = 0;
			// Walks up from the new last item to just below the previous last one; the child index
			// is the position minus firstVisibleItem. E.g. previous last 12, now first 10 and
			// count 5: positions 14 and 13, children 4 and 3.
			while ((lastItem - j) > lastVisible) {
				animateItem(
						listView.getChildAt(lastItem - firstVisibleItem - j),
						(lastItem - j++), 1);
			}

		}
		// The first time when we learn of the visible items
		else if (!isScrollCompleted) {
			for (i = firstVisibleItem; i < visibleItemCount; i++) {
				// it's the first time, so just remember until next iteration
				// will happen.
				animatedItems.add(i);
			}
		}

		// Recorded in every case so the next call can tell which items are new.
		firstVisible = firstVisibleItem;
		lastVisible = lastItem;
	}

	/**
	 * Used to update the scroll speed (which is used by
	 * {@link #animateVisibleItems(ViewGroup, int, int, int) animateVisibleItems}
	 * .
	 * 
	 * @param firstVisibleItem
	 *            First visible item
	 * @param totalItemCount
	 *            Total item count
	 */
	private void updateScrollSpeed(int firstVisibleItem, int totalItemCount) {
		// update scroll speed
		if (maxVelocity > 0 && lastPosition != firstVisibleItem) {
			// Runs only when a velocity limit is set and the first visible item has changed. Speed
			// is items per second: 1000 divided by the elapsed milliseconds.
			long now = System.currentTimeMillis();
			long timeToScrollOneElement = now - lastScrollTime;
			if (timeToScrollOneElement < 1) {
				double newSpeed = (1.0 / timeToScrollOneElement) * 1000;
				if (newSpeed < 0.9f * scrollSpeed) {
					scrollSpeed *= 0.9f;
				} else if (newSpeed > 1.1f * scrollSpeed) {
					scrollSpeed *= 1.1f;
				} else {
					scrollSpeed = newSpeed;
				}

			} else {
				// E.g. 50 ms since the last change gives 20 items per second.
				scrollSpeed = (1.0 / timeToScrollOneElement) * 1000;
			}

			// Position and time are stored only here, so the next interval counts from the last
			// item change.
			lastPosition = firstVisibleItem;
			lastScrollTime = now;
		}
	}

	/**
	 * Called to animate an item based on the direction of scrolling.
	 * 
	 * @param view
	 *            The list item view
	 * @param position
	 *            The position of the item
	 * @param scrollDirection
	 *            Positive when the list scrolls towards later items
	 */
	private void animateItem(View view, int position,
			int scrollDirection) {
		// All four filters must pass. A maxVelocity of 0 or less turns the speed check off, and
		// onlyAnimateNew depends on the positions added below.
		if (touchScrolling
				&& (onlyAnimateNew == false || animatedItems.contains(position) == false)
				&& (onlyAnimateFling == false || flinging)
				&& (maxVelocity <= 0 || (maxVelocity >= scrollSpeed))) {
			if (animateChildren) {
				// With animateChildren on, each item view must be a ViewGroup.
				ViewGroup parent = (ViewGroup) view;

				for (int i = 0; i < parent.getChildCount(); i++) {
					startAnimation(parent.getChildAt(i), position,
							scrollDirection);
				}
			} else {
				startAnimation(view, position, scrollDirection);
			}

			animatedItems.add(position);
		}

	}

	private void startAnimation(View view, int position,
			int scrollDirection) {
		// This local animator hides the field. this.animator is the JazzyAnimator, and it must be
		// set before any item animates.
		ViewPropertyAnimator animator = view.animate()
				.setDuration(300L)
				.setInterpolator(new AccelerateDecelerateInterpolator());
		// Reduced to 1 or -1, as JazzyAnimator expects.
		int direction = scrollDirection > 0 ? 1 : -1;

		// initView sets the starting state before animateView queues the target values, and start
		// runs last.
		this.animator.initView(view, position, direction);
		this.animator.animateView(view, position, direction,
				animator);

		animator.start();
	}

	/*
	 * Gives the AbsListView.OnScrollListener a chance to listen to scrolling
	 * state changes.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			touchScrolling = false;
			flinging = false;
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			touchScrolling = true;
			flinging = false;
			break;
		// touchScrolling keeps its value, so a fling that follows a touch scroll goes on
		// animating. IDLE clears both flags.
		case SCROLL_STATE_FLING:
			flinging = true;
			break;
		}

		// Forwarded after the flags change, in every state.
		forwardScrollState(view, scrollState);
	}

	/**
	 * @param transitionEffectId
	 *            JazzyEffect to apply to the list items. If an unknown id is
	 *            given the method does nothing and the current animator is
	 *            kept
	 */
	public void setTransitionEffect(int transitionEffectId) {
		switch (transitionEffectId) {
		case 1:
			setAnimator(new JazzyEffects());
			break;
		default:
			// do not change animator if the ID does not exist
			break;
		}
	}

	/**
	 * @param animator
	 *            JazzyAnimator to apply to the list items.
	 */
	public void setAnimator(JazzyAnimator animator) {
		this.animator = animator;
	}

	/**
	 * @param onlyAnimateNew
	 *            If true only animates items that have not yet been animated.
	 *            Set to false by default.
	 */
	public void setOnlyAnimateNew(boolean onlyAnimateNew) {
		this.onlyAnimateNew = onlyAnimateNew;
	}

	/**
	 * @param onlyAnimateFling
	 *            If true only animates when flinging. Set to false by default.
	 */
	public void setOnlyAnimateFling(boolean onlyAnimateFling) {
		this.onlyAnimateFling = onlyAnimateFling;
	}

	/**
	 * @param velocity
	 *            Only animate if scrolling speed (elements/second) is not above
	 *            the given value. Always animates if set to 0.
	 */
	public void setMaxVelocity(int velocity) {
		maxVelocity = velocity;
	}

	/**
	 * Sets whether to apply animation to child views.
	 * 
	 * @param isAnimateChildren
	 *            true if we want to apply animation to child views
	 */
	public void setAnimateChildren(boolean isAnimateChildren) {
		animateChildren = isAnimateChildren;
	}

	/**
	 * @param view
	 *            The view whose scroll state is being reported
	 * @param firstVisibleItem
	 *            the index of the first visible cell (ignore if
	 *            visibleItemCount == 0)
	 * @param visibleItemCount
	 *            the number of visible cells
	 * @param totalItemCount
	 *            the number of items in the list adaptor
	 */
	private void forwardScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * @param view
	 *            The view whose scroll state is being reported
	 * @param scrollState
	 *            The current scroll state.
	 */
	private void forwardScrollState(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
