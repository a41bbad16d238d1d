/*
 * Builds the whole pay screen in code and switches what it shows. The root stacks the main column,
 * a layer for sub-pages and a loading overlay; showing a sub-page hides the main column, and
 * closing the last one brings it back. The order model set through setOrderModel feeds
 * PayTypePanel, which picks the QcoinView state, and QcoinView's buttons turn user actions into
 * PayViewListener calls. The static helpers column, button and edit also build the password pages.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentero.qcoinpay.common.ResString;
import com.zentero.qcoinpay.json.models.CreateOrderInfo;
import com.zentero.qcoinpay.json.models.OrderModel;
import com.zentero.qcoinpay.listener.PayViewListener;

/**
 * The pay screen, built in code: a title bar with a close button and the pay panel, over them a
 * layer for sub-pages and a loading overlay.
 */
public class PayMainPage {

	/**
	 * Text input shown masked, used for the password fields here and in the password pages.
	 */
	static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

	public final PayTypePanel payTypePanel;
	private final Activity activity;
	private final CreateOrderInfo orderInfo;
	private final PayViewListener listener;
	private final FrameLayout root;
	private final LinearLayout main;
	private final FrameLayout subLayer;
	private final FrameLayout loading;

	public PayMainPage(Activity activity, CreateOrderInfo orderInfo, PayViewListener listener) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.listener = listener;
		main = column(activity);
		main.addView(button(activity, ResString.Id.close, v -> listener.showExitPop()));
		payTypePanel = new PayTypePanel();
		main.addView(payTypePanel.qcoinView.view);
		subLayer = new FrameLayout(activity);
		loading = new FrameLayout(activity);
		loading.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Clickable so that, while loading, the overlay takes the touches meant for the views
		// under it.
		loading.setClickable(true);
		loading.setVisibility(View.GONE);
		// Added in this order so the loading overlay draws over sub-pages, and sub-pages over the
		// main column.
		root = new FrameLayout(activity);
		root.addView(main);
		root.addView(subLayer);
		root.addView(loading);
	}

	static LinearLayout column(Context context) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		return column;
	}

	static Button button(Context context, ResString.Id label, View.OnClickListener onClick) {
		Button button = new Button(context);
		button.setText(ResString.get(label));
		button.setOnClickListener(onClick);
		return button;
	}

	static EditText edit(Context context, ResString.Id hint, int inputType) {
		EditText edit = new EditText(context);
		edit.setHint(ResString.get(hint));
		edit.setInputType(inputType);
		return edit;
	}

	public ViewGroup getRootView() {
		return root;
	}

	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loading.setVisibility(View.GONE);
	}

	public boolean isLoading() {
		return loading.getVisibility() == View.VISIBLE;
	}

	/**
	 * True while any sub-page is in the layer, whichever page it is.
	 */
	public boolean isSetPwdPageShown() {
		return subLayer.getChildCount() > 0;
	}

	/** No result page: a purchase ends the screen (PayAct.showResultPage). */
	public boolean isResultPageShown() {
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		root.requestLayout();
	}

	public void setOrderModel(OrderModel model) {
		payTypePanel.model = model;
	}

	/**
	 * Pages stack: each call adds on top and keeps those below.
	 */
	public void showSubView(View view) {
		subLayer.addView(view);
		main.setVisibility(View.GONE);
	}

	public void backToMainPage() {
		subLayer.removeAllViews();
		main.setVisibility(View.VISIBLE);
	}

	/**
	 * Expects at least one sub-page. Removes only the top one, shows the main column once the
	 * layer is empty, then schedules the password clearing 200 ms later.
	 */
	public void onSubPageClosed() {
		subLayer.removeViewAt(subLayer.getChildCount() - 1);
		if (subLayer.getChildCount() == 0) {
			main.setVisibility(View.VISIBLE);
		}
		payTypePanel.qcoinView.refresh(200);
	}

	/** The pay types of the order; Q-coin is the one this screen shows. */
	public class PayTypePanel {
		public final QcoinView qcoinView = new QcoinView();
		public String curPayType;
		OrderModel model;

		/** Shows the pay form, or where no password exists the button to set one: in the client (4) or here (2). */
		public void selectPayType(String type) {
			curPayType = type;
			// Needs setOrderModel first, since updateOrderModel reads the model. E.g.
			// has_mobile_pwd "Y" gives state 0; no password and need_mobile_pwd "Y" gives 4;
			// neither gives 2.
			qcoinView.updateOrderModel(model);
			qcoinView.showState(hasPayPwd() ? 0 : "Y".equals(model.get("need_mobile_pwd")) ? 4 : 2);
		}

		/** A pay password exists: set in the mobile pay client, or here with a security question. */
		public boolean hasPayPwd() {
			// A null model counts as no password.
			return model != null
					&& ("Y".equals(model.get("has_mobile_pwd")) || !TextUtils.isEmpty(model.get("question")));
		}
	}

	/**
	 * The Q-coin panel. States 0 and 1: the pay form (1 after the client set the password);
	 * 2: no password, a button to set one here; 4: a button to set it in the mobile pay client.
	 */
	public class QcoinView {
		final LinearLayout view = column(activity);
		private final LinearLayout form = column(activity);
		private final TextView amount = new TextView(activity);
		private final EditText pwd = edit(activity, ResString.Id.pwd, PASSWORD);
		private final CheckBox autoRenew = new CheckBox(activity);
		private final Button set;
		/**
		 * Bound to the main looper, so the refresher runs on the UI thread and may touch the
		 * field.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private OrderModel model;
		private int state;
		private boolean refreshing;
		/**
		 * Starts true, so a refresh clears the field only after setUpdated(false).
		 */
		private boolean updated = true;
		/**
		 * Runs once per refresh: it ends the refreshing flag and clears the password field only
		 * when the field was marked not updated, then marks it updated.
		 */
		private final Runnable refresher = () -> {
			refreshing = false;
			if (!updated) {
				pwd.setText("");
				updated = true;
			}
		};

		QcoinView() {
			autoRenew.setText(ResString.get(ResString.Id.auto_renew));
			form.addView(amount);
			form.addView(pwd);
			form.addView(autoRenew);
			// Reads order_id and amount from the model at click time, so updateOrderModel must
			// have run.
			form.addView(button(activity, ResString.Id.pay, v -> listener.clickBuy(v, "MOBILE_QCOIN",
					pwd.getText().toString(), model.get("order_id"), model.get("amount"), autoRenew.isChecked())));
			form.addView(button(activity, ResString.Id.forgot_pwd, v -> {
				// Disabled before the reset page opens, so a second tap cannot open it twice.
				v.setEnabled(false);
				listener.showNewWindow("MOBILE_QCOIN_RESET", orderInfo.token, model.userBindPhone,
						model.get("verify_url"), model.get("pwd_param"), v);
			}));
			set = button(activity, ResString.Id.set_pwd, v -> {
				// State 4 sends the user to the mobile pay client; any other state opens this
				// screen's set-password page and disables the button.
				if (state == 4) {
					listener.clickSetMobilePwd(model.get("order_id"), model.get("amount"), model.userBindPhone, true);
				} else {
					v.setEnabled(false);
					listener.showNewWindow("MOBILE_QCOIN", orderInfo.token, v);
				}
			});
			view.addView(form);
			view.addView(set);
			// Hidden until showState first runs.
			view.setVisibility(View.GONE);
		}

		public void showState(int state) {
			this.state = state;
			// States 0 and 1 show the form; any other value shows the set button, labelled for the
			// client only in state 4.
			boolean payForm = state == 0 || state == 1;
			form.setVisibility(payForm ? View.VISIBLE : View.GONE);
			set.setVisibility(payForm ? View.GONE : View.VISIBLE);
			set.setText(ResString.get(state == 4 ? ResString.Id.set_mobile_pwd : ResString.Id.set_pwd));
			view.setVisibility(View.VISIBLE);
		}

		public void updateOrderModel(OrderModel model) {
			this.model = model;
			amount.setText(model.get("amount"));
		}

		/** After delayMs, clears the password that the last pay refused. */
		public void refresh(int delayMs) {
			refreshing = true;
			// Dropping a pending run first restarts the delay: refresh(200) twice, 100 ms apart,
			// clears once, 200 ms after the second call.
			handler.removeCallbacks(refresher);
			handler.postDelayed(refresher, delayMs);
		}

		public boolean isRefreshing() {
			return refreshing;
		}

		/**
		 * Cancels a pending clear without clearing the field.
		 */
		public void stopRefresh() {
			handler.removeCallbacks(refresher);
			refreshing = false;
		}

		public void relayout() {
			view.requestLayout();
		}

		public void setUpdated(boolean updated) {
			this.updated = updated;
		}
	}
}
