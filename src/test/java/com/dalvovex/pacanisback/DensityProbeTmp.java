package com.dalvovex.pacanisback;
import android.app.Activity;
import android.util.DisplayMetrics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class DensityProbeTmp {
    @Test public void probe() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics m = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(m);
        System.out.println("DENSITYPROBE wm=" + m.densityDpi + " res=" + a.getResources().getDisplayMetrics().densityDpi);
    }
}
