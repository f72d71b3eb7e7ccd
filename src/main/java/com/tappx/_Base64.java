package com.tappx;

import android.util.Base64;

/**
 * The SDK's Base64 calls, served by android.util.Base64 (same flags).
 */
class _Base64 {

    static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }

    static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
