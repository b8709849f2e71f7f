/*
 * Hosts MyOfferRewardVideoFragment in a full-screen FrameLayout with a generated id and passes
 * every launch extra to it as fragment arguments. A callback registered with ListenerManager under
 * the key "fragment" lets the fragment finish this activity. Back presses are forwarded to the
 * on-screen close control once it is visible.
 */
package com.bratalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bratalin.fragment.ListenerManager;
import com.bratalin.fragment.MyOfferRewardVideoFragment;

import java.util.ArrayList;

/**
 * 自有平台的激励视频：承载MyOfferRewardVideoFragment，fragment销毁时结束
 */
public class MyOfferRewardVideoActivity extends Activity {

    public static void launch(Context context, int videoMute, int showCloseButtonTime, String material, String url, String id) {
        Intent intent = new Intent(context, MyOfferRewardVideoActivity.class);
        intent.putExtra("videoMute", videoMute);
        intent.putExtra("showCloseButtonTime", showCloseButtonTime);
        intent.putExtra("material", material);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the fragment is added anew below, so none is restored from the saved state
        super.onCreate(null);
        FrameLayout frameLayout = new FrameLayout(this);
        // The fragment transaction needs an id to add into, so the container gets a generated one.
        frameLayout.setId(View.generateViewId());
        setContentView(frameLayout);

        // Gives the fragment a way to end this activity, stored under the fixed key "fragment".
        ListenerManager.getInstance().setCallback("fragment", new ListenerManager.Callback() {
            @Override
            public void finish() {
                MyOfferRewardVideoActivity.this.finish();
            }
        });
        MyOfferRewardVideoFragment fragment = new MyOfferRewardVideoFragment();
        fragment.setArguments(getIntent().getExtras());
        getFragmentManager().beginTransaction()
                .add(frameLayout.getId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * 返回键：关闭按钮显示后等同点击关闭，之前不响应
     */
    @Override
    public void onBackPressed() {
        ArrayList<View> views = new ArrayList<>();
        // Finds views whose content description contains "close", such as the close button
        // PlayerView adds, and uses only the first match. super.onBackPressed is never called, so
        // back never pops the fragment back stack by itself.
        getWindow().getDecorView().findViewsWithText(views, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (!views.isEmpty() && views.get(0).isShown()) {
            views.get(0).performClick();
        }
    }
}
