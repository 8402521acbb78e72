/*
 * Shows the signed-in user's profile from the database node Partners/<uid>, where PartnersRef
 * points. getUserInfo and getPreferences each read it once, and each fills its own views, so the
 * order they finish in does not matter. The preferred and excluded country lists are read by
 * trying the indices 0 to CountriesCount-1, where CountriesCount is the length of the
 * profilecountries resource array. The options menu leaves this screen for the edit flow.
 */
package com.telrilin.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ProfileActivity extends AppCompatActivity {

    private FirebaseAuth firebaseAuth;

    private ArrayAdapter adapterProfileCountriesGood, adapterProfileCountriesBad;
    /**
     * Both lists are only appended to by getPreferences, which adds a single "None" entry when no
     * country is found.
     */
    private ArrayList<String> listExcludedCountries = new ArrayList<>();
    private ArrayList<String> listPreferredCountries = new ArrayList<>();
    private ListView lvProfileCountriesGood, lvProfileCountriesBad;
    private CheckBox cbProfileBoys, cbProfileGirls;

    /**
     * The upper bound for the index probe in getPreferences, so stored country keys at or above
     * this count are never read.
     */
    private int CountriesCount;
    private String currentUserID, selectedGender, excludedCountry, preferredCountry;
    private String[] Countries;

    /**
     * Partners/<uid> for the current user; every read on this screen is relative to it.
     */
    private DatabaseReference PartnersRef;

    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();

    private TextView tvProfilePartner, tvProfileUsername;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        lvProfileCountriesGood = findViewById(R.id.lvProfileCountries);
        lvProfileCountriesBad = findViewById(R.id.lvProfileCountries2);
        cbProfileBoys = findViewById(R.id.cbProfileBoys);
        cbProfileGirls = findViewById(R.id.cbProfileGirls);
        tvProfilePartner = findViewById(R.id.tvProfilePartner);
        tvProfileUsername = findViewById(R.id.tvProfileUsername);

        Countries = getResources().getStringArray(R.array.profilecountries);
        CountriesCount = Countries.length;

        firebaseAuth = FirebaseAuth.getInstance();
        // The uid scopes PartnersRef, so it must be read before either of the database reads below
        // is registered.
        currentUserID = firebaseAuth.getCurrentUser().getUid();
        PartnersRef = FirebaseDatabase.getInstance().getReference().child("Partners").child(currentUserID);

        // Being offline only shows a warning; both reads are still registered below.
        if (!checkInternetConnection.CheckConnection(ProfileActivity.this)) {
            Toast.makeText(ProfileActivity.this, "We are unable to load your profile, please check your internet connection", Toast.LENGTH_LONG).show();
        }

        getUserInfo();
        getPreferences();

    }

    /**
     * Reads the partner node once; the username sits at Username/username and the partner at
     * Partner/partner.
     */
    public void getUserInfo(){
        PartnersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.child("Username").exists()){
                    tvProfileUsername.setText("Username: " + dataSnapshot.child("Username").child("username").getValue().toString());
                }
                // When no Partner child exists, a fallback text is shown instead of leaving the
                // layout's default.
                if(dataSnapshot.child("Partner").exists()){
                    tvProfilePartner.setText("Partner: " + dataSnapshot.child("Partner").child("partner").getValue().toString());
                }
                else {
                    tvProfilePartner.setText("Partner: Not yet assigned");
                }
            }

            // On a cancelled read, both text views keep whatever text the layout gave them.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    //Pull all the uploaded details from Firebase
    public void getPreferences() {
        // Reads only the Preferences child once, holding Genders, ExcludedCountries and
        // PreferredCountries.
        PartnersRef.child("Preferences").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {



                //Gender details
                if (dataSnapshot.child("Genders").exists()) {
                    // A missing Genders value becomes "Boys and Girls", which matches neither
                    // check below, so both boxes stay ticked.
                    selectedGender = dataSnapshot.child("Genders").getValue().toString();
                } else selectedGender = "Boys and Girls"; //if not yet set, show as everyone


                //Excluded countries got pulled, 1 by 1 and added to a list
                for (int i = 0; i < CountriesCount; i++) {
                    // Keys are tried as "0", "1" and so on, and gaps are skipped; with
                    // CountriesCount 5 and stored keys "0" and "3", the list gets two entries in
                    // that order.
                    if (dataSnapshot.child("ExcludedCountries").child(Integer.toString(i)).exists()) {
                        excludedCountry = dataSnapshot.child("ExcludedCountries").child(Integer.toString(i)).getValue().toString();
                        listExcludedCountries.add(excludedCountry);
                    }
                }
                // The placeholder keeps the list view from showing empty.
                if (listExcludedCountries.size() < 1) {
                    listExcludedCountries.add("None");
                }

                //Preferred countries got pulled, 1 by 1 and added to a list
                for (int i = 0; i < CountriesCount; i++) {
                    // Same index probe as above, applied to PreferredCountries.
                    if (dataSnapshot.child("PreferredCountries").child(Integer.toString(i)).exists()) {
                        preferredCountry = dataSnapshot.child("PreferredCountries").child(Integer.toString(i)).getValue().toString();
                        listPreferredCountries.add(preferredCountry);
                    }

                }
                if (listPreferredCountries.size() < 1) {
                    listPreferredCountries.add("None");
                }


                //Check the boxes of the selected genders, read-only
                cbProfileGirls.setChecked(true);
                cbProfileBoys.setChecked(true);

                if (selectedGender.equalsIgnoreCase("Boys")) {
                    cbProfileGirls.setChecked(false);
                }

                if (selectedGender.equalsIgnoreCase("Girls")) {
                    cbProfileBoys.setChecked(false);
                }

                // Disabled so the boxes only display the stored choice and cannot be changed here.
                cbProfileBoys.setEnabled(false);
                cbProfileGirls.setEnabled(false);


                //Load adapter and fill content
                adapterProfileCountriesGood = new ArrayAdapter(ProfileActivity.this, android.R.layout.simple_list_item_1, listPreferredCountries);
                lvProfileCountriesGood.setAdapter(adapterProfileCountriesGood);

                //Load adapter and fill content
                adapterProfileCountriesBad = new ArrayAdapter(ProfileActivity.this, android.R.layout.simple_list_item_1, listExcludedCountries);
                lvProfileCountriesBad.setAdapter(adapterProfileCountriesBad);


            }

            // On a cancelled read, no adapters are set, so both list views stay empty.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.profilemenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        switch(item.getItemId())
        {
        case R.id.menuEditProfile:
        {
            // Finishing this screen means it must be launched again to be shown, and that launch
            // reads the data afresh.
            startActivity(new Intent(ProfileActivity.this, EditProfileGenderActivity.class));
            finish();
            return true;
        }
        // Any other item falls through to the default handling.
        default: return super.onOptionsItemSelected(item);
        }
    }
}
