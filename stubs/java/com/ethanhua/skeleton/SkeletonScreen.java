// Stand-in for com.ethanhua:skeleton's SkeletonScreen (the library is not served): the placeholder
// screen that Skeleton's builder shows.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
