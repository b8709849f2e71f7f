// Stand-in for the screens and views the Pangle and GDT ad SDKs show their ads in, which cannot be had here;
// both SDKs' stand-ins use it. A full-screen ad is this Activity (the ad panel a plain amber, full screen or of the
// size asked): shown when created, a tap on the panel is a click, its close control or back closes it; a video ad
// ends after videoMs. A splash ad is a plain teal view that counts down and then closes.
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BlankAdActivity extends Activity {
    public static final long VIDEO_MS = 5000;
    public static final long SPLASH_MS = 5000;

    /** What the SDK's ad object hears from its screen or view. */
    public interface Ad {
        void onShown();

        void onClicked();

        void onVideoEnd();

        void onClosed();
    }

    private static Ad sNext;
    private Ad mAd;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void show(Activity from, Ad ad, long videoMs, int widthDp, int heightDp) {
        sNext = ad;
        from.startActivity(new Intent(from, BlankAdActivity.class)
                .putExtra("videoMs", videoMs).putExtra("width", widthDp).putExtra("height", heightDp));
    }

    /** The splash ad's plain view: shown when attached, closed when its countdown ends. */
    public static View splashView(Context context, final Ad ad) {
        final View view = new View(context);
        view.setBackgroundColor(0xFF4DB6AC);
        view.setOnClickListener(v -> ad.onClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ad.onShown();
                v.postDelayed(ad::onClosed, SPLASH_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAd = sNext;
        sNext = null;
        float dp = getResources().getDisplayMetrics().density;
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        FrameLayout root = new FrameLayout(this);
        View panel = new View(this);
        panel.setBackgroundColor(0xFFFFD54F);
        panel.setOnClickListener(v -> mAd.onClicked());
        root.addView(panel, width > 0 ? new FrameLayout.LayoutParams((int) (width * dp), (int) (height * dp), Gravity.CENTER)
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("X");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        mAd.onShown();
        long videoMs = getIntent().getLongExtra("videoMs", 0);
        if (videoMs > 0) {
            mHandler.postDelayed(mAd::onVideoEnd, videoMs);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mAd.onClosed();
        super.onDestroy();
    }
}
