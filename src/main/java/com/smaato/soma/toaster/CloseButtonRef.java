/*
 * Holds one CloseButtonView in a final field, set once by the constructor.
 */
package com.smaato.soma.toaster;

class CloseButtonRef {
    final CloseButtonView closeButtonView;

    CloseButtonRef(final CloseButtonView closeButtonView) {
        this.closeButtonView = closeButtonView;
    }
}
