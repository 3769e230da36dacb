/*
 * Gives a FragmentTabHost directional tab animations. onTabChanged compares the new tab index with
 * lastTab, starts the exit animation on the current content children, lets the superclass swap the
 * fragments, and on the next pass animates the newest child in. Until setAnimation is given a
 * non-zero upEnter, and on the first change, tabs switch without animation.
 */
package com.dalvovex.pacanisback.helper;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * A FragmentTabHost whose tab content slides by direction: stepping to an earlier tab plays the
 * "up" pair, stepping to a later one the "down" pair.
 */
public class FragmentTabHostWithAnim extends FragmentTabHost {
    private int upEnter, upExit, downEnter, downExit;
    /**
     * -1 means no tab has been seen yet, so the first change never animates.
     */
    private int lastTab = -1;

    public FragmentTabHostWithAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimation(int upEnter, int upExit, int downEnter, int downExit) {
        this.upEnter = upEnter;
        this.upExit = upExit;
        this.downEnter = downEnter;
        this.downExit = downExit;
    }

    @Override
    public void onTabChanged(String tabId) {
        int index = getCurrentTab();
        final ViewGroup content = (ViewGroup) findViewById(android.R.id.tabcontent);
        // Going from tab 2 to tab 0 gives up = true and plays the up pair; staying on the same tab
        // does not animate.
        boolean animate = upEnter != 0 && lastTab >= 0 && lastTab != index && content != null;
        boolean up = index < lastTab;
        lastTab = index;
        if (animate) {
            // The old page stays drawn while it leaves, the new one comes in after it is attached.
            for (int i = 0; i < content.getChildCount(); i++) {
                final View child = content.getChildAt(i);
                // startViewTransition keeps the child drawn after the superclass removes it, until
                // endViewTransition runs when its exit animation ends.
                content.startViewTransition(child);
                Animation exit = AnimationUtils.loadAnimation(getContext(), up ? upExit : downExit);
                exit.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {}
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationEnd(Animation animation) {
                        content.endViewTransition(child);
                    }
                });
                child.startAnimation(exit);
            }
        }
        // The superclass detaches the old fragment and attaches the new one.
        super.onTabChanged(tabId);
        if (animate) {
            final Animation enter = AnimationUtils.loadAnimation(getContext(), up ? upEnter : downEnter);
            // Posted so the new fragment's view has been added by then; the last child of content
            // is taken to be that view.
            post(new Runnable() {
                @Override
                public void run() {
                    View child = content.getChildAt(content.getChildCount() - 1);
                    if (child != null) child.startAnimation(enter);
                }
            });
        }
    }
}
