/*
 * Follows push registration and push delivery through the DrabeRen lifecycle. A registration
 * broadcast goes out at start, and both receivers are registered while the activity is resumed.
 * Handled extras are removed from the activity's intent, and both receivers are gone after pause.
 * REGISTER is the package name plus the suffix that PushManager.registerForPushNotifications uses
 * for its broadcast.
 */
package br.com.draberen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String REGISTER = "br.com.draberen.com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION";
    private static final String PUSH = "br.com.draberen.action.PUSH_MESSAGE_RECEIVE";

    @Test
    public void registersAtStartAndHandlesPushEventsWhileResumed() {
        // The launch intent already carries REGISTER_EVENT, so the later hasExtra check shows the
        // activity strips it after start.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("REGISTER_EVENT", "old");
        ActivityController<DrabeRen> controller = Robolectric.buildActivity(DrabeRen.class, launch).setup();
        AppHarness.settle();
        DrabeRen activity = controller.get();
        // The id in the broadcast is a random UUID on each run, so only its presence is checked,
        // not its value.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> REGISTER.equals(i.getAction()) && i.getStringExtra("REGISTER_EVENT") != null));
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(REGISTER)));
        assertFalse(activity.getIntent().hasExtra("REGISTER_EVENT"));

        // Re-adding the extra before sending a registration broadcast shows that the receiver
        // clears it too, not only the startup path.
        activity.getIntent().putExtra("REGISTER_EVENT", "again");
        activity.sendBroadcast(new Intent(REGISTER).putExtra("REGISTER_EVENT", "id"));
        AppHarness.settle();
        assertFalse(activity.getIntent().hasExtra("REGISTER_EVENT"));
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(PUSH)));
        activity.sendBroadcast(new Intent(PUSH).putExtra("pw_data_json_string", "{\"title\":\"Gol\"}"));
        AppHarness.settle();

        // newIntent delivers a push-launch intent; afterwards the current intent lacks
        // PUSH_RECEIVE_EVENT but still has ACTION_MAIN.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("PUSH_RECEIVE_EVENT", "{}"));
        assertFalse(activity.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));
        assertTrue(activity.getIntent().getAction().equals(Intent.ACTION_MAIN));

        // After pause neither action has a receiver, so both registrations last only while the
        // activity is resumed.
        controller.pause();
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(REGISTER)));
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(PUSH)));
    }
}
