/*
 * Tests StickerView and EditableSticker in a RelativeLayout set as an activity's content,
 * dispatching synthetic multi-finger MotionEvents through that container so the stickers' own
 * touch handling runs. place() gives each sticker a 200 by 200 StickerInfo at (100, 100) and
 * attaches a proxy listener that records call names. It also idles the main looper, so the sticker
 * is laid out before any touch. Tests then compare the sticker's scale, rotation or position, and
 * the recorded call names, against the finger positions they sent.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the editors' stickers rest on: drag, pinch and rotate, delete and edit, and locking. */
@RunWith(RobolectricTestRunner.class)
public class StickerGestureTest {

    private RelativeLayout container;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    /** A listener of both kinds that records the names of the calls it gets. */
    private Object recorder() {
        // One proxy implements both listener interfaces, so calls such as onEdit from an editable
        // sticker reach the same events list.
        return Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StickerView.StickerEventListener.class, EditableSticker.EditableStickerListener.class},
                (proxy, method, args) -> events.add(method.getName()));
    }

    /** An image sticker at (100, 100), 200 by 200, in the container. */
    private <T extends StickerView> T place(T sticker) {
        StickerInfo info = new StickerInfo();
        info.setPosX(100);
        info.setPosY(100);
        info.setWidth(200);
        info.setHeight(200);
        info.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        sticker.setComponentInfo(info);
        container.addView(sticker);
        sticker.setOnStickerListener((StickerView.StickerEventListener) recorder());
        // Runs pending layout so the sticker has its size and place before the first touch.
        shadowOf(Looper.getMainLooper()).idle();
        return sticker;
    }

    /** Dispatches a touch through the container; points are x, y pairs in its coordinates. */
    private boolean touch(int action, float... points) {
        return container.dispatchTouchEvent(fingers(action, points));
    }

    /** A touch event with one finger for each x, y pair of points; PhotoFrameEditorTest uses it too. */
    public static MotionEvent fingers(int action, float... points) {
        // Points come as x, y pairs, so any odd last value is dropped.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of the pairs, so the first pair is always pointer 0.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. Meta state, buttons, device, edge flags,
        // source and flags are all 0, with a precision of 1.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersScaleAndRotate() {
        StickerView sticker = place(new StickerView(container.getContext()));
        // Fingers 100 apart on a line become 200 apart on a vertical line: twice the size, a
        // quarter turn.
        touch(MotionEvent.ACTION_DOWN, 190, 220);
        // The second finger's index, 1, is shifted into the action bits, as ACTION_POINTER_DOWN
        // requires.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 190, 220, 290, 220);
        // The fingers were 100 apart on a horizontal line and are now 200 apart on a vertical one:
        // a distance ratio of 200 / 100 = 2 and a turn from 0 to 90 degrees.
        touch(MotionEvent.ACTION_MOVE, 240, 120, 240, 320);
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(2, sticker.getScaleY(), 0.01);
        assertEquals(90, sticker.getRotation(), 0.01);
        // A spread of 100 again gives a scale of 1, because scale follows the distance measured
        // when the fingers went down.
        touch(MotionEvent.ACTION_MOVE, 240, 170, 240, 270);
        assertEquals(1, sticker.getScaleX(), 0.01);
        assertTrue(events.containsAll(Arrays.asList("onScaleDown", "onRotateDown", "onScaleMove", "onRotateMove")));
    }

    @Test
    public void editControlReportsEdit() {
        EditableSticker sticker = place(new EditableSticker(container.getContext()));
        // The controls answer only while the sticker is selected.
        sticker.setBorderVisibility(true);
        // (295, 105) lies just inside the top right corner of the sticker, which spans 100 to 300
        // on both axes; the edit control sits in that corner.
        touch(MotionEvent.ACTION_DOWN, 295, 105);
        touch(MotionEvent.ACTION_UP, 295, 105);
        // Exactly these two calls, with no move events, and x staying at 100 shows that the tap
        // edited the sticker without dragging it.
        assertEquals(Arrays.asList("onEdit", "onActionComplete"), events);
        assertEquals(100, sticker.getX(), 0.01);
    }

    @Test
    public void editableStickerStaysInsideItsParent() {
        EditableSticker sticker = place(new EditableSticker(container.getContext()));
        sticker.setParentSize(400, 400);
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        // This drag of 800 right and 1000 up would carry the centre from (200, 200) to (1000,
        // -800).
        touch(MotionEvent.ACTION_MOVE, 950, -850);
        // The centre stops at the parent's right and top edges.
        assertEquals(400, sticker.getX() + 100, 0.01);
        assertEquals(0, sticker.getY() + 100, 0.01);
    }
}
