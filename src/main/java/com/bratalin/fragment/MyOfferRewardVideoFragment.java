/*
 * Shows a rewarded video inside a fragment and passes player events to an ad listener that is
 * found by the material string. The arguments bundle supplies url, material, videoMute and
 * showCloseButtonTime. onCreateView builds a full-size FrameLayout, which onActivityCreated hands
 * to a PlayerView. The player is started in onResume, paused in onPause and released in onDestroy,
 * which also tells the callback registered in ListenerManager under "fragment". Clicking the video
 * opens url in an external viewer, and closing it pops the fragment back stack.
 */
package com.bratalin.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratalin.basead.PlayerView;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.entity.OfferError;
import com.bratalin.listeners.AdEventMessager;

public class MyOfferRewardVideoFragment extends Fragment {
    private String TAG = getClass().getSimpleName();
    private FrameLayout frameLayout;
    private PlayerView playerView;

    public static void launch(Context context, int videoMute, int showCloseButtonTime, String url, String material, String id) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The container is built in code with no layout resource, and it has to exist before
        // onActivityCreated attaches the player to it.
        frameLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are expected to be set by whoever adds the fragment, under the keys read
        // below.
        Bundle bundle = getArguments();
        final String url = bundle.getString("url");
        String material = bundle.getString("material");
        bundle.getString("id");

        // The material string also serves as the key under which the ad listener was registered in
        // AdEventMessager. If no entry exists, eventListener stays null, and every callback below
        // checks for that.
        final AdEventMessager.OnEventListener eventListener = (AdEventMessager.OnEventListener) AdEventMessager.getInstance().getListener(material);

        playerView = new PlayerView(frameLayout, new PlayerView.OnPlayerListener() {
            @Override
            public void onVideoPlayStart() {
                Log.d("MyOfferRewardVideoActiv", "视频开始播放");
                if (eventListener != null) {
                    eventListener.onVideoPlayStart();
                }
            }

            @Override
            public void onVideoUpdateProgress(int progressTime) {
                Log.d("MyOfferRewardVideoActiv", "视频更新进度");
            }

            /**
             * 视频播放到最后触发的回调
             */
            @Override
            public void onVideoPlayEnd() {
                Log.d("MyOfferRewardVideoActiv", "视频播放最后");
                if (eventListener != null) {
                    eventListener.onVideoPlayEnd();
                }
            }

            /**
             * 视频播放完成触发的回调
             */
            @Override
            public void onVideoPlayCompletion() {
                Log.d("MyOfferRewardVideoActiv", "视频播放完成");
                // Completion is the only event that triggers onReward, and it is reported right
                // after onVideoPlayEnd.
                if (eventListener != null) {
                    eventListener.onVideoPlayEnd();
                    eventListener.onReward();
                }
            }

            /**
             * 视频播放失败触发的回调
             */
            @Override
            public void onVideoShowFailed(OfferError offerError) {
                Log.d("MyOfferRewardVideoActiv", "视频播放失败:" + offerError.getDesc());
                if (eventListener != null) {
                    eventListener.onVideoShowFailed(offerError);
                }
            }

            @Override
            public void onVideoPlayProgress(int progress) {
                Log.d("MyOfferRewardVideoActiv", "视频播放进度");
            }

            /**
             * 视频关闭按钮点击触发的回调
             */
            @Override
            public void onVideoCloseClick() {
                Log.d("MyOfferRewardVideoActiv", "视频关闭点击");
                if (eventListener != null) {
                    // The listener gets the play position at the moment of closing, and it is told
                    // before the fragment leaves.
                    eventListener.onClose(playerView.getCurrentPlaySecond());
                }
                // Popping the last back-stack transaction is how the video screen is dismissed on
                // close.
                getFragmentManager().popBackStack();
            }

            /**
             * 视频点击触发的回调
             */
            @Override
            public void onVideoClick() {
                Log.d("MyOfferRewardVideoActiv", "视频点击");
                CommonLogUtil.d(TAG, "落地页的URL地址：" + url);
                // The landing page is opened first, and then the click is reported together with
                // the current play second.
                startWebView(url);
                if (eventListener != null) {
                    eventListener.onClick(playerView.getCurrentPlaySecond());
                }
            }

            @Override
            public void onVideoMute() {
                Log.d("MyOfferRewardVideoActiv", "视频静音");
            }

            @Override
            public void onVideoNoMute() {
                Log.d("MyOfferRewardVideoActiv", "视频不静音");
            }

            @Override
            public void onVideoFeedbackClick() {
                Log.d("MyOfferRewardVideoActiv", "视频反馈点击");

            }
        });

        // When the arguments lack these keys, the defaults are videoMute 1 and showCloseButtonTime
        // 3. Both are applied before load(material) starts loading the video.
        int videoMute = bundle.getInt("videoMute", 1);
        int showCloseButtonTime = bundle.getInt("showCloseButtonTime", 3);
        playerView.setSetting(videoMute, showCloseButtonTime);
        playerView.load(material);
    }

    /**
     * An ACTION_VIEW intent lets the system choose an app to show the URL.
     */
    private void startWebView(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    @Override
    public void onResume() {
        super.onResume();
        // playerView stays null until onActivityCreated has built it, and resuming starts or
        // continues playback.
        if (playerView != null)
            playerView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing along with the host stops playback while the fragment is not in the foreground.
        if (playerView != null)
            playerView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the container's child views are removed.
        if (playerView != null)
            playerView.release();
        frameLayout.removeAllViews();
        // Tells whatever was registered under "fragment" in ListenerManager that the video screen
        // is gone, so that callback has to be registered before this fragment is destroyed.
        ListenerManager.getInstance().getCallback("fragment").finish();
    }
}
