package com.telrilin.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.HashMap;

/**
 * Screen where the user ticks countries to exclude from their name list; it shows a live count of
 * remaining names for the gender stored in their preferences and saves the ticks under
 * Preferences/ExcludedCountries.
 */
public class EditProfileBadCountriesActivity extends AppCompatActivity {
    /**
     * Extra key used to pass the displayed remaining-names text to the next screen.
     */
    public static final String REMAININGNAMES = "com.telrilin.pnp.MESSAGE";

    private ListView lvECBProfileCountriesBad;
    private Button btnProfileBadCountriesNext;
    private ArrayList<String> listExcludedCountries = new ArrayList<>();
    private String excludedCountry;
    private int CountriesCount;
    private ArrayAdapter adapterECBProfileCountriesBad;
    private FirebaseAuth firebaseAuth;
    private String currentUserID;
    private DatabaseReference UsersRef;
    private String[] Countries;
    private String[] AllCountries;
    private int AllCountriesCount;
    private TextView tvECBRemainingNames;
    /**
     * Indexed like the countries array, not like the list view: entry n counts boys whose flag
     * matches AllCountries[n].
     */
    private ArrayList<Integer> listAmountBoysPerCountry = new ArrayList<>();
    private int amountRemainingBoys;
    private int amountRemainingGirls;
    private DatabaseReference RemainingNamesRef;
    private String nameDatabase;
    private String genderDatabase;
    private String flagDatabase;
    private int amountExcludedBoys;
    private ArrayList<Integer> listAmountGirlsPerCountry = new ArrayList<>();
    private int amountExcludedGirls;
    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
    private String selectedGender;
    private int amountRemainingNames;
    private DatabaseReference PartnersRef;
    private int amountExcludedNames;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_bad_countries);

        //initiate widgets in layout
        tvECBRemainingNames = findViewById(R.id.tvECBProfileRemainingNames);
        btnProfileBadCountriesNext = findViewById(R.id.btnECBProfile);
        lvECBProfileCountriesBad = findViewById(R.id.lvECBProfileCountries);

        //initiate variables
        Countries = getResources().getStringArray(R.array.profilecountries);
        AllCountries = getResources().getStringArray(R.array.countries);
        // CountriesCount is the number of list rows; the click handler reads per-country counts at
        // row + 1, so the countries array must hold one more entry than the profile list, lined up
        // with an offset of one.
        CountriesCount = Countries.length;
        AllCountriesCount = AllCountries.length;
        firebaseAuth = FirebaseAuth.getInstance();
        // Assumes a signed-in user; getCurrentUser() returning null here would throw before the
        // screen is usable.
        currentUserID = firebaseAuth.getCurrentUser().getUid();
        UsersRef = FirebaseDatabase.getInstance().getReference().child("Partners").child(currentUserID);
        RemainingNamesRef = FirebaseDatabase.getInstance().getReference().child("RemainingNames").child(currentUserID);
        // Points at the same node as UsersRef; the two references are interchangeable.
        PartnersRef = FirebaseDatabase.getInstance().getReference().child("Partners").child(currentUserID);

        //create arrayadapter for list view
        adapterECBProfileCountriesBad = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, getResources().getStringArray(R.array.profilecountries));

        //attach array adapter to listview
        lvECBProfileCountriesBad.setAdapter(adapterECBProfileCountriesBad);

        //set list view item click to multiple choice
        lvECBProfileCountriesBad.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        //method that generates the amount of names remaining per country and per gender
        generateListAmountOfNamesPerGenderAndCountry();

        //on click listener on Next button
        btnProfileBadCountriesNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check internet connection
                if (checkInternetConnection.CheckConnection(EditProfileBadCountriesActivity.this)) {
                    //clear old node
                    UsersRef.child("Preferences").child("ExcludedCountries").removeValue();
                    //set flags for the database: the selected countries in the country list
                    SparseBooleanArray checked = lvECBProfileCountriesBad.getCheckedItemPositions();
                    // Keys written are list positions, so the stored value at key i is
                    // Countries[i], and the same position index is used when reading them back.
                    for (int i = 0; i < lvECBProfileCountriesBad.getCount(); i++) {
                        if (checked.get(i)) {
                            // Each write is sent without waiting for the earlier removeValue to
                            // finish; the database applies writes from one client in order, so the
                            // clear lands before the new entries.
                            UsersRef.child("Preferences").child("ExcludedCountries").child(Integer.toString(i)).setValue(Countries[i]);
                        }
                    }
                    Intent intent = new Intent(EditProfileBadCountriesActivity.this, EditProfileGoodCountriesActivity.class);
                    // Passes the label text as shown, including its "Names left in database: "
                    // prefix, not a bare number.
                    intent.putExtra(REMAININGNAMES, tvECBRemainingNames.getText().toString());
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so going back skips it.
                    finish();
                } else {
                    Toast.makeText(EditProfileBadCountriesActivity.this, "Check your internet connection to save your preferences", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //on click listener on list item
        lvECBProfileCountriesBad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Recomputes the total on every tap from the counts loaded in
            // generateListAmountOfNamesPerGenderAndCountry; selectedGender and the per-country
            // lists are filled only after both database reads return, so a tap before then only
            // ticks its row and is counted once they are in.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listAmountBoysPerCountry.isEmpty()) {
                    return;
                }
                //reset values
                amountRemainingNames = 0;
                amountRemainingBoys = 0;
                amountRemainingGirls = 0;
                SparseBooleanArray checked = lvECBProfileCountriesBad.getCheckedItemPositions();
                // Only the three exact gender strings written by the gender screen (case ignored)
                // update the label; any other value leaves it unchanged.
                if (selectedGender.equalsIgnoreCase("Boys")) {
                    //calculate all boys remaining in database
                    for (int n = 0; n < AllCountriesCount; n++) {
                        amountRemainingBoys = amountRemainingBoys + listAmountBoysPerCountry.get(n);
                    }
                    amountExcludedBoys = 0;
                    //calculate all boys from excluded countries
                    for (int i = 0; i < CountriesCount; i++) {
                        if (checked.get(i)) {
                            // Row i maps to country i + 1, e.g. ticking row 0 subtracts the boys
                            // counted for AllCountries[1].
                            amountExcludedBoys = amountExcludedBoys + listAmountBoysPerCountry.get(i + 1);
                        }
                    }
                    // Total over all countries minus ticked ones; with 120 boys in total and 30
                    // from ticked countries the label shows 90.
                    amountRemainingBoys = amountRemainingBoys - amountExcludedBoys;
                    tvECBRemainingNames.setText("Names left in database: " + amountRemainingBoys);
                }

                if (selectedGender.equalsIgnoreCase("Girls")) {
                    //calculate all girls remaining in database
                    for (int n = 0; n < AllCountriesCount; n++) {
                        amountRemainingGirls = amountRemainingGirls + listAmountGirlsPerCountry.get(n);
                    }
                    amountExcludedGirls = 0;
                    //calculate all girls from excluded countries
                    for (int i = 0; i < CountriesCount; i++) {
                        if (checked.get(i)) {
                            amountExcludedGirls = amountExcludedGirls + listAmountGirlsPerCountry.get(i + 1);
                        }
                    }
                    amountRemainingGirls = amountRemainingGirls - amountExcludedGirls;
                    tvECBRemainingNames.setText("Names left in database: " + amountRemainingGirls);
                }

                if (selectedGender.equalsIgnoreCase("Boys and Girls")) {
                    for (int n = 0; n < AllCountriesCount; n++) {
                        // Names whose gender is not "Boy" were counted as girls when the lists
                        // were filled, so here every matched name contributes exactly once.
                        amountRemainingNames = amountRemainingNames + listAmountBoysPerCountry.get(n) + listAmountGirlsPerCountry.get(n);
                    }
                    amountExcludedNames = 0;
                    //calculate all boys and girls from excluded countries
                    for (int i = 0; i < CountriesCount; i++) {
                        if (checked.get(i)) {
                            amountExcludedNames = amountExcludedNames + listAmountBoysPerCountry.get(i + 1) + listAmountGirlsPerCountry.get(i + 1);
                        }
                    }
                    amountRemainingNames = amountRemainingNames - amountExcludedNames;
                    tvECBRemainingNames.setText("Names left in database: " + amountRemainingNames);
                }
            }
        });
    }

    //method that generates the amount of names remaining per country and per gender
    private void generateListAmountOfNamesPerGenderAndCountry() {
        //find out wat was selected earlier in profile gender
        PartnersRef.child("Preferences").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // With no stored gender both genders are assumed, matching what the gender screen
                // saves when neither or both boxes are ticked.
                if (snapshot.child("Genders").exists()) {
                    selectedGender = snapshot.child("Genders").getValue().toString();
                } else {
                    selectedGender = "Boys and Girls";
                }

                //fill array with the already excluded countries in the profile
                for (int i = 0; i < CountriesCount; i++) {
                    //pull the flags that were already chosen
                    if (snapshot.child("ExcludedCountries").child(Integer.toString(i)).exists()) {
                        excludedCountry = snapshot.child("ExcludedCountries").child(Integer.toString(i)).getValue().toString();
                        listExcludedCountries.add(excludedCountry);
                        lvECBProfileCountriesBad.setItemChecked(i, true);
                    }
                }

                //generate the amount of names remaining per country and per gender
                RemainingNamesRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        //generate list of all remaining names
                        ArrayList<DataSnapshot> ALLRemainingNames = new ArrayList<>();
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            ALLRemainingNames.add(dataSnapshot);
                        }

                        //generate list of amount of names for each country and gender
                        for (int n = 0; n < AllCountriesCount; n++) {
                            listAmountBoysPerCountry.add(0);
                            listAmountGirlsPerCountry.add(0);
                        }

                        for (int i = 0; i < ALLRemainingNames.size(); i++) {
                            HashMap hashMap = (HashMap) ALLRemainingNames.get(i).getValue();
                            nameDatabase = (String) hashMap.get("name");
                            genderDatabase = (String) hashMap.get("gender");
                            flagDatabase = (String) hashMap.get("flag");
                            // A name whose flag matches no entry of the countries array is counted
                            // nowhere; matching ignores case.
                            for (int n = 0; n < AllCountriesCount; n++) {
                                if (flagDatabase.equalsIgnoreCase(AllCountries[n])) {
                                    // Any gender other than "Boy" (case ignored) is counted as a
                                    // girl.
                                    if (genderDatabase.equalsIgnoreCase("Boy")) {
                                        listAmountBoysPerCountry.set(n, listAmountBoysPerCountry.get(n) + 1);
                                    } else {
                                        listAmountGirlsPerCountry.set(n, listAmountGirlsPerCountry.get(n) + 1);
                                    }
                                }
                            }
                        }
                        //reset values of all amount of remaining names, amount of remaining boys, and amount of remaining girls
                        amountRemainingNames = 0;
                        amountRemainingBoys = 0;
                        amountRemainingGirls = 0;

                        // Label for the stored gender before the ticked rows are subtracted
                        // below.
                        if (selectedGender.equalsIgnoreCase("Boys")) {
                            //calculate all boys remaining in database
                            for (int n = 0; n < AllCountriesCount; n++) {
                                amountRemainingBoys = amountRemainingBoys + listAmountBoysPerCountry.get(n);
                            }
                            tvECBRemainingNames.setText("Names left in database: " + amountRemainingBoys);
                        }

                        if (selectedGender.equalsIgnoreCase("Girls")) {
                            //calculate all girls remaining in database
                            for (int n = 0; n < AllCountriesCount; n++) {
                                amountRemainingGirls = amountRemainingGirls + listAmountGirlsPerCountry.get(n);
                            }
                            tvECBRemainingNames.setText("Names left in database: " + amountRemainingGirls);
                        }

                        if (selectedGender.equalsIgnoreCase("Boys and Girls")) {
                            //calculate all boys and girls remaining in database
                            for (int n = 0; n < AllCountriesCount; n++) {
                                amountRemainingNames = amountRemainingNames + listAmountBoysPerCountry.get(n) + listAmountGirlsPerCountry.get(n);
                            }
                            tvECBRemainingNames.setText("Names left in database: " + amountRemainingNames);
                        }
                        // The saved exclusions and any early taps are ticked, so they are
                        // subtracted the same way a tap does it.
                        lvECBProfileCountriesBad.getOnItemClickListener().onItemClick(lvECBProfileCountriesBad, null, 0, 0);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(EditProfileBadCountriesActivity.this, "Could not load the names, please try again", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(EditProfileBadCountriesActivity.this, "Could not load your preferences, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
