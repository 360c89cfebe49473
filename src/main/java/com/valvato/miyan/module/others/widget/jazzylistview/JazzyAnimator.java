package com.valvato.miyan.module.others.widget.jazzylistview;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Supplies the per-item transition. JazzyHelper calls initView and then animateView on each view
 * with the same position and direction. It then starts the given animator, whose duration is
 * already 300 ms.
 */
public interface JazzyAnimator {
	
	/**
     * Called to define the starting point of the transition per view. 
	 * @param view
     *        the view that will be animated.
     * @param position
     *        position of the item in the list.
     * @param scrollDirection
     *        1 or -1, depending on the scrolling direction.
     */
	public void initView(View view, int position, int scrollDirection);
	
	/**
     * Called to animate a specific view. 
	 * @param target
     *        the view that will be animated.
     * @param position
     *        position of the item in the list.
     * @param scrollDirection
     *        1 or -1, depending on the scrolling direction.
     * @param anim
     *        the ViewPropertyAnimator that will animate the view.
     */
	public void animateView(View target, int position, int scrollDirection, ViewPropertyAnimator anim);
	
}
