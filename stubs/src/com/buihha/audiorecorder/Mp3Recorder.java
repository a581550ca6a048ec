// Stand-in for the Mp3Recorder library (microphone recording to MP3): there is no microphone
// here, so a recording is silence. startRecording creates the file; stopRecording writes as many
// silent MP3 frames (MPEG-1 layer III, 44.1 kHz mono, 32 kbit/s) as the time spent recording,
// pauses left out, and closes the file. Time is the device clock (SystemClock.elapsedRealtime).
package com.buihha.audiorecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.os.SystemClock;

public class Mp3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1152;
    /** 144 * 32000 / 44100 bytes, no padding. */
    private static final int FRAME_BYTES = 104;
    /** Frame header: sync, MPEG-1, layer III, no CRC; 32 kbit/s, 44.1 kHz; mono. */
    private static final byte[] HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC0};

    private OutputStream out;
    private boolean paused;
    private long startedAt;
    private long recordedMs;

    public Mp3Recorder() {
    }

    public void startRecording(String path) throws IOException {
        if (out != null) {
            return;
        }
        out = new FileOutputStream(path);
        paused = false;
        recordedMs = 0;
        startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (out == null || paused) {
            return;
        }
        recordedMs += SystemClock.elapsedRealtime() - startedAt;
        paused = true;
    }

    public void resume() {
        if (out == null || !paused) {
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        paused = false;
    }

    public void stopRecording() throws IOException {
        if (out == null) {
            return;
        }
        pause();
        try {
            byte[] frame = new byte[FRAME_BYTES];
            System.arraycopy(HEADER, 0, frame, 0, HEADER.length);
            long frames = recordedMs * SAMPLE_RATE / (1000L * SAMPLES_PER_FRAME);
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } finally {
            out.close();
            out = null;
        }
    }
}
