/*
 * A dialog that shows a message beside an animated image. It is built by the static create method,
 * which keeps the latest dialog in a static field. show does nothing when the owning Activity is
 * finishing or unavailable, logs a BadTokenException instead of throwing it, and then starts the
 * image animation. Cancelling the dialog shows a toast, and dismiss clears both static fields.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * 进度对话框
 */
public class MessageDialog extends Dialog {
	/**
	 * Each call to create overwrites these, and dismiss resets them to null.
	 */
	private static MessageDialog instance = null;
	private static Animation animation = null;

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MessageDialog create(Context context, String message) {
		instance = new MessageDialog(context, R.style.rf);
		instance.setContentView(R.layout.us);
		instance.setCancelable(true);
		// Because the dialog is cancelable, the back key cancels it and so triggers this handler.
		instance.setOnCancelListener(new CancelHandler(context));

		TextView textView = (TextView) instance.findViewById(R.id.b97);
		textView.setText(message);

		WindowManager.LayoutParams attributes =  instance.getWindow().getAttributes();
		attributes.gravity = Gravity.CENTER;

		animation = AnimationUtils.loadAnimation(context, R.anim.ao);

		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void show() {
		Context context = getContext();// 获取当前界面上下文

		if (context instanceof Activity) {// if contex is Activity type
			boolean isFinishing = ((Activity)context).isFinishing();// 是否正要运行结束中

			if(isFinishing || ActivityUtils.isUnavailable(((Activity)context))){// 需要运行结束中或不可用
				return;
			}
		}

		// Reads this dialog's own view, so show() also works after dismiss() or a newer create().
		ImageView imageView = (ImageView) findViewById(R.id.a5j);

		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}

		// This runs after the try block, so the animation starts even when super.show threw. A
		// fresh animation is loaded on each call instead of reading the static field.
		imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.ao));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		instance = null;
		animation = null;
	}

	static class CancelHandler implements DialogInterface.OnCancelListener {

		public CancelHandler(Context context) {
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			ToastUtils.show(R.string.acq);
		}
	}
}
