/*
 * Checks SoundFile's reading and cutting on two files built byte by byte in a temporary folder: a
 * WAV tone whose sample count leaves a partial last frame, and an MP3 whose padded frames and
 * leading tag shift the byte offsets. Each test reads a file and checks its type, rate and frame
 * count. It then saves segments, measures each output's length in bytes and reads the output back
 * to count its frames.
 */
package com.soltazo.music.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SoundFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 3 s of a 440 Hz tone, 44.1 kHz mono: 132300 samples, 130 frames of 1024 (the last partial). */
    private File makeWav() throws IOException {
        int samples = 132300;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Standard 44-byte PCM header: chunk size of 36 plus the data, a 16-byte fmt chunk, format
        // 1, one channel, 44100 Hz, 88200 bytes a second, 2-byte blocks, 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (10000 * Math.sin(2 * Math.PI * 440 * i / 44100)));
        return write("tone.wav", b.array());
    }

    /**
     * A 20-byte ID3v2 tag, then 100 MPEG-1 Layer III frames, 128 kbps, 44.1 kHz: 417 bytes each, 418
     * for the odd ones, which set the padding bit. Frame f starts at 30 + 417 f + f / 2.
     */
    private File makeMp3() throws IOException {
        byte[] data = new byte[30 + 100 * 417 + 50];
        data[0] = 'I';
        data[1] = 'D';
        data[2] = '3';
        data[3] = 3;
        // The tag's size byte says 20 bytes follow its 10-byte header, so the first frame starts
        // at offset 30.
        data[9] = 20;
        for (int f = 0; f < 100; f++) {
            data[30 + f * 417 + f / 2] = (byte) 0xFF;
            data[31 + f * 417 + f / 2] = (byte) 0xFB;
            data[32 + f * 417 + f / 2] = (byte) (0x90 | (f & 1) << 1);
        }
        return write("tone.mp3", data);
    }

    private File write(String name, byte[] data) throws IOException {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private SoundFile read(File file) throws IOException {
        return SoundFile.create(file.getPath(), fraction -> true);
    }

    @Test
    public void wavFramesAndSegments() throws IOException {
        SoundFile sound = read(makeWav());
        assertEquals("WAV", sound.getFileType());
        assertEquals(44100, sound.getSampleRate());
        assertEquals(130, sound.getNumFrames());
        // 1024 two-byte samples make 2048 bytes a frame, counted from the end of the 44-byte
        // header.
        assertEquals(44 + 10 * 2048, sound.frameToByte(10));

        File trim = new File(folder.getRoot(), "trim.wav");
        sound.saveSegment(trim, 10, 43);
        assertEquals(44 + 43 * 2048, trim.length());
        assertEquals(43, read(trim).getNumFrames());

        // the last frame holds the 300 samples left over
        File tail = new File(folder.getRoot(), "tail.wav");
        sound.saveSegment(tail, 120, 10);
        // Asking for 10 frames from frame 120 runs to the end: 264600 − 245760 = 18840 bytes,
        // which is nine full frames and 600 bytes.
        assertEquals(44 + 132300 * 2 - 120 * 2048, tail.length());

        File two = new File(folder.getRoot(), "two.wav");
        // Frames 0 to 19, then 50 to 79, give 20 + 30 = 50 frames.
        sound.saveTwoSegments(two, 0, 20, 50, 30);
        assertEquals(44 + 50 * 2048, two.length());
        assertEquals(50, read(two).getNumFrames());
    }

    @Test
    public void mp3FramesAndSegments() throws IOException {
        SoundFile sound = read(makeMp3());
        assertEquals("MP3", sound.getFileType());
        assertEquals(44100, sound.getSampleRate());
        assertEquals(1152, sound.getSamplesPerFrame());
        assertEquals(100, sound.getNumFrames());
        assertEquals(30, sound.frameToByte(0));
        assertEquals(30 + 100 * 417 + 50, sound.frameToByte(100));

        File trim = new File(folder.getRoot(), "trim.mp3");
        sound.saveSegment(trim, 10, 25);
        // Frames 10 to 34 include the 12 odd ones from 11 to 33, each one byte longer; the output
        // carries no ID3 tag.
        assertEquals(25 * 417 + 12, trim.length());
        assertEquals(25, read(trim).getNumFrames());

        File two = new File(folder.getRoot(), "two.mp3");
        sound.saveTwoSegments(two, 0, 10, 40, 60);
        // Frames 0 to 9 hold 5 odd ones and frames 40 to 99 hold 30.
        assertEquals(70 * 417 + 5 + 30, two.length());
        assertEquals(70, read(two).getNumFrames());
    }

    @Test
    public void otherTypesAreNotRead() throws IOException {
        // create gives null for a type it does not read rather than throwing.
        assertNull(SoundFile.create(write("tone.ogg", new byte[100]).getPath(), fraction -> true));
    }
}
