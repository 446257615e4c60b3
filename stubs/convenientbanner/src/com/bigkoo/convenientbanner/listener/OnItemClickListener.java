// Stand-in for the banner library com.bigkoo:convenientbanner, which no registry serves:
// a tap on a banner page reports the position of its data item.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
