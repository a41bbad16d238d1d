/*
 * Builds a dimmed overlay that collects a payment password on a secure number keyboard and
 * exchanges it for a token. initViews() must run after construction; it loads the native library,
 * sets the resource path and lays out a titled card with a masked field above the keyboard. The
 * keyboard listener copies the typed length into the field and shows a toast for rejected
 * patterns. When entry completes, the listener calls verifyPayPassword, which shows a loading
 * dialog and asks the keyboard for a token. Every outcome dismisses the dialog and goes to the
 * PayAction with result code 65315, so setPayAction must be called before entry completes.
 */
package com.qihoo.gamecenter.sdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.SDKVersion;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.pay.component.LoadingDialog;
import com.qihoo.gamecenter.sdk.pay.res.ResourceHelper;
import com.qihoo.gamecenter.sdk.pay.res.ResourceViews;
import com.qihoo.gamecenter.sdk.pay.utils.PayAction;
import com.qihoo.safepay.keyboard.Keyboard;
import com.qihoo.safepay.keyboard.KeyboardView;
import com.qihoo.safepay.keyboard.TokenKeyboardView;
import com.qihoo.safepay.keyboard.bean.KeyboardInfo;
import com.zentero.qcoinpay.QcoinBaseResponseHandler;
import com.zentero.qcoinpay.QcoinUtil;
import com.zentero.qcoinpay.common.LoadLib;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Children are added in initViews, not in the constructor, so a new instance shows only the dimmed
 * background.
 */
