/*
 * Shows a list of message texts read from the bundled database. onCreate fixes who to "friend" and
 * category to "greetings". It sets AppUtils.databaseName before calling loadMessages, so the
 * helper copies and opens the right asset. loadMessages reads every row of the messages table into
 * static lists and gives the texts, the custom toast and its text view to MessageAdapter for the
 * ListView. Exceptions are printed and swallowed, so a failed load leaves the list hidden rather
 * than closing the screen.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Birthday_messages;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

import java.util.ArrayList;

public class Birthday_Wishes extends AppCompatActivity {
    /**
     * The static lists are rebuilt on each loadMessages call, and the row order matches across
     * msg_ids, msg_list and flag_list.
     */
    public static ArrayList<Integer> msg_ids;
    public static ArrayList<String> msg_list;
    public static ArrayList<Integer> flag_list;
    AssetDatabaseHelper databaseHelper;
    ArrayList<Integer> ids;
    private Typeface typeface;
    SQLiteDatabase sqLiteDatabase;
    MessageAdapter adapter;
    RecyclerView recyclerView;
    ListView listView;
    private Toast toast;
    private TextView toast_msg_tv;
    String category;
    String who;

    private void initToast() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // The custom layout is inflated once here and reused by the adapter for every toast it
        // shows.
        View toastView = layoutInflater.inflate(R.layout.my_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
        toast_msg_tv = toastView.findViewById(R.id.toasttext);
        toast = new Toast(getApplicationContext());
        toast.setView(toastView);
    }

    public void loadMessages() {
        try {
            databaseHelper = new AssetDatabaseHelper(this, AppUtils.databaseName);
            sqLiteDatabase = databaseHelper.openDatabase();
            msg_list = new ArrayList<>();
            msg_ids = new ArrayList<>();
            flag_list = new ArrayList<>();
            ids = new ArrayList<>();
            msg_list = new ArrayList<>();
            // Columns are read by position: index 0 is the id, 1 is the text and 2 is the flag.
            Cursor cursor = sqLiteDatabase.rawQuery("Select * from messages", null);
            // On an empty table the cursor is already after the last row, so the loop adds nothing
            // and the adapter gets an empty list.
            cursor.moveToFirst();
            msg_list.clear();
            flag_list.clear();
            try {
                while (!cursor.isAfterLast()) {
                    msg_list.add(cursor.getString(1));
                    ids.add(cursor.getInt(0));
                    flag_list.add(cursor.getInt(2));
                    cursor.moveToNext();
                }
            } finally {
                // Closing both here is safe for the adapter because every value has already been
                // copied into the lists.
                cursor.close();
                sqLiteDatabase.close();
            }
            // The ids are copied only after the loop finishes, so msg_ids lines up index by index
            // with msg_list.
            msg_ids.addAll(ids);
            // The list becomes visible only on this success path, and the RecyclerView is hidden
            // in its place.
            listView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapter = new MessageAdapter(this, msg_list, category, toast, toast_msg_tv, who);
            listView.setAdapter(adapter);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        // The animation is set after finish so that the closing transition uses it.
        overridePendingTransition(R.anim.fade_in_backpress, R.anim.zoom_out_backpress);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.birthday_quotes);
            Toolbar toolbar = findViewById(R.id.quotes_toolbar);
            getIntent();
            who = "friend";
            category = "greetings";
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_page_sarees);
            toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
            typeface = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");
            ((TextView)toolbar.getChildAt(0)).setTypeface(typeface);
            initToast();
            // who was just set to "friend", so this case always runs.
            switch (who) {
                case "friend":
                    // This must run before loadMessages, because the helper reads this name for
                    // both the asset and the stored file.
                    AppUtils.databaseName = "birthdaymessages.sqlite";
                    getSupportActionBar().setTitle("New Year's Wishes");
                    break;
            }
            listView = findViewById(R.id.list);
            // The list stays hidden until loadMessages succeeds.
            listView.setVisibility(View.GONE);
            recyclerView = findViewById(R.id.recyclerview);
            loadMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same closing animation
        // as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
