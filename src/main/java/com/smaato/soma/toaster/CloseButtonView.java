/*
 * A gray text button labelled Close. A click starts a CloseButtonTask with this view. The static
 * dismiss takes the button out of its parent and sends MESSAGE_CLOSE to the handler given at
 * construction.
 */
package com.smaato.soma.toaster;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.smaato.soma.bannerutilities.constant.Values;

/**
 * The close button over an expanded banner: a click removes it and sends the close message.
 */
public class CloseButtonView extends TextView {

    private final Handler mCloseHandler;

    public CloseButtonView(Context context, Handler closeHandler) {
        super(context);
        mCloseHandler = closeHandler;
        setText("Close");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new CloseButtonTask(CloseButtonView.this).execute();
            }
        });
    }

    /**
     * The removal is skipped when the parent is null or not a ViewGroup, but the close message is
     * sent either way.
     */
    static void dismiss(CloseButtonView closeButtonView) {
        if (closeButtonView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) closeButtonView.getParent()).removeView(closeButtonView);
        }
        closeButtonView.mCloseHandler.sendEmptyMessage(Values.MESSAGE_CLOSE);
    }
}
