/*
 * Builds a confirm dialog whose style, layout and child view ids are looked up by resource name in
 * the constructor and wired up once in onCreate. Callers set the message, button texts, listeners,
 * a yes colour and three optional sections through setters that only store values. onCreate reads
 * those values in the order initView, initData, initEvent, so every setter has to run before the
 * dialog is first shown. The buttons only forward clicks to the registered listeners, and back
 * presses and outside touches are blocked, so the dialog stays open until code dismisses it.
 */
package tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class SelfDialogs extends Dialog {
  
    private TextView titleTv;
    private TextView messageTv;
    private Button yes;
    private Button no;
    private String titleStr;
    private CharSequence messageStr;
    private String yesStr, noStr;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    /**
     * Resource ids resolved by name in the constructor. getIdentifier returns 0 for a name the
     * package does not define, so every named view must exist in the layout for initView to find
     * it.
     */
    private int mWrDialogLayout,mWrBtnCommit,mWrBtnCancel,mWrMessage,mSwitcherViewGroupId,mSplitLineId,mCheckBoxSwitcherId,mSelectedUserInfoViewGroupId,mSpitLine1Id,mSelectedInfoTextId,
        mNotifyMessageVGId,mNotifyMessageId,mSplitLineId2;
    private CheckBox mCheckBoxSwitcher;
    private ViewGroup mSwitcherViewGroup,mSelectedUserInfoViewGroup,mNotifyMessageVG;
    private View mSplitLine,mSplitLine1,mSplitLine2;
    /**
     * The three section flags start false, so each optional section stays hidden unless
     * setChildViewVisibility turns it on. mNoButtonVisible always comes from the constructor
     * argument.
     */
    private boolean mCheckBoxVisibleFlag=false,mNoButtonVisible,mSelectInfoSourceVisibleFlag=false,mNotifyMessageSource=false;
    private CompoundButton.OnCheckedChangeListener mCheckBoxListener;
    private View.OnClickListener mSelectInfoListener;
    private TextView mSelectedInfoText,mNotifyMessage;
    /**
     * Zero stands for no colour given, so initData then keeps the layout's own yes button
     * background. This also means a colour value of 0 cannot be applied this way.
     */
    private int mYesColorSource=0;
    private String mNotifyMessageContent="";
    public SelfDialogs(Context context,boolean isNeedNoBtn) {
        // The theme id has to be known before the Dialog constructor runs, so it is looked up
        // inline inside the super call.
        super(context,context.getResources().getIdentifier("Wr_MyDialog","style",
                context.getPackageName()));
        // Each lookup uses the context's package name, so these layout and id names must be
        // present in that package's resources.
        mWrDialogLayout=context.getResources().getIdentifier("wr_dialog_layout","layout",
                context.getPackageName());
        mWrBtnCommit=context.getResources().getIdentifier("wr_btn_commit","id",
                context.getPackageName());
        mWrBtnCancel=context.getResources().getIdentifier("wr_btn_cancel","id",
                context.getPackageName());
        mWrMessage=context.getResources().getIdentifier("wr_message","id",
                context.getPackageName());
        mSwitcherViewGroupId=context.getResources().getIdentifier("wr_hide_switcher","id",
                context.getPackageName());
        mSplitLineId=context.getResources().getIdentifier("wr_extra_split_line","id",
                context.getPackageName());
        mCheckBoxSwitcherId=context.getResources().getIdentifier("wr_automatic_upload_next_time","id",
                context.getPackageName());
        mSelectedUserInfoViewGroupId=context.getResources().getIdentifier("wr_selectUserBasicInfo","id",
                context.getPackageName());
        mSpitLine1Id=context.getResources().getIdentifier("wr_extra_split_line1","id",
                context.getPackageName());
        mSelectedInfoTextId=context.getResources().getIdentifier("wr_selectedUserInfoText","id",
                context.getPackageName());
        mNotifyMessageVGId=context.getResources().getIdentifier("wr_notice_content_vg","id",
                context.getPackageName());
        mNotifyMessageId=context.getResources().getIdentifier("wr_notice_content","id",
                context.getPackageName());
        mSplitLineId2=context.getResources().getIdentifier("wr_extra_split_line_2","id",
                context.getPackageName());
        mNoButtonVisible=isNeedNoBtn;
    }

    /**
     * A null label keeps the earlier label, or the layout's own text if none was set. The listener
     * is replaced even when it is null, which turns later clicks on the no button into no-ops.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * Same rule as for the no button: null text is ignored, but a null listener clears any earlier
     * one.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here, not in the constructor, so the views exist only from this
        // point on. initView has to run first because initData and initEvent use the buttons it
        // looks up.
        setContentView(mWrDialogLayout);
        // Together with onKeyDown consuming the back key, this keeps the dialog open until code
        // dismisses it.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        // The click is only forwarded, so the dialog keeps showing unless the listener closes it.
        // The null check lets a button be pressed safely before any listener is registered.
        yes.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Only values that were actually set override the layout: null texts and a zero colour leave
     * the layout defaults in place.
     */
    private void initData() {
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (mYesColorSource != 0) {
            // The stored colour is applied as the yes button's background, not as its text colour.
            yes.setBackgroundColor(mYesColorSource);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    private void initView() {
        yes = (Button) findViewById(mWrBtnCommit);
        no = (Button) findViewById(mWrBtnCancel);
        // GONE rather than INVISIBLE, so a dialog without a no button leaves no empty space for
        // it.
        if(mNoButtonVisible){
            no.setVisibility(View.VISIBLE);
        }else{
            no.setVisibility(View.GONE);
        }
        messageTv = (TextView) findViewById(mWrMessage);
        mSwitcherViewGroup=(ViewGroup)findViewById(mSwitcherViewGroupId);
        mSplitLine=findViewById(mSplitLineId);
        mCheckBoxSwitcher=(CheckBox)findViewById(mCheckBoxSwitcherId);
        // Each optional section is shown or hidden together with its split line. Its listener is
        // attached only while the section is visible and is set to null otherwise.
        if(mCheckBoxVisibleFlag){
            mSwitcherViewGroup.setVisibility(View.VISIBLE);
            mSplitLine.setVisibility(View.VISIBLE);
            mCheckBoxSwitcher.setOnCheckedChangeListener(mCheckBoxListener);
        }else{
            mSwitcherViewGroup.setVisibility(View.GONE);
            mSplitLine.setVisibility(View.GONE);
            mCheckBoxSwitcher.setOnCheckedChangeListener(null);
        }
        mSelectedUserInfoViewGroup=(ViewGroup)findViewById(mSelectedUserInfoViewGroupId);
        mSelectedInfoText=(TextView)findViewById(mSelectedInfoTextId);
        mSplitLine1=findViewById(mSpitLine1Id);
        if(mSelectInfoSourceVisibleFlag){
            mSelectedUserInfoViewGroup.setVisibility(View.VISIBLE);
            mSplitLine1.setVisibility(View.VISIBLE);
            // The click listener goes on the whole group, not only on the text inside it.
            mSelectedUserInfoViewGroup.setOnClickListener(mSelectInfoListener);
        }else{
            mSelectedUserInfoViewGroup.setVisibility(View.GONE);
            mSplitLine1.setVisibility(View.GONE);
            mSelectedUserInfoViewGroup.setOnClickListener(null);
        }
        
        mNotifyMessageVG=(ViewGroup)findViewById(mNotifyMessageVGId);
        mNotifyMessage=(TextView)findViewById(mNotifyMessageId);
        mSplitLine2=findViewById(mSplitLineId2);
        if(mNotifyMessageSource){
            mNotifyMessageVG.setVisibility(View.VISIBLE);
            mSplitLine2.setVisibility(View.VISIBLE);
            mNotifyMessage.setText(mNotifyMessageContent);
        }else{
            mNotifyMessageVG.setVisibility(View.GONE);
            mSplitLine2.setVisibility(View.GONE);
            mNotifyMessage.setText("");
        }
    }
  
    public void setTitle(String str) {
        this.titleStr = str;
    }

    /**
     * Kept as a CharSequence, so styled text is passed to the TextView unchanged, provided this is
     * called before onCreate.
     */
    public void setMessage(CharSequence str) {
        this.messageStr = str;
    }
    
    /**
     * Only stores the six values, and initView applies them once. A call made after the dialog has
     * been created therefore changes nothing on screen. For example, the arguments true, a
     * listener, false, null, false, null show only the checkbox row and its split line.
     */
    public void setChildViewVisibility(boolean checkBoxVisibleFlag,CompoundButton.OnCheckedChangeListener checkBoxListener
            ,boolean selectSourceVisibleFlag,View.OnClickListener selectInfoListener,boolean noticeMessageFlag,String messageContent){
        mCheckBoxVisibleFlag=checkBoxVisibleFlag;
        mCheckBoxListener=checkBoxListener;
        mSelectInfoSourceVisibleFlag=selectSourceVisibleFlag;
        mSelectInfoListener=selectInfoListener;
        mNotifyMessageSource=noticeMessageFlag;
        mNotifyMessageContent=messageContent;
    }
    
    /**
     * Passing 0 has the same effect as never calling this, because initData treats 0 as unset.
     */
    public void setYesTextColor(int color){
        mYesColorSource=color;
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Returning true consumes the back key, so back neither cancels nor dismisses the dialog.
        // Every other key goes to Dialog's default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Log.i("blb", "-----key event back");
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
        
    }
}
