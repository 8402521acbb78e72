/*
 * Shows the signed-in user's liked baby names in a boy list and a girl list, and lets the user
 * delete the names they tick. onCreate reads the Partners node once. If the user has a partner
 * whose username is found, CheckForMatches keeps only names both people liked with the same
 * gender; otherwise LikesWithoutPartner lists all of the user's own likes. Both methods fill the
 * shared listBoys and listGirls and attach multiple-choice adapters, or they put info messages
 * into listBoys and make both line views transparent. The delete menu item reads that transparency
 * to tell whether real names are shown, then edits Likes, writes RemainingNames and shrinks the
 * adapters.
 */
package com.telrilin.pnp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchesActivity extends AppCompatActivity {

    private FirebaseAuth firebaseAuth;
    /**
     * Holds the boy names shown in listViewBoys, or the info messages when there is nothing to
     * show. The adapters are built over these same list objects, so adapterBoys.remove also
     * shortens listBoys, and the delete handler relies on that when it indexes listBoys by row
     * position.
     */
    ArrayList<String> listBoys = new ArrayList<>();
    ArrayList<String> listGirls = new ArrayList<>();
    /**
     * Like the other scratch strings declared below, this is only written inside loops, one entry
     * at a time, and is overwritten on the next pass.
     */
    private String flagfromDatabase;

    private ListView listViewBoys, listViewGirls;
    ArrayAdapter adapterBoys;
    ArrayAdapter adapterGirls;
    private TextView Matches1, tvBoys, tvGirls, tvBoysLine, tvGirlsLine;
    private String currentUserID, UserIDpartner, Username, Partner;
    private DatabaseReference databaseReference;
    private DatabaseReference LikesRef, PartnerRef, RemainingNamesRef;

    /**
     * Holds the last background colour read from tvBoysLine. It starts at 1, which is not
     * Color.TRANSPARENT (0), so if the background is not a ColorDrawable the delete goes ahead
     * rather than being refused.
     */
    private int colorCode = 1;

    /**
     * Collects every name ticked for deletion and is matched by exact text against listBoys when
     * rows are dropped. The shown code only ever adds to it.
     */
    ArrayList<String> listBoystoRemove = new ArrayList<>();
    ArrayList<String> listGirlstoRemove = new ArrayList<>();

    private String likefromDatabase, newnameID, likeID, genderfromDatabase, flagDatabaseNN, genderDatabaseNN, likeNamePartner, likeNameCurrentUser, likeNameGenderPartner, likeNameGenderCurrentUser, likeDatabaseNN;
    /**
     * One RemainingNames object is reused for every write to RemainingNames: its name, gender and
     * flag are overwritten before each setValue call.
     */
    RemainingNames remainingNames;
    /**
     * Set to true at the start of each delete, and set to false as soon as any row in either list
     * is found ticked.
     */
    private Boolean NoNamesToDelete;

    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matches);

        listViewBoys = findViewById(R.id.lvBoys);
        listViewGirls = findViewById(R.id.lvGirls);
        Matches1 = findViewById(R.id.tvMatches1);
        tvBoys = findViewById(R.id.tvBoys);
        tvGirls = findViewById(R.id.tvGirls);
        tvBoysLine = findViewById(R.id.tvBoysLine);
        tvGirlsLine = findViewById(R.id.tvGirlsLine);

        firebaseAuth = FirebaseAuth.getInstance();
        // The activity needs a signed-in user, because FirebaseAuth returns null from
        // getCurrentUser when nobody is signed in.
        currentUserID = firebaseAuth.getCurrentUser().getUid();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        LikesRef = FirebaseDatabase.getInstance().getReference().child("Likes");
        // Scoped to the current user, so the delete handler stores copies of names under
        // RemainingNames/<uid>/<NewNames key>.
        RemainingNamesRef = FirebaseDatabase.getInstance().getReference().child("RemainingNames").child(currentUserID);

        remainingNames = new RemainingNames();

        // The check only shows a warning; the database reads below still start, whatever it
        // returns.
        if (checkInternetConnection.CheckConnection(MatchesActivity.this) == false) {
            Toast.makeText(MatchesActivity.this, "We are unable to load your matches, please check your internet connection", Toast.LENGTH_LONG).show();
        }

        PartnerRef = FirebaseDatabase.getInstance().getReference().child("Partners");

        // One read of the whole Partners node serves two purposes: this user's Partner/partner
        // gives the partner's username, and every child's Username/username is scanned to find
        // that partner's user ID.
        PartnerRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child(currentUserID).child("Partner").exists()) {
                    Partner = dataSnapshot.child(currentUserID).child("Partner").child("partner").getValue().toString();
                    Matches1.setText("These are all your matches with your partner " + Partner + ":");

                    ArrayList<DataSnapshot> partnerlist = new ArrayList<>();
                    // Every user under Partners is compared with Partner, ignoring case. For
                    // example, a Partner of "anna" matches a stored "Anna", and that child's key
                    // becomes UserIDpartner. If several children match, the last one in the loop
                    // wins.
                    for (DataSnapshot item : dataSnapshot.getChildren()) {
                        partnerlist.add(item);
                    }
                    for (int i = 0; i < partnerlist.size(); i++) {
                        DataSnapshot usernamePartnerList = partnerlist.get(i);
                        Username = usernamePartnerList.child("Username").child("username").getValue().toString();
                        if (Username.equalsIgnoreCase(Partner)) {
                            UserIDpartner = usernamePartnerList.getKey();
                        }
                    }
                    // When no username matched, an explanation goes into listBoys with the plain,
                    // non-checkable layout. Both lines are made transparent so that the delete
                    // menu treats the lists as holding no names.
                    if (UserIDpartner == null) {

                        tvBoysLine.setBackgroundColor(Color.TRANSPARENT);
                        tvGirlsLine.setBackgroundColor(Color.TRANSPARENT);
                        Toast.makeText(MatchesActivity.this, "Oopssss, something went wrong", Toast.LENGTH_SHORT).show();

                        listBoys.add("Your partner has not been registered yet");
                        listBoys.add("Please check if you wrote his/her username correctly");

                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MatchesActivity.this, android.R.layout.simple_list_item_1, listBoys);
                        listViewBoys.setAdapter(arrayAdapter);
                    } else {
                        // CheckForMatches reads Likes under UserIDpartner, so it is only reached
                        // once that ID has been found.
                        CheckForMatches();
                    }
                } else {
                    // Without a Partner entry, the screen falls back to listing only this user's
                    // likes.
                    Matches1.setText("These are all your likes:");
                    Toast.makeText(MatchesActivity.this, "You did not select any partner yet, please do so in the menu to view your matches", Toast.LENGTH_LONG).show();
                    LikesWithoutPartner();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(MatchesActivity.this, "We are unable to load your matches, please try again", Toast.LENGTH_LONG).show();
            }
        });

    }

    private void CheckForMatches() {
        // Reads the whole Likes node once. Each child of a user ID is an entry with "like" (the
        // name) and "gender" fields.
        LikesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<DataSnapshot> listnamescurrent = new ArrayList<>();
                for (DataSnapshot item : dataSnapshot.child(currentUserID).getChildren()) {
                    listnamescurrent.add(item);
                }
                ArrayList<String> currentUserNamesGender = new ArrayList<>();
                ArrayList<String> currentUserNames = new ArrayList<>();
                for (int i = 0; i < listnamescurrent.size(); i++) {
                    DataSnapshot usernamescurrent = listnamescurrent.get(i);
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) usernamescurrent.getValue();
                    likeNameCurrentUser = (String) dataMap.get("like");
                    likeNameGenderCurrentUser = (String) dataMap.get("gender");
                    // contains is case-sensitive, so only exact repeats of a name are skipped. The
                    // gender goes into a parallel list at the same index, so
                    // currentUserNames.get(i) and currentUserNamesGender.get(i) always describe
                    // the same like. For a repeated name, the first gender seen is kept.
                    if (currentUserNames.contains(likeNameCurrentUser) == false) {
                        currentUserNames.add(likeNameCurrentUser);
                        currentUserNamesGender.add(likeNameGenderCurrentUser);
                    }
                }

                ArrayList<DataSnapshot> listnamespartner = new ArrayList<>();
                for (DataSnapshot item : dataSnapshot.child(UserIDpartner).getChildren()) {
                    listnamespartner.add(item);
                }
                ArrayList<String> partnerUserNamesGender = new ArrayList<>();
                ArrayList<String> partnerUserNames = new ArrayList<>();
                for (int i = 0; i < listnamespartner.size(); i++) {
                    DataSnapshot usernamespartner = listnamespartner.get(i);
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) usernamespartner.getValue();
                    likeNamePartner = (String) dataMap.get("like");
                    likeNameGenderPartner = (String) dataMap.get("gender");
                    // The partner's likes are collected the same way, into their own pair of
                    // parallel name and gender lists.
                    if (partnerUserNames.contains(likeNamePartner) == false) {
                        partnerUserNames.add(likeNamePartner);
                        partnerUserNamesGender.add(likeNameGenderPartner);
                    }
                }

                // A match needs both the name and the gender to agree, ignoring case. For example,
                // the user's "Emma"/"Girl" and the partner's "emma"/"girl" put "Emma", in the
                // current user's spelling, into listGirls. A matched gender other than Boy or Girl
                // lands in neither list.
                for (int i = 0; i < currentUserNames.size(); i++) {
                    for (int z = 0; z < partnerUserNames.size(); z++) {
                        if (currentUserNames.get(i).equalsIgnoreCase(partnerUserNames.get(z)) && currentUserNamesGender.get(i).equalsIgnoreCase(partnerUserNamesGender.get(z))) {
                            if (currentUserNamesGender.get(i).equalsIgnoreCase("Boy")) {
                                listBoys.add(currentUserNames.get(i));
                            }
                            if (currentUserNamesGender.get(i).equalsIgnoreCase("Girl")) {
                                listGirls.add(currentUserNames.get(i));
                            }
                            // One row per name, however often the partner liked it.
                            break;
                        }
                    }
                }

                // With no matches, two message rows go into listBoys under the plain layout. The
                // transparent lines tell the delete menu there is nothing to delete.
                if (listBoys.isEmpty() && listGirls.isEmpty()) {
                    tvBoysLine.setBackgroundColor(Color.TRANSPARENT);
                    tvGirlsLine.setBackgroundColor(Color.TRANSPARENT);
                    listBoys.add("Sorry you don't have any matches with " + Partner + " yet");
                    listBoys.add("Keep on swiping!");

                    ArrayAdapter<String> arrayAdapterBoys = new ArrayAdapter<String>(MatchesActivity.this, android.R.layout.simple_list_item_1, listBoys);
                    listViewBoys.setAdapter(arrayAdapterBoys);
                } else {

                    // The headings are only set when real names exist. The multiple-choice layout
                    // together with CHOICE_MODE_MULTIPLE is what lets the delete handler read
                    // ticked rows through getCheckedItemPositions.
                    tvBoys.setText("Boys");
                    tvGirls.setText("Girls");

                    // The delete handler removes names through these adapterBoys and adapterGirls
                    // fields, so they must be set before any delete can run.
                    adapterBoys = new ArrayAdapter<String>(MatchesActivity.this, android.R.layout.simple_list_item_multiple_choice, listBoys);
                    listViewBoys.setAdapter(adapterBoys);
                    listViewBoys.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    adapterGirls = new ArrayAdapter<String>(MatchesActivity.this, android.R.layout.simple_list_item_multiple_choice, listGirls);
                    listViewGirls.setAdapter(adapterGirls);
                    listViewGirls.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(MatchesActivity.this, "We are unable to load your matches, please try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void LikesWithoutPartner() {
        // Only the current user's likes are used. Each one is sorted by gender straight into the
        // shared lists, and exact-text repeats are skipped.
        LikesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<DataSnapshot> listnamescurrent = new ArrayList<>();
                for (DataSnapshot item : dataSnapshot.child(currentUserID).getChildren()) {
                    listnamescurrent.add(item);
                }
                for (int i = 0; i < listnamescurrent.size(); i++) {
                    DataSnapshot usernamescurrent = listnamescurrent.get(i);
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) usernamescurrent.getValue();
                    likeNameCurrentUser = (String) dataMap.get("like");
                    likeNameGenderCurrentUser = (String) dataMap.get("gender");
                    if (likeNameGenderCurrentUser.equalsIgnoreCase("Boy")) {
                        if (listBoys.contains(likeNameCurrentUser) == false) {
                            listBoys.add(likeNameCurrentUser);
                        }
                    }
                    if (likeNameGenderCurrentUser.equalsIgnoreCase("Girl")) {
                        if (listGirls.contains(likeNameCurrentUser) == false) {
                            listGirls.add(likeNameCurrentUser);
                        }
                    }
                }
                // This handles an empty result the same way as CheckForMatches: message rows, the
                // plain layout and transparent lines.
                if (listBoys.isEmpty() && listGirls.isEmpty()) {
                    tvBoysLine.setBackgroundColor(Color.TRANSPARENT);
                    tvGirlsLine.setBackgroundColor(Color.TRANSPARENT);
                    listBoys.add("You don't have any likes yet");
                    listBoys.add("Keep on swiping!");

                    ArrayAdapter<String> arrayAdapterBoys = new ArrayAdapter<String>(MatchesActivity.this, android.R.layout.simple_list_item_1, listBoys);
                    listViewBoys.setAdapter(arrayAdapterBoys);
                } else {

                    tvBoys.setText("Boys");
                    tvGirls.setText("Girls");

                    // The lists get the same checkable setup as in CheckForMatches, so deleting
                    // works the same with or without a partner.
                    adapterBoys = new ArrayAdapter<String>(MatchesActivity.this, android.R.layout.simple_list_item_multiple_choice, listBoys);
                    listViewBoys.setAdapter(adapterBoys);
                    listViewBoys.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    adapterGirls = new ArrayAdapter<String>(MatchesActivity.this, android.R.layout.simple_list_item_multiple_choice, listGirls);
                    listViewGirls.setAdapter(adapterGirls);
                    listViewGirls.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(MatchesActivity.this, "We are unable to load your matches, please try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the menuDelete item handled below.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.matchesmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDelete:

                // A transparent line means the lists only hold info messages, not names
                Drawable tvbackground1 = tvBoysLine.getBackground();
                // Only a ColorDrawable background yields a colour. Otherwise colorCode keeps its
                // previous value.
                if (tvbackground1 instanceof ColorDrawable)
                    colorCode = ((ColorDrawable) tvbackground1).getColor();
                // No adapter yet means the likes have not loaded, so there is nothing to tick.
                if (colorCode == Color.TRANSPARENT || adapterBoys == null) {
                    Toast.makeText(MatchesActivity.this, "No names to delete from your list yet", Toast.LENGTH_SHORT).show();
                } else {
                    // Reads the database root once, because a delete needs both the NewNames
                    // entries and this user's Likes entries.
                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // The ticked positions are taken when the read returns. The array can
                            // hold false entries for rows that were unticked, which is why valueAt
                            // is tested rather than just the size.
                            final SparseBooleanArray savedBoys = listViewBoys.getCheckedItemPositions();
                            final SparseBooleanArray savedGirls = listViewGirls.getCheckedItemPositions();

                            NoNamesToDelete = true;

                            for (int i = 0; i < savedBoys.size(); i++) {
                                if (savedBoys.valueAt(i)) {
                                    NoNamesToDelete = false;
                                }
                            }
                            for (int i = 0; i < savedGirls.size(); i++) {
                                if (savedGirls.valueAt(i)) {
                                    NoNamesToDelete = false;
                                }
                            }
                            // This only shows a hint. The loops below still run, and with nothing
                            // ticked they delete nothing.
                            if (NoNamesToDelete) {
                                Toast.makeText(MatchesActivity.this, "Select a name you want to delete from your matches", Toast.LENGTH_LONG).show();
                            }

                            ArrayList<DataSnapshot> listnewnames = new ArrayList<>();
                            // Each NewNames child has a key plus "name", "gender" and "flag"
                            // fields. These go into four parallel lists, so index i refers to one
                            // entry across all of them.
                            for (DataSnapshot item : dataSnapshot.child("NewNames").getChildren()) {
                                listnewnames.add(item);
                            }
                            ArrayList<String> newnamesName = new ArrayList<>();
                            ArrayList<String> newnamesGender = new ArrayList<>();
                            ArrayList<String> newnamesFlag = new ArrayList<>();
                            ArrayList<String> newnamesID = new ArrayList<>();
                            for (int i = 0; i < listnewnames.size(); i++) {
                                DataSnapshot usernamesnewnames = listnewnames.get(i);
                                newnameID = usernamesnewnames.getKey();
                                HashMap<String, Object> dataMap = (HashMap<String, Object>) usernamesnewnames.getValue();
                                likeDatabaseNN = (String) dataMap.get("name");
                                genderDatabaseNN = (String) dataMap.get("gender");
                                flagDatabaseNN = (String) dataMap.get("flag");
                                newnamesName.add(likeDatabaseNN);
                                newnamesGender.add(genderDatabaseNN);
                                newnamesFlag.add(flagDatabaseNN);
                                newnamesID.add(newnameID);
                            }

                            ArrayList<DataSnapshot> listsLikes = new ArrayList<>();
                            // This user's Likes entries are gathered the same way, keeping each
                            // key so that the matching entries can be removed by path.
                            for (DataSnapshot item : dataSnapshot.child("Likes").child(currentUserID).getChildren()) {
                                listsLikes.add(item);
                            }
                            ArrayList<String> listsNameLikes = new ArrayList<>();
                            ArrayList<String> listsGenderLikes = new ArrayList<>();
                            ArrayList<String> listsFlagLikes = new ArrayList<>();
                            ArrayList<String> listsIDLikes = new ArrayList<>();
                            for (int i = 0; i < listsLikes.size(); i++) {
                                DataSnapshot userlistsLikes = listsLikes.get(i);
                                likeID = userlistsLikes.getKey();
                                HashMap<String, Object> dataMap = (HashMap<String, Object>) userlistsLikes.getValue();
                                likefromDatabase = (String) dataMap.get("like");
                                genderfromDatabase = (String) dataMap.get("gender");
                                flagfromDatabase = (String) dataMap.get("flag");
                                listsNameLikes.add(likefromDatabase);
                                listsGenderLikes.add(genderfromDatabase);
                                listsFlagLikes.add(flagfromDatabase);
                                listsIDLikes.add(likeID);

                            }

                            // For each ticked boy row, every Likes entry with the same name
                            // (ignoring case) and gender Boy is removed, so repeated entries all
                            // go. Each NewNames entry with that name and gender Boy is copied to
                            // RemainingNames under its own NewNames key. For example, ticking
                            // "Liam" deletes both "Liam"/"Boy" and "liam"/"boy" likes.
                            for (int z = 0; z < listViewBoys.getCount(); z++) {
                                if (savedBoys.get(z)) {
                                    for (int y = 0; y < listsNameLikes.size(); y++) {
                                        if (listsNameLikes.get(y).equalsIgnoreCase(listBoys.get(z)) && listsGenderLikes.get(y).equalsIgnoreCase("Boy")) {
                                            LikesRef.child(currentUserID).child(listsIDLikes.get(y)).removeValue();
                                        }
                                    }
                                    // Row z is read from listBoys here, before any adapter
                                    // removal, because removing a row shifts all later rows down
                                    // one position.
                                    listBoystoRemove.add(listBoys.get(z));
                                    for (int i = 0; i < newnamesName.size(); i++) {
                                        if (newnamesName.get(i).equalsIgnoreCase(listBoys.get(z)) && newnamesGender.get(i).equalsIgnoreCase("Boy")) {
                                            remainingNames.setName(newnamesName.get(i));
                                            remainingNames.setGender(newnamesGender.get(i));
                                            remainingNames.setFlag(newnamesFlag.get(i));
                                            RemainingNamesRef.child(newnamesID.get(i)).setValue(remainingNames);
                                        }
                                    }
                                }
                            }

                            // adapterBoys.remove also shrinks listBoys, so i is stepped back to
                            // look again at the name that moved into slot i. For example, in [A,
                            // B, C] with B queued, removing at i=1 leaves C at index 1, and C is
                            // checked next.
                            for (int i = 0; i < listBoys.size(); i++) {
                                String boyName = listBoys.get(i);
                                if (listBoystoRemove.contains(boyName)) {
                                    adapterBoys.remove(boyName);
                                    i--;
                                }
                            }
                            // The ticked positions no longer line up with the shortened list, so
                            // savedBoys is cleared before the list is refreshed.
                            savedBoys.clear();
                            adapterBoys.notifyDataSetChanged();

                            // The same steps run for ticked girl rows, matching gender Girl in
                            // Likes and NewNames.
                            for (int z = 0; z < listViewGirls.getCount(); z++) {
                                if (savedGirls.get(z)) {
                                    for (int y = 0; y < listsNameLikes.size(); y++) {
                                        if (listsNameLikes.get(y).equalsIgnoreCase(listGirls.get(z)) && listsGenderLikes.get(y).equalsIgnoreCase("Girl")) {
                                            LikesRef.child(currentUserID).child(listsIDLikes.get(y)).removeValue();
                                        }
                                    }
                                    listGirlstoRemove.add(listGirls.get(z));
                                    for (int i = 0; i < newnamesName.size(); i++) {
                                        if (newnamesName.get(i).equalsIgnoreCase(listGirls.get(z)) && newnamesGender.get(i).equalsIgnoreCase("Girl")) {
                                            remainingNames.setName(newnamesName.get(i));
                                            remainingNames.setGender(newnamesGender.get(i));
                                            remainingNames.setFlag(newnamesFlag.get(i));
                                            RemainingNamesRef.child(newnamesID.get(i)).setValue(remainingNames);
                                        }
                                    }

                                }
                            }
                            // This steps back over removed girl names in the same way as the boy
                            // loop.
                            for (int i = 0; i < listGirls.size(); i++) {
                                String girlName = listGirls.get(i);
                                if (listGirlstoRemove.contains(girlName)) {
                                    adapterGirls.remove(girlName);
                                    i--;
                                }
                            }
                            // The girl list's ticked positions are cleared before its refresh, for
                            // the same reason as the boy list's.
                            savedGirls.clear();
                            adapterGirls.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Toast.makeText(MatchesActivity.this, "We are unable to delete your names, please try again", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Returning true marks the delete item as handled, whether or not anything was
                // removed. Other items go to the default handling.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
