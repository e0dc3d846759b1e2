/*
 * Robolectric tests of the call-back overlay and of PhoneReceiver's reaction to phone-state
 * broadcasts. Setup caches a user and places a call through LinphoneHelper, which records the
 * pending number and time, shows the full overlay and registers the receiver. state() fakes each
 * telephony change by setting the shadow call state, broadcasting it and draining the main looper.
 * wait() moves the looper clock forward so delayed work runs. Overlays are read from the window
 * manager's shadow, and broadcast intents accumulate across a test.
 */
package com.bralevo.broadcast;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.activity.LinphoneHelper;
import com.bralevo.data.cache.CallBackCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.ntsshop.taolebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneReceiverTest {

    private Application app;
    /**
     * Wall time taken just before the call; it is a lower bound for the time the cache records.
     */
    private long asked;

    @Before
    public void call() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        UserDataCache.getSingle().setAccount("13800000003");
        UserDataCache.getSingle().setPassword("111111");
        UserDataCache.UserInfo info = new UserDataCache.UserInfo();
        info.app.shelterimg = "http://shop-api.example/img/shelter.png";
        UserDataCache.getSingle().setUserInfo(info);
        // Clears PhoneReceiver's static receiver so that no instance from an earlier test carries
        // over.
        ReflectionHelpers.setStaticField(PhoneReceiver.class, "receiver", null);
        asked = System.currentTimeMillis();
        // A bare View is enough for the call. Because this runs before every test, each test
        // starts with a pending call.
        LinphoneHelper.call(new View(app), "13912345678", "Bob");
    }

    private void state(int state) {
        // The shadow reports the new state and an incoming number. The broadcast then reaches
        // registered receivers, and idle runs whatever they post.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, "02000000000");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void wait(int seconds) {
        // Advances the main looper's clock, running every task posted with a delay up to that
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<View> windows() {
        // The views currently added through the window manager, which are the overlays on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Rings and then sets the line idle, with the headset way failing (no audio service), so an answer shows as the button way's broadcasts. */
    private long ring() {
        Context real = BaseApplication.appContext;
        BaseApplication.appContext = new ContextWrapper(real) {
            @Override
            public Object getSystemService(String name) {
                // Only the audio service is hidden; every other lookup goes to the real context.
                return Context.AUDIO_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        state(CALL_STATE_RINGING);
        // The real context is restored before IDLE, so only the ringing broadcast sees the missing
        // service.
        BaseApplication.appContext = real;
        state(CALL_STATE_IDLE);
        // Counts every media-button broadcast sent so far in the test, so the result is cumulative
        // rather than counted per ring.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())).count();
    }

    @Test
    public void callShowsOverlayListensAndShowsTheRefusal() {
        assertEquals("13912345678", CallBackCache.getSingle().getPhone());
        assertTrue(CallBackCache.getSingle().getTime() >= asked);
        View full = windows().get(0);
        assertEquals("Bob", ((TextView) full.findViewById(R.id.name)).getText().toString());
        assertEquals("13912345678", ((TextView) full.findViewById(R.id.call_phonenum)).getText().toString());
        // The receiver registered with the application must be the same object that getInstance()
        // returns.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == PhoneReceiver.getInstance()));
        TextView status = full.findViewById(R.id.textViewStatus);
        // The status text and the ad image both come from StubServer replies; for this account the
        // status reports an insufficient balance.
        Idle.until(() -> "话费余额不足，请先充值".equals(status.getText().toString())
                && ((ImageView) full.findViewById(R.id.adpng)).getDrawable() != null);
    }

    @Test
    public void onlyARingWithin60sOfAPendingCallIsAnsweredOnceTryingTheWaysInTurn() {
        // Backdating the pending call by 61 s puts it outside the 60 s window, so the ring is not
        // answered and no broadcast is sent.
        CallBackCache.getSingle().setTime(asked - 61000);
        assertEquals(0, ring());
        LinphoneHelper.call(new View(app), "13912345678", "Bob");
        // exit() drops the pending call, so the next ring again yields nothing.
        LinphoneHelper.exit();
        assertEquals(0, ring());
        LinphoneHelper.call(new View(app), "13912345678", "Bob");
        // With a fresh call the ring is answered: the failing headset way is followed by the
        // button way, which adds two media-button broadcasts. The next call brings the running
        // total to 4.
        assertEquals(2, ring());
        LinphoneHelper.call(new View(app), "13912345678", "Bob");
        assertEquals(4, ring());
    }

    @Test
    public void offHookTimesTheCallAndTheButtonsAct() {
        state(CALL_STATE_RINGING);
        state(CALL_STATE_OFFHOOK);
        assertEquals(1, windows().size());
        View full = windows().get(0);
        assertEquals(View.VISIBLE, full.findViewById(R.id.timer).getVisibility());
        AudioManager audio = app.getSystemService(AudioManager.class);
        // call_one silences the ringer and turns the speaker on; call_three then toggles the
        // speaker off and back on.
        full.findViewById(R.id.call_one).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(audio.isSpeakerphoneOn());
        full.findViewById(R.id.call_three).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        full.findViewById(R.id.call_three).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        full.findViewById(R.id.buttonClose).performClick();
        // Close removes the overlay within 2 s of the click.
        wait(2);
        assertEquals(0, windows().size());
        // Going idle restores the ringer mode, the speaker and the audio mode to their normal
        // values.
        state(CALL_STATE_IDLE);
        assertEquals(AudioManager.RINGER_MODE_NORMAL + " false " + AudioManager.MODE_NORMAL,
                audio.getRingerMode() + " " + audio.isSpeakerphoneOn() + " " + audio.getMode());
    }

    @Test
    public void offHookAfterTheOverlayClosedShowsMiniAndIdleEndsAll() {
        // Taken before going idle so the unregister check compares against this same instance.
        PhoneReceiver receiver = PhoneReceiver.getInstance();
        state(CALL_STATE_RINGING);
        // Left alone after ringing, the full overlay is gone within 3 s.
        wait(3);
        assertEquals(0, windows().size());
        // Going off hook after that shows a mini overlay instead, with the name and a running
        // timer.
        state(CALL_STATE_OFFHOOK);
        View mini = windows().get(0);
        assertEquals("Bob", ((TextView) mini.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, mini.findViewById(R.id.timer).getVisibility());
        state(CALL_STATE_IDLE);
        // Going idle clears the pending number and unregisters the receiver. The mini overlay
        // lingers past 1 s and is gone by 2 s.
        assertEquals("", CallBackCache.getSingle().getPhone());
        assertFalse(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == receiver));
        wait(1);
        assertEquals(1, windows().size());
        wait(1);
        assertEquals(0, windows().size());
    }
}
