// Stands in for the CarouselView library, which no registry here serves: only the members this
// project calls, paged by the support library's ViewPager.
package com.synnapps.carouselview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CarouselView extends FrameLayout {
    private final ViewPager viewPager;
    private final TextView indicator;
    private ViewListener viewListener;
    private int pageCount;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager);
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(0x99000000);
        indicator.setPadding(12, 4, 12, 4);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        showIndicator();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    // Rebuilds every page from the listener, so the carousel holds one page per position.
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(Math.max(1, pageCount));
        showIndicator();
    }

    public void setIndicatorGravity(int gravity) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = gravity;
        indicator.requestLayout();
    }

    public void setIndicatorMarginVertical(int margin) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.topMargin = params.bottomMargin = margin;
        indicator.requestLayout();
    }

    // Shows which page of how many, and nothing while there are no pages.
    private void showIndicator() {
        // The position shows as text such as "2 / 5", where the CarouselView library draws a row
        // of dots.
        indicator.setText((viewPager.getCurrentItem() + 1) + " / " + pageCount);
        indicator.setVisibility(pageCount == 0 ? GONE : VISIBLE);
    }

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages come only from the view listener. The library can also fill pages through an
            // image listener, which this stub lacks.
            View page = viewListener.setViewForPosition(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
