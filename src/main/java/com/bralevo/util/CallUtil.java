package com.bralevo.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import com.bralevo.lib.BaseApplication;

/**
 * Ways to answer a ringing call, tried in turn by PhoneReceiver; each throws when it can't be used.
 */
public class CallUtil {

    /** Presses the headset hook key through the audio service. */
    public static void answerCallHeadset(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A press needs a down and then an up event; a down alone is not a press.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
    }

    /** Sends the media button intent of a headset hook press. */
    public static void answerCallButton(Context context) {
        Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON);
        down.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // Only receivers holding CALL_PRIVILEGED get it; the up follows as a second broadcast.
        context.sendOrderedBroadcast(down, "android.permission.CALL_PRIVILEGED");
        Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON);
        up.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(up, "android.permission.CALL_PRIVILEGED");
    }

    /** Answers through the telecom service; needs ANSWER_PHONE_CALLS. */
    public static void answerCallPointer() {
        TelecomManager telecomManager = (TelecomManager) BaseApplication.appContext.getSystemService(Context.TELECOM_SERVICE);
        // Throws SecurityException without the permission; this call needs API 26 or later.
        telecomManager.acceptRingingCall();
    }
}
