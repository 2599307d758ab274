/*
 * Shows one notice in a WebView created at runtime. onViewCreated sets up the title bar, creates
 * the WebView through WebViewUtils, attaches it and places it in the layout container. It then
 * fetches the notice by the Nav id. On success the title and time are filled in, and the Base64
 * content is decoded to HTML and handed to loadHtml, which configures the WebView and renders the
 * string. onDestroyView hands the same WebView back to WebViewUtils for recycling.
 */
package com.bq4.sdk2.pager.weal.fragment.notice;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.NoticeInfoBean;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NoticeApi;
import org.cocos2dx.lib.WebViewUtils;

public class NoticeDetailFragment extends Fragment {

    public FrameLayout webContainer;
    public TextView titleText;
    public TextView timeText;

    public WebView webView;

    public static NoticeDetailFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav",nav);
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_noticedetail"), container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs when the view is torn down, so the WebView created in onViewCreated is released
        // together with the layout that holds it.
        WebViewUtils.recycleWebView(getActivity(),webView,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");


        TitleView titleView = view.findViewById(ResourceHelper.getViewId("titleView"));
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back flag chooses between popping this fragment and finishing the activity.
                if(nav.getBack()){
                    getActivity().getSupportFragmentManager().popBackStack();
                }else {
                    getActivity().finish();
                }

            }
        });
        // The title comes from the Nav name, so the caller that builds the Nav decides the
        // heading.
        titleView.setTitle(nav.getName(), ResourceHelper.getColorId("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);

        titleText = view.findViewById(ResourceHelper.getViewId("tv1"));
        timeText = view.findViewById(ResourceHelper.getViewId("tv2"));
        webContainer = view.findViewById(ResourceHelper.getViewId("webView"));

        // The WebView is built in code and then added to the layout's FrameLayout, so it is
        // created, attached and added in that order before any content is loaded.
        webView = WebViewUtils.createWebView(getActivity());

        WebViewUtils.attachToActivity(getActivity(),webView);


        // MATCH_PARENT in both directions makes the WebView fill the container.
        webContainer.addView(webView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        NoticeApi.loadNoticeInfo(nav.getId(), new RequestListener<NoticeInfoBean.Data>() {
            @Override
            public void onSuccess(NoticeInfoBean.Data data) {
                titleText.setText(data.getTitle());
                timeText.setText(data.getTime());
                // The content arrives Base64 encoded; NO_WRAP decoding expects one unbroken line,
                // and the bytes become a String in the platform default charset.
                byte[] bytes = Base64.decode(data.getContent(), Base64.NO_WRAP);
                loadHtml(new String(bytes));
            }

            @Override
            public void error(String msg) {
                ToastUtils.showShortToast(msg);
            }
        });
    }


    /**
     * Configures the WebView each time it is called and then renders the given HTML string
     * directly, so no page URL is fetched.
     */
    public final void loadHtml(String html){
        // Logs the whole decoded HTML at debug level.
        Logger.getInstance("NoticeDetailFragment").debug("显示的html："+html);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes resources referenced by the HTML come from the network rather than
        // the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Both overrides only call super, so alerts and titles keep the default
                // WebChromeClient behaviour.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so resources with a bad
                // certificate are not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setHorizontalFadingEdgeEnabled(false);// 取消WebView边缘
        webView.setVerticalScrollBarEnabled(false);// 取消滚动条

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The HTML is passed inline with a null base URL, so only absolute links in it resolve to
        // real addresses.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",null);


    }

}
