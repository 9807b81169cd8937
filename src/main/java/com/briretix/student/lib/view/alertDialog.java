/*
 * Shows a title-less dialog with a title, a message and one confirm button, all taken from a fixed
 * layout. Every constructor calls init, which inflates the layout and finds the three text views,
 * so the constructors that take text can set it right after. A tap on the button goes to the
 * registered OnClickListener if there is one, and otherwise closes the dialog. A touch listener
 * swaps the button's colours to give a pressed look.
 */
package com.briretix.student.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

public class alertDialog extends Dialog implements View.OnClickListener,View.OnTouchListener {

	TextView title;
	TextView content;
	TextView ok;
	Context context;
	OnClickListener listener;

	/**
	 * Callback for the confirm button; once set, it replaces the automatic dismiss, so the
	 * callback has to close the dialog itself.
	 */
	public interface OnClickListener {
		public void onOk();
	}
	protected alertDialog(Context context, boolean cancelable,
							  DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
			init(context);
		}

		public alertDialog(Context context, int theme) {
			super(context, theme);
			init(context);
		}

		public alertDialog(Context context) {
			super(context);
			init(context);
		}
		public alertDialog(Context context,String t,String c,String o) {
			super(context);
			init(context);
			title.setText(t);
			content.setText(c);
			ok.setText(o);
		}
		public alertDialog(Context context,int t,String c,int o) {
			super(context);
			init(context);
			title.setText(t);
			content.setText(c);
			ok.setText(o);
		}
		public alertDialog(Context context,int t,int c,int o) {
			super(context);
			init(context);
			title.setText(t);
			content.setText(c);
			ok.setText(o);
		}

	public void setOnClickListener(OnClickListener l) {
		listener = l;
	}
	private void init(Context context) {
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context=context;
		setContentView(R.layout.dialog_alert);
		title=(TextView) findViewById(R.id.title);
		content=(TextView) findViewById(R.id.content);
		ok=(TextView) findViewById(R.id.ok);
		// Registering both listeners works because onTouch returns false and so lets the click
		// through.
		ok.setOnClickListener(this);
		ok.setOnTouchListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			if (listener != null){
				listener.onOk();
			}else {
				dismiss();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ok:
			// pressed look while touching, normal look on release
			if(event.getAction()==MotionEvent.ACTION_UP){
				ok.setBackgroundResource(R.color.white);
				ok.setTextColor(Color.parseColor("#333333"));
			}else{
				ok.setBackgroundResource(R.color.pdefault);
				ok.setTextColor(ContextCompat.getColor(context,R.color.white));
			}
			
		}
		return false;
	}
	
	 
}
