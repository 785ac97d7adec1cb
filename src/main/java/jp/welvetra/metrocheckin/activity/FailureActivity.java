/*
 * Failure screen: the title ends with the owner's phone number from the stored reservation, the
 * caution line is hidden, and the button returns to the main screen.
 */
package jp.welvetra.metrocheckin.activity;

import android.os.Bundle;
import android.view.View;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.utils.SPUtils;

public class FailureActivity extends BaseNavigatorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String currentReservation = SPUtils.get(this, "current_reservation", "{}");
        ReservationBean reservationBean = mGson.fromJson(currentReservation, ReservationBean.class);
        // Uses the String overload because the title is built at runtime by appending the phone
        // number.
        setTitlePhone(getString(R.string.confirm), getString(R.string.failure_title_3) + reservationBean.getOwnerPhone());
        mTvCaution.setVisibility(View.GONE);
    }

    @Override
    public void onViewClicked(View view) {
        backToMain();
        // Closes this screen after backToMain so it does not stay on the back stack.
        finish();
    }
}
