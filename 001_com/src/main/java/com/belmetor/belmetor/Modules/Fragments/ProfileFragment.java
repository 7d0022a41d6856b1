/*
 * Runs a profile editing screen. Views are bound from the layout, and input rows are built at run
 * time and filled from the profile held by the DataManager's main data. Date, gender and country
 * pickers and the camera or gallery photo flow update the shared fields selectedCountryIndex,
 * selectedGenderIndex, birthDateString and photoFile. updateProfile reads these fields into a JSON
 * request, uploading a new photo first when one is pending, then sends the profile update.
 * populateInputsViews uses the view fields that inflateViews assigns, so those must be bound
 * first.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Activities.AddedContactActivity;
import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Layouts.ViewButtonLayout;
import com.belmetor.belmetor.Modules.Layouts.ViewEnterTextLayout;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.MainModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ProfileModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.BlurTransformation;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * Fragment whose fields are grouped by feature. The view references come from the layout or are
 * created in populateInputsViews, and the remaining fields carry the user's choices until
 * updateProfile sends them.
 */
public class ProfileFragment extends BaseFragment {

    /**
     * Stores the layout resource in the inherited resourceId field before handing view creation to
     * BaseFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resourceId = R.layout.fragment_profile;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs the base set-up first, then builds and fills the profile inputs.
     */
    @Override
    protected void initializer() {
        super.initializer();
        populateInputsViews();
    }

    /**
     * Each return to the screen calls requestData, which here only delegates to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Binds the containers, buttons and image views from the layout. populateInputsViews adds rows
     * to these containers and sets listeners on these buttons, so a null here fails there.
     */
    @Override
    protected void inflateViews(View rootView) {
        super.inflateViews(rootView);
        inputTextsLayout = (LinearLayout) rootView.findViewById(R.id.input_texts_layout);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        firstLastNameLayout = (LinearLayout) rootView.findViewById(R.id.firstLastNameLayout);
        buttonsLayout = (LinearLayout) rootView.findViewById(R.id.buttonsLayout);
        updateButton = (Button) rootView.findViewById(R.id.updateButton);
        blurProfileImageView = (ImageView) rootView.findViewById(R.id.blurProfileImageView);
        profileImageView = (ImageView) rootView.findViewById(R.id.profileImageView);
        nameTextView = (TextView) rootView.findViewById(R.id.nameTextView);
        sosInfoButton = (Button) rootView.findViewById(R.id.sosInfoButton);
        profileImageLayout = (RelativeLayout) rootView.findViewById(R.id.profileImageLayout);
        profileSOSButtonLayout = (RelativeLayout) rootView.findViewById(R.id.profileSOSButtonLayout);
    }

    @Override
    public void requestData() {
        super.requestData();
    }

    /*
    --------------------------------------------------------------
                    UI Profile Methods
    --------------------------------------------------------------
     */

    LinearLayout inputTextsLayout;
    /**
     * Created in code and added to inputTextsLayout and buttonsLayout, not bound from the layout.
     */
    ViewEnterTextLayout mailEnterTextLayout;
    ViewButtonLayout birthDateButtonLayout;
    ImageView blurProfileImageView;
    ImageView profileImageView;
    TextView nameTextView;
    Button sosInfoButton;

    LinearLayout mainLayout;
    LinearLayout firstLastNameLayout;
    /**
     * Both are created in populateInputsViews and placed in firstLastNameLayout. updateProfile
     * reads their current text.
     */
    ViewEnterTextLayout firstNameEnterTextLayout;
    ViewEnterTextLayout lastNameEnterTextLayout;

    LinearLayout buttonsLayout;
    /**
     * Built at run time in buttonsLayout. The pickers rewrite their labels after each choice.
     */
    ViewButtonLayout countryButtonLayout;
    ViewButtonLayout genderButtonLayout;
    Button updateButton;

    /**
     * A tap on profileImageLayout opens the photo menu. profileSOSButtonLayout is shown or hidden
     * by a flag in settings.
     */
    RelativeLayout profileImageLayout;
    RelativeLayout profileSOSButtonLayout;

