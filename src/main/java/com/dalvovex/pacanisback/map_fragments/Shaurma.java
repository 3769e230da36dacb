/*
 * Shows the shawarma-stand scene as a dialog with three choices: start a fight through
 * MainActivity.qList, watch a video ad, or walk away. Every button acts on state held statically
 * in MainActivity, qList and map. Fighting or leaving always closes this dialog, while the ad
 * button closes it only when no ad is loaded yet. The scene text is fixed and set once when the
 * view is built.
 */
package com.dalvovex.pacanisback.map_fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.pacanisback.MainActivity;
import com.dalvovex.pacanisback.R;

public class Shaurma extends DialogFragment{

    TextView tv;
    Button fight,goout,reklama;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_shaurma,null);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // Back presses and outside touches are ignored, so only the buttons or onPause close the
        // scene.
        setCancelable(false);

        tv = (TextView)v.findViewById(R.id.d_shaurma_text);
        fight = (Button)v.findViewById(R.id.d_shaurma_button1);
        reklama = (Button)v.findViewById(R.id.d_shaurma_button2);
        goout = (Button)v.findViewById(R.id.d_shaurma_button3);

        reklama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network no ad is attempted, and the dialog stays open behind a toast.
                if(MainActivity.hasConnection(getActivity())){
                    if(MainActivity.isAdColonyRun)	{	// Проверяем, была ли загружена видеореклама ранее:
                        ((MainActivity) getActivity()).goAdColony(MainActivity.AdColony_SHAURMA,true);
                    }else{
                        ((MainActivity) getActivity()).adColony();
                        // When no ad is ready, adColony() has already been called; the dialog then
                        // closes and the player is asked, through the map's message dialog, to try
                        // again.
                        dismiss();
                        MainActivity.map.showMessageDialog("Братан, тут кароч проблема, попробуй ещё.");
                    }
                }else Toast.makeText(getActivity(),"Рекламный экран, потух, так как нет интернета",Toast.LENGTH_SHORT).show();
            }
        });

        goout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving closes qList as well as this dialog, so neither stays on screen.
                MainActivity.qList.dismiss();
                dismiss();
            }
        });

        fight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from fight is shown as a generic error toast instead of crashing,
                // and the dialog is dismissed either way.
                try {
                    MainActivity.qList.fight(116);
                }catch(Exception e){
                    Toast.makeText(getActivity(),"Ошибка!", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        });

        tv.setText("Как обычно, у ларька с отборной шаурмой \"Вахдоналдс\" собралось много народа. Ты стал в очередь," +
                " и решил посмотреть, кто хоть в этой очереди стоит, может кореша есть, и можно будет подмазаться к ним," +
                " типо ты с ними в очереди стоял." +
                "Корешей ты не нашёл там. Почти все в очереди были какие-то терпилы, но прямо перед тобой стояли по виду уважаемые во дворах пацаны, один здоровый мордоворот и просто нормальный пацан. Судя по всему, если полезть без очереди, то они будут не в восторге. " +
                "Да и вообще, все нормальные пацаны в очереди, надо уважать это. " +
                "\"А чем тогда заняться\", - подумал ты и посмотрел по сторонам и увидел забавный рекламный экран на здании рядом, если что можно попялиться и в него.");

        return v;
    }


    @Override
    public void onPause(){
        super.onPause();
        // Closing on pause means the scene does not reappear after the app returns from the
        // background.
        dismiss();
    }
}
