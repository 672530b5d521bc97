// Stand-in for com.ethanhua:skeleton's Skeleton (the library is not served): bind(RecyclerView)
// starts the builder that shows placeholder rows in the list.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
