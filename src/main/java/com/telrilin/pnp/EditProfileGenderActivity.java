/*
 * Lets the user choose which genders of names their profile keeps, showing how many names each
 * choice leaves. On creation it reads the user's RemainingNames node once, counts boys and girls,
 * shows the total, and only then attaches checkbox listeners that switch the label between the
 * counts. The Next button saves the choice under Partners/uid/Preferences/Genders as "Girls",
 * "Boys" or "Boys and Girls" and opens EditProfileBadCountriesActivity, which reads that same
 * value to decide which counts to show.
 */
package com.telrilin.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class EditProfileGenderActivity extends AppCompatActivity {
    private CheckBox cbEGProfileBoys;
    private CheckBox cbEGProfileGirls;
    private Button btnProfileGenderNext;
    private FirebaseAuth firebaseAuth;
    private String currentUserID;
    private DatabaseReference UsersRef;
    private TextView tvRemainingNames;
    private DatabaseReference RemainingNamesRef;
    private String nameDatabase;
    private String genderDatabase;
    private int amountRemainingNames;
    private int amountRemainingNamesBoys;
    private int amountRemainingNamesGirls;
    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_gender);

        //initiate widgets in layout
        cbEGProfileBoys = findViewById(R.id.cbEGProfileBoys);
        cbEGProfileGirls = findViewById(R.id.cbEGProfileGirls);
        btnProfileGenderNext = findViewById(R.id.btnEGProfile);
        tvRemainingNames = findViewById(R.id.tvEGProfileRemainingNames);

        //initiate variables
        firebaseAuth = FirebaseAuth.getInstance();
        // Both references are keyed by the signed-in user's uid, so this screen reads and writes
        // only that user's own nodes.
        currentUserID = firebaseAuth.getCurrentUser().getUid();
        UsersRef = FirebaseDatabase.getInstance().getReference().child("Partners").child(currentUserID);
        RemainingNamesRef = FirebaseDatabase.getInstance().getReference().child("RemainingNames").child(currentUserID);

        //method that generates the remaining names
        numberOfNames();

    // The saved strings must match, ignoring case, the values EditProfileBadCountriesActivity
    // compares Genders against, or its label is never filled in.
    btnProfileGenderNext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //check internet connection
            if (checkInternetConnection.CheckConnection(EditProfileGenderActivity.this)) {
                // Exactly one ticked box saves that gender; both ticked or neither ticked falls
                // through to "Boys and Girls".
                if (cbEGProfileGirls.isChecked() && !cbEGProfileBoys.isChecked()) {
                    UsersRef.child("Preferences").child("Genders").setValue("Girls");
                } else if (!cbEGProfileGirls.isChecked() && cbEGProfileBoys.isChecked()) {
                    UsersRef.child("Preferences").child("Genders").setValue("Boys");
                } else {
                    UsersRef.child("Preferences").child("Genders").setValue("Boys and Girls");
                }
                // finish() removes this screen from the back stack, so going back from the
                // countries screen skips it.
                startActivity(new Intent(EditProfileGenderActivity.this, EditProfileBadCountriesActivity.class));
                finish();
            } else {
                Toast.makeText(EditProfileGenderActivity.this, "Check your internet connection to save your preferences", Toast.LENGTH_SHORT).show();
            }
        }
    });
    }
    /**
     * Counts boys and girls in a single read of RemainingNames and stores the counts in fields, so
     * the checkbox listeners can switch the label without reading again.
     */
    private void numberOfNames() {
        RemainingNamesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node is missing, neither the label nor the checkbox listeners are set,
                // so ticking boxes leaves the label unchanged.
                if (snapshot.exists()) {
                    //generate list of all remaining names
                    ArrayList<DataSnapshot> ALLRemainingNames = new ArrayList<>();
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        ALLRemainingNames.add(dataSnapshot);
                    }
                    //generate amount of boys and girls
                    ArrayList<String> allGirls = new ArrayList<>();
                    ArrayList<String> allBoys = new ArrayList<>();

                    for (int i = 0; i < ALLRemainingNames.size(); i++) {
                        // Each child is expected to be a map holding "name" and "gender" strings.
                        HashMap hashMap = (HashMap) ALLRemainingNames.get(i).getValue();
                        nameDatabase = (String) hashMap.get("name");
                        genderDatabase = (String) hashMap.get("gender");
                        // The match ignores case, so "boy" counts as a boy; a gender that is
                        // neither "Boy" nor "Girl" lands in neither list and is left out of every
                        // total.
                        if (genderDatabase.equalsIgnoreCase("Boy")) {
                            allBoys.add(nameDatabase);
                        }
                        if (genderDatabase.equalsIgnoreCase("Girl")) {
                            allGirls.add(nameDatabase);
                        }
                    }

                    // The total is the sum of the two lists. For example, 40 boys and 35 girls
                    // give 75.
                    amountRemainingNamesBoys = allBoys.size();
                    amountRemainingNamesGirls = allGirls.size();
                    amountRemainingNames = amountRemainingNamesBoys + amountRemainingNamesGirls;

                    tvRemainingNames.setText("Names left in database: " + amountRemainingNames);
                    // The listeners are attached only after the counts exist, so a tap before the
                    // read returns ticks the box without changing the label.
                    cbEGProfileBoys.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This follows the same three-way rule as the save. With 40 boys and
                            // 35 girls, only Girls ticked shows 35, only Boys shows 40, and both
                            // or neither shows 75.
                            if (cbEGProfileGirls.isChecked() && !cbEGProfileBoys.isChecked()) {
                                tvRemainingNames.setText("Names left in database: " + amountRemainingNamesGirls);
                            } else if (!cbEGProfileGirls.isChecked() && cbEGProfileBoys.isChecked()) {
                                tvRemainingNames.setText("Names left in database: " + amountRemainingNamesBoys);
                            } else {
                                tvRemainingNames.setText("Names left in database: " + amountRemainingNames);
                            }
                        }
                    });
                    // This listener mirrors the boys one, so the label follows both boxes
                    // whichever one changes.
                    cbEGProfileGirls.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cbEGProfileGirls.isChecked() && !cbEGProfileBoys.isChecked()) {
                                tvRemainingNames.setText("Names left in database: " + amountRemainingNamesGirls);
                            } else if (!cbEGProfileGirls.isChecked() && cbEGProfileBoys.isChecked()) {
                                tvRemainingNames.setText("Names left in database: " + amountRemainingNamesBoys);
                            } else {
                                tvRemainingNames.setText("Names left in database: " + amountRemainingNames);
                            }
                        }
                    });

                }
            }

            // On a failed read, the label keeps its layout text and the checkbox listeners are
            // never attached.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
