/*
 * Gives an agreement text as a stream that first replays the copy kept in the "agreements"
 * preferences and then the server's answer, which overwrites that copy. The copy is stored under
 * the type's number as a key. It is read only at subscription, so each subscriber sees the latest
 * stored text.
 */
package mo.gov.smart.common.service.agreement;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.google.gson.Gson;

import io.reactivex.Observable;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.setting.model.AgreementInfo;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The terms of use (type 1) and the privacy text (type 2) from the agreement server (GET agreement/{type}), with the
 * last copy kept on the device: getAgreement emits the kept copy first, when there is one, then the server's, which
 * is kept in its place.
 */
public final class AgreementRepository {

    interface AgreementApi {
        @GET("agreement/{type}")
        Observable<AgreementInfo> getAgreement(@Path("type") int type);
    }

    private static final AgreementRepository INSTANCE = new AgreementRepository();
    private static final String PREFS = "agreements";

    private AgreementRepository() {
    }

    public static AgreementRepository getInstance() {
        return INSTANCE;
    }

    public Observable<AgreementInfo> getAgreement(final int type) {
        // Deferred so that the preferences are read when a subscriber arrives, not when the
        // Observable is built. With no stored text for the type, it completes empty and only the
        // server's copy is emitted.
        Observable<AgreementInfo> kept = Observable.defer(() -> {
            String json = prefs().getString(String.valueOf(type), null);
            if (json == null) {
                return Observable.empty();
            }
            AgreementInfo info = new Gson().fromJson(json, AgreementInfo.class);
            // Set after parsing because the flag is transient, so Gson never writes it into the
            // stored JSON or reads it back.
            info.setCached(true);
            return Observable.just(info);
        });
        // Each server answer is written as JSON under the type's number, for example key "1" for
        // the terms, replacing any earlier copy. A failed request leaves the kept copy as it was.
        Observable<AgreementInfo> fresh = ApiClient.getInstance().create("https://api.example/", AgreementApi.class)
                .getAgreement(type)
                .doOnNext(info -> prefs().edit().putString(String.valueOf(type), new Gson().toJson(info)).apply());
        // concat starts the server request only after the kept copy has completed. A subscriber
        // therefore sees at most two items, kept then fresh, in that order, and a server error
        // still arrives after the kept item.
        return Observable.concat(kept, fresh);
    }

    private static SharedPreferences prefs() {
        return PaasGlobalManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
