/*
 * Shows the login screen, with a username field, a login button and a progress bar, wired to a
 * LoginPresenterImp that it builds with an interactor, a router and the shared PersistenManager.
 * Each edit of the field goes to the presenter, which enables or disables the button. The button
 * or the keyboard's Done action sends the trimmed username to loginProcess. The presenter then
 * drives the screen back through the LoginView methods here: showing progress, showing an error
 * dialog, or opening ServiceActivity and closing this screen.
 */
package mx.belvalin.servicemanager.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import mx.belvalin.servicemanager.R;
import mx.belvalin.servicemanager.core.PersistenManager;
import mx.belvalin.servicemanager.core.ViewSteps;
import mx.belvalin.servicemanager.login.interfaces.LoginPresenter;
import mx.belvalin.servicemanager.login.interfaces.LoginView;
import mx.belvalin.servicemanager.services.ServiceActivity;

public class LoginActivity extends AppCompatActivity implements LoginView, ViewSteps {

    private LoginPresenter presenter;

    private TextInputEditText userInputEditText;
    private Button loginButton;
    private ProgressBar progressBar;

    public void enableButton(boolean enable){
        loginButton.setEnabled(enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the activity view
        setContentView(R.layout.activity_login);
        // references() must run first, because actions() attaches listeners to the views it finds
        // and calls the presenter it creates.
        references();
        actions();
    }

    @Override
    public void references() {
        userInputEditText = findViewById(R.id.usernameInput);
        loginButton = findViewById(R.id.loginButton);
        progressBar = findViewById(R.id.progressLogin);

        // The presenter registers itself with the interactor in its constructor, so login results
        // come back to it and from it to this activity.
        presenter = new LoginPresenterImp(this, new LoginInteractorImp(),
                new LoginRouterImp(), PersistenManager.getInstance(getApplicationContext()));
    }

    public void enableEditText(boolean enable){
        userInputEditText.setEnabled(enable);
    }

    @Override
    public void actions() {
        /*
         Set listener to login button to do all the steps
         1. Send to service an username
         1.1 If success, we obtain an associate json object
         1.2 If fails, we show an error screen
         */
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the text with surrounding spaces removed; the presenter ignores it unless
                // its length is 3 to 6.
                presenter.loginProcess(userInputEditText.getText().toString().trim());
            }
        });

        // To validate each character and enable o disable login button
        userInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Runs on every edit, including the clearing done by cleanTextInput, so the button
                // state follows the current text.
                presenter.validateUsername(String.valueOf(sequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        userInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action submits; returning false leaves the event unconsumed, so
                // the system's default handling for the action still runs.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    presenter.loginProcess(userInputEditText.getText().toString().trim());
                }
                return false;
            }
        });
    }


    public void showProgress(boolean status){
        progressBar.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void showButton(boolean status){
        loginButton.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void showMessageError(@StringRes int message){
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage(message)
                .setTitle(R.string.login_title)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    public void goServicesView(){
        Intent intent = new Intent(getApplicationContext(), ServiceActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the services screen
        // does not return here.
        finish();
    }

    @Override
    public void cleanTextInput(){
        userInputEditText.setText("");
        userInputEditText.clearFocus();
    }

}
