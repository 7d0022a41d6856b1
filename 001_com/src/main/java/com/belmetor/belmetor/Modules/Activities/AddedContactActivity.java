/*
 * Edits the SOS profile of the current vehicle: patent, mobile phone, a DNI value and up to
 * MAX_CONTACTS emergency contacts. requestData either shows a cached profile or fetches one, and
 * showData fills the three fields and the contact list; each field is reformatted as the user
 * types by its own TextWatcher. Contacts added through a dialog go into currentDataList, which the
 * ContactProfileAdapter displays. recordIds, keyed by the cleaned phone, keeps the same number
 * from being added twice. Saving validates patent, phone and DNI in that order, sends the cached
 * profile merged with the edited values and contacts, reloads the profile and closes on success.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belmetor.belmetor.Modules.Adapters.ContactProfileAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ContactProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.InfoSosProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.Modules.Managers.SOSProvidersManager.SOSProvidersManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.ChileanRut;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddedContactActivity  extends  BaseActivity implements AdapterView.OnItemClickListener {

    //elements
    EditText mobileTextField;
    EditText patentTextField;
    EditText dniTextField;
    Button saveAddedContactsButton;
    //list
    ListView listView;
    //contacts
    static final int PICK_CONTACT=1;
    /**
     * Upper bound on contacts: loadAddMoreContact opens its dialog only below it, and
     * hideShowContactsButton hides the add button at or above it. Static and not final, so one
     * value is shared by every instance.
     */
    static int MAX_CONTACTS=3;
    //Adapter
    ContactProfileAdapter adapter;
    //button
    Button addMoreButton;
    /**
     * Set to true only by NoContactPermissionsClosure; once true, hideShowContactsButton keeps the
     * add button invisible whatever the contact count.
     */
    boolean noContactPermissions=false;
    //contact records
    HashMap<String,String> recordIds;
    /**
     * Initialization methods
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //screen setup
        activityId=R.layout.activity_added_contact;
        navigationActivity=true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializer(Bundle savedInstanceState)
    {
        super.initializer(savedInstanceState);
        //get elements
        mobileTextField=(EditText)findViewById(R.id.mobileTextField);
        patentTextField=(EditText)findViewById(R.id.patentTextField);
        dniTextField=(EditText) findViewById(R.id.dniTextField);
        saveAddedContactsButton=(Button) findViewById(R.id.saveAddedContactsButton);
        addMoreButton=(Button) findViewById(R.id.addMoreButton);
        listView=(ListView) findViewById(R.id.listView);
        //initialize var
        currentDataList=new ArrayList<ContactProfileModel>();
        //record Ids
        recordIds=new HashMap<>();
        //set actions
        saveAddedContactsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                addPersons();
            }
        });
        //add contact
        addMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                loadAddMoreContact();
            }
        });
        //adapter creation
        adapter=new ContactProfileAdapter(this,(ArrayList<ContactProfileModel>)currentDataList);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        //set listeners
        mobileTextField.addTextChangedListener(new PhoneTextWatcher());
        dniTextField.addTextChangedListener(new DniTextWatcher());
        patentTextField.addTextChangedListener(new PatentTextWatcher());
        //Request persons
        requestData();
    }


    /**
     * Cleans the text with UtilsManager.cleanString, then requires the whole result to match
     * MOBILE_REGEX, since matches() rejects partial matches. The pattern is compiled again on each
     * call.
     */
    private boolean validateNumber(String number)
    {
        number= UtilsManager.cleanString(number);
        Pattern pattern = Pattern.compile(Definitions.MOBILE_REGEX);
        Matcher matcher = pattern.matcher(number);
        return  matcher.matches();
    }


    /**
     * Same approach as validateNumber, with PATENT_REGEX applied to the cleaned patent.
     */
    private boolean validatePatent(String patent)
    {
        patent= UtilsManager.cleanString(patent);
        Pattern pattern = Pattern.compile(Definitions.PATENT_REGEX);
        Matcher matcher = pattern.matcher(patent);
        return  matcher.matches();
    }

    /**
     * Passes the raw field text, dots included, to ChileanRut.isValidRUT; the dots are stripped
     * only later, when the request body is built.
     */
    private boolean validateDni(String dni)
    {
        ChileanRut chileRut=new ChileanRut();
        return chileRut.isValidRUT(dni);
    }

    /**
     * Removes every dot and nothing else, so "12.345.678-5" becomes "12345678-5".
     */
    private String prepareDniString(String dni)
    {
        dni=dni.replace(".","");
        return dni;
    }


    private JSONObject parametersSaveDataRequest(String patentTxt,String dniTxt,String phoneTxt )
    {

        // The uuid comes from the current vehicle, the one whose profile requestData loaded.
        VehicleModel currentVehicle=currentDataManager.getCurrentVehicle();
        // Stays null if the Gson output cannot be parsed. Every exception in the block below is
        // swallowed, so the caller may get null or an object missing the later keys.
        JSONObject jsonToSend=null;
        SOSProfileModel currentData=currentDataManager.getCurrentSosProfileData();
        Gson gson = new Gson();
        // Starts from the whole cached profile, so keys not overwritten below are sent back with
        // their loaded values.
        String json = gson.toJson(currentData);
        try {
            jsonToSend= new JSONObject(json);
            jsonToSend.put(getString(R.string.vehicleKey),currentVehicle.getUuid());
            jsonToSend.put(getString(R.string.patentKey),patentTxt);
            jsonToSend.put(getString(R.string.phoneKey),phoneTxt);

            // The info value is set to an array with exactly one entry, typed RAC_RUT_KEY, holding
            // the DNI without dots.
            JSONObject infoArrkElement=new JSONObject();
            infoArrkElement.put(getString(R.string.typeKey),UtilsManager.RAC_RUT_KEY);
            infoArrkElement.put(getString(R.string.valueKey),prepareDniString(dniTxt));

            JSONArray infoArray=new JSONArray();
            infoArray.put(infoArrkElement);
            jsonToSend.put(getString(R.string.infoKey),infoArray);
            jsonToSend.put(getString(R.string.typeKey),SOSProvidersManager.obtainSOSProviderType());


            JSONArray contactArray=new JSONArray();

            // Contacts are sent in list order with cleaned phones; if a put fails for one contact,
            // its possibly partial object is still added to the array.
            for(ContactProfileModel currentContact: (ArrayList<ContactProfileModel>) currentDataList)
            {
                String cleanPhone= UtilsManager.cleanString(currentContact.getPhone());
                JSONObject contactJsonObject=new JSONObject();
                try {
                    contactJsonObject.put(Definitions.NAME_KEY,currentContact.getName());
                    contactJsonObject.put(Definitions.PHONE_KEY,cleanPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                contactArray.put(contactJsonObject);
            }

            jsonToSend.put(Definitions.CONTACT_SOS_KEY,contactArray);

        } catch (Exception e) {

        }
        return jsonToSend;
    }



    /**
     * Runs only when an SOS profile is cached; otherwise pressing save does nothing.
     */
    private void addPersons()
    {
        //validate data

        if(currentDataManager.getCurrentSosProfileData()!=null)
        {
            VehicleModel currentVehicle=currentDataManager.getMainData().getVehicles().get(0);

            String patentTxt=patentTextField.getText().toString();
            String dniTxt=dniTextField.getText().toString();
            String phoneTxt=mobileTextField.getText().toString();

            // Checks run patent, then phone, then DNI; the first failure shows its own alert and
            // nothing is sent.
            if(validatePatent(patentTxt)) {

                if(validateNumber(phoneTxt))
                {
                    if(this.validateDni(dniTxt))
                    {

                        JSONObject parameters=this.parametersSaveDataRequest(patentTxt,dniTxt,phoneTxt);
                        //save data info
                        showLoading(getString(R.string.LOADING),null);

                        // Two-step save: the PUT of the merged profile, then a fresh
                        // sosProfileData request with the same vehicle and type. The screen closes
                        // only when both succeed. A failed reload just hides the loading indicator
                        // and stays, and a failed PUT shows the ErrorModel passed to the failure
                        // closure.
                        currentDataManager.requestPutData(context, Definitions.typeData.updateSosProfileData, false, null, parameters, new DataClosure(){
                            @Override
                            public void runWithParameters(Object additionalParameters) {
                                super.runWithParameters(additionalParameters);
                                hideLoading();
                                currentDataManager.requestData(context, Definitions.typeData.sosProfileData, true, null, parametersRequest(), new DataClosure() {
                                    @Override
                                    public void runWithParameters(Object additionalParameters)
                                    {
                                        super.runWithParameters(additionalParameters);
                                        hideLoading();
                                        finish();
                                    }
                                }, new DataClosure() {
                                    @Override
                                    public void runWithParameters(Object additionalParameters)
                                    {
                                        super.runWithParameters(additionalParameters);
                                        hideLoading();
                                    }
                                }, onNoConnectionClosure());
                            }
                        }, new DataClosure(){
                            @Override
                            public void runWithParameters(Object additionalParameters) {
                                super.runWithParameters(additionalParameters);
                                hideLoading();

                                showError((ErrorModel)additionalParameters,null);

                            }
                        }, onNoConnectionClosure());

                    }else {
                        showAlert(getString(R.string.ERROR_DNI_TITLE),getString(R.string.ERROR_DNI_MESSAGE),null,null);
                    }
                }else {
                    showAlert(getString(R.string.ERROR_MOBILE_TITLE),getString(R.string.ERROR_MOBILE_MESSAGE),null,null);
                }
            }else {
                showAlert(getString(R.string.ERROR_PATENT_TITLE),getString(R.string.ERROR_PATENT_MESSAGE),null,null);
            }
        }
    }

    /**
     * Builds the vehicle uuid and provider type used for both the load and the reload; an
     * exception is swallowed, leaving whatever keys were already put.
     */
    private JSONObject parametersRequest()
    {
        VehicleModel currentVehicle=currentDataManager.getCurrentVehicle();
        JSONObject parameters=new JSONObject();
        try {
            parameters.put(getString(R.string.vehicleKey),currentVehicle.getUuid());
            parameters.put(getString(R.string.typeKey),SOSProvidersManager.obtainSOSProviderType());
        } catch (Exception e) {

        }
        return  parameters;
    }

    @Override
    protected void requestData()
    {

        // A cached profile that already has both patent and phone is dropped, so it is fetched
        // again; only a cached profile missing one of them is shown without a request. Example:
        // cached patent set and phone null leads straight to showData with the cache.
        if(currentDataManager.getCurrentSosProfileData()!=null &&
                currentDataManager.getCurrentSosProfileData().getPatent()!=null &&
                currentDataManager.getCurrentSosProfileData().getPhone()!=null )
        {
            currentDataManager.setCurrentSosProfileData(null);
        }

        if(currentDataManager.getCurrentSosProfileData()!=null)
        {
            showData(currentDataManager.getCurrentSosProfileData());
        }else {
            //request sosProfile
            showLoading(getString(R.string.LOADING),null);
            // On success the result is cast to SOSProfileModel and shown; on failure only the
            // loading indicator is hidden and the fields keep what they had.
            currentDataManager.requestData(this, Definitions.typeData.sosProfileData, true, null, parametersRequest(), new DataClosure() {
                @Override
                public void runWithParameters(Object additionalParameters)
                {
                    super.runWithParameters(additionalParameters);
                    showData((SOSProfileModel) additionalParameters);
                    hideLoading();

                }
            }, new DataClosure() {
                @Override
                public void runWithParameters(Object additionalParameters) {
                    super.runWithParameters(additionalParameters);
                    hideLoading();
                }
            }, onNoConnectionClosure());
        }
    }

    /**
     * A null profile leaves the screen unchanged.
     */
    protected  void showData(SOSProfileModel currentData)
    {
        //variables
        String phone;
        String patent;
        String dni;
        //verify data model
        if(currentData!=null)
        {
            phone=currentData.getPhone();
            patent=currentData.getPatent();
            // The DNI stays empty when the profile has no info list or no entry of the
            // sosRacRutType kind.
            dni="";
            if(currentData.getInfo()!=null)
            {
                java.util.List<InfoSosProfileModel> info=currentData.getInfo();

                // Every matching entry overwrites dni, so with several matches the last one wins.
                for(InfoSosProfileModel currentInfo: info)
                {
                    if(currentInfo.getTypeInfo()== Definitions.typeInfoSOSProfileData.sosRacRutType)
                    {
                        dni=currentInfo.getValue();
                    }
                }
            }
            //set texField
            mobileTextField.setText(phone);
            patentTextField.setText(patent);
            dniTextField.setText(dni);

            // The contact list and recordIds are rebuilt only when the profile carries a contact
            // list; when it is null, the earlier contacts stay.
            if(currentData.getContactSOS()!=null)
            {
                currentDataList.clear();
                //clear
                recordIds.clear();
                for(ContactProfileModel currentContact: currentData.getContactSOS())
                {
                    if(currentContact.getPhone()!=null)
                    {
                        // Phones are reformatted with the configured country code before display,
                        // and the key stored next is the cleaned form of that formatted phone.
                        currentContact.setPhone(UtilsManager.formatPhoneNumber(currentContact.getPhone(), ConfigurationManager.currentConfiguration().countryCode(),true));
                        // Recorded like an added one, so the same phone is not added again.
                        recordIds.put(UtilsManager.cleanString(currentContact.getPhone()),currentContact.getPhone());
                    }
                    ((ArrayList<ContactProfileModel>)currentDataList).add(currentContact);
                }
                adapter.setCurrentData(currentDataList);
                adapter.notifyDataSetChanged();
            }
        }
    }



    /**
     * Row taps are ignored; the method exists because this class is registered as the list's item
     * click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position,
                            long id) {
    }


    /**
     * addNewContact
     * @param newContact
     */
    private void addNewContact(ContactProfileModel newContact,String normalizedPhone)
    {

        //verify is not duplicated
        if(!recordIds.containsKey(normalizedPhone))
        {
            // Reached only when the cleaned phone is not yet in recordIds; a duplicate is skipped
            // with no message, though the caller still dismisses the dialog.
            recordIds.put(normalizedPhone,normalizedPhone);
            ((ArrayList<ContactProfileModel>)currentDataList).add(newContact);
            adapter.setCurrentData(currentDataList);
            adapter.notifyDataSetChanged();
            //hide or show button
            hideShowContactsButton();
        }
    }
    /**
     * loadAddMoreContact
     * open dialog to add another contact
     */

    private void loadAddMoreContact()
    {
        // The dialog opens only while fewer than MAX_CONTACTS contacts are listed; with 3 already
        // listed, a tap does nothing.
        if(currentDataList!=null && currentDataList.size() < MAX_CONTACTS)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            int dialogLayout=R.layout.dialog_add_contact;
            View dialogView = inflater.inflate(dialogLayout, null);
            dialogBuilder.setView(dialogView);
            //inputs
            EditText nameEt=(EditText) dialogView.findViewById(R.id.nameEt);
            EditText phoneEt=(EditText) dialogView.findViewById(R.id.phoneEt);

            Button btnLogin = (Button) dialogView.findViewById(R.id.btnLogin);

            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            //add action
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both fields must be non-empty; otherwise a toast is shown and the dialog
                    // stays open.
                    if(!nameEt.getText().toString().isEmpty() && !phoneEt.getText().toString().isEmpty())
                    {
                        ContactProfileModel newContact= new ContactProfileModel();
                        newContact.setName(nameEt.getText().toString());
                        // The contact keeps the phone as typed, and its key is the cleaned form of
                        // it, which is the same key removeContact computes from the stored phone.
                        newContact.setPhone(phoneEt.getText().toString());
                        //add contact
                        addNewContact(newContact,UtilsManager.cleanString(phoneEt.getText().toString()));
                        //dismiss alert
                        alertDialog.dismiss();
                    }else {
                        Toast.makeText(AddedContactActivity.this, R.string.MISSING_FIELDS, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * hideShowContactsButton
     * show or hide contact button if threshold is reached
     */
    void hideShowContactsButton()
    {
        // INVISIBLE keeps the button's layout space. Missing contact permission hides it
        // regardless of count; otherwise, with MAX_CONTACTS at 3, two contacts show it and three
        // hide it.
        int visibility= View.VISIBLE;
        if(noContactPermissions)
        {
            visibility=View.INVISIBLE;
        }else {
            if(currentDataList!=null && currentDataList.size() >= MAX_CONTACTS)
            {
                visibility=View.INVISIBLE;
            }
        }
        //show button
        addMoreButton.setVisibility(visibility);

    }
    /**
     * removeContact
     * remove contact automatically
     * @param index
     */
    public void removeContact(int index)
    {
        // Reads the contact before removing it, because its phone is needed to find the recordIds
        // key; an index outside the list throws.
        ContactProfileModel contactProfile=(ContactProfileModel)currentDataList.get(index);
        //remove record id from its string
        recordIds.remove(UtilsManager.cleanString(contactProfile.getPhone()));
        //remove element from list
        currentDataList.remove(index);
        adapter.notifyDataSetChanged();
        //hide or show button
        hideShowContactsButton();
    }
    //text Watcher for phone
    private class PhoneTextWatcher implements TextWatcher {

        public PhoneTextWatcher() { }

        /**
         * Formats the whole field on each change. When formatting returns null, the last character
         * is dropped, which rejects a keystroke that leaves the number unformattable.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String currentPhone=mobileTextField.getText().toString();
            String normalizedPhoneNumber= UtilsManager.formatPhoneNumber(currentPhone,ConfigurationManager.currentConfiguration().countryCode(),true);
            // The watcher detaches before setText, because setText fires onTextChanged again and
            // would otherwise recurse; it reattaches after the cursor is moved to the end.
            mobileTextField.removeTextChangedListener(this);
            if(normalizedPhoneNumber!=null)
            {
                mobileTextField.setText(normalizedPhoneNumber);
            }else {
                String correctedString=currentPhone.substring(0,currentPhone.length() - 1);
                mobileTextField.setText(correctedString);
            }
            mobileTextField.setSelection(mobileTextField.getText().length());
            mobileTextField.addTextChangedListener(this);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void afterTextChanged(Editable s) { }
    }

    private class DniTextWatcher implements TextWatcher {

        public DniTextWatcher() { }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Splits the text into everything but the last character and that last character,
            // taken from s, and has dniFromString combine them.
            String currentDni=dniTextField.getText().toString();
            if(currentDni.length()>0)
            {
                currentDni= currentDni.substring(0, currentDni.length() - 1);

                String verifierDigit=s.toString();
                verifierDigit=verifierDigit.substring(verifierDigit.length() - 1, verifierDigit.length());

                String formattedDni=UtilsManager.dniFromString(currentDni,verifierDigit);

                dniTextField.removeTextChangedListener(this);
                // When dniFromString returns null, the field keeps only the body, so the last
                // typed character is dropped.
                if(formattedDni!=null)
                {
                    dniTextField.setText(formattedDni);
                }else {


                    dniTextField.setText(currentDni);
                }
                dniTextField.setSelection(dniTextField.getText().length());
                dniTextField.addTextChangedListener(this);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void afterTextChanged(Editable s) { }
    }


    private class PatentTextWatcher implements TextWatcher {

        public PatentTextWatcher() { }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same scheme as the phone watcher, using formatPatent: a null result removes the last
            // typed character.
            String currentPatent=patentTextField.getText().toString();
            String formattedPatent=UtilsManager.formatPatent(currentPatent);
            patentTextField.removeTextChangedListener(this);
            if(formattedPatent!=null)
            {
                patentTextField.setText(formattedPatent);
            }else {
                String correctedString=currentPatent.substring(0,currentPatent.length() - 1);
                patentTextField.setText(correctedString);
            }
            patentTextField.setSelection(patentTextField.getText().length());
            patentTextField.addTextChangedListener(this);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void afterTextChanged(Editable s) { }
    }
}
