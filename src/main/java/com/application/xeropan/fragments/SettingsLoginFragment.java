package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.UserDTO;

/**
 * The account part of the settings screen: who is signed in, and with which address.
 */
public class SettingsLoginFragment extends Fragment {

    private TextView loginStatus;
    private TextView loginName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_login, container, false);
        // The views are kept for bind; they exist only from onCreateView on.
        loginStatus = view.findViewById(R.id.loginStatus);
        loginName = view.findViewById(R.id.loginName);
        return view;
    }

    /**
     * Shows the user's name and e-mail when registered, otherwise that nobody is signed in.
     */
    public void bind(UserDTO user) {
        // Before onCreateView there is nothing to fill, and the call is ignored.
        if (loginStatus == null) {
            return;
        }
        // A null or unregistered user counts as not signed in.
        if (user != null && user.isRegistered()) {
            loginStatus.setText(getString(R.string.settings_login_signed_in));
            // Without an e-mail only the name is shown, not the name with the address in brackets.
            loginName.setText(user.getEmail() != null ? user.getName() + " (" + user.getEmail() + ")" : user.getName());
            loginName.setVisibility(View.VISIBLE);
        } else {
            loginStatus.setText(getString(R.string.settings_login_not_signed_in));
            loginName.setVisibility(View.GONE);
        }
    }
}
