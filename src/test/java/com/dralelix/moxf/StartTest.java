/*
 * Follows the app's start from the launcher's consent dialog to the main tab bar under
 * Robolectric. Agreeing requests Global.PERMISSIONS, and a granted result then chains launcher,
 * OOBE and MainTabFrame, each finishing as it starts the next. Refusing closes the launcher with
 * no permission request and no further activity. The dialog's clickable span opens the privacy
 * policy page, which loads a local asset.
 */
package com.dralelix.moxf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.MainTabFrame;
import com.altebex.qcxdr.activity.OOBE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import support.App;

/** The start, from the launcher's consent dialog to MainTabFrame. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeingLeadsThroughOobeToTheSixTabs() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        App.findText(consent.getWindow().getDecorView(), "同意").performClick();
        assertFalse(consent.isShowing());
        // Agreeing requests exactly the permissions listed in Global.PERMISSIONS.
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(Global.PERMISSIONS, asked.requestedPermissions);

        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so this
        // reports every permission as granted.
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        assertTrue(launcher.isFinishing());
        OOBE oobe = App.next(launcher, OOBE.class);
        assertTrue(oobe.isFinishing());
        MainTabFrame frame = App.next(oobe, MainTabFrame.class);

        RadioGroup tabs = (RadioGroup) frame.findViewById(R.id.main_tab);
        // The six tabs must appear in this order, with the information tab checked at start.
        String[] words = { "资讯", "车型", "拆车坊", "论坛", "图片", "更多" };
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(R.id.rd_information, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void refusingClosesTheApp() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();

        App.findText(consent.getWindow().getDecorView(), "不同意").performClick();

        assertFalse(consent.isShowing());
        assertTrue(launcher.isFinishing());
        assertEquals(null, shadowOf(launcher).getLastRequestedPermission());
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void theDialogsLinkOpensThePrivacyPolicy() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Finds the dialog's message as the first TextView whose text is Spanned, since that is
        // the one that carries the link.
        TextView message = App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                v -> v.getText() instanceof Spanned);
        assertNotNull(message);
        Spanned text = (Spanned) message.getText();
        // The first clickable span must cover exactly the policy's title, including the brackets.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

        link.onClick(message);

        UserAgreeActivity page = App.next(launcher, UserAgreeActivity.class);
        View decor = page.getWindow().getDecorView();
        assertNotNull(App.findText(decor, "隐私政策"));
        WebView web = App.find(decor, WebView.class, v -> true);
        assertEquals("file:///android_asset/yszc.html", shadowOf(web).getLastLoadedUrl());
    }
}
