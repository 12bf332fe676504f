/*
 * Builds one plain text row for each wish string. When a row is tapped, it returns that string to
 * the caller as the activity result and closes the activity.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Birthday_messages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * One row a wish. Picking one ends the activity with RESULT_OK and the wish's text under
 * "POSITION_KEY".
 */
public class MessageAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * getView and each click handler read this list by position, so its size must not change while
     * the list is shown unless the adapter is notified.
     */
    private final List<String> messages;

    public MessageAdapter(Activity activity, List<String> messages, String category, Toast toast, TextView toastText, String who) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the order of the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. Text, padding, colour and listener
        // are set again every time, because a recycled row still carries the text and listener of
        // its previous position.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Converts 16 dp to pixels: a density of 2.0 gives 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(Color.BLACK);
        row.setText(messages.get(position));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // The extra holds the message text itself, not its position.
                data.putExtra("POSITION_KEY", messages.get(position));
                activity.setResult(Activity.RESULT_OK, data);
                // setResult is called before finish so that the result reaches the caller.
                activity.finish();
            }
        });
        return row;
    }
}
