/*
 * Turns one server message into a native alert and reports the button the user picked. The
 * constructor reads the message text and keeps the first three button maps. execute builds the
 * dialog on the main thread, and each button's click moves back to the AGCS2 queue. There
 * didClickOnButton opens the button's URL through the registered processor and then hands the
 * button id to the delegate, which sends the tracking ping.
 */
package com.garlano.agcrossselling2.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.garlano.agcrossselling2.AGCrossSelling2;
import com.garlano.agcrossselling2.context.AGCrossSelling2ContextManager;
import com.garlano.agcrossselling2.depedencylookup.AGCrossSelling2DependencyRegistry;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Keys;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Logger;
import com.garlano.agcrossselling2.utils.GSONUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * A system, survey or rater message: an alert with a title, a message and up to three buttons, in
 * the order positive, negative, neutral. A button opens its URL and reports its id.
 */
public class AGCrossSelling2ActionSystem extends AGCrossSelling2Action {
    /**
     * Button i of the kept list takes slot i, so a list [A, B] gives A the positive and B the
     * negative slot; the slot count also caps how many buttons are kept.
     */
    private static final int[] BUTTON_SLOTS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

    private final String message;
    private final List<AbstractMap<String, Object>> buttons = new ArrayList<>();
    /**
     * Looked up once per message, when it is built; AGCrossSelling2.start registers a processor
     * when none is set.
     */
    private AGCrossSelling2URLProcessor urlProcessor = (AGCrossSelling2URLProcessor) AGCrossSelling2DependencyRegistry.get(AGCrossSelling2DependencyRegistry.AGCS2_DEP_REG_URL_PROCESSOR);

    public static AGCrossSelling2ActionSystem systemActionWithSettingsAndDelegate(AbstractMap<String, Object> settings, AGCrossSelling2ActionDelegate delegate) {
        return new AGCrossSelling2ActionSystem(settings, delegate);
    }

    private AGCrossSelling2ActionSystem(AbstractMap<String, Object> settings, AGCrossSelling2ActionDelegate delegate) {
        super(settings);
        this.type = GSONUtils.getEnumFromMap(settings, AGCrossSelling2Keys.ATTR_IAM_TYPE, AGCrossSelling2ActionType.class);
        this.delegate = delegate;
        this.message = (String) settings.get(AGCrossSelling2Keys.ATTR_IAM_SYSTEM_MESSAGE);
        Object list = settings.get(AGCrossSelling2Keys.ATTR_IAM_SYSTEM_BUTTONS);
        if (list instanceof List) {
            for (Object button : (List) list) {
                // Entries that are not maps are skipped without taking a slot, so [A, "x", B, C,
                // D] keeps A, B and C.
                if (button instanceof AbstractMap && this.buttons.size() < BUTTON_SLOTS.length) {
                    this.buttons.add((AbstractMap<String, Object>) button);
                }
            }
        }
    }

    @Override
    public void execute() {
        super.execute();
        // execute is reached from the server answer on the AGCS2 queue, while a dialog has to be
        // built and shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext());
                    // Not cancelable, so back or an outside tap does not close the alert without a
                    // button click.
                    builder.setTitle(title).setMessage(message).setCancelable(false);
                    AlertDialog dialog = builder.create();
                    for (int i = 0; i < buttons.size(); i++) {
                        final AbstractMap<String, Object> button = buttons.get(i);
                        dialog.setButton(BUTTON_SLOTS[i], (String) button.get(AGCrossSelling2Keys.ATTR_IAM_SYSTEM_BUTTONS_TXT), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The click arrives on the main thread; moving the work to the
                                // AGCS2 queue keeps the delegate's ping on the queue that owns the
                                // SDK instance.
                                AGCrossSelling2.postSafeRunnableInAGCS2Queue(new Runnable() {
                                    @Override
                                    public void run() {
                                        didClickOnButton(button);
                                    }
                                });
                            }
                        });
                    }
                    dialog.show();
                } catch (Exception e) {
                    // Logged here because this runs on the main thread, outside the queue's own
                    // exception guard.
                    AGCrossSelling2Logger.logException(e);
                }
            }
        });
    }

    private void didClickOnButton(AbstractMap<String, Object> button) {
        Object url = button.get(AGCrossSelling2Keys.ATTR_IAM_SYSTEM_BUTTONS_ACTION_URL);
        try {
            // A missing or empty URL opens nothing, and a failed open is only logged, so the id
            // below is reported in every case.
            if (url != null && !url.toString().equals("")) {
                this.urlProcessor.openURL(url.toString());
            }
        } catch (Exception e) {
            AGCrossSelling2Logger.logException(e);
        }
        // A numeric id from Gson is a Double; it is reported as a whole number.
        Object id = GSONUtils.getLongFromMap(button, AGCrossSelling2Keys.ATTR_IAM_SYSTEM_BUTTONS_ID);
        if (id == null) {
            id = button.get(AGCrossSelling2Keys.ATTR_IAM_SYSTEM_BUTTONS_ID);
        }
        // A button without an id reports null as its identifier.
        this.delegate.actionfinishedWithButtonIdentifier(this, id == null ? null : id.toString());
    }
}
