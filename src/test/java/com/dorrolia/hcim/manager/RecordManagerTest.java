/*
 * Records a voice clip to a cache file and plays it back under Robolectric's shadow media player,
 * checking the listener events. The shadow is told the clip lasts 1,500 ms, so the reported
 * duration and the end of playback are fixed, and advancing the main looper drives playback to
 * completion.
 */
package com.dorrolia.hcim.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {

    @Test
    public void recordsToAFileAndPlaysItBackToTheEnd() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr").getPath();
        // MediaInfo(1500, 0) gives a 1,500 ms duration and no preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        RecordManager manager = new RecordManager();

        manager.startRecording(path);
        manager.stopRecording();
        // After stopping, the maximum amplitude reads 0, and the duration comes from the
        // registered media info.
        assertEquals(0, manager.getMaxAmplitude());
        assertEquals(1500, RecordManager.getDuration(path));

        final List<String> events = new ArrayList<>();
        manager.startPlayingWithAnimation(path, new RecordManager.OnPlayingListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }
        });
        // Two seconds of looper time passes the 1,500 ms end, so completion fires onStop.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(java.util.Arrays.asList("start", "stop"), events);

        // a new clip stops the one playing: its own listener hears of it, the new one starts
        events.clear();
        // No looper time passes between the two starts, so the first clip's stop can only come
        // from the second start.
        manager.startPlayingWithAnimation(path, listener(events, "first"));
        manager.startPlayingWithAnimation(path, listener(events, "second"));
        assertEquals(java.util.Arrays.asList("first start", "first stop", "second start"), events);
    }

    /**
     * Tags each event with its clip name, so the order across two listeners can be checked.
     */
    private static RecordManager.OnPlayingListener listener(final List<String> events, final String clip) {
        return new RecordManager.OnPlayingListener() {
            @Override
            public void onStart() {
                events.add(clip + " start");
            }

            @Override
            public void onStop() {
                events.add(clip + " stop");
            }
        };
    }
}
