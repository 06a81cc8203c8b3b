/*
 * Checks the profile rules through the UI against the server store: unit switching, height and
 * weight limits, save checks, the change-password dialog, and how child hosts go back on phones,
 * after recreation and on tablets. Tests open a section through openSection or startProfileModule,
 * act on views by id and use waitFor for work that ends after a reply. ShadowToast keeps only the
 * latest toast, so each toast check follows the action that raised it.
 */
package com.selbevan.MyProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iCancerHelp.ichframework.db.UserPreference;
import com.selbevan.MyProfile.profile.ui.TobaccoUseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.MyProfile.v2.ui.MedicalHistoryElementsListFragment;
import com.selbevan.MyProfile.v2.ui.MyMedicalProvidersInfoTypeList;
import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.MyProfile.v2.ui.SocialHistoryInfoTypeList;
import com.selbevan.PatientApp.R;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rules of the profile lists, child hosts and personal information. */
public class MyProfileRulesTest extends ProfileTestBase {

    /**
     * Section 0 is personal information; its fields fill only once the profile reply arrives, so
     * the wait on a non-empty first name keeps tests from reading empty fields.
     */
    private FragmentActivity personalInformation() {
        FragmentActivity screen = openSection(0);
        waitFor(() -> text(screen, R.id.firstname_et).length() > 0);
        return screen;
    }

