/*
 * Exercises UserProfileActivity: filling and saving the form, required-field errors, reloading
 * saved values, and setting a profile picture from the gallery or the camera. Saved values are
 * read back through prefs() under keys such as isUserProfileSaved, userProfileName,
 * userProfileBdate and userProfilePicContentUri. After a save the fields and spinners are disabled
 * until the edit_user_profile menu item is chosen. Each test opens a fresh activity with open(),
 * except the camera test, which keeps an ActivityController so it can recreate the activity
 * mid-flow.
 */
package com.caldatra.apps.strangerchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.caldatra.apps.strangerchat.AppTest;
import com.caldatra.apps.strangerchat.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserProfileActivityTest extends AppTest {

    private UserProfileActivity open() {
        return launch(UserProfileActivity.class, new Intent(app, UserProfileActivity.class));
    }

    private static EditText field(UserProfileActivity profile, int id) {
        return profile.findViewById(id);
    }

    /**
     * Presses the save control by its label text, searched from the window's decor view.
     */
    private static void save(UserProfileActivity profile) {
        click(profile.getWindow().getDecorView(), profile.getString(R.string.save_user_profile));
    }

    @Test
    public void aFilledProfileIsSavedAndReadOnlyUntilEdit() {
        UserProfileActivity profile = open();
        // A profile that has never been saved starts editable.
        assertTrue(field(profile, R.id.user_city).isEnabled());

        // Tapping the birth date field opens a DatePickerDialog; idle() lets the dialog show
        // before it is fetched.
        field(profile, R.id.user_birth_date).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 4 is the fifth month.
        picker.updateDate(1995, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Built with the default locale's date format, the same text the field is expected to
        // show, so the check holds in any locale.
        String birthDate = DateFormat.getDateInstance().format(new GregorianCalendar(1995, 4, 17).getTime());
        assertEquals(birthDate, field(profile, R.id.user_birth_date).getText().toString());
        field(profile, R.id.user_name).setText("Ravi");
        field(profile, R.id.user_city).setText("Pune");
        save(profile);

        assertEquals("User Details saved successfully", ShadowToast.getTextOfLatestToast());
        // Save stores the flag, the name and the birth date text exactly as shown in the field.
        assertTrue(prefs().getBoolean("isUserProfileSaved", false));
        assertEquals("Ravi", prefs().getString("userProfileName", ""));
        assertEquals(birthDate, prefs().getString("userProfileBdate", ""));
        // After saving, text fields and spinners alike are disabled.
        assertFalse(field(profile, R.id.user_city).isEnabled());
        assertFalse(((Spinner) profile.findViewById(R.id.smoking_spinner)).isEnabled());

        // Edit enables them again, including the birth date field.
        shadowOf(profile).clickMenuItem(R.id.edit_user_profile);
        assertTrue(field(profile, R.id.user_city).isEnabled());
        assertTrue(field(profile, R.id.user_birth_date).isEnabled());
    }

    @Test
    public void birthDateAndCityAreRequiredBothErrorsShownAtOnce() {
        UserProfileActivity profile = open();
        field(profile, R.id.user_name).setText("Ravi");

        save(profile);

        assertEquals("Birth Date Required", field(profile, R.id.user_birth_date).getError().toString());
        assertEquals("City Required", field(profile, R.id.user_city).getError().toString());
        // A save with errors writes nothing.
        assertFalse(prefs().getBoolean("isUserProfileSaved", false));

        field(profile, R.id.user_city).setText("Pune");
        save(profile);
        // Once the city is filled, its error is cleared on the next save while the birth date
        // error stays.
        assertNull(field(profile, R.id.user_city).getError());
        assertEquals("Birth Date Required", field(profile, R.id.user_birth_date).getError().toString());
    }

    @Test
    public void savedValuesAreShownAgainOnReopening() {
        UserProfileActivity profile = open();
        // The birth date is typed in rather than picked, and is stored and shown back as that same
        // text.
        field(profile, R.id.user_birth_date).setText("May 17, 1995");
        field(profile, R.id.user_city).setText("Pune");
        field(profile, R.id.user_profession).setText("Chef");
        ((Spinner) profile.findViewById(R.id.martial_status_spinner)).setSelection(3);
        ((Spinner) profile.findViewById(R.id.drinking_spinner)).setSelection(2);
        // idle() lets the spinner selections settle before the save reads them.
        idle();
        save(profile);

        // A second activity reads the stored values back, including spinner positions 3 and 2, and
        // opens read-only.
        UserProfileActivity reopened = open();
        assertEquals("Pune", field(reopened, R.id.user_city).getText().toString());
        assertEquals("Chef", field(reopened, R.id.user_profession).getText().toString());
        assertEquals("May 17, 1995", field(reopened, R.id.user_birth_date).getText().toString());
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.martial_status_spinner)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.drinking_spinner)).getSelectedItemPosition());
        assertFalse(field(reopened, R.id.user_city).isEnabled());
    }

    @Test
    public void aPictureFromTheGalleryIsSavedAsTheProfilePicture() {
        UserProfileActivity profile = open();
        // The camera button offers a choice dialog; item 0 is the gallery, which starts an
        // ACTION_PICK.
        profile.findViewById(R.id.cameraButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextStarted(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registering a stream for the content URI lets the activity read the picked picture; the
        // three bytes are only something to read.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        // The stored value is the picked content URI itself.
        assertEquals(picture.toString(), prefs().getString("userProfilePicContentUri", ""));
    }

    @Test
    public void aPictureFromTheCameraIsWrittenThroughTheFileProviderAndSaved() throws Exception {
        // Done before the activity is built, so the camera is in place when the choice is made.
        installCamera();
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(app, UserProfileActivity.class)).setup();
        UserProfileActivity profile = controller.get();
        profile.findViewById(R.id.cameraButton).performClick();
        // Item 1 chooses the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent started = nextStarted(profile);
        // The capture intent carries a FileProvider URI under the app's authority as EXTRA_OUTPUT;
        // its last path segment names a file the activity has already created in the external
        // pictures directory.
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.caldatra.apps.strangerchat.fileprovider", output.getAuthority());
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(photo.exists());
        // Bytes are written into the file as a camera app would fill it.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The profile is made again while the camera is in front.
        controller.recreate();
        // The result has no data intent, so the recreated activity must still know which file it
        // asked for; it stores a file URI for the photo, not the FileProvider URI.
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, null);

        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.fromFile(photo).toString(), prefs().getString("userProfilePicContentUri", ""));
    }
}
