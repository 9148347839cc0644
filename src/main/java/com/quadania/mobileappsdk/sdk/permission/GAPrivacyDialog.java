/*
 * Shows a consent dialog for the user and privacy terms and reports whether the user agreed or
 * declined to a registered GAPrivacyResultCallBack. onCreateView picks one of two layouts from a
 * config value and then wires the dialog in a fixed order: initView finds the views and loads the
 * rule titles, initPrivate builds the linked text, and initData attaches the button handlers. Each
 * linked title is a ClickableSpan placed by finding the title inside a template string, and a tap
 * opens GaPrivacyH5Activity with a function type: 1 for the service rule, 2 for the privacy rule
 * and 3 for the children rule. While the dialog is up, the shared GAAntiAddictionApi.isShowing
 * flag is true; initView sets it and dismiss clears it. Agreeing stores a true flag in shared
 * preferences before the callback runs.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

@Keep
public class GAPrivacyDialog extends GABaseDialogFragment {
    public static final String TAG = "GAPrivacyDialog";
    /**
     * Shared-preferences key that the agree handler sets to true before it calls agree().
     */
    public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";
    /**
     * User-info config key; the value "1" selects the gasdk_base_layout_privacy layout and any
     * other value, null included, selects gasdk_base_layout_privacy_p.
     */
    public static final String KEY_PRIVACY = "config.showfirstprivacy";

    protected Button disAgreePrivacy;
    protected Button agreePrivacy;
    private TextView gasdk_base_id_tv_privacy_content;

    /**
     * Localized titles of the three rules, loaded in initView; the initPrivate* methods search for
     * them inside the template strings to decide where each link span starts and ends.
     */
    private String serviceRule;
    private String privacyRule;
    private String childrenRule;

    /**
     * Optional consent line and checkbox; they stay null when the inflated layout lacks them, and
     * every use checks for null first.
     */
    TextView gasdk_base_id_privacy_check_text;
    CheckBox privacyCheckBox;

    GAPrivacyResultCallBack gaPrivacyResultCallBack;

    /**
     * Time of the last click that was let through; it is static, so the 800 ms window is shared by
     * every instance and by every caller of isFastDoubleClick.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than 800 ms have passed since the last click that was let through. A
     * rejected click does not move lastClickTime, so the window counts from the last accepted
     * click: accepted at 1000, a click at 1500 gives 500 and is rejected, and a click at 1900
     * gives 900 and is accepted, which moves lastClickTime to 1900.
     */
    public static boolean isFastDoubleClick() {
        boolean tooFast = false;
        long now = System.currentTimeMillis();
        long times[] = {
                lastClickTime, now, now - lastClickTime
        };
        // The lower bound 0 lets the first call through, since lastClickTime starts at 0 and the
        // gap is huge. It also lets through a click in the same millisecond and any click after
        // the clock has moved backwards.
        if (0L < times[2] && times[2] < 800L) {
            tooFast = true;
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
        } else {
            lastClickTime = now;
        }
        return tooFast;
    }

    /**
     * Stores the receiver of the agree/disagree result; it may stay null, in which case the
     * buttons still dismiss the dialog but nobody is told.
     */
    public void registerLoginCallback(GAPrivacyResultCallBack gaPrivacyResultCallBack) {
        this.gaPrivacyResultCallBack = gaPrivacyResultCallBack;
    }

    public interface GAPrivacyResultCallBack {
        void disagree();

        void agree();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Makes the window background transparent so that only the inflated layout draws the
        // dialog's shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = null;
        String showFirstPrivacy = IZTLibBase.getUserInfo().get(KEY_PRIVACY);
        if(TextUtils.equals(showFirstPrivacy, "1")){
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "gasdk_base_layout_privacy"), container, false);
        } else {
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "gasdk_base_layout_privacy_p"), container, false);
        }
        // Order matters: initPrivate reads the rule titles and views that initView sets, and
        // initData attaches listeners to the buttons that initView found; calling them in any
        // other order throws a NullPointerException.
        initView(view);
        initPrivate();
        initData();
        initBottomSmallBg(view);
        return view;
    }

    @JavascriptInterface
    public void browser_open_url(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Clears the flag that initView set, so GAAntiAddictionApi sees the dialog as gone on every
     * path that calls dismiss, both buttons included.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * Looks up the views by resource name at runtime, because ids come from ResourceUtil rather
     * than from R. The buttons, the content view and the three strings are required; the
     * consent-line views are optional.
     */
    protected void initView(View view) {
        GAAntiAddictionApi.isShowing = true;

        disAgreePrivacy = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_privacy_dis_agree"));
        agreePrivacy = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_privacy_agree"));
        gasdk_base_id_tv_privacy_content = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_tv_privacy_content"));
        serviceRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_privacy_user_policy"));
        privacyRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_privacy_policy"));
        childrenRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_kids_policy"));

        // The consent-line views exist in only some layouts, so their lookup is wrapped and a
        // failure leaves them null instead of breaking the dialog.
        try {
            gasdk_base_id_privacy_check_text = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_privacy_check_text"));
            privacyCheckBox = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_privacy_check_box"));
            View view_board = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_privacy_view_board"));
            if (view_board != null) {
                // A larger tap area around the checkbox that forwards the tap with performClick,
                // so the checkbox's own click handling and state change run as if the box itself
                // were tapped.
                view_board.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void initData() {
        // Declining dismisses the dialog first and then reports disagree(); it writes nothing to
        // preferences, so a later check of GIANT_USER_AGREE_PRIVACY finds no stored agreement.
        disAgreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.disagree();
                }
            }
        });

        agreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared 800 ms guard stops a quick double tap from dismissing twice and
                // calling agree() twice.
                if (!isFastDoubleClick()) {
                    try {
                        // When a checkbox exists it must be checked, otherwise a toast is shown
                        // and nothing else happens. With no checkbox in the layout, or if the
                        // check throws, the code falls through and agreement goes ahead.
                        if (privacyCheckBox != null && !privacyCheckBox.isChecked()) {
                            ToastUtils.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gasdk_base_string_need_private_read"), Toast.LENGTH_SHORT);

                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    dismiss();
                    // The agreement is saved before agree() is called, so code run by the callback
                    // already sees the stored flag.
                    ZTSharedPrefs.putPair(mActivity, GIANT_USER_AGREE_PRIVACY, true);
                    if (gaPrivacyResultCallBack != null) {
                        gaPrivacyResultCallBack.agree();
                    }
                }
            }
        });

    }

    /**
     * The user privacy switch from the config chooses the text: "1" gives the three-link texts
     * (service, privacy and children rules), and any other value, null included, gives the
     * two-link texts (privacy and children rules). Both the top content and the bottom consent
     * line are built in either case.
     */
    public void initPrivate() {
        String user_privacy_switch = IZTLibBase.getUserInfo().get(ZTConsts.Config.CONFIG_USER_PRIVACY_SWITCH);
        if (!TextUtils.isEmpty(user_privacy_switch) && "1".equals(user_privacy_switch)) {
            initPrivateTop3();
            initPrivateBottom3();
        } else {
            initPrivateTop2();
            initPrivateBottom2();
        }
    }

    /**
     * Builds the two-link consent line under the checkbox; it does nothing when the layout has no
     * consent line. Precondition: the template must contain both privacyRule and childrenRule,
     * because indexOf returns -1 for a missing title and setSpan then throws for that negative
     * range.
     */
    public void initPrivateBottom2() {
        if (gasdk_base_id_privacy_check_text != null) {
            String bottom_tips = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_private_bottom_channel_read"));
            int[] positions = {bottom_tips.indexOf(privacyRule), bottom_tips.indexOf(childrenRule)};

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bottom_tips);

            try {
                ClickableSpan checkBoxClick = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_permission_protocol_text")));
                    }
                };
                // The first seven characters act as a toggle for the checkbox. If the template is
                // shorter than seven characters, setSpan throws, the catch logs the error and the
                // text keeps no toggle span.
                spannableStringBuilder.setSpan(checkBoxClick, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // This span covers privacyRule and opens type 2, the same page as the privacy link in
            // the three-link text.
            ClickableSpan privacyClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startIntentBase(mActivity, "", 2);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
                }
            };

            // The span runs from the title's first match to its end; only the first match of a
            // title becomes a link.
            spannableStringBuilder.setSpan(privacyClick, positions[0], positions[0] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // This span covers childrenRule and opens type 3.
            ClickableSpan childrenClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startIntentBase(mActivity, "", 3);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
                }
            };

            spannableStringBuilder.setSpan(childrenClick, positions[1], positions[1] + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A tap anywhere on the line toggles the checkbox, but only while the text has no
            // selection. LinkMovementMethod selects a link's range when a touch goes down on it,
            // so a tap on a link opens the page without also toggling the box.
            gasdk_base_id_privacy_check_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (privacyCheckBox != null
                            && gasdk_base_id_privacy_check_text.getSelectionStart() == -1
                            && gasdk_base_id_privacy_check_text.getSelectionEnd() == -1) {
                        privacyCheckBox.performClick();
                    }
                }
            });

            // Without LinkMovementMethod the ClickableSpans would draw but would not get taps.
            gasdk_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
            gasdk_base_id_privacy_check_text.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
            // The text is set last, after the movement method and highlight color, and it receives
            // the builder that carries every span added above.
            gasdk_base_id_privacy_check_text.setText(spannableStringBuilder);
        }
    }

    /**
     * Three-link version of the consent line: the same toggle span on the first seven characters,
     * plus links for the service rule (type 1), the privacy rule (type 2) and the children rule
     * (type 3). All three titles must appear in the template. Unlike the two-link version it adds
     * no click listener to the whole line, so only the toggle span and the view board toggle the
     * checkbox.
     */
    public void initPrivateBottom3() {
        if (gasdk_base_id_privacy_check_text != null) {
            String bottom_tips = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_private_bottom_read_children"));
            // Positions line up with the spans below: index 0 is the service rule, 1 the privacy
            // rule and 2 the children rule.
            int[] positions = {bottom_tips.indexOf(serviceRule), bottom_tips.indexOf(privacyRule), bottom_tips.indexOf(childrenRule)};

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bottom_tips);

            try {
                ClickableSpan checkBoxClick = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_permission_protocol_text")));
                    }
                };
                spannableStringBuilder.setSpan(checkBoxClick, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            ClickableSpan serviceClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startIntentBase(mActivity, "", 1);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
                }
            };

            spannableStringBuilder.setSpan(serviceClick, positions[0], positions[0] + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan privacyClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startIntentBase(mActivity, "", 2);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
                }
            };

            spannableStringBuilder.setSpan(privacyClick, positions[1], positions[1] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan childrenClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startIntentBase(mActivity, "", 3);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
                }
            };

            spannableStringBuilder.setSpan(childrenClick, positions[2], positions[2] + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            gasdk_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
            gasdk_base_id_privacy_check_text.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
            gasdk_base_id_privacy_check_text.setText(spannableStringBuilder);
        }
    }

    /**
     * Builds the two-link main content text. It has no null check, so
     * gasdk_base_id_tv_privacy_content must exist in both layouts, and the template must contain
     * privacyRule and childrenRule.
     */
    public void initPrivateTop2() {
        String text_tips = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_privacy_content"));
        int[] positions = {text_tips.indexOf(privacyRule), text_tips.indexOf(childrenRule)};

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text_tips);

        // Opens GaPrivacyH5Activity with type 2, the same target as the privacy links in the
        // consent lines.
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
            }
        };

        spannableStringBuilder.setSpan(privacyClick, positions[0], positions[0] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This span covers childrenRule and opens type 3.
        ClickableSpan childrenClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startIntentBase(mActivity, "", 3);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
            }
        };

        spannableStringBuilder.setSpan(childrenClick, positions[1], positions[1] + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gasdk_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        gasdk_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
        gasdk_base_id_tv_privacy_content.setText(spannableStringBuilder);
    }

    /**
     * Three-link main content text using the children template; each title gets a span sized to
     * its own length at its first match, so the service, privacy and children titles must all
     * appear in that template.
     */
    public void initPrivateTop3() {
        String text_tips = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_privacy_content_children"));
        int[] positions = {text_tips.indexOf(serviceRule), text_tips.indexOf(privacyRule), text_tips.indexOf(childrenRule)};

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text_tips);

        // Type 1 is used only for the service rule, both here and in initPrivateBottom3.
        ClickableSpan serviceClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startIntentBase(mActivity, "", 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
            }
        };

        spannableStringBuilder.setSpan(serviceClick, positions[0], positions[0] + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
            }
        };

        spannableStringBuilder.setSpan(privacyClick, positions[1], positions[1] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan childrenClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startIntentBase(mActivity, "", 3);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_privacy_policy")));
            }
        };

        spannableStringBuilder.setSpan(childrenClick, positions[2], positions[2] + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gasdk_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        gasdk_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
        gasdk_base_id_tv_privacy_content.setText(spannableStringBuilder);
    }

    /**
     * Static, so it can run without a dialog instance; the context only has to be able to start an
     * activity. All callers in this class pass an empty string as the URL extra and choose the
     * page by functionType alone, using 1, 2 or 3.
     */
    public static void startIntentBase(@NonNull Context context, String name, int functionType) {
        // An explicit intent to the bundled page activity, unlike browser_open_url, which leaves
        // the choice of handler to the system.
        Intent intent = new Intent(context, GaPrivacyH5Activity.class);
        intent.putExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, functionType);
        intent.putExtra(ZTBaseWebActivity.WEB_URL, name);
        context.startActivity(intent);
    }
}
