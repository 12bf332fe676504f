/*
 * Opens the wishes screen, then checks its title, its five wishes and the id list kept beside
 * them. It then deletes a row from the database copy on disk and opens the screen again. The list
 * now shows the edit, so it is read from that copy.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Birthday_messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wishes list's rules: the wishes are read in table order from a copy of the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class WishesTest {

    private static ListView open() {
        // Builds and sets up a new activity on every call, so each call reads the database again.
        return Robolectric.buildActivity(Birthday_Wishes.class).setup().get().findViewById(R.id.list);
    }

    @Test
    public void messagesAreReadInTableOrderFromTheCopyOnceMade() {
        ListView list = open();
        assertEquals("New Year's Wishes", ((AppCompatActivity) list.getContext()).getSupportActionBar().getTitle());
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("Happy New Year!"));
        // msg_ids holds the row ids in list order, so the fifth entry is id 5.
        assertEquals(Integer.valueOf(5), Birthday_Wishes.msg_ids.get(4));

        // The asset is copied only while no database file exists: a changed copy is what is read.
        SQLiteDatabase copy = new AssetDatabaseHelper(list.getContext(), "birthdaymessages.sqlite").openDatabase();
        // Row id 1 holds the wish that was shown first.
        copy.delete("messages", "id = ?", new String[]{"1"});
        copy.close();
        list = open();
        // Five rows minus the deleted one leave four, and the former second wish moves to the top.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("Wishing you twelve months"));
    }
}
