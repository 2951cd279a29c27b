/*
 * Shows each dialog class over a plain Robolectric activity and drives it through its buttons and
 * list rows. The helpers idle the main looper after every show, click or pick, so posted work has
 * run before the dialog is read back through ShadowDialog. Callbacks append strings to calls, and
 * each test asserts the whole list, so a callback that fires when it should not, or out of order,
 * fails the test.
 */
package com.raldero.render.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldero.render.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import support.Views;

/** The library's dialogs, shown over an activity and pressed as a user would. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles first so a show() that posts its work has finished; ShadowDialog then returns the
     * dialog shown most recently, which is why each test reads it right after showing.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the first ListView under the dialog's decor view; getChildAt counts only laid-out
     * rows, so this picks by position only while the list is unscrolled, as it is for these short
     * lists.
     */
    private static void pick(Dialog dialog, int position) {
        ListView list = Views.find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each override returns calls.add(...), which for an ArrayList is true, so both buttons report
     * true to the dialog.
     */
    private MDialogParameters params(String message) {
        return new MDialogParameters("标题", message) {
            @Override
            public boolean onPositiveButton() {
                return calls.add("positive");
            }

            @Override
            public boolean onNegativeButton() {
                return calls.add("negative");
            }
        };
    }

    @Test
    public void toastAndCustomDialogShowTheirPartsAndCallTheButtons() {
        MToastDialog.showMsg(activity, "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        MDialogParameters p = params("正在清除缓存");
        p.isShowProgress = true;
        p.isShowEdit = true;
        p.showNegativeButton = true;
        MCustomDialog custom = new MCustomDialog(activity, p);
        custom.show();
        Dialog dialog = shown();
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("正在清除缓存", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, custom.getInputMessage().getVisibility());
        // The params never set a label, so this is the dialog's own default text for the positive
        // button.
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.positiveButton)).getText().toString());
        press(dialog, R.id.positiveButton);
        assertEquals(Arrays.asList("positive"), calls);
        assertFalse(dialog.isShowing());

        // A null message gives the dialog's default message text, and with the progress, edit and
        // negative flags left off those parts are GONE.
        MCustomDialog plain = new MCustomDialog(activity, params(null));
        assertNull(plain.getInputMessage());
        plain.show();
        dialog = shown();
        assertEquals("提示信息", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_progress_bar).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());

        // Reuses p, whose negative button is on, so the second entry shows that pressing negative
        // calls onNegativeButton after the earlier positive call.
        p.showPositiveButton = false;
        new MCustomDialog(activity, p).show();
        press(shown(), R.id.negativeButton);
        assertEquals(Arrays.asList("positive", "negative"), calls);
    }

    @Test
    public void listDialogReportsThePickedItemOfTheNonEmptyOnesAndCloses() {
        MListDialog list = new MListDialog(activity, (parent, view, position, id) ->
                calls.add(position + ":" + parent.getItemAtPosition(position)));
        // The empty and null entries are left out: picking row 1 yields "上海", so the listener
        // receives the position within the shown, non-empty rows and the adapter item there.
        list.initListView(new String[] {"北京", "", null, "上海"}, -1, -1);
        list.show();
        Dialog dialog = shown();
        pick(dialog, 1);
        assertEquals(Arrays.asList("1:上海"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choiceDialogsReportTheChoiceOnConfirmAndNothingOnCancel() {
        MChoiceDialogParameters single = new MChoiceDialogParameters("变速箱", Arrays.asList("手动", "自动")) {
            @Override
            public boolean onPositiveSingleItem(int item) {
                return calls.add("single " + item);
            }
        };
        new MSingleChoiceDialog(activity, single).show();
        Dialog dialog = shown();
        // The single-choice dialog records the picked row only when positive is pressed; the
        // second dialog, picked at 0 and cancelled, adds nothing.
        pick(dialog, 1);
        press(dialog, R.id.positiveButton);
        assertFalse(dialog.isShowing());
        new MSingleChoiceDialog(activity, single).show();
        dialog = shown();
        pick(dialog, 0);
        press(dialog, R.id.negativeButton);
        assertFalse(dialog.isShowing());

        MChoiceDialogParameters multi = new MChoiceDialogParameters("配置", Arrays.asList("天窗", "导航", "倒车影像")) {
            @Override
            public boolean onPositiveMultiItems(boolean[] items) {
                return calls.add("multi " + Arrays.toString(items));
            }
        };
        // Starts with row 0 checked; picking 0 unchecks it and picking 2 checks it, giving [false,
        // false, true] on confirm. The later dialog, with row 1 picked and cancelled, adds no
        // entry, as the final list shows.
        multi.checkedItems = new boolean[] {true, false, false};
        new MMultiChoiceDialog(activity, multi).show();
        dialog = shown();
        pick(dialog, 0);
        pick(dialog, 2);
        press(dialog, R.id.positiveButton);
        new MMultiChoiceDialog(activity, multi).show();
        dialog = shown();
        pick(dialog, 1);
        press(dialog, R.id.negativeButton);
        assertFalse(dialog.isShowing());

        assertEquals(Arrays.asList("single 1", "multi [false, false, true]"), calls);
    }

    @Test
    public void dateDialogRefusesAFutureDateAndPassesTodayWithItsMonthFromOne() {
        MDateDialog date = new MDateDialog(activity, (year, month, day) -> calls.add(year + "-" + month + "-" + day));
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        date.show();
        // updateDate and Calendar.MONTH both count months from 0, so tomorrow's fields pass
        // through unchanged.
        date.mDatePickerDialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DATE));
        date.mDatePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the toast posted by the refusal is visible to ShadowToast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择正确日期", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());

        // No date is set this time; the assertion expects today, so the reopened picker starts on
        // the current date.
        date.show();
        date.mDatePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The callback's month counts from 1, so a Calendar.MONTH of 0 is expected as 1.
        assertEquals(Arrays.asList(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.DATE)), calls);
    }
}
