package com.telrilin.pnp;

import android.app.ProgressDialog;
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
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;

/**
 * Entry screen: sends signed-in users straight on, otherwise signs in with a username turned into
 * an email address.
 */
public class LoginActivity extends AppCompatActivity {

    // Declare all variables needed in this activity
    private EditText Name;
    private EditText Password;
    private TextView UsernameLoginError;
    private TextView PasswordLoginError;
    private Button Login;
    private TextView userRegistration;

    private FirebaseAuth firebaseAuth;
    private ProgressDialog progressDialog;

    private CheckInternetConnection checkInternetConnection = new CheckInternetConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Set the variables to the layout of this activity
        Name = findViewById(R.id.etUsername);
        Password = findViewById(R.id.etPassword);
        Login = findViewById(R.id.btnLogin);
        userRegistration = findViewById(R.id.tvRegister);

        UsernameLoginError = findViewById(R.id.tvLoginUsernameError);
        PasswordLoginError = findViewById(R.id.tvLoginPasswordError);

        // Initializing an instance of FirebaseAuth
        firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser user = firebaseAuth.getCurrentUser();

        // Creating a nice loading screen which looks like the app is doing something
        progressDialog = new ProgressDialog(this);

        // If user is already signed in (or registered) redirect to MainActivity
        if (user != null) {
            // finish() only marks the activity to close; onCreate goes on and still sets up the
            // listeners below.
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }

        // Check if the user is online when validating the login, if that is the case, login with the entered credentials.
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The connection check comes first, so an offline user gets the connection message
                // even when fields are empty.
                if (checkInternetConnection.CheckConnection(LoginActivity.this)) {

                    if (check_if_empty()) {

                        // If there is an internet connection validate this login.
                        validate_login(Name.getText().toString(), Password.getText().toString());

                    } else {
                        // Username or password field empty, show a toast message
                        Toast.makeText(LoginActivity.this, "Please fill in both username and password", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // No internet connection, show a toast message
                    Toast.makeText(LoginActivity.this, "Login failed... please check your internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // When the TV is clicked, send the user to the registration activity
        userRegistration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ending the login activity so that the user can't come back to this activity by pressing back
                finish();
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));

            }
        });

    }

    // Method that is used to validate the login credentials added by the user using FirebaseAuth
    private void validate_login(String name, String password) {
        progressDialog.setMessage("Searching for all the best names");
        progressDialog.show();

        // Converting the entered username to an email (so the user doesn't have to use this, we will add this but the user won't see this).
        // This way the user is already using an email when registering. Also, Firebase requires an email, so we need to register with an email.
        name = name.concat("@hotmail.com");

        // Authenticating the inputteds login credentials with Firebase
        firebaseAuth.signInWithEmailAndPassword(name, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    progressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "Login successful", Toast.LENGTH_SHORT).show();
                    // Ending the login activity so that the user can't come back to this activity by pressing back
                    finish();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                } else {
                    // Clears earlier error labels so only the current failure shows; the password
                    // label is never set again here.
                    UsernameLoginError.setText("");
                    PasswordLoginError.setText("");
                    try {
                        // Rethrowing lets the catch blocks below pick a message by exception type;
                        // order matters since the last block catches any other Exception.
                        throw task.getException();
                    } catch(FirebaseAuthInvalidUserException invalidEmail) {
                        // This is an email that is not yet used as username of one of our users
                        UsernameLoginError.setText("Username does not exist");
                        Toast.makeText(LoginActivity.this, "Username does not exist yet, register at the bottom of this page", Toast.LENGTH_SHORT).show();
                    } catch(FirebaseAuthInvalidCredentialsException wrongPassword) {
                        // This is a wrong password, the login credentials aren't correct
                        Toast.makeText(LoginActivity.this, "Login failed... Username or password incorrect", Toast.LENGTH_SHORT).show();
                    } catch(Exception e) {
                        // All other errors, there is something wrong with some of our servers
                        Toast.makeText(LoginActivity.this, "Login failed... Our servers might have some issues, please contact us for a quick fix", Toast.LENGTH_LONG).show();
                    }
                    // Dismissed after every failure branch, so the dialog never stays up after an
                    // error.
                    progressDialog.dismiss();

                }
            }
        });
    }

    // Method to check if the editText fields in this activity are empty
    private Boolean check_if_empty() {
        String usernameEntered  = Name.getText().toString();
        String passwordEntered  = Password.getText().toString();

        // Both fields have to be filled in
        if ((!usernameEntered.isEmpty()) && (!passwordEntered.isEmpty())) {
            return true;
        } else {
            return false;
        }
    }
}
