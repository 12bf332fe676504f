/*
 * Encodes Bitmaps into a GIF89a stream. start records the logical size, each addFrame builds and
 * writes one complete frame, and finish writes the trailer, so the calls must come in the order
 * start, addFrame one or more times, finish, all on the same stream. The header and loop extension
 * are written lazily with the first frame, which supplies the size when start was given
 * non-positive values. Each frame is quantised on its own by quantize, which falls back to
 * medianCut, and its palette indices are compressed by writeLzw into sub-blocks through BitWriter.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Writes an animated GIF89a frame by frame: each frame gets its own colour table of at most 256
 * colours (exact when the frame has that few, median cut otherwise) and LZW-compressed pixels.
 * Fully clear pixels become the frame's transparent colour; partly clear ones are blended over white.
 */
public class GifEncoder {

    private final boolean loop;
    private int width, height;
    /**
     * start resets this flag, so one encoder can write several GIFs in turn; the first addFrame
     * sets it once the header is out.
     */
    private boolean headerWritten;

    /** @param loop true: the animation repeats forever; false: it plays once. */
    public GifEncoder(boolean loop) {
        this.loop = loop;
    }

    /** Starts a GIF of the given size; -1 takes the size of the first frame. */
    public void start(OutputStream os, int width, int height) {
        // Nothing is written here; the size is only kept until the first addFrame writes the
        // header.
        this.width = width;
        this.height = height;
        headerWritten = false;
    }

    /** Appends one frame shown for delayMs milliseconds. */
    public void addFrame(OutputStream os, Bitmap bitmap, int delayMs) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Needs w * h ints: a 480 x 480 frame needs 230400 entries, about 900 KB.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int clearPixel = -1;
        for (int i = 0; i < pixels.length; i++) {
            // Every fully clear pixel is forced to 0 so all of them share one colour; clearPixel
            // keeps the last such position, which is later used to look up that colour's palette
            // slot.
            if (Color.alpha(pixels[i]) == 0) {
                pixels[i] = 0;
                clearPixel = i;
            } else {
                // Compositing over opaque white gives an opaque result, and opaque black is
                // 0xFF000000, so after this loop the value 0 marks clear pixels and nothing else.
                pixels[i] = ColorUtils.compositeColors(pixels[i], Color.WHITE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!headerWritten) {
            out.write("GIF89a".getBytes("US-ASCII"));
            // Logical screen size: -1 or 0 passed to start falls back to the first frame's own
            // size.
            writeShort(out, width > 0 ? width : w);
            writeShort(out, height > 0 ? height : h);
            out.write(new byte[]{0, 0, 0}); // no global colour table, background 0, aspect 0
            if (loop) {
                // Application extension: introducer 0x21, label 0xFF, then a block size of 11 for
                // the identifier that follows.
                out.write(new byte[]{0x21, (byte) 0xFF, 11});
                out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                out.write(new byte[]{3, 1, 0, 0, 0}); // repeat count 0 = forever
            }
            headerWritten = true;
        }
        // There are always 256 slots, so the table loop below can read past the used count; those
        // slots stay 0 and are written as black.
        int[] palette = new int[256];
        byte[] indices = new byte[pixels.length];
        int colours = quantize(pixels, palette, indices);
        int tableBits = 0;
        // Finds the smallest tableBits with 2^(tableBits+1) at least colours: 1 or 2 colours give
        // 0 (2 entries), 3 colours give 1 (4 entries), and 256 colours give 7 (256 entries).
        while ((2 << tableBits) < colours) {
            tableBits++;
        }

        // With clear pixels: restore to background (disposal 2) and the transparent colour flag.
        out.write(new byte[]{0x21, (byte) 0xF9, 4, (byte) (clearPixel < 0 ? 0 : 0x09)});
        // The delay field counts hundredths of a second: 150 ms becomes 15, and 4 ms rounds to 0.
        writeShort(out, Math.round(delayMs / 10f));
        // The transparent index is the palette slot that clear pixels received; the trailing 0
        // ends the control block.
        out.write(new byte[]{clearPixel < 0 ? 0 : indices[clearPixel], 0});

        // Image descriptor placed at 0,0 and covering the whole bitmap, so a frame smaller than
        // the logical screen sits in its top-left corner.
        out.write(0x2C);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, w);
        writeShort(out, h);
        // 0x80 sets the local table flag, the low three bits give the table size, and interlace
        // and sort stay off.
        out.write(0x80 | tableBits); // local colour table of 2^(tableBits+1) entries
        for (int i = 0; i < (2 << tableBits); i++) {
            out.write(palette[i] >> 16 & 0xFF);
            out.write(palette[i] >> 8 & 0xFF);
            out.write(palette[i] & 0xFF);
        }
        // GIF requires a minimum code size of at least 2, so 2- and 4-entry tables both use 2,
        // while a 256-entry table uses 8.
        writeLzw(out, indices, Math.max(2, tableBits + 1));
        // The frame is assembled in memory first and reaches os in a single write.
        os.write(out.toByteArray());
    }

