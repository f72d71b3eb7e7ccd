package com.garlano.agcrossselling2.action;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlano.agcrossselling2.AGCrossSelling2;
import com.garlano.agcrossselling2.context.AGCrossSelling2ContextManager;
import com.garlano.agcrossselling2.depedencylookup.AGCrossSelling2DependencyRegistry;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Keys;
import com.garlano.agcrossselling2.utils.AGCrossSelling2LayoutParamsBackwardsCompatible;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Logger;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.AbstractMap;

public class AGCrossSelling2ActionImage extends AGCrossSelling2Action {
    private String actionClickedIdentifier;
    private String actionURL;
    private String dismissClickedIdentifier;
    private String landscapeImageURL;
    private String portraitImageURL;
    private WeakReference<Dialog> visibleDialogReference = null;
    private BroadcastReceiver orientationReceiver;
    private AGCrossSelling2URLProcessor urlProcessor = (AGCrossSelling2URLProcessor) AGCrossSelling2DependencyRegistry.get(AGCrossSelling2DependencyRegistry.AGCS2_DEP_REG_URL_PROCESSOR);

    public static AGCrossSelling2ActionImage imageActionWithSettingsAndDelegate(AbstractMap<String, Object> settings, AGCrossSelling2ActionDelegate delegate) {
        return new AGCrossSelling2ActionImage(settings, delegate);
    }

    /**
     * Each setting that is absent leaves its field null. A non-string value under one of these
     * keys throws ClassCastException here.
     */
    private AGCrossSelling2ActionImage(AbstractMap<String, Object> settings, AGCrossSelling2ActionDelegate delegate) {
        super(settings);
        this.type = AGCrossSelling2ActionType.AGCrossSelling2ActionTypeImage;
        this.delegate = delegate;
        String portraitURL = (String) settings.get(AGCrossSelling2Keys.ATTR_IAM_IMAGES_PORTRAIT_URL);
        if (portraitURL != null) {
            this.portraitImageURL = portraitURL;
        }
        String landscapeURL = (String) settings.get(AGCrossSelling2Keys.ATTR_IAM_IMAGES_LANDSCAPE_URL);
        if (landscapeURL != null) {
            this.landscapeImageURL = landscapeURL;
        }
        String actionclickID = (String) settings.get(AGCrossSelling2Keys.ATTR_IAM_IMAGES_ACTION_BUTTON_IDENTIFIER);
        if (actionclickID != null) {
            this.actionClickedIdentifier = actionclickID;
        }
        String dismissClickID = (String) settings.get(AGCrossSelling2Keys.ATTR_IAM_IMAGES_DISMISS_BUTTON_IDENTIFIER);
        if (dismissClickID != null) {
            this.dismissClickedIdentifier = dismissClickID;
        }
        String aURL = (String) settings.get(AGCrossSelling2Keys.ATTR_IAM_IMAGES_ACTION_URL);
        if (aURL != null) {
            this.actionURL = aURL;
        }
        // The receiver is registered when the action is built, so orientation broadcasts are heard
        // even before execute() runs, and until the message is finished by a click or a cancel.
        registerForOrientationChanges();
    }

