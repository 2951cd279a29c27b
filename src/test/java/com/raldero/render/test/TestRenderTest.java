/*
 * Starts the TestRender activity for each test and finds its MVoiceSearchBar by type and the input
 * field by id. The tests check that the bar and its four controls are shown, that search and clear
 * reach the SearchListener, and how onResults batches build the field's text. A full dictation
 * goes through the library's RecognizerDialog, whose text field and button are filled and pressed
 * as a user would.
 */
package com.raldero.render.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.ui.RecognizerDialog;
import com.raldero.render.R;
import com.raldero.render.view.MVoiceSearchBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Views;
import support.Waits;

/** The render library's example, TestRender, as the README runs it, and the voice search bar it hosts. */
@RunWith(RobolectricTestRunner.class)
public class TestRenderTest {

    private TestRender activity;
    private MVoiceSearchBar bar;
    private EditText field;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestRender.class).setup().get();
        // Searches the content root by class, so the test does not depend on the bar's id.
        bar = Views.find(activity.findViewById(android.R.id.content), MVoiceSearchBar.class);
        field = (EditText) activity.findViewById(R.id.input_et);
    }

    @Test
    public void showsItsLayoutWithTheVoiceSearchBar() {
        assertNotNull(bar);
        assertTrue(bar.isShown());
        // isShown needs the view and all its ancestors visible and attached, so each control must
        // be on screen.
        for (int id : new int[] {R.id.voice_button, R.id.input_et, R.id.delete_msg, R.id.search_button}) {
            assertTrue(bar.findViewById(id).isShown());
        }
    }

    @Test
    public void searchAndClearReportToTheListener() {
        bar.setSearchListener(new MVoiceSearchBar.SearchListener() {
            @Override
            public void search(View edt, String keyword) {
                calls.add("search " + keyword);
            }

            @Override
            public void clear(View edt) {
                // Reads the field when the callback runs; "clear []" shows the field is already
                // empty by then.
                calls.add("clear [" + ((EditText) edt).getText() + "]");
            }
        });
        field.setText("宝马X5");
        activity.findViewById(R.id.search_button).performClick();
        activity.findViewById(R.id.delete_msg).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(Arrays.asList("search 宝马X5", "clear []"), calls);
    }

    @Test
    public void theLastBatchOfADictationIsShownToo() {
        // A batch marked false is kept and the next batch is added to it; the batch marked true is
        // shown as well and ends the dictation, so the following batch starts from an empty field
        // instead of appending.
        bar.onResults(results("奥迪"), false);
        bar.onResults(results("A4"), true);
        assertEquals("奥迪A4", field.getText().toString());
        bar.onResults(results("大众"), true);
        assertEquals("大众", field.getText().toString());
    }

    /**
     * Builds a one-item mutable list in the form onResults takes.
     */
    private static ArrayList<RecognizerResult> results(String text) {
        RecognizerResult result = new RecognizerResult();
        result.text = text;
        return new ArrayList<RecognizerResult>(Arrays.asList(result));
    }

    /** Speaks through the stand-in dialog: types the words and presses its button. */
    private void say(String words) {
        activity.findViewById(R.id.voice_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The voice button must open a RecognizerDialog that is showing; the test fails here
        // otherwise.
        assertTrue(dialog instanceof RecognizerDialog);
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        // The first EditText and the first Button under the dialog's decor view take the spoken
        // words and the finishing press.
        Views.find(content, EditText.class).setText(words);
        Views.find(content, Button.class).performClick();
        // Waits for the dialog to close, by which time the results have reached the bar.
        Waits.until(() -> !dialog.isShowing());
    }

    @Test
    public void voiceFillsTheFieldAndEachDictationStartsAfresh() {
        say("奥迪A4");
        assertEquals("奥迪A4", field.getText().toString());
        // 4 is the length of "奥迪A4", so the cursor ends at the end of the dictated text.
        assertEquals(4, field.getSelectionStart());
        // A successful dictation raises no toast.
        assertNull(ShadowToast.getLatestToast());

        say("大众");
        // The second dictation replaces the first instead of appending to it.
        assertEquals("大众", field.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
