package com.game.alarm.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.server.BackendServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** QR scan (扫一扫) from the title bars: camera preview frames are decoded, a code's link opens as a push's does. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private Screen screen;
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void open() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen = Screen.open();
    }

    @After
    public void close() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        screen.close();
    }

    /** Taps the QR icon of a tab's title bar (0 home, 1 games) and starts the scan that it asks for. */
    private CaptureActivity scanFrom(int tab) throws InterruptedException {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(tab).performClick();
        screen.idle();
        screen.top().getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.iv_code).performClick();
        Intent scan = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        started.add(controller);
        // the preview surface comes up, as the system tells it
        SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.capture_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(camera(controller.get())).isPreviewing());
        return controller.get();
    }

    private static Camera camera(CaptureActivity scan) {
        return ReflectionHelpers.getField(scan, "camera");
    }

    /** The camera hands the one preview callback asked for a frame (NV21), with a QR code of text or none. */
    private static void frame(CaptureActivity scan, String text) throws Exception {
        Camera camera = camera(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 200);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    nv21[(y + 90) * size.width + x + 170] = (byte) (code.get(x, y) ? 20 : 200);
                }
            }
        }
        ShadowCamera shadow = shadowOf(camera);
        Camera.PreviewCallback oneShot = ReflectionHelpers.getField(shadow, "previewCallback");
        assertNotNull("the scan waits for a frame", oneShot);
        ReflectionHelpers.setField(shadow, "previewCallback", null); // a one-shot callback is used by its frame
        oneShot.onPreviewFrame(nv21, camera);
        Screen.waitFor(() -> scan.isFinishing() || ReflectionHelpers.getField(shadow, "previewCallback") != null);
    }

    @Test
    public void aCodeFromTheHomeIconOpensItsLinkAndTheGamesIconScansToo() throws Exception {
        String page = "http://127.0.0.1:" + BackendServer.appPort() + "/h5/game.html?id=1";
        CaptureActivity scan = scanFrom(0);
        assertEquals(Arrays.asList("将二维码放入画面中，即可自动扫描"), Screen.texts(scan.getWindow().getDecorView()));
        frame(scan, page);
        assertTrue(scan.isFinishing());
        Intent link = shadowOf(scan).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), link.getComponent().getClassName());
        ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class, link).setup();
        started.add(push);
        screen.idle();
        Fragment web = push.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(FragmentWeb.class, web.getClass());
        assertEquals(page, web.getArguments().getString("url"));

        CaptureActivity games = scanFrom(1);
        assertFalse(games.isFinishing());
    }

    @Test
    public void aFrameWithoutACodeKeepsScanning() throws Exception {
        CaptureActivity scan = scanFrom(0);
        frame(scan, null);
        frame(scan, null);
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertTrue(shadowOf(camera(scan)).isPreviewing());
        frame(scan, "anfan://game?gameid=2"); // still reads the next frame
        assertTrue(scan.isFinishing());
        assertEquals("2", shadowOf(scan).getNextStartedActivity().getStringExtra("push_data"));
    }
}
