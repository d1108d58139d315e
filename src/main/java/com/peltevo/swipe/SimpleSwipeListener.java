package com.peltevo.swipe;

/**
 * A SwipeListener whose callbacks do nothing; override the ones needed.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
