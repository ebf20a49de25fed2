/*
 * create picks a reader by extension, and readMp3 or readWav parses the whole file in memory once,
 * filling the frame offsets or data range and the gains. The getters, frameToByte and the save
 * methods then work from that fixed state. A ProgressListener can cut reading short, which for MP3
 * leaves only the frames read so far. Saving reopens the original file and copies byte ranges from
 * it, so the file must still be unchanged at its path.
 */
package com.soltazo.music.ui.editor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/**
 * An audio file cut into frames, with a level for each frame. MP3 frames are the MPEG audio
 * frames themselves (level: the frame's largest global gain); WAV frames are 1024 samples of 16-bit
 * PCM (level: RMS). Saved files are whole frames copied from the original, so they keep its type.
 */
public class SoundFile {

    public interface ProgressListener {
        /**
         * Returns false to stop reading.
         */
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    private static final int WAV_SAMPLES_PER_FRAME = 1024;

    private File file;
    private boolean wav;
    private int sampleRate;
    private int samplesPerFrame;
    private int numFrames;
    /**
     * MP3 only: numFrames + 1 entries, where entry numFrames is the end of the last frame, which
     * frameToByte and getBitrate use.
     */
    private int[] frameOffsets;
    private int[] frameGains;
    private int channels;
    /**
     * WAV only: start and length of the PCM bytes inside the data chunk.
     */
    private int dataOffset;
    private int dataSize;

