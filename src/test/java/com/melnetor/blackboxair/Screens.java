package com.melnetor.blackboxair;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.melnetor.blackboxair.Activities.NumericalEntryActivity;
import com.melnetor.blackboxair.Activities.SelectionListWithEditDeleteActivity;
import com.melnetor.blackboxair.Activities.TextEntryActivity;
import com.melnetor.blackboxair.utils.Settings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's part on the program's screens, joined as Android joins them: a screen one screen starts
 * is built from its intent, a finished screen's result is handed back to the one that asked for it,
 * and touches land on the drawn bars. Tests call stop() at the end so the screens' threads end.
 */
public class Screens {

    // Bar buttons in the 800-wide design units of the drawn bottom bars (list bar: back, delete, edit, ok)
    public static final int BACK = 50, HOME = 335, DELETE = 470, EDIT = 610, OK = 745;

    /**
     * Every screen opened here, for stop() to pause.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    // The screen `from` started last for a result
    public static <T extends Activity> T openForResult(Activity from, Class<T> screen) {
        // Takes the next recorded start for a result, and fails unless it is for `screen`.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    // The screen `from` started last with startActivity
    public static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent intent = null;
        // Reads every recorded start; the last one for `screen` wins, and the others are used up.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; )
            if (next.getComponent().getClassName().equals(screen.getName())) intent = next;
        assertNotNull(screen.getSimpleName() + " started", intent);
        return open(screen, intent);
    }

    // A finished screen's result, handed back to the screen that started it
    public static void back(Activity to, Activity from) {
        // The screen must have called finish().
        assertTrue(from.isFinishing());
        // The intent the screen was built from tells which request the result answers.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    public static void tapBar(Activity screen, int root, int x) {
        // The design x is scaled to the screen: on 1600 px, OK (745) lands at 1490. A single
        // ACTION_DOWN goes 10 px above the bottom edge, and no ACTION_UP follows.
        screen.findViewById(root).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                x * Settings.myScreenWidth / 800f, Settings.myScreenHeight - 10, 0));
    }

    // In the list `from` opened: a row, then a button of the bar
    public static void choose(Activity from, int row, int button) {
        SelectionListWithEditDeleteActivity list = openForResult(from, SelectionListWithEditDeleteActivity.class);
        ListView rows = list.findViewById(R.id.lstItems);
        // The row's view comes fresh from the adapter; its position and id are both `row`.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        tapBar(list, R.id.llactivityselectionlistwitheditdelete, button);
        back(from, list);
    }

    // On the keyboard `from` opened
    public static void type(Activity from, String text) {
        TextEntryActivity keys = openForResult(from, TextEntryActivity.class);
        for (char c : text.toCharArray())
            keys.findViewById(keys.getResources().getIdentifier("btnText" + c, "id", keys.getPackageName())).performClick();
        keys.findViewById(R.id.btnTextOK).performClick();
        back(from, keys);
    }

    // On the number pad `from` opened
    public static void pad(Activity from, String keys) {
        NumericalEntryActivity pad = openForResult(from, NumericalEntryActivity.class);
        for (char key : keys.toCharArray()) {
            // '.' and '-' have their own ids, since neither may appear in a resource name.
            int id = key == '.' ? R.id.btnNumberDecimal : key == '-' ? R.id.btnNumberNegative
                    : pad.getResources().getIdentifier("btnNumber" + key, "id", pad.getPackageName());
            pad.findViewById(id).performClick();
        }
        pad.findViewById(R.id.btnNumberOK).performClick();
        back(from, pad);
    }

    public static void yes() {
        // The latest dialog must have a btnYes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    }

    public static void stop() {
        // Paused, not destroyed; the list is cleared so the next run starts with none.
        for (ActivityController<? extends Activity> screen : opened) screen.pause();
        opened.clear();
    }
}