    private Point getScreenSizeWithOrientation() {
        // "window" is the name of Android's window manager service.
        WindowManager windowManager = (WindowManager) AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    private boolean isScreenInPortraitMode() {
        Point screenSize = getScreenSizeWithOrientation();
        int width = screenSize.x;
        int height = screenSize.y;
        // A square screen is not portrait. For example, 1080x1920 is portrait and 1920x1080 is
        // landscape.
        if (height > width) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to the other orientation's URL when the preferred one is missing. Returns null
     * only when both are absent.
     */
    private String imageForScreenOrientation() {
        if (isScreenInPortraitMode()) {
            if (this.portraitImageURL != null) {
                return this.portraitImageURL;
            }
            return this.landscapeImageURL;
        } else if (this.landscapeImageURL != null) {
            return this.landscapeImageURL;
        } else {
            return this.portraitImageURL;
        }
    }

    private void registerForOrientationChanges() {
        Context ctx = AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ctx);
        orientationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AGCrossSelling2.postSafeRunnableInAGCS2Queue(new Runnable() {
                    @Override
                    public void run() {
                        AGCrossSelling2ActionImage.this.onOrientationChanged();
                    }
                });
            }
        };
        manager.registerReceiver(orientationReceiver, new IntentFilter(AGCrossSelling2Utils.AGCS2_ORIENTATION_CHANGED_INTENT_ACTION_NAME));
    }

    private void unregisterForOrientationChanges() {
        Context ctx = AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(orientationReceiver);
    }

    @Override
    public void execute() {
        super.execute();
        showImage();
    }

    /**
     * The download runs on the calling thread, and only the view work is posted to the main
     * looper. An empty URL or a failed download shows nothing and never calls the delegate.
     */
    private void showImage() {
        String finalURLToConsider = imageForScreenOrientation();
        if (finalURLToConsider == null || finalURLToConsider.equals("")) {
            return;
        }
        final Drawable image = LoadImageFromWebOperations(finalURLToConsider);
        if (image != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // the dialog covers 90% of the screen
                        Point size = AGCrossSelling2ActionImage.this.getScreenSizeWithOrientation();
                        // For example, 1080x1920 becomes 972x1728.
                        size.x = (int) (size.x * 0.9d);
                        size.y = (int) (size.y * 0.9d);
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(AGCrossSelling2LayoutParamsBackwardsCompatible.MATCH_PARENT, AGCrossSelling2LayoutParamsBackwardsCompatible.MATCH_PARENT);
                        Context ctx = AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext();
                        RelativeLayout myRelativeLayout = new RelativeLayout(ctx);
                        myRelativeLayout.setLayoutParams(rl);
                        Dialog dialog = null;
                        // The reference is weak, so the dialog may already have been collected. In
                        // that case a new one is built.
                        if (AGCrossSelling2ActionImage.this.visibleDialogReference != null && AGCrossSelling2ActionImage.this.visibleDialogReference.get() != null) {
                            dialog = AGCrossSelling2ActionImage.this.visibleDialogReference.get();
                        }
                        boolean isNewDialog = dialog == null;
                        if (dialog == null) {
                            dialog = new Dialog(ctx);
                        }
                        // Keeping this reference lets an orientation change find and refill the
                        // same dialog.
                        AGCrossSelling2ActionImage.this.visibleDialogReference = new WeakReference<>(dialog);
                        ImageView imageView = new ImageView(ctx);
                        myRelativeLayout.addView(imageView);
                        imageView.setImageDrawable(image);
                        // A colour of 0 is fully transparent, so only the image itself is visible.
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(AGCrossSelling2LayoutParamsBackwardsCompatible.MATCH_PARENT, AGCrossSelling2LayoutParamsBackwardsCompatible.MATCH_PARENT));
                        final Dialog finalDialog = dialog;
                        imageView.setClickable(true);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Delegate callbacks run on the AGCS2 queue, not the UI thread.
                                AGCrossSelling2.postSafeRunnableInAGCS2Queue(new Runnable() {
                                    @Override
                                    public void run() {
                                        AGCrossSelling2ActionImage.this.didClickOnImage(finalDialog);
                                    }
                                });
                            }
                        });
                        // a reused dialog already has its window feature set
                        if (isNewDialog) {
                            // Feature 1 is FEATURE_NO_TITLE. Android requires it to be requested
                            // before setContentView.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        }
                        dialog.setContentView(myRelativeLayout, new ViewGroup.LayoutParams(size.x, size.y));
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        // Back or an outside touch reports the dismiss identifier. A click on the
                        // image goes through dismiss(), which does not fire this listener, so only
                        // one identifier reaches the delegate.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                AGCrossSelling2.postSafeRunnableInAGCS2Queue(new Runnable() {
                                    @Override
                                    public void run() {
                                        AGCrossSelling2ActionImage.this.didDismissImage();
                                    }
                                });
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        AGCrossSelling2Logger.logException(e);
                    }
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    private Drawable LoadImageFromWebOperations(String url) {
        InputStream is = null;
        try {
            try {
                is = (InputStream) new URL(url).getContent();
                Drawable d = Drawable.createFromStream(is, "src name");
                is.close();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return d;
            } catch (Exception e) {
                System.out.println("Exc=" + e);
                if (is != null) {
                    try {
                        is.close();
                        return null;
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                        return null;
                    }
                }
                return null;
            }
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * A failure to open the URL is logged only. The dialog is still dismissed and the delegate is
     * still told.
     */
    private void didClickOnImage(Dialog dialog) {
        try {
            if (this.actionURL != null && !this.actionURL.equals("")) {
                this.urlProcessor.openURL(this.actionURL);
            }
        } catch (Exception e) {
            AGCrossSelling2Logger.logException(e);
        }
        dialog.dismiss();
        this.visibleDialogReference.clear();
        unregisterForOrientationChanges();
        this.delegate.actionfinishedWithButtonIdentifier(this, this.actionClickedIdentifier);
    }

    private void didDismissImage() {
        this.visibleDialogReference.clear();
        unregisterForOrientationChanges();
        this.delegate.actionfinishedWithButtonIdentifier(this, this.dismissClickedIdentifier);
    }

    private void onOrientationChanged() {
        // No image shown yet, or a finished one (its reference cleared): there is nothing to redraw.
        if (this.visibleDialogReference == null || this.visibleDialogReference.get() == null) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Dialog dialog = AGCrossSelling2ActionImage.this.visibleDialogReference.get();
                if (dialog != null) {
                    // hide() keeps the dialog alive, unlike dismiss(). The weak reference still
                    // points to it, so showImage() reuses it for the new orientation's image.
                    dialog.hide();
                }
                // showImage() downloads again, so it goes back to the AGCS2 queue instead of
                // running on the main thread.
                AGCrossSelling2.postSafeRunnableInAGCS2Queue(new Runnable() {
                    @Override
                    public void run() {
                        AGCrossSelling2ActionImage.this.showImage();
                    }
                });
            }
        };
        mainHandler.post(myRunnable);
    }
}
