/*
 * Robolectric tests of the audio player's floater as a host would set it up. Each test first
 * resets two static fields of PugpigAudioPlayer by reflection, because they outlive a test. It
 * then sets up the player with the Robolectric application and hands it dynamic proxies for the
 * notification delegate and the UI listener. The proxy builds a 60 by 60 floater for each
 * getAudioFloater call and records the contexts given to onOpenAudioPlayer. That lets the tests
 * check where floaters land as activities start, touches arrive and padding changes.
 */
package com.altero.pugpigaudio.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.altero.pugpigaudio.service.ServiceNotificationDelegate;
import com.altero.pugpigaudio.ui.UIEventListener;
import com.altero.pugpigaudio.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's set-up of the README's example, over real activities.
 */
@RunWith(RobolectricTestRunner.class)
public class PugpigAudioPlayerTest {
    private final List<View> floaters = new ArrayList<>();
    private final List<Context> opened = new ArrayList<>();
    private Application app;

    /**
     * Methods the tests do not handle return 0 when their result is int, and null otherwise.
     */
    private <T> T host(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("getAudioFloater")) {
                View floater = new View((Context) args[0]) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // A fixed size makes the expected positions simple arithmetic.
                        setMeasuredDimension(60, 60);
                    }
                };
                floaters.add(floater);
                return floater;
            }
            if (method.getName().equals("onOpenAudioPlayer")) opened.add((Context) args[0]);
            return method.getReturnType() == int.class ? 0 : null;
        }));
    }

    @Before
    public void setUp() throws Exception {
        for (String name : new String[]{"audioFloaterManager", "floatingButtonManagerIsActive"}) {
            Field field = PugpigAudioPlayer.class.getDeclaredField(name);
            field.setAccessible(true);
            // audioFloaterManager goes back to null and floatingButtonManagerIsActive to false.
            field.set(null, name.startsWith("audio") ? null : false);
        }
        app = RuntimeEnvironment.getApplication();
        PugpigAudioPlayer.setUp(() -> app, app.getPackageName(), host(ServiceNotificationDelegate.class));
        PugpigAudioPlayer.setUIEventListener(host(UIEventListener.class));
        PugpigAudioPlayer.setEnableFloatingAudioButton(true);
        // Enabled twice; the tests still expect one floater per activity, so the repeat must not
        // add another.
        PugpigAudioPlayer.setEnableFloatingAudioButton(true);
    }

    private void cacheAudio() throws Exception {
        File audio = new File(app.getCacheDir(), "audio");
        // mkdirs fails on an existing folder, so each test may call this only once; one file is
        // enough for AudioPlayerCache.hasAudio to be true.
        assertTrue(audio.mkdirs() && new File(audio, "1.mp3").createNewFile());
    }

    private static void idle() {
        // 100 ms of looper time lets posted work, such as adding the floater to the window, run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, int action, float x, float y) {
        // Goes through dispatchTouchEvent, so the floater's touch listener receives it as it would
        // a real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void floaterStartsBottomRightThenDragsClicksAndKeepsItsPlaceInTheNextActivity() throws Exception {
        cacheAudio();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        idle();
        View floater = floaters.get(0);
        View window = first.get().getWindow().getDecorView();
        assertSame(window, floater.getParent());
        assertEquals(View.VISIBLE, floater.getVisibility());
        // The floater starts at the bottom-right; a window 480 by 800 with no navigation bar gives
        // x 420 and y 740.
        assertEquals(window.getWidth() - 60, floater.getX(), 0);
        assertEquals(window.getHeight() - 60 - ResourceUtil.getNavigationBarHeight(), floater.getY(), 0);

        touch(floater, MotionEvent.ACTION_DOWN, 300, 300);
        // Down and up at the same point never pass the slop, so the touch counts as a click and
        // opens the player once.
        touch(floater, MotionEvent.ACTION_UP, 300, 300);
        assertEquals(1, opened.size());

        touch(floater, MotionEvent.ACTION_DOWN, 300, 300);
        // A move of (-260, -150) passes the slop; the centre ends left of the window's middle, so
        // release snaps x to 0 and leaves y 150 higher, still in range.
        touch(floater, MotionEvent.ACTION_MOVE, 40, 150);
        touch(floater, MotionEvent.ACTION_UP, 40, 150);
        assertEquals(0, floater.getX(), 0);
        assertEquals(window.getHeight() - 60 - ResourceUtil.getNavigationBarHeight() - 150, floater.getY(), 0);
        assertEquals(1, opened.size());

        // The next activity's new floater takes the position where the first one settled.
        first.pause();
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        assertEquals(0, floaters.get(1).getX(), 0);
        assertEquals(floater.getY(), floaters.get(1).getY(), 0);
    }

    @Test
    public void perActivityCallsAndTheApplicationName() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        idle();
        // No audio is cached yet, so setup creates no floater even though the floating button is
        // enabled.
        assertTrue(floaters.isEmpty());
        PugpigAudioPlayer.addAudioActionButtonToActivity(activity.get());
        idle();
        View floater = floaters.get(0);
        assertEquals(View.VISIBLE, floater.getVisibility());

        cacheAudio();
        // Hiding takes effect at the next resume, even now that audio is cached; calling it twice
        // gives the same result.
        PugpigAudioPlayer.setFloaterVisibilityForActivity(activity.get(), false);
        PugpigAudioPlayer.setFloaterVisibilityForActivity(activity.get(), false);
        activity.pause().resume();
        assertEquals(View.INVISIBLE, floater.getVisibility());
        PugpigAudioPlayer.setFloaterVisibilityForActivity(activity.get(), true);
        activity.pause().resume();
        assertEquals(View.VISIBLE, floater.getVisibility());

        View window = activity.get().getWindow().getDecorView();
        PugpigAudioPlayer.updateFloaterPaddingBottomForActivity(activity.get(), 50);
        // Bottom padding applies at once; a window 800 high with no navigation bar puts y at 800 -
        // 60 - 50 = 690.
        assertEquals(window.getHeight() - 60 - ResourceUtil.getNavigationBarHeight() - 50, floater.getY(), 0);
        PugpigAudioPlayer.updateFloaterPaddingTopForActivity(activity.get(), 100);
        floater.setX(10);
        floater.setY(0);
        // x 10 is left of centre, so it snaps to 0; y 0 is above the top padding, so it is clamped
        // down to 100.
        PugpigAudioPlayer.revalidateFloaterPositionForActivity(activity.get());
        assertEquals(0, floater.getX(), 0);
        assertEquals(100, floater.getY(), 0);

        ActivityController<Activity> disabled = Robolectric.buildActivity(Activity.class).create();
        // Disabled before start and resume, so no floater is added for this activity and the count
        // stays 1.
        PugpigAudioPlayer.disableFloaterForActivity(disabled.get());
        disabled.start().resume().visible();
        idle();
        assertEquals(1, floaters.size());

        assertEquals("Golf Digest", PugpigAudioPlayer.getApplicationName());
    }
}
