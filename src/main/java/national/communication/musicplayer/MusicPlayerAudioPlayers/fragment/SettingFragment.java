/*
 * Builds the settings screen, which offers a row that opens a visualizer picker dialog and a
 * switch for the shake setting. The shake flag is read and written through Constant. The
 * visualizer choice lives in the static Constant.visulaizerPosition and is persisted as an int
 * under the key "visulaizerPosition" in the "pipmusicplayer" preference file. The dialog reloads
 * that value each time it opens, to preselect the current choice, and saves the new index whenever
 * a row is picked. The fragment also hides the host's search action while it is shown.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;

public class SettingFragment extends Fragment {

    RelativeLayout relChangePlayerVisualizer, relChangeShakeSetting;
    /**
     * Mirrors the stored shake flag; its checked state is set from Constant when the view is
     * created and again after every tap.
     */
    Switch toggleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_setting, null);
        // initializeView must run first, because clickEvent attaches listeners to the fields that
        // initializeView assigns and would hit null views otherwise.
        initializeView(view);
        clickEvent();
        return view;
    }

    private void clickEvent() {
        relChangePlayerVisualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVisualizerAlert();
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag, not the switch's own state, decides the new value: the flag is
                // flipped, and setChecked then forces the switch to agree with it, whatever state
                // the click itself left the switch in.
                if (Constant.getShakeOnOff(getActivity())) {
                    Constant.setShakeOnOff(getActivity(), false);
                    toggleButton.setChecked(false);
                } else {
                    Constant.setShakeOnOff(getActivity(), true);
                    toggleButton.setChecked(true);
                }
            }
        });
    }

    void initializeView(View view) {
        relChangePlayerVisualizer = view.findViewById(R.id.relChangePlayerVisualizer);
        relChangeShakeSetting = view.findViewById(R.id.relChangeShakeSetting);
        toggleButton = view.findViewById(R.id.toggleButton);
        // Reflects the persisted shake setting each time the view is created, so the switch shows
        // changes made on earlier visits.
        if (Constant.getShakeOnOff(getActivity())) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }
    }

    public void showVisualizerAlert() {

        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("Select Visualizer");

        // Rows are added in index order, so a row's position equals its index in
        // Constant.visualizeList, and both handlers and the preselection below rely on that match.
        // Exactly six entries are read, so the list must hold at least six.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(Constant.visualizeList[0]);
        arrayAdapter.add(Constant.visualizeList[1]);
        arrayAdapter.add(Constant.visualizeList[2]);
        arrayAdapter.add(Constant.visualizeList[3]);
        arrayAdapter.add(Constant.visualizeList[4]);
        arrayAdapter.add(Constant.visualizeList[5]);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                dialogInterface.dismiss();
                // The tapped label is matched back to its index; e.g. tapping the fourth row gives
                // position 3 and label visualizeList[3], so 3 is stored. A label that matches none
                // of the six leaves the previous position in place, and that value is what gets
                // saved.
                String selectedVisualizer = arrayAdapter.getItem(position);

                if (selectedVisualizer.equals(Constant.visualizeList[0])) {
                    Constant.visulaizerPosition = 0;

                } else if (selectedVisualizer.equals(Constant.visualizeList[1])) {
                    Constant.visulaizerPosition = 1;

                } else if (selectedVisualizer.equals(Constant.visualizeList[2])) {
                    Constant.visulaizerPosition = 2;

                } else if (selectedVisualizer.equals(Constant.visualizeList[3])) {
                    Constant.visulaizerPosition = 3;

                } else if (selectedVisualizer.equals(Constant.visualizeList[4])) {
                    Constant.visulaizerPosition = 4;

                } else if (selectedVisualizer.equals(Constant.visualizeList[5])) {
                    Constant.visulaizerPosition = 5;

                }
                // Saved on every pick, so the next time the dialog opens it preselects the new
                // choice.
                setshareprefren("pipmusicplayer", "visulaizerPosition", Constant.visulaizerPosition);


            }
        };


        // The stored value is reloaded on every open and overwrites the static field. A missing
        // key reads as 0, so on first use the first visualizer is preselected. If the value lies
        // outside 0–5, no branch calls setSingleChoiceItems.
        Constant.visulaizerPosition = getshareprefren("pipmusicplayer", "visulaizerPosition");
        if (Constant.visulaizerPosition == 0) {
            ab.setSingleChoiceItems(arrayAdapter, 0, listener);
        } else if (Constant.visulaizerPosition == 1) {
            ab.setSingleChoiceItems(arrayAdapter, 1, listener);
        } else if (Constant.visulaizerPosition == 2) {
            ab.setSingleChoiceItems(arrayAdapter, 2, listener);
        } else if (Constant.visulaizerPosition == 3) {
            ab.setSingleChoiceItems(arrayAdapter, 3, listener);
        } else if (Constant.visulaizerPosition == 4) {
            ab.setSingleChoiceItems(arrayAdapter, 4, listener);
        } else if (Constant.visulaizerPosition == 5) {
            ab.setSingleChoiceItems(arrayAdapter, 5, listener);
        }


        ab.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        // This adapter and listener are set after the single-choice ones and carry the same logic,
        // so a pick stores the same index whichever handler receives it.
        ab.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
                String selectedVisualizer = arrayAdapter.getItem(position);

                if (selectedVisualizer.equals(Constant.visualizeList[0])) {
                    Constant.visulaizerPosition = 0;
                } else if (selectedVisualizer.equals(Constant.visualizeList[1])) {
                    Constant.visulaizerPosition = 1;
                } else if (selectedVisualizer.equals(Constant.visualizeList[2])) {
                    Constant.visulaizerPosition = 2;
                } else if (selectedVisualizer.equals(Constant.visualizeList[3])) {
                    Constant.visulaizerPosition = 3;
                } else if (selectedVisualizer.equals(Constant.visualizeList[4])) {
                    Constant.visulaizerPosition = 4;
                } else if (selectedVisualizer.equals(Constant.visualizeList[5])) {
                    Constant.visulaizerPosition = 5;
                }
                setshareprefren("pipmusicplayer", "visulaizerPosition", Constant.visulaizerPosition);

            }
        });


        ab.show();
    }


    private int getshareprefren(String fileName, String key) {
        // Requires PlayerActivity.context to be non-null when called; returns 0 when the key has
        // never been written.
        SharedPreferences settings = PlayerActivity.context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }


    private void setshareprefren(String fileName, String key, int value) {
        SharedPreferences settings = PlayerActivity.context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the value is stored before the click handler returns.
        editor.commit();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Opting into the options menu is what makes onPrepareOptionsMenu below get called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the search action while settings are shown; the host's menu must contain
        // action_search for this lookup to find an item.
        menu.findItem(R.id.action_search).setVisible(false);
    }


}
