/*
 * Shows a feedback form. onCreate inflates the layout and binds the content and title fields, the
 * submit view and a return image whose click goes back. The initView, loadContent, setListener and
 * recoverData overrides required by BaseActivity have empty bodies, so all setup happens in
 * onCreate.
 */
package com.taltavel.doppler.v2.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    private TextView mTitle;
    private TextView mSubmit;
    private ImageView mReturn;
    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContent = (EditText) findViewById(R.id.activity_feedback_content);
        mTitle = (EditText) findViewById(R.id.activity_feedback_title);
        mSubmit = (TextView) findViewById(R.id.activity_tx_main_submit);
        mReturn = (ImageView) findViewById(R.id.activity_tx_main_return);
        // Return is the only view that gets a click listener here.
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadContent() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }
}
