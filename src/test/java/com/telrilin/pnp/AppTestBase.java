/*
 * Shared helpers for the test classes: opening screens, acting on views by id, reading which
 * screens were started, and reading or writing the database at slash-separated paths. Most helpers
 * end with idle(), so database callbacks and posted UI work finish before the caller asserts.
 * register goes through the real registration screen and leaves a signed-in user behind. uid() and
 * every test that writes under Partners/<uid> depend on that user.
 */
package com.telrilin.pnp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the tests share: an empty stand-in and signed-out auth for each case, and a user's steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Clearing the static field named instance on both classes gives every case its empty start.
     * getDeclaredField throws NoSuchFieldException if either class lacks a field with exactly that
     * name.
     */
    @Before
    public void emptyStandIns() throws ReflectiveOperationException {
        for (Class<?> standIn : new Class<?>[] {FirebaseAuth.class, FirebaseDatabase.class}) {
            Field instance = standIn.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Runs every task queued on the main looper, including callbacks that database listeners post.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the screen with a plain explicit intent and no extras.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible. The
        // idle() that follows lets listeners registered in those steps deliver their data.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen started last since the previous call, or null. */
    static Intent nextIntent() {
        // Drains the queue of started activities and keeps only the last one. A call therefore
        // also discards earlier starts, so the next call sees only screens started after it.
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    static String nextScreen() {
        Intent next = nextIntent();
        // For a class in the app's package the short class name has a leading dot, as in
        // ".MainActivity". Removing dots yields "MainActivity".
        return next == null ? null : next.getComponent().getShortClassName().replace(".", "");
    }

    /**
     * No idle() follows, because setting text posts nothing the tests wait on.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void menu(Activity screen, int id) {
        shadowOf(screen).clickMenuItem(id);
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty list when the list has no adapter yet, such as before its data has arrived.
     */
    static List<Object> rows(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * Clicks the row with the view the adapter builds for it. The row index doubles as the item
     * id, and idle() lets the click's effects settle.
     */
    static void tick(Activity screen, int id, int row) {
        ListView list = screen.findViewById(id);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /**
     * Removing the active network makes the app see no connection from then on in the test.
     */
    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** What the stand-in holds at path now. */
    static Object value(String path) {
        // The one-element array lets the anonymous listener hand its result back. The result stays
        // null if the path holds nothing, if the read is cancelled, or if the callback has not run
        // after idle().
        Object[] seen = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                seen[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return seen[0];
    }

    /**
     * Reads the arguments as alternating field names and values, so an odd count throws
     * ArrayIndexOutOfBoundsException. A repeated field keeps its last value.
     */
    static Map<String, Object> entry(Object... fieldsAndValues) {
        Map<String, Object> entry = new HashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            entry.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return entry;
    }

    /**
     * The parameters come as gender then flag, which differs from the order the tests write in
     * their like entries.
     */
    static void addName(String key, String name, String gender, String flag) {
        db("NewNames/" + key).setValue(entry("name", name, "gender", gender, "flag", flag));
    }

    /** Registers through RegistrationActivity with password "secret1"; the user stays signed in. */
    static String register(String username) {
        RegistrationActivity screen = open(RegistrationActivity.class);
        type(screen, R.id.etRegisterMail, username);
        type(screen, R.id.etRegisterPassword, "secret1");
        // Registration succeeds only after the click's database and auth work has run, which
        // click's idle() ensures.
        click(screen, R.id.btnRegister);
        // Discards the screen that registration starts, so a test's own nextScreen() sees only the
        // navigation it triggered itself.
        nextIntent();
        return uid();
    }

    static String uid() {
        // Throws NullPointerException when nobody is signed in, because getCurrentUser() is then
        // null, as LoginTest asserts after a failed login.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void signOut() {
        FirebaseAuth.getInstance().signOut();
    }
}
