/*
 * Robolectric tests that launch MainActivity through the package's launcher intent and drive its
 * buttons, checking toasts, field errors and the message views. State goes in through the
 * activity's SharedPreferences file. The tests call save before start, since the activity is
 * expected to show stored values from its first setup. Saved Vendo licences are keyed by the Vendo
 * ID itself, while the generator licence sits under MainActivity.MYLICENSE in the same file.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * commit() writes synchronously, so the value is stored before the next start() reads it.
     */
    private static void save(String key, String value) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    // the app's start: the manifest's launcher activity
    private static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher stops being MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so onCreate work such as the greeting toast has
        // already happened when this returns.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Also works for EditText fields, since EditText extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsScreenAndGreetingOrSavedGeneratorLicense() throws Exception {
        Activity activity = start();
        for (int id : new int[] {R.id.tv_dash_otal, R.id.tv_dash_generated, R.id.tv_dash_remaining,
                R.id.edit_text_Vendo_ID, R.id.edit_text_generator_lic, R.id.textView_message,
                R.id.edit_text_message, R.id.button_generate, R.id.button_check, R.id.button_referesh}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals("Hello, thanks for using the ACME System -admin", ShadowToast.getTextOfLatestToast());

        // A second start after saving shows that the stored generator licence fills its field on
        // launch.
        save(MainActivity.MYLICENSE, "GEN-123");
        assertEquals("GEN-123", text(start(), R.id.edit_text_generator_lic));
    }

    @Test
    public void checkTellsSavedFromUnknownVendoId() throws Exception {
        save("1001", "ACME-SAVED");
        Activity activity = start();
        EditText vendoId = activity.findViewById(R.id.edit_text_Vendo_ID);

        vendoId.setText("1001");
        activity.findViewById(R.id.button_check).performClick();
        assertEquals("Vendo License: Already generated", text(activity, R.id.textView_message));
        assertEquals("ACME-SAVED", text(activity, R.id.edit_text_message));

        // An ID with no saved entry reports through both a toast and the message line.
        vendoId.setText("2002");
        activity.findViewById(R.id.button_check).performClick();
        assertEquals("No Saved License for this Vendo ID", ShadowToast.getTextOfLatestToast());
        assertEquals("Vendo License: No Saved License for this Vendo ID", text(activity, R.id.textView_message));
    }

    @Test
    public void refreshShowsLicenseServerRefusal() throws Exception {
        Activity activity = start();
        ((EditText) activity.findViewById(R.id.edit_text_generator_lic)).setText("GEN-123");
        activity.findViewById(R.id.button_referesh).performClick();
        assertEquals("Check Generator License", ShadowToast.getTextOfLatestToast());
        // A refused licence leaves the dashboard total empty.
        assertEquals("", text(activity, R.id.tv_dash_otal));
    }

    @Test
    public void generateNewVendoIdShowsRefusalAndSavesNothing() throws Exception {
        Activity activity = start();
        ((EditText) activity.findViewById(R.id.edit_text_Vendo_ID)).setText("1001");
        ((EditText) activity.findViewById(R.id.edit_text_generator_lic)).setText("GEN-123");
        activity.findViewById(R.id.button_generate).performClick();
        assertEquals("Check Generator License", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.edit_text_message));
        // A refused generation must not write anything under the Vendo ID key.
        assertFalse(activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).contains("1001"));
    }

    @Test
    public void generateChecksInputsThenSavedVendoId() throws Exception {
        save("1001", "ACME-SAVED");
        Activity activity = start();
        EditText vendoId = activity.findViewById(R.id.edit_text_Vendo_ID);
        EditText generatorLic = activity.findViewById(R.id.edit_text_generator_lic);

        // Whitespace alone counts as no Vendo ID, and only the first missing field gets an error.
        vendoId.setText(" ");
        activity.findViewById(R.id.button_generate).performClick();
        assertEquals("Please Enter Vendo ID!", vendoId.getError());
        assertNull(generatorLic.getError());

        vendoId.setText("1001");
        activity.findViewById(R.id.button_generate).performClick();
        // With the ID present, the next check is the generator licence.
        assertEquals("Please Enter Generator License!", generatorLic.getError());

        generatorLic.setText("GEN-123");
        activity.findViewById(R.id.button_generate).performClick();
        // Once both fields are filled, a saved Vendo ID shows its stored licence and the "Already
        // generated" message.
        assertEquals("Vendo License: Already generated", text(activity, R.id.textView_message));
        assertEquals("ACME-SAVED", text(activity, R.id.edit_text_message));
    }

    @Test
    public void requestWithNothingListeningGivesError() throws Exception {
        // Nothing listens on port 1, so the connection fails and the task returns "error"; get()
        // blocks until the task finishes.
        assertEquals("error", new HttpGetRequest().execute("https://localhost:1/", "GEN-123").get());
    }
}
