/*
 * Builds a modal symptom-picker dialog with twelve check boxes and hands the user's choice back as
 * one text string. buildBodySelectionDialog looks up the layout, view ids and style by name at
 * runtime, wires a click listener to every box and to the commit button, and stores the dialog in
 * the field that showDialog and hideDialog read, so it must run before either of them does
 * anything. The first box works as an exclusive "no obvious discomfort" choice: clicking it clears
 * every symptom, and clicking any symptom clears it. On commit, commitDataNews turns the checked
 * boxes into a string, and the dialog passes it to the subclass through
 * onClickGetBodySituationString.
 */
package tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Abstract so that a subclass supplies onClickGetBodySituationString to receive the committed
 * text, while this class owns building, showing and hiding the dialog.
 */
public abstract class BodySituationDialog {

    private Context mContext;

    /**
     * The stored context is separate from the one buildBodySelectionDialog receives, which is the
     * context used for inflating, looking up resources and creating the dialog.
     */
    public BodySituationDialog(Context context){
        mContext = context;
    }

    /**
     * Each call inflates a fresh layout and replaces mBodySituationDialog, so a second call drops
     * the reference to the earlier dialog. The check boxes are final locals because the anonymous
     * listeners below capture them.
     */
    public void buildBodySelectionDialog(Context context){

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Every resource is resolved by name through getIdentifier against the app's own package,
        // so the host app must define this layout and all the ids and the style below under these
        // exact names. A missing name gives 0, and then the lookup finds nothing.
        View v = mInflater.inflate(context.getResources().getIdentifier("wr_body_selection_dialog", "layout",context.getPackageName()), null);
        final CheckBox ecgHeartRate_normal = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_normal", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_shoulder = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_shoulder", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_abdomen = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_abdomen", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_dizzy = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_dizzy", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_breathing = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_breathing", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_weak = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_weak", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_nausea = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_nausea", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_pharynx = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_pharynx", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_sweat = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_sweat", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_chest = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_chest", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_palpitation = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_palpitation", "id",context.getPackageName()));
        final CheckBox ecgHeartRate_hemoptysis = (CheckBox) v.findViewById(context.getResources().getIdentifier("wr_ecgHeartRate_hemoptysis", "id",context.getPackageName()));
        Button commit = (Button) v.findViewById(context.getResources().getIdentifier("wr_btn_commit", "id",context.getPackageName()));
        // The style looked up by name becomes the dialog's theme, which decides its frame and
        // background.
        mBodySituationDialog = new Dialog(context, context.getResources().getIdentifier("wr_common_dialog", "style",context.getPackageName()));
        mBodySituationDialog.setContentView(v);
        // With cancelable off, the back key and outside taps leave the dialog open, so only the
        // commit button or hideDialog can close it.
        mBodySituationDialog.setCancelable(false);
        // The box states are read into a string first, then the dialog is dismissed, and only then
        // is the subclass called. The callback therefore runs with the dialog already closed.
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = commitDataNews(ecgHeartRate_normal, ecgHeartRate_shoulder,
                        ecgHeartRate_abdomen, ecgHeartRate_dizzy, ecgHeartRate_breathing, ecgHeartRate_weak, ecgHeartRate_nausea,
                        ecgHeartRate_pharynx, ecgHeartRate_sweat, ecgHeartRate_chest,
                        ecgHeartRate_palpitation, ecgHeartRate_hemoptysis);
                mBodySituationDialog.dismiss();
                onClickGetBodySituationString(str);
            }
        });

        // One listener for the normal box, which calls setStatus1. A CheckBox toggles itself
        // before its OnClickListener runs, and setStatus1 then forces it checked again. So tapping
        // an already checked normal box leaves it checked: the toggle takes it to unchecked and
        // the listener restores it.
        View.OnClickListener setStatusListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStatus1(ecgHeartRate_normal, ecgHeartRate_shoulder,
                        ecgHeartRate_abdomen, ecgHeartRate_dizzy, ecgHeartRate_breathing, ecgHeartRate_weak, ecgHeartRate_nausea,
                        ecgHeartRate_pharynx, ecgHeartRate_sweat, ecgHeartRate_chest,
                        ecgHeartRate_palpitation, ecgHeartRate_hemoptysis);
            }
        };

        ecgHeartRate_normal.setOnClickListener(setStatusListener);
        // All eleven symptom listeners follow one pattern. When onClick runs the box has already
        // toggled, so isChecked gives its new state. The normal box is cleared and greyed if it
        // was checked, and the symptom's text turns white when it is now checked and grey
        // (#717171) when it is not.
        ecgHeartRate_shoulder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing normal keeps it from being checked together with a symptom.
                // commitDataNews tests normal first and, if it is set, ignores every symptom.
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (ecgHeartRate_shoulder.isChecked()) {
                    ecgHeartRate_shoulder.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    ecgHeartRate_shoulder.setTextColor(Color.parseColor("#717171"));
                }
            }
        });
        // Same pattern as the shoulder box with the test written the other way round: unchecked
        // gives grey, checked gives white.
        ecgHeartRate_abdomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_abdomen.isChecked()) {
                    ecgHeartRate_abdomen.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_abdomen.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        // The listeners use setChecked, which does not fire OnClickListener, so unchecking normal
        // here never runs setStatus1 and cannot clear the symptom just chosen.
        ecgHeartRate_dizzy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_dizzy.isChecked()) {
                    ecgHeartRate_dizzy.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_dizzy.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        // Unchecking the last checked symptom does not recheck normal, so every box can end up
        // unchecked and commit then reports an empty string.
        ecgHeartRate_breathing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_breathing.isChecked()) {
                    ecgHeartRate_breathing.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_breathing.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        ecgHeartRate_weak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_weak.isChecked()) {
                    ecgHeartRate_weak.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_weak.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        ecgHeartRate_nausea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_nausea.isChecked()) {
                    ecgHeartRate_nausea.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_nausea.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        ecgHeartRate_pharynx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_pharynx.isChecked()) {
                    ecgHeartRate_pharynx.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_pharynx.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        ecgHeartRate_sweat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_sweat.isChecked()) {
                    ecgHeartRate_sweat.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_sweat.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        ecgHeartRate_chest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_chest.isChecked()) {
                    ecgHeartRate_chest.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_chest.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        ecgHeartRate_palpitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_palpitation.isChecked()) {
                    ecgHeartRate_palpitation.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_palpitation.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        ecgHeartRate_hemoptysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecgHeartRate_normal.isChecked()) {
                    ecgHeartRate_normal.setChecked(false);
                    ecgHeartRate_normal.setTextColor(Color.parseColor("#717171"));
                }
                if (!ecgHeartRate_hemoptysis.isChecked()) {
                    ecgHeartRate_hemoptysis.setTextColor(Color.parseColor("#717171"));
                } else {
                    ecgHeartRate_hemoptysis.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        // The window is adjusted after setContentView and before any show call. Its attributes
        // apply whenever showDialog later displays it.
        Window dialogWindow = mBodySituationDialog.getWindow();
        // Zero padding on the decor view removes the window's default inset, so the inflated
        // layout reaches the window edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // WRAP_CONTENT makes the dialog only as wide as the layout, and the CENTER gravity keeps
        // it in the middle of the screen.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

    }

    // Selecting "no obvious discomfort" clears every symptom box
    private void setStatus1(CheckBox ecgHeartRate_normal, CheckBox ecgHeartRate_shoulder,
                            CheckBox ecgHeartRate_abdomen, CheckBox ecgHeartRate_dizzy, CheckBox ecgHeartRate_breathing,
                            CheckBox ecgHeartRate_weak, CheckBox ecgHeartRate_nausea, CheckBox ecgHeartRate_pharynx,
                            CheckBox ecgHeartRate_sweat, CheckBox ecgHeartRate_chest,
                            CheckBox ecgHeartRate_palpitation, CheckBox ecgHeartRate_hemoptysis
    ) {
        // Runs after the click has already toggled normal, so forcing it checked and white undoes
        // an uncheck. Each of the other eleven boxes is then unchecked and greyed, whatever its
        // state was.
        ecgHeartRate_normal.setChecked(true);
        ecgHeartRate_normal.setTextColor(Color.parseColor("#ffffff"));
        ecgHeartRate_shoulder.setChecked(false);
        ecgHeartRate_shoulder.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_abdomen.setChecked(false);
        ecgHeartRate_abdomen.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_dizzy.setChecked(false);
        ecgHeartRate_dizzy.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_breathing.setChecked(false);
        ecgHeartRate_breathing.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_weak.setChecked(false);
        ecgHeartRate_weak.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_nausea.setChecked(false);
        ecgHeartRate_nausea.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_pharynx.setChecked(false);
        ecgHeartRate_pharynx.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_sweat.setChecked(false);
        ecgHeartRate_sweat.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_chest.setChecked(false);
        ecgHeartRate_chest.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_palpitation.setChecked(false);
        ecgHeartRate_palpitation.setTextColor(Color.parseColor("#717171"));
        ecgHeartRate_hemoptysis.setChecked(false);
        ecgHeartRate_hemoptysis.setTextColor(Color.parseColor("#717171"));


    }

    /**
     * Reads the boxes in a fixed order, so the order of the labels follows the parameter order and
     * not the order of clicks. If normal is checked, only its label is returned and the symptom
     * boxes are not looked at.
     */
    private String commitDataNews(CheckBox ecgHeartRate_normal, CheckBox ecgHeartRate_shoulder,
                                  CheckBox ecgHeartRate_abdomen, CheckBox ecgHeartRate_dizzy, CheckBox ecgHeartRate_breathing,
                                  CheckBox ecgHeartRate_weak, CheckBox ecgHeartRate_nausea, CheckBox ecgHeartRate_pharynx,
                                  CheckBox ecgHeartRate_sweat, CheckBox ecgHeartRate_chest,
                                  CheckBox ecgHeartRate_palpitation, CheckBox ecgHeartRate_hemoptysis
    ) {
        String historyStr = "";
        // Example: normal checked with any symptoms still checked gives just "无明显不适". Example:
        // normal unchecked with dizzy and chest checked gives "头晕、黑蒙,胸闷、胸痛,".
        if (ecgHeartRate_normal.isChecked()) {
            historyStr = historyStr + "无明显不适";
        } else {
            // Each symptom label is added with a trailing comma, so a non-empty symptom list
            // always ends with one. Callers that split or display the string see that final comma.
            if (ecgHeartRate_shoulder.isChecked()) {
                historyStr = historyStr + "肩背不适,";
            }
            if (ecgHeartRate_abdomen.isChecked()) {

                historyStr = historyStr + "上腹痛,";

            }
            if (ecgHeartRate_dizzy.isChecked()) {


                historyStr = historyStr + "头晕、黑蒙,";

            }
            if (ecgHeartRate_breathing.isChecked()) {

                historyStr = historyStr + "呼吸困难,";

            }
            if (ecgHeartRate_weak.isChecked()) {

                historyStr = historyStr + "乏力,";

            }
            if (ecgHeartRate_nausea.isChecked()) {

                historyStr = historyStr + "恶心、呕吐,";

            }
            if (ecgHeartRate_pharynx.isChecked()) {

                historyStr = historyStr + "咽部不适,";

            }
            if (ecgHeartRate_sweat.isChecked()) {

                historyStr = historyStr + "大汗,";

            }
            if (ecgHeartRate_chest.isChecked()) {

                historyStr = historyStr + "胸闷、胸痛,";

            }
            if (ecgHeartRate_palpitation.isChecked()) {

                historyStr = historyStr + "心悸、心慌,";

            }
            if (ecgHeartRate_hemoptysis.isChecked()) {

                historyStr = historyStr + "咳血,";

            }
        }

        // Returns "" when no box is checked, which the listeners allow once the last symptom is
        // unchecked.
        return historyStr;
    }

    /**
     * Called on the UI thread from the commit click, after the dialog is dismissed. It gets the
     * text built by commitDataNews, which may be empty or end with a comma.
     */
    abstract public void onClickGetBodySituationString(String strBodySituation);

    /**
     * Does nothing until buildBodySelectionDialog has set the field. Showing again after a commit
     * reuses the same dialog with its boxes left as the user set them.
     */
    public void showDialog(){
        if (mBodySituationDialog != null) {
            mBodySituationDialog.show();
        }
    }
    /**
     * cancel still closes the dialog even though setCancelable(false) was set, because that flag
     * only blocks the user's cancel gestures. The commit callback is not called, so no string is
     * delivered.
     */
    public void hideDialog(){
        if(mBodySituationDialog != null){
            mBodySituationDialog.cancel();
        }
    }

    /**
     * The only state the methods share. It is null until buildBodySelectionDialog assigns it, and
     * that method replaces it on every call.
     */
    private Dialog mBodySituationDialog;
}
