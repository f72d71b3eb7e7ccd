package com.garlano.ituner.navigation.drawer;

/**
 * One row of the navigation drawer: its icon, its icon when selected, and its title.
 */
public class DrawerRowObject {

    private final int mImageId;
    private final int mImageSelectedId;
    private final int mTitleId;

    public DrawerRowObject(int imageId, int imageSelectedId, int titleId) {
        mImageId = imageId;
        mImageSelectedId = imageSelectedId;
        mTitleId = titleId;
    }

    public int getImageId() {
        return mImageId;
    }

    public int getImageSelectedId() {
        return mImageSelectedId;
    }

    public int getTitleId() {
        return mTitleId;
    }
}
