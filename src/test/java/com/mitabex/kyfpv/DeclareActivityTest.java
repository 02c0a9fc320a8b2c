/*
 * Checks the notice screen's two links, the pages they load into the WebView, how the WebView and
 * the text layout swap, how Back leaves, and that both the text and the page files follow
 * key_language_flag or else the device locale.
 */
package com.mitabex.kyfpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitabex.kyfpv.activity.DeclareActivity;
import com.mitabex.kyfpv.tools.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeclareActivityTest {

    private static DeclareActivity open() {
        return Robolectric.buildActivity(DeclareActivity.class).setup().get();
    }

    private static void storeFlag(int flag) {
        PreferencesHelper.putIntValue(RuntimeEnvironment.getApplication(), "key_language_flag", flag);
    }

    private static Spanned text(DeclareActivity activity) {
        return (Spanned) ((TextView) activity.findViewById(R.id.declare_tv)).getText();
    }

    /**
     * The text must hold exactly two links; getSpans gives no fixed order, so they are sorted by
     * where they start, which makes links[0] the first one in the text.
     */
    private static ClickableSpan[] links(Spanned text) {
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        if (text.getSpanStart(spans[0]) > text.getSpanStart(spans[1])) {
            return new ClickableSpan[]{spans[1], spans[0]};
        }
        return spans;
    }

    private static String linked(Spanned text, ClickableSpan span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void linksOpenTheirPagesAndBackReturnsToTheTextThenLeaves() {
        DeclareActivity activity = open();
        View layout = activity.findViewById(R.id.layout_declare);
        WebView webView = activity.findViewById(R.id.declare_privacy_policy_webview);
        Spanned text = text(activity);
        ClickableSpan[] links = links(text);
        assertEquals("User Agreement", linked(text, links[0]));
        assertEquals("Privacy Policy", linked(text, links[1]));
        // The WebView stays hidden until a link is tapped.
        assertEquals(View.GONE, webView.getVisibility());

        // Tapping the first link loads its local asset page and swaps the WebView in for the text
        // layout.
        links[0].onClick(activity.findViewById(R.id.declare_tv));
        assertEquals("file:///android_asset/user_agreement_english.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, layout.getVisibility());
        // The back button hides the page and brings the text back.
        activity.findViewById(R.id.declare_back_btn).performClick();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        links[1].onClick(activity.findViewById(R.id.declare_tv));
        assertEquals("file:///android_asset/privacy_policy_english.html", shadowOf(webView).getLastLoadedUrl());
        // While a page is shown, the first Back only returns to the text; the second finishes the
        // screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachLanguageLinksItsOwnNamesAndPages() {
        // Rows follow the flag order of LocalUtil.LANGUAGES: zh, en, fr, it, ja, pl, de, pt. Each
        // row holds the two linked names and the language of the privacy page; only Chinese and
        // Polish have their own page, and the others load the English one.
        String[][] names = {
                {"用户协议", "隐私政策", "chinese"},
                {"User Agreement", "Privacy Policy", "english"},
                {"Accord de l'utilisateur", "Politique de confidentialité", "english"},
                {"Accordo dell'utente", "Politica di riservatezza", "english"},
                {"ユーザー規約", "個人情報保護方針", "english"},
                {"Umowę z użytkownikiem", "Zasady ochrony prywatności", "polish"},
                {"Nutzungsvereinbarung", "Datenschutz-Informationen", "english"},
                {"Contrato de usuário", "Política de privacidade", "english"}};
        for (int flag = 0; flag < names.length; flag++) {
            // The flag is stored before each open, since the language is chosen when the screen
            // attaches its context.
            storeFlag(flag);
            DeclareActivity activity = open();
            Spanned text = text(activity);
            ClickableSpan[] links = links(text);
            assertEquals(names[flag][0], linked(text, links[0]));
            assertEquals(names[flag][1], linked(text, links[1]));
            links[1].onClick(activity.findViewById(R.id.declare_tv));
            WebView webView = activity.findViewById(R.id.declare_privacy_policy_webview);
            assertEquals("file:///android_asset/privacy_policy_" + names[flag][2] + ".html",
                    shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void languageFollowsTheStoredFlagElseTheDeviceLocale() {
        // With no stored flag, a French device gets French text.
        RuntimeEnvironment.setQualifiers("fr");
        // The text begins with two full-width spaces as an indent.
        assertTrue(text(open()).toString().startsWith("　　Merci de lire"));
        // Russian is not in LANGUAGES, so it falls back to flag 1, English.
        RuntimeEnvironment.setQualifiers("ru");
        assertTrue(text(open()).toString().startsWith("　　Before use"));
        RuntimeEnvironment.setQualifiers("fr");
        // A stored flag wins over the device locale: 5 is pl, so Polish text shows on a French
        // device.
        storeFlag(5);
        assertTrue(text(open()).toString().startsWith("　　Przed użyciem"));
    }
}
