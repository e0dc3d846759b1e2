/*
 * Runs the screen for a call-back call. When a phone number is held in CallBackCache and a call
 * rings within 60 seconds of the cached time, it answers that call, keeps a full-screen overlay
 * with mute, speaker and hang-up buttons, and starts timers once the call is off-hook. When the
 * call goes idle, it closes the overlays after two seconds and then unregisters itself. Phone
 * events reach phoneStatus from both the broadcast and the listener, and the callState field (0
 * idle, 1 ringing, 2 in call) keeps each step to one run. Callers use getInstance, then
 * reisterListener, then initData, which inflates the views and shows the full overlay.
 */
package com.bralevo.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.bralevo.data.cache.CallBackCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.util.CallUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ntsshop.taolebao.R;

import java.lang.reflect.Method;

/**
 * 记录手机状态的监听器
 *
 */
public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Buttons of the full overlay, looked up and wired in showFullWindow.
     */
    private ImageView btnEndFull, btnMute, btnSpeaker;

    /**
     * Set only in reisterListener; both the idle branch of phoneStatus and TelListner use it to
     * stop listening, so reisterListener must run before a call ends.
     */
    private TelephonyManager tm;

    // 是否在通话,0表示空闲,1表示来电,2表示通话
    private int callState = 0;

    /**
     * Message code that closes both overlays; the off-hook branch removes pending ones so a
     * connected call keeps its overlay.
     */
    private static final int WHAT_CLOSEWINDOW = 1;

    /**
     * Shared instance that getInstance creates on demand and phoneStatus sets to null after a call
     * ends, so the next getInstance builds a fresh receiver.
     */
    private static PhoneReceiver receiver;

    private Activity activity;

    /**
     * Top-of-screen overlay, inflated in initData and shown at off-hook only when the full overlay
     * is not showing.
     */
    private View mMiniContentView;

    /**
     * Full-screen overlay, inflated in initData and attached at once by showFullWindow.
     */
    private View mFullContentView;

    private WindowManager mWindowManager;

    /**
     * Whether the full overlay is attached; showFullWindow returns early while it is true and
     * closeFullWindow only removes the view while it is true.
     */
    private Boolean isShown = false;

    /**
     * Whether the mini overlay is attached; showMiniWindow returns early while it is true.
     */
    private Boolean isMiniShown = false;

    private ICALLState iCALLState; //电话状态

    private String contactName;

    private String number;

    private String imageURL;

    private final TelListner telListner = new TelListner();

    /**
     * reisterListener registers this static instance, not the object it is called on, so
     * getInstance must run first.
     */
    public static PhoneReceiver getInstance() {
        if (receiver == null) {
            receiver = new PhoneReceiver();
        }

        return receiver;
    }

    public PhoneReceiver() {
        // Taken from the application context, so the overlays do not depend on any activity's
        // window.
        mWindowManager = (WindowManager) BaseApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Registers both event sources, the phone-state broadcast and the call-state listener, and
     * both of them feed phoneStatus.
     */
    public void reisterListener() {
        BaseApplication.appContext.registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        tm = (TelephonyManager) BaseApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Stores what the overlays display and the callbacks, inflates new overlay views on every
     * call, and shows the full overlay straight away.
     */
    public void initData(Activity activity, ICALLState iCALLState, String contactName, String number, String imageURL) {
        this.iCALLState = iCALLState;
        this.contactName = contactName;
        this.number = number;
        this.imageURL = imageURL;
        this.activity = activity;

        mFullContentView = LayoutInflater.from(BaseApplication.appContext)
                .inflate(R.layout.activity_callback, null);

        mMiniContentView = LayoutInflater.from(BaseApplication.appContext)
                .inflate(R.layout.callback_window, null);



        showFullWindow(mFullContentView);
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A second listener, separate from the shared one, that only switches speaker mode. Listening
        // again replaces it, and it stops listening itself when the call is over.
        telephonyManager.listen(telListner, PhoneStateListener.LISTEN_CALL_STATE);
        audioManager = (AudioManager) BaseApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only drops the callbacks; the overlays and listeners stay as they are.
     */
    public void destory() {

        iCALLState = null;

    }

    /**
     * Writes into the full overlay's status line, so initData must already have inflated
     * mFullContentView.
     */
    public void setCallErrMsg(String errMsg) {
        TextView tvStatus = (TextView) mFullContentView.findViewById(R.id.textViewStatus);
        tvStatus.setText(errMsg);
    }


    /**
     * Phone events can arrive both as this broadcast and through the listener, so phoneStatus may
     * run twice per change. The callState checks make the second run do nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果是拨打电话
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String phonenumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.d("Phone_State", String.format("call Out : %s", phonenumber));
        } else {
            // The state is read back from TelephonyManager rather than from the intent's extras.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Log.d("Phone_State", String.format("Receiver call State %s, full %s : min %s", telephonyManager.getCallState(), isShown, isMiniShown));

            phoneStatus(telephonyManager.getCallState());
        }
    }

    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Log.v("Phone_State", String.format("listener call State %s, full %s : min %s", tm.getCallState(), isShown, isMiniShown));
            phoneStatus(state);
        }

    };

    /**
     * Moves through callState: a ring from 0 goes to 1, off-hook from 1 goes to 2, and idle from
     * any non-zero state goes back to 0 and tears everything down. Nothing happens while
     * CallBackCache holds no phone number, and the idle branch clears that number, so later events
     * stop here.
     */
    private void phoneStatus(int state) {
        String phone = CallBackCache.getSingle().getPhone();
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        try {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (callState != 0) {
                        callState = 0;
                        // Posted as a Runnable rather than the WHAT_CLOSEWINDOW message, so
                        // removeMessages does not cancel this delayed close.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeMiniWindow();
                                closeFullWindow();
                            }
                        }, 2 * 1000);

                        // Clearing the cached number makes every later event return at the top of
                        // this method.
                        CallBackCache.getSingle().setPhone("");
                        if (iCALLState != null) {
                            iCALLState.onIdle();
                        }

                        // Unregisters both event sources and drops the singleton. A later idle
                        // event would find callState at 0 and do nothing more.
                        BaseApplication.appContext.unregisterReceiver(receiver);
                        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
                        activity = null;
                        receiver = null;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Only a call that this code saw ringing counts, so a ring outside the
                    // 60-second window leaves callState at 0 and the following off-hook does
                    // nothing.
                    if (callState == 1) {
                        callState = 2;
                        // Cancels the two-second close that the ringing branch scheduled, so the
                        // overlays stay up during the call.
                        handler.removeMessages(WHAT_CLOSEWINDOW);
                        if (isShown) {
                            Chronometer chrTimer = (Chronometer) mFullContentView.findViewById(R.id.timer);
                            chrTimer.setVisibility(View.VISIBLE);
                            chrTimer.setBase(SystemClock.elapsedRealtime());
                            chrTimer.start();
                        }

                        Chronometer chrTimer = (Chronometer) mFullContentView.findViewById(R.id.timer);
                        chrTimer.setVisibility(View.VISIBLE);
                        chrTimer.setBase(SystemClock.elapsedRealtime());
                        chrTimer.start();

                        // Clears any error text left from an earlier attempt.
                        setCallErrMsg("");
                        // When the full overlay has already been closed, the mini overlay takes
                        // its place with its own timer.
                        if (!isShown) {
                            showMiniWindow(mMiniContentView);
                            Chronometer miniTimer = (Chronometer) mMiniContentView.findViewById(R.id.timer);
                            miniTimer.setVisibility(View.VISIBLE);
                            miniTimer.setBase(SystemClock.elapsedRealtime());
                            miniTimer.start();
                        }
                        if (iCALLState != null) {
                            iCALLState.onOffHook();
                        }
                    }

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Rings more than 60 seconds after the cached time are ignored: with a cached
                    // time of 100000 ms, a ring at 160001 ms returns here and one at 160000 ms
                    // goes on.
                    if (CallBackCache.getSingle().getTime() + 60*1000 < System.currentTimeMillis()) {
                        return;
                    }
                    // Only the first ring event answers; the second run of the same change sees
                    // callState 1 and skips this.
                    if (callState == 0) {
                        callState = 1;
                        try {
                            answerPhoneAidl(BaseApplication.appContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (iCALLState != null) {
                            iCALLState.onRinging();
                        }

                        // Closes both overlays after two seconds unless the call goes off-hook
                        // first and removes this message.
                        handler.sendEmptyMessageDelayed(WHAT_CLOSEWINDOW, 2000);
                    }


                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the speaker on (true) or off (false). Turning it on sets the voice volume to maximum,
     * and turning it off restores the volume read before it was turned on.
     */
    void setSpeekModle(boolean speaker) {
        audioManager.setMode(AudioManager.MODE_IN_CALL);

        // Acts only on a real change: turning the speaker on when it is already on keeps the saved
        // volume. For example, a voice volume of 3 out of a maximum of 5 is saved as 3 and raised
        // to 5, and turning the speaker off sets it back to 3.
        if (!audioManager.isSpeakerphoneOn() && speaker) {
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);                                                                                             // 记录当前通话音量
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        } else if (audioManager.isSpeakerphoneOn() && !speaker) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
        }
    }

    /**
     * Flags that a call has started, so the next idle event calls setSpeekModle(false), leaves
     * in-call mode, restores a ringer the mute button silenced and stops listening.
     */
    private class TelListner extends PhoneStateListener {

        /**
         * True from the first ring or off-hook until the following idle, so an idle event that
         * comes first does nothing.
         */
        boolean callActive = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (callActive) {
                        callActive = false;
                        setSpeekModle(false);
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        // A value other than -1 means silentSwitchOn saved a ringer mode, and
                        // toggleRingerMute puts that mode back and resets the value.
                        if (previousMuteMode != -1) {
                            toggleRingerMute(BaseApplication.appContext);
                        }
                        tm.listen(this, PhoneStateListener.LISTEN_NONE);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callActive = true;
                    setSpeekModle(true);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    callActive = true;
                    setSpeekModle(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reaches the hidden getITelephony method through reflection and asks it to answer; any
     * Throwable, including a missing method or a refused call, sends control to the
     * answerRingingCall fallbacks.
     */
    private void answerPhoneAidl(Context context) {
        try {
            // 获取电话服务管理器
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // 获取TelephonyManager的字节码
            Class<TelephonyManager> c = TelephonyManager.class;
            // 通过字节码获取方法
            Method mGetITelephony = c.getDeclaredMethod("getITelephony",
                    (Class[]) null);
            // 强行替换掉私有权限
            mGetITelephony.setAccessible(true);
            // 获取到这个aidl的对象
            ITelephony iTelephony = (ITelephony) mGetITelephony
                    .invoke(telephonyManager, (Object[]) null);
            // 调用answerRingingCall(),在aidl中可以找到方法
            iTelephony.answerRingingCall();
        } catch (Throwable e) {
            e.printStackTrace();
            System.out.println("反射不行，改别的方法");
            answerRingingCall(context);
        }

    }

    /**
     * Tries three CallUtil ways in order, going on to the next only when the one before it throws.
     */
    private void answerRingingCall(Context context) {
        try {
            CallUtil.answerCallHeadset(context);
        } catch (Exception e) {
            try {
                CallUtil.answerCallButton(context);
            } catch (Exception e1) {
                try {
                    CallUtil.answerCallPointer();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Uses the same reflection path as answerPhoneAidl to hang up; failures are only logged and
     * nothing else is tried.
     */
    private void endCall(Context context) {
        // 获取电话服务管理器
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // 获取TelephonyManager的字节码
            Class<TelephonyManager> c = TelephonyManager.class;
            // 通过字节码获取方法
            Method mGetITelephony = c.getDeclaredMethod("getITelephony",
                    (Class[]) null);
            // 强行替换掉私有权限
            mGetITelephony.setAccessible(true);
            // 获取到这个aidl的对象
            ITelephony iTelephony = (ITelephony) mGetITelephony
                    .invoke(telephonyManager, (Object[]) null);
            // 调用endCall(),在aidl中可以找到方法
            iTelephony.endCall();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in initData; setSpeekModle, TelListner and the speaker button all depend on it.
     */
    AudioManager audioManager;

    /**
     * 显示整个电话界面
     *
     * @param view 要显示的界面
     */
    private void showFullWindow(View view) {
        if (isShown) {
            return;
        }
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(contactName);

        TextView tvNum = (TextView) view.findViewById(R.id.call_phonenum);
        tvNum.setText(number);

        // The advertisement image is loaded only when a URL was given.
        if (!TextUtils.isEmpty(imageURL)) {
            ImageView ivAd = (ImageView) view.findViewById(R.id.adpng);
            ImageLoader.getInstance().displayImage(imageURL, ivAd);
        }

        btnEndFull = (ImageView) view.findViewById(R.id.buttonClose);
        btnMute = (ImageView) view.findViewById(R.id.call_one);
        btnSpeaker = (ImageView) view.findViewById(R.id.call_three);
        // Silences the ringer and saves the earlier mode, which TelListner restores when the call
        // goes idle.
        btnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                silentSwitchOn(BaseApplication.appContext);

            }
        });
        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeekModle(!audioManager.isSpeakerphoneOn());
            }
        });
        btnEndFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends a call that is in progress and closes the overlays two seconds later; with
                // no call in progress, they close at once.
                if (activity != null) {
                    activity.finish();
                }
                if (TelephonyManager.CALL_STATE_OFFHOOK == ((TelephonyManager) BaseApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
                    endCall(BaseApplication.appContext);
                    handler.sendEmptyMessageDelayed(WHAT_CLOSEWINDOW, 2000);
                } else {
                    handler.sendEmptyMessage(WHAT_CLOSEWINDOW);
                }
            }
        });
        // A translucent full-screen overlay at the phone priority level that can take focus,
        // unlike the mini overlay.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // 设置背景
        lp.format = PixelFormat.TRANSLUCENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        lp.gravity = Gravity.CENTER;
        mWindowManager.addView(view, lp);

        isShown = true;

    }

    private void closeFullWindow() {
        // A failing removeView is only logged and the flag is cleared anyway, so a later
        // showFullWindow can attach the view again.
        if (isShown && null != mFullContentView) {

            try {
                mWindowManager.removeView(mFullContentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShown = false;
        }
    }


    /**
     * 显示合并的电话界面
     *
     * @param view 要显示的界面
     */
    private void showMiniWindow(View view) {
        if (isMiniShown) {
            return;
        }

        ImageView call_image = (ImageView) view.findViewById(R.id.callback_image);
        // Reads the user info from UserDataCache, so it must be loaded before a call goes
        // off-hook.
        String shelterimg = UserDataCache.getSingle().getUserInfo().app.shelterimg;
        ImageLoader.getInstance().displayImage(shelterimg, call_image);

        TextView tvNum = (TextView) view.findViewById(R.id.call_phonenum);
        tvNum.setText(number);
        TextView tvName = (TextView) view.findViewById(R.id.name);
        tvName.setText(contactName);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Not touchable and not focusable, so touches pass through to the screen underneath.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        lp.format = PixelFormat.RGBA_8888;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A third of the screen height; a 1920 px screen gives a 640 px overlay.
        lp.height = ScreenUtility.getInstance().getScreenHeight() / 3;
        lp.gravity = Gravity.TOP;
        mWindowManager.addView(view, lp);

        isMiniShown = true;

    }


    private void closeMiniWindow() {
        // Unlike closeFullWindow, this does not check isMiniShown; removing a view that is not
        // attached throws, and that exception is only logged.
        if (null != mMiniContentView) {
            try {
                mWindowManager.removeView(mMiniContentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isMiniShown = false;
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that built the receiver; both close paths
     * end up here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_CLOSEWINDOW) {
                closeFullWindow();
                closeMiniWindow();
            }
        }
    };

    /**
     * *************************************************************
     * <p>
     * 内外方法通信
     */
    public interface ICALLState {
        void onIdle();

        void onOffHook();

        void onRinging();
    }

    /**
     * -1 means no ringer mode is saved; it is static so the saved mode outlives the shared
     * instance being dropped.
     */
    private static int previousMuteMode = -1;

    /**
     * Voice volume saved when the speaker turns on and written back when it turns off.
     */
    int currVolume;


    /**
     * Silences the ringer and then restores the saved mode straight away, so the ringer mode ends
     * unchanged; with a mode already saved by silentSwitchOn it restores that one.
     */
    private void toggleRingerMute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (previousMuteMode == -1) {
            // 记录当前状态并且静音
            previousMuteMode = audioManager.getRingerMode();
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        // 取消静音
        audioManager.setRingerMode(previousMuteMode);
        previousMuteMode = -1;
    }

    /**
     * 开启静音
     */
    private void silentSwitchOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // saved for the end of the call
            if (previousMuteMode == -1) {
                previousMuteMode = am.getRingerMode();
            }
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            am.getStreamVolume(AudioManager.STREAM_RING);
            Log.d("Silent:", "RINGING 已被静音");
        }
    }

    /**
     * 关闭静音
     */
    private void silentSwitchOff(Context context) {
        // Sets the normal ringer mode whatever mode was saved, and leaves previousMuteMode as it
        // is.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            am.getStreamVolume(AudioManager.STREAM_RING);
            Log.d("SilentListenerService", "RINGING 取消静音");
        }
    }

}
