package com.smaato.soma;

import android.view.View;

/**
 * A banner on show: the view that renders it, and whether it is a rich-media (Ormma) ad that can
 * expand and close itself.
 */
public class BannerPackage {

    private final View mView;
    private final boolean mOrmma;

    public BannerPackage(View view, boolean ormma) {
        mView = view;
        mOrmma = ormma;
    }

    public boolean isOrmma() {
        return mOrmma;
    }

    public View getView() {
        return mView;
    }
}