    List<? extends Object> contactsPhones;

    /**
     * Does nothing when the data manager has no main data. Otherwise it adds rows in this order:
     * the two name fields, then email, birth date, gender and country. The order of the addView
     * calls in each container is the order on screen. It also wires every click listener and seeds
     * the selected gender and country from the profile.
     */
    private void populateInputsViews() {
        MainModel mainModel = currentDataManager.getMainData();
        if(mainModel != null) {
            UtilsManager utilsManager = new UtilsManager();
            final ProfileModel profile = mainModel.getProfile();

            firstNameEnterTextLayout = new ViewEnterTextLayout(getActivity());
            // Both name fields get weight 1, so they share firstLastNameLayout's free space
            // equally.
            LinearLayout.LayoutParams paramsFirstName = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
            );
            firstNameEnterTextLayout.setLayoutParams(paramsFirstName);
            firstLastNameLayout.addView(firstNameEnterTextLayout);
            // The row is seeded with the label string. The block at the end of the method replaces
            // it with the profile's value when there is a profile.
            firstNameEnterTextLayout.showData(getString(R.string.FIRST_NAME), null);

            lastNameEnterTextLayout = new ViewEnterTextLayout(getActivity());
            LinearLayout.LayoutParams paramsLastName = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
            );
            lastNameEnterTextLayout.setLayoutParams(paramsLastName);
            firstLastNameLayout.addView(lastNameEnterTextLayout);
            lastNameEnterTextLayout.showData(getString(R.string.LAST_NAME), null);

            // An image is fetched only for a non-empty URL. Otherwise both image views keep
            // whatever the layout shows.
            if(profile.getImg() != null && profile.getImg().length() > 0) {
                Picasso.with(getActivity())
                        .load(profile.getImg())
                        .fit()
                        .centerCrop()
                        .into(profileImageView, new Callback() {
                            // The blurred background is loaded only after the sharp image
                            // succeeds, so a broken URL leaves both views empty. A fragment
                            // detached by then has no activity to load it with, and skips it.
                            @Override
                            public void onSuccess() {
                                if(getActivity() != null) {
                                    loadBlurImage();
                                }
                            }

                            @Override
                            public void onError() {
                            }
                        });
            }

            mailEnterTextLayout = new ViewEnterTextLayout(getActivity());
            inputTextsLayout.addView(mailEnterTextLayout);
            mailEnterTextLayout.showData(getString(R.string.EMAIL), null);

