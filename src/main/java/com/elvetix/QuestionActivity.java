/*
 * Loads the station's report questions from a server, keeps only those whose names appear in the
 * user's comma-separated report types, and lists them through QuestionAdapter. Tapping a question
 * calls back into clickStoreQueIdInterface, which opens SubQuestionActivity and syncs the stored
 * report token with today's local rows. The extra-data form collects train number, coach count and
 * times, checks the local database for an unfinished report under the stored token, builds one
 * entry field per coach, then writes one parameter row per coach under a fresh token and opens
 * ParamActivity. A separate camera path requests permissions, captures a photo into a media-store
 * entry held in uriImage, asks for a process type and remarks, and uploads the image as a
 * multipart request. User and station data from preferences, the local DatabaseHelper and the
 * token in SharedPrefmanager are shared across all of these paths.
 */
package com.elvetix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvetix.adapter.QuestionAdapter;
import com.elvetix.mInterface.QueIdInterface;
import com.elvetix.models.QuestionData;
import com.elvetix.models.StationData;
import com.elvetix.models.UserData;
import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;
import com.elvetix.utils.VolleyMultipartRequest;
import com.elvetix.utils.VolleySingleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles the four buttons, and QueIdInterface so
 * the adapter can report the tapped question id back to this activity.
 */
public class QuestionActivity extends AppCompatActivity implements View.OnClickListener, QueIdInterface {

    public static RecyclerView rvQuestion;
    StationData stationData;
    UserData userData;
    private QuestionAdapter questionAdapter;
    private List<QuestionData> questionDataList;
    /**
     * Set by clickStoreQueIdInterface and written into every parameter row by the coach-list Next
     * button; it stays null until a question has been tapped.
     */
    String selectedQueId;
    private ImageView ivBack;
    /**
     * Which of these containers is visible acts as the screen's state: the back arrow in onClick
     * reads it to step from the coach list to the extra-data form to the question list.
     */
    public static LinearLayout llMainExtraData,llExtraData,llCoachList,llStatusList;
    public LinearLayout llArrivalTime,llWorkStartComplete;
    public Button btnExtraDataNext,btnCoachList,btnTakePicture;
    public AppCompatEditText etTrainNo,etCoachNo,etDepartureTime,etArrivalTime,etWorkStartTime,etWorkCompleteTime;
    public static NestedScrollView nvCoachList;
    /**
     * Index i-1 holds the input field for coach i; setCoachListView sizes and fills it, and the
     * coach-list Next button reads it, so the coach count must not change between those two steps.
     */
    private AppCompatEditText[] editTextsHolder;
    DatabaseHelper db;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to tell this
     * request apart from others.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    private final int PICK_IMAGE_CAMERA = 1;
    /**
     * Request code for the camera intent; onActivityResult only acts when this code comes back.
     */
    private static final int CAMERA_PHOTO = 111;
    /**
     * Media-store entry created just before the camera starts; the camera writes the full-size
     * photo into it, onActivityResult deletes it on cancel, and the upload reads the bitmap back
     * from it.
     */
    Uri uriImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // Both objects are dereferenced throughout without checks, so a stored user and a selected
        // station are preconditions for opening this screen.
        userData = SharedPrefmanager.getInstance(this).getUserData();
        stationData = SharedPrefmanager.getInstance(this).getStationData();
        questionDataList = new ArrayList<>();
        db = new DatabaseHelper(this);

        AppRater.app_launched(this);

        ivBack = findViewById(R.id.iv_question_back);
        rvQuestion = findViewById(R.id.rv_question);
        llMainExtraData = findViewById(R.id.ll_question_main_extradata);

        TextView tvUserName = findViewById(R.id.tv_question_username);
        tvUserName.setText("Name : " + userData.getUserName());

        TextView tvUserId = findViewById(R.id.tv_question_userid);
        tvUserId.setText("ID : " + userData.getUserLoginName());

