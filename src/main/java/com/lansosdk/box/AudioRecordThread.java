/*
 * Records 44.1 kHz mono 16-bit PCM from the microphone on its own thread, running at urgent-audio
 * priority and working through the fields of the shared LSOAudioRecorder. It creates the
 * AudioRecord and waits until it is initialized. It then starts recording and calls a recorder
 * helper with the output file. While the recording flag stays set, it reads chunks and hands each
 * valid one, expanded into an array twice its length, to another recorder helper. On both the
 * early-exit path and the normal path the AudioRecord is released and the same final recorder
 * helper is called.
 */
package com.lansosdk.box;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

final class AudioRecordThread extends Thread {
    private LSOAudioRecorder recorder;

    AudioRecordThread(LSOAudioRecorder recorder) {
        super();
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // The minimum buffer size for 44100 Hz, mono, 16-bit input is passed through
        // MediaUtils.adjustBufferSize. The result sizes both the AudioRecord and the ByteBuffer
        // read into below.
        int bufferSize = MediaUtils.adjustBufferSize(AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT));

        recorder.audioRecord=new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // Polls in 10 ms steps until the recorder leaves the uninitialized state. An interrupt or
        // a cleared recording flag ends the wait: the microphone is released and nothing recorded.
        while (recorder.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Clearing the flag here makes the check just below treat an interrupt the same
                // way as a stop request.
                recorder.recording.set(false);
            }
            if (!recorder.recording.get()) {
                recorder.audioRecord.release();
                recorder.audioRecord = null;
                LSOAudioRecorder.access$7800(recorder);
                return;
            }
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);

        // Recording starts before the output-file helper is called, so the helper runs with the
        // microphone already capturing.
        recorder.audioRecord.startRecording();
        LSOAudioRecorder.access$7300(recorder, new File(recorder.outputPath));
        while (recorder.recording.get()) {
            ((Buffer) byteBuffer).position(0).limit(0);
            // Each read asks for at most 2048 bytes into the buffer's backing array. readCount and
            // lastReadTimeNs are updated even when the read result is rejected.
            int length = recorder.audioRecord.read(byteBuffer.array(), 0, 2048);
            recorder.readCount++;
            recorder.lastReadTimeNs =System.nanoTime();
            // A negative length is an AudioRecord error code. Any result that is negative or not
            // smaller than bufferSize is logged and skipped, so no data is forwarded for that
            // read.
            if (length < 0 || length >= bufferSize) {
                LSOLog.e("MicRecorder read data result lenth error :length is:" + length);
                continue;
            }
            ((Buffer) byteBuffer).limit(length);

            // The target array is twice the bytes read; for example, 1000 bytes read gives a
            // 2000-byte array that the helper fills from the raw buffer.
            byte[] audioData = new byte[length << 1];
            LSOAudioRecorder.access$7500(audioData, byteBuffer.array(), length);
            LSOAudioRecorder.access$7400(recorder, audioData);
        }

        // The null check and the catch keep a failed stop or release from skipping the final
        // helper call below.
        if (recorder.audioRecord != null) {
            try {
                recorder.audioRecord.stop();
                recorder.audioRecord.release();
                recorder.audioRecord = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LSOAudioRecorder.access$7800(recorder);
    }
}
