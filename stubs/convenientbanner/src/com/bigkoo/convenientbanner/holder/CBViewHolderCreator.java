// Stand-in for the banner library com.bigkoo:convenientbanner, which no registry serves:
// makes one Holder per banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
