/*
 * Wraps dismissing one CloseButtonView in a CrashReportTemplate task, whose process passes the
 * stored view to the static CloseButtonView.dismiss and returns null.
 */
package com.smaato.soma.toaster;

import com.smaato.soma.CrashReportTemplate;

class CloseButtonTask extends CrashReportTemplate<Void> {
    final CloseButtonView closeButtonView;

    CloseButtonTask(final CloseButtonView closeButtonView) {
        this.closeButtonView = closeButtonView;
    }

    @Override
    public Void process() throws Exception {
        CloseButtonView.dismiss(this.closeButtonView);
        return null;
    }
}
