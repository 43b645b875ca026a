/*
 * Builds SDK widgets on a fresh ScupDialog over the running app and checks what the band receives
 * or reports, on a band reporting version code "1" or "2". The cases cover copies that keep their
 * source's listeners and ranges, image lists and their sizes, a graph's and a list box's state
 * after the band recovers, and a cleared button text. band.received(id, function) gives the
 * parameters the band holds for one widget and function. Widget ids count 1, 2 and so on in order
 * of creation, as the copy and timer cases show.
 */
package com.galvevia.gearfitcalendar;

import static com.galvevia.gearfitcalendar.GearFitStart.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.samsung.android.sdk.cup.GearFitBand;
import com.samsung.android.sdk.cup.ScupCheckButton;
import com.samsung.android.sdk.cup.ScupCircularProgress;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupGraph;
import com.samsung.android.sdk.cup.ScupListBox;
import com.samsung.android.sdk.cup.ScupMediaController;
import com.samsung.android.sdk.cup.ScupProgressBar;
import com.samsung.android.sdk.cup.ScupRadioButton;
import com.samsung.android.sdk.cup.ScupSlider;
import com.samsung.android.sdk.cup.ScupSpinner;
import com.samsung.android.sdk.cup.ScupTimePicker;
import com.samsung.android.sdk.cup.ScupTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK's widgets on a dialog of their own, on top of the running app. */
@RunWith(RobolectricTestRunner.class)
public class BandWidgetsTest {
    /**
     * Bitmaps of 10 by 10 and 20 by 20, so their widths tell them apart in what is sent.
     */
    private final Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    private final Bitmap large = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    /**
     * Set by dialogOnBand, which each test calls first.
     */
    private GearFitBand band;

    /** Starts the app, then opens a dialog on a band that reports the version code. */
    private ScupDialog dialogOnBand(String versionCode) {
        band = startOnBand();
        band.versionCode = versionCode;
        ScupDialog dialog = new ScupDialog(application());
        // Lets the new dialog's messages reach the band before any widget is added to it.
        idle();
        return dialog;
    }

    private void recover() {
        // idle() lets the work that the recovery posts on the main looper run before the checks.
        band.recover();
        idle();
    }

    @Test
    public void copiesReportChangesOnAnOldBand() {
        // Each widget is made and then copied, so the copies take the even ids 2 to 10 that the
        // touches below hit. The listeners were set only on the originals.
        ScupDialog dialog = dialogOnBand("1");
        List<String> changes = new ArrayList<>();
        ScupCheckButton check = new ScupCheckButton(dialog);
        check.setCheckedChangeListener((button, checked) -> changes.add("check " + checked));
        new ScupCheckButton(dialog, check).show();
        ScupSlider slider = new ScupSlider(dialog);
        slider.setChangeListener((s, value) -> changes.add("slide " + value));
        new ScupSlider(dialog, slider).show();
        ScupRadioButton radio = new ScupRadioButton(dialog);
        radio.setChecked(true);
        radio.setCheckedChangeListener((button, checked) -> changes.add("radio " + checked));
        new ScupRadioButton(dialog, radio).show();
        ScupSpinner spinner = new ScupSpinner(dialog, ScupSpinner.STYLE_VERTICAL);
        spinner.addTextItem(5, "5 minutes");
        spinner.setChangeListener((s, item) -> changes.add("select " + item));
        new ScupSpinner(dialog, spinner).show();
        ScupTimePicker time = new ScupTimePicker(dialog);
        time.setTimeChangeListener((picker, hour, minute) -> changes.add("time " + hour + ":" + minute));
        new ScupTimePicker(dialog, time).show();
        idle();

        touch(band, "toggle 2", "slide 4 40", "check 6", "select 8 5", "time 10 9 30");
        // The expected list ends with the radio's report, which comes only after the main looper's
        // clock has moved on 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("check true", "slide 40", "select 5", "time 9:30", "radio true"), changes);
    }

    @Test
    public void circularProgressRefusesMoreFramesThanItHolds() {
        ScupCircularProgress progress = new ScupCircularProgress(dialogOnBand("2"));
        Bitmap[] frames = new Bitmap[51];
        Arrays.fill(frames, small);
        assertThrows(IllegalArgumentException.class, () -> progress.setProgressImages(frames));
    }