        llExtraData = findViewById(R.id.ll_question_extradata);
        btnExtraDataNext = findViewById(R.id.btn_question_extradata_next);
        etTrainNo = findViewById(R.id.et_question_trainno);
        etCoachNo = findViewById(R.id.et_question_coachno);
        // Rejects any keystroke whose resulting number falls outside 1..24; for example typing "3"
        // after "2" gives 23 and is kept, while a further "5" would give 235 and is dropped.
        etCoachNo.setFilters(new InputFilter[]{new InputFilterMinMax("1", "24")});
        etDepartureTime = findViewById(R.id.et_question_dept_time);
        etArrivalTime = findViewById(R.id.et_question_arrival_time);
        etWorkStartTime = findViewById(R.id.et_question_work_start_time);
        etWorkCompleteTime = findViewById(R.id.et_question_work_complet_time);
        llArrivalTime = findViewById(R.id.ll_question_arrival_time);
        llWorkStartComplete = findViewById(R.id.ll_question_work_start_complet);
        nvCoachList = findViewById(R.id.nv_question_coachlist);
        llCoachList = findViewById(R.id.ll_question_coachlist);
        btnCoachList = findViewById(R.id.btn_question_coachlist_next);
        btnTakePicture = findViewById(R.id.btn_question_take_picture);
        llStatusList = findViewById(R.id.ll_question_extradata_report_status);

        // All four listeners point to this activity, so every tap lands in the switch in onClick.
        ivBack.setOnClickListener(this);
        btnExtraDataNext.setOnClickListener(this);
        btnCoachList.setOnClickListener(this);
        btnTakePicture.setOnClickListener(this);

        // The fetch starts at once; without a network it only shows a toast and the list stays
        // empty.
        getQuestionList();

