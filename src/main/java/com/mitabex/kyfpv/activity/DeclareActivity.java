/*
 * Shows a declaration text with two clickable ranges that open a user agreement or privacy policy
 * page from the app's assets in a WebView. Opening a page hides the declaration layout and shows
 * the WebView. The back arrow and system back undo that, and they leave the activity only once the
 * layout is visible again. The flag field is set by setLanguage in onStart and chooses the page
 * language when a range is tapped.
 */
package com.mitabex.kyfpv.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitabex.kyfpv.R;
import com.mitabex.kyfpv.tools.PreferencesHelper;
import com.mitabex.kyfpv.utils.AppUtils;
import com.mitabex.kyfpv.utils.LocalUtil;

import java.util.Locale;

public class DeclareActivity extends Activity implements View.OnClickListener {

    private LinearLayout layoutDeclare;
    private WebView mWebView;
    private TextView mTextView;
    /**
     * Language flag from preferences, refreshed on every onStart. The span handlers read it at tap
     * time: 0 opens the Chinese pages, 5 the Polish ones and any other value the English ones.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare);
        layoutDeclare = findViewById(R.id.layout_declare);
        mWebView = findViewById(R.id.declare_privacy_policy_webview);
        mTextView = findViewById(R.id.declare_tv);
        ImageView back = findViewById(R.id.declare_back_btn);
        back.setOnClickListener(this);
        initWebView();
        initTextView();
    }

    /**
     * Builds the declaration text with two clickable, colored ranges whose character offsets
     * depend on the language flag and on the translated string_declare1 text.
     */
    private void initTextView() {
        int localeLanguage = LocalUtil.getLocaleLanguage(this);
        // Read once in onCreate, so the offsets follow the flag at creation time; the flag field
        // is read later, in onStart, with the same key and default.
        int languageFlag = PreferencesHelper.getSharedPreferences(getApplicationContext())
                .getInt("key_language_flag", localeLanguage);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // The two-character indent is counted in every offset below, so each offset is a position
        // in the indent plus the string.
        spannableBuilder.append("　　").append(getString(R.string.string_declare1));
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both handlers swap the declaration layout for the WebView; onClick and
                // onBackPressed swap them back.
                if (layoutDeclare.getVisibility() == View.VISIBLE) layoutDeclare.setVisibility(View.GONE);
                if (flag == 0) {
                    mWebView.loadUrl("file:///android_asset/user_agreement_chinese.html");
                } else if (flag == 5) {
                    mWebView.loadUrl("file:///android_asset/user_agreement_polish.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/user_agreement_english.html");
                }
                mWebView.setVisibility(View.VISIBLE);
            }
        };
        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (layoutDeclare.getVisibility() == View.VISIBLE) layoutDeclare.setVisibility(View.GONE);
                if (flag == 0) {
                    mWebView.loadUrl("file:///android_asset/privacy_policy_chinese.html");
                } else if (flag == 5) {
                    mWebView.loadUrl("file:///android_asset/privacy_policy_polish.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/privacy_policy_english.html");
                }
                mWebView.setVisibility(View.VISIBLE);
            }
        };

        // These defaults apply to any flag not matched below, such as 1. Each range must fit
        // inside the built text, because setSpan throws IndexOutOfBoundsException when an end lies
        // past its length. For example, with flag 0 the first range covers characters 12 to 15.
        int spanStart1 = 30, spanEnd1 = 44, spanStart2 = 49, spanEnd2 = 63;
        if (languageFlag == 0) {
            spanStart1 = 12;
            spanEnd1 = 16;
            spanStart2 = 19;
            spanEnd2 = 23;
        } else if (languageFlag == 2) {
            spanStart1 = 27;
            spanEnd1 = 50;
            spanStart2 = 54;
            spanEnd2 = 82;
        } else if (languageFlag == 3) {
            spanStart1 = 28;
            spanEnd1 = 47;
            spanStart2 = 52;
            spanEnd2 = 76;
        } else if (languageFlag == 4) {
            spanStart1 = 19;
            spanEnd1 = 25;
            spanStart2 = 28;
            spanEnd2 = 36;
        } else if (languageFlag == 5) {
            spanStart1 = 37;
            spanEnd1 = 58;
            spanStart2 = 61;
            spanEnd2 = 87;
        } else if (languageFlag == 6) {
            spanStart1 = 33;
            spanEnd1 = 53;
            spanStart2 = 60;
            spanEnd2 = 85;
        } else if (languageFlag == 7) {
            spanStart1 = 28;
            spanEnd1 = 47;
            spanStart2 = 50;
            spanEnd2 = 73;
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps a range from growing when text is inserted at its edges.
        spannableBuilder.setSpan(clickSpan1, spanStart1, spanEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(clickSpan2, spanStart2, spanEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableBuilder);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#303F9F"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#303F9F"));
        spannableBuilder.setSpan(colorSpan1, spanStart1, spanEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(colorSpan2, spanStart2, spanEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpan handlers; without it the
        // ranges would not respond.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The final setText gives the view the builder carrying all four spans after the movement
        // method is in place.
        mTextView.setText(spannableBuilder);
    }

    private void initWebView() {
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode loads each page zoomed out to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setLanguage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.declare_back_btn) {
            // The back arrow follows the same rule as system back: first return from the WebView
            // to the declaration, then leave.
            if (layoutDeclare.getVisibility() != View.VISIBLE) {
                layoutDeclare.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (layoutDeclare.getVisibility() != View.VISIBLE) {
            layoutDeclare.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through AppUtils.attachBaseContext before the activity uses
        // it.
        super.attachBaseContext(AppUtils.attachBaseContext(newBase));
    }

    /**
     * Reads the language flag, falling back to LocalUtil's locale language, and stores it in flag
     * for the span handlers. It then applies the matching locale to the application context when
     * AppUtils.getLanguage returns one.
     */
    public void setLanguage() {
        int localeLanguage = LocalUtil.getLocaleLanguage(this);
        flag = PreferencesHelper.getSharedPreferences(this)
                .getInt("key_language_flag", localeLanguage);
        Locale locale = AppUtils.getLanguage(flag);
        if (null != locale) AppUtils.setLanguage(getApplicationContext(), locale);
    }
}
