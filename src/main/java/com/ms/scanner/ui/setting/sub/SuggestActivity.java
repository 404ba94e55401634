/*
 * Feedback form whose action bar title and heading depend on the type extra, either suggest or
 * contact; suggest is used when the extra is missing or empty. Submit checks that the content is
 * not blank, then shows a tip and closes the page half a second later. The underlined email link
 * hands off to ShareHelper instead of using the form.
 */
package com.ms.scanner.ui.setting.sub;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ms.scanner.R;
import com.ms.scanner.widget.MsActionBar;

import app.core.MainApplication;
import e.f.b.base.BaseActivity;
import app.privacy.TipDialogs;
import app.share.ShareHelper;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {
    public MsActionBar actionBar;
    public TextView titleView;
    public EditText contentInput;
    public RadioGroup contactGroup;
    public EditText contactInput;
    public Button submitButton;
    public TextView emailButton;

    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initViews();
        applyType();
    }

    public final void initViews() {
        setStatusBarDark(true);

        actionBar = findViewById(R.id.mab_suggest_action);
        actionBar.bindPage(this);

        titleView = findViewById(R.id.tv_suggest_title);

        contentInput = findViewById(R.id.et_suggest_content);
        contactGroup = findViewById(R.id.rg_suggest_contact);
        contactInput = findViewById(R.id.et_suggest_contact);
        submitButton = findViewById(R.id.btn_suggest_submit);
        emailButton = findViewById(R.id.tv_suggest_sendemail);

        TextPaint textPaint = emailButton.getPaint();
        // Paint.setFlags replaces the whole flag set, so the underline flag is the only one left
        // on this text.
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        submitButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
    }

    public final void applyType() {
        Intent intent = getIntent();

        // With no intent, the titles from the layout stay as they are.
        if (intent == null) {
            return;
        }

        type = intent.getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "suggest";
        }

        // Any type other than suggest or contact leaves the layout texts unchanged.
        switch (type) {
            case "suggest":
                actionBar.setTitle("意见建议");
                titleView.setText("反馈内容");
                break;
            case "contact":
                actionBar.setTitle("联系开发者");
                titleView.setText("留言内容");
        }
    }

    public final void submit() {
        String content = "";
        String errorText = "";
        // errorText is set only when the content is blank; content stays empty when getText
        // returns null.
        if (contentInput.getText() != null) {
            content = contentInput.getText().toString();
            if (isBlank(content)) {
                errorText = "内容不能为空";
            }
        }

        String contact = "";
        if (contactInput.getText() != null) {
            contact = contactInput.getText().toString();
        }

        contactGroup.getCheckedRadioButtonId();
        String contactWay = "";

        // Blank content, such as only spaces, shows the error text in a tip and keeps the page
        // open.
        if (isBlank(content)) {
            TipDialogs.showSuccess(errorText);
        } else {
            onSubmitSuccess(content, contactWay, contact);
        }
    }

    public final void onSubmitSuccess(String content, String contactWay, String contact) {
        TipDialogs.showInfo("提交成功");
        // The page finishes 500 ms later through the application handler, not immediately.
        MainApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SuggestActivity.this.finish();
            }
        }, 500L);
    }

    public final void sendEmail() {
        ShareHelper.sendEmail(SuggestActivity.this, "您的建议", "");
    }

    public final boolean isBlank(String input) {
        // Returns true for null, empty or whitespace-only input; for example, "  " trims to an
        // empty string.
        return (TextUtils.isEmpty(input) || TextUtils.isEmpty(input.trim()));
    }

    @Override
    public void onClick(View v) {
        // Both views were given this listener in initViews; clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.btn_suggest_submit:
                submit();
                break;
            case R.id.tv_suggest_sendemail:
                sendEmail();
                break;
        }
    }
}
