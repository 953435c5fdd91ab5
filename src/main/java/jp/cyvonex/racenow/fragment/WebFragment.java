/*
 * Shows a web page inside the app with back and forward buttons. newInstance stores the URL in the
 * arguments, and onCreate reads it back. onViewCreated sets up the WebView with zoom, a wide
 * viewport and JavaScript, loads the page and wires the two buttons. onCreateAnimation picks slide
 * animations for open and close transitions.
 */
package jp.cyvonex.racenow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.cyvonex.racenow.R;

/**
 * Webビューアー
 */

public class WebFragment extends Fragment {

    private String url;

    private WebView webView;
    private ImageView backImage;
    private ImageView nextImage;

    /**
     * Keeping the URL in the arguments lets a recreated fragment read it again in onCreate.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Found through the activity, so the layout holding R.id.webView must already be attached.
        webView = (WebView) getActivity().findViewById(R.id.webView);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // passing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(true); // ズームできるようにする
        webView.getSettings().setUseWideViewPort(true); // ワイドビューポートを有効にする
        webView.getSettings().setDisplayZoomControls(true); // ズームコントローラを表示
        webView.getSettings().setJavaScriptEnabled(true);


        // URLをロード
        webView.loadUrl(url);

        ImageButton prevImage = (ImageButton)getActivity().findViewById(R.id.prevButton);
        prevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebView中にhistoryがあれば戻り、なければ終了
                if (webView.canGoBack()) {
                    webView.goBack();   // 戻る
                } else {
                    // 終了処理
                    FragmentManager fm = getFragmentManager();
                    // Pops everything above the first back stack entry and keeps that entry, since
                    // the flags are 0; e.g. with entries [list, web] only the web entry goes. At
                    // least one entry must exist, or getBackStackEntryAt(0) throws.
                    fm.popBackStack(
                            fm.getBackStackEntryAt(0).getId(),
                            0
                    );
                }
            }
        });

        // Forward only moves when the WebView has forward history; otherwise the tap does nothing.
        ImageButton nextImage = (ImageButton)getActivity().findViewById(R.id.nextButton);
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoForward()) {
                    webView.goForward();   // 次へ進む
                }
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Opening slides this fragment in from the right and the old one out; closing uses the
        // left animations; other transits get the default.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
            }
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
            }
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }
}
