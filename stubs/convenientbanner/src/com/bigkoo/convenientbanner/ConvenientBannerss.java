// Stand-in for the banner library com.bigkoo:convenientbanner, which no registry serves:
// the make screen's auto-turning banner (all behaviour in ConvenientBanner).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;

public class ConvenientBannerss<T> extends ConvenientBanner<T> {
    public ConvenientBannerss(Context context) {
        super(context);
    }

    public ConvenientBannerss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
