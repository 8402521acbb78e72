/*
 * Records whom the signed-in user wants as a naming partner, and then opens MainActivity. Typing a
 * username stores it, after trimming, under Partners/<uid>/Partner through a NewPartner object,
 * with no lookup that the user exists. The text link instead deletes
 * Partners/<uid>/Partner/partner. The Partners node that this screen fills is the one
 * AddNamesActivity walks to copy new names to each user.
 */
package com.telrilin.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ChoosePartnerActivity extends AppCompatActivity {
    private EditText Partner;
    private Button ChoosePartner;
    private TextView WithoutPartner;
    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
    private FirebaseAuth firebaseAuth;
    private String currentUserID;
    private DatabaseReference UsersRef;
    NewPartner newPartner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_partner);
        Partner = findViewById(R.id.etPartner);
        ChoosePartner = findViewById(R.id.btnChoosePartner);
        WithoutPartner = findViewById(R.id.tvChoosePartner3);
        firebaseAuth = FirebaseAuth.getInstance();
        currentUserID = firebaseAuth.getCurrentUser().getUid();
        // All writes on this screen go under the current user's own entry in Partners.
        UsersRef = FirebaseDatabase.getInstance().getReference().child("Partners").child(currentUserID);
        newPartner = new NewPartner();

        WithoutPartner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path does no connectivity check. The removal is only issued, and the app
                // moves on to MainActivity without waiting for it to finish.
                UsersRef.child("Partner").child("partner").removeValue();
                Toast.makeText(ChoosePartnerActivity.this, "Start NamePicking and view your likes in the menu under 'Matches'", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ChoosePartnerActivity.this, MainActivity.class));
            }
        });
        ChoosePartner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternetConnection.CheckConnection(ChoosePartnerActivity.this)) {
                    if (Partner.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ChoosePartnerActivity.this, "Please fill in a username or look at the option below", Toast.LENGTH_LONG).show();
                    }  else {
                        newPartner.setPartner(Partner.getText().toString().trim());
                        // This replaces the whole Partner child with the NewPartner object.
                        UsersRef.child("Partner").setValue(newPartner);
                        Toast.makeText(ChoosePartnerActivity.this, Partner.getText().toString().trim() + " has been set as your partner", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(ChoosePartnerActivity.this, MainActivity.class));
                    }
                }
                else {
                    Toast.makeText(ChoosePartnerActivity.this, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
