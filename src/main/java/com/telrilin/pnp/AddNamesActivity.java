/*
 * Lets the signed-in user propose a first name with a country flag and a gender, and either files
 * it as pending or adds it to the shared name list. A click checks connectivity and reads NewNames
 * once to reject a name already listed for that gender. It then calls checkIfNamePending, which
 * reads PendingNames. A first submission is pushed there to wait. A matching second submission
 * removes the pending entry and calls AddNameToDatabase, which writes the name under NewNames at
 * numeric keys after maxid and copies it into RemainingNames for every user key under Partners.
 * FlagName, GenderName and the name field are shared across these asynchronous callbacks, and
 * checkIfNamePending may rewrite GenderName before AddNameToDatabase reads it.
 */
package com.telrilin.pnp;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AddNamesActivity extends AppCompatActivity {
    private EditText Name;
    private String FlagName;
    private Button Add;
    private FirebaseAuth firebaseAuth;
    private String currentUserID;
    private DatabaseReference NewNamesRef,RemainingNamesRef, PartnerRef,PendingNamesRef;
    /**
     * Number of children under NewNames. Keys there are written as "1", "2" and so on, so the next
     * free key is maxid + 1: with 10 names stored, a new name goes to "11".
     */
    private long maxid = 0;
    private ValueEventListener maxidListener;
    private String GenderName;
    private Spinner spinnerCountries, spinnerGender;
    private String NameFromDatabase, GenderFromDatabase;
    /**
     * Set by the NewNames scan. Duplicate means the same name with the same gender is already
     * listed. DuplicateUnisex means the user picked Unisex and the name is listed under any
     * gender.
     */
    private boolean Duplicate, DuplicateUnisex;
    private String DuplicateName, DuplicateGender;
    private String userID;
    RemainingNames remainingNames;
    private String pendingName,pendingGender,pendingFlag;
    PendingNames pendingNames;
    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
    /**
     * Set by the PendingNames scan. result means the name should now go into NewNames. BoyPending
     * and GirlPending record which gender entries were found pending for a Unisex request.
     */
    private boolean result,BoyPending, GirlPending;
    /**
     * These hold Firebase push keys of PendingNames entries, so the matched entries can be removed
     * after the scan.
     */
    private String IndexPendingName, IndexPendingBoy, IndexPendingGirl;
    NewNames newNames;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_names);
        Name = findViewById(R.id.etName);
        Name.setCursorVisible(true);
        spinnerCountries = findViewById(R.id.sprCountries);
        spinnerGender = findViewById(R.id.sprGender);
        Add = findViewById(R.id.btnAdd);
        firebaseAuth = FirebaseAuth.getInstance();
        currentUserID = firebaseAuth.getCurrentUser().getUid();
        NewNamesRef = FirebaseDatabase.getInstance().getReference().child("NewNames");
        PendingNamesRef = FirebaseDatabase.getInstance().getReference().child("PendingNames");
        RemainingNamesRef = FirebaseDatabase.getInstance().getReference().child("RemainingNames");
        PartnerRef = FirebaseDatabase.getInstance().getReference().child("Partners");
        newNames = new NewNames();
        remainingNames = new RemainingNames();
        pendingNames = new PendingNames();

        // A persistent listener, so maxid keeps following every later insert until the screen is
        // destroyed. When the node is empty, maxid keeps its last value, 0 at start.
        maxidListener = NewNamesRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    maxid = dataSnapshot.getChildrenCount();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check comes first, so nothing is read from or written to
                // Firebase while offline; only a toast is shown.
                if (checkInternetConnection.CheckConnection(AddNamesActivity.this)) {
                    if (Name.getText().toString().trim().isEmpty()) {
                        Toast.makeText(AddNamesActivity.this, "Please fill in a name", Toast.LENGTH_LONG).show();
                    } else {
                        // Each click reads the whole NewNames node once, so the duplicate check
                        // sees the list as it is at that moment.
                        NewNamesRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The spinner values are captured here, when the read returns.
                                // checkIfNamePending and AddNameToDatabase then use these fields
                                // rather than the spinners.
                                FlagName = String.valueOf(spinnerCountries.getSelectedItem());
                                GenderName = String.valueOf(spinnerGender.getSelectedItem());
                                ArrayList<DataSnapshot> list = new ArrayList<>();
                                for(DataSnapshot snap : dataSnapshot.getChildren()){
                                    list.add(snap);
                                }
                                // The flags are fields that outlive a click, so they are reset
                                // before every scan.
                                Duplicate = false;
                                DuplicateUnisex = false;
                                for (int i = 0; i < list.size();i++){
                                    DataSnapshot CurrentItem = list.get(i);
                                    // Each record is expected to be a map holding "name" and
                                    // "gender" strings. The comparison trims the typed text and
                                    // ignores case.
                                    HashMap map = (HashMap)CurrentItem.getValue();
                                    NameFromDatabase = (String) map.get("name");
                                    GenderFromDatabase = (String) map.get("gender");
                                    // A Unisex request clashes with the name under any gender,
                                    // because Unisex is stored as separate Boy and Girl records.
                                    if(NameFromDatabase.equalsIgnoreCase(Name.getText().toString().trim()) && GenderName.equalsIgnoreCase("Unisex")){
                                        DuplicateUnisex = true;
                                        DuplicateName = NameFromDatabase;
                                        DuplicateGender = GenderFromDatabase;
                                    }
                                    if(NameFromDatabase.equalsIgnoreCase(Name.getText().toString().trim()) && GenderFromDatabase.equalsIgnoreCase(GenderName)){
                                        Duplicate = true;
                                        DuplicateName = NameFromDatabase;
                                        DuplicateGender = GenderFromDatabase;
                                    }
                                }
                                // Both toasts can appear for one click. DuplicateName and
                                // DuplicateGender come from the last matching record in the scan.
                                if(Duplicate || DuplicateUnisex) {
                                    if(Duplicate) {
                                        Toast.makeText(AddNamesActivity.this, "'" + DuplicateName + "'" + " for a " + DuplicateGender + " already exists in database", Toast.LENGTH_SHORT).show();
                                    }
                                    if(DuplicateUnisex) {
                                        Toast.makeText(AddNamesActivity.this, "'" + DuplicateName + "'" + " for a " + DuplicateGender + " already exists in database, please specify the gender", Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    // Only a name with no clash moves on to the pending check.
                                    checkIfNamePending();
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
                else {
                    Toast.makeText(AddNamesActivity.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both spinners show string-array resources with the platform's simple list layouts. Their
        // selected text is what gets stored as flag and gender.
        ArrayAdapter<String> adapterCountries = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.countries));
        adapterCountries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountries.setAdapter(adapterCountries);

        ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.gender));
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(adapterGender);

        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The field's underline, text and hint take the colour of the chosen gender. Any
                // other selection leaves the current colours unchanged.
                if(String.valueOf(spinnerGender.getSelectedItem()).equalsIgnoreCase("Unisex")){
                    ViewCompat.setBackgroundTintList(Name, ColorStateList.valueOf(ContextCompat.getColor(AddNamesActivity.this, R.color.black)));
                    Name.setTextColor(ContextCompat.getColor(AddNamesActivity.this, R.color.black));
                    Name.setHintTextColor(ContextCompat.getColor(AddNamesActivity.this, R.color.blackhint));
                }
                if(String.valueOf(spinnerGender.getSelectedItem()).equalsIgnoreCase("Boy")){
                    ViewCompat.setBackgroundTintList(Name, ColorStateList.valueOf(ContextCompat.getColor(AddNamesActivity.this, R.color.colorPrimaryDark)));
                    Name.setTextColor(ContextCompat.getColor(AddNamesActivity.this, R.color.colorPrimaryDark));
                    Name.setHintTextColor(ContextCompat.getColor(AddNamesActivity.this, R.color.colorPrimaryDarkHint));
                }
                if(String.valueOf(spinnerGender.getSelectedItem()).equalsIgnoreCase("Girl")){
                    ViewCompat.setBackgroundTintList(Name, ColorStateList.valueOf(ContextCompat.getColor(AddNamesActivity.this, R.color.colorAccent)));
                    Name.setTextColor(ContextCompat.getColor(AddNamesActivity.this, R.color.colorAccent));
                    Name.setHintTextColor(ContextCompat.getColor(AddNamesActivity.this, R.color.colorAccentHint));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This detaches the persistent count listener added in onCreate, which otherwise stays
        // attached after the screen is gone.
        NewNamesRef.removeEventListener(maxidListener);
    }

    private void AddNameToDatabase() {
        // Trims the text, then upper-cases the first letter and lower-cases the rest: "  aNNa "
        // becomes "Anna", and "b" becomes "B". The caller has already rejected blank input, so
        // substring(0, 1) has a character to take.
        String NamewithCapital = Name.getText().toString().trim().substring(0, 1).toUpperCase() + Name.getText().toString().trim().substring(1).toLowerCase();
        // Unisex is never stored as such. It becomes a Boy record and a Girl record at two
        // consecutive keys, so with maxid 10 they land at "11" and "12".
        if(GenderName.equalsIgnoreCase("Unisex")){
            newNames.setName(NamewithCapital);
            newNames.setFlag(FlagName.trim());
            newNames.setGender("Boy");
            NewNamesRef.child(String.valueOf(maxid + 1)).setValue(newNames);
            newNames.setName(NamewithCapital);
            newNames.setFlag(FlagName.trim());
            newNames.setGender("Girl");
            NewNamesRef.child(String.valueOf(maxid + 2)).setValue(newNames);
        } else {
            newNames.setName(NamewithCapital);
            newNames.setFlag(FlagName.trim());
            newNames.setGender(GenderName.trim());
            NewNamesRef.child(String.valueOf(maxid + 1)).setValue(newNames);
        }
        // Every child key of Partners is treated as a user ID, and each of those users gets a copy
        // of the new name under RemainingNames.
        PartnerRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<DataSnapshot> users = new ArrayList<>();
                for(DataSnapshot Otherusers : dataSnapshot.getChildren()){
                    users.add(Otherusers);
                }

                for(int i = 0; i < users.size(); i++) {
                    DataSnapshot Otherusers = users.get(i);
                    userID = Otherusers.getKey();
                    if(GenderName.equalsIgnoreCase("Unisex")){
                        remainingNames.setName(NamewithCapital);
                        remainingNames.setFlag(FlagName.trim());
                        remainingNames.setGender("Boy");
                        // These keys assume the persistent listener has already raised maxid to
                        // count the records just written. With maxid 10 before the add, Unisex
                        // writes NewNames "11" and "12", maxid becomes 12, and each user gets
                        // RemainingNames "11" (Boy) and "12" (Girl), so the keys match.
                        RemainingNamesRef.child(userID).child(String.valueOf(maxid - 1)).setValue(remainingNames);
                        remainingNames.setName(NamewithCapital);
                        remainingNames.setFlag(FlagName.trim());
                        remainingNames.setGender("Girl");
                        RemainingNamesRef.child(userID).child(String.valueOf(maxid)).setValue(remainingNames);
                    } else {
                        remainingNames.setName(NamewithCapital);
                        remainingNames.setFlag(FlagName.trim());
                        remainingNames.setGender(GenderName.trim());
                        RemainingNamesRef.child(userID).child(String.valueOf(maxid)).setValue(remainingNames);
                    }
                }
                // The field is cleared only after the fan-out loop has finished using the typed
                // text.
                Name.setText("");
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // This toast appears as soon as the writes are issued, before the Partners read returns.
        Toast.makeText(AddNamesActivity.this, "Name successfully added to the database", Toast.LENGTH_LONG).show();
    }

    /**
     * Decides whether the name goes to NewNames now or waits in PendingNames. A name needs a
     * second matching submission to be added, and a Unisex request can approve one gender and
     * leave the other pending.
     */
    private void checkIfNamePending(){
        PendingNamesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // These fields are shared with the rest of the activity, so every read starts them
                // from false.
                result = false;
                BoyPending = false;
                GirlPending = false;
                ArrayList<DataSnapshot> list = new ArrayList<>();
                for (DataSnapshot snap : dataSnapshot.getChildren()) {
                    list.add(snap);
                }
                for (int i = 0; i < list.size(); i++) {
                    DataSnapshot CurrentItem = list.get(i);
                    HashMap hashMap = (HashMap)CurrentItem.getValue();
                    // The push key of this entry, kept so the entry can be removed later.
                    IndexPendingName  = CurrentItem.getKey();
                    pendingName = (String) hashMap.get("pendingName");
                    pendingGender = (String) hashMap.get("pendingGender");
                    pendingFlag = (String) hashMap.get("pendingFlag");
                    System.out.println(pendingName+pendingGender);
                    // For Unisex, only a note is made here of which gender entries are pending.
                    // Removal waits until the whole scan has finished.
                    if(GenderName.equalsIgnoreCase("Unisex")) {
                        if(pendingName.equalsIgnoreCase(Name.getText().toString().trim()) && pendingGender.equalsIgnoreCase("Boy")){
                            result = true;
                            BoyPending = true;
                            IndexPendingBoy = IndexPendingName;
                        }
                        if(pendingName.equalsIgnoreCase(Name.getText().toString().trim()) && pendingGender.equalsIgnoreCase("Girl")){
                            result = true;
                            GirlPending = true;
                            IndexPendingGirl = IndexPendingName;
                        }
                    } else {
                        // For a single gender, each pending entry with the same name and gender is
                        // removed at once, and the name is approved.
                        if(pendingName.equalsIgnoreCase(Name.getText().toString().trim()) && pendingGender.equalsIgnoreCase(GenderName)){
                            result = true;
                            PendingNamesRef.child(IndexPendingName).removeValue();
                        }
                    }
                }
                // Both genders were pending. GenderName is set back to Unisex so that
                // AddNameToDatabase writes both records, and both pending entries are removed.
                if(GirlPending && BoyPending){
                    GenderName = "Unisex";
                    PendingNamesRef.child(IndexPendingBoy).removeValue();
                    PendingNamesRef.child(IndexPendingGirl).removeValue();
                }
                // Only the Boy entry was pending. Example: "Sam" is pending as Boy and Sam is
                // submitted as Unisex. Sam is added as Boy only, the Boy pending entry is removed,
                // and a new pending entry for Sam as Girl is pushed.
                if (BoyPending && !GirlPending){
                    String NamewithCapital = Name.getText().toString().trim().substring(0, 1).toUpperCase() + Name.getText().toString().trim().substring(1).toLowerCase();
                    GenderName = "Boy";
                    pendingNames.setPendingName(NamewithCapital);
                    pendingNames.setPendingFlag(FlagName.trim());
                    pendingNames.setPendingGender("Girl");
                    PendingNamesRef.push().setValue(pendingNames);
                    PendingNamesRef.child(IndexPendingBoy).removeValue();
                }
                // The same as the Boy case with the genders swapped: the Girl record is approved
                // and a Boy entry is left pending.
                if (!BoyPending && GirlPending) {
                    String NamewithCapital = Name.getText().toString().trim().substring(0, 1).toUpperCase() + Name.getText().toString().trim().substring(1).toLowerCase();
                    GenderName = "Girl";
                    pendingNames.setPendingName(NamewithCapital);
                    pendingNames.setPendingFlag(FlagName.trim());
                    pendingNames.setPendingGender("Boy");
                    PendingNamesRef.push().setValue(pendingNames);
                    PendingNamesRef.child(IndexPendingGirl).removeValue();
                }
                // Nothing matched, so the name is only pushed to PendingNames. Unisex becomes two
                // pending entries, one per gender, each of which can later be approved on its own.
                if (result){
                    AddNameToDatabase();
                } else {
                    String NamewithCapital = Name.getText().toString().trim().substring(0, 1).toUpperCase() + Name.getText().toString().trim().substring(1).toLowerCase();
                    if(GenderName.equalsIgnoreCase("Unisex")) {
                        pendingNames.setPendingName(NamewithCapital);
                        pendingNames.setPendingFlag(FlagName.trim());
                        pendingNames.setPendingGender("Boy");
                        PendingNamesRef.push().setValue(pendingNames);
                        pendingNames.setPendingName(NamewithCapital);
                        pendingNames.setPendingFlag(FlagName.trim());
                        pendingNames.setPendingGender("Girl");
                        PendingNamesRef.push().setValue(pendingNames);
                    } else {
                        pendingNames.setPendingName(NamewithCapital);
                        pendingNames.setPendingFlag(FlagName.trim());
                        pendingNames.setPendingGender(GenderName.trim());
                        PendingNamesRef.push().setValue(pendingNames);
                    }
                    Name.setText("");
                    Toast.makeText(AddNamesActivity.this, "Thanks!! '" + NamewithCapital + "' is waiting for approval", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
