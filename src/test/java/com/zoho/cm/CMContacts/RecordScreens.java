package com.zoho.cm.CMContacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.zoho.cm.AppSession;
import com.zoho.cm.R;
import com.zoho.cm.standin.AccountsStandIn;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the contacts and companies tests do on their screens, as a person would. */
public final class RecordScreens {
    private RecordScreens() {
    }

    /** Adds a record on the REST stand-in as the signed-in person, before the app loads it. */
    public static JSONObject seed(AppSession app, String module, String... keyValues) {
        Map<String, String> users = ReflectionHelpers.getField(app.standIns.accounts, "users");
        Object user = ((Map<?, ?>) users).get(AppSession.EMAIL);
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            fields.put(keyValues[i], keyValues[i + 1]);
        }
        return app.standIns.cm.add(module, ReflectionHelpers.<String>getField(user, "zuid"), fields);
    }

    /** Opens the navigation drawer's row (2 companies, 3 contacts) and brings up its screen. */
    public static Activity drawerRow(AppSession app, int row) {
        RecyclerView drawer = app.top.findViewById(R.id.RecyclerView);
        row(drawer, row).findViewById(R.id.layout_item).performClick();
        AppSession.idle();
        return app.follow();
    }

    /** The laid-out view of a list position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.companies_list_recyclerview);
        return list.getAdapter().getItemCount();
    }

    /** Waits for the app's background work and lets the main thread's timers run for this long. */
    public static void settle(AppSession app, long millis) {
        AppSession.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppSession.idle();
    }

    public static void menu(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        AppSession.idle();
    }

    public static void yes() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSession.idle();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The person picks a picture from the gallery for the record's photo. */
    public static void pickPhoto(Activity screen) throws Exception {
        File png = File.createTempFile("photo", ".png");
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", png);
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(png))));
    }
}