    @Test
    public void circularProgressSendsAShorterFrameList() {
        ScupCircularProgress progress = new ScupCircularProgress(dialogOnBand("2"));
        progress.setProgressImages(new Bitmap[] {small, large});
        progress.setProgressImages(new Bitmap[] {small});
        // In function 34 to widget 1, the second parameter is an int array with one entry: the
        // one-frame list of the second call, not the two-frame list of the first.
        assertEquals(1, ((int[]) band.received(1, 34).get(1)).length);
    }

    @Test
    public void progressBarCopyKeepsARangeAboveOneHundred() {
        ScupDialog dialog = dialogOnBand("2");
        ScupProgressBar bar = new ScupProgressBar(dialog, ScupProgressBar.STYLE_COLOR);
        bar.setMax(300);
        bar.setMin(150);
        // The copy has to carry both ends of the source's range, 150 and 300, both above 100.
        ScupProgressBar copy = new ScupProgressBar(dialog, bar);
        assertEquals(List.of(150, 300), List.of(copy.getMin(), copy.getMax()));
    }

    @Test
    public void sliderCopyKeepsARangeAboveOneHundred() {
        ScupDialog dialog = dialogOnBand("2");
        ScupSlider slider = new ScupSlider(dialog);
        slider.setMaxValue(300);
        slider.setMinValue(150);
        ScupSlider copy = new ScupSlider(dialog, slider);
        assertEquals(List.of(150, 300), List.of(copy.getMinValue(), copy.getMaxValue()));
    }

    @Test
    public void buttonImagesReachTheBandWithTheirType() {
        ScupDialog dialog = dialogOnBand("2");
        Bitmap[] images = {small, large};
        new ScupTimer(dialog, ScupTimer.STYLE_TIMER).setButtonImage(ScupTimer.BUTTON_TYPE_RESET, images);
        new ScupMediaController(dialog).setButtonImage(ScupMediaController.BUTTON_TYPE_PLAY, images);
        // Widget 1 is the timer, which receives function 25, and widget 2 is the media controller,
        // which receives function 16. Each must arrive with type 1 first and widths 10 and 20
        // third.
        for (int n = 1; n <= 2; n++) { // type, then ids, widths, heights
            List<Object> sent = band.received(n, n == 1 ? 25 : 16);
            assertEquals(1, sent.get(0));
            assertArrayEquals(new int[] {10, 20}, (int[]) sent.get(2));
        }
    }

    @Test
    public void graphRecoveryResendsItsYRange() {
        ScupGraph graph = new ScupGraph(dialogOnBand("2"));
        graph.addData(0, 20, Color.WHITE, "Mon", "20");
        // After recover(), widget 1 must again hold the same 0, 50 and 10 under function 0x14.
        graph.setYAxisRange(0, 50, 10);
        recover();
        assertEquals(List.of(0, 50, 10), band.received(1, 0x14));
    }

    @Test
    public void graphRecoveryAndCopyKeepAHiddenYAxis() {
        ScupDialog dialog = dialogOnBand("2");
        ScupGraph graph = new ScupGraph(dialog);
        graph.hideYAxis();
        // The copy, widget 2, receives the hidden axis as a single byte 0 under function 0x13, and
        // after recovery widget 1 receives the same.
        new ScupGraph(dialog, graph);
        assertEquals(List.of((byte) 0), band.received(2, 0x13));
        recover();
        assertEquals(List.of((byte) 0), band.received(1, 0x13));
    }

    @Test
    public void listBoxRecoversAfterAnItemWithImagesIsRemoved() {
        ScupListBox list = new ScupListBox(dialogOnBand("2"));
        list.addItem(0, "Alpha");
        list.setItemIcon(0, small);
        // Six button images of alternating sizes, for the item that is removed later.
        list.setItemButtonImage(0, new Bitmap[] {small, large, small, large, small, large});
        list.addItem(1, "Beta");
        list.show();
        list.removeItem(0);
        recover();
        // The newline right after "Beta" means nothing else is drawn on the list's line.
        assertShows(band, "1 list: 1 \"Beta\"\n");
    }

    @Test
    public void listBoxClearsAnItemsButtonText() {
        ScupListBox list = new ScupListBox(dialogOnBand("2"));
        list.addItem(0, "Alpha");
        list.setItemButtonText(0, "10:00");
        list.show();
        // A null text must clear the text already shown.
        list.setItemButtonText(0, null);
        assertFalse(band.screen(), band.screen().contains("10:00"));
    }
}
