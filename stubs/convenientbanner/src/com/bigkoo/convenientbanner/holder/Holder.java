// Stand-in for the banner library com.bigkoo:convenientbanner, which no registry serves:
// one banner page: createView makes its view, UpdateUI fills it with the page's data.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