    /**
     * Returns null when the file's extension is neither mp3 nor wav.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        // With no dot, lastIndexOf gives -1 and the whole lowercased path is compared, so such a
        // path returns null.
        String ext = path.toLowerCase(Locale.US).substring(path.lastIndexOf('.') + 1);
        SoundFile soundFile = new SoundFile();
        soundFile.file = new File(path);
        if (ext.equals("mp3")) {
            soundFile.readMp3(listener);
        } else if (ext.equals("wav")) {
            soundFile.wav = true;
            soundFile.readWav(listener);
        } else {
            return null;
        }
        return soundFile;
    }

    private void readMp3(ProgressListener listener) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        // The smallest accepted frame, 8 kbps at 24000 Hz, is 72000 * 8 / 24000 = 24 bytes, so one
        // slot per 24 bytes plus one for the end offset is enough; both arrays are trimmed at the
        // end.
        frameOffsets = new int[data.length / 24 + 1];
        frameGains = new int[data.length / 24 + 1];
        int pos = 0;
        // An ID3v2 tag: 10-byte header, syncsafe size, 10 more bytes if a footer is flagged
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // Example: size bytes 00 00 02 01 give 2 * 128 + 1 = 257, so the search for audio
            // starts at byte 267.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) pos += 10;
        }
        while (pos + 4 <= data.length) {
            int h = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int version = (h >> 19) & 3;
            int bitrateIndex = (h >> 12) & 15;
            int rateIndex = (h >> 10) & 3;
            // sync, Layer III, valid version, bitrate and sample rate
            if ((h & 0xffe00000) != 0xffe00000 || ((h >> 17) & 3) != 1 || version == 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                // Not a usable header: step one byte and look again, which also skips junk between
                // frames.
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int rate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int bitrate = (mpeg1 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex];
            // Example: MPEG1 at 128 kbps and 44100 Hz gives 144000 * 128 / 44100 = 417 bytes, plus
            // one when the padding bit is set.
            int frameLength = (mpeg1 ? 144000 : 72000) * bitrate / rate + ((h >> 9) & 1);
            // 42 bytes hold the header, CRC, side info and a Xing tag
            if (pos + Math.max(frameLength, 42) > data.length) break;
            boolean mono = ((h >> 6) & 3) == 3;
            // The header is 4 bytes, plus 2 for the CRC when the protection bit is 0.
            int sideInfo = pos + 4 + (((h >> 16) & 1) == 0 ? 2 : 0);
            int sideInfoLength = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
            String tag = new String(data, sideInfo + sideInfoLength, 4, "ISO-8859-1");
            // The first frame may carry only a Xing/Info header: it is no audio, so it is skipped
            if (numFrames == 0 && (tag.equals("Xing") || tag.equals("Info"))) {
                pos += frameLength;
                continue;
            }
            sampleRate = rate;
            // Taken from each frame in turn, so the values of the last accepted frame stand.
            samplesPerFrame = mpeg1 ? 1152 : 576;
            // Side info: each granule/channel block starts with part2_3_length (12 bits) and has
            // global_gain 21 bits in; a block with no coded bits is silent.
            int channelCount = mono ? 1 : 2;
            // Bit offset of the first block within the side info: for MPEG1, 9 bits of
            // main_data_begin, the private bits and 4 scfsi bits per channel; for MPEG2, 8 bits
            // plus the private bits.
            int base = mpeg1 ? 9 + (mono ? 5 : 3) + 4 * channelCount : 8 + (mono ? 1 : 2);
            int blockBits = mpeg1 ? 59 : 63;
            int gain = 0;
            for (int block = 0; block < (mpeg1 ? 2 : 1) * channelCount; block++) {
                int bit = sideInfo * 8 + base + block * blockBits;
                // The level is the loudest non-silent block's global gain, 0 to 255; a frame made
                // only of silent blocks gets 0.
                if (readBits(data, bit, 12) > 0) gain = Math.max(gain, readBits(data, bit + 21, 8));
            }
            frameOffsets[numFrames] = pos;
            frameGains[numFrames] = gain;
            numFrames++;
            pos += frameLength;
            // Written for every frame, so the end offset is in place even if reading stops next.
            frameOffsets[numFrames] = pos;
            if (listener != null && !listener.reportProgress((double) pos / data.length)) break;
        }
        frameOffsets = Arrays.copyOf(frameOffsets, numFrames + 1);
        frameGains = Arrays.copyOf(frameGains, numFrames);
    }

    private static int readBits(byte[] data, int bit, int count) {
        int value = 0;
        for (int i = bit; i < bit + count; i++) {
            // Reads bits most significant first: bit i sits in byte i / 8, at position 7 - i % 8
            // counted from the low end.
            value = value << 1 | ((data[i >> 3] >> (7 - (i & 7))) & 1);
        }
        return value;
    }

    private void readWav(ProgressListener listener) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        if (data.length < 12 || !new String(data, 0, 4, "ISO-8859-1").equals("RIFF")
                || !new String(data, 8, 4, "ISO-8859-1").equals("WAVE")) {
            throw new IOException("Not a WAV file");
        }
        int bits = 0;
        int pos = 12;
        while (pos + 8 <= data.length) {
            String id = new String(data, pos, 4, "ISO-8859-1");
            int size = readLittle(data, pos + 4, 4);
            if (id.equals("fmt ")) {
                // Format code 1 is uncompressed PCM; anything else is refused.
                if (readLittle(data, pos + 8, 2) != 1) throw new IOException("Not PCM");
                channels = readLittle(data, pos + 10, 2);
                sampleRate = readLittle(data, pos + 12, 4);
                bits = readLittle(data, pos + 22, 2);
            } else if (id.equals("data")) {
                dataOffset = pos + 8;
                // A data size larger than what the file holds is cut to the bytes actually
                // present.
                dataSize = Math.min(size, data.length - dataOffset);
                break;
            }
            // Chunks are padded to an even length: a 15-byte chunk moves pos by 8 + 15 + 1 = 24.
            pos += 8 + size + (size & 1);
        }
        // dataOffset stays 0 only when no data chunk was found, since a found chunk lies at least
        // 20 bytes in.
        if (bits != 16 || dataOffset == 0) throw new IOException("Not 16-bit PCM");
        samplesPerFrame = WAV_SAMPLES_PER_FRAME;
        int frameBytes = samplesPerFrame * 2 * channels;
        // Rounds up, so a short last frame still counts: 10000 stereo bytes over 4096-byte frames
        // give 3 frames, the last one 1808 bytes.
        numFrames = (dataSize + frameBytes - 1) / frameBytes;
        frameGains = new int[numFrames];
        for (int frame = 0; frame < numFrames; frame++) {
            int start = dataOffset + frame * frameBytes;
            int end = Math.min(start + frameBytes, dataOffset + dataSize);
            double sum = 0;
            for (int i = start; i + 1 < end; i += 2) {
                // Channels are not separated: every 16-bit sample in the range goes into one RMS,
                // and a square fits in an int, since 32768 * 32768 = 2^30.
                short sample = (short) readLittle(data, i, 2);
                sum += sample * sample;
            }
            frameGains[frame] = (int) Math.sqrt(sum / ((end - start) / 2));
            if (listener != null && !listener.reportProgress((double) frame / numFrames)) break;
        }
    }

    private static int readLittle(byte[] data, int pos, int count) {
        int value = 0;
        for (int i = count - 1; i >= 0; i--) {
            // Little-endian: the last byte read ends up lowest; two bytes give 0 to 65535, which
            // the caller casts to short to get the sign.
            value = value << 8 | (data[pos + i] & 0xff);
        }
        return value;
    }

    public String getFileType() {
        return wav ? "WAV" : "MP3";
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * In kbps; for MP3 the average over the frames.
     */
    public int getBitrate() {
        // Example: 44100 Hz stereo gives 44100 * 2 * 16 / 1000 = 1411.
        if (wav) return sampleRate * channels * 16 / 1000;
        if (numFrames == 0) return 0;
        long bytes = frameOffsets[numFrames] - frameOffsets[0];
        // Example: 100 MPEG1 frames at 44100 Hz spread over 41800 bytes give 41800 * 8 * 44100 /
        // (100 * 1152 * 1000), about 128.
        return (int) Math.round(bytes * 8.0 * sampleRate / ((double) numFrames * samplesPerFrame * 1000));
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Byte offset of the frame in the original file; numFrames gives the end of the audio.
     */
    public int frameToByte(int frame) {
        // Frames are clamped to 0..numFrames first, so an out-of-range request gives the start or
        // the end of the audio.
        frame = Math.max(0, Math.min(frame, numFrames));
        // Example: stereo frame 10 lies 10 * 1024 * 4 = 40960 bytes into the data, and the result
        // never goes past dataSize.
        if (wav) return dataOffset + Math.min(frame * samplesPerFrame * 2 * channels, dataSize);
        return frameOffsets[frame];
    }

    public void saveSegment(File outFile, int startFrame, int numFrames) throws IOException {
        saveTwoSegments(outFile, startFrame, numFrames, startFrame + numFrames, 0);
    }

    /**
     * Writes frames [start1, start1 + num1) and then [start2, start2 + num2).
     */
    public void saveTwoSegments(File outFile, int start1, int num1, int start2, int num2) throws IOException {
        int from1 = frameToByte(start1);
        // Lengths never go negative: a range whose end falls before its start copies nothing.
        int length1 = Math.max(0, frameToByte(start1 + num1) - from1);
        int from2 = frameToByte(start2);
        int length2 = Math.max(0, frameToByte(start2 + num2) - from2);
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             FileOutputStream out = new FileOutputStream(outFile)) {
            // WAV output gets a fresh 44-byte header sized for both parts; MP3 output is the raw
            // frames only, without the leading ID3 tag or Xing frame, which lie outside the frame
            // offsets.
            if (wav) out.write(wavHeader(length1 + length2));
            copy(in, out, from1, length1);
            copy(in, out, from2, length2);
        }
    }

