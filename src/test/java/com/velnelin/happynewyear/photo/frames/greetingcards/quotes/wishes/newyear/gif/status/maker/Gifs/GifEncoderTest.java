/*
 * Encodes Bitmaps with GifEncoder into memory, then reads the bytes back through the JDK ImageIO
 * GIF reader. The tests check frame count, per-frame delays, logical screen size and the looping
 * extension. They also check that up to 256 colours survive exactly, that richer images stay near
 * their colours, and that long and noisy images decode pixel for pixel. encode and reader are
 * reused by the GIF activity tests in this package.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/** GifEncoder's output read back by the JDK's GIF decoder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEncoderTest {

    /** Encodes the frames with the given delays; returns a reader over the bytes. */
    static ImageReader encode(boolean loop, int[] delays, Bitmap... frames) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder(loop);
        // start, addFrame and finish all write to the same stream, in that order. The size check
        // below shows that the logical screen takes the first frame's size.
        encoder.start(out, -1, -1);
        for (int i = 0; i < frames.length; i++) {
            encoder.addFrame(out, frames[i], delays[i]);
        }
        encoder.finish(out);
        return reader(out.toByteArray());
    }

    static ImageReader reader(byte[] gif) throws Exception {
        // Takes the first GIF reader ImageIO has registered.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(gif));
        reader.setInput(in);
        return reader;
    }

    /** The GraphicControlExtension delay of frame i, in milliseconds. */
    static int delayMs(ImageReader reader, int i) throws Exception {
        Node tree = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
        IIOMetadataNode gce = (IIOMetadataNode) ((IIOMetadataNode) tree).getElementsByTagName("GraphicControlExtension").item(0);
        // GIF stores delays in hundredths of a second, so a stored 15 reads as 150 ms.
        return Integer.parseInt(gce.getAttribute("delayTime")) * 10;
    }

    static Bitmap bitmap(int w, int h, int[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    static void assertSamePixels(int[] expected, BufferedImage image) {
        int w = image.getWidth();
        for (int i = 0; i < expected.length; i++) {
            // The compared pixels are opaque, so the expected value is forced to full alpha,
            // matching what getRGB returns for an opaque pixel.
            assertEquals("pixel " + i, expected[i] | 0xFF000000, image.getRGB(i % w, i / w));
        }
    }

    @Test
    public void oneColourFramesLoopWithTheirDelaysAndTheFirstFramesSize() throws Exception {
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFE53935);
        Bitmap blue = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xFF1E88E5);
        ImageReader reader = encode(true, new int[]{150, 40}, red, blue);

        assertEquals(2, reader.getNumImages(true));
        assertEquals(150, delayMs(reader, 0));
        assertEquals(40, delayMs(reader, 1));
        Node stream = reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
        IIOMetadataNode screen = (IIOMetadataNode) ((IIOMetadataNode) stream).getElementsByTagName("LogicalScreenDescriptor").item(0);
        assertEquals("30", screen.getAttribute("logicalScreenWidth"));
        assertEquals("20", screen.getAttribute("logicalScreenHeight"));
        IIOMetadataNode app = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0"))
                .getElementsByTagName("ApplicationExtension").item(0);
        assertEquals("NETSCAPE", app.getAttribute("applicationID"));
        assertEquals(0, ((byte[]) app.getUserObject())[1]); // repeat count 0: forever
        for (int i = 0; i < 2; i++) {
            BufferedImage image = reader.read(i);
            assertEquals(30, image.getWidth());
            assertEquals(20, image.getHeight());
            int expected = i == 0 ? 0xFFE53935 : 0xFF1E88E5;
            // 600 is the 30 by 20 pixel count.
            for (int p = 0; p < 600; p++) assertEquals(expected, image.getRGB(p % 30, p / 30));
        }

        Bitmap once = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        once.eraseColor(0xFF000000);
        IIOMetadataNode plain = (IIOMetadataNode) encode(false, new int[]{100}, once).getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
        // Without looping, no NETSCAPE application extension is written.
        assertEquals(0, plain.getElementsByTagName("ApplicationExtension").getLength());
    }

    @Test
    public void upTo256ColoursStayExactAndMoreAreReducedToNearbyColours() throws Exception {
        int[] exact = new int[256];
        // XOR binds tighter than OR, so i = 1 gives 0xFF000000 | (0x010203 ^ 0x010000) =
        // 0xFF000203.
        for (int i = 0; i < 256; i++) exact[i] = 0xFF000000 | (i * 0x010203 & 0xFFFFFF) ^ (i << 16);
        // The anonymous set counts distinct values. All 256 are different, so the palette must
        // hold each one exactly for the pixel check to pass.
        assertEquals(256, new HashSet<Integer>() {{ for (int p : exact) add(p); }}.size());
        assertSamePixels(exact, encode(true, new int[]{100}, bitmap(16, 16, exact)).read(0));

        int[] gradient = new int[64 * 64];
        for (int i = 0; i < gradient.length; i++) {
            int x = i % 64, y = i / 64;
            // The top row is fully transparent. Elsewhere red is x*4, green is y*4 and blue is
            // (x+y)*2; for example, x = 10 and y = 5 give 0xFF28141E. Thousands of distinct
            // colours force a reduction to at most 256.
            gradient[i] = y == 0 ? 0 : 0xFF000000 | (x * 4) << 16 | (y * 4) << 8 | ((x + y) * 2);
        }
        BufferedImage image = encode(true, new int[]{100}, bitmap(64, 64, gradient)).read(0);
        HashSet<Integer> colours = new HashSet<>();
        for (int i = 0; i < gradient.length; i++) {
            int got = image.getRGB(i % 64, i / 64);
            colours.add(got);
            // the clear top row keeps its own, transparent, colour; the rest stays near its colour
            assertEquals(i < 64, got >>> 24 == 0);
            // Shifts 16, 8 and 0 compare red, green and blue within 24. Alpha and the transparent
            // top row are not compared.
            for (int shift = 0; shift <= 16 && i >= 64; shift += 8) {
                int diff = Math.abs((got >> shift & 0xFF) - (gradient[i] >> shift & 0xFF));
                assertTrue("pixel " + i + " off by " + diff, diff <= 24);
            }
        }
        // More than 128 distinct colours out shows the reduction keeps variety, and at most 256 is
        // the palette limit.
        assertTrue(colours.size() > 128 && colours.size() <= 256);
    }

    @Test
    public void codesGrowFromThreeBitsAndTheTableIsClearedWhenFull() throws Exception {
        // The fixed seed gives the same noise on every run.
        Random random = new Random(7);
        // 4 colours: codes start at 3 bits; 256 colours: at 9 bits. Noise fills the 4096-entry
        // table many times, so the clear code is written again and again.
        for (int colours : new int[]{4, 256}) {
            int[] pixels = new int[200 * 150];
            for (int i = 0; i < pixels.length; i++) {
                int c = random.nextInt(colours);
                // Red is c, so there are exactly as many distinct colours as values of c. Blue is
                // c*7 kept to 8 bits.
                pixels[i] = 0xFF000000 | c << 16 | (255 - c) << 8 | c * 7 & 0xFF;
            }
            assertSamePixels(pixels, encode(true, new int[]{100}, bitmap(200, 150, pixels)).read(0));
        }
        int[] stripes = new int[300 * 300];
        // Two colours in runs of 150 give long repeated strings in the code table.
        for (int i = 0; i < stripes.length; i++) stripes[i] = i % 300 < 150 ? 0xFFFFFFFF : 0xFF000000;
        assertSamePixels(stripes, encode(true, new int[]{100}, bitmap(300, 300, stripes)).read(0));
    }
}
