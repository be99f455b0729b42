/*
 * Checks that VerticalViewPager turns pages on vertical swipes and passes horizontal ones to its
 * left-or-right listener without changing page. A three-page adapter of text views is added, at
 * full size, to the layout holding the page's web view. A swipe up moves from page 0 to 1. A left
 * and a right swipe leave it on page 1 and log one move each, in that order. A swipe down returns
 * it to page 0.
 */
package com.oblafen.widget;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VerticalViewPagerTest {

    @Test
    public void verticalSwipesPageAndHorizontalOnesReport() throws Exception {
        Host host = new Host().start();
        VerticalViewPager pager = new VerticalViewPager(host.page);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the view itself, so a view matches only the object
                // instantiateItem returned for it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        List<String> moves = new ArrayList<>();
        pager.setmOnLeftOrRightListener(new VerticalViewPager.OnLeftOrRightListener() {
            @Override
            public void onMoveLeft() {
                // Records the current item at call time, so the log shows which page the
                // horizontal swipe happened on.
                moves.add("left " + pager.getCurrentItem());
            }

            @Override
            public void onMoveRight() {
                moves.add("right " + pager.getCurrentItem());
            }
        });
        ((RelativeLayout) host.page.webView.getParent()).addView(pager, new RelativeLayout.LayoutParams(-1, -1));
        host.waitMs(100);

        host.swipe("up");
        host.waitMs(1000);
        assertEquals(1, pager.getCurrentItem());
        host.swipe("left");
        host.swipe("right");
        host.waitMs(1000);
        // Still 1: neither horizontal swipe turned the page.
        assertEquals(1, pager.getCurrentItem());
        host.swipe("down");
        host.waitMs(1000);
        assertEquals(0, pager.getCurrentItem());
        // Both horizontal swipes reached the listener, in order, while on page 1; the vertical
        // swipes logged nothing.
        assertEquals(List.of("left 1", "right 1"), moves);
    }
}
