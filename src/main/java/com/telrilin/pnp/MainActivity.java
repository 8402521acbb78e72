/*
 * Shows a signed-in user one name at a time from their own RemainingNames node, chosen at random
 * with weights, and records each like or dislike in Firebase. onCreate stamps LastLogin and starts
 * two continuous listeners: one collects the partner's likes for match alerts, the other keeps the
 * average like count across NewNames. It then calls getPreferences, which reads the gender and
 * country filters once and only then calls getFirstRandomName to build the weighted pools and show
 * the first name. The agree and disagree clicks write a Likes or Dislikes entry, delete the entry
 * from RemainingNames and pick the next name; a like first raises the counter under NewNames. The
 * random* fields hold the current proposition, which every one of these steps reads or overwrites.
 */
package com.telrilin.pnp;

import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * One instance of each is reused: the click handlers overwrite its fields with setters before
     * each push, so a push sends the values from the latest click.
     */
    Likes likes;
    Dislikes dislikes;
    NewNames newnames;
    RemainingNames remainingnames;

    private TextView NameProposition;
    private ImageView agree, disagree, Flag;

    private Boolean partnerExists, connected;
    private Calendar calendar;

    private String remainingnamesLikesDatabaseString;
    private String genderDatabase, nameDatabase, flagDatabase;
    private String like, dislike;
    /**
     * The name now on screen: its text, flag label, gender and the RemainingNames child key.
     * MessageNoNamesLeft replaces randomName with the sentinel "Sorry, no names left", which the
     * click handlers and getNextRandomNameIfLiked check before writing.
     */
    private String randomName, randomFlag, randomGender, randomUserIndex;
    /**
     * Holds "Boys", "Girls" or "Boys and Girls", the default when no preference is stored. It
     * decides which of the three pools supplies and prunes names.
     */
    private String selectedGender;
    private String LikePartnerName, LikePartnerGender;
    private String currentUserID, currentUsername, partnerUsername, PartnerUserID;
    private String userIndexDatabase;
    private String preferredCountry, excludedCountry;

    private FirebaseAuth firebaseAuth;
    private ValueEventListener likesGivenListener, likesPartnerListener;

    private DatabaseReference  NewNamesRef, LikesRef, DislikesRef, RemainingNamesRef, PartnersRef, databaseReference;
    /**
     * Shared scratch value. getFirstRandomName stores each entry's RemainingNames like count here
     * while building pools. getNextRandomNameIfLiked stores the current NewNames count here before
     * writing count + 1 into newnameLikes.
     */
    private long remainingnamesLikesDatabase, newnameLikes;

    private long allChildren;

    /**
     * averageAmountOfLikes is written by the NewNames listener and is at least 3 once that
     * listener has run. getFirstRandomName reads whatever it holds at the moment the pools are
     * built and uses it as the extra weight for preferred countries.
     */
    private int CountriesCount, totalAmountLikesGiven, likescurrentname, averageAmountOfLikes;
    private int randomBoyIndex, randomGirlIndex, randomNameIndex;
    private ArrayList<String> listExcludedCountries = new ArrayList<>();
    private ArrayList<String> listPreferredCountries = new ArrayList<>();
    private ArrayList<String> listLikesPartner = new ArrayList<>();
    private String[] Countries;

    /**
     * Three groups of parallel lists, one per gender choice. Position i in every list of a group
     * describes the same entry: name, flag, RemainingNames key, and gender in the mixed group. Any
     * add or remove must touch every list of the group at the same index, or later lookups by
     * index return mismatched data.
     */
    ArrayList<String> listGirlsCurrentUser = new ArrayList<>(),
            listGirlsFlagCurrentUser = new ArrayList<>(),
            listGirlsIndexCurrentUser = new ArrayList<>(),
    listBoysCurrentUser = new ArrayList<>(),
            listBoysFlagCurrentUser = new ArrayList<>(),
            listBoysIndexCurrentUser = new ArrayList<>(),
    listBoysAndGirlsCurrentUser = new ArrayList<>(),
            listBoysAndGirlsFlagCurrentUser = new ArrayList<>(),
            listBoysAndGirlsGenderCurrentUser = new ArrayList<>(),
            listBoysAndGirlsIndexCurrentUser = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        NameProposition = findViewById(R.id.tvName);
        agree = findViewById(R.id.iv_agree);
        disagree = findViewById(R.id.iv_disagree);
        Flag = findViewById(R.id.ivFlag);

        // CountriesCount sets the upper bound for the numeric child keys getPreferences reads
        // under ExcludedCountries and PreferredCountries. Stored keys at or beyond this count are
        // ignored.
        Countries = getResources().getStringArray(R.array.profilecountries);
        CountriesCount = Countries.length;

        firebaseAuth = FirebaseAuth.getInstance();
        // A user must already be signed in: getCurrentUser() returns null otherwise, and the
        // getUid call would fail.
        currentUserID = firebaseAuth.getCurrentUser().getUid();

        databaseReference = FirebaseDatabase.getInstance().getReference();

        NewNamesRef = FirebaseDatabase.getInstance().getReference().child("NewNames");
        PartnersRef = FirebaseDatabase.getInstance().getReference().child("Partners").child(currentUserID);
        LikesRef = FirebaseDatabase.getInstance().getReference().child("Likes").child(currentUserID);
        DislikesRef = FirebaseDatabase.getInstance().getReference().child("Dislikes").child(currentUserID);
        RemainingNamesRef = FirebaseDatabase.getInstance().getReference().child("RemainingNames").child(currentUserID);

        likes = new Likes();
        dislikes = new Dislikes();
        newnames = new NewNames();
        remainingnames = new RemainingNames();

        calendar = Calendar.getInstance();
        // Writes the current device time, with a literal "GMT" followed by the zone offset, to
        // Partners/<uid>/LastLogin each time the activity is created.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT'Z yyyy");
        PartnersRef.child("LastLogin").setValue(simpleDateFormat.format(calendar.getTime()));

        // Only a toast comes of this call here. The Firebase reads below start whether or not a
        // connection was found.
        CheckConnection();
        // Both continuous listeners start before preferences are read. This gives the
        // average-likes listener a chance to fill averageAmountOfLikes before the pools are
        // weighted.
        getLikesPartner();
        getTotalAmountOfLikesGiven();
        getPreferences(); //FIRST GET PREFERENCES, THEN GET FIRST RANDOM NAME

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CheckConnection();
                // When offline, a click does nothing apart from the toast CheckConnection already
                // showed.
                if( connected ) {
                    like = NameProposition.getText().toString();
                    // The label text is compared instead of randomName because, until
                    // getFirstRandomName sets the label, no proposition fields are filled in.
                    if (like.equalsIgnoreCase("Loading...")) {
                        Toast.makeText(MainActivity.this, "Searching for names, please be patient", Toast.LENGTH_SHORT).show();
                    } else {
                        // When no names are left, nothing is written. getNextRandomNameIfLiked is
                        // still called; it skips its counter write and shows the no-names message
                        // again.
                        if (!randomName.equalsIgnoreCase("Sorry, no names left")) {
                            // Partner likes are stored as name plus gender, for example "Emma" +
                            // "Girl" = "EmmaGirl". The key checked here is built the same way, so
                            // a name liked under the other gender does not count as a match.
                            if (listLikesPartner.contains(like.concat(randomGender)) && partnerExists) { //MATCH
                                Toast.makeText(MainActivity.this, "MATCHALERT!! Check it in the menu!", Toast.LENGTH_LONG).show();
                            }
                            likes.setLike(like);
                            likes.setGender(randomGender);
                            likes.setFlag(randomFlag);
                            // push() adds the like under a new generated key in Likes/<uid>.
                            // Removing the RemainingNames child stops the name being offered in
                            // later sessions. The in-memory pool is pruned separately by
                            // getNextRandomName.
                            LikesRef.push().setValue(likes);
                            RemainingNamesRef.child(randomUserIndex).removeValue();
                        }
                        // A like takes the longer path so the NewNames like counter of this entry
                        // rises before randomUserIndex moves to the next name.
                        getNextRandomNameIfLiked();
                    }
                }
            }
        });

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CheckConnection();
                if (connected) {
                    dislike = NameProposition.getText().toString();
                    if (dislike.equalsIgnoreCase("Loading...")) {
                        Toast.makeText(MainActivity.this, "Searching for names, please be patient", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!randomName.equalsIgnoreCase("Sorry, no names left")) {
                            dislikes.setDislike(dislike);
                            dislikes.setGender(randomGender);
                            // Unlike a like, a dislike stores no flag and does not touch the
                            // NewNames counter.
                            DislikesRef.push().setValue(dislikes);
                            RemainingNamesRef.child(randomUserIndex).removeValue();
                        }
                        getNextRandomName();
                    }
                }
            }
        });

    } //end of oncreate

    /**
     * The preferences are read once, and getFirstRandomName is called only from the success
     * callback, so the pools are always built after the filters are known. If the read is
     * cancelled, only a toast is shown and the label keeps its placeholder.
     */
    public void getPreferences() {
        PartnersRef.child("Preferences").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot.child("Genders").exists()) {
                    selectedGender = dataSnapshot.child("Genders").getValue().toString();
                } else {
                    selectedGender = "Boys and Girls";
                }

                // Country lists are read as children with keys "0" to CountriesCount-1, and any
                // missing index is skipped. Each call appends to these lists without clearing
                // them.
                for(int x = 0; x< CountriesCount; x++){
                    if(dataSnapshot.child("ExcludedCountries").child(Integer.toString(x)).exists()) {
                        excludedCountry = dataSnapshot.child("ExcludedCountries").child(Integer.toString(x)).getValue().toString();
                        listExcludedCountries.add(excludedCountry);
                    }
                }

                for(int x = 0; x< CountriesCount; x++){
                    if(dataSnapshot.child("PreferredCountries").child(Integer.toString(x)).exists()){
                       preferredCountry = dataSnapshot.child("PreferredCountries").child(Integer.toString(x)).getValue().toString();
                       listPreferredCountries.add(preferredCountry);
                    }
                }
                getFirstRandomName();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this, "Could not load your preferences, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads all of RemainingNames/<uid> once and fills all three pools, whatever the gender
     * preference. Each entry is added once, plus extra copies as weight. With L likes and average
     * A: a preferred country with L>0 gets A+L extras, a non-preferred country with L>0 gets L
     * extras, a preferred country with L<=0 gets A extras, and any other entry gets none. For
     * example, with A=3 and L=2, a preferred entry appears 6 times and a non-preferred one 3
     * times. Entries from excluded countries are left out.
     */
    public void getFirstRandomName() {

        RemainingNamesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final ArrayList<DataSnapshot> snapshotArrayList = new ArrayList<>();

                for (DataSnapshot snapshotIterator : dataSnapshot.getChildren()) {
                    snapshotArrayList.add(snapshotIterator);
                }

                for (int iteratorCount = 0; iteratorCount < snapshotArrayList.size(); iteratorCount++) {
                    DataSnapshot snapshot = snapshotArrayList.get(iteratorCount);
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) snapshot.getValue();

                    userIndexDatabase = snapshot.getKey();
                    nameDatabase = (String) dataMap.get("name");
                    genderDatabase = (String) dataMap.get("gender");
                    flagDatabase = (String) dataMap.get("flag");

                    // Likes may be stored as text or as a number. Text goes through Long.parseLong
                    // and throws on non-numeric text. Whole numbers arrive from Firebase as Long
                    // and are cast directly.
                    if (dataSnapshot.child(userIndexDatabase).child("likes").exists()) {
                        if (dataMap.get("likes").getClass().equals(String.class)) { //if existing like in database is string
                            remainingnamesLikesDatabaseString = (String) dataMap.get("likes");
                            remainingnamesLikesDatabase = Long.parseLong(remainingnamesLikesDatabaseString);
                        } else { //if existing like in database is long
                            remainingnamesLikesDatabase = (long) dataMap.get("likes");
                        }
                    } else { //if no existing like in database
                        remainingnamesLikesDatabase = 0;
                    }

                    // An entry missing any of name, gender or flag is left out of all pools. Its
                    // like count has already been parsed above, though.
                    if (dataSnapshot.child(userIndexDatabase).child("name").exists() &&
                            dataSnapshot.child(userIndexDatabase).child("gender").exists() &&
                            dataSnapshot.child(userIndexDatabase).child("flag").exists()) {

                        if (genderDatabase.equalsIgnoreCase("Boy") && !listExcludedCountries.contains(flagDatabase)) {

                            listBoysCurrentUser.add(nameDatabase);
                            listBoysFlagCurrentUser.add(flagDatabase);
                            listBoysIndexCurrentUser.add(userIndexDatabase);
                            if (remainingnamesLikesDatabase > 0 && listPreferredCountries.contains(flagDatabase)) {
                                for (int x = 0; x < averageAmountOfLikes + remainingnamesLikesDatabase; x++) {

                                    listBoysCurrentUser.add(nameDatabase);
                                    listBoysFlagCurrentUser.add(flagDatabase);
                                    listBoysIndexCurrentUser.add(userIndexDatabase);
                                }
                            }
                            if (remainingnamesLikesDatabase > 0 && !listPreferredCountries.contains(flagDatabase)) {
                                for (int x = 0; x < remainingnamesLikesDatabase; x++) {

                                    listBoysCurrentUser.add(nameDatabase);
                                    listBoysFlagCurrentUser.add(flagDatabase);
                                    listBoysIndexCurrentUser.add(userIndexDatabase);
                                }
                            }
                            if (remainingnamesLikesDatabase <= 0 && listPreferredCountries.contains(flagDatabase)) {
                                for (int x = 0; x < averageAmountOfLikes; x++) {

                                    listBoysCurrentUser.add(nameDatabase);
                                    listBoysFlagCurrentUser.add(flagDatabase);
                                    listBoysIndexCurrentUser.add(userIndexDatabase);
                                }
                            }
                        }

                        if (genderDatabase.equalsIgnoreCase("Girl") && !listExcludedCountries.contains(flagDatabase)) {

                            listGirlsCurrentUser.add(nameDatabase);
                            listGirlsFlagCurrentUser.add(flagDatabase);
                            listGirlsIndexCurrentUser.add(userIndexDatabase);
                            if (remainingnamesLikesDatabase > 0 && listPreferredCountries.contains(flagDatabase)) {
                                for (int x = 0; x < averageAmountOfLikes + remainingnamesLikesDatabase; x++) {

                                    listGirlsCurrentUser.add(nameDatabase);
                                    listGirlsFlagCurrentUser.add(flagDatabase);
                                    listGirlsIndexCurrentUser.add(userIndexDatabase);
                                }
                            }
                            if (remainingnamesLikesDatabase > 0 && !listPreferredCountries.contains(flagDatabase)) {
                                for (int x = 0; x < remainingnamesLikesDatabase; x++) {

                                    listGirlsCurrentUser.add(nameDatabase);
                                    listGirlsFlagCurrentUser.add(flagDatabase);
                                    listGirlsIndexCurrentUser.add(userIndexDatabase);
                                }
                            }
                            if (remainingnamesLikesDatabase <= 0 && listPreferredCountries.contains(flagDatabase)) {
                                for (int x = 0; x < averageAmountOfLikes; x++) {

                                    listGirlsCurrentUser.add(nameDatabase);
                                    listGirlsFlagCurrentUser.add(flagDatabase);
                                    listGirlsIndexCurrentUser.add(userIndexDatabase);
                                }
                            }
                        }

                        // The mixed pool takes every non-excluded entry whatever its gender value.
                        // The two pools above only take "Boy" or "Girl", matched ignoring case.
                        if (!listExcludedCountries.contains(flagDatabase)) {

                            listBoysAndGirlsCurrentUser.add(nameDatabase);
                            listBoysAndGirlsGenderCurrentUser.add(genderDatabase);
                            listBoysAndGirlsFlagCurrentUser.add(flagDatabase);
                            listBoysAndGirlsIndexCurrentUser.add(userIndexDatabase);
                            if (remainingnamesLikesDatabase > 0 && listPreferredCountries.contains(flagDatabase)) {
                                for (int x = 0; x < averageAmountOfLikes + remainingnamesLikesDatabase; x++) {

                                    listBoysAndGirlsCurrentUser.add(nameDatabase);
                                    listBoysAndGirlsFlagCurrentUser.add(flagDatabase);
                                    listBoysAndGirlsIndexCurrentUser.add(userIndexDatabase);
                                    listBoysAndGirlsGenderCurrentUser.add(genderDatabase);
                                }
                            }
                            if (remainingnamesLikesDatabase > 0 && !listPreferredCountries.contains(flagDatabase)) {
                                for (int x = 0; x < remainingnamesLikesDatabase; x++) {

                                    listBoysAndGirlsCurrentUser.add(nameDatabase);
                                    listBoysAndGirlsFlagCurrentUser.add(flagDatabase);
                                    listBoysAndGirlsIndexCurrentUser.add(userIndexDatabase);
                                    listBoysAndGirlsGenderCurrentUser.add(genderDatabase);
                                }
                            }
                            if (remainingnamesLikesDatabase <= 0 && listPreferredCountries.contains(flagDatabase)) {
                                for (int x = 0; x < averageAmountOfLikes; x++) {

                                    listBoysAndGirlsCurrentUser.add(nameDatabase);
                                    listBoysAndGirlsFlagCurrentUser.add(flagDatabase);
                                    listBoysAndGirlsIndexCurrentUser.add(userIndexDatabase);
                                    listBoysAndGirlsGenderCurrentUser.add(genderDatabase);
                                }
                            }
                        }

                    }
                }

                // A uniform pick over the copies makes each entry's chance proportional to its
                // weight. If entry A has 6 copies and B has 1, A is shown with probability 6/7.
                if( selectedGender.equalsIgnoreCase("Boys")) {
                    if (listBoysCurrentUser.isEmpty()) {
                        MessageNoNamesLeft();
                    } else {
                        randomBoyIndex = new Random().nextInt(listBoysCurrentUser.size());
                        randomName = listBoysCurrentUser.get(randomBoyIndex);
                        randomFlag = listBoysFlagCurrentUser.get(randomBoyIndex);
                        randomGender = "Boy";
                        randomUserIndex = listBoysIndexCurrentUser.get(randomBoyIndex);
                    }
                }

                if( selectedGender.equalsIgnoreCase("Girls")) {
                    if (listGirlsCurrentUser.isEmpty()) {
                        MessageNoNamesLeft();
                    } else {
                        randomGirlIndex = new Random().nextInt(listGirlsCurrentUser.size());
                        randomName = listGirlsCurrentUser.get(randomGirlIndex);
                        randomFlag = listGirlsFlagCurrentUser.get(randomGirlIndex);
                        randomGender = "Girl";
                        randomUserIndex = listGirlsIndexCurrentUser.get(randomGirlIndex);
                    }
                }

                if( selectedGender.equalsIgnoreCase("Boys and Girls")) {
                    if (listBoysAndGirlsCurrentUser.isEmpty()) {
                        MessageNoNamesLeft();
                    } else {
                        randomNameIndex = new Random().nextInt(listBoysAndGirlsCurrentUser.size());
                        randomName = listBoysAndGirlsCurrentUser.get(randomNameIndex);
                        randomFlag = listBoysAndGirlsFlagCurrentUser.get(randomNameIndex);
                        randomGender = listBoysAndGirlsGenderCurrentUser.get(randomNameIndex);
                        randomUserIndex = listBoysAndGirlsIndexCurrentUser.get(randomNameIndex);
                    }
                }

                // MessageNoNamesLeft sets randomGender to "", so neither colour branch runs and
                // the black colour it set remains.
                if (randomGender.equalsIgnoreCase("Boy")) {
                    NameProposition.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
                }

                if (randomGender.equalsIgnoreCase("Girl")) {
                    NameProposition.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                }

                // After an empty pool this shows the sentinel text. DisplayFlag then matches no
                // flag for "", so the blank image set by MessageNoNamesLeft stays.
                NameProposition.setText(randomName);
                DisplayFlag();
            }

            // If the read is cancelled, nothing is shown and the label keeps its placeholder text,
            // so clicks keep showing the "please be patient" toast.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Removes every copy of the current entry, found by its key, from the pool of the selected
     * gender only, then picks again from what is left. The other two pools keep their copies, but
     * this activity never reads them once selectedGender is set.
     */
    public void getNextRandomName() {

        if( selectedGender.equalsIgnoreCase("Boys")) {
            for (int x = 0; x < listBoysIndexCurrentUser.size(); x++) {
                if (listBoysIndexCurrentUser.get(x).equalsIgnoreCase(randomUserIndex)) {
                    listBoysCurrentUser.remove(x);
                    listBoysFlagCurrentUser.remove(x);
                    listBoysIndexCurrentUser.remove(x);
                    // Copies of one entry sit next to each other, because they are added in a row.
                    // After remove(x) the next copy moves down to index x, and x-- makes the loop
                    // check that index again. For copies at 4, 5 and 6, each removal happens at
                    // index 4. Without it, every second copy would survive.
                    x--;
                }
            }
        }

        if( selectedGender.equalsIgnoreCase("Girls")) {
            for (int x = 0; x < listGirlsIndexCurrentUser.size(); x++) {
                if (listGirlsIndexCurrentUser.get(x).equalsIgnoreCase(randomUserIndex)) {
                    listGirlsCurrentUser.remove(x);
                    listGirlsFlagCurrentUser.remove(x);
                    listGirlsIndexCurrentUser.remove(x);
                    x--;
                }
            }
        }

        if( selectedGender.equalsIgnoreCase("Boys and Girls")) {
            for (int x = 0; x < listBoysAndGirlsIndexCurrentUser.size(); x++) {
                if (listBoysAndGirlsIndexCurrentUser.get(x).equalsIgnoreCase(randomUserIndex)) {
                    listBoysAndGirlsCurrentUser.remove(x);
                    listBoysAndGirlsFlagCurrentUser.remove(x);
                    listBoysAndGirlsGenderCurrentUser.remove(x);
                    listBoysAndGirlsIndexCurrentUser.remove(x);
                    x--;
                }
            }
        }

        // When the sentinel is current, randomUserIndex still holds the last real key, which was
        // already removed. The pool is then empty and the no-names message repeats.
        if( selectedGender.equalsIgnoreCase("Boys")) {
            if (listBoysCurrentUser.isEmpty()) {
                MessageNoNamesLeft();
            } else {
                randomBoyIndex = new Random().nextInt(listBoysCurrentUser.size());
                randomName = listBoysCurrentUser.get(randomBoyIndex);
                randomFlag = listBoysFlagCurrentUser.get(randomBoyIndex);
                randomGender = "Boy";
                randomUserIndex = listBoysIndexCurrentUser.get(randomBoyIndex);
            }
        }

        if( selectedGender.equalsIgnoreCase("Girls")) {
            if (listGirlsCurrentUser.isEmpty()) {
                MessageNoNamesLeft();
            } else {
                randomGirlIndex = new Random().nextInt(listGirlsCurrentUser.size());
                randomName = listGirlsCurrentUser.get(randomGirlIndex);
                randomFlag = listGirlsFlagCurrentUser.get(randomGirlIndex);
                randomGender = "Girl";
                randomUserIndex = listGirlsIndexCurrentUser.get(randomGirlIndex);
            }
        }

        if( selectedGender.equalsIgnoreCase("Boys and Girls")) {
            if (listBoysAndGirlsCurrentUser.isEmpty()) {
                MessageNoNamesLeft();
            } else {
                randomNameIndex = new Random().nextInt(listBoysAndGirlsCurrentUser.size());
                randomName = listBoysAndGirlsCurrentUser.get(randomNameIndex);
                randomFlag = listBoysAndGirlsFlagCurrentUser.get(randomNameIndex);
                randomGender = listBoysAndGirlsGenderCurrentUser.get(randomNameIndex);
                randomUserIndex = listBoysAndGirlsIndexCurrentUser.get(randomNameIndex);
            }
        }

        if (randomGender.equalsIgnoreCase("Boy")) {
            NameProposition.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
        }

        if (randomGender.equalsIgnoreCase("Girl")) {
            NameProposition.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
        }

        NameProposition.setText(randomName);
        DisplayFlag();

    }

    /**
     * Reads the whole NewNames node once, then writes the current entry's like count plus one
     * under NewNames/<randomUserIndex>/likes. For example, a stored "4" (text or number) is
     * written back as the number 5. The write must use randomUserIndex before getNextRandomName
     * replaces it, which is why the pick is made inside this callback.
     */
    public void getNextRandomNameIfLiked() {
        NewNamesRef.addListenerForSingleValueEvent(new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
            if(!randomName.equalsIgnoreCase("Sorry, no names left")) {
                if (dataSnapshot.child(randomUserIndex).child("likes").exists()) {
                    remainingnamesLikesDatabase = Long.parseLong(dataSnapshot.child(randomUserIndex).child("likes").getValue().toString());
                } else {
                    remainingnamesLikesDatabase = 0;
                }
                newnameLikes = remainingnamesLikesDatabase+1;
                NewNamesRef.child(randomUserIndex).child("likes").setValue(newnameLikes);
            }
            getNextRandomName();
            }

            // If the read is cancelled, no next name is picked and the liked name stays on screen.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Continuous listener on NewNames. Only children keyed "0" to n-1 are summed, where n is the
     * child count; other keys are skipped, and so are non-positive counts. The average is rounded
     * and then raised to 3 when below 4. For example, 10 names with 27 likes give 2.7, which
     * rounds to 3 and stays 3. With 45 likes they give 4.5, which rounds to 5.
     */
    private void getTotalAmountOfLikesGiven(){
                likesGivenListener = NewNamesRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        allChildren = dataSnapshot.getChildrenCount();
                        totalAmountLikesGiven = 0;
                        for (int x = 0; x < allChildren; x++) {

                            if (dataSnapshot.child(Integer.toString(x)).child("likes").exists()) {
                                // toString() on a stored number or text such as 5 or "5" yields
                                // "5". Integer.parseInt throws on anything non-numeric.
                                likescurrentname = Integer.parseInt(dataSnapshot.child(Integer.toString(x)).child("likes").getValue().toString());
                            } else {
                                likescurrentname = 0;
                            }

                            if (likescurrentname > 0) {
                                totalAmountLikesGiven = totalAmountLikesGiven + likescurrentname;
                            }

                        }
                        // an empty name list has no average
                        averageAmountOfLikes = allChildren > 0 ? Math.round((float) totalAmountLikesGiven / allChildren) : 0;
                        System.out.println("AVERAGE AMOUNT OF LIKES (mainactivity): "+averageAmountOfLikes);
                        // Averages of 0 to 3 all become 3, so preferred countries always get at
                        // least 3 extra copies per entry.
                        if(averageAmountOfLikes < 4){
                            averageAmountOfLikes = 3;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    private void getLikesPartner() {
            // Listens on the database root, so a change anywhere in the database reruns this
            // callback with the full tree.
            likesPartnerListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Reset on every callback, so a removed partner or a changed partner list does
                    // not leave old likes behind for match checks.
                    listLikesPartner.clear();
                    PartnerUserID = null;

                    currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();

                    // Both the user's own username and the chosen partner's username must exist,
                    // or partnerExists becomes false.
                    if (dataSnapshot.child("Partners").child(currentUserID).child("Partner").child("partner").exists() &&
                            dataSnapshot.child("Partners").child(currentUserID).child("Username").child("username").exists()) {
                        currentUsername = dataSnapshot.child("Partners").child(currentUserID).child("Username").child("username").getValue().toString();
                        partnerUsername = dataSnapshot.child("Partners").child(currentUserID).child("Partner").child("partner").getValue().toString();

                        final ArrayList<DataSnapshot> snapshotArrayListUsernames = new ArrayList<>();

                        // Scans every Partners child for a username equal to the partner name,
                        // ignoring case. If several users match, the last one scanned wins.
                        for (DataSnapshot snapshotIterator : dataSnapshot.child("Partners").getChildren()) {
                            snapshotArrayListUsernames.add(snapshotIterator);
                        }

                        for (int xc = 0; xc < snapshotArrayListUsernames.size(); xc++) {

                            DataSnapshot snapshot = snapshotArrayListUsernames.get(xc);

                            if (snapshot.child("Username").child("username").exists() && snapshot.child("Username").child("username").getValue().toString().equalsIgnoreCase(partnerUsername)) {
                                PartnerUserID = snapshot.getKey();
                            }
                        }

                        // A partner counts only when found and not equal, ignoring case, to the
                        // user's own username. Each of the partner's likes is stored as name plus
                        // gender, the same key format the agree handler checks.
                        if (PartnerUserID != null && !partnerUsername.equalsIgnoreCase(currentUsername)) {
                            partnerExists = true;
                            final ArrayList<DataSnapshot> snapshotArrayListMatches = new ArrayList<>();
                            for (DataSnapshot snapshotIterator : dataSnapshot.child("Likes").child(PartnerUserID).getChildren()) {
                                snapshotArrayListMatches.add(snapshotIterator);
                            }

                            for (int xd = 0; xd < snapshotArrayListMatches.size(); xd++) {
                                DataSnapshot snapshot = snapshotArrayListMatches.get(xd);
                                HashMap<String, Object> dataMap = (HashMap<String, Object>) snapshot.getValue();
                                LikePartnerName = (String) dataMap.get("like");
                                LikePartnerGender = (String) dataMap.get("gender");
                                listLikesPartner.add(LikePartnerName.concat(LikePartnerGender));

                            }
                        } else {
                            partnerExists = false;
                        }
                    } else {
                        partnerExists = false;
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
    }

    /**
     * Only the two continuous listeners need removing. Single-value listeners detach on their own
     * after their one callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewNamesRef.removeEventListener(likesGivenListener);
        databaseReference.removeEventListener(likesPartnerListener);
    }

    /**
     * Puts the no-names state into the shared fields. The sentinel randomName blocks writes in the
     * click handlers, and the empty gender and flag make the colour and flag branches skip. The
     * caller then copies randomName to the label. setTextSize(26) uses scaled pixels.
     */
    private void MessageNoNamesLeft(){

        Toast.makeText(MainActivity.this, "Review your preferences or add more names to the database to continue", Toast.LENGTH_LONG).show();
        NameProposition.setTextSize(26);
        randomName = "Sorry, no names left";
        NameProposition.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
        randomGender = "";
        randomFlag = "";
        Flag.setImageResource(R.drawable.blank);
    }

    /**
     * Uses the system display density and truncates the result. With density 2.0, 21dp gives 42px;
     * with 1.5, 21dp gives 31.5, cast to 31px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void DisplayFlag() {

        // The size is reset on every call because the Scandinavian case enlarges the view to
        // 35x60dp. Without the reset, later flags would keep that larger size.
        Flag.getLayoutParams().height = dpToPx(21);
        Flag.getLayoutParams().width = dpToPx(36);
        Flag.requestLayout();

        // Labels are compared ignoring case. A label that matches no branch, including "", leaves
        // the previous image in place.
        if (randomFlag.equalsIgnoreCase("African")) {
            Flag.setImageResource(R.drawable.africanflag);
        }
        if (randomFlag.equalsIgnoreCase("Arabic")) {
            Flag.setImageResource(R.drawable.arabicflagbackup);
        }
        if (randomFlag.equalsIgnoreCase("Chinese")) {
            Flag.setImageResource(R.drawable.chineseflag);
        }
        if (randomFlag.equalsIgnoreCase("Dutch")) {
            Flag.setImageResource(R.drawable.dutchflag);
        }
        if (randomFlag.equalsIgnoreCase("Egyptian")) {
            Flag.setImageResource(R.drawable.egyptianflag);
        }
        if (randomFlag.equalsIgnoreCase("English")) {
            Flag.setImageResource(R.drawable.englishflag);
        }
        if (randomFlag.equalsIgnoreCase("French")) {
            Flag.setImageResource(R.drawable.frenchflag);
        }
        if (randomFlag.equalsIgnoreCase("German")) {
            Flag.setImageResource(R.drawable.germanflag);
        }
        if (randomFlag.equalsIgnoreCase("Greek")) {
            Flag.setImageResource(R.drawable.greekflag);
        }
        if (randomFlag.equalsIgnoreCase("Indian")) {
            Flag.setImageResource(R.drawable.indianflag);
        }
        if (randomFlag.equalsIgnoreCase("Italian")) {
            Flag.setImageResource(R.drawable.italianflag);
        }
        if (randomFlag.equalsIgnoreCase("Portuguese")) {
            Flag.setImageResource(R.drawable.portugueseflag);
        }
        if (randomFlag.equalsIgnoreCase("Russian")) {
            Flag.setImageResource(R.drawable.russianflag);
        }
        if (randomFlag.equalsIgnoreCase("Scandinavian")) {
            Flag.setImageResource(R.drawable.scandinavianflag);
            Flag.getLayoutParams().height = dpToPx(35);
            Flag.getLayoutParams().width = dpToPx(60);
            Flag.requestLayout();
        }
        if (randomFlag.equalsIgnoreCase("Spanish")) {
            Flag.setImageResource(R.drawable.spanishflag);
        }
        if (randomFlag.equalsIgnoreCase("International/Other") || randomFlag.equalsIgnoreCase("Other/not known")) {
            Flag.setImageResource(R.drawable.unknownflag);
        }
    }

    /**
     * Counts as connected when the active network reports internet capability or cellular
     * transport. No active network leaves connected false. The toast is shown here, so callers
     * only check the flag.
     */
    private void CheckConnection() {
        connected = false;

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkCapabilities network = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());

        if (network != null) {
            if (network.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            {
                connected = true;
            }
        }

        if( !connected ){
            Toast.makeText(this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainactivitymenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.menuPartner:
                startActivity(new Intent(MainActivity.this, ChoosePartnerActivity.class));
                return true;

            case R.id.menuAddNames:
                startActivity(new Intent(MainActivity.this, AddNamesActivity.class));
                return true;

            case R.id.menuProfile:
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                return true;

            case R.id.menuMatches:
                startActivity(new Intent(MainActivity.this, MatchesActivity.class));
                return true;

            // Signs out before leaving, so LoginActivity opens with no current user. startActivity
            // still works after finish() because the activity is not destroyed until later.
            case R.id.menuLogout:
                firebaseAuth.signOut();
                finish();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                return true;

            default: return super.onOptionsItemSelected(item);
        }
    }
}
