/*
 * Robolectric tests of the guest steps: the guest count screen, the guide screen, the guest info
 * form and the PhoneCodeUtil lists. Each test seeds SharedPreferences through SPUtils, builds the
 * activities through their lifecycle and taps views through TestSupport. It then checks the next
 * started intent, the form's fields, or what the ServerRule received as the guest list. setUp runs
 * before every test and leaves a reservation, two guests and an empty cached list, which single
 * tests override before building a screen.
 */
package jp.welvetra.metrocheckin;

import static jp.welvetra.metrocheckin.TestSupport.click;
import static jp.welvetra.metrocheckin.TestSupport.nextStarted;
import static jp.welvetra.metrocheckin.TestSupport.started;
import static jp.welvetra.metrocheckin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.welvetra.metrocheckin.activity.GuestInfoActivity;
import jp.welvetra.metrocheckin.activity.GuestNumActivity;
import jp.welvetra.metrocheckin.activity.GuideActivity;
import jp.welvetra.metrocheckin.activity.PassportActivity;
import jp.welvetra.metrocheckin.utils.PhoneCodeUtil;
import jp.welvetra.metrocheckin.utils.SPUtils;

/**
 * Robolectric runs the activities on the JVM with a main looper that only advances when told, so
 * tests idle it to run posted work such as dialog clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestFlowTest {
    /** Guest 1 as the app itself stored it, passport photo included. */
    static final String GUEST_1 = "{\"name\":\"Amy Lee\",\"passport_number\":\"X1234567\",\"prev_stay\":\"\","
            + "\"next_stay\":\"Kyoto\",\"title\":\"ms\",\"profession\":\"エンジニア\",\"phone\":\"44 2071234567\","
            + "\"birthday\":\"1985-7-9\",\"address\":\"1 High St, London\",\"nationality\":\"United Kingdom\","
            + "\"passport_photos\":[\"7\"],\"full_passport_photos\":[{\"id\":\"7\",\"url\":\"\"}]}";

    /**
     * Records what the app sends. The tests read its received guest list with guestList(), which
     * is "[]" while nothing has been sent.
     */
    @Rule
    public TestSupport.ServerRule stub = new TestSupport.ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The form and guide screens read the current reservation from this JSON, here id 101 with
        // code MD1001.
        SPUtils.put(app, "current_reservation", "{\"id\": 101, \"reservation_code\": \"MD1001\"}");
        // Two guests, which is why the passport guide title below reads "of 2" and an unchanged
        // guest 1 leads on to guest 2.
        SPUtils.put(app, "guest_num", 2);
        // As the lookup leaves it for a reservation with no guest list yet.
        SPUtils.put(app, "guest_info", "");
    }

    /**
     * Builds GuestInfoActivity through create, start and resume for the 1-based guest number
     * passed in the extra, so the form is already filled from the cached list when it returns.
     */
    private GuestInfoActivity form(int guest) {
        return Robolectric.buildActivity(GuestInfoActivity.class,
                new Intent(app, GuestInfoActivity.class).putExtra(GuestInfoActivity.EXTRA_CURRENT_NUM_GUEST, guest)).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void guestCountIsShownStoredAndLeadsToTheFirstGuide() {
        // Zero first, so the check after confirming proves that the confirm itself stored 3 and
        // the value is not left over from setUp.
        SPUtils.put(app, "guest_num", 0);
        GuestNumActivity count = Robolectric.buildActivity(GuestNumActivity.class,
                new Intent(app, GuestNumActivity.class).putExtra("number_of_guests", 3)).setup().get();
        assertEquals("3", text(count.findViewById(R.id.tvNumberOfGuest)));
        click(count.findViewById(R.id.bt_confirm));
        assertTrue(started(nextStarted(count), GuideActivity.class));
        assertEquals(3, (int) SPUtils.get(app, "guest_num", 0));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide takes its total from the guest_num the confirm just stored: 3 gives "Guest 1
        // of 3".
        assertEquals("Guest 1 of 3", text(guide.findViewById(R.id.tvGuideTitle)));
        click(guide.findViewById(R.id.btnNext));
        Intent next = nextStarted(guide);
        assertTrue(started(next, GuestInfoActivity.class));
        assertEquals(1, next.getIntExtra(GuestInfoActivity.EXTRA_CURRENT_NUM_GUEST, 0));
    }

    @Test
    public void passportGuideNamesTheGuestAndOpensTheCamera() {
        SPUtils.put(app, "guest_info", "[" + GUEST_1 + "]");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)
                .putExtra("toActivity", GuideActivity.TO_ACTIVITY_PASSPORT).putExtra("currentGuestNum", 1)).setup().get();
        // The name comes from the first entry of the cached guest_info list. The total of 2 comes
        // from setUp.
        assertTrue(text(guide.findViewById(R.id.tvGuideTitle)).startsWith("Amy Lee (guest 1 of 2)"));
        click(guide.findViewById(R.id.btnNext));
        Intent next = nextStarted(guide);
        assertTrue(started(next, PassportActivity.class));
        assertEquals(1, next.getIntExtra("mCurrentNumberOfGuest", 0));
    }

    @Test
    public void formIsFilledFromTheCachedList() {
        SPUtils.put(app, "guest_info", "[" + GUEST_1 + "]");
        GuestInfoActivity form = form(1);
        assertEquals("Amy Lee", text(form.findViewById(R.id.et_name)));
        // The stored phone "44 2071234567" is split at its space: 44 selects the code spinner and
        // the rest fills the field.
        assertEquals("2071234567", text(form.findViewById(R.id.et_tel)));
        assertTrue(((Spinner) form.findViewById(R.id.sp_code)).getSelectedItem().toString().endsWith(" +44"));
        assertEquals("1985", text(form.findViewById(R.id.edsYear)));
        assertEquals("7", text(form.findViewById(R.id.edsMonth)));
        assertEquals("9", text(form.findViewById(R.id.edsDay)));
        // The stored title "ms" checks the rbMs button.
        assertEquals(R.id.rbMs, ((RadioGroup) form.findViewById(R.id.rgTitle)).getCheckedRadioButtonId());
        // Saved in Japanese, shown in the guest's language.
        assertEquals("Engineer", ((Spinner) form.findViewById(R.id.spJob)).getSelectedItem().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.passport_row).getVisibility());
        ((EditText) form.findViewById(R.id.actNationality)).setText("japan");
        // The passport row follows the nationality as it is typed. A lower-case "japan" still
        // hides it, so the match ignores case.
        assertEquals(View.GONE, form.findViewById(R.id.passport_row).getVisibility());

        // A phone saved with its "+" and no space.
        SPUtils.put(app, "guest_info", "[" + GUEST_1.replace("44 2071234567", "+819012345678") + "]");
        form = form(1);
        // Without a space, the leading "+81" is matched as a calling code and removed, leaving the
        // national number 9012345678.
        assertEquals("9012345678", text(form.findViewById(R.id.et_tel)));
        assertTrue(((Spinner) form.findViewById(R.id.sp_code)).getSelectedItem().toString().endsWith(" +81"));
    }

    @Test
    public void emptyRequiredFieldIsRefused() throws Exception {
        GuestInfoActivity form = form(1);
        ((EditText) form.findViewById(R.id.et_name)).setText("Ken");
        click(form.findViewById(R.id.bt_confirm));
        // With only the name filled, the err012 toast appears and the guest list stays empty.
        assertEquals(app.getString(R.string.cannot_null_err012), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", stub.guestList());
    }

    @Test
    public void newGuestIsSentAndGoesToThePassportGuide() throws Exception {
        GuestInfoActivity form = form(1);
        ((EditText) form.findViewById(R.id.et_name)).setText("Ken Sato");
        ((EditText) form.findViewById(R.id.actNationality)).setText("Japan");
        ((EditText) form.findViewById(R.id.et_address)).setText("1-1 Chiyoda, Tokyo");
        ((EditText) form.findViewById(R.id.et_tel)).setText("9012345678");
        // Picks the first number of each date list. The sent birthday "1900-1-1" below shows that
        // the year list starts at 1900 and the month and day lists start at 1.
        for (int id : new int[]{R.id.edsYear, R.id.edsMonth, R.id.edsDay}) {
            pickFirst(form.findViewById(id));
        }
        // A second tap while the first is sent (once Butter Knife's debouncing lets it through)
        // sends nothing more.
        form.findViewById(R.id.bt_confirm).performClick();
        form.onConfirmClicked();
        // Runs the work both confirms posted to the main looper before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = nextStarted(form);
        assertTrue(started(next, GuideActivity.class));
        assertEquals(GuideActivity.TO_ACTIVITY_PASSPORT, next.getIntExtra("toActivity", -1));
        // The intent to the passport guide carries guest_country set to true for this guest with
        // Japanese nationality.
        assertTrue(next.getBooleanExtra("guest_country", false));
        TestSupport.settle();
        // After everything has settled, no second activity has been started, so the second confirm
        // did not move the flow on again.
        assertNull(shadowOf(form).getNextStartedActivity());
        List<?> sent = new Gson().fromJson(stub.guestList(), List.class);
        // One guest in the list, although confirm was triggered twice.
        assertEquals(1, sent.size());
        // Fields are sent in this order and the phone joins code and number with a space, the same
        // form that GUEST_1 stores.
        assertTrue(stub.guestList().contains("\"birthday\":\"1900-1-1\",\"phone\":\"81 9012345678\""));
    }

    /** Opens the number list of a date field and picks its first number. */
    private static void pickFirst(View field) {
        click(field);
        // The latest dialog is the number list opened by the date field. An item click runs its
        // setItems listener, which writes the chosen number into the field.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dateFieldListsItsNumbersAndAPickSetsIt() {
        GuestInfoActivity form = form(1);
        click(form.findViewById(R.id.edsMonth));
        ListView months = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The month field lists 1 to 12, so maxNumber - minNumber + 1 = 12 items, with "1" at
        // position 0.
        assertEquals(12, months.getAdapter().getCount());
        assertEquals("1", months.getAdapter().getItem(0));
        // Position 3 holds minNumber + 3 = 4, so the field reads "4".
        shadowOf(months).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", text(form.findViewById(R.id.edsMonth)));
    }

    @Test
    public void unchangedGuestIsNotSentAgain() throws Exception {
        // With the job already in English, the form's values match the cached guest exactly, so
        // confirming sends nothing.
        SPUtils.put(app, "guest_info", "[" + GUEST_1.replace("エンジニア", "Engineer") + "]");
        GuestInfoActivity form = form(1);
        click(form.findViewById(R.id.bt_confirm));
        Intent next = nextStarted(form);
        // The photo is already there, so guest 2 comes next.
        assertTrue(started(next, GuideActivity.class));
        // Guest 1 already has a passport photo, so the flow skips the camera and opens the guide
        // for guest 2.
        assertEquals(2, next.getIntExtra("currentGuestNum", 0));
        assertEquals("[]", stub.guestList());

        // Back to the Japanese job. The changed address alone must then cause a send.
        SPUtils.put(app, "guest_info", "[" + GUEST_1 + "]");
        form = form(1);
        ((EditText) form.findViewById(R.id.et_address)).setText("2 High St, London");
        click(form.findViewById(R.id.bt_confirm));
        nextStarted(form);
        // The send completes asynchronously, so the test polls the received list for the new
        // address.
        waitUntil(() -> stub.guestList().contains("2 High St"));
    }

    @Test
    public void phoneCodesAndCountryNamesShareOneOrder() {
        PhoneCodeUtil util = new PhoneCodeUtil(new Gson());
        // The three lists are parallel: entry i of the spinner list is entry i of the names, then
        // " +", then entry i of the codes.
        List<Integer> codes = util.get_code_list();
        List<String> items = util.get_spinner_list();
        List<String> names = util.getNationalityList();
        // More than 200 countries, so the check below covers a full list and not a short one.
        assertTrue(codes.size() > 200);
        for (int i = 0; i < codes.size(); i++) {
            assertEquals(names.get(i) + " +" + codes.get(i), items.get(i));
        }
        // Japan's name and JAPAN_PHONE_CODE sit at the same index, which keeps a Japanese
        // nationality and its calling code in step.
        assertEquals(PhoneCodeUtil.JAPAN_PHONE_CODE, (int) codes.get(names.indexOf(util.getJapanNationality())));
        assertEquals("Japan", util.getJapanNationality());
    }
}
