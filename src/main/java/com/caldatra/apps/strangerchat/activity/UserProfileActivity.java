/*
 * Shows and edits a profile kept on the device: text fields, five spinners, a birth date and a
 * profile picture. On creation it loads saved values from a private SharedPreferences file and
 * locks the fields, or leaves them empty and editable when nothing was saved. The edit menu item
 * unlocks them, and saveUserProfile validates the input, writes every value back and locks them
 * again. The picture comes from the gallery or from a camera capture into a temporary file, and
 * only its URI string is stored in the same preferences file. Spinner positions reach storage
 * through fields set in onItemSelected, and the camera file path survives recreation through the
 * saved instance state.
 */
package com.caldatra.apps.strangerchat.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.fragments.DatePickerFragment;
import com.caldatra.apps.strangerchat.utility.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserProfileActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,AdapterView.OnItemSelectedListener {
    private static final String TAG = UserProfileActivity.class.getSimpleName();
    FloatingActionButton cameraButton;
    private CircleImageView mImageView;
    private EditText userBirthDate, userName, userCity, userProfession, userMessage;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares them to tell a
     * gallery pick from a camera capture.
     */
    private int GALLERY = 1, CAMERA = 2;
    Toolbar toolbar;

    /**
     * Absolute path of the temporary file the camera writes into, set by createImageFile. The
     * camera result is read from this path rather than from the result Intent, so it must survive
     * until onActivityResult runs.
     */
    String mCurrentPhotoPath;
    Spinner martialStatusSpinner;
    Spinner preferenceSpinner;
    Spinner lookingForSpinner;
    Spinner smokingSpinner;
    Spinner drinkingSpinner;

    /**
     * Last positions reported by each spinner through onItemSelected. saveUserProfile stores these
     * fields, not the spinners' current selection read directly, so they are 0 until a spinner
     * reports a selection.
     */
    int status = 0,preference = 0,lookingFor = 0,smoking = 0,drinking = 0;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Restores the pending camera path when the activity is rebuilt, for example after the
        // process was killed while the camera app was open.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }

        cameraButton = findViewById(R.id.cameraButton);

        mImageView = findViewById(R.id.user_pic);
        userBirthDate = findViewById(R.id.user_birth_date);
        userName = findViewById(R.id.user_name);
        userCity = findViewById(R.id.user_city);
        userProfession = findViewById(R.id.user_profession);
        userMessage = findViewById(R.id.user_message);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.user_profile_activity_title));
        toolbar.setBackgroundResource(R.drawable.grad);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        martialStatusSpinner = findViewById(R.id.martial_status_spinner);
        preferenceSpinner = findViewById(R.id.preference_spinner);
        lookingForSpinner = findViewById(R.id.looking_for_spinner);
        smokingSpinner = findViewById(R.id.smoking_spinner);
        drinkingSpinner = findViewById(R.id.drinking_spinner);

        // Create an ArrayAdapter using the string array and the custom spinner layout
        ArrayAdapter<CharSequence> martialStatusadapter = ArrayAdapter.createFromResource(this,
                R.array.martial_status_array, R.layout.my_simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        martialStatusadapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
        martialStatusSpinner.setAdapter(martialStatusadapter);
        martialStatusSpinner.setOnItemSelectedListener(this);


        // Create an ArrayAdapter using the string array and the custom spinner layout
        ArrayAdapter<CharSequence> preferenceadapter = ArrayAdapter.createFromResource(this,
                R.array.preference_array, R.layout.my_simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        preferenceadapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
        preferenceSpinner.setAdapter(preferenceadapter);
        preferenceSpinner.setOnItemSelectedListener(this);

        // Create an ArrayAdapter using the string array and the custom spinner layout
        ArrayAdapter<CharSequence> lookingForadapter = ArrayAdapter.createFromResource(this,
                R.array.looking_for, R.layout.my_simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        lookingForadapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
        lookingForSpinner.setAdapter(lookingForadapter);
        lookingForSpinner.setOnItemSelectedListener(this);

        // Create an ArrayAdapter using the string array and the custom spinner layout
        ArrayAdapter<CharSequence> smokingadapter = ArrayAdapter.createFromResource(this,
                R.array.smoking_array, R.layout.my_simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        smokingadapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
        smokingSpinner.setAdapter(smokingadapter);
        smokingSpinner.setOnItemSelectedListener(this);

        // Create an ArrayAdapter using the string array and the custom spinner layout
        ArrayAdapter<CharSequence> drinkingadapter = ArrayAdapter.createFromResource(this,
                R.array.drinking_array, R.layout.my_simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        drinkingadapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
        drinkingSpinner.setAdapter(drinkingadapter);
        drinkingSpinner.setOnItemSelectedListener(this);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        // Loads the saved profile before the permission check, so the text and spinners appear
        // even if storage permission is later denied; only the picture depends on that permission.
        isUserProfileSaved();
        requestReadPermission();

    }
    /**
     * Loads the stored picture at once when read access to external storage is already granted;
     * otherwise it asks for it with request code 1, and the picture is loaded later in
     * onRequestPermissionsResult if the user grants it.
     */
    public void requestReadPermission(){
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                // No rationale is shown; after an earlier denial the permission is asked again.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } else {

                // Same request as the rationale branch; both paths ask for the permission the same
                // way.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        }
        else
        {
            setUserProfilePic();
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up navigation behaves exactly like the back button and closes this activity.
        onBackPressed();
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code 1 used in requestReadPermission; this is a separate numbering from
            // the GALLERY request code, even though both equal 1.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setUserProfilePic();
                } else {
                    new MaterialDialog.Builder(this).title(R.string.app_name)
                            .content("Permission Denied!!! So cannot upload photo")
                            .positiveColor(getResources().getColor(R.color.black))
                            .positiveText("Ok").show();
                }
                return;
            }
        }
    }
    /**
     * Fills the form from preferences when the isUserProfileSaved flag is true, then locks it;
     * otherwise it clears the text fields and leaves everything editable. Missing keys fall back
     * to an empty string or 0, so a partly written file still loads with first spinner entries
     * selected.
     */
    private void isUserProfileSaved(){
        SharedPreferences pref = getSharedPreferences(getPackageName()+".my_pref_file", MODE_PRIVATE);
        boolean isUserProfileSaved = pref.getBoolean("isUserProfileSaved",false);
        if (isUserProfileSaved) {
            String name = pref.getString("userProfileName","");
            String profession = pref.getString("userProfileProfession","");
            String message = pref.getString("userProfileMessage","");
            int status = pref.getInt("userProfileStatus",0);
            int preference = pref.getInt("userProfilePreference",0);
            int lookingFor = pref.getInt("userProfileLookingFor",0);
            int smoking = pref.getInt("userProfileSmoking",0);
            int drinking = pref.getInt("userProfileAlcohol",0);
            String city = pref.getString("userProfileCity","");
            String birth_date = pref.getString("userProfileBdate","");
                userName.setText(name);
                userBirthDate.setText(birth_date);
                userProfession.setText(profession);
                userCity.setText(city);
                userMessage.setText(message);
                // Stored values are positions within each string array, so reordering an array
                // changes which option a saved profile shows; a position beyond the array's end
                // would not match any entry.
                martialStatusSpinner.setSelection(status);
                preferenceSpinner.setSelection(preference);
                lookingForSpinner.setSelection(lookingFor);
                smokingSpinner.setSelection(smoking);
                drinkingSpinner.setSelection(drinking);

            // A saved profile opens read-only until the edit menu item is chosen.
            makeFieldsEditable(false);
        }
        else {

            userName.setText("");
            userBirthDate.setText("");
            userCity.setText("");
            userProfession.setText("");
            userMessage.setText("");
            // setTop changes the view's layout position, not the selected item; each spinner keeps
            // its adapter's default first entry here.
            martialStatusSpinner.setTop(0);
            preferenceSpinner.setTop(0);
            lookingForSpinner.setTop(0);
            smokingSpinner.setTop(0);
            drinkingSpinner.setTop(0);

            makeFieldsEditable(true);

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the edit item is handled here; the call still falls through to super so other
        // items, including Up, keep their default handling.
        switch (item.getItemId()){
            case R.id.edit_user_profile:
                makeFieldsEditable(true);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Enables or disables every input together so the form is never half editable. The camera
     * button is not included, so the picture can be changed even while the fields are locked.
     */
    private void makeFieldsEditable(boolean editable) {
        Log.d("UserProfile","editable = "+editable);
        userName.setEnabled(editable);
        userProfession.setEnabled(editable);
        userCity.setEnabled(editable);
        userMessage.setEnabled(editable);
        userBirthDate.setEnabled(editable);

        martialStatusSpinner.setEnabled(editable);
        preferenceSpinner.setEnabled(editable);
        lookingForSpinner.setEnabled(editable);
        smokingSpinner.setEnabled(editable);
        drinkingSpinner.setEnabled(editable);
    }

    private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(R.string.picture_dialog_title);
        String[] pictureDialogItems = getResources().getStringArray(R.array.picture_dialog_array);
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item order follows R.array.picture_dialog_array: index 0 opens the
                        // gallery, index 1 the camera, and any other index does nothing.
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The chosen image comes back in onActivityResult as a content URI in the result Intent's
        // data.
        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * Does nothing when no app can handle the capture Intent. When the temporary file cannot be
     * created, it shows a toast and does not start the camera.
     */
    private void takePhotoFromCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(UserProfileActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared by the app; the camera
                // app receives this content URI and writes the full-size image into the file.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.caldatra.apps.strangerchat.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT set, the image is written to the file rather than returned in
                // the Intent, which is why onActivityResult rebuilds the URI from
                // mCurrentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA);
            }
        }
    }
    /**
     * Creates a uniquely named empty file in the app's external Pictures directory. The name is
     * "JPEG_" plus the timestamp plus "_", to which createTempFile adds its own digits and ".jpg",
     * so two captures in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Recorded before returning so the path is known when the camera result arrives, possibly
        // in a recreated activity.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture changes nothing; the previous picture and stored URI stay in
        // place.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            // A gallery result without data is ignored silently.
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Decodes the full image just to check it can be read; if that throws, the URI
                    // is not stored and the user sees "Failed!".
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    Log.d("ContentURI = ","gallery = "+contentURI );

                    Toast.makeText(UserProfileActivity.this, "Image Saved!", Toast.LENGTH_SHORT).show();

                    GlideApp.with(getApplicationContext()).load(bitmap)
                            .placeholder(R.drawable.user_default)
                            .into(mImageView);
                    // Stores the gallery content URI so setUserProfilePic can reload it on a later
                    // launch.
                    saveUserProfilePicContentUri(contentURI);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(UserProfileActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // Builds a file URI from the stored path, so the saved string is a file: URI for
            // camera pictures and a content: URI for gallery picks.
            Uri contentURI = Uri.fromFile(new File(mCurrentPhotoPath));
            Log.d("ContentURI = ","camera = "+contentURI );
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                GlideApp.with(getApplicationContext()).load(bitmap)
                        .placeholder(R.drawable.user_default)
                        .into(mImageView);
                // Stored only after the file decoded without an exception.
                saveUserProfilePicContentUri(contentURI);
                Toast.makeText(UserProfileActivity.this, "Image Saved!", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(UserProfileActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Shows the default avatar when no URI is stored, otherwise loads the stored URI with the
     * default avatar as a placeholder. Called only once read permission is granted.
     */
    private void setUserProfilePic(){
        SharedPreferences pref = getSharedPreferences(getPackageName()+".my_pref_file", MODE_PRIVATE);
        String contentUri = pref.getString("userProfilePicContentUri","");
        // An empty string is the default from getString, meaning no picture was ever saved.
        if( contentUri.equals("")){
            GlideApp.with(getApplicationContext()).load(R.drawable.user_default)
                    .into(mImageView);

        }
        else {
            Log.d("contentUri"," string = "+contentUri);
            Uri contentU = Uri.parse(contentUri);
            // Glide loads asynchronously, so this catch covers only errors thrown while setting up
            // the request, not a failed load, which leaves the placeholder in view.
            try {
                GlideApp.with(getApplicationContext()).load(contentU)
                        .placeholder(R.drawable.user_default)
                        .into(mImageView);
            }
            catch (Exception e){
                Log.d("Arlo","Exception setting profile pic");
                e.printStackTrace();

            }

        }
    }
    /**
     * Writes only the picture key; the other profile values and the saved flag are left as they
     * are. apply() writes to disk in the background, and the new value is readable at once through
     * getSharedPreferences.
     */
    private void saveUserProfilePicContentUri(Uri contentUri) {
        SharedPreferences.Editor editor =  getSharedPreferences(getPackageName()+".my_pref_file", MODE_PRIVATE).edit();
        String string = contentUri.toString();

        Log.d("ContentUri","string = "+string);
        editor.putString("userProfilePicContentUri", string);
        editor.apply();
    }

    /**
     * Takes a View so it can serve as a click handler; the argument is not read. The chosen date
     * returns through onDateSet, since this activity implements the listener.
     */
    public void showDatePickerDialog( View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * DatePicker months are zero-based and so is Calendar.MONTH, so month passes through
     * unchanged: year 1990, month 4, day 12 is May 12, 1990, shown in the device's default date
     * format.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        // The birth date is stored as this formatted text, not as a date value, so the saved
        // string depends on the locale in use when it was picked.
        String currentDateString = DateFormat.getDateInstance().format(c.getTime());
        userBirthDate.setText(currentDateString);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        switch (parent.getId()){
            case R.id.martial_status_spinner:
                Log.d("Spinner",parent.getItemAtPosition(position).toString());
                // Only the position is kept; it is written to preferences by saveUserProfile, and
                // the logged label is not stored.
                status = position;
                break;
            case R.id.preference_spinner:
                Log.d("Spinnerpref",parent.getItemAtPosition(position).toString());
                preference = position;
                break;
            case R.id.looking_for_spinner:
                Log.d("Spinnerpref",parent.getItemAtPosition(position).toString());
                lookingFor = position;
                break;
            case R.id.smoking_spinner:
                Log.d("Spinnerpref",parent.getItemAtPosition(position).toString());
                smoking = position;
                break;
            case R.id.drinking_spinner:
                Log.d("Spinnerpref",parent.getItemAtPosition(position).toString());
                drinking = position;
                break;
            default:
                // Any other spinner using this listener only logs and changes no stored field.
                Log.d("Spinnerpref",""+id);
                break;
        }

    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    /**
     * Takes a View so it can serve as a click handler; the argument is not read. Nothing is
     * written when validation fails.
     */
    public void saveUserProfile(View view ){
        if (!validateUser()){
            return;
        }
        SharedPreferences.Editor editor =  getSharedPreferences(getPackageName()+".my_pref_file", MODE_PRIVATE).edit();

        editor.putString("userProfileName", userName.getText().toString());
        editor.putString("userProfileBdate", userBirthDate.getText().toString());
        // These are the positions last reported to onItemSelected; a spinner that has not reported
        // since creation contributes 0.
        editor.putInt("userProfileStatus",status);
        editor.putInt("userProfilePreference",preference);
        editor.putInt("userProfileLookingFor",lookingFor);
        editor.putInt("userProfileSmoking",smoking);
        editor.putInt("userProfileAlcohol",drinking);
        editor.putString("userProfileCity", userCity.getText().toString());
        editor.putString("userProfileProfession", userProfession.getText().toString());
        editor.putString("userProfileMessage", userMessage.getText().toString());
        // Setting this flag makes the next launch take the loading branch of isUserProfileSaved.
        editor.putBoolean("isUserProfileSaved",true);
        // apply() does not report write failures, so the success toast below is shown regardless.
        editor.apply();

        // Locks the form again after a save, matching the state a saved profile opens in.
        makeFieldsEditable(false);
        Toast.makeText(UserProfileActivity.this,"User Details saved successfully",Toast.LENGTH_SHORT).show();

    }
    /**
     * Checks both required fields without stopping at the first failure, so both error messages
     * can show at once. Name, profession and message may be empty.
     */
    private boolean validateUser(){
        boolean validated = true;
        String birthDate = userBirthDate.getText().toString();
        String city = userCity.getText().toString();
        if (!birthDate.isEmpty()) {
            // Clears an error left from an earlier failed attempt once the field has a value.
            userBirthDate.setError(null);
        } else {
            userBirthDate.setError("Birth Date Required");
            validated = false;
        }

        if (!city.isEmpty()) {
            userCity.setError(null);
        } else {
            userCity.setError("City Required");
            validated = false;
        }

        return validated;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera result may reach an activity made again after this one was killed.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, replacing the window transition with the app's own open and close
        // animations.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }

}