            birthDateButtonLayout = new ViewButtonLayout(getActivity());
            buttonsLayout.addView(birthDateButtonLayout);
            // The label is the default. Only a birth date above 0 counts as set, and it is read as
            // epoch milliseconds.
            String date = getString(R.string.BIRTHDATE);
            if(profile.getBirthDate() > 0) {
                Date dateObject = new Date(profile.getBirthDate());
                date = utilsManager.formatRegisterBirthDate(dateObject);
            }
            // Showing the stored date does not fill birthDateString. Unless the picker is used,
            // updateProfile leaves the birth date out of the request.
            birthDateButtonLayout.showData(date);
            birthDateButtonLayout.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });

            genderButtonLayout = new ViewButtonLayout(getActivity());
            buttonsLayout.addView(genderButtonLayout);
            String gender = "";
            // The profile stores gender from 1. A stored 2 gives index 1, and selectedGender adds
            // the 1 back when saving. A gender of 0 leaves the label empty and the index at 0, so
            // saving then sends 1.
            if(profile != null && profile.getGender() > 0) {
                gender = utilsManager.genderStringForNumber(getActivity(), profile.getGender());
                selectedGenderIndex = profile.getGender() - 1;
            }
            // The country to save starts as the one of the profile's language.
            for (int i = 0; profile != null && i < countryData.length; i++) {
                // Each country's language is compared with the profile's. When several match, the
                // last one wins. With no match the index keeps its current value, which is 0 at
                // first, the first entry of countryData.
                if (utilsManager.infoForCountry(getActivity(), countryData[i]).get(getString(R.string.langKey)).equals(profile.getLang()))
                    selectedCountryIndex = i;
            }
            genderButtonLayout.showData(gender);
            genderButtonLayout.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGenderPicker();
                }
            });

            countryButtonLayout = new ViewButtonLayout(getActivity());
            buttonsLayout.addView(countryButtonLayout);
            // Shows the name at the index chosen above, so the button and the value to be saved
            // agree from the start.
            countryButtonLayout.showData(countryData[selectedCountryIndex]);
            countryButtonLayout.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCountryPicker();
                }
            });

            profileImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture();
                }
            });

            try {
                // A missing key hides the SOS row. A value that getBoolean cannot read throws
                // JSONException, which is printed and leaves the row's visibility as it was.
                profileSOSButtonLayout.setVisibility((settings.has("shouldShowSOSProfileButton") && settings.getBoolean("shouldShowSOSProfileButton")) ? View.VISIBLE:View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateProfile();
                }
            });

            sosInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSOSInfoScreen();
                }
            });

            // Labels are replaced by the profile's values. A null first or last name shows the
            // NAME string, a null email the EMAIL label, and a null full name an empty header.
            if(profile != null) {
                String name = profile.getFirstName() != null ? profile.getFirstName() : getString(R.string.NAME);
                firstNameEnterTextLayout.showData(name, null);

                name = profile.getLastName() != null ? profile.getLastName() : getString(R.string.NAME);
                lastNameEnterTextLayout.showData(name, null);

                String email = profile.getEmail() != null ? profile.getEmail() : getString(R.string.EMAIL);
                mailEnterTextLayout.showData(email, null);

                name = profile.getName() != null ? profile.getName() : "";
                nameTextView.setText(name);
            }
        }
    }

    /**
     * Fetches the profile URL again with BlurTransformation into the background view. It is called
     * only from the sharp image's success callback while the fragment still has an activity.
     */
    private void loadBlurImage() {
        MainModel mainModel = currentDataManager.getMainData();
        if(mainModel.getProfile() != null) {
            ProfileModel profile = mainModel.getProfile();
            Picasso.with(getActivity())
                    .load(profile.getImg())
                    .fit()
                    .centerCrop()
                    .transform(new BlurTransformation(getActivity()))
                    .into(blurProfileImageView);
        }
    }

    /*
    --------------------------------------------------------------
                    Country Picker Values
    --------------------------------------------------------------
     */

    String[] countryData = {"Chile", "México", "Brasil"};
    /**
     * Index into countryData shared by populateInputsViews, the country picker and updateProfile,
     * which uses it to look up country and language codes.
     */
    int selectedCountryIndex = 0;

    /**
     * Lists the three country names. A tap stores its index and relabels the country button, and
     * nothing is sent until updateProfile runs.
     */
    private void showCountryPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final CharSequence[] items = {countryData[0], countryData[1], countryData[2], getString(R.string.CANCEL)};
        builder.setItems(countryData, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(getString(R.string.CANCEL))) {
                    dialog.dismiss();
                } else {
                    selectedCountryIndex = which;
                    countryButtonLayout.showData(countryData[selectedCountryIndex]);
                }
            }
        });
        builder.show();
    }

    /*
    --------------------------------------------------------------
                    Gender Picker Values
    --------------------------------------------------------------
     */

    int selectedGenderIndex = 0;

    /**
     * Lists MALE at index 0 and FEMALE at index 1. A tap stores the index and relabels the gender
     * button, and selectedGender later turns it into the 1-based value that is saved.
     */
    private void showGenderPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final String[] genderData = {getString(R.string.MALE), getString(R.string.FEMALE)};
        final CharSequence[] items = {genderData[0], genderData[1], getString(R.string.CANCEL)};
        builder.setItems(genderData, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(getString(R.string.CANCEL))) {
                    dialog.dismiss();
                } else {
                    selectedGenderIndex = which;
                    genderButtonLayout.showData(genderData[selectedGenderIndex]);
                }
            }
        });
        builder.show();
    }

    /*
    --------------------------------------------------------------
                    Date Picker Values
    --------------------------------------------------------------
     */

    private String birthDateString;

    /**
     * Opens on today's date in the device's zone. The chosen date is kept as a formatted string,
     * which updateProfile turns back into a timestamp with timestampFromBirthDateString.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The day is built in UTC, the zone formatRegisterBirthDate formats in.
                Calendar newCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // DatePicker months start at 0, like Calendar's, so picking 5 March 1990 gives
                // monthOfYear 2, which is Calendar.MARCH. Hour, minute and second are not set and
                // keep the current UTC time.
                newCal.set(year, monthOfYear, dayOfMonth);
                UtilsManager utilsManager = new UtilsManager();
                birthDateString = utilsManager.formatRegisterBirthDate(newCal.getTime());
                birthDateButtonLayout.showData(birthDateString);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /*
    --------------------------------------------------------------
                    Take Picture Methods
    --------------------------------------------------------------
     */

    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_EXTERNAL_IMAGE = 7;

    /**
     * Path of the prepared camera file, or of the gallery image resolved in onActivityResult.
     */
    String mCurrentPhotoPath;
    /**
     * Non-null means a new image is pending. updateProfile uploads it before saving, and clearFile
     * drops it.
     */
    File photoFile;

    private boolean noCameraPermission = false;
    private boolean noPicturesPermission = false;

    /**
     * Shrinks the image at path in place. It first reads only its size, then decodes with a sample
     * size from the 200 by 200 target, and rewrites the file as a quality-70 JPEG.
     */
    protected void updateImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int originalWidth = bounds.outWidth;
        int originalHeight = bounds.outHeight;
        int resizeScaleWidth = 200;
        int resizeScaleHeight = 200;

        // The smaller of the two ratios is used. For a 1600 by 1200 photo, min(8, 6) gives 6, and
        // BitmapFactory rounds a sample size down to a power of two, so it decodes at 1/4, as 400
        // by 300. An image under 200 pixels on a side gives 0, which the decoder treats as 1.
        int resizeScale = Math.min(originalWidth / resizeScaleWidth, originalHeight / resizeScaleHeight);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = resizeScale;
        opts.inPurgeable = true;
        Bitmap photo = BitmapFactory.decodeFile(path, opts);
        FileOutputStream out = null;
        try {
            // The same path is opened for writing after decoding, so the shrunk JPEG replaces the
            // original.
            out = new FileOutputStream(path);
            photo.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the given file in profileImageView. Only after that load succeeds, and while an
     * activity is attached, is the same file blurred into the background view. A null file changes
     * nothing.
     */
    private void updateProfileImage(final File file) {
        if(file != null) {
            Picasso.with(getActivity())
                    .load(file)
                    .fit()
                    .centerCrop()
                    .into(profileImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if(getActivity() != null) {
                                Picasso.with(getActivity())
                                        .load(file)
                                        .fit()
                                        .centerCrop()
                                        .transform(new BlurTransformation(getActivity()))
                                        .into(blurProfileImageView);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }

    private void updateProfileImage() {

    }

    /**
     * Shows a loading indicator that only the success or failure closure hides. It reads the three
     * text fields and the picker state into parametersRequest, then either uploads photoFile and
     * saves, or saves directly.
     */
    private void updateProfile() {
        showLoading(getString(R.string.LOADING), null);
        ProfileModel profile = currentDataManager.getMainData().getProfile();

        final JSONObject parametersRequest = new JSONObject();
        String firstName = firstNameEnterTextLayout.currentData();
        String lastName = lastNameEnterTextLayout.currentData();
        String email = mailEnterTextLayout.currentData();

        UtilsManager utilsManager = new UtilsManager();
        // -1 marks "no date picked this time", and in that case the birth date key is left out.
        long birthDate = -1;
        if(birthDateString != null)
            birthDate = utilsManager.timestampFromBirthDateString(birthDateString);

        // Looked up by the country name at selectedCountryIndex, which starts as the profile's.
        HashMap<String, String>  countryLangParameters = utilsManager.infoForCountry(getActivity(), countryData[selectedCountryIndex]);

        // Always sent. With no pick this screen it is the profile's.
        int gender = selectedGender();

        try {
            parametersRequest.put(Definitions.EMAIL_KEY, email);
            parametersRequest.put(Definitions.FIRST_NAME_KEY, firstName);
            parametersRequest.put(Definitions.LAST_NAME_KEY, lastName);

            // The current image URL is sent unless an upload below puts a new key under IMG_KEY.
            if(profile.getImg() != null)
                parametersRequest.put(Definitions.IMG_KEY, profile.getImg());

            parametersRequest.put(getString(R.string.countryKey), countryLangParameters.get(getString(R.string.countryKey)));
            if(birthDate != -1) parametersRequest.put(getString(R.string.birthDateKey), birthDate+"");
            parametersRequest.put(getString(R.string.genderKey), gender+"");
            // Language and country both come from the same map for the selected country, so the
            // two stay consistent.
            if (countryLangParameters != null) {
                parametersRequest.put(getString(R.string.langKey), countryLangParameters.get(getString(R.string.langKey)));
                parametersRequest.put(getString(R.string.countryKey), countryLangParameters.get(getString(R.string.countryKey)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Used for both a failed upload and a failed save. It shows a fixed error dialog with an
        // OK button that only closes it, then hides the loading indicator.
        final DataClosure failureClosure = new DataClosure() {
            @Override
            public void runWithParameters(Object closureParameters) {
                super.runWithParameters(closureParameters);
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Error...");
                alertDialog.setMessage("Ha ocurrido un error.");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();
                hideLoading();
            }
        };

        // Wraps the PUT so that both branches below end in the same request. On success it hides
        // loading and shows PROFILE_UPDATED, which needs the host activity to be a BaseActivity.
        final DataClosure updateProfile = new DataClosure() {
            @Override
            public void runWithParameters(Object closureParameters) {
                super.runWithParameters(closureParameters);
                DataManager.currentDataManager().requestPutData(getActivity(), Definitions.typeData.updateProfileData, true, null, parametersRequest, new DataClosure() {
                    @Override
                    public void runWithParameters(Object closureParameters) {
                        super.runWithParameters(closureParameters);
                        hideLoading();
                        ((BaseActivity)getActivity()).showAlert("", getString(R.string.PROFILE_UPDATED), null, null);
                    }
                }, failureClosure, null);
            }
        };

        // A pending photo is uploaded to the "user_profile" folder first. The key the upload
        // returns replaces IMG_KEY, and only then is the profile saved.
        if(photoFile != null) {
            ArrayList<String> userProfileFolder = new ArrayList<>();
            userProfileFolder.add("user_profile");
            DataManager.currentDataManager().uploadToS3JpegImage(getActivity(), Definitions.typeData.uploadKeyData, photoFile, userProfileFolder, null, new DataClosure() {
                @Override
                public void runWithParameters(Object closureParameters) {
                    super.runWithParameters(closureParameters);
                    // The upload's success callback passes the stored image key as its parameter.
                    String key = (String) closureParameters;
                    try {
                        parametersRequest.put(Definitions.IMG_KEY, key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateProfile.runWithParameters(null);
                }
            }, failureClosure, null);
        } else {
            updateProfile.runWithParameters(null);
        }
    }

    /**
     * Turns the 0-based picker index into the 1-based value the profile stores, so index 0 sends
     * 1.
     */
    private int selectedGender() {
        return selectedGenderIndex + 1;
    }

    /**
     * Opens AddedContactActivity from the host activity.
     */
    private void loadSOSInfoScreen() {
        Intent intent = new Intent(getActivity(), AddedContactActivity.class);
        getActivity().startActivity(intent);
    }


    /**
     * Prepares a new file before the menu appears. If createImageFile throws, photoFile stays null
     * and no menu is shown. The dialog cannot be dismissed by back or outside taps, so each path
     * ends in an activity launch or in clearFile.
     */
    protected void takePicture() {
        photoFile = null;
        try {
            photoFile = createImageFile();

        } catch (IOException ex) {
        }

        // The inner callbacks use this final copy, so the camera writes to the file made for this
        // menu.
        final File file = photoFile;

        if (photoFile != null) {
            final CharSequence[] items = {getString(R.string.text_take_photo), getString(R.string.text_choose_from_gallery), getString(R.string.CANCEL)};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (items[which].equals(getString(R.string.text_take_photo))) {
                        // Capture needs storage write and camera permission. A denial, or no app
                        // able to handle the intent, drops the prepared file.
                        askCompactPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, new PermissionResult() {
                            @Override
                            public void permissionGranted() {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                // Launches only if some app can handle the capture intent.
                                // Otherwise nothing starts and the file is dropped.
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                                } else {
                                    clearFile();
                                }
                            }

                            @Override
                            public void permissionDenied() {
                                clearFile();
                            }

                            @Override
                            public void permissionForeverDenied() {
                                clearFile();
                            }
                        });
                    } else if (items[which].equals(getString(R.string.text_choose_from_gallery))) {
                        // The gallery path does not write to the prepared file. onActivityResult
                        // replaces photoFile with the picked image's path.
                        askCompactPermissions(new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new PermissionResult() {
                            @Override
                            public void permissionGranted() {
                                // Asks for any image from external media, wrapped in a chooser
                                // with title_image_picker.
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(Intent.createChooser(intent, getString(R.string.title_image_picker)), REQUEST_EXTERNAL_IMAGE);
                            }

                            @Override
                            public void permissionDenied() {
                                clearFile();
                            }

                            @Override
                            public void permissionForeverDenied() {
                                clearFile();
                            }
                        });
                    } else if (items[which].equals(getString(R.string.CANCEL))) {
                        clearFile();
                        dialog.dismiss();
                    }
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

    }

    /**
     * Deletes the prepared file and clears photoFile, so a later save uploads nothing. The file
     * exists on disk only after the camera has written it, and delete just returns false when it
     * does not.
     */
    private void clearFile() {
        photoFile.delete();
        photoFile = null;
    }

    /**
     * Builds the path JPEG_<timestamp>.jpg in the app's external files directory and records it in
     * mCurrentPhotoPath. It creates no file itself.
     */
    private File createImageFile() throws IOException {
        UtilsManager utilsManager = new UtilsManager();
        Date now = new Date();
        String timeStamp = "" + utilsManager.timestampFromDate(now);
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getActivity().getExternalFilesDir(null);
        File image = new File(storageDir, imageFileName + ".jpg");
        mCurrentPhotoPath = image.getAbsolutePath();
        System.out.print("mCurrentPhotoPath: " + mCurrentPhotoPath);
        return image;
    }

    /**
     * Resolves a content URI to a file path. A null cursor falls back to the URI's own path.
     * Otherwise the path is the "_data" column of the first row, and the cursor is closed before
     * returning.
     */
    private String getRealPathFromURI(Uri contentUri, boolean isCamera) {

        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
            return path;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are shrunk in place and then displayed. A cancelled camera or gallery
        // drops the prepared file, so saving uploads no image.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // The file is shrunk before it is shown, so the preview and the upload both use the
            // reduced JPEG.
            updateImage(photoFile.getAbsolutePath());
            updateProfileImage(photoFile);
        } else if (requestCode == REQUEST_EXTERNAL_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picked image, at its resolved path, is previewed and uploaded in place of the
            // prepared file.
            mCurrentPhotoPath = getRealPathFromURI(data.getData(), true);
            System.out.println("mCurrentPhotoPath: " + mCurrentPhotoPath);
            photoFile = new File(mCurrentPhotoPath);
            updateProfileImage(photoFile);
        } else if ((requestCode == REQUEST_IMAGE_CAPTURE || requestCode == REQUEST_EXTERNAL_IMAGE) && photoFile != null) {
            clearFile();
        }
    }
}