    private static void copy(RandomAccessFile in, FileOutputStream out, int from, int length) throws IOException {
        byte[] buffer = new byte[65536];
        in.seek(from);
        while (length > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, length));
            // A file shorter than expected ends the copy early rather than failing.
            if (read < 0) break;
            out.write(buffer, 0, read);
            length -= read;
        }
    }

    private byte[] wavHeader(int dataLength) {
        byte[] header = new byte[44];
        int blockAlign = 2 * channels;
        putAscii(header, 0, "RIFF");
        putLittle(header, 4, 36 + dataLength, 4);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putLittle(header, 16, 16, 4);
        putLittle(header, 20, 1, 2);
        putLittle(header, 22, channels, 2);
        putLittle(header, 24, sampleRate, 4);
        // Byte rate for 16-bit samples: 44100 Hz stereo gives 176400 bytes per second, with 4-byte
        // blocks.
        putLittle(header, 28, sampleRate * blockAlign, 4);
        putLittle(header, 32, blockAlign, 2);
        putLittle(header, 34, 16, 2);
        putAscii(header, 36, "data");
        putLittle(header, 40, dataLength, 4);
        return header;
    }

    private static void putAscii(byte[] data, int pos, String text) {
        for (int i = 0; i < text.length(); i++) data[pos + i] = (byte) text.charAt(i);
    }

    private static void putLittle(byte[] data, int pos, int value, int count) {
        for (int i = 0; i < count; i++) data[pos + i] = (byte) (value >> (8 * i));
    }
}
