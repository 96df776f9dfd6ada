/*
 * Checks the simple screens reached from the main menu. About shows its update button only for a
 * newer version code. The FAQ loads its page from the first host and shows a dialog until the page
 * finishes. The support ticket keeps its replies on the backend, a reopened screen lists them, and
 * a failed send keeps the typed text.
 */
package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.bramevik.supervpnfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends TestHost {
    @Test
    public void aboutHidesTheUpdateWithoutANewerVersion() throws Exception {
        AboutActivity about = open(R.id.action_about, AboutActivity.class);
        assertEquals("Version 1.0", about.<android.widget.TextView>findViewById(R.id.textView_app_version).getText().toString());
        // The backend's default latestVersionCode is 1, which is not newer than the app, so the
        // button stays hidden.
        assertEquals(View.GONE, about.findViewById(R.id.button_update_apk).getVisibility());
    }

    @Test
    public void aboutOpensTheNewerVersion() throws Exception {
        // Set before open, because the update info arrives with registration and is stored then.
        backend.latestVersionCode = 2;
        AboutActivity about = open(R.id.action_about, AboutActivity.class);
        about.findViewById(R.id.button_update_apk).performClick();
        // The backend builds the URL from the request's Host header, so it names localhost:8080.
        assertEquals("http://localhost:8080/app.apk", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void faqLoadsThePageOfTheFirstHost() throws Exception {
        FaqActivity faq = open(R.id.action_faq, FaqActivity.class);
        WebView webView = faq.findViewById(R.id.webView);
        assertEquals("http://localhost:8080/api/faq.html?alias=vpnclient&channel=official", shadowOf(webView).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Robolectric does not run WebViewClient callbacks on its own, so the test finishes the
        // page itself to let the dialog close.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ticketSendsRepliesAndLoadsThem() throws Exception {
        TicketDetailActivity ticket = open(R.id.action_support, TicketDetailActivity.class);
        await(() -> ticket.statusText.getVisibility() == View.VISIBLE);
        for (String text : new String[] {"Hello", "Slow in Japan"}) {
            ticket.replyInput.setText(text);
            ticket.findViewById(R.id.button_send).performClick();
            // An emptied input marks a reply the backend accepted.
            await(() -> ticket.replyInput.length() == 0);
        }
        TicketDetailActivity reopened = Robolectric.buildActivity(TicketDetailActivity.class).setup().get();
        // A fresh screen loading both messages proves the backend stored them.
        await(() -> reopened.messageAdapter.getCount() == 2);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.listView_message).getVisibility());

        backend.stop();
        reopened.replyInput.setText("Still there?");
        reopened.findViewById(R.id.button_send).performClick();
        // With the backend down, the send fails: the dialog closes, the fail toast shows, and the
        // text stays for another try.
        await(() -> !reopened.replyDialog.isShowing());
        assertEquals(reopened.getString(R.string.server_rpc_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("Still there?", reopened.replyInput.getText().toString());
    }
}
