/*
 * Feeds made-up microphone blocks to MainActivity through ShadowAudioRecord and checks what
 * reaches the scope view and the level bar. Further tests cover the microphone permission request,
 * the scope view's sizing, stepped animation and drawing, and two helpers used alone. Blocks pass
 * through a SynchronousQueue, so the reading thread and the test move in lockstep: each put
 * returns only once the reader has taken that block. The UI side runs on the main looper and moves
 * only when idled, while the reader is a real thread; a pause must stop both.
 */
package com.meldevo.wedo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.SynchronousQueue;

/** The tuner: microphone blocks to the scope view, the permission it needs, and the view itself. */
@RunWith(RobolectricTestRunner.class)
public class TunerTest {

    /**
     * Samples in each made-up block. The source copies size samples from the block, so a read must
     * not ask for more than this.
     */
    private static final int BLOCK = 4096;
    private static final short[] SILENCE = new short[BLOCK];
    /**
     * Pixel colours that drawn frames are compared with. lineRow looks for BASE, which also shows
     * the fixed note marks, and SCOPE is what the moved note's column shows at the base row.
     */
    private static final int BASE = 0xFF76FF03;
    private static final int SCOPE = 0xFF263238;

    /** Hands the recorder one block per read, blocking until the test offers the next. */
    private final SynchronousQueue<short[]> blocks = new SynchronousQueue<>();

    @After
    public void clearSource() {
        // The source is set through a static method, so it is cleared after each test to keep it
        // out of the next one.
        ShadowAudioRecord.clearSource();
    }

    /**
     * A sine of amplitude 16000 sampled at 44100 Hz. For example, 110 Hz gives a period of
     * 44100/110 ≈ 400.9 samples, about ten periods per block.
     */
    private static short[] tone(double hz) {
        short[] block = new short[BLOCK];
        for (int i = 0; i < BLOCK; i++) {
            block[i] = (short) (16000 * Math.sin(2 * Math.PI * hz * i / 44100));
        }
        return block;
    }

    /**
     * Divides by 32768 to bring samples into [-1, 1). The tone's peak of 16000 becomes about 0.49.
     */
    private static double[] toDoubles(short[] block) {
        double[] x = new double[block.length];
        for (int i = 0; i < block.length; i++) {
            x[i] = block[i] / 32768.0;
        }
        return x;
    }

    /** Feeds one tone block and the silent block after it; the tone is analysed once both are taken. */
    private void play(short[] block) throws InterruptedException {
        // Each put waits until the reader takes it, so when play returns the reader has consumed
        // both blocks.
        blocks.put(block);
        blocks.put(SILENCE);
    }

    /** Lets the 100 ms UI loop copy the audio thread's reading into the scope. */
    private static void uiLoop() {
        // 600 ms covers six ticks of that loop.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void microphoneTonesMoveTheScope() throws InterruptedException {
        // Each read waits on the queue until the test offers a block, then returns it whole, so
        // the reader sees only what the test supplies.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    System.arraycopy(blocks.take(), 0, audioData, offset, size);
                    return size;
                } catch (InterruptedException e) {
                    // a real read isn't cut short: it ends with its block and keeps the interrupt
                    try {
                        Thread.sleep(90);
                    } catch (InterruptedException again) {
                        // ends the block all the same
                    }
                    // Setting the flag again lets the reading thread see the interrupt after this
                    // read returns.
                    Thread.currentThread().interrupt();
                    return 0;
                }
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ProgressBar volume = activity.findViewById(R.id.pBRms);
        _bScobe scope = activity.findViewById(R.id.bScobe1);

        // Silence gives frequency 0 and an empty level bar.
        play(SILENCE);
        uiLoop();
        assertEquals(0, scope.getFrq());
        assertEquals(0, volume.getProgress());

        // A 110 Hz tone reads as note 2 with frq 100 and moves the level bar.
        play(tone(110));
        uiLoop();
        assertEquals(2, scope.getNote());
        assertEquals(100, scope.getFrq());
        assertTrue(volume.getProgress() > 0);

        // the upper strings hold a reading for 17 blocks
        for (int i = 0; i < 20; i++) {
            // Twenty silent blocks run past that hold before the next tone.
            blocks.put(SILENCE);
        }
        // 201 Hz reads as note 4 with frq above 140.
        play(tone(201));
        uiLoop();
        assertEquals(4, scope.getNote());
        assertTrue(scope.getFrq() > 140);

        play(tone(80));
        uiLoop();
        assertEquals(1, scope.getNote());
        // Worked value: (80 - 77.915) × 22.358... ≈ 46.6, which the int cast truncates to 46.
        assertEquals((int) ((80 - 77.915) * 22.358181063651579), scope.getFrq());