        // Each time field gets its own watcher, so the colon is inserted independently in all
        // four.
        getTimeformatView(etDepartureTime);
        getTimeformatView(etArrivalTime);
        getTimeformatView(etWorkStartTime);
        getTimeformatView(etWorkCompleteTime);


    }

    // Appends a ':' after the first two digits are typed, giving an HH:MM entry
    public void getTimeformatView(AppCompatEditText editText) {
        // One-element arrays let the anonymous watcher update these values, since captured locals
        // must be effectively final.
        int[] lengthBefore = new int[1];
        int[] lengthAfter = new int[1];

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The length before the edit is recorded so onTextChanged can tell an insertion
                // from a deletion.
                lengthBefore[0] = editText.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lengthAfter[0] = editText.length();

                // Acting only when the text grew means backspacing from "12:" to "12" does not
                // re-add the colon, so the user can still erase it.
                if (lengthAfter[0] > lengthBefore[0]) {
                    if (editText.getText().length() == 2) {
                        // setText re-enters this watcher; in the nested call the length goes from
                        // 2 to 3, so no second colon is added. Typing "0" then "9" yields "09:".
                        editText.setText(editText.getText() + ":");
                        // setText resets the cursor, so it is moved to the end to let typing
                        // continue after the colon.
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Counts today's local rows for this station, user and stored token; if there are any, it
     * shows one row with the label "1", that count, and an "Ongoing" button that reopens
     * ParamActivity for the stored token.
     */
    private void showCoachOngoingReport() {
        Cursor cursor = db.getParamOfCurrentUser_no(stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), SharedPrefmanager.getInstance(this).getTokenid());

        // Cleared first so repeated calls replace the row instead of stacking copies.
        llStatusList.removeAllViews();
        if (cursor.getCount() > 0) {
            LinearLayout.LayoutParams layoutParamsHorizontal = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            LinearLayout linearLayoutHorizontal = new LinearLayout(this);
            linearLayoutHorizontal.setLayoutParams(layoutParamsHorizontal);
            linearLayoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
            llStatusList.addView(linearLayoutHorizontal);

            TextView textViewHorizontal = new TextView(this);
            textViewHorizontal.setText("1");
            textViewHorizontal.setTextColor(getResources().getColor(R.color.colorDarkGrey));

            LinearLayout.LayoutParams layoutParamsTextViewHorizontal = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );
            textViewHorizontal.setLayoutParams(layoutParamsTextViewHorizontal);
            textViewHorizontal.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_medium));
            textViewHorizontal.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            linearLayoutHorizontal.addView(textViewHorizontal);

            TextView textViewHorizontal2 = new TextView(this);
            // Shows the number of matching rows; a report saved for 12 coaches would display 12.
            textViewHorizontal2.setText("" + cursor.getCount());
            textViewHorizontal2.setTextColor(getResources().getColor(R.color.colorDarkGrey));

            LinearLayout.LayoutParams layoutParamsTextViewHorizontalbtn2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );
            textViewHorizontal2.setLayoutParams(layoutParamsTextViewHorizontalbtn2);
            textViewHorizontal2.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_medium));
            textViewHorizontal2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            linearLayoutHorizontal.addView(textViewHorizontal2);

            Button button = new Button(this);
            button.setText("Ongoing");
            button.setTextColor(getResources().getColor(R.color.colorWhite));

            // Height and margins are raw pixel values, so the button's size varies with screen
            // density.
            LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    100,
                    1.0f
            );
            layoutParamsButton.setMargins(50, 10, 50, 10);
            button.setLayoutParams(layoutParamsButton);
            button.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_medium));
            button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            button.setClickable(true);

            // Context.getDrawable(int) exists from Lollipop on; older devices go through Resources
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                button.setBackground(getDrawable(R.drawable.round_bg_button_red));
            } else {
                button.setBackground(getResources().getDrawable(R.drawable.round_bg_button_red));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The token is read when the button is tapped, so it reflects any change made
                    // after the row was built.
                    startActivity(new Intent(QuestionActivity.this, ParamActivity.class).putExtra("token", SharedPrefmanager.getInstance(QuestionActivity.this).getTokenid()));
                }
            });
            linearLayoutHorizontal.addView(button);
        }
        // Closed on both paths, whether or not rows were found.
        cursor.close();
    }

    /**
     * Posts the station id, parses the returned question array, adds each allowed question to the
     * list and to the local database, then attaches a fresh adapter to the RecyclerView.
     */
    public void getQuestionList() {
        if (!Utility.isNetworkAvailable(QuestionActivity.this)) {
            Toast.makeText(QuestionActivity.this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress dialog is removed in both the response and the error listener, so it closes
        // whichever way the request ends.
        Utility.showProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/getquestion", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.removeProgressDialog();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("status");
                    // Any status other than "success" shows the server's message and leaves the
                    // list unchanged.
                    if (data.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Matching is exact string equality, so with report types "A,B" a question
                        // named "A" is kept, "C" is skipped, and " B" with a leading space would
                        // not match "B".
                        List<String> report_list = Arrays.asList(userData.getReportType().split(","));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);

                            if (report_list.contains(jsonObj.getString("queName"))) {
                                QuestionData questionData = new QuestionData();
                                questionData.setQueId(jsonObj.getString("queId"));
                                questionData.setQueName(jsonObj.getString("queName"));
                                questionData.setParamId(jsonObj.getString("db_paramId"));
                                questionData.setPageId(jsonObj.getString("db_pagesId"));
                                questionDataList.add(questionData);

                                // A local question row is inserted only once per station, user,
                                // day and question id, with status "n", so reloading the screen on
                                // the same day does not duplicate it.
                                if (db.getQuestionById(stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), jsonObj.getString("queId")).getCount() <= 0) {
                                    db.addQuestion(jsonObj.getString("queId"), jsonObj.getString("queName"),
                                            stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), Utility.getTodayDateTime(), "n",etCoachNo.getText().toString());

                                }

                            }
                        }

                        // Passing this activity as the third argument routes item taps to
                        // clickStoreQueIdInterface.
                        questionAdapter = new QuestionAdapter(QuestionActivity.this, questionDataList, QuestionActivity.this);
                        questionAdapter.notifyDataSetChanged();

                        RecyclerView.LayoutManager mLayoutManagerMentor = new LinearLayoutManager(QuestionActivity.this);
                        rvQuestion.setLayoutManager(mLayoutManagerMentor);
                        rvQuestion.setAdapter(questionAdapter);
                        rvQuestion.invalidate();

                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(QuestionActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(QuestionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.removeProgressDialog();
                Toast.makeText(QuestionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("stationId", stationData.getStationId());
                return params;
            }
        };

        VolleySingleton.getInstance(QuestionActivity.this).addToRequestQueue(stringRequest);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_question_extradata_next:
                // Stops at the first field the helper reports as empty; arrival, work-start and
                // work-complete times are not required.
                if (Utility.isEmptyEdittextField(etTrainNo)) return;
                else if (Utility.isEmptyEdittextField(etCoachNo)) return;
                else if (Utility.isEmptyEdittextField(etDepartureTime)) return;
                else {
                    // Rows already saved under the stored token for today mean an unfinished
                    // report exists, so the user must choose between resuming and replacing it.
                    if (db.getParamOfCurrentUser_no(stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), SharedPrefmanager.getInstance(QuestionActivity.this).getTokenid()).getCount() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert!");
                        builder.setMessage("You have already report ongoing. Do you want to process new report ?\nnote: by starting new report old one will discard.");
                        builder.setNeutralButton("start new", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                db.deleteParam(Utility.getTodayDate());
                                // The token is read here before removeTokenid on the next line, so
                                // the server delete still receives it; swapping the two calls
                                // would send it without the token.
                                deleteOnGoingReport(SharedPrefmanager.getInstance(QuestionActivity.this).getTokenid());
                                SharedPrefmanager.getInstance(QuestionActivity.this).removeTokenid();


                                llExtraData.setVisibility(View.GONE);
                                nvCoachList.setVisibility(View.VISIBLE);
                                setCoachListView();
                            }
                        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

                        builder.show();


                    } else {
                        // No unfinished report exists, so any leftover token is dropped before a
                        // new one is made.
                        SharedPrefmanager.getInstance(QuestionActivity.this).removeTokenid();

                        llExtraData.setVisibility(View.GONE);
                        nvCoachList.setVisibility(View.VISIBLE);
                        setCoachListView();
                    }

                }

                break;
            case R.id.btn_question_coachlist_next:
                if (Integer.parseInt(etCoachNo.getText().toString().trim())>0) {

                    // One 32-character token groups all rows of this report, and the same token is
                    // later handed to ParamActivity.
                    String tokeid = Utility.generateTokenKey(32);

                        // Writes one row per coach: with a count of 3, rows "Coach 1" to "Coach 3"
                        // each take their own typed coach number from editTextsHolder and share
                        // the train number, times, count and token.
                        for (int i=1;i<=Integer.parseInt(etCoachNo.getText().toString().trim());i++) {
                            db.addParam("Coach "+i, editTextsHolder[i - 1].getText().toString(), selectedQueId,
                                    stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), Utility.getTodayDateTime(), "n",
                                    etTrainNo.getText().toString(), etDepartureTime.getText().toString(), etCoachNo.getText().toString(),tokeid,etArrivalTime.getText().toString()
                            ,etWorkStartTime.getText().toString(),etWorkCompleteTime.getText().toString());
                        }
                        // The token is both saved in preferences and passed as an extra, so
                        // ParamActivity and the "Ongoing" button see the same value.
                        finish();
                    SharedPrefmanager.getInstance(this).setTokenid(tokeid);

                        startActivity(new Intent(QuestionActivity.this, ParamActivity.class).putExtra("token", tokeid));

                }
                break;
            case R.id.btn_question_take_picture:
                getpictures();
                break;
            case R.id.iv_question_back:
                // From the question list the back arrow logs the user out and opens StoryActivity;
                // from the extra-data form it returns to the list; from the coach list it returns
                // to the form.
                if (rvQuestion.getVisibility() == View.VISIBLE) {
                    finish();
                    SharedPrefmanager.getInstance(this).userLogout();
                    startActivity(new Intent(this, StoryActivity.class));
                } else if (llMainExtraData.getVisibility() == View.VISIBLE) {
                    if (llExtraData.getVisibility() == View.VISIBLE) {
                        llMainExtraData.setVisibility(View.GONE);
                        rvQuestion.setVisibility(View.VISIBLE);
                    } else if (nvCoachList.getVisibility() == View.VISIBLE) {
                        nvCoachList.setVisibility(View.GONE);
                        llExtraData.setVisibility(View.VISIBLE);
                    }

                }
                break;
        }
    }

    /**
     * Launches the camera only when permissions are already held; otherwise the permission request
     * is made and onRequestPermissionsResult launches the camera once both are granted.
     */
    private void getpictures() {

        if (checkAndRequestPermissions(this)) {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.TITLE, "New Picture");
            cv.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            // An empty media-store entry is created first and its Uri passed as EXTRA_OUTPUT, so
            // the camera saves the full-size photo there rather than returning a thumbnail.
            uriImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

            Intent cInt = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            cInt.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
            startActivityForResult(cInt, CAMERA_PHOTO);
        }
    }

    /**
     * Collects every missing permission and asks for all of them in one dialog; returns false
     * while a request is pending, so the caller must not start the camera yet.
     */
    public static boolean checkAndRequestPermissions(final Activity context) {
        int WExtstorePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (WExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The current permission state is re-checked rather than reading grantResults; camera is
        // checked first, so at most one toast is shown even if both were denied.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Your Storage.", Toast.LENGTH_SHORT).show();
                } else {
                    // Repeats the launch steps from getpictures, since that call returned false
                    // before the permissions were granted.
                    ContentValues cv = new ContentValues();
                    cv.put(MediaStore.Images.Media.TITLE, "New Picture");
                    cv.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                    uriImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

                    Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cInt.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                    startActivityForResult(cInt, CAMERA_PHOTO);
                }
                break;
        }
    }

    /**
     * A cancelled capture leaves an empty media entry behind, which is removed; a successful one
     * moves on to the details dialog.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_PHOTO && resultCode != RESULT_OK) {
            // No picture was taken: drop the empty media entry made for it
            getContentResolver().delete(uriImage, null, null);
        } else if (requestCode == CAMERA_PHOTO) {
            try {

                // Errors while building the dialog are printed rather than crashing the result
                // callback.
                onCaptureImageResult();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks for a process type and remarks before uploading; it is not cancelable, so only its two
     * buttons can close it.
     */
    private void onCaptureImageResult() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.picture_dialog);

        Spinner spProcess = dialog.findViewById(R.id.sp_picture_dialog_process);
        EditText etRemarks = dialog.findViewById(R.id.et_picture_dialog_remarks);
        Button btnCancel = dialog.findViewById(R.id.btn_picture_dialog_cancel);
        Button btnOk = dialog.findViewById(R.id.btn_picture_dialog_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload starts only from Ok; Cancel closes the dialog and leaves the photo in the
                // media store without sending it.
                saveImageOnline(spProcess.getSelectedItem().toString(), etRemarks.getText().toString());
                dialog.dismiss();
            }
        });

        //finally opening the dialog
        dialog.show();


    }

    /**
     * Sends the captured photo with the station, user, organisation, division, process type and
     * remarks as a multipart POST, and shows the server's reply as a toast.
     */
    private void saveImageOnline(String processtype, String etRemarks) {
        if (!Utility.isNetworkAvailable(QuestionActivity.this)) {
            Toast.makeText(QuestionActivity.this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.showProgressDialog(this);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.example/index.php/apiV2/uploadImageReport", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Utility.removeProgressDialog();
                try {
                    // The raw response bytes are decoded with the platform's default charset
                    // before JSON parsing.
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    String data = jsonObject.getString("status");
                    // Both branches only show the server's message; a successful upload changes no
                    // local state.
                    if (data.equals("success")) {

                        String message = jsonObject.getString("message");
                        Toast.makeText(QuestionActivity.this, message, Toast.LENGTH_SHORT).show();

                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(QuestionActivity.this, message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.removeProgressDialog();
                Toast.makeText(QuestionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Text fields of the multipart body; values are read from userData and stationData
                // at the moment the request is built.
                Map<String, String> params = new HashMap<>();
                params.put("stationId", stationData.getStationId());
                params.put("userId", userData.getUserId());
                params.put("processtype", processtype);
                params.put("orgID", userData.getOrgId());
                params.put("DivisionId", userData.getDivisionId());
                params.put("remarks",etRemarks);
                return params;
            }

            /*
             *pass files using below method
             * */
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uriImage);
                    params.put("image", new DataPart(imagename + ".jpeg", getFileDataFromDrawable(bitmap)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Compresses to JPEG at quality 50 of 100, trading detail for a smaller upload; the whole
     * encoded image is held in memory.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Rebuilds the coach list from scratch: one row per coach with a "C<n> : " label and an entry
     * field, and resizes editTextsHolder to match the count.
     */
    private void setCoachListView() {
        llCoachList.removeAllViews();
        if (Integer.parseInt(etCoachNo.getText().toString().trim())>0) {
            // With a coach count of 3 the array gets length 3 and the rows are labelled C1, C2 and
            // C3.
            editTextsHolder = new AppCompatEditText[Integer.parseInt(etCoachNo.getText().toString().trim())];

            for(int i=1;i<=Integer.parseInt(etCoachNo.getText().toString().trim());i++){
                LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rp.setMargins(0, 10, 0, 15);
                LinearLayout ll_parent = new LinearLayout(this);
                ll_parent.setLayoutParams(rp);
                ll_parent.setOrientation(LinearLayout.HORIZONTAL);
                ll_parent.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView tvCoachno = new TextView(this);
                LinearLayout.LayoutParams rp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rp1.setMargins(10, 0, 0, 0);
                tvCoachno.setLayoutParams(rp1);
                tvCoachno.setGravity(Gravity.CENTER_VERTICAL);
                tvCoachno.setText("C" + i + " : ");
                tvCoachno.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                tvCoachno.setTextSize(18);
                tvCoachno.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                // Resources.getFont exists from API 26; older versions load the font through
                // ResourcesCompat instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    tvCoachno.setTypeface(this.getResources().getFont(R.font.poppins_medium));
                } else {
                    Typeface typeface = ResourcesCompat.getFont(this, R.font.poppins_medium);
                    tvCoachno.setTypeface(typeface);
                }

                // This local variable shadows the coach-count field of the same name inside the
                // loop; it is the per-coach entry box, not the count.
                AppCompatEditText etCoachNo = new AppCompatEditText(this);
                // Fixed 350 by 130 pixels, so the box does not scale with screen density.
                LinearLayout.LayoutParams rp2 = new LinearLayout.LayoutParams(350, 130);
                rp2.setMargins(10, 0, 30, 0);
                etCoachNo.setBackground(getResources().getDrawable(R.drawable.shape_white_et));
                etCoachNo.setLayoutParams(rp2);
                etCoachNo.setGravity(Gravity.CENTER_VERTICAL);
                etCoachNo.setHint("Coach No");
                etCoachNo.setTextSize(18);
                // Only the cap-characters flag is set, with no class bits, so the keyboard
                // suggests capitals for the coach number.
                etCoachNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                etCoachNo.setPadding(25, 0, 25, 0);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    etCoachNo.setTypeface(this.getResources().getFont(R.font.poppins_regular));
                } else {
                    Typeface typeface = ResourcesCompat.getFont(this, R.font.poppins_regular);
                    etCoachNo.setTypeface(typeface);
                }
                // Stored by position so the coach-list Next button can pair field i-1 with row
                // "Coach i".
                editTextsHolder[i - 1] = etCoachNo;

                ll_parent.addView(tvCoachno);
                ll_parent.addView(etCoachNo);

                llCoachList.addView(ll_parent);
            }


        }



    }

    /**
     * Records the question, closes this screen and opens SubQuestionActivity, then looks up
     * today's rows for this question ignoring the token and stores the token of the last matching
     * row, or clears it if none exist, before refreshing the ongoing-report row.
     */
    @Override
    public void clickStoreQueIdInterface(String queId) {
        selectedQueId = queId;

        finish();
        startActivity(new Intent(this,SubQuestionActivity.class).putExtra("queId",queId));

        Cursor cursor1 = db.getParamOfCurrentUser_no_without_token(stationData.getStationId(), userData.getUserId(),queId, Utility.getTodayDate());

        if (cursor1.getCount() > 0) {
            String tokenid = "";
            if (cursor1.moveToFirst()) {
                do {
                    // Each pass overwrites tokenid, so the last row wins: rows with tokens A, A, B
                    // leave B stored. Column 12 depends on the row layout returned by
                    // DatabaseHelper.
                    tokenid = cursor1.getString(12);
                } while(cursor1.moveToNext());
            }

            SharedPrefmanager.getInstance(QuestionActivity.this).setTokenid(tokenid);
        }else {
            SharedPrefmanager.getInstance(QuestionActivity.this).removeTokenid();
        }
        cursor1.close();

        showCoachOngoingReport();

    }

    /**
     * Asks the server to drop the report with the given token; it only shows the reply, and local
     * rows are deleted by the caller.
     */
    public void deleteOnGoingReport(String tokenid) {
        if (!Utility.isNetworkAvailable(QuestionActivity.this)) {
            Toast.makeText(QuestionActivity.this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }

        Utility.showProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/deleteOngoingReport", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.removeProgressDialog();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("status");
                    if (data.equals("success")) {

                        Toast.makeText(QuestionActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(QuestionActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.removeProgressDialog();
                Toast.makeText(QuestionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("tokenid", tokenid);
                return params;
            }
        };

        VolleySingleton.getInstance(QuestionActivity.this).addToRequestQueue(stringRequest);

    }

    /**
     * Accepts an edit only if the whole resulting text parses as an integer within the bounds,
     * whichever order they are given in.
     */
    public class InputFilterMinMax implements InputFilter {

        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Bounds are parsed immediately, so non-numeric strings throw NumberFormatException at
         * construction.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Builds the text as it would look after the edit: the part before dstart, the
                // inserted source, then the part after dend. Field "2" plus a typed "5" gives 25,
                // which is outside 1..24.
                int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
                // Returning null keeps the edit as typed; returning "" replaces the inserted text
                // with nothing, which rejects it.
                if (isInRange(min, max, input))
                    return null;
                else
                    Utility.showToast(QuestionActivity.this,"you can enter max 24 coaches!");
            } catch (NumberFormatException ignored) {
            }
            // For a deletion the source is already empty, so returning "" still lets it happen;
            // clearing the field leaves "" which fails to parse and ends here.
            return "";
        }

        /**
         * Works with the bounds in either order: (1, 24, 5) and (24, 1, 5) both return true.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }


}
