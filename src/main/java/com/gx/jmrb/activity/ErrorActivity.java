/*
 * Shows a two-button AllDialogFragment and, if the user confirms, sends the map passed in the
 * launching intent as parameters of a GET request through the base class's mFinalHttp. onCreate
 * unpacks the SerializableMap from the "data" extra into data and then calls show. Confirming runs
 * request; cancelling finishes the activity. Both network outcomes show a toast and then finish
 * the activity.
 */
package com.gx.jmrb.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.android.globle.LogGloble;
import com.gx.jmrb.activity.fragment.AllDialogFragment;
import com.gx.jmrb.bean.SerializableMap;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ErrorActivity extends BaseFragmentActivity {

    @Override
    protected void initView() {

    }

    HashMap<String, String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the launching intent carries a SerializableMap under "data", since its map
        // is read right away.
        SerializableMap map = (SerializableMap) getIntent().getSerializableExtra("data");
        data = map.getMapS();
        show();

    }

    void show() {
        AllDialogFragment mDialog = AllDialogFragment.newInstance("\u93bb\u612e\u305a\u793a",
                "\u93bb\u612a\u6c26\u95bf\u6b12\ue1e4?",
                new AllDialogFragment.Callback() {

                    @Override
                    public void onok() {
                        request();
                    }

                    @Override
                    public void oncannel() {
                        ErrorActivity.this.finish();
                    }
                });
        // "error" is the tag the fragment is added under in the support FragmentManager.
        mDialog.show(getSupportFragmentManager(), "error");
    }

    public void request() {
        // Each entry of the map becomes one request parameter.
        AjaxParams params = new AjaxParams(data);
        mFinalHttp.get("http://crash-report.example/Message", params, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(ErrorActivity.this,
                        "\u951f\u8f83\u8fbe\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7.", 300)
                        .show();
                // Both callbacks finish the activity, so the screen closes once the request ends,
                // whatever its result.
                ErrorActivity.this.finish();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                LogGloble.i("", "onSuccess");
                Toast.makeText(ErrorActivity.this,
                        "\u951f\u8f83\u8fbe\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6652\u951f\ufffd", 300).show();
                ErrorActivity.this.finish();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