        // a pause ends the reader and the UI loop, and the next resume tunes again
        Thread reader = activity.mAudioThread;
        controller.pause();
        // The reader, which waits in take(), has ended by the time pause returns.
        assertFalse(reader.isAlive());
        // Setting note after the pause and then idling leaves the scope at 1, so the UI loop no
        // longer copies into it.
        activity.note = 5;
        uiLoop();
        assertEquals(1, scope.getNote());
        // Resume starts a new reader, and the queue feeds it again.
        controller.resume();
        play(tone(110));
        uiLoop();
        assertEquals(2, scope.getNote());
        controller.pause();
    }

    @Test
    public void microphonePermissionIsAskedAndItsAnswerHandled() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // Without RECORD_AUDIO, setup asks for it with request code 1 and starts no reading
        // thread.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(activity.mAudioThread);

        controller.pause();
        // A denial shows the micPermission toast, and the resume after it still starts no thread.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.micPermission)));
        controller.resume();
        assertNull(activity.mAudioThread);

        controller.pause();
        // The permission is granted before the granted result is delivered. The resume after that
        // starts the reading thread.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        assertNotNull(activity.mAudioThread);
        controller.pause();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scopeReadsItsAttributesStepsToTheTargetAndDrawsTheNoteLine() {
        // Values for frq and note given as attributes set the view's starting values.
        _bScobe scope = new _bScobe(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.frq, "30").addAttribute(R.attr.note, "3").build());
        assertEquals(30, scope.getFrq());
        assertEquals(3, scope.getNote());

        // At width 320 exactly and height at most 400, the view measures 480 by 576 anyway. At
        // width 1080 the height comes out at 1080.
        scope.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        assertEquals(480, scope.getMeasuredWidth());
        assertEquals(576, scope.getMeasuredHeight());
        scope.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        assertEquals(1080, scope.getMeasuredHeight());

        scope.setNote(2);
        scope.setFrq(100);
        // the line starts at 0 (508.8 from the top) and moves one step each 5 ms
        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Worked value: after 250 ms the value is 50 steps along, so the line sits at 576 - (2.4 ×
        // 50 + 67.2) = 388.8 from the top.
        int halfWay = lineRow(draw(scope));
        assertTrue(halfWay > 380 && halfWay < 400);
        // One more second finishes the move and leaves no task scheduled, so the stepping stops at
        // its target.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());

        // at 100 the note's line is 576 - (2.4 * 100 + 67.2) = 268.8 from the top, in its column
        Bitmap frame = draw(scope);
        // The line at 268.8 first shows in row 268.
        assertEquals(268, lineRow(frame));
        // At the base row, note 2's column shows SCOPE instead of its fixed mark.
        assertEquals(SCOPE, frame.getPixel(220, 508));
        // the other notes keep their fixed marks at 508.8
        assertEquals(BASE, frame.getPixel(100, 508));
        assertEquals(BASE, frame.getPixel(400, 508));
    }

    /** The first row of the note 2 column where the scope shows the base through a line. */
    private static int lineRow(Bitmap frame) {
        // Scans down from the top. A frame with no BASE pixel in this column ends in getPixel's
        // out-of-range exception rather than in a result.
        int row = 0;
        while (frame.getPixel(220, row) != BASE) {
            row++;
        }
        return row;
    }

    private static Bitmap draw(View view) {
        // Matches the 480 by 576 size from the first measure call.
        Bitmap bitmap = Bitmap.createBitmap(480, 576, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void periodIsEstimatedOnlyWhereTheCorrelationPeaks() {
        double[] x = toDoubles(tone(110));
        _normCorrelation correlation = new _normCorrelation();
        // Searching lags 128 to 701 finds the 400.9-sample period to within half a sample.
        assertEquals(44100 / 110.0, correlation.EstimatePeriod(x, BLOCK, 128, 701), 0.5);
        // between a quarter and a half period the correlation only falls: no peak
        assertEquals(0.0, correlation.EstimatePeriod(x, BLOCK, 120, 180), 0.0);
        // A block of all zeros has no peak either and also gives 0.
        assertEquals(0.0, correlation.EstimatePeriod(new double[BLOCK], BLOCK, 128, 701), 0.0);
    }

    @Test
    public void noteNamesTurnIntoFrequencies() {
        // Comma-separated note names map to their frequencies in order. A single name gives a
        // one-element array.
        assertArrayEquals(new double[]{82.404, 110.0}, new _strings().getStringFrq("E2,A2"), 1e-9);
        assertArrayEquals(new double[]{440.0}, new _strings().getStringFrq("A4"), 1e-9);
    }
}
