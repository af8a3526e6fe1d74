/*
 * Lets an operator produce a license string for a numeric vendo ID by spending one activation of a
 * generator license, which is checked against a remote license service. Each press of Generate
 * first looks up the ID in a private SharedPreferences store. If nothing is stored, it calls
 * Validate, and if the server reports success and a nonzero maximum it calls Activate. Only after
 * that does it derive the license from the ID and store it under that ID. The same store keeps the
 * last generator license used, which onCreate restores into its field, while Refresh and Check
 * reuse these pieces to redraw the dashboard or show a stored license.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Name of the preferences file that holds every saved license; both getLocalLic and
     * saveLocalLic open it, so renaming it hides all previously stored entries.
     */
    public  static final String PREFS_NAME = "JNHLVENDOLIC";
    /**
     * Key under which the generator license is kept in the same file as the per-ID licenses;
     * generated entries are saved only under IDs that parsed as ints, so they never land on this
     * key.
     */
    public  static final String MYLICENSE = "JNHLGENLIC";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //dashboard
        final TextView tv_timesActivatedMax = findViewById(R.id.tv_dash_otal);
        final TextView tv_timesActivated = findViewById(R.id.tv_dash_generated);
        final TextView tv_remainingActivations = findViewById(R.id.tv_dash_remaining);


        final TextView ed_message = findViewById(R.id.edit_text_message);
        final EditText ed_VendoID = findViewById(R.id.edit_text_Vendo_ID);
        final EditText editText_generator_lic = findViewById(R.id.edit_text_generator_lic);
        final TextView textView_message = findViewById(R.id.textView_message);


        final Button generateButton = findViewById(R.id.button_generate);
        final Button checkButton = findViewById(R.id.button_check);
        final Button refreshButton = findViewById(R.id.button_referesh);

        // restore the stored generator license, if any
        String localLic = getLocalLic(MYLICENSE);
        // "none" is the default getLocalLic returns for a missing key, so this branch means no
        // generator license has been saved by a successful activation yet.
        if(localLic.equals("none")){
            Toast.makeText(getApplicationContext(),"Hello, thanks for using the ACME System -admin",Toast.LENGTH_LONG).show();
        }else{

            editText_generator_lic.setText(localLic);
        }


        // Refresh only validates the typed generator license and redraws the three dashboard
        // counters; it never activates or generates anything.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String GeneratorLic = editText_generator_lic.getText().toString();
                String result2 = Validate(GeneratorLic);
                // Validate returns the literal "error" when the request throws; any other string
                // is parsed as JSON, and a malformed reply or missing field lands in the
                // JSONException handler below, leaving the dashboard unchanged.
                if(result2.equals("error")){
                    Toast.makeText(getApplicationContext(),"Invalid Generator License or No internet Connection",Toast.LENGTH_LONG).show();
                }else{
                    try {
                        JSONObject jObject = new JSONObject(result2);
                        String aJsonString = jObject.getString("success");
                        // The success field is read as a string and compared to "true", so any
                        // other value falls through to the warning toast.
                        if(aJsonString.equals("true")){
                            //validated
                            //get times activated
                            JSONObject aJsonObject = jObject.getJSONObject("data");
                            int timesActivated = aJsonObject.getInt("timesActivated");
                            int remainingActivations = aJsonObject.getInt("remainingActivations");
                            int timesActivatedMax = aJsonObject.getInt("timesActivatedMax");


                            //dashboard
                            tv_timesActivatedMax.setText("Total Sold License: "+timesActivatedMax);
                            tv_timesActivated.setText("Generated Vendo License: "+timesActivated);
                            tv_remainingActivations.setText("Remaining: "+remainingActivations);


                            // Here a maximum of zero only triggers a warning, while the generate
                            // handler uses the same test to refuse activating.
                            if(timesActivatedMax ==0){
                                Toast.makeText(getApplicationContext(),"Max Limit! Please Buy Generator License again",Toast.LENGTH_LONG).show();
                            }

                        }else{
                            Toast.makeText(getApplicationContext(),"Check Generator License",Toast.LENGTH_LONG).show();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });


        // Check reads only local storage and shows the license saved for the typed ID, or the
        // "none" default when nothing is stored.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String vendoID = ed_VendoID.getText().toString();
                String localLic = getLocalLic(vendoID);


                if(localLic.equals("none")){
                    Toast.makeText(getApplicationContext(),"No Saved License for this Vendo ID",Toast.LENGTH_LONG).show();
                    textView_message.setText("Vendo License: No Saved License for this Vendo ID");

                }else{

                    Toast.makeText(getApplicationContext(),"Vendo ID was already generated check License below",Toast.LENGTH_LONG).show();
                    textView_message.setText("Vendo License: Already generated");
                }

                // Runs in both branches, so with no saved license the message field shows the word
                // none.
                ed_message.setText(localLic);

            }
        });


        // The order of steps matters: the local lookup comes first so an ID that already has a
        // license never spends a server activation, and the license is derived and saved only
        // after Activate reports success.
        generateButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            boolean success = true;

            String vendoID = ed_VendoID.getText().toString();
            String genLic = editText_generator_lic.getText().toString();


            // Only the vendo ID is trimmed for this check, so a generator license made only of
            // spaces passes and is sent to the server as typed.
            if(vendoID.trim().length()==0){
                ed_VendoID.setError("Please Enter Vendo ID!");
                success = false;

            }else if(genLic.length()==0){
                editText_generator_lic.setError("Please Enter Generator License!");
                success = false;
            }


            if(success){


                String vendoIDtxt = ed_VendoID.getText().toString();
                // The untrimmed text is the lookup key, and the same text is later used as the key
                // when saving.
                String savedLic = getLocalLic(vendoIDtxt);

                if(savedLic.equals("none")){

                    String GeneratorLic = editText_generator_lic.getText().toString();
                    // Validation runs before activation, so a license the server rejects, or one
                    // with a maximum of zero, stops here without consuming an activation.
                    String result2 = Validate(GeneratorLic);
                    if(result2.equals("error")){
                        Toast.makeText(getApplicationContext(),"Invalid Generator License or No internet Connection",Toast.LENGTH_LONG).show();
                    }else{
                        try {
                            JSONObject jObject = new JSONObject(result2);
                            String aJsonString = jObject.getString("success");
                            if(aJsonString.equals("true")){
                                //validated
                                //get times activated
                                JSONObject aJsonObject = jObject.getJSONObject("data");
                                int timesActivated = aJsonObject.getInt("timesActivated");
                                int remainingActivations = aJsonObject.getInt("remainingActivations");
                                int timesActivatedMax = aJsonObject.getInt("timesActivatedMax");

                                //dashboard
                                tv_timesActivatedMax.setText("Total Sold License: "+timesActivatedMax);
                                tv_timesActivated.setText("Generated Vendo License: "+timesActivated);
                                tv_remainingActivations.setText("Remaining: "+remainingActivations);


                                // When the maximum is zero, nothing is activated, generated or
                                // saved.
                                if(timesActivatedMax ==0){
                                    Toast.makeText(getApplicationContext(),"Max Limit! Please Buy Generator License again",Toast.LENGTH_LONG).show();
                                }else{


                                    String vendoIDtxt2 = ed_VendoID.getText().toString();

                                    String savedLic2 = getLocalLic(vendoIDtxt2);
                                    // The numeric value feeds the derivation below, while the
                                    // stored key stays the original text.
                                    int int_vendoID = Integer.parseInt(vendoIDtxt2);
                                    if(savedLic2.equals("none")){
                                        // no license saved yet: request an activation from the web server

                                        String result3 = Activate(GeneratorLic);

                                        // Uses the same "error" convention as Validate; a failed
                                        // activation leaves storage untouched, so the same ID can
                                        // be tried again.
                                        if(result3.equals("error")){
                                            Toast.makeText(getApplicationContext(),"Invalid Generator License or No internet Connection",Toast.LENGTH_LONG).show();
                                        }else{
                                            try {
                                                JSONObject jObject2 = new JSONObject(result3);
                                                String aJsonString2 = jObject2.getString("success");
                                                // Shows the raw success value before branching, so
                                                // the operator sees it even when activation is
                                                // refused.
                                                Toast.makeText(getApplicationContext(),"status:"+aJsonString2,Toast.LENGTH_LONG).show();
                                                if(aJsonString2.equals("true")){
                                                    //activated
                                                    //get times activated
                                                    JSONObject aJsonObject2 = jObject2.getJSONObject("data");
                                                    int timesActivated2 = aJsonObject2.getInt("timesActivated");
                                                    int timesActivatedMax2 = aJsonObject2.getInt("timesActivatedMax");


                                                    //dashboard
                                                    tv_timesActivatedMax.setText("Total Sold License: "+timesActivatedMax2);
                                                    tv_timesActivated.setText("Generated Vendo License: "+timesActivated2);
                                                    // Unlike the Refresh path, remaining is computed
                                                    // locally as maximum minus activated instead of
                                                    // being read from the reply.
                                                    tv_remainingActivations.setText("Remaining: "+(timesActivatedMax2 - timesActivated2));


                                                    Toast.makeText(getApplicationContext(),"Generating...",Toast.LENGTH_LONG).show();
                                                    // First part of the license is twice the ID plus
                                                    // 1619, written in base 16; for ID 10 that is 20 +
                                                    // 1619 = 1639, hex 667.
                                                    int int_new_vendoID = int_vendoID*2;
                                                    int_new_vendoID = int_new_vendoID + 1619;
                                                    String string_new_vendoID = Integer.toString(int_new_vendoID,16);


                                                    // Second part reuses int_vendoID, adding 1234 and
                                                    // then 1619; for ID 10 that is 2863, hex b2f.
                                                    int_vendoID = int_vendoID + 1234;
                                                    int_vendoID = int_vendoID + 1619;
                                                    String string_new_vendoID2 = Integer.toString(int_vendoID,16);
                                                    // For ID 10 this builds ACME-667-b2f, which is shown
                                                    // and stored upper-cased as ACME-667-B2F.
                                                    String new_lic = "ACME-" + string_new_vendoID + "-" + string_new_vendoID2;
                                                    textView_message.setText("Vendo License: copy and paste it to Admin Settings");
                                                    // The upper-cased license is then saved under the
                                                    // vendo ID text, so Check and later Generate presses
                                                    // find it, and the generator license is saved under
                                                    // MYLICENSE for the next onCreate.
                                                    ed_message.setText(new_lic.toUpperCase());

                                                    //save lic as vendo id
                                                    saveLocalLic(vendoIDtxt2,new_lic.toUpperCase());

                                                    //save admin lic as global lic
                                                    saveLocalLic(MYLICENSE,GeneratorLic);


                                                    // This toast uses new_lic before upper-casing, so
                                                    // its hex digits appear in lowercase here.
                                                    Toast.makeText(getApplicationContext(),"VENDO LIC: " + new_lic,Toast.LENGTH_LONG).show();

                                                }else{
                                                    Toast.makeText(getApplicationContext(),"Check Generator License",Toast.LENGTH_LONG).show();

                                                }


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    } else{
                                        // 'Vendo ID already used';
                                        Toast.makeText(getApplicationContext(),"Vendo ID already In used",Toast.LENGTH_LONG).show();
                                    }

                                }

                            }else{
                                Toast.makeText(getApplicationContext(),"Check Generator License",Toast.LENGTH_LONG).show();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                }else{

                    // An ID with a stored license is answered from storage alone, showing the same
                    // text Check would.
                    Toast.makeText(getApplicationContext(),"Vendo ID was already generated check License below",Toast.LENGTH_LONG).show();
                    textView_message.setText("Vendo License: Already generated");

                    ed_message.setText(savedLic);
                }

            }

        }

    });

    }



    /**
     * Looks up any key in the shared file, either a vendo ID or MYLICENSE, and returns "none" when
     * the key is absent; every caller compares against that sentinel.
     */
    public String getLocalLic(String vendoID) {

        Context context = getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(vendoID, "none");
    }

    /**
     * Writes one key-value pair into the shared file and serves both per-ID licenses and the
     * generator license.
     */
    public boolean saveLocalLic(String vendoID, String LIC) {
        Context context = getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(vendoID,LIC);


        // apply() queues the disk write without waiting, but the in-memory preferences already
        // hold the new value, so an immediate getLocalLic sees it.
        editor.apply(); // Commit async
        // The result is always false whatever happens, and both callers ignore it.
        return false;
    }

    /**
     * Passes the activate endpoint and the license to HttpGetRequest and waits for its result with
     * get(). Either exception from that wait becomes the string "error", which callers check
     * before parsing JSON.
     */
    public String Activate(String License) {
        String link = "https://license-server.example/wp-json/lmfwc/v2/licenses/activate/";
        try {

            HttpGetRequest getRequest = new HttpGetRequest();
            return getRequest.execute(link,License).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return "error";
        } catch (InterruptedException e) {
            e.printStackTrace();
            return "error";
        }

    }

    /**
     * Follows the same request pattern as Activate, but against the validate endpoint. The
     * handlers read success and a data object with timesActivated, remainingActivations and
     * timesActivatedMax from its reply.
     */
    public String Validate(String License) {
        String link = "https://license-server.example/wp-json/lmfwc/v2/licenses/validate/";
        try {

            HttpGetRequest getRequest = new HttpGetRequest();
            return getRequest.execute(link,License).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return "error";
        } catch (InterruptedException e) {
            e.printStackTrace();
            return "error";
        }

    }

}
