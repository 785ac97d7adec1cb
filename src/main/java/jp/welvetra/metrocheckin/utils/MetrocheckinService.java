package jp.welvetra.metrocheckin.utils;

import io.reactivex.Observable;

import jp.welvetra.metrocheckin.bean.KeyData;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The key-data API, reached through BaseActivity.getMetrocheckinService().
 */
public interface MetrocheckinService {

    /** vendor is the application id under which the reservation was found ("MD" or "CM"). */
    @GET("api/v1/key_data")
    Observable<KeyData> keyData(@Query("application_id") String vendor, @Query("reservation_code") String code);
}
