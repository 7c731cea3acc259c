/*
 * Drives the deposit request form. AMoneyRequest first shows its empty list, then checks amount,
 * message and screenshot in that order, and each missing field stops the send with a toast. A PNG
 * is served from the content resolver under a gallery URI and returned as the chooser's result,
 * after which the send posts the request with the image encoded. A refused send is tried first;
 * after the reset, the same filled form is sent again, stored in walletreq, listed as pending, and
 * its screenshot opens in an animated dialog.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;

import stub.backend.Backend;

/** Deposit request: AMoneyRequest adds one with a screenshot, the stand-in stores it, the list shows it. */
public class AMoneyRequestTest extends AppTestBase {

    /**
     * Clicks the button and returns the latest toast, relying on the validation toasts appearing
     * during the click itself.
     */
    private static String toast(View button) {
        button.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void depositRequestWithScreenshotIsStoredAndListed() throws Exception {
        AMoney money = AMoneyTest.openAMoney();
        money.findViewById(R.id.btn_request).performClick();
        AMoneyRequest screen = (AMoneyRequest) next(money);
        View notFound = screen.findViewById(R.id.tvNotFound);
        // An account without requests shows the not-found view once the list has loaded.
        idleUntil(() -> notFound.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.rb_add).performClick();
        View send = screen.findViewById(R.id.btn_add_req);
        assertEquals("Enter amount", toast(send));
        ((EditText) screen.findViewById(R.id.et_amt)).setText("700");
        assertEquals("Enter message", toast(send));
        ((EditText) screen.findViewById(R.id.et_desc)).setText("Paid by bank transfer");
        assertEquals("Upload payment screenshot", toast(send));

        // the user picks the screenshot in the gallery the chooser offers
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8 by 8 PNG gives the screen image bytes it can decode and encode for the upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri shot = Uri.parse("content://gallery.example/shots/42");
        shadowOf(screen.getContentResolver()).registerInputStream(shot, new ByteArrayInputStream(png.toByteArray()));
        screen.findViewById(R.id.ivSS).performClick();
        // The screenshot tap starts a chooser that wraps a GET_CONTENT intent. Answering the
        // chooser with the registered URI acts as if the user had picked that image.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(shot));

        // a refused request is sent once and stores nothing; the form stays filled to send again
        Backend.refuse("/api/add_wallet_req.php");
        send.performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The refusal reaches the user as the Volley error's class name.
        assertEquals("com.android.volley.AuthFailureError", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.hits("/api/add_wallet_req.php"));
        assertTrue(Backend.state().list("walletreq").isEmpty());
        // Backend.reset() is called so that the second send can get through.
        Backend.reset();

        send.performClick();
        RecyclerView list = screen.findViewById(R.id.rv_requests);
        // A successful send reloads the list, which must then hold exactly one request.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Request sent successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = Backend.state().list("walletreq").get(0);
        assertEquals(account().get("id"), stored.get("userid"));
        assertEquals("700", stored.get("amount"));
        // The screenshot name ends in .png, and file is Base64 that decodes to a non-empty image.
        assertTrue(stored.get("screenshot").endsWith(".png"));
        assertTrue(Base64.getDecoder().decode(stored.get("file")).length > 0);

        // Each row shows the amount, the message and the new request's PENDING status.
        assertEquals("Amount : 700", WHistoryTest.row(list, 0, R.id.tv_title));
        assertEquals("Paid by bank transfer", WHistoryTest.row(list, 0, R.id.tv_content));
        assertEquals("PENDING", WHistoryTest.row(list, 0, R.id.tv_status));

        // the screenshot opens in a dialog that slides in
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_ss).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.style.DialogAnimation, dialog.getWindow().getAttributes().windowAnimations);
    }
}
