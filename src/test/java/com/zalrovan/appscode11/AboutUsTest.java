/*
 * Exercises the AboutUs screen. Opened from the ResultDetails drawer, it shows the version and
 * contact numbers loaded from the backend and builds a mail intent from the feedback field. The
 * email row is shown only when the organisation has an address, and a refused contact request
 * closes the progress dialog without retrying. Editing Backend.state().org() before launch changes
 * what the server returns, while Backend.refuse and Backend.hits make the request fail and count
 * how often it was sent.
 */
package com.zalrovan.appscode11;

import static com.normelor.result.lfs.ResultDetailsTest.sent;
import static com.normelor.result.lfs.ResultDetailsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.normelor.result.lfs.ResultDetails;
import com.zalrovan.AppTestBase;
import com.zalrovan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

public class AboutUsTest extends AppTestBase {

    @Test
    public void aboutShowsTheOrganisationsContactsAndMailsTheFeedback() throws Exception {
        firebase();
        ResultDetails home = launch(ResultDetails.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.abount, 0);
        AboutUs about = (AboutUs) next(home);
        View screen = about.getWindow().getDecorView();
        // Waits until the contact response has filled the email row; the other rows are read only
        // after that.
        idleUntil(() -> !text(screen, R.id.tv_email).isEmpty());
        assertEquals("1.0.1", text(screen, R.id.tv_version));
        assertEquals("+91 5550100100", text(screen, R.id.tv_contactnum));
        assertEquals("+91 5550100100", text(screen, R.id.tv_whatsapp));

        ((EditText) about.findViewById(R.id.et_feedback)).setText("Please show the weekly chart.");
        about.findViewById(R.id.submit).performClick();
        Intent mail = sent(about);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@zalrovan.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The feedback text is followed by a details block; the name and mobile are empty because
        // this test sets up no logged-in user.
        assertEquals("Please show the weekly chart.\n\nMy Details :\nFullname : \nMobile No. : ",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactRowsShowWhenTheServerGivesThem() {
        // Runs once with an address and once with an empty one; only the email row's visibility
        // should differ between the two.
        for (String email : new String[]{"support@zalrovan.example", ""}) {
            Backend.state().org().put("email", email);
            AboutUs about = launch(AboutUs.class);
            View screen = about.getWindow().getDecorView();
            // A filled contact number shows the response has been applied before visibility is
            // checked.
            idleUntil(() -> !text(screen, R.id.tv_contactnum).isEmpty());
            assertEquals(View.VISIBLE, about.findViewById(R.id.lin_5).getVisibility());
            assertEquals(View.VISIBLE, about.findViewById(R.id.tv_contactnum).getVisibility());
            assertEquals(View.VISIBLE, about.findViewById(R.id.tv_whatsapp).getVisibility());
            assertEquals(email.isEmpty() ? View.GONE : View.VISIBLE, about.findViewById(R.id.tv_email).getVisibility());
        }
    }

    @Test
    public void aRefusedContactRequestIsNotSentAgainAndItsDialogCloses() {
        Backend.refuse("/api/organisation.php");
        launch(AboutUs.class);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The dialog closing shows the error path ran.
        idleUntil(() -> !wait.isShowing());
        assertFalse(wait.isShowing());
        // Exactly one hit shows the failed request was not retried.
        assertEquals(1, Backend.hits("/api/organisation.php"));
    }
}
