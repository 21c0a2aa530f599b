package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b1.b2.b3.R;

import defaultpackage.AppContext;
import defaultpackage.ConfigManager;
import defaultpackage.StringDecoder;

public class EuConsentLayout extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;

    private TextView positiveButton;
    private TextView negativeButton;

    private Drawable uncheckedIcon;
    private Drawable checkedIcon;

    private int selectedColor;
    private int unselectedColor;

    private boolean positiveSelected;

    private SpannableStringBuilder contentText;
    private String consentText;
    private String privacyText;

    private PrivacyLinkSpan privacyLink;

    public EuConsentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EuConsentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();

    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_eu_consent, this);

        titleView = (TextView) findViewById(R.id.tv_eu_consent_title);
        contentView = (TextView) findViewById(R.id.tv_eu_consent_content);
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        positiveButton = (TextView) findViewById(R.id.tv_eu_consent_positive_btn);
        negativeButton = (TextView) findViewById(R.id.tv_eu_consent_negative_btn);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        contentText = new SpannableStringBuilder();
        consentText = getResources().getString(R.string.eu_consent_content,
                getResources().getString(R.string.app_name));
        privacyText = getResources().getString(R.string.eu_consent_privacy,
                getResources().getString(R.string.app_name));

        contentText.append(consentText);
        contentText.append(privacyText);

        contentText.setSpan(
                new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))),
                0, consentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        contentText.setSpan(
                new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))),
                consentText.length(), contentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentText.setSpan(
                new UnderlineSpan(),
                consentText.length(), contentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyLink = new PrivacyLinkSpan();
        contentText.setSpan(
                privacyLink,
                consentText.length(), contentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        contentView.setText(contentText);

        unselectedColor = Color.parseColor(StringDecoder.decode(""));
        selectedColor = Color.parseColor(StringDecoder.decode(""));
        uncheckedIcon = getResources().getDrawable(R.drawable.icon_radio_off);
        uncheckedIcon.setBounds(0, 0,
                uncheckedIcon.getMinimumWidth(), uncheckedIcon.getMinimumHeight());

        checkedIcon = getResources().getDrawable(R.drawable.icon_radio_on);
        checkedIcon.setBounds(0, 0,
                checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());

        positiveSelected = true;
        updateButtons();

    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    private void updateButtons() {
        if (positiveSelected) {
            positiveButton.setTextColor(selectedColor);
            positiveButton.setCompoundDrawables(checkedIcon, null, null, null);

            negativeButton.setTextColor(unselectedColor);
            negativeButton.setCompoundDrawables(uncheckedIcon, null, null, null);
        } else {
            negativeButton.setTextColor(selectedColor);
            negativeButton.setCompoundDrawables(checkedIcon, null, null, null);

            positiveButton.setTextColor(unselectedColor);
            positiveButton.setCompoundDrawables(uncheckedIcon, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_eu_consent_positive_btn) {
            positiveSelected = true;
            updateButtons();
        } else if (v.getId() == R.id.tv_eu_consent_negative_btn) {
            positiveSelected = false;
            updateButtons();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    class PrivacyLinkSpan extends ClickableSpan {

        private PrivacyLinkSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            openUrl(AppContext.getContext(), ConfigManager.getInstance().getConfig().getPrivacyPolicyUrl());
        }

    }
    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT < 21) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
            }
        }
    }
}
