/*
 * Sign-up screen that turns a typed username into an email address by adding "@hotmail.com" and
 * creates a Firebase Auth account. A user who is already signed in is sent straight to
 * MainActivity. After a successful sign-up it copies the NewNames subtree to RemainingNames/<uid>,
 * stores the username under Partners/<uid>/Username, and opens ChoosePartnerActivity. Failed
 * sign-ups are shown by exception type, either in the two error labels or as a toast.
 */
package com.telrilin.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class RegistrationActivity extends AppCompatActivity {

    private EditText userMail, userPassword;
    private Button regButton;
    private TextView login, PasswordError, UsernameError;

    private FirebaseAuth firebaseAuth;
    private DatabaseReference databaseReference, UsersRef;

    /**
     * Carries the username that is written as the Username node after sign-up.
     */
    NewPartner newPartner;
    RemainingNames remainingNames;

    /**
     * currentUserID is assigned inside copyFirebaseData, not in onCreate.
     */
    private String user_password, user_email, currentUserID;

    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();

    private static final String TAG = "RegistrationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setupUIViews();
        firebaseAuth = FirebaseAuth.getInstance();
        remainingNames = new RemainingNames();
        newPartner = new NewPartner();
        // A user who is already signed in never sees this screen; it is closed and MainActivity is
        // opened.
        if (firebaseAuth.getCurrentUser() != null) {
            finish();
            startActivity(new Intent(RegistrationActivity.this, MainActivity.class));
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login link closes this screen before opening LoginActivity.
                finish();
                startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
            }
        });
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both error labels are cleared on every attempt, so a message from an earlier
                // failure does not stay on screen.
                if (checkInternetConnection.CheckConnection(RegistrationActivity.this)) {
                    PasswordError.setText("");
                    UsernameError.setText("");
                    if (validate_registration()) {
                    final String useremail = userMail.getText().toString().trim();
                    user_email = useremail.concat("@hotmail.com");
                    user_password = userPassword.getText().toString().trim();
                    firebaseAuth.createUserWithEmailAndPassword(user_email, user_password)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(RegistrationActivity.this, "Registration succesful", Toast.LENGTH_SHORT).show();
                                        // This must run before the next line, because
                                        // copyFirebaseData sets currentUserID synchronously before
                                        // it starts its own asynchronous read.
                                        copyFirebaseData();
                                        UsersRef = FirebaseDatabase.getInstance().getReference().child("Partners").child(currentUserID);
                                        newPartner.setUsername(useremail);
                                        // Writes the node that ProfileActivity later reads to show
                                        // the username.
                                        UsersRef.child("Username").setValue(newPartner);
                                        // This screen is not finished, so going back from
                                        // ChoosePartnerActivity returns here.
                                        startActivity(new Intent(RegistrationActivity.this, ChoosePartnerActivity.class));


                                    } else {
                                        try {
                                            // Rethrowing lets the catch clauses pick a message by
                                            // exception type. FirebaseAuthWeakPasswordException is
                                            // a subclass of
                                            // FirebaseAuthInvalidCredentialsException, so it has
                                            // to be caught first.
                                            throw task.getException();
                                        } catch (FirebaseAuthWeakPasswordException e) {
                                            PasswordError.setText(getString(R.string.Error_weak_password));
                                            Toast.makeText(RegistrationActivity.this, "Registration failed...", Toast.LENGTH_SHORT).show();
                                        } catch (FirebaseAuthInvalidCredentialsException e) {
                                            UsernameError.setText(getString(R.string.Error_invalid_email));
                                            Toast.makeText(RegistrationActivity.this, "Registration failed...", Toast.LENGTH_SHORT).show();
                                        } catch (FirebaseAuthUserCollisionException e) {
                                            UsernameError.setText(getString(R.string.Error_user_exists));
                                            Toast.makeText(RegistrationActivity.this, "Registration failed...", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            Toast.makeText(RegistrationActivity.this, "Registration failed... Our database might have some technical issues, please contact us for a quick fix", Toast.LENGTH_LONG).show();
                                        }

                                    }

                                }
                            });

                }
            } else {
                    // Without a connection, no validation or sign-up is attempted.
                    Toast.makeText(RegistrationActivity.this, "Registration failed, please check your internet connection", Toast.LENGTH_LONG).show();
            }

            }
        });

    }

    /**
     * Copies the whole NewNames snapshot into RemainingNames/<uid>; if NewNames is absent, null is
     * written, which clears that target.
     */
    public void copyFirebaseData() {
        // Reads the uid right after account creation succeeds; the caller depends on this
        // assignment.
        currentUserID = firebaseAuth.getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("NewNames").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                FirebaseDatabase.getInstance().getReference("RemainingNames").child(currentUserID).setValue(dataSnapshot.getValue());
            }
            // If the read is cancelled, nothing is copied and no message is shown.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


    /**
     * Must run before the click listeners are set in onCreate, since they use these views.
     */
    private void setupUIViews() {
        userPassword = findViewById(R.id.etRegisterPassword);
        userMail = findViewById(R.id.etRegisterMail);
        regButton = findViewById(R.id.btnRegister);
        login = findViewById(R.id.tvRegister2);
        UsernameError = findViewById(R.id.tvRegisterUsernameError);
        PasswordError = findViewById(R.id.tvRegisterPasswordError);

    }

    /**
     * Returns true only when both fields are non-empty once trimmed, as they are sent.
     */
    private Boolean validate_registration() {
        Boolean valid = false;

        //Retrieve email and password, convert to string
        String password = userPassword.getText().toString().trim();
        String email = userMail.getText().toString().trim();


        //Check if fields are filled
        if (password.isEmpty() || email.isEmpty()) {
            // The fields are trimmed before this check, so input made only of spaces counts as
            // empty.
            Toast.makeText(RegistrationActivity.this, "Please fill in both username and password", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

}
