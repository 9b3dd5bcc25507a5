/*
 * Shows a form for adding a baby or editing one: name, gender, birth date and time, and a cropped
 * picture. onCreate reads the "babyID" extra. A nonzero value puts the form in edit mode, filled
 * from database.getSelectedBaby, with edit, cancel and delete buttons; zero shows only the add
 * button. onClick routes every registered view: the date and time views open pickers that write
 * "dd-MM-yyyy" and "HH:mm" text, which the add and edit branches join and parse back into a
 * timestamp. The picture goes through the image chooser, an optional storage permission request
 * and a crop step, and ends up in the babyImageUri field that insert or update stores as text.
 */
package com.sn.babyreport.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.c;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.a.f;
import com.google.android.gms.a.i;
import com.sn.babyreport.R;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.tools.BabyReportDao;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.d;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddBabyActivity extends c implements View.OnClickListener{

    private BabyReportDao database;
    private EditText nameInput;
    private RadioGroup genderGroup;
    private TextView dateView, timeView;
    private ImageView babyImage;
    private ImageButton pickImageButton;
    /**
     * Formats picked dates as "dd-MM-yyyy" with an English locale; the add and edit branches parse
     * that text back with the same day-month-year order.
     */
    private SimpleDateFormat dateFormat;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Obtained from AnalyticsApplication.getTracker in onCreate; onResume passes it the screen
     * name on every resume.
     */
    i tracker;
    /**
     * Zero means add mode. Any other value from the "babyID" extra means edit mode and is the id
     * passed to updateBaby and deleteBaby.
     */
    int babyId;

    /**
     * Holds the edit-mode actions and is made visible only when babyId is nonzero.
     */
    LinearLayout editLayout;

    private Button addButton, editButton, cancelButton, deleteButton;

    /**
     * Converts epoch milliseconds to text in the given pattern, using the device's default time
     * zone and English names. Edit mode calls it twice on the same birth time, with "dd-MM-yyyy"
     * for the date view and "HH:mm" for the time view.
     */
    public static String formatTime(long time, String format)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return formatter.format(calendar.getTime());
    }

    /**
     * Uses the window's own token, so it also works when no view has focus.
     */
    public static void hideKeyboard(Activity activity)
    {
        // Hide soft keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Passes the image URI to d.a with a fixed chain of options, including a 1 by 1 ratio and a
     * 1500 by 1500 size paired with RESIZE_INSIDE, and hands this activity to the last call;
     * onActivityResult handles the crop result under d.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri imageUri)
    {
        d.a(imageUri)
                .a(CropImageView.b_2.OVAL)
                .a(1, 1)
                .b(true)
                .a(CropImageView.c.ON)
                .a(false)
                .a(1500, 1500, CropImageView.h.RESIZE_INSIDE)
                .a(this);
    }

    /**
     * Request d.PICK_IMAGE_CHOOSER_REQUEST_CODE is the image picker's result and d.CROP_IMAGE_ACTIVITY_REQUEST_CODE is
     * the crop result; d.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE marks a crop error.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // handle result of pick image chooser
        if (requestCode == d.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {

            // The URI returned by d.a is either sent to startCrop at once or parked in
            // pendingImageUri until the permission answer arrives.
            Uri imageUri = d.a(AddBabyActivity.this, result);

            // check whether permission to read external storage is needed for this image
            if (d.a(AddBabyActivity.this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                pendingImageUri = imageUri;
                // Request code 0 is never checked; onRequestPermissionsResult looks only at
                // pendingImageUri and the first grant result.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already grunted, can start crop image activity
                startCrop(imageUri);
            }
        }

        // handle result of CropImageActivity
        if (requestCode == d.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // cropResult is read before resultCode is checked. On RESULT_OK, its a() URI is both
            // shown and kept in babyImageUri.
            d.b_2 cropResult = d.a(result);
            if (resultCode == RESULT_OK) {
                ((ImageView) findViewById(R.id.babyimage)).setImageURI(cropResult.a());
                // babyImageUri is what insertBaby and updateBaby store, so without this assignment
                // the cropped picture would be shown but not saved.
                babyImageUri = cropResult.a();
            } else if (resultCode == d.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + cropResult.b(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no baby stored yet, back leaves as usual. Otherwise it always returns to
        // HomeActivity and finishes this screen.
        if (database.getBabyCount() == 0) //There is no baby registered (first launch)
            super.onBackPressed();
        else {
            Intent intent = new Intent(AddBabyActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Compares the clicked view by identity with the fields set in onCreate. nameInput and the
     * add, edit, cancel and delete buttons reach here only when onCreate registered this listener
     * on them for the current mode.
     */
    @Override
    public void onClick(View v)
    {
        if(v == dateView)
        {
            datePickerDialog.show();
        }
        else if(v == timeView)
        {
            timePickerDialog.show();
        }
        else if(v == pickImageButton)
        {
            d.a(AddBabyActivity.this);
        }
        else if(v == nameInput)
        {
            // In edit mode the name starts as TYPE_NULL, so tapping it does not raise the
            // keyboard. The first tap switches it to plain text, focuses it and forces the
            // keyboard up.
            nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
            nameInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(nameInput, InputMethodManager.SHOW_FORCED);
        }
        else if(v == addButton)
        {
            String gender;
            int radioButtonID = genderGroup.getCheckedRadioButtonId();
            View radioButton = genderGroup.findViewById(radioButtonID);
            // The date and time texts are joined with one space to fit the "dd-MM-yyyy HH:mm"
            // pattern; for example, a time text of "08:30" ends the string with " 08:30".
            String dateFinal = dateView.getText() + " " + timeView.getText();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
            Date dateParsed = new Date();
            // Defaults to now. This stays the timestamp when the joined text cannot be parsed, for
            // example while the date or time view is still empty.
            long timestamp = Calendar.getInstance().getTimeInMillis();

            // Any checked button other than R.id.boy, including R.id.girl, is stored as "F".
            if(radioButton.getId() == R.id.boy)
                gender = "M";
            else
                gender = "F";

            try
            {
                Date d = sdf.parse(dateFinal);
                timestamp = d.getTime();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            // Errors build up in the order name, date, time, each later one prefixed with a
            // newline. With only the date missing, the message therefore starts with a newline.
            String errMsg = "";

            if(nameInput.getText().length() == 0)
                errMsg = getResources().getString(R.string.namerequired);
            if(dateView.getText().length() == 0)
                errMsg += "\n" + getResources().getString(R.string.daterequired);
            if(timeView.getText().length() == 0)
                errMsg += "\n" + getResources().getString(R.string.timerequired);

            if(!errMsg.equals(""))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(errMsg)
                        .setTitle(getResources().getString(R.string.errortitle));
                // Add the buttons
                builder.setPositiveButton(getResources().getString(R.string.okbutton), new DialogInterface.OnClickListener()
                {
                    // The OK button only closes the dialog and leaves the form as entered.
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else
            {
                // "" + babyImageUri turns a null URI into the text "null", which edit mode in
                // onCreate treats as no picture. A zero return keeps the user on this form.
                if(database.insertBaby(nameInput.getText().toString(), gender, timestamp, ""
                        + babyImageUri, 1) != 0)
                {
                    Intent intent = new Intent(AddBabyActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
        else if(v == editButton)
        {
            // Same gathering and validation as the add branch; only the final call differs,
            // updating the row for babyId instead of inserting.
            String gender;
            int radioButtonID = genderGroup.getCheckedRadioButtonId();
            View radioButton = genderGroup.findViewById(radioButtonID);
            String dateFinal = dateView.getText() + " " + timeView.getText();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
            Date dateParsed = new Date();
            long timestamp = Calendar.getInstance().getTimeInMillis();

            if(radioButton.getId() == R.id.boy)
                gender = "M";
            else
                gender = "F";

            try
            {
                Date d = sdf.parse(dateFinal);
                timestamp = d.getTime();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            String errMsg = "";

            if(nameInput.getText().length() == 0)
                errMsg = getResources().getString(R.string.namerequired);
            if(dateView.getText().length() == 0)
                errMsg += "\n" + getResources().getString(R.string.daterequired);
            if(timeView.getText().length() == 0)
                errMsg += "\n" + getResources().getString(R.string.timerequired);

            if(!errMsg.equals(""))
            {
                Log.v("kml_err",errMsg);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(errMsg)
                        .setTitle(getResources().getString(R.string.errortitle));
                // Add the buttons
                builder.setPositiveButton(getResources().getString(R.string.okbutton), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else
            {
                // A zero return keeps the form open; any other result returns to HomeActivity.
                if(database.updateBaby(babyId, nameInput.getText().toString(), gender,
                        timestamp, "" + babyImageUri) != 0)
                {
                    Intent intent = new Intent(AddBabyActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
        else if(v == cancelButton)
        {
            Intent intent = new Intent(AddBabyActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        else if(v == deleteButton)
        {
            // Deletion waits for the Yes button. The No button only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // 2. Chain together various setter methods to set the dialog characteristics
            builder.setMessage(getResources().getString(R.string.deletemsg))
                    .setTitle(getResources().getString(R.string.deletetitle));

            builder.setPositiveButton(getResources().getString(R.string.yesbutton), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // The delete result is not checked; HomeActivity is started either way.
                    database.deleteBaby(babyId);

                    Intent intent = new Intent(AddBabyActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.nobutton), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {

                }
            });

            // 3. Get the AlertDialog from create()
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * pendingImageUri waits for the permission answer. babyImageUri holds the picture to save and
     * stays null until a crop succeeds or edit mode loads a stored picture.
     */
    private Uri pendingImageUri, babyImageUri;

    /**
     * When permissions are granted or denied, we'll start cropping the
     * pending image or warn the user respectively.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // Only the first grant result is read, matching the single permission requested.
        // pendingImageUri keeps its value afterwards.
        if (pendingImageUri!=null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startCrop(pendingImageUri);
        else
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_baby);

        // A missing extra gives 0, which selects add mode.
        babyId = getIntent().getIntExtra("babyID", 0);

        tracker = ((AnalyticsApplication) getApplication()).getTracker();

        // Walks the whole layout tree once, before the individual views are looked up.
        setupUI(findViewById(R.id.activity_add_baby));

        database = new BabyReportDao(this);

        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        nameInput = (EditText)findViewById(R.id.nameBaby);
        addButton = (Button)findViewById(R.id.addBaby);
        editButton = (Button)findViewById(R.id.edit);
        cancelButton = (Button)findViewById(R.id.cancel);
        deleteButton = (Button)findViewById(R.id.delete);
        editLayout = (LinearLayout)findViewById(R.id.editaction);
        genderGroup = (RadioGroup) findViewById(R.id.genderGroup);
        dateView = (TextView)findViewById(R.id.dateNaiss);
        timeView = (TextView)findViewById(R.id.timeNaiss);
        babyImage = (ImageView)findViewById(R.id.babyimage);
        pickImageButton = (ImageButton)findViewById(R.id.apn);

        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        pickImageButton.setOnClickListener(this);

        nameInput.setSingleLine(true);

        // Both pickers open at the current date and time in add mode; edit mode later moves them
        // to the stored birth time.
        final Calendar calendar = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker arg0, int year, int month, int day)
            {
                Calendar newCal = Calendar.getInstance();

                // DatePicker and Calendar both use zero-based months, so the month passes through
                // unchanged before formatting.
                newCal.set(year, month, day);
                dateView.setText(dateFormat.format(newCal.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        timePickerDialog = new TimePickerDialog(this, R.style.datepicker, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute)
            {
                // Pads hour and minute to two digits so the text matches HH:mm; for example, 8 and
                // 5 give "08:05".
                String hourPrefix = hour < 10 ? "0" : "";
                String minutePrefix = minute < 10 ? "0" : "";

                timeView.setText(hourPrefix + hour + ":" + minutePrefix + minute);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        if(babyId != 0)
        {
            Log.v("kml_i","Edit: " + babyId);

            // The form loads getSelectedBaby rather than looking up babyId.
            BabyEntry baby = database.getSelectedBaby();

            nameInput.setText(baby.name);
            // TYPE_NULL keeps the keyboard away until onClick sees a tap on nameInput.
            nameInput.setInputType(InputType.TYPE_NULL);
            nameInput.setOnClickListener(this);

            dateView.setText(formatTime(baby.birthDate, "dd-MM-yyyy"));

            // The stored timestamp is split in the default time zone so both pickers reopen on the
            // saved values.
            Calendar birthCalendar = Calendar.getInstance();
            birthCalendar.setTimeInMillis(baby.birthDate);

            int biryear = birthCalendar.get(Calendar.YEAR);
            int birmonth = birthCalendar.get(Calendar.MONTH);
            int birday = birthCalendar.get(Calendar.DAY_OF_MONTH);
            int birhour = birthCalendar.get(Calendar.HOUR_OF_DAY);
            int birminute = birthCalendar.get(Calendar.MINUTE);

            datePickerDialog.updateDate(biryear, birmonth, birday);

            timeView.setText(formatTime(baby.birthDate, "HH:mm"));
            timePickerDialog.updateTime(birhour, birminute);

            // Any stored gender other than "M" checks R.id.girl.
            if(baby.gender.equals("M"))
                genderGroup.check(R.id.boy);
            else
                genderGroup.check(R.id.girl);

            // The text "null" marks no picture, matching what "" + babyImageUri stores for a null
            // URI. In that case the "defaultpic" drawable is looked up by name instead.
            if(!baby.picture.equals("null"))
            {
                babyImage.setImageURI(Uri.parse(baby.picture));
                babyImageUri = Uri.parse(baby.picture);
            }
            else {
                int imageResource = getResources().getIdentifier("defaultpic", "drawable",
                        getPackageName());
                babyImage.setImageResource(imageResource);
            }

            // Edit mode swaps the add button for the edit group and the delete button, and only
            // those buttons get this listener.
            addButton.setVisibility(View.GONE);

            editLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);

            editButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }
        else
        {
            Log.v("kml_i","Add");

            addButton.setVisibility(View.VISIBLE);

            editLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

            addButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The screen name, then a built screen-view map, are passed to tracker on each resume.
        tracker.a("Add/Edit baby");

        // Send a screen view.
        tracker.a((new f.c()).a());
    }

    /**
     * Recursively attaches a keyboard-hiding touch listener to every view that is not an EditText,
     * descending into each ViewGroup's children. Returning false lets each touch continue to its
     * normal handling.
     */
    public void setupUI(View view)
    {
        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText))
        {
            view.setOnTouchListener(new View.OnTouchListener()
            {

                public boolean onTouch(View v, MotionEvent event)
                {
                    hideKeyboard(AddBabyActivity.this);
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup)
        {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }
}
