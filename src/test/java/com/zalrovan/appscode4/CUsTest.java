/*
 * Opens the contact screen from the home drawer. It checks the organisation's phone number, email,
 * WhatsApp number and app version shown there, and that tapping each row starts the matching call,
 * WhatsApp link, chooser-wrapped mail or feedback mail. chosen unwraps an ACTION_CHOOSER intent to
 * the intent it offers. The second test refuses the organisation request and checks that the wait
 * dialog closes after a single hit.
 */
package com.zalrovan.appscode4;

import static com.zalrovan.appscode4.DashboardTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

public class CUsTest extends AppTestBase {

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The offered intent sits in the chooser's EXTRA_INTENT; the action check fails first if
        // the click did not go through a chooser.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void contactShowsTheOrganisationAndItsActionsStartTheirApps() throws Exception {
        CUs contact = (CUs) DashboardTest.fromDrawer(R.id.nav_contact);
        View root = contact.findViewById(android.R.id.content);
        // The rows fill in only after the organisation response arrives, and a non-empty email is
        // taken as that moment.
        idleUntil(() -> text(root, R.id.tv_email).length() > 0);
        assertEquals("+91 5550100100", text(root, R.id.tv_contactnum));
        assertEquals("support@zalrovan.example", text(root, R.id.tv_email));
        assertEquals("+91 5550100100", text(root, R.id.tv_whatsapp));
        assertEquals("1.0.1", text(root, R.id.tv_version));

        contact.findViewById(R.id.tv_contactnum).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:+91 5550100100", call.getDataString());

        contact.findViewById(R.id.tv_whatsapp).performClick();
        // The link's phone parameter drops the plus sign and space from the displayed number: "+91
        // 5550100100" becomes 915550100100.
        assertEquals("https://api.whatsapp.com/send?phone=915550100100&text=Hello Admin",
                shadowOf(contact).getNextStartedActivity().getDataString());

        contact.findViewById(R.id.tv_email).performClick();
        Intent mail = chosen(shadowOf(contact).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is carried in the intent data and read back as its scheme-specific part.
        assertEquals("support@zalrovan.example", mail.getData().getSchemeSpecificPart());

        ((EditText) contact.findViewById(R.id.et_feedback)).setText("Please add more markets.");
        contact.findViewById(R.id.submit).performClick();
        Intent feedback = chosen(shadowOf(contact).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertArrayEquals(new String[]{"support@zalrovan.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = feedback.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and end are fixed; the lines between hold the user's details, and the
        // mobile must equal MOBILE.
        assertTrue(body, body.startsWith("Please add more markets.\nMy Details :"));
        assertTrue(body, body.endsWith("Mobile No. : " + MOBILE));
    }

    @Test
    public void aRefusedContactRequestIsNotSentAgainAndItsDialogCloses() {
        Backend.refuse("/api/organisation.php");
        launch(CUs.class);
        Dialog wait = ShadowDialog.getLatestDialog();
        idleUntil(() -> !wait.isShowing());
        assertFalse(wait.isShowing());
        // One hit shows the failure was not retried.
        assertEquals(1, Backend.hits("/api/organisation.php"));
    }
}
