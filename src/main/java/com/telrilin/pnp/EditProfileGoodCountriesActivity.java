package com.telrilin.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

/**
 * Screen where the user ticks preferred countries from the list left after removing excluded ones,
 * then saves the ticked ones under Preferences/PreferredCountries.
 */
public class EditProfileGoodCountriesActivity extends AppCompatActivity {

    // Declare all variables needed in this activity
    private ArrayAdapter adapterECProfileCountriesGood;
    private String[] Countries;
    private int CountriesCount;

    private Button btnProfileGoodCountriesNext;
    private ListView lvECProfileCountriesGood;
    private TextView tvamountRemainingNames;
    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();

    private FirebaseAuth firebaseAuth;
    private String currentUserID;
    private DatabaseReference UsersRef;
    private ValueEventListener excludedCountriesListener;

    ArrayList<String> listPreferredCountriesIndexes = new ArrayList<String>();
    ArrayList<String> listPreferredCountries = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_good_countries);

        // Set the variables to the layout
        tvamountRemainingNames = findViewById(R.id.tvECProfileRemainingNames);
        btnProfileGoodCountriesNext = findViewById(R.id.btnECProfile);
        lvECProfileCountriesGood = findViewById(R.id.lvECProfileCountries);

        // Setting up the list with countries from which the user can choose
        Countries = getResources().getStringArray(R.array.profilecountries);
        CountriesCount = Countries.length;

        // The remaining-names text is passed through unchanged; if the extra is missing, null is
        // set on the TextView.
        String recievedAmountRemainingNames = getIntent().getStringExtra(EditProfileBadCountriesActivity.REMAININGNAMES);

        // Set the current amount of remaining names on the textview.
        tvamountRemainingNames.setText(recievedAmountRemainingNames);

        // Get current user info using Firebase
        firebaseAuth = FirebaseAuth.getInstance();
        // getCurrentUser() returns null when nobody is signed in, so this screen expects to be
        // opened only after login.
        currentUserID = firebaseAuth.getCurrentUser().getUid();
        UsersRef = FirebaseDatabase.getInstance().getReference().child("Partners").child(currentUserID);

        // Retrieve the current excluded countries so that the list with names will be filtered
        excludedCountriesListener = UsersRef.child("Preferences").child("ExcludedCountries").addValueEventListener(new ValueEventListener() {
            // This listener stays attached until the screen is destroyed, so every change to
            // ExcludedCountries builds both lists afresh.
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listPreferredCountriesIndexes.clear();
                listPreferredCountries.clear();

                // Getting the excluded countries.
                for (int countryindexes = 0; countryindexes < CountriesCount; countryindexes++) {
                    // If the country is not excluded, add its index to the list with all the indexes of preferred countries.
                    if (!dataSnapshot.hasChild(Integer.toString(countryindexes))) {
                        // Indexes are stored as strings because the excluded-country children are
                        // keyed by the decimal index as text, e.g. country 3 is excluded when
                        // child "3" exists.
                        listPreferredCountriesIndexes.add(Integer.toString(countryindexes));
                    }
                }

                // Set the preferred countries according the indexes of the excluded countries (filter out the excluded countries).
                for (int preferredCountryIndex = 0; preferredCountryIndex < CountriesCount; preferredCountryIndex++) {

                    // Keeps the original order of the string array; the list position no longer
                    // equals the array index once anything is excluded, e.g. with 1 excluded,
                    // position 1 holds Countries[2].
                    if (listPreferredCountriesIndexes.contains(Integer.toString(preferredCountryIndex))) {
                        listPreferredCountries.add(Countries[preferredCountryIndex]);
                    }
                }

                // Set the countries (without the excluded countries) onto a ListView with checkboxes so the user can choose
                adapterECProfileCountriesGood = new ArrayAdapter <String> (EditProfileGoodCountriesActivity.this, android.R.layout.simple_list_item_multiple_choice, listPreferredCountries);
                // The adapter is built on listPreferredCountries itself, so the position used on
                // save indexes that same list.
                lvECProfileCountriesGood.setAdapter(adapterECProfileCountriesGood);
                lvECProfileCountriesGood.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });
        // Saving the selected countries when the button is clicked
        btnProfileGoodCountriesNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Continue to save user's preferences when there is an internet connection
                if (checkInternetConnection.CheckConnection(EditProfileGoodCountriesActivity.this)) {

                    // Remove previous entry
                    UsersRef.child("Preferences").child("PreferredCountries").removeValue();

                    // Take the checkedItems (so the selected countries)
                    SparseBooleanArray checkedItems = lvECProfileCountriesGood.getCheckedItemPositions();

                    // Get all checked positions and only continue with the LV items that are checked.
                    for (int sparseArrayIndex = 0; sparseArrayIndex < lvECProfileCountriesGood.getCount(); sparseArrayIndex++) {
                        // Keys are ListView positions, not string-array indexes, so saved children
                        // can have gaps, e.g. ticking positions 0 and 2 writes "0" and "2".
                        if (checkedItems.get(sparseArrayIndex)) {
                            // Save all preferred countries in a nice array in Firebase
                            UsersRef.child("Preferences").child("PreferredCountries").child(Integer.toString(sparseArrayIndex)).setValue(listPreferredCountries.get(sparseArrayIndex));
                        }
                    }

                    // Shown as soon as the writes are queued, not after the server confirms them.
                    Toast.makeText(EditProfileGoodCountriesActivity.this, "Preferences saved", Toast.LENGTH_SHORT).show();
                    // Go back to Profile activity after saving
                    startActivity(new Intent(EditProfileGoodCountriesActivity.this, ProfileActivity.class));
                    // Ending the activity so that the user can't come back to this activity by pressing back
                    finish();


                } else {
                    Toast.makeText(EditProfileGoodCountriesActivity.this, "Check your internet connection to save your preferences", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UsersRef.child("Preferences").child("ExcludedCountries").removeEventListener(excludedCountriesListener);
    }
}
