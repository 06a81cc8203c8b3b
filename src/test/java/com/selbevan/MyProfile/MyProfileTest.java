/*
 * Walks a phone user through the profile module with the server store of ProfileTestBase: the
 * caregiver list and its invitation badge, the child hosts opened from the history and providers
 * lists, and a full load and save of personal information. Navigation goes through list rows and
 * views by id. Results are read from the shown fragment, its child container and the store.
 */
package com.selbevan.MyProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iCancerHelp.ichframework.db.UserPreference;
import com.selbevan.MyProfile.profile.ui.InvitationFragment;
import com.selbevan.MyProfile.profile.ui.PersonalInformationFragment;
import com.selbevan.MyProfile.profile.ui.PharmaciesFragment;
import com.selbevan.MyProfile.profile.ui.TobaccoUseFragment;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.CaregiverManagementChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.MyProfile.v2.ui.SocialHistoryInfoTypeList;
import com.selbevan.PatientApp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile and personal information, from the main screen's module 126 on a phone. */
public class MyProfileTest extends ProfileTestBase {

    @Test
    public void caregiverListShowsInvitationBadgeAndOpensInvitations() {
        // Section 3 is caregiver management; once loaded, row 4 shows a count of 3 pending
        // invitations, while row 0 has no badge.
        FragmentActivity screen = openSection(3);
        ListView list = screen.findViewById(R.id.lv_my_profile_info);
        waitFor(() -> "3".equals(badge(list, 4)));
        assertNull(badge(list, 0));
        assertEquals(screen.getString(R.string.mp_caregiver_management), text(screen, R.id.tv_profile_header));

        // On a phone the row opens a CaregiverManagementChildViewFragment host with the invitation
        // screen in its child container.
        click(list, 4);
        Fragment host = shown(screen);
        assertTrue(host instanceof CaregiverManagementChildViewFragment);
        assertTrue(child(host, R.id.fl_my_profile_child_container) instanceof InvitationFragment);
        assertEquals(screen.getString(R.string.mp_invitation), text(screen, R.id.headerText));
    }

    @Test
    public void medicalHistoryAndProvidersListsOpenTheirChildHosts() {
        FragmentActivity history = openSection(1);
        // Row 2 of medical history opens social history inside a history host, and row 1 of
        // providers opens pharmacies inside a care-team host; each header follows the child.
        click(history.findViewById(R.id.lv_my_profile_info), 2);
        Fragment host = shown(history);
        assertTrue(host instanceof MedicalHistoryChildViewFragment);
        assertTrue(child(host, R.id.fl_my_profile_child_container) instanceof SocialHistoryInfoTypeList);
        assertEquals(history.getString(R.string.social_history), text(history, R.id.headerText));

        FragmentActivity providers = openSection(2);
        click(providers.findViewById(R.id.lv_my_profile_info), 1);
        host = shown(providers);
        assertTrue(host instanceof CareTeamChildViewFragment);
        assertTrue(child(host, R.id.fl_my_profile_child_container) instanceof PharmaciesFragment);
        assertEquals(providers.getString(R.string.my_pharmacies), text(providers, R.id.headerText));
    }

    @Test
    public void socialHistoryOpensTobaccoUse() {
        FragmentActivity screen = openSection(1);
        click(screen.findViewById(R.id.lv_my_profile_info), 2);
        // On a phone a row of social history replaces the whole top screen with tobacco use,
        // whereas on tablets it stays inside the host.
        Fragment socialHistory = child(shown(screen), R.id.fl_my_profile_child_container);
        click(socialHistory.getView().findViewById(R.id.lv_my_profile_info), 0);
        assertTrue(shown(screen) instanceof TobaccoUseFragment);
    }

    @Test
    public void personalInformationLoadsAndSaves() {
        FragmentActivity screen = openSection(0);
        assertTrue(shown(screen) instanceof PersonalInformationFragment);
        // The profile reply fills the form: 5 ft 9 in and 160 lbs give the BMI 23.6, and the
        // store's birth date shows as Jan 05, 1980.
        waitFor(() -> text(screen, R.id.firstname_et).equals("Pat"));
        assertEquals("5", text(screen, R.id.feet_et));
        assertEquals("9", text(screen, R.id.inch_et));
        assertEquals("160", text(screen, R.id.weight_standard_et));
        assertEquals("23.6", text(screen, R.id.bmiCalculationEt));
        assertEquals("Jan 05, 1980", text(screen, R.id.date_of_birth));
        assertEquals("English", text(screen, R.id.languageTextView));
        assertEquals("Married", ((Spinner) screen.findViewById(R.id.maritalStatus)).getSelectedItem());

        screen.findViewById(R.id.date_of_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 is January and updateDate(1981, 1, 2) picks 2
        // February 1981.
        assertEquals(1980, picker.getDatePicker().getYear());
        assertEquals(0, picker.getDatePicker().getMonth());
        assertEquals(5, picker.getDatePicker().getDayOfMonth());
        picker.updateDate(1981, 1, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(screen, R.id.date_of_birth).equals("Feb 02, 1981"));
        screen.findViewById(R.id.languageTextView).performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking item 1 adds Spanish to the chosen English, and the field lists both.
        languages.getListView().performItemClick(null, 1, 1);
        languages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(screen, R.id.languageTextView).equals("English, Spanish"));
        ((EditText) screen.findViewById(R.id.firstname_et)).setText("Patty");
        screen.findViewById(R.id.saveChanges).performClick();
        waitFor(() -> screen.getString(R.string.record_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Saving writes metric values to the store, 72.57 kg and 175.26 cm, along with the ISO
        // birth date and languages keyed by code, and updates the stored full name to Patty Ient.
        assertEquals("Patty", patient().get("firstName").getAsString());
        assertEquals(72.57, patient().get("weight").getAsDouble(), 0.01);
        assertEquals(175.26, patient().get("height").getAsDouble(), 0.01);
        assertEquals("1981-02-02", patient().get("birthDate").getAsString());
        assertEquals("Spanish", patient().getAsJsonObject("languages").get("es").getAsString());
        assertEquals("Patty Ient", UserPreference.getUserData(screen).getFullName());
    }
}
