// Stands in for the CarouselView library's ViewListener, which no registry here serves.
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
