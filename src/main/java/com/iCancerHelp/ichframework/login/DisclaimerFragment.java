/*
 * Builds one checkbox for each disclaimer present, in age, terms of service and HIPAA order, and
 * lets the user go on only when every box is checked. initFragment must run before the view is
 * created, since onCreateView reads the disclaimers it stores. Accepting then either sends the
 * registration to UserWebService or calls the callback for Facebook, Twitter or the dashboard.
 */
package com.iCancerHelp.ichframework.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.model.Disclaimers;
import com.iCancerHelp.ichframework.model.RegistationModel;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.network.UserWebService;
import com.selbevan.PatientApp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the disclaimers the user must accept. Accepting them registers the new account (a
 * registration), signs in again through Facebook or Twitter (social types) or goes on to the app.
 */
public class DisclaimerFragment extends Fragment {

    /**
     * Implemented by the host: disclaimerParsing gets the registration reply, the two login
     * methods repeat a social sign-in, and callDashBoard goes on to the app.
     */
    public interface DisclaimerCallBack {
        void disclaimerParsing(JSONObject jsonObject, UserModel userModel);

        void fbLogin(Disclaimers disclaimers);

        void twitterLogin(Disclaimers disclaimers);

        void callDashBoard();
    }

    private DisclaimerCallBack disclaimerCallBack;
    private RegistationModel registationModel;
    private Disclaimers disclaimers;
    private BaseLoginActivity.RegistrationType registrationType;

    public void setDisclaimerCallBack(DisclaimerCallBack callBack) {
        disclaimerCallBack = callBack;
    }

    /**
     * Passing a null model makes accept route by the registration type instead.
     */
    public void initFragment(RegistationModel model, boolean isAllDisclaimerRequired, Disclaimers disclaimers,
                             BaseLoginActivity.RegistrationType registrationType) {
        this.registationModel = model;
        this.disclaimers = disclaimers;
        this.registrationType = registrationType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.disclaimer_view, container, false);
        LinearLayout list = view.findViewById(R.id.ll_disclaimers);
        List<CheckBox> boxes = new ArrayList<>();
        // With no disclaimers no boxes are made, so Accept goes straight on; with only age and
        // HIPAA set, two boxes appear.
        if (disclaimers != null) {
            for (Disclaimers.Disclaimer disclaimer : new Disclaimers.Disclaimer[]{disclaimers.getAgeDisclaimer(),
                    disclaimers.getTermsOfServiceeDisclaimer(), disclaimers.getHipaaDisclaimer()}) {
                if (disclaimer != null) {
                    CheckBox box = new CheckBox(getActivity());
                    box.setText(disclaimer.getText());
                    list.addView(box);
                    boxes.add(box);
                }
            }
        }
        view.findViewById(R.id.btn_decline).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            for (CheckBox box : boxes) {
                if (!box.isChecked()) {
                    Toast.makeText(getActivity(), R.string.accept_all_disclaimers, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            accept();
        });
        return view;
    }

    private void accept() {
        // A registration model takes precedence over the registration type.
        if (registationModel != null) {
            // Only the username is carried to disclaimerParsing, alongside the server reply.
            UserModel userModel = new UserModel();
            userModel.setUsername(registationModel.getUsername());
            UserWebService.getInstance(getActivity()).doRegistration(true, response -> {
                // A null reply shows an error and leaves the screen open, so Accept can be pressed
                // again.
                if (response == null) {
                    Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                } else {
                    disclaimerCallBack.disclaimerParsing(response, userModel);
                }
            }, registationModel);
        } else if (registrationType == BaseLoginActivity.RegistrationType.FACEBOOK) {
            disclaimerCallBack.fbLogin(disclaimers);
        } else if (registrationType == BaseLoginActivity.RegistrationType.TWITTER) {
            disclaimerCallBack.twitterLogin(disclaimers);
        } else {
            // Reached for NORMAL, or a null type, when there is no registration model.
            disclaimerCallBack.callDashBoard();
        }
    }
}