    private static void type(View root, int id, String value) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    private static void assertToast(Activity activity, int messageId, String suffix) {
        // Matches the whole toast: the string plus its suffix, e.g. the limit " 2204.4"; an empty
        // suffix means the bare string.
        assertEquals(activity.getString(messageId) + suffix, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitSwitchConvertsStandardProfile() {
        // The profile holds 72.57 kg and 175.26 cm and loads in standard units; metric shows
        // 175.26 as 175.3 and 72.57 as 72.6, and 72.57 / 1.7526² ≈ 23.63 gives the BMI 23.6.
        FragmentActivity screen = personalInformation();
        screen.findViewById(R.id.metricUnit).performClick();
        assertEquals("175.3", text(screen, R.id.feet_et));
        assertEquals("cm", text(screen, R.id.standardFeetUnit));
        assertEquals("72.6", text(screen, R.id.weight_metric_et));
        assertEquals("Kg", text(screen, R.id.standardWeightUnit));
        assertEquals("23.6", text(screen, R.id.bmiCalculationEt));
        assertEquals(View.GONE, screen.findViewById(R.id.inch_et).getVisibility());

        // Back in standard, 175.26 cm is 69 in, shown as 5 ft 9 in, and 72.57 kg is 160 lbs.
        screen.findViewById(R.id.standardUnit).performClick();
        assertEquals("5", text(screen, R.id.feet_et));
        assertEquals("9", text(screen, R.id.inch_et));
        assertEquals("160", text(screen, R.id.weight_standard_et));
        assertEquals("lbs", text(screen, R.id.standardWeightUnit));
    }

    @Test
    public void metricProfileLoadsInMetricAndSwitchesToStandard() {
        // Changes the stored profile before sign-in, so the screen loads in metric with 180 cm and
        // 80 kg.
        patient().addProperty("unitPreference", "metric");
        patient().addProperty("height", 180);
        patient().addProperty("weight", 80);
        FragmentActivity screen = personalInformation();
        assertEquals("180", text(screen, R.id.feet_et));
        assertEquals("80", text(screen, R.id.weight_metric_et));
        // 80 / 1.8² ≈ 24.69, shown as 24.7; the BMI stays the same after the switch because the
        // body values do not change.
        assertEquals("24.7", text(screen, R.id.bmiCalculationEt));

        screen.findViewById(R.id.standardUnit).performClick();
        // 180 cm is about 70.87 in, 5 ft with 10.87 in shown as 11, and 80 kg is about 176.37 lbs,
        // shown as 176.4.
        assertEquals("5", text(screen, R.id.feet_et));
        assertEquals("11", text(screen, R.id.inch_et));
        assertEquals("176.4", text(screen, R.id.weight_standard_et));
        assertEquals("24.7", text(screen, R.id.bmiCalculationEt));
    }

    @Test
    public void weightAndHeightLimits() {
        FragmentActivity screen = personalInformation();
        View root = screen.getWindow().getDecorView();
        // Each over-limit entry raises a toast with the limit and leaves the field with the entry
        // minus its last character: 2205 becomes 220 against 2204.4 lbs, which is 999.9 kg
        // converted.
        type(root, R.id.weight_standard_et, "2205");
        assertToast(screen, R.string.value_cant_be_more_than, " 2204.4");
        assertEquals("220", text(screen, R.id.weight_standard_et));
        // Inches stop at 11, since 12 in is a whole foot; 12 is cut back to 1.
        type(root, R.id.inch_et, "12");
        assertToast(screen, R.string.value_cant_be_more_than, " 11");
        assertEquals("1", text(screen, R.id.inch_et));

        screen.findViewById(R.id.metricUnit).performClick();
        type(root, R.id.feet_et, "304");
        assertToast(screen, R.string.value_cant_be_more_than, " 303");
        assertEquals("30", text(screen, R.id.feet_et));
        type(root, R.id.weight_metric_et, "1000");
        assertToast(screen, R.string.value_cant_be_more_than, " 999.9");
        assertEquals("100", text(screen, R.id.weight_metric_et));
    }

    @Test
    public void saveChecksNamesAndWeight() {
        FragmentActivity screen = personalInformation();
        View root = screen.getWindow().getDecorView();
        // Save checks run in this order: first name, then last name, then weight; each failure
        // shows its toast, and the test fills the field in before the next check.
        type(root, R.id.firstname_et, "");
        screen.findViewById(R.id.saveChanges).performClick();
        assertToast(screen, R.string.enter_first_name, "");
        type(root, R.id.firstname_et, "Pat");
        type(root, R.id.lastname_et, "");
        screen.findViewById(R.id.saveChanges).performClick();
        assertToast(screen, R.string.enter_last_name, "");
        type(root, R.id.lastname_et, "Ient");
        // A weight of 0 is refused with the range toast, and the stored weight stays 72.57 kg, so
        // nothing was saved.
        type(root, R.id.weight_standard_et, "0");
        screen.findViewById(R.id.saveChanges).performClick();
        assertToast(screen, R.string.str_please_enter_values_greter_thn_, " 2204.4");
        assertEquals(72.57, patient().get("weight").getAsDouble(), 0.001);
    }

    @Test
    public void changePasswordRefusesEachBadEntryThenChangesIt() {
        FragmentActivity screen = personalInformation();
        screen.findViewById(R.id.change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Rows follow the order of the checks: blank old, blank new, short new, blank confirm,
        // mismatch, then new equal to old; the last row differs from the old password only in
        // case, so that check ignores case.
        Object[][] refusals = {
                {"", "", "", R.string.old_password_cannot_be_blank_},
                {"Secret123", "", "", R.string.enter_password},
                {"Secret123", "short", "", R.string.password_length},
                {"Secret123", "NewSecret1", "", R.string.enter_confirm_password},
                {"Secret123", "NewSecret1", "Other1234", R.string.new_password_and_confirm_password},
                {"Secret123", "SECRET123", "SECRET123", R.string.old_password_and_new_password_can_t_be_same}};
        for (Object[] refusal : refusals) {
            changePassword(root, (String) refusal[0], (String) refusal[1], (String) refusal[2]);
            assertToast(screen, (Integer) refusal[3], "");
        }
        changePassword(root, "Wrong1234", "NewSecret1", "NewSecret1");
        waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        changePassword(root, "Secret123", "NewSecret1", "NewSecret1");
        waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change updates both the server's user and the password kept in
        // UserPreference.
        assertEquals("NewSecret1", patient().get("password").getAsString());
        assertEquals("NewSecret1", UserPreference.getUserData(screen).getPassword());
    }

    private static void changePassword(View root, String oldPass, String newPass, String confirmPass) {
        type(root, R.id.oldPass, oldPass);
        type(root, R.id.newPass, newPass);
        type(root, R.id.confirmPass, confirmPass);
        root.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void phoneChildHostsGoBackToTheirList() {
        // Section 2 lists medical providers and section 1 medical history; on a phone each opens
        // in MyProfileContainerActivity, and the child host's back button returns to the list it
        // was opened from.
        FragmentActivity providers = openSection(2);
        click(providers.findViewById(R.id.lv_my_profile_info), 0);
        shown(providers).getView().findViewById(R.id.backButton).performClick();
        waitFor(() -> shown(providers) instanceof MyMedicalProvidersInfoTypeList);

        FragmentActivity history = openSection(1);
        click(history.findViewById(R.id.lv_my_profile_info), 0);
        assertTrue(shown(history) instanceof MedicalHistoryChildViewFragment);
        shown(history).getView().findViewById(R.id.backButton).performClick();
        waitFor(() -> shown(history) instanceof MedicalHistoryElementsListFragment);
    }

    @Test
    public void recreatedCareTeamHostKeepsOneChildAndGoesBack() {
        AppContainer app = startProfileModule();
        click(app.findViewById(R.id.lv_my_profile_menu), 2);
        ActivityController<MyProfileContainerActivity> screen = Robolectric.buildActivity(MyProfileContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        click(screen.get().findViewById(R.id.lv_my_profile_info), 0);

        // After recreation the restored host must hold exactly one child back-stack entry and show
        // the medical contacts header, and its back button must still lead to the providers list.
        FragmentActivity providers = screen.recreate().get();
        waitFor(() -> true);
        Fragment host = shown(providers);
        assertEquals(1, host.getChildFragmentManager().getBackStackEntryCount());
        assertEquals(providers.getString(R.string.my_medical_contacts), text(providers, R.id.headerText));
        host.getView().findViewById(R.id.backButton).performClick();
        waitFor(() -> shown(providers) instanceof MyMedicalProvidersInfoTypeList);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletHistoryHostPopsTobaccoUseBeforeItself() {
        // With the sw600dp qualifier the sections open inside AppContainer, so shown goes through
        // the menu fragment's child manager, and the history host shows tobacco use in its own
        // child container.
        AppContainer app = startProfileModule();
        click(app.findViewById(R.id.lv_my_profile_menu), 1);
        click(shown(app).getView().findViewById(R.id.lv_my_profile_info), 2);
        Fragment host = shown(app);
        click(child(host, R.id.fl_my_profile_child_container).getView().findViewById(R.id.lv_my_profile_info), 0);
        assertTrue(child(host, R.id.fl_my_profile_child_container) instanceof TobaccoUseFragment);
        assertEquals(app.getString(R.string.tobacco_use), text(app, R.id.headerText));

        // The first back pops tobacco use inside the host, back to social history and its header;
        // only the second back removes the host and restores the history list header.
        host.getView().findViewById(R.id.backButton).performClick();
        waitFor(() -> child(host, R.id.fl_my_profile_child_container) instanceof SocialHistoryInfoTypeList);
        assertEquals(app.getString(R.string.social_history), text(app, R.id.headerText));
        host.getView().findViewById(R.id.backButton).performClick();
        waitFor(() -> shown(app) instanceof MedicalHistoryElementsListFragment);
        assertEquals(app.getString(R.string.mp_history_title), text(app, R.id.tv_profile_header));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletBadgeRefreshesOnlyAfterTheInvitationScreen() throws Exception {
        AppContainer app = startProfileModule();
        click(app.findViewById(R.id.lv_my_profile_menu), 3);
        ListView list = shown(app).getView().findViewById(R.id.lv_my_profile_info);
        // Row 4 of the caregiver list carries the invitation count, 3 at load; removing one
        // invitation from the store lets a reload show 2.
        waitFor(() -> "3".equals(badge(list, 4)));
        patient().getAsJsonArray("invitations").remove(0);
        Object adapter = list.getAdapter();

        // Opening and leaving row 0 must not reload the list: after real time has passed, the list
        // still has the same adapter object.
        click(list, 0);
        shown(app).getView().findViewById(R.id.backButton).performClick();
        Thread.sleep(300);
        waitFor(() -> true);
        assertSame(adapter, list.getAdapter());

        // Leaving the invitation screen of row 4 reloads the list, and the badge drops to 2.
        click(list, 4);
        shown(app).getView().findViewById(R.id.backButton).performClick();
        waitFor(() -> "2".equals(badge(list, 4)));
    }
}
