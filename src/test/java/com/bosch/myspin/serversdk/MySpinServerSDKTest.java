/*
 * Robolectric tests that drive the SDK through HeadUnit calls and check what the app sees:
 * connection callbacks, touches as MotionEvents, the SDK keyboard on focus, the pinyin keyboard,
 * voice-control states and cloud parameters. Before each test the application is registered and an
 * activity is built. Most steps idle the main looper before asserting, so work posted there has
 * run.
 */
package com.bosch.myspin.serversdk;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bosch.myspin.chinese.PinyinKeyboard;
import com.bosch.myspin.chinese.PinyinKeyboardFactory;
import com.bosch.myspin.headunit.HeadUnit;
import com.bosch.myspin.serversdk.uielements.MySpinKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A host app's use of the SDK, with the head-unit stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpinServerSDKTest {
    private final HeadUnit headUnit = HeadUnit.getInstance();
    private MySpinServerSDK sdk;
    private Activity activity;

    @Before
    public void registerAndStartAnActivity() {
        sdk = MySpinServerSDK.getInstance();
        // The application is registered before the activity is built.
        sdk.registerApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void connect() {
        headUnit.connect(800, 480);
        // Idling runs what the connection posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MySpinKeyboard shownKeyboard() {
        // Looks only at the decor view's direct children, and returns null when no SDK keyboard
        // there is visible.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof MySpinKeyboard && root.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (MySpinKeyboard) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listenersHearConnectThenDisconnectAndTheSurfaceIsAttached() {
        final List<Boolean> heard = new ArrayList<Boolean>();
        // This listener removes itself while being told of the disconnect. The test checks that
        // the listener registered later is still told, not skipped.
        sdk.registerConnectionStateListener(new MySpinServerSDK.ConnectionStateListener() {
            @Override
            public void onConnectionStateChanged(boolean isConnected) {
                heard.add(isConnected);
                if (!isConnected) {
                    // leaving while the change is told, as the late listener does too
                    sdk.unregisterConnectionStateListener(this);
                }
            }
        });
        connect();
        // While connected, the head unit's surface is attached to the activity's decor view.
        assertSame(activity.getWindow().getDecorView(), headUnit.getSurface().getParent());
        final List<Boolean> late = new ArrayList<Boolean>();
        sdk.registerConnectionStateListener(new MySpinServerSDK.ConnectionStateListener() {
            @Override
            public void onConnectionStateChanged(boolean isConnected) {
                late.add(isConnected);
                if (!isConnected) {
                    sdk.unregisterConnectionStateListener(this);
                }
            }
        });
        headUnit.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false), heard);
        // The late listener was added after connect, yet it also expects true first. So a listener
        // added while connected is told the current state at once.
        assertEquals(Arrays.asList(true, false), late);
        // After disconnect the head unit reports no surface.
        assertNull(headUnit.getSurface());
    }

    @Test
    public void headUnitTouchesReachTheViewAsMotionEvents() {
        final List<Integer> actions = new ArrayList<Integer>();
        final List<Float> xs = new ArrayList<Float>();
        FrameLayout content = new FrameLayout(activity);
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actions.add(event.getActionMasked());
                xs.add(event.getRawX(event.getActionIndex()));
                return true;
            }
        });
        activity.setContentView(content);
        connect();
        int[] none = new int[2];
        // One pointer at x 10 gives DOWN. The second call has two pointers, at x 12 and 30: adding
        // pointer 1 gives POINTER_DOWN, and pointer 0 moving from 10 to 12 gives MOVE.
        headUnit.touch(new int[]{10, 0}, new int[]{20, 0}, none, none, 1);
        headUnit.touch(new int[]{12, 30}, new int[]{22, 40}, none, none, 2);
        headUnit.release(1);
        headUnit.release(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP), actions);
        // Each x is read at the event's action index: DOWN 10, POINTER_DOWN 30 (pointer 1), MOVE
        // 12, POINTER_UP 30 (pointer 1 released), UP 12.
        assertEquals(Arrays.asList(10f, 30f, 12f, 30f, 12f), xs);
    }

    private EditText contentWithEditText() {
        LinearLayout content = new LinearLayout(activity);
        content.addView(new Button(activity));
        EditText editText = new EditText(activity);
        content.addView(editText);
        activity.setContentView(content);
        return editText;
    }

    @Test
    public void focusingAnEditTextBringsUpTheSdkKeyboardUntilDisconnect() {
        EditText editText = contentWithEditText();
        final List<Boolean> appHeard = new ArrayList<Boolean>();
        View.OnFocusChangeListener appListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                appHeard.add(hasFocus);
            }
        };
        // The app's own listener is set before connect. The test checks that it still hears the
        // focus change and is the one in place after disconnect.
        editText.setOnFocusChangeListener(appListener);
        connect();
        editText.requestFocus();
        MySpinKeyboard keyboard = shownKeyboard();
        // An exact class check, so a subclass such as the pinyin keyboard would fail here.
        assertEquals(MySpinKeyboard.class, keyboard.getClass());
        assertEquals(Collections.singletonList(true), appHeard);
        keyboard.setType(MySpinKeyboard.TYPE_CAPITAL_LETTER);
        clickKey(keyboard, "H");
        // The key labelled i is found after H is typed on the capital layout, so the text becomes
        // "Hi".
        clickKey(keyboard, "i");
        assertEquals("Hi", editText.getText().toString());
        headUnit.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // Disconnect removes the keyboard, or at least stops it being visible.
        assertNull(shownKeyboard());
        assertSame(appListener, editText.getOnFocusChangeListener());
    }

    /**
     * Searches nested groups too, and clicks every button with the label, not only the first.
     */
    private static void clickKey(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
                child.performClick();
            } else if (child instanceof ViewGroup) {
                clickKey((ViewGroup) child, label);
            }
        }
    }

    @Test
    public void aTouchAtTheStartOfAnEditTextOpensTheKeyboardForACapitalLetter() {
        EditText editText = contentWithEditText();
        connect();
        int[] location = new int[2];
        editText.getLocationInWindow(location);
        int[] none = new int[1];
        // A single pointer lands one pixel inside the EditText's top-left corner, where the field
        // is still empty.
        headUnit.touch(new int[]{location[0] + 1}, new int[]{location[1] + 1}, none, none, 1);
        headUnit.release(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editText.hasFocus());
        // A touch at the start of the field expects the capital layout.
        assertEquals(MySpinKeyboard.TYPE_CAPITAL_LETTER, shownKeyboard().getType());
    }

    @Test
    @Config(qualifiers = "zh")
    public void thePinyinKeyboardIsOfferedForChinese() {
        // The factory is set up before the field is focused, so it can supply the keyboard.
        PinyinKeyboardFactory.init();
        EditText editText = contentWithEditText();
        connect();
        editText.requestFocus();
        assertTrue(shownKeyboard() instanceof PinyinKeyboard);
        // The shown keyboard is the very instance the factory holds.
        assertSame(shownKeyboard(), PinyinKeyboardFactory.getInstance().getKeyboard());
    }

    @Test
    public void thePinyinKeyboardFactoryOutlivesItsCollectedView() {
        PinyinKeyboardFactory factory = PinyinKeyboardFactory.getInstance();
        WeakReference<View> view = new WeakReference<View>(factory.createKeyboard(activity.getApplicationContext(), 801, 241));
        // The check runs System.gc and passes once the weak reference has been cleared, meaning
        // the keyboard view was collected.
        idleUntil(() -> {
            System.gc();
            return view.get() == null;
        });
        // With its view gone, the factory must still accept these calls and report type 0.
        factory.disableLanguageButton();
        factory.hide();
        assertEquals(0, factory.getType());
    }

    @Test
    public void voiceControlStatesReachTheApp() {
        final List<Integer> heard = new ArrayList<Integer>();
        sdk.registerVoiceControlListener(new VoiceControlListener() {
            @Override
            public void onVoiceControlStateChanged(int state, int statuscode) {
                heard.add(state);
                heard.add(statuscode);
            }
        });
        headUnit.voiceControl(VoiceControlListener.VOICECONTROL_STATUS_START_RECORDING,
                VoiceControlListener.VOICECONTROL_STATUS_CODE_NOCONSTRAINT);
        shadowOf(Looper.getMainLooper()).idle();
        // The two constants passed above equal 3 and 0; they arrive in order, state then status
        // code.
        assertEquals(Arrays.asList(3, 0), heard);
    }

    @Test
    public void cloudParametersCrossTheBinder() throws Exception {
        Map<String, String> params = Collections.singletonMap("destination", "Berlin");
        sdk.getCloudService().sendParams(params);
        // No looper idle is done before reading, so the parameters must reach the head unit within
        // sendParams itself. The last entry received is compared.
        List<Map> received = headUnit.getCloudParams();
        assertEquals(params, received.get(received.size() - 1));
    }
}
