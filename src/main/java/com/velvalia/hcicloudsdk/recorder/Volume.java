package com.velvalia.hcicloudsdk.recorder;

/**
 * The loudness of recorded PCM as a level from 0 (silence) to 10 (full scale), one level per 6 dB.
 */
public class Volume
{
    public static int calculateVolume(byte[] data, int bits)
    {
        // For 16 bit data, samples are byte pairs, so an odd trailing byte is ignored.
        int count = bits == 16 ? data.length / 2 : data.length;
        if (count == 0)
        {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < count; i++)
        {
            // 16 bit samples are little-endian and signed, 8 bit ones unsigned around 128.
            int sample = bits == 16 ? (data[2 * i] & 0xff) | (data[2 * i + 1] << 8) : ((data[i] & 0xff) - 128) << 8;
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / count);
        // Returns 0 before log10 is given a value near zero.
        if (rms < 1)
        {
            return 0;
        }
        // Decibels below full scale, plus 60, divided by 6. An rms of 32768 gives 10; an rms of
        // 328 (about -40 dB) gives 3. Anything below -60 dB clamps to 0.
        int level = (int) ((20 * Math.log10(rms / 32768) + 60) / 6);
        return Math.max(0, Math.min(10, level));
    }
}
