/*
 * Turns the system's close-system-dialogs broadcast into home and recent-apps callbacks. The
 * constructor builds the filter, setListener stores the listener and creates the inner receiver,
 * and register and unregister attach or detach that receiver on the given context. Both do nothing
 * until setListener has run, so the listener must be set before register. The receiver reads the
 * broadcast's reason extra and calls the matching listener method.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

//this class receives the callback when user clicks on the device home/recent apps buttons
public class HomeKeyWatcher {

    private Context context;
    private IntentFilter filter;
    private HomeKeyReceiver receiver;
    private HomeKeyListener listener;

    //require context to register and unregister the broadcast receiver
    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    //attach a listener for callback
    public void setListener(final HomeKeyListener listener) {

        this.listener = listener;
        // Each call makes a new receiver and unregister only detaches the current one, so call
        // this once, before register.
        receiver = new HomeKeyReceiver();
    }

    //register the receiver once a listener is attached
    public void register() {

        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    //un-register the receiver
    public void unregister() {

        if (receiver != null) {
            // Android throws IllegalArgumentException when a receiver that is not registered is
            // unregistered, so a second call here throws.
            context.unregisterReceiver(receiver);
        }
    }

    class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (listener != null) {
                        // Other reasons are logged but reach no listener; a missing reason is
                        // neither logged nor passed on.
                        if (reason.equals("homekey")) {
                            listener.onHomePressed();
                        } else if (reason.equals("recentapps")) {
                            listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }

    public static class HomeKeyListener {
        public void onHomePressed() {
            throw null;
        }

        public void onRecentAppsPressed() {
            throw null;
        }
    }
}
