/*
 * Stand-in for the hidden telephony binder interface com.android.internal.telephony.ITelephony,
 * as older Android versions had it: the two calls PhoneReceiver makes on the object that
 * TelephonyManager.getITelephony() returns. SDK 35's interface no longer has them.
 */
package com.android.internal.telephony;

public interface ITelephony {
    void answerRingingCall();

    void endCall();
}