public class PayCoinPwdView extends LinearLayout
{
  /**
   * Set by the owner to handle the close icon in the title row; while it is null, a click on the
   * icon does nothing.
   */
  public OnClickListener clickListener;
  private Context context;
  /**
   * Holds 1 or 2 after construction, never the raw mode, and is passed to KeyboardInfo when the
   * keyboard is built.
   */
  private int payMode;
  private ResourceHelper resHelper;
  private LinearLayout contentLayout;
  private LinearLayout outerLayout;
  private RelativeLayout titleLayout;
  private TextView titleText;
  private PayAction payAction;
  private MobileKeyBoardEditView passwordEditView;
  private TokenKeyboardView keyboardView;
  private KeyboardView.OnKeyboardLegalActionListener keyboardListener = new KeyboardView.OnKeyboardLegalActionListener()
  {
    @Override
    public void onChanged(int length)
    {
      // The field receives only the count of entered characters, never the digits themselves.
      PayCoinPwdView.this.passwordEditView.setLength(length);
    }

    @Override
    public void onCompleted()
    {
      // Fires when entry is complete and starts the token request.
      PayCoinPwdView.this.verifyPayPassword();
    }

    @Override
    public void onError(int errorCode)
    {
      String message;
      // Codes 200, 300 and 400 get specific messages: 200 for repeated digits, and 300 and 400
      // share the consecutive-digits text. Any other code gets a generic format error.
      switch (errorCode)
      {
      case 200:
        message = "密码不能为重复数字";
        break;
      case 300:
        message = "密码不能为连续数字";
        break;
      case 400:
        message = "密码不能为连续数字";
        break;
      default:
        message = "输入的密码格式错误";
        break;
      }
      ToastUtils.show(PayCoinPwdView.this.context, message);
    }
  };
  private RelativeLayout.LayoutParams createRelativeParams(int width, int height)
  {
    return new RelativeLayout.LayoutParams(width, height);
  }
  private View titleDivider;
  /**
   * The constructor maps mode 65281 to keyboard mode 1 and every other value to 2, replacing the
   * raw mode stored just before.
   */
  public PayCoinPwdView(Context context, int mode)
  {
    super(context);
    this.context = context;
    this.payMode = mode;
    this.resHelper = ResourceHelper.getInstance(context);
    setOrientation(VERTICAL);
    setLayoutParams(createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // Black at alpha 64 of 255, about a 25% dim behind the panel.
    setBackgroundColor(0x40000000);
    if (mode == 65281)
      this.payMode = 1;
    else
      this.payMode = 2;
  }

  private LinearLayout.LayoutParams createLinearParams(int width, int height)
  {
    return new LinearLayout.LayoutParams(width, height);
  }

  /**
   * Loads the native library and sets the resource file path before any keyboard object is created
   * below. For version code N, the path is 360sdk_res/res_N_7.dat.
   */
  public void initViews()
  {
      LoadLib.loadlib(context);
      QcoinUtil.setResFullPath("360sdk_res/res_" + SDKVersion.SDK_NEW_VERSION_CODE + "_7.dat");

      this.outerLayout = new LinearLayout(this.context);
      // Weight 1 lets the card area take the height the keyboard leaves, with the card centred in
      // it.
      this.outerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
      this.outerLayout.setGravity(Gravity.CENTER);
      this.contentLayout = new LinearLayout(this.context);
      this.contentLayout.setOrientation(VERTICAL);
      // The card is a fixed 320 dp wide, converted to pixels for the screen density.
      this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dipToPx(this.context, 320.0F), LayoutParams.WRAP_CONTENT));
      this.contentLayout.setGravity(Gravity.CENTER);
      this.contentLayout.setBackgroundDrawable(this.resHelper.getDrawable(-1073741792));
      this.titleLayout = new RelativeLayout(this.context);
      int padding = DisplayUtils.dipToPx(this.context, 16.0F);
      this.titleLayout.setPadding(padding, padding, padding, padding);
      this.titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      RelativeLayout.LayoutParams titleTextParams = createRelativeParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      this.titleText = ResourceViews.createTextView(this.context, titleTextParams);
      this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(), 18.0F));
      this.titleText.setText("请输入手机支付密码");
      ImageView titleIcon = new ImageView(this.context);
      RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(this.context, 14.0F), DisplayUtils.dipToPx(this.context, 14.0F));
      iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      titleIcon.setLayoutParams(iconParams);
      this.resHelper.setStateDrawable(titleIcon, 1073741859, 1073741860, 1073741859);
      // The listener reads clickListener at click time, so clickListener can be set after
      // initViews.
      titleIcon.setOnClickListener(new View.OnClickListener()
      {
              @Override
              public void onClick(View view) {
                  if (PayCoinPwdView.this.clickListener != null) {
                      PayCoinPwdView.this.clickListener.onClick(view);
                  }
              }
      });
      this.titleLayout.addView(this.titleText);
      this.titleLayout.addView(titleIcon);

      this.titleDivider = new View(this.context);
      this.titleDivider.setBackgroundColor(0xffdddddd);
      this.titleDivider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(this.context, 1.0F)));

      LinearLayout.LayoutParams editParams = createLinearParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(getContext(), 40.0F));
      editParams.leftMargin = DisplayUtils.dipToPx(getContext(), 26.0F);
      editParams.rightMargin = DisplayUtils.dipToPx(getContext(), 26.0F);
      editParams.topMargin = DisplayUtils.dipToPx(getContext(), 40.0F);
      editParams.bottomMargin = DisplayUtils.dipToPx(getContext(), 40.0F);
      this.passwordEditView = new MobileKeyBoardEditView(getContext());
      this.passwordEditView.setLayoutParams(editParams);
      this.passwordEditView.setVisibility(View.VISIBLE);
      this.passwordEditView.refreshView();
      LinearLayout.LayoutParams extraParams = createLinearParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(getContext(), 40.0F));
      extraParams.bottomMargin = DisplayUtils.dipToPx(getContext(), 12.0F);
      extraParams.leftMargin = DisplayUtils.dipToPx(getContext(), 10.0F);
      extraParams.rightMargin = DisplayUtils.dipToPx(getContext(), 10.0F);

      this.contentLayout.addView(this.titleLayout);
      this.contentLayout.addView(this.titleDivider, LayoutParams.MATCH_PARENT, 1);
      this.contentLayout.addView(this.passwordEditView);
      this.keyboardView = new TokenKeyboardView(this.context);
      this.keyboardView.setLayoutParams(createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      this.keyboardView.setPadding(0, 1, 0, 0);

      // The keyboard layout depends on payMode, which the constructor set to 1 or 2.
      KeyboardInfo keyboardInfo = KeyboardInfo.newStandardInstance(context, payMode);
      Keyboard keyboard = new Keyboard(context, keyboardInfo);
      keyboardView.setEnabled(true);
      keyboardView.setKeyboard(keyboard);
      keyboardView.setVisibility(View.VISIBLE);
      keyboardView.setOnKeyboardLegalActionListener(keyboardListener);
      // Only the card scrolls. The keyboard is added to this view after the card area, so it sits
      // at the bottom and stays visible.
      ScrollView scrollView = new ScrollView(this.context);
      scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      scrollView.addView(this.contentLayout);
      this.outerLayout.addView(scrollView);
      addView(this.outerLayout);
      addView(this.keyboardView);
  }
  /**
   * Colours both the overlay and the card; initViews must run first, since contentLayout is
   * created there.
   */
  public void setBackGroundColor(int color)
  {
    setBackgroundColor(color);
    this.contentLayout.setBackgroundColor(color);
  }

  public void setPayAction(PayAction payAction)
  {
        this.payAction = payAction;
  }


  /**
   * Field and keyboard are shown (VISIBLE) or removed (GONE) together. Calls before initViews()
   * do nothing.
   */
  public void setPwdEnable(boolean enable)
  {
      if (this.keyboardView != null)
      {
          this.keyboardView.setVisibility(enable ? View.VISIBLE : View.GONE);
      }
      if (this.passwordEditView != null)
      {
          this.passwordEditView.setVisibility(enable ? View.VISIBLE : View.GONE);
      }
  }

  /**
   * The title row and its divider are shown or hidden together; before initViews, titleLayout is
   * null and nothing changes.
   */
  public void setTitleEnable(boolean enable)
  {
      if (this.titleLayout != null)
      {
          this.titleLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
          this.titleDivider.setVisibility(enable ? View.VISIBLE : View.GONE);
      }
  }

  /**
   * Drops the first two characters of each non-empty auth value and sends both, with the user id
   * and the label "mixpay", to the keyboard's token request. Example: "abXYZ" becomes "XYZ", and
   * an empty value is sent as "".
   */
  private void verifyPayPassword()
  {
      String[] values = SdkInfo.getAuthPair();
      String firstValue = "";
      if (!TextUtils.isEmpty(values[0]))
          firstValue = values[0].substring(2);
      String secondValue = "";
      if (!TextUtils.isEmpty(values[1]))
          secondValue = values[1].substring(2);
      // The dialog stays up until one of the handler's outcomes dismisses it.
      LoadingDialog.INSTANCE.show(this.context, "正在验证支付密码...");
      this.keyboardView.getToken(this.context, this.responseHandler, "mixpay", SdkInfo.getUserId(), firstValue, secondValue);
  }

  /**
   * Every outcome calls payAction with code 65315 and the keyboard view. A result of 0 carries the
   * token; any other result is an error code with its message.
   */
  private QcoinBaseResponseHandler responseHandler = new QcoinBaseResponseHandler()
  {
      @Override
      public void onSuccess(Header[] headers, Object response) {
          super.onSuccess(headers, response);
      }
      @Override
      public void onFailed(String errorCode, String errorType, String errorMessage)
      {
          LoadingDialog.INSTANCE.dismiss();
          int code;
          // A missing error code becomes 9999; a non-numeric one makes Integer.parseInt throw
          // NumberFormatException.
          if (TextUtils.isEmpty(errorCode))
              code = 9999;
          else
              code = Integer.parseInt(errorCode);
          PayCoinPwdView.this.payAction.onPayResult(65315, PayCoinPwdView.this.keyboardView, code, errorMessage);
      }

      @Override
      public void onNetWorkError(int errorCode, String errorMessage)
      {
          LoadingDialog.INSTANCE.dismiss();
          // Network errors already carry an int code, which passes through unchanged.
          PayCoinPwdView.this.payAction.onPayResult(65315, PayCoinPwdView.this.keyboardView, errorCode, errorMessage);
      }

      @Override
      public void onSuccessed(JSONObject result)
      {
              LoadingDialog.INSTANCE.dismiss();
              String token = null;
              // The token field is itself JSON text. A reply without "token" or its "balancePay"
              // is reported as a failure (9999), as an empty error code is.
              try {
                  token = result.getString("token");
                  token = new JSONObject(token).getString("balancePay");
              }catch(JSONException e)
              {
                  e.printStackTrace();
                  onFailed(null, null, "支付密码验证失败");
                  return;
              }

              // On success, 0 is passed as the result and the balancePay token in the message
              // slot.
              PayCoinPwdView.this.payAction.onPayResult(65315, PayCoinPwdView.this.keyboardView, 0, token);
      }
  };

}
