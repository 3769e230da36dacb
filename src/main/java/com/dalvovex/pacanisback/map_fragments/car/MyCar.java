/*
 * Shows a non-cancellable dialog with a picture and caption for the player's car level, decoding
 * the picture off the main thread from the APK expansion zip. onCreateView starts a Loader, and
 * until its onPostExecute clears isLoad, the close icon and upgrade button ignore taps. When the
 * load finishes, the bitmap goes into the zoom view, the progress bar hides and the caption is
 * filled. Dismissing, which onPause also triggers, cancels a running load and recycles the bitmap,
 * while getCarReward gives other code the reputation value for the same levels.
 */
package com.dalvovex.pacanisback.map_fragments.car;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;
import com.dalvovex.pacanisback.helper.SoundHelper;
import com.dalvovex.pacanisback.helper.ZoomImageView;
import com.dalvovex.pacanisback.helper.expansion.zip.APKExpansionSupport;
import com.dalvovex.pacanisback.helper.expansion.zip.ZipResourceFile;

import java.io.IOException;
import java.io.InputStream;

public class MyCar extends DialogFragment implements View.OnClickListener {
    Loader loader;
    ZoomImageView back;
    /**
     * Starts true because onCreateView launches a load at once; reload() sets it back to true, and
     * only onPostExecute clears it.
     */
    boolean isLoad = true;
    TextView tv;
    ProgressBar bar;
    ImageView close;
    Button buy;

    /**
     * Written by Loader on a background thread and read by onDismiss on the main thread; stays
     * null if decoding fails or the zip entry is missing.
     */
    Bitmap bitmap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        View v = inflater.inflate(R.layout.dialog_mycar, null);

        tv = (TextView) v.findViewById(R.id.car_caption);
        bar = (ProgressBar) v.findViewById(R.id.car_bar);
        close = (ImageView) v.findViewById(R.id.car_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoad)
                    dismiss();
            }
        });
        buy = (Button) v.findViewById(R.id.car_kostyl);
        buy.setOnClickListener(this);

        back = (ZoomImageView) v.findViewById(R.id.car_image);
        loader = new Loader();
        // THREAD_POOL_EXECUTOR runs this load alongside other AsyncTasks instead of queuing it
        // behind them on the default serial executor.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // cancel(false) does not interrupt doInBackground, but it keeps onPostExecute from
        // running, so a late result does not reach the views of a dismissed dialog.
        if (isLoad && loader != null)
            loader.cancel(false);

        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * Builds a new Loader because an AsyncTask instance can execute only once; the picture and
     * caption change when this load finishes.
     */
    public void reload() {
        isLoad = true;
        bar.setVisibility(View.VISIBLE);

        loader = new Loader();
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (!isLoad) {
            switch (v.getId()) {
                case R.id.car_kostyl:
                    // Level 9 is handled as the top car: any other level opens MyCar_upgrade,
                    // while 9 plays the miss sound and shows a toast. This reads the tachka_LVL
                    // field, while the loader calls getTachkaLVL().
                    if (MainActivity.player.tachka_LVL != 9) {
                        MyCar_upgrade up = new MyCar_upgrade();
                        up.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        up.show(getActivity().getFragmentManager(), "up");
                    } else {
                        MainActivity.soundHelper.playSound(SoundHelper.GYM_MISS, 0f);
                        Toast.makeText(getActivity(), "У тебя уже самая шикарная тачка в городе!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }


    private class Loader extends AsyncTask<String, String, Bitmap> {
        // Taken on the main thread when the load starts: the dialog may be dismissed and detached
        // while doInBackground still runs, and getActivity() then gives null.
        Activity activity = getActivity();

        @Override
        protected Bitmap doInBackground(String... params) {
            String path;
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Only high, xhigh and xxhigh densities have their own folders; every other density,
            // lower or higher, falls back to hdpi.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_HIGH:
                    path = "car/hdpi/car";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    path = "car/xhdpi/car";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    path = "car/xxhdpi/car";
                    break;
                default:
                    path = "car/hdpi/car";
            }

            try {
                ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(activity, 60, 1);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving the
                // decoded picture's memory; it has no alpha, which a JPEG does not carry anyway.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The entry name joins the folder, the level and ".jpg", so an xhigh screen at
                // level 3 reads car/xhdpi/car3.jpg.
                InputStream fileStream = expansionFile.getInputStream(path + Integer.toString(MainActivity.player.getTachkaLVL()) + ".jpg");
                bitmap = BitmapFactory.decodeStream(fileStream, null, options);
                // A missing entry gives a null stream, which decodes to a null bitmap.
                if (fileStream != null) fileStream.close();
            } catch (IOException e) {
                Log.e("SHIT IMAGE", " io");
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Cleared first, so the close icon and upgrade button respond from here on, even when
            // the bitmap is null.
            isLoad = false;
            back.setImageBitmap(bitmap);
            back.maxScale = 1.6f;
            back.minScale = 1.6f;
            // The Handler is made in onPostExecute, which runs on the main thread, so the zoom and
            // cutting calls also run there, 200 ms after the bitmap is set.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    back.maxZoomTo(250, 250);
                    back.cutting();
                }
            }, 200);

            bar.setVisibility(View.GONE);
            tv.setText(getTextForCap());
        }
    }

    /**
     * Builds the caption from tachka_LVL; level 0 and any value outside 1 to 9 get the level 1
     * caption, and the reputation figures for levels 1 to 9 match getCarReward.
     */
    private String getTextForCap() {
        String s;
        switch (MainActivity.player.tachka_LVL) {
            case 1:
                s = "Угнанный Баклажановый таз +100реп";
                break;
            case 2:
                s = "Баклажановый \"Бункер\" +130реп";
                break;
            case 3:
                s = "Low таз +160реп";
                break;
            case 4:
                s = "Low Приор на литосах +190реп";
                break;
            case 5:
                s = "Таз в полной тонировке +210реп";
                break;
            case 6:
                s = "Тазик BTurbo Low +240реп";
                break;
            case 7:
                s = "Чёрный как ночь Бумер +400 реп +5 скорость";
                break;
            case 8:
                s = "Ламборжиня Диябло +600 реп +8 скорость";
                break;
            case 9:
                s = "Грозный Гелик - король улиц! +800 реп +10 скорость";
                break;
            default:
                s = "Угнанный Баклажановый таз +100реп";
                break;
        }
        return s;
    }

    /**
     * Returns the reputation bonus for the car level, from 100 at level 1 to 800 at level 9; level
     * 0 and any value outside 0 to 9 keep the initial 0.
     */
    public static int getCarReward() {
        int reward = 0;
        switch (MainActivity.player.getTachkaLVL()) {
            case 0:
                reward = 0;
                break;
            case 1:
                reward = 100;
                break;
            case 2:
                reward = 130;
                break;
            case 3:
                reward = 160;
                break;
            case 4:
                reward = 190;
                break;
            case 5:
                reward = 210;
                break;
            case 6:
                reward = 240;
                break;
            case 7:
                reward = 400;
                break;
            case 8:
                reward = 600;
                break;
            case 9:
                reward = 800;
                break;
        }
        return reward;
    }
}
