/*
 * Offers a static helper that sends a save toggle for a recipe name on the io scheduler and shows
 * the reply on the main thread as a toast. It reads the user id from preferences at call time and
 * needs only an Activity to show its toasts.
 */
package com.zaldetec.babyfood.view.main.fragment;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zaldetec.babyfood.api.ApiRetrofit;
import com.zaldetec.babyfood.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FoodFragment extends Fragment {

    // Toggles the named recipe in the stored user's saved list and toasts the server's answer.
    public static void doCollect(final Activity activity, String name) {
        ApiRetrofit.getInstance().getApiService().doCollect(SharedUtil.getString("userID"), name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parsing failure ends here with one fixed 网络故障 toast.
                        Toast.makeText(activity, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // Shows the server's msg text as it comes without checking code, so a
                        // refusal is toasted in the server's own words too.
                        Toast.makeText(activity, result.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
