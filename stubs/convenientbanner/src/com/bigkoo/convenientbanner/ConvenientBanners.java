// Stand-in for the banner library com.bigkoo:convenientbanner, which no registry serves:
// the home screen's auto-turning banner (all behaviour in ConvenientBanner).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;

public class ConvenientBanners<T> extends ConvenientBanner<T> {
    public ConvenientBanners(Context context) {
        super(context);
    }

    public ConvenientBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