    /** Ends the GIF with its trailer. */
    public void finish(OutputStream os) throws IOException {
        // 0x3B is the GIF trailer; os is flushed but not closed, which is left to the caller.
        os.write(0x3B);
        os.flush();
    }

    /** Fills palette and indices (clear pixels, 0, get their own); returns the number of palette entries used. */
    private static int quantize(int[] pixels, int[] palette, byte[] indices) {
        // Gives each distinct colour the next palette slot in order of first appearance. The 257th
        // distinct colour abandons this pass and hands the whole frame to medianCut.
        HashMap<Integer, Integer> exact = new HashMap<>();
        for (int p : pixels) {
            Integer rgb = p;
            if (!exact.containsKey(rgb)) {
                if (exact.size() == 256) {
                    return medianCut(pixels, palette, indices);
                }
                palette[exact.size()] = rgb;
                exact.put(rgb, exact.size());
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            // Slots 128 to 255 become negative bytes in this cast, so readers mask with 0xFF, as
            // writeLzw does.
            indices[i] = (byte) (int) exact.get(pixels[i]);
        }
        return exact.size();
    }

    private static int key(int p) {
        // Packs the top 5 bits of red into bits 10 to 14, green into bits 5 to 9 and blue into
        // bits 0 to 4: 0xFF8040 becomes 31<<10 | 16<<5 | 8.
        return (p >> 9 & 0x7C00) | (p >> 6 & 0x3E0) | (p >> 3 & 0x1F);
    }

    private static int channel(int key, int c) {
        // c = 0 is red, 1 is green, 2 is blue, matching the layout of key.
        return key >> (10 - 5 * c) & 0x1F;
    }

    /** The widest channel range of a box times 4, plus that channel. */
    private static int spread(int[] box) {
        int best = 0;
        for (int c = 0; c < 3; c++) {
            int min = 31, max = 0;
            for (int k : box) {
                min = Math.min(min, channel(k, c));
                max = Math.max(max, channel(k, c));
            }
            // The low two bits hold the channel, so comparing spreads favours the widest range
            // and, on a tie, the higher channel number; medianCut reads the channel back with & 3.
            best = Math.max(best, (max - min) << 2 | c);
        }
        return best;
    }

    /**
     * Splits the 15-bit colour cube into up to 256 boxes (255 and a last entry for clear pixels
     * when there are any), always the one with the widest channel.
     */
    private static int medianCut(int[] pixels, int[] palette, byte[] indices) {
        // A histogram over all 32768 15-bit keys, with per-key channel sums so that each palette
        // entry can be the exact average of its pixels rather than a box centre.
        int[] count = new int[32768];
        long[][] sums = new long[3][32768];
        int clear = 0;
        for (int p : pixels) {
            // After addFrame, 0 is only the cleared transparent value, so it stays out of the
            // boxes and gets the slot after them.
            if (p == 0) {
                clear = 1;
                continue;
            }
            int k = key(p);
            count[k]++;
            sums[0][k] += p >> 16 & 0xFF;
            sums[1][k] += p >> 8 & 0xFF;
            sums[2][k] += p & 0xFF;
        }
        ArrayList<int[]> boxes = new ArrayList<>();
        ArrayList<Integer> spreads = new ArrayList<>();
        int[] all = new int[32768];
        int n = 0;
        for (int k = 0; k < 32768; k++) {
            if (count[k] > 0) {
                all[n++] = k;
            }
        }
        // The first box holds every used key in ascending order.
        boxes.add(Arrays.copyOf(all, n));
        spreads.add(spread(boxes.get(0)));
        // When clear pixels exist, one slot is kept free for them, so the total never exceeds 256.
        while (boxes.size() < 256 - clear) {
            int best = 0;
            for (int b = 1; b < boxes.size(); b++) {
                if (spreads.get(b) > spreads.get(best)) {
                    best = b;
                }
            }
            // A spread below 4 means a range of 0 in every channel. The widest box then holds a
            // single key, so no box can be split any further.
            if (spreads.get(best) < 4) break; // every box holds one colour
            int[] box = boxes.get(best);
            int c = spreads.get(best) & 3;
            for (int i = 0; i < box.length; i++) {
                // Moves the split channel above the 15 key bits so that sorting orders the box by
                // that channel; the &= 0x7FFF in the next loop removes it again.
                box[i] |= channel(box[i], c) << 15;
            }
            Arrays.sort(box);
            long total = 0, half = 0;
            for (int i = 0; i < box.length; i++) {
                total += count[box[i] &= 0x7FFF];
            }
            int split = 1;
            // Advances until the keys before split hold at least half the pixels, while keeping at
            // least one key on each side. With counts 5, 1, 1, 1 (total 8) the loop stops at split
            // 1, because 5 * 2 is at least 8.
            while (split < box.length - 1 && (half += count[box[split - 1]]) * 2 < total) {
                split++;
            }
            boxes.set(best, Arrays.copyOf(box, split));
            boxes.add(Arrays.copyOfRange(box, split, box.length));
            spreads.set(best, spread(boxes.get(best)));
            spreads.add(spread(boxes.get(boxes.size() - 1)));
        }
        byte[] boxOf = new byte[32768];
        for (int b = 0; b < boxes.size(); b++) {
            long[] rgb = new long[3];
            long total = 0;
            for (int k : boxes.get(b)) {
                boxOf[k] = (byte) b;
                total += count[k];
                for (int c = 0; c < 3; c++) {
                    rgb[c] += sums[c][k];
                }
            }
            // Each box keeps at least one used key, so total is above 0; each channel average is
            // rounded down.
            palette[b] = (int) (rgb[0] / total) << 16 | (int) (rgb[1] / total) << 8 | (int) (rgb[2] / total);
        }
        for (int i = 0; i < pixels.length; i++) {
            // Clear pixels take index boxes.size(), the slot just past the boxes; that palette
            // entry stays 0 and is only marked transparent in the control block.
            indices[i] = pixels[i] == 0 ? (byte) boxes.size() : boxOf[key(pixels[i])];
        }
        return boxes.size() + clear;
    }

    /** Variable-width LZW (codes of minCodeSize+1 up to 12 bits), a clear code when the table is full. */
    private static void writeLzw(ByteArrayOutputStream out, byte[] indices, int minCodeSize) {
        // The minimum code size byte opens the image data; the codes themselves start one bit
        // wider.
        out.write(minCodeSize);
        BitWriter bits = new BitWriter(out);
        // clear comes right after the literal indices and clear + 1 ends the data, so new strings
        // start at clear + 2: with minCodeSize 8 these are 256, 257 and 258.
        int clear = 1 << minCodeSize;
        HashMap<Integer, Integer> table = new HashMap<>();
        int next = clear + 2, size = minCodeSize + 1;
        bits.write(clear, size);
        // There must be at least one pixel, because indices[0] opens the first string.
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xFF;
            // A string is keyed by its prefix code shifted past the 8-bit next index, so any code
            // up to 4095 together with one byte fits in an int.
            Integer code = table.get(prefix << 8 | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            bits.write(prefix, size);
            if (next < 4096) {
                table.put(prefix << 8 | k, next);
                // The width grows when the code just assigned equals 2^size, the first value that
                // no longer fits in size bits. Because next stays below 4096, the width never
                // passes 12.
                if (next == 1 << size) size++;
                next++;
            } else {
                // Once all 4096 codes are used, a clear code is sent at the current width, and the
                // table restarts from clear + 2 at the starting width.
                bits.write(clear, size);
                table.clear();
                next = clear + 2;
                size = minCodeSize + 1;
            }
            prefix = k;
        }
        // Writes the last pending string, then the end code clear + 1; flush then pads the final
        // byte.
        bits.write(prefix, size);
        bits.write(clear + 1, size);
        bits.flush();
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    /** Packs codes least significant bit first into data sub-blocks of up to 255 bytes. */
    private static class BitWriter {
        private final ByteArrayOutputStream out;
        private final byte[] block = new byte[255];
        /**
         * buffer holds bits not yet written out as bytes. At most 7 bits remain between writes, so
         * shifting a 12-bit code above them stays within an int.
         */
        private int blockLength, buffer, bufferBits;

        BitWriter(ByteArrayOutputStream out) {
            this.out = out;
        }

        void write(int code, int size) {
            // New codes go in above the pending bits: 3 pending bits plus a 9-bit code make 12, so
            // one byte goes out and 4 bits wait.
            buffer |= code << bufferBits;
            bufferBits += size;
            while (bufferBits >= 8) {
                put(buffer & 0xFF);
                buffer >>>= 8;
                bufferBits -= 8;
            }
        }

        private void put(int b) {
            block[blockLength++] = (byte) b;
            // A full block is written with its length byte first, as GIF sub-blocks require.
            if (blockLength == 255) flushBlock();
        }

        private void flushBlock() {
            out.write(blockLength);
            out.write(block, 0, blockLength);
            blockLength = 0;
        }

        void flush() {
            // The last partial byte goes out padded with zero high bits.
            if (bufferBits > 0) put(buffer & 0xFF);
            buffer = bufferBits = 0;
            if (blockLength > 0) flushBlock();
        }
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        // Writes little-endian 16 bits, as every GIF size and delay field needs: 480 becomes the
        // bytes 0xE0, 0x01.
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }
}
